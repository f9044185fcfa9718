/*
 * Read access to flow trigger rules by definition, by definition and node, or by definition, node
 * and key.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程触发规则查询Dao接口
 * </pre>
 */
public interface BpmTrigerFlowQueryDao extends IQueryDao<String, BpmTrigerFlowPo> {

	List<BpmTrigerFlowPo> findByDefIdAndNodeId(String defId, String nodeId);

	List<BpmTrigerFlowPo> findByDefId(String defId);

	/**
	 * Returns a single rule, so each definition, node and key triple is expected to match at most
	 * one row.
	 */
	BpmTrigerFlowPo getByDefIdNodeIdKey(String defId, String nodeId, String defKey);
}
