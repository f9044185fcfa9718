/*
 * Spring ApplicationEvent raised with the ending process's BpmDelegateExecution as its source,
 * which listeners read through getSource().
 */
package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;

import org.springframework.context.ApplicationEvent;

/**
 * 
 * <pre> 
 * 描述：流程结束事件，事件源为 BpmDelegateExecution
 * </pre>
 */
public class ProcEndEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	public ProcEndEvent(BpmDelegateExecution execution) {
		super(execution);
	}
}
