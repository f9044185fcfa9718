/* Stand-in replacement for the IBPS Activiti fork's gateway join event (org.activiti.engine.impl.event.GatewayMetJoinEvent): Spring event whose source is the GatewayMetJoinEventModel. */
package org.activiti.engine.impl.event;

import org.activiti.engine.impl.entity.GatewayMetJoinEventModel;
import org.springframework.context.ApplicationEvent;

/**
 * 
 * <pre> 
 * 描述：网关汇聚满足事件
 * </pre>
 */
public class GatewayMetJoinEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public GatewayMetJoinEvent(GatewayMetJoinEventModel model) {
		super(model);
	}
}
