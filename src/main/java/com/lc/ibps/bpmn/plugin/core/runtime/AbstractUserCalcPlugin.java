/*
 * Gives user calculation plugins a default run that passes the rules and session to
 * UserAssignRuleQueryHelper.query and returns its result unchanged. The two preview flags are
 * per-thread, so a value set on one thread is not seen on another, and an unset flag reads null,
 * not false.
 */
package com.lc.ibps.bpmn.plugin.core.runtime;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleQueryHelper;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：人员计算插件的基类：按人员规则计算参与者。预览模式（设计时预览、运行时执行人预览）下，
 * 依赖运行时数据的计算（脚本、流程变量）不计算
 * </pre>
 */
public abstract class AbstractUserCalcPlugin implements IBpmUserCalcPlugin {

	/** 预览模式 */
	public static final ThreadLocal<Boolean> isPreViewModel = new ThreadLocal<Boolean>();
	/** 运行时执行人预览模式 */
	public static final ThreadLocal<Boolean> isRuntimePreViewModel = new ThreadLocal<Boolean>();

	@Override
	public List<BpmIdentity> run(BpmUserCalcPluginSession pluginSession, List<UserAssignRule> userAssignRules) {
		return UserAssignRuleQueryHelper.query(userAssignRules, pluginSession);
	}
}
