/*
 * Task listener for multi-instance sign tasks. It differs from the ordinary create listener only
 * in publishing TaskSignCreateEvent, and likewise pushes each created task onto BpmExec after the
 * base class has written its records.
 */
package com.lc.ibps.bpmn.activiti.ext.listener.task.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.activiti.ext.listener.task.AbstractTaskListener;
import com.lc.ibps.bpmn.api.event.TaskSignCreateEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.domain.BpmExec;

import org.springframework.context.ApplicationEvent;

/**
 * 
 * <pre> 
 * 描述：会签任务创建监听器（${taskSignCreateListener}）：发布会签任务创建事件（执行人为多实例元素变量 assignee）
 * </pre>
 */
public class TaskSignCreateListener extends AbstractTaskListener {

	private static final long serialVersionUID = 1L;

	/**
	 * The wrapped task that the commands received becomes the event source.
	 */
	@Override
	protected ApplicationEvent createEvent(BpmDelegateTask delegateTask) {
		return new TaskSignCreateEvent(delegateTask);
	}

	/** 任务创建后压入执行堆栈（驳回、撤回据此回退） */
	@Override
	protected void afterEvent(BpmDelegateTask delegateTask) {
		AppUtil.getBean(BpmExec.class).push(delegateTask);
	}
}
