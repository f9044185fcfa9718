package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmUserTypeAssign;
import com.lc.ibps.bpmn.persistence.entity.BpmUserTypeAssignPo;

import java.util.List;

public interface BpmUserTypeAssignRepository extends IRepository<String, BpmUserTypeAssignPo, BpmUserTypeAssign> {
	/**
	 * 获取流程所有的用户分配数据
	 * @Title: findByDefId
	 * @param defId
	 * @return
	 */
	List<BpmUserTypeAssignPo> findByDefId(String defId);

	/**
	 * 获取实体
	 * @Title: getByProcDefIdNodeId
	 * @param procDefId
	 * @param nodeId
	 * @return
	 */
	BpmUserTypeAssignPo getByProcDefIdNodeId(String procDefId, String nodeId);

}
