/*
 * Repository contract for agent conditions, adding a lookup by the owning agent setting's ID.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmAgentCondition;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程代理条件 仓库接口
 * </pre>
 */
public interface BpmAgentConditionRepository extends IRepository<String, BpmAgentConditionPo, BpmAgentCondition> {

	/**
	 * BpmAgentRepositoryImpl.loadCascade calls this to fill the agent's condition list.
	 */
	List<BpmAgentConditionPo> findByMainId(String agentId);
}
