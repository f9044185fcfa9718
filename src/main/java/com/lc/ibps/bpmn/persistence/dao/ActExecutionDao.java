/*
 * Write access to the engine's execution rows and to the runtime and history rows of process
 * instances. The bulk deletes are each keyed by a list of engine instance ids.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：ACT_RU_EXECUTION DAO接口
 * </pre>
 */
public interface ActExecutionDao extends IDao<String, ActExecutionPo> {

	/**
	 * Each del…ByInstList method takes the same list of instance ids and removes one kind of row.
	 * Callers choose which kinds to purge and in what order.
	 */
	void delVarsByInstList(List<String> instList);

	void delCandidateByInstList(List<String> instList);

	void delTaskByByInstList(List<String> instList);

	void delEventSubByInstList(List<String> instList);

	void delHiVarByInstList(List<String> instList);

	void delHiCandidateByInstList(List<String> instList);

	void delHiTaskByInstList(List<String> instList);

	void delHiActInstByInstList(List<String> instList);

	void delHiProcinstByInstList(List<String> instList);

	/** 删除引擎实例中停留在指定节点上的执行（保留notIncludeExecuteIds，逗号分隔） */
	void delByInstIdExecNodeId(String bpmnInstId, List<String> nodeIds, String notIncludeExecuteIds);

	/** 多实例驳回后：流程实例执行重新激活，删除其余子执行 */
	void multipleInstancesRejectAdjust(String procInstId);
}
