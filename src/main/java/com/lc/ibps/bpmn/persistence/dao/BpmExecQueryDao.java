/*
 * Read access to execution records by instance, task, node, parent and status.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程执行记录 查询DAO接口
 * </pre>
 */
public interface BpmExecQueryDao extends IQueryDao<String, BpmExecPo> {

	BpmExecPo getInit(String procInstId);

	BpmExecPo getByTaskId(String taskId);

	/**
	 * Same lookup as getByTaskId, but it also matches a status code.
	 */
	BpmExecPo getByTaskId(String taskId, Short status);

	/**
	 * Status is a Short code, the same type that BpmExecDao.cancelExec writes.
	 */
	List<BpmExecPo> findByInstStatus(String procInstId, Short status);

	List<BpmExecPo> findByInstNodeStatus(String procInstId, String nodeId, Short status);

	List<BpmExecPo> findByPId(String pId);

	List<BpmExecPo> findByInstNotZero(String procInstId);
}
