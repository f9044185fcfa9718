/*
 * Resolves who may act on a task by trying sources in a fixed order and returning the first
 * non-empty one. The last step reads the node's user-assignment plugin through IBpmDefineReader
 * and runs it through IUserPluginQueryHelper. An empty list means no source produced anyone.
 */
package com.lc.ibps.bpmn.activiti.util;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.identity.IUserPluginQueryHelper;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.plugin.task.userassign.context.UserAssignPluginContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：任务执行人的计算：会签任务为其会签人（assignee），其余命令中指定的节点人员优先，其次是已计算到任务上的执行人，最后按节点的人员分配插件计算
 * </pre>
 */
public class BpmTaskIdentityUtil {

	private BpmTaskIdentityUtil() {
	}

	/**
	 * 任务的合格执行人
	 *
	 * @param delegateTask 引擎任务
	 * @param cmd 当前命令（可为 null）
	 * @return 执行人，没有时为空表
	 */
	public static List<BpmIdentity> getQualfiedExecutors(BpmDelegateTask delegateTask, ActionCmd cmd) {
		String nodeId = delegateTask.getTaskDefinitionKey();
		Object assignee = delegateTask.getVariable("assignee");
		// The assignee variable wins only when it is an identity and the type is not NO; a null
		// type counts as multi-instance here. Otherwise the later sources apply.
		if (assignee instanceof BpmIdentity && !MultiInstanceType.NO.equals(delegateTask.multiInstanceType())) {
			List<BpmIdentity> list = new ArrayList<BpmIdentity>();
			list.add((BpmIdentity) assignee);
			return list;
		}
		// Both checks are needed, because the map can be empty or lack an entry for this node.
		if (cmd != null && BeanUtils.isNotEmpty(cmd.getBpmIdentities()) && BeanUtils.isNotEmpty(cmd.getBpmIdentities().get(nodeId))) {
			return cmd.getBpmIdentities().get(nodeId);
		}
		if (BeanUtils.isNotEmpty(delegateTask.getExecutors())) {
			return delegateTask.getExecutors();
		}
		Map<String, Object> vars = delegateTask.getVariables();
		// The definition ID comes from the processDefId_ variable. If it is absent, queryNodeUsers
		// returns an empty list.
		return queryNodeUsers((String) vars.get("processDefId_"), nodeId, vars);
	}

	/**
	 * 按节点上的人员插件计算执行人
	 *
	 * @param procDefId 流程定义ID（本模块）
	 * @param nodeId 节点ID
	 * @param vars 计算时可用的变量
	 * @return 执行人，没有时为空表
	 */
	public static List<BpmIdentity> queryNodeUsers(String procDefId, String nodeId, Map<String, Object> vars) {
		if (procDefId == null) {
			return new ArrayList<BpmIdentity>();
		}
		IBpmNodeDefine node = AppUtil.getBean(IBpmDefineReader.class).getNode(procDefId, nodeId);
		// A missing node and a node without a user-assignment plugin both give an empty list.
		UserAssignPluginContext context = node == null ? null : node.getPluginContext(UserAssignPluginContext.class);
		if (context == null) {
			return new ArrayList<BpmIdentity>();
		}
		List<IBpmPluginContext> contexts = new ArrayList<IBpmPluginContext>();
		contexts.add(context);
		return AppUtil.getBean(IUserPluginQueryHelper.class).query(contexts, vars);
	}
}
