/*
 * Task listener for the complete event that only supplies TaskCompleteEvent; commands, BPMS
 * updates and ordering come from the base class.
 */
package com.lc.ibps.bpmn.activiti.ext.listener.task.impl;

import com.lc.ibps.bpmn.activiti.ext.listener.task.AbstractTaskListener;
import com.lc.ibps.bpmn.api.event.TaskCompleteEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

import org.springframework.context.ApplicationEvent;

/**
 * 
 * <pre> 
 * 描述：任务完成监听器（${taskCompleteListener}）：发布任务完成事件
 * </pre>
 */
public class TaskCompleteListener extends AbstractTaskListener {

	private static final long serialVersionUID = 1L;

	/**
	 * The event source is the wrapped task, not the engine's DelegateTask.
	 */
	@Override
	protected ApplicationEvent createEvent(BpmDelegateTask delegateTask) {
		return new TaskCompleteEvent(delegateTask);
	}
}
