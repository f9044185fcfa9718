/*
 * Repository contract for agent settings, with a cascading load.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmAgent;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;

/**
 * 
 * <pre> 
 * 描述：流程代理设置 仓库接口
 * </pre>
 */
public interface BpmAgentRepository extends IRepository<String, BpmAgentPo, BpmAgent> {

	/**
	 * Returns the setting together with its definition and condition lists.
	 */
	BpmAgentPo loadCascade(String id);
}
