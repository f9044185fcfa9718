/*
 * Write access to the platform's execution records, plus removal of engine executions parked on
 * given nodes.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程执行记录 DAO接口
 * </pre>
 */
public interface BpmExecDao extends IDao<String, BpmExecPo> {

	/** 删除引擎中实例在指定节点上的执行（保留notIncludeExecuteIds，逗号分隔） */
	void removeActRuExecution(String bpmnInstId, List<String> actIds, String notIncludeExecuteIds);

	void removeByIds(List<String> execIds);

	/**
	 * Sets the executions of one instance at one node to the cancel status code that the caller
	 * passes.
	 */
	void cancelExec(String instId, String nodeId, Short execStatusCancel);

	void updateByParentInstId(String procInstId, String parentProcInstId);
}
