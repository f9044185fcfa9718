/*
 * Spring ApplicationEvent whose source is the newly created BpmDelegateTask; listeners cast
 * getSource() back.
 */
package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

import org.springframework.context.ApplicationEvent;

/**
 * 
 * <pre> 
 * 描述：任务创建事件，事件源为 BpmDelegateTask
 * </pre>
 */
public class TaskCreateEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	public TaskCreateEvent(BpmDelegateTask delegateTask) {
		super(delegateTask);
	}
}
