/*
 * Handles task events for Activiti-backed tasks. Create and complete events first run the node's
 * action settings and event script through PluginExecutionCommand.executeEvent. After that, a
 * create event on a task that is not multi-instance gets executors from the node's user plugins,
 * but only when the current command names no identities for the node. If a user-type assignment is
 * stored for the node, it is then handed to BpmUserTypeAssignService.
 */
package com.lc.ibps.bpmn.plugin.core.cmd;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.activiti.model.ActBpmDelegateTask;
import com.lc.ibps.bpmn.activiti.util.BpmTaskIdentityUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.EventType;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.plugin.cmd.TaskCommand;
import com.lc.ibps.bpmn.api.service.BpmUserTypeAssignService;

import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.delegate.TaskListener;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 
 * <pre> 
 * 描述：任务插件命令：用户任务创建时，命令中没有指定该节点的人员，则按节点的人员插件计算执行人并加到任务上
 * （会签任务的执行人为多实例元素变量 assignee，不在此计算）；
 * 任务创建（完成）时执行节点的任务创建（完成）动作设置 createScript（completeScript）和事件脚本
 * </pre>
 */
@Component
public class PluginTaskCommand implements TaskCommand {

	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;

	@Override
	public void execute(EventType eventType, BpmDelegateTask delegateTask) {
		// Only ActBpmDelegateTask exposes the event name used below, so other task types are
		// skipped entirely.
		if (!(delegateTask instanceof ActBpmDelegateTask)) {
			return;
		}
		String eventName = ((ActBpmDelegateTask) delegateTask).getEventName();
		String nodeId = delegateTask.getTaskDefinitionKey();
		ActionCmd cmd = BpmnContextUtil.getActionCmd(delegateTask.getVariableString("instanceId_"));
		// Picks CREATE for Activiti's create event, COMPLETE for its complete event, and null for
		// any other event, such as assignment, which then runs no script.
		ScriptType scriptType = TaskListener.EVENTNAME_CREATE.equals(eventName) ? ScriptType.CREATE
				: TaskListener.EVENTNAME_COMPLETE.equals(eventName) ? ScriptType.COMPLETE : null;
		if (scriptType != null) {
			String defId = delegateTask.getVariableString("processDefId_");
			PluginExecutionCommand.executeEvent(cmd, defId, bpmDefineReader.getNode(defId, nodeId), scriptType, "task", delegateTask);
		}
		// Executors are calculated only on create, and only for tasks that are not multi-instance.
		if (!TaskListener.EVENTNAME_CREATE.equals(eventName) || !MultiInstanceType.NO.equals(delegateTask.multiInstanceType())) {
			return;
		}
		// Identities the command already supplies for this node take priority. A command carrying
		// identities under this node id skips both the plugin users and the user-type assignment.
		if (cmd != null && BeanUtils.isNotEmpty(cmd.getBpmIdentities()) && BeanUtils.isNotEmpty(cmd.getBpmIdentities().get(nodeId))) {
			return;
		}
		Map<String, Object> vars = delegateTask.getVariables();
		// The plugin-calculated users are added before the user-type assignment is looked at.
		delegateTask.addExecutors(BpmTaskIdentityUtil.queryNodeUsers((String) vars.get("processDefId_"), nodeId, vars));
		// 节点用户类型分配：默认审批人，其次候选审批人，其次候选审批角色
		BpmUserTypeAssignService bpmUserTypeAssignService = AppUtil.getBean(BpmUserTypeAssignService.class);
		Map<String, Object> userTypes = bpmUserTypeAssignService.getByProcDefIdNodeId((String) vars.get("processDefId_"), nodeId);
		// If no assignment is stored for the node, the task keeps only the plugin users.
		if (BeanUtils.isEmpty(userTypes)) {
			return;
		}
		// Only the first non-blank value, in the order default approver, candidate users,
		// candidate groups, is used; the others are ignored even when set.
		if (StringUtil.isNotBlank(MapUtil.getString(userTypes, "approveUserDefalut"))) {
			bpmUserTypeAssignService.transExecutors(MapUtil.getString(userTypes, "approveUserDefalut"), delegateTask);
		} else if (StringUtil.isNotBlank(MapUtil.getString(userTypes, "approveUserCandidate"))) {
			bpmUserTypeAssignService.transExecutorsByApproveUserCandidate(MapUtil.getString(userTypes, "approveUserCandidate"), delegateTask);
		} else if (StringUtil.isNotBlank(MapUtil.getString(userTypes, "approveGroupCandidate"))) {
			bpmUserTypeAssignService.transExecutorsByApproveGroupCandidate(MapUtil.getString(userTypes, "approveGroupCandidate"), delegateTask);
		}
	}
}
