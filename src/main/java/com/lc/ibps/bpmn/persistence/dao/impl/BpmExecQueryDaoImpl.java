/*
 * Read-side DAO for execution records. It forwards process, task, node or parent ids, and optional
 * status values, to the mapper statements named after its methods.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmExecQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：BpmExec 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmExecQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmExecPo> implements BpmExecQueryDao  {
	private static final long serialVersionUID = -2090509712928635856L;

	@Override
	public String getNamespace() {
		return BpmExecPo.class.getName();
	}

	@Override
	public BpmExecPo getInit(String procInstId) {
		List<BpmExecPo> rs = this.findByKey("getInit", procInstId);
		// Takes the first row of the getInit result. If the statement returns no rows, get(0)
		// throws IndexOutOfBoundsException instead of returning null.
		return rs.get(0);
	}

	@Override
	public BpmExecPo getByTaskId(String taskId) {
		// Delegates with a null status, so the getByTaskId statement receives a status parameter
		// whose value is null.
		return getByTaskId(taskId, null);
	}

	@Override
	public BpmExecPo getByTaskId(String taskId, Short status) {
		// status is a Short and may be null, as when the one-argument overload above calls in.
		return getByKey("getByTaskId", b().a("taskId", taskId).a("status", status).p());
	}

	@Override
	public List<BpmExecPo> findByInstStatus(String procInstId, Short status) {
		return findByKey("findByInstStatus", b().a("procInstId", procInstId).a("status", status).p());
	}

	 /** 
	* @see com.lc.ibps.bpmn.persistence.dao.BpmExecQueryDao#findByInstNodeStatus(java.lang.String, java.lang.String, java.lang.Short)
	*/ 
	@Override
	public List<BpmExecPo> findByInstNodeStatus(String procInstId, String nodeId, Short status) {
		return findByKey("findByInstNodeStatus", b().a("procInstId", procInstId).a("nodeId", nodeId).a("status", status).p());
	}

	@Override
	public List<BpmExecPo> findByPId(String pId) {
		return findByKey("findByPId", pId);
	}

	@Override
	public List<BpmExecPo> findByInstNotZero(String procInstId) {
		return findByKey("findByInstNotZero", procInstId);
	}

}
