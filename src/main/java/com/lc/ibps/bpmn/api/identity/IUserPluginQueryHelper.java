package com.lc.ibps.bpmn.api.identity;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;

import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：按人员插件（人员设置规则）查询参与者。
 * </pre>
 */
public interface IUserPluginQueryHelper {

	/**
	 * 按插件上下文查询参与者。
	 */
	List<BpmIdentity> query(List<IBpmPluginContext> bpmPluginContexts, Map<String, Object> variables);

	/**
	 * 按插件上下文查询，并展开为用户信息。
	 */
	List<Map<String, String>> queryUsers(List<IBpmPluginContext> bpmPluginContexts, Map<String, Object> variables);

	/**
	 * 按人员计算插件和规则查询，并展开为用户信息。
	 */
	List<Map<String, String>> queryUser(IBpmUserCalcPlugin userQueryPlugin, List<UserAssignRule> userAssignRules, Map<String, Object> variables);
}
