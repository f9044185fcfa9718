package com.lc.ibps.bpmn.api.model.inst;

/**
 * 
 * <pre> 
 * 描述：流程实例。
 * </pre>
 */
public interface IBpmProcInst {

	/** 未禁止 */
	Integer FORBIDDEN_NO = 0;
	/** 已禁止 */
	Integer FORBIDDEN_YES = 1;

	/** 本模块的流程实例ID */
	String getId();

	String getSubject();

	String getProcDefId();

	String getProcDefKey();

	/** 引擎的流程实例ID */
	String getBpmnInstId();

	/** 业务主键 */
	String getBizKey();

	/** 实例状态（ProcInstStatus 的键） */
	String getStatus();

	/** 父流程实例ID */
	String getParentInstId();

	/** 发起人 */
	String getCreateBy();
}
