/*
 * Command run for an execution-level engine event, given the event type and the delegate
 * execution.
 */
package com.lc.ibps.bpmn.api.plugin.cmd;

import com.lc.ibps.bpmn.api.constant.EventType;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;

/**
 * 
 * <pre> 
 * 描述：流程执行事件（流程开始、结束、自动任务）时执行的命令
 * </pre>
 */
public interface ExecutionCommand {

	void execute(EventType eventType, BpmDelegateExecution execution);
}
