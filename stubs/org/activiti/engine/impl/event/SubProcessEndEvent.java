/* Stand-in replacement for the IBPS Activiti fork's sub-process end event (org.activiti.engine.impl.event.SubProcessEndEvent): Spring event whose source is the SubProcessStartOrEndEventModel. */
package org.activiti.engine.impl.event;

import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.springframework.context.ApplicationEvent;

/**
 * 
 * <pre> 
 * 描述：内嵌子流程结束事件
 * </pre>
 */
public class SubProcessEndEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public SubProcessEndEvent(SubProcessStartOrEndEventModel model) {
		super(model);
	}
}
