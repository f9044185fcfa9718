/*
 * Repository for the per-node action settings of a process definition. findByDefId and
 * findByDefIdNodeId call the DAO directly. findByExecute builds a map of type, procDefId, nodeId
 * and actionName and hands it to findByKey with the findByExecute and findIdsByExecute statements.
 * Its cache name is the same 'ibps.bpm.def' string used by the common phrase and XML repositories.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmDefineActionSetting;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineActionSettingQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineActionSettingPo;
import com.lc.ibps.bpmn.repository.BpmDefineActionSettingRepository;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * <pre> 
 * 描述：任务节点动作 / 配置 处理实现类
 * </pre>
 */
@Repository
public class BpmDefineActionSettingRepositoryImpl extends AbstractRepository<String, BpmDefineActionSettingPo, BpmDefineActionSetting> implements BpmDefineActionSettingRepository{
	@Resource
	@Lazy
	private BpmDefineActionSettingQueryDao bpmDefineActionSettingQueryDao;
	
	@Override
	public Class<BpmDefineActionSettingPo> getPoClass() {
		return BpmDefineActionSettingPo.class;
	}
	
	@Override
	protected IQueryDao<String, BpmDefineActionSettingPo> getQueryDao() {
		return this.bpmDefineActionSettingQueryDao;
	}
	
	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.def";
    }

	@Override
	public List<BpmDefineActionSettingPo> findByDefId(String defId) {
		// Lists by definition; the node variant narrows the result to one node of it.
		return bpmDefineActionSettingQueryDao.findByDefId(defId);
	}

	@Override
	public List<BpmDefineActionSettingPo> findByDefIdNodeId(String defId, String nodeId) {
		return bpmDefineActionSettingQueryDao.findByDefIdNodeId(defId, nodeId);
	}
	
	@Override
	public List<BpmDefineActionSettingPo> findByExecute(String type,String procDefId,String nodeId,String actionName) {
		// The map keys must match the parameter names the two statements read.
		Map<String, Object> param=b().a("type", type).a("procDefId", procDefId).a("nodeId", nodeId).a("actionName", actionName).p();
		
		return this.findByKey("findByExecute", "findIdsByExecute", param);
	}
}
