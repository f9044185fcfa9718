/*
 * Repository contract for rules that trigger flows from a process node, with a cascading load and
 * lookups by definition and node.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTrigerFlow;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程触发规则 仓库接口
 * </pre>
 */
public interface BpmTrigerFlowRepository extends IRepository<String, BpmTrigerFlowPo, BpmTrigerFlow> {

	BpmTrigerFlowPo loadCascade(String id);

	/**
	 * A single node's rules; findByDefId below covers the whole definition.
	 */
	List<BpmTrigerFlowPo> findByDefIdAndNodeId(String defId, String nodeId);

	List<BpmTrigerFlowPo> findByDefId(String defId);
}
