package com.lc.ibps.bpmn.api.cmd;

/**
 * 
 * <pre> 
 * 描述：启动流程（或保存草稿）的命令；流程定义由 procDefId、flowKey、bpmnDefId 之一指定。
 * </pre>
 */
public interface ProcInstCmd extends ActionCmd {

	/** 流程定义ID */
	String getProcDefId();

	/** 流程定义key */
	String getFlowKey();

	/** 引擎的流程定义ID */
	String getBpmnDefId();

	/** 流程实例主题（为空时按定义的规则生成） */
	String getSubject();
}
