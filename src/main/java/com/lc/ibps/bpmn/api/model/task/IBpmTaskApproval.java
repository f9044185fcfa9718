/*
 * Exposes an approval record, keeping its candidate executors both as raw JSON and as a parsed
 * list.
 */
package com.lc.ibps.bpmn.api.model.task;

import com.lc.ibps.bpmn.api.model.vo.QualifiedExecutor;

import java.util.Date;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：任务审批记录。
 * </pre>
 */
public interface IBpmTaskApproval {

	String getProcDefId();

	/** 本模块的流程实例ID */
	String getProcInstId();

	/** 父流程实例ID */
	String getSupInstId();

	/** 节点ID */
	String getTaskKey();

	String getTaskName();

	/** 审批人 */
	String getAuditor();

	String getAuditorName();

	/** 候选执行人（JSON） */
	String getQualfieds();

	/** 候选执行人（由 qualfieds 解析） */
	List<QualifiedExecutor> getQualifiedExecutor();

	/**
	 * Lets the parser store the list it built from getQualfieds.
	 */
	void setQualifiedExecutor(List<QualifiedExecutor> qualifiedExecutor);

	Date getCreateTime();

	Date getCompleteTime();
}
