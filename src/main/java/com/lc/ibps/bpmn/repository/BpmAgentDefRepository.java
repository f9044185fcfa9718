/*
 * Repository contract for the process definitions attached to an agent setting.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmAgentDef;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程代理的流程定义 仓库接口
 * </pre>
 */
public interface BpmAgentDefRepository extends IRepository<String, BpmAgentDefPo, BpmAgentDef> {

	/**
	 * loadCascade calls this to fill the agent's definition list.
	 */
	List<BpmAgentDefPo> findByMainId(String agentId);
}
