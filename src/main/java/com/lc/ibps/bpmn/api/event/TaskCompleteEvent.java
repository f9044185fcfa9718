/*
 * Spring ApplicationEvent whose source is the BpmDelegateTask being completed; listeners cast
 * getSource() back to that type.
 */
package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

import org.springframework.context.ApplicationEvent;

/**
 * 
 * <pre> 
 * 描述：任务完成事件，事件源为 BpmDelegateTask
 * </pre>
 */
public class TaskCompleteEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	public TaskCompleteEvent(BpmDelegateTask delegateTask) {
		super(delegateTask);
	}
}
