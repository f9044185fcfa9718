/*
 * Spring ApplicationEvent whose source is the NoExecutorModel for a task that found no executor.
 */
package com.lc.ibps.bpmn.api.event;

import org.springframework.context.ApplicationEvent;

/**
 * 
 * <pre> 
 * 描述：任务无执行人事件，事件源为 NoExecutorModel
 * </pre>
 */
public class NoExecutorEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	public NoExecutorEvent(NoExecutorModel model) {
		super(model);
	}
}
