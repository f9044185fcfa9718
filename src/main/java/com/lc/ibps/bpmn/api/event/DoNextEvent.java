/*
 * Spring ApplicationEvent whose source is the DoNextModel describing one task handling step.
 */
package com.lc.ibps.bpmn.api.event;

import org.springframework.context.ApplicationEvent;

/**
 * 
 * <pre> 
 * 描述：任务办理前后的切面事件，事件源为 DoNextModel
 * </pre>
 */
public class DoNextEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	public DoNextEvent(DoNextModel model) {
		super(model);
	}
}
