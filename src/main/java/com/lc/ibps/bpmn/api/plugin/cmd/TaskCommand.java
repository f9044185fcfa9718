/*
 * Command run for a task engine event, given the event type and the delegate task.
 */
package com.lc.ibps.bpmn.api.plugin.cmd;

import com.lc.ibps.bpmn.api.constant.EventType;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

/**
 * 
 * <pre> 
 * 描述：任务事件（任务创建、完成、会签任务创建）时执行的命令
 * </pre>
 */
public interface TaskCommand {

	void execute(EventType eventType, BpmDelegateTask delegateTask);
}
