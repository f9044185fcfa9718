/* Stand-in replacement for the IBPS Activiti fork's gateway join event (org.activiti.engine.impl.event.GatewayUnmetJoinEvent): Spring event whose source is the GatewayUnmetJoinEventModel. */
package org.activiti.engine.impl.event;

import org.activiti.engine.impl.entity.GatewayUnmetJoinEventModel;
import org.springframework.context.ApplicationEvent;

/**
 * 
 * <pre> 
 * 描述：网关汇聚未满足事件
 * </pre>
 */
public class GatewayUnmetJoinEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public GatewayUnmetJoinEvent(GatewayUnmetJoinEventModel model) {
		super(model);
	}
}
