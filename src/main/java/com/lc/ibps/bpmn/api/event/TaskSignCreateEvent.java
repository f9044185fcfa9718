/*
 * Spring ApplicationEvent for a countersign task being created; its source is that task's
 * BpmDelegateTask.
 */
package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

import org.springframework.context.ApplicationEvent;

/**
 * 
 * <pre> 
 * 描述：会签任务创建事件，事件源为 BpmDelegateTask
 * </pre>
 */
public class TaskSignCreateEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	public TaskSignCreateEvent(BpmDelegateTask delegateTask) {
		super(delegateTask);
	}
}
