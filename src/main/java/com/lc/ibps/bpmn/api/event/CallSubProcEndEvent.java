/*
 * Spring ApplicationEvent for a call activity's sub-process ending; getSource() returns the
 * BpmDelegateExecution passed in, which listeners cast back.
 */
package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;

import org.springframework.context.ApplicationEvent;

/**
 * 
 * <pre> 
 * 描述：外部子流程结束事件，事件源为调用节点的 BpmDelegateExecution
 * </pre>
 */
public class CallSubProcEndEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	public CallSubProcEndEvent(BpmDelegateExecution execution) {
		super(execution);
	}
}
