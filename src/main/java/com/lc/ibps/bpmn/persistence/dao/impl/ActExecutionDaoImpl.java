/*
 * Runs statements that remove engine execution rows together with the task links, tasks, variables
 * and event subscriptions attached to them. It also bulk-purges runtime and history rows for lists
 * of instances. Each execution removal runs an update that clears references before the final
 * delete. Parameters travel as named maps, and the helper p puts instance ids under instList.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：ACT_RU_EXECUTION DAO实现类
 * </pre>
 */
@Repository
public class ActExecutionDaoImpl extends MyBatisDaoImpl<String, ActExecutionPo> implements ActExecutionDao {

	private static final long serialVersionUID = 25194111236314575L;

	/**
	 * Returns the same value as ActExecutionQueryDaoImpl, so both DAOs use one statement namespace
	 * for ActExecutionPo.
	 */
	@Override
	public String getNamespace() {
		return ActExecutionPo.class.getName();
	}

	/**
	 * 删除执行前解除其它执行对它的引用（父执行、上级执行、流程实例），删除顺序便不受外键约束
	 */
	@Override
	public void delete(String id) {
		// If clearRefs throws, the delete is never attempted, because the exception leaves the
		// method first.
		updateByKey("clearRefs", id);
		super.delete(id);
	}

	@Override
	public void delVarsByInstList(List<String> instList) {
		deleteByKey("delVarsByInstList", p(instList));
	}

	@Override
	public void delCandidateByInstList(List<String> instList) {
		deleteByKey("delCandidateByInstList", p(instList));
	}

	@Override
	public void delTaskByByInstList(List<String> instList) {
		deleteByKey("delTaskByByInstList", p(instList));
	}

	@Override
	public void delEventSubByInstList(List<String> instList) {
		deleteByKey("delEventSubByInstList", p(instList));
	}

	@Override
	public void delHiVarByInstList(List<String> instList) {
		deleteByKey("delHiVarByInstList", p(instList));
	}

	@Override
	public void delHiCandidateByInstList(List<String> instList) {
		deleteByKey("delHiCandidateByInstList", p(instList));
	}

	@Override
	public void delHiTaskByInstList(List<String> instList) {
		deleteByKey("delHiTaskByInstList", p(instList));
	}

	@Override
	public void delHiActInstByInstList(List<String> instList) {
		deleteByKey("delHiActInstByInstList", p(instList));
	}

	@Override
	public void delHiProcinstByInstList(List<String> instList) {
		deleteByKey("delHiProcinstByInstList", p(instList));
	}

	@Override
	public void delByInstIdExecNodeId(String bpmnInstId, List<String> nodeIds, String notIncludeExecuteIds) {
		// A blank notIncludeExecuteIds gives a null excludeIds. Otherwise it gives a list of the
		// comma-separated parts: "e1,e2" becomes [e1, e2]. Parts are not trimmed, so "e1, e2"
		// keeps a leading space on the second id.
		Map<String, Object> params = b().a("bpmnInstId", bpmnInstId).a("nodeIds", nodeIds)
				.a("excludeIds", StringUtil.isBlank(notIncludeExecuteIds) ? null : Arrays.asList(notIncludeExecuteIds.split(","))).p();
		// Dependents go first: task links, then tasks, then variables and event subscriptions.
		// After that, references are cleared so the final delete meets no execution rows still
		// pointing at the ones being removed. All six statements share the one params map.
		deleteByKey("delTaskLinksByInstIdExecNodeId", params);
		deleteByKey("delTasksByInstIdExecNodeId", params);
		deleteByKey("delVarsByInstIdExecNodeId", params);
		deleteByKey("delEventSubByInstIdExecNodeId", params);
		updateByKey("clearRefsByInstIdExecNodeId", params);
		deleteByKey("delByInstIdExecNodeId", params);
	}

	@Override
	public void multipleInstancesRejectAdjust(String procInstId) {
		// Same order as delByInstIdExecNodeId, but scoped to the children of procInstId.
		// activateProcInst runs last, only after the child executions are gone.
		deleteByKey("delChildTaskLinks", procInstId);
		deleteByKey("delChildTasks", procInstId);
		deleteByKey("delChildVars", procInstId);
		deleteByKey("delChildEventSubs", procInstId);
		updateByKey("clearChildRefs", procInstId);
		deleteByKey("delChildExecutions", procInstId);
		updateByKey("activateProcInst", procInstId);
	}

	private Map<String, Object> p(List<String> instList) {
		return b().a("instList", instList).p();
	}
}
