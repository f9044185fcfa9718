package com.lc.ibps.bpmn.api.service;

/**
 * 
 * <pre> 
 * 描述：流程执行记录服务
 * </pre>
 */
public interface BpmExecService {

	/** 驳回到发起人：把执行堆栈退回到开始，为重新发起做准备 */
	void popToStart(String instId, String nodeId, String handMode, String curUser);
}
