/*
 * Computes participants from a user assignment define by handing its rules to the superclass's
 * run. Any other define type, such as a process notification define on the same node, yields an
 * empty list, so only user assignment settings produce assignees.
 */
package com.lc.ibps.bpmn.plugin.task.userassign.runtime;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.task.userassign.def.UserAssignPluginDefine;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 
 * <pre> 
 * 描述：人员分配插件（节点执行人、流程通知的接收人）：按人员规则计算参与者。按插件定义计算时只计算人员分配插件的定义
 * （节点上的流程通知插件不产生执行人）
 * </pre>
 */
@Component
public class UserAssignPlugin extends AbstractUserCalcPlugin {

	@Override
	public List<BpmIdentity> execute(BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDefine) {
		// instanceof also rejects null, which returns an empty list.
		if (!(pluginDefine instanceof UserAssignPluginDefine)) {
			return new ArrayList<BpmIdentity>();
		}
		return run(pluginSession, ((UserAssignPluginDefine) pluginDefine).getRuleList());
	}
}
