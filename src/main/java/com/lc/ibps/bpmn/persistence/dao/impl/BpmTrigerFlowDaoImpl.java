/*
 * Write-side DAO for process-trigger settings (BpmTrigerFlowPo); it uses the entity's class name
 * as namespace and adds one delete by definition and node to the inherited MyBatisDaoImpl
 * operations.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerFlowDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;

import org.springframework.stereotype.Repository;

/**
 * <pre> 
 * 描述：流程触发接口实现
 * </pre>
 */
@Repository
public class BpmTrigerFlowDaoImpl extends MyBatisDaoImpl<String, BpmTrigerFlowPo> implements BpmTrigerFlowDao {
	private static final long serialVersionUID = 4771060635209835757L;

	@Override
	public String getNamespace() {
		return BpmTrigerFlowPo.class.getName();
	}

	/**
	 * Runs the deleteByProcNodeId statement with the definition id and node id as its only
	 * parameters.
	 */
	@Override
	public void deleteByProcNodeId(String defId, String nodeId) {
		deleteByKey("deleteByProcNodeId", b().a("defId", defId).a("nodeId", nodeId).p());
	}

}
