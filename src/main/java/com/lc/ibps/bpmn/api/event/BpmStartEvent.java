/*
 * Spring ApplicationEvent whose source, read with getSource(), is the BpmStartModel passed to the
 * constructor.
 */
package com.lc.ibps.bpmn.api.event;

import org.springframework.context.ApplicationEvent;

/**
 * 
 * <pre> 
 * 描述：流程启动前后的切面事件，事件源为 BpmStartModel
 * </pre>
 */
public class BpmStartEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	public BpmStartEvent(BpmStartModel model) {
		super(model);
	}
}
