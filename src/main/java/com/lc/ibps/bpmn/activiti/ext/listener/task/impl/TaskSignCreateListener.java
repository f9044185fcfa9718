package com.lc.ibps.bpmn.activiti.ext.listener.task.impl;

import com.lc.ibps.bpmn.activiti.ext.listener.task.AbstractTaskListener;
import com.lc.ibps.bpmn.api.event.TaskSignCreateEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

import org.springframework.context.ApplicationEvent;

/**
 * 
 * <pre> 
 * 描述：会签任务创建监听器（${taskSignCreateListener}）：发布会签任务创建事件（执行人为多实例元素变量 assignee）
 * </pre>
 */
public class TaskSignCreateListener extends AbstractTaskListener {

	private static final long serialVersionUID = 1L;

	@Override
	protected ApplicationEvent createEvent(BpmDelegateTask delegateTask) {
		return new TaskSignCreateEvent(delegateTask);
	}
}
