/*
 * Read-side DAO for process-trigger settings (BpmTrigerFlowPo), queried by process definition, by
 * definition and node, or by definition, node and definition key, each through a keyed statement
 * under the entity's class-name namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerFlowQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * <pre> 
 * 描述：流程触发接口实现
 * </pre>
 */
@Repository
public class BpmTrigerFlowQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTrigerFlowPo> implements BpmTrigerFlowQueryDao {
	private static final long serialVersionUID = -7777008552495331017L;

	@Override
	public String getNamespace() {
		return BpmTrigerFlowPo.class.getName();
	}

	/**
	 * Returns the list of trigger settings matching both the definition id and the node id.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<BpmTrigerFlowPo> findByDefIdAndNodeId(String defId, String nodeId) {
		return (List<BpmTrigerFlowPo>) this.findByKey("findByDefIdAndNodeId", b().a("defId", defId).a("nodeId", nodeId).p());
	}

	/**
	 * Returns the trigger settings of a definition whatever their node, so it can return more rows
	 * than findByDefIdAndNodeId for the same defId.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<BpmTrigerFlowPo> findByDefId(String defId) {
		return (List<BpmTrigerFlowPo>) this.findByKey("findByDefId", b().a("defId", defId).p());
	}

	/**
	 * Adds defKey to the definition-and-node pair and expects a single record back through
	 * getByKey rather than a list.
	 */
	@Override
	public BpmTrigerFlowPo getByDefIdNodeIdKey(String defId, String nodeId, String defKey) {
		return (BpmTrigerFlowPo) this.getByKey("getByDefIdNodeIdKey", b().a("defId", defId).a("nodeId", nodeId).a("defKey", defKey).p());
	}

}
