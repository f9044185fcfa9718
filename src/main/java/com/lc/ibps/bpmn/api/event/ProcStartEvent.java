/*
 * Spring ApplicationEvent raised with the starting process's BpmDelegateExecution as its source,
 * which listeners read through getSource().
 */
package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;

import org.springframework.context.ApplicationEvent;

/**
 * 
 * <pre> 
 * 描述：流程启动事件，事件源为 BpmDelegateExecution
 * </pre>
 */
public class ProcStartEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	public ProcStartEvent(BpmDelegateExecution execution) {
		super(execution);
	}
}
