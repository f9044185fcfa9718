package com.lc.ibps.bpmn.handler.signTask;

import com.lc.ibps.bpmn.api.plugin.task.ISignActionHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：会签任务的动作处理器容器：动作类型（ActionType 的键，如 approve）-> 处理器。
 * </pre>
 */
public class SignActionHandlerContainer {

	private Map<String, ISignActionHandler> actionHandlers = new HashMap<String, ISignActionHandler>();

	public void setActionHandlers(Map<String, ISignActionHandler> actionHandlers) {
		this.actionHandlers = actionHandlers;
	}

	/**
	 * 动作类型的处理器。
	 *
	 * @param actionType 动作类型的键
	 * @return 处理器，没有时为 null
	 */
	public ISignActionHandler getSignActionHandler(String actionType) {
		return actionHandlers.get(actionType);
	}
}
