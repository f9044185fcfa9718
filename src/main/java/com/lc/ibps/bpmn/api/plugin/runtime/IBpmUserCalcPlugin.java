package com.lc.ibps.bpmn.api.plugin.runtime;

import java.util.List;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;

/**
 * 
 * <pre> 
 * 描述：计算人员的插件
 * </pre>
 */
public interface IBpmUserCalcPlugin {

	/** 按插件定义计算人员 */
	List<BpmIdentity> execute(BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDefine);

	/** 按人员分配规则计算人员 */
	List<BpmIdentity> run(BpmUserCalcPluginSession pluginSession, List<UserAssignRule> userAssignRules);
}
