/*
 * Spring ApplicationEvent whose source is the NotifyTaskModel describing the notification to send.
 */
package com.lc.ibps.bpmn.api.event;

import org.springframework.context.ApplicationEvent;

/**
 * 
 * <pre> 
 * 描述：任务通知事件，事件源为 NotifyTaskModel
 * </pre>
 */
public class TaskNotifyEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	public TaskNotifyEvent(NotifyTaskModel model) {
		super(model);
	}
}
