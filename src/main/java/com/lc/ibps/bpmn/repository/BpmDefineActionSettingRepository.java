package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmDefineActionSetting;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineActionSettingPo;

import java.util.List;

public interface BpmDefineActionSettingRepository  extends IRepository<String, BpmDefineActionSettingPo, BpmDefineActionSetting>{
	/**
	 * @Title: findByDefId
	 * @Description: 获取流程定义执行动作列表
	 * @param defId
	 * @return
	 */
	List<BpmDefineActionSettingPo> findByDefId(String defId);
	
	List<BpmDefineActionSettingPo> findByDefIdNodeId(String defId, String nodeId);  

    /**
     * @Title: findByExecute
     * @Description: 加载其他可执行动作
     * @param defId
     * @param nodeId
     * @param type
     * @param otherTypes
     * @return
	 */
    List<BpmDefineActionSettingPo> findByExecute(String defId, String nodeId, String type, String otherTypes);
}
