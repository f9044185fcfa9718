/*
 * Runs on each execution event of the engine. It takes the process definition id from the
 * processDefId_ variable and the node from the execution, falling back to the definition's start
 * event. Start and end nodes go through executeEvent, automatic task nodes run their plugin
 * context, and any other node is left alone. executeEvent is static and package-visible so that
 * PluginTaskCommand can reuse it for task events.
 */
package com.lc.ibps.bpmn.plugin.core.cmd;

import com.lc.ibps.base.core.engine.script.GroovyScriptEngine;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.EventType;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.delegate.BpmVariable;
import com.lc.ibps.bpmn.api.model.node.AutoTaskDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.plugin.cmd.ExecutionCommand;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.service.BpmActionService;
import com.lc.ibps.bpmn.plugin.execution.message.context.MessagePluginContext;
import com.lc.ibps.bpmn.plugin.execution.services.context.ServicePluginContext;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 
 * <pre> 
 * 描述：执行插件命令：执行停在自动任务节点上时，执行节点的插件（服务节点调用服务，消息发送节点发送消息）；
 * 流程开始、结束时执行开始、结束节点的动作设置（startScript、endScript）和事件脚本
 * </pre>
 */
@Component
public class PluginExecutionCommand implements ExecutionCommand {

	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;

	@Override
	public void execute(EventType eventType, BpmDelegateExecution execution) {
		String procDefId = (String) execution.getVariable("processDefId_");
		String nodeId = execution.getNodeId();
		// The start-event fallback applies only when the node id and the event type are both
		// absent.
		if (procDefId != null && nodeId == null && eventType == null) {// 子流程开始时引擎尚未设置节点：取定义的开始节点
			nodeId = bpmDefineReader.getStartEvent(procDefId).getNodeId();
		}
		if (procDefId == null || nodeId == null) {
			return;
		}
		// A null node fails both type tests below and ends at the instanceof return.
		IBpmNodeDefine node = bpmDefineReader.getNode(procDefId, nodeId);
		// 流程开始、结束时（执行在开始、结束节点上）：节点的动作设置和事件脚本
		if (node != null && (NodeType.START.equals(node.getType()) || NodeType.END.equals(node.getType()))) {
			// The command is looked up by the instanceId_ variable and may be null. In that case
			// only the event script runs.
			executeEvent(BpmnContextUtil.getActionCmd((String) execution.getVariable("instanceId_")), procDefId, node,
					NodeType.START.equals(node.getType()) ? ScriptType.START : ScriptType.END, "execution", execution);
			return;
		}
		if (!(node instanceof AutoTaskDefine)) {
			return;
		}
		IBpmPluginContext context = ((AutoTaskDefine) node).getAutoTaskBpmPluginContext();
		try {
			// A service context runs on any automatic task node, while a message context runs only
			// when the node type is SENDTASK.
			if (context instanceof ServicePluginContext) {
				((ServicePluginContext) context).execute(execution);
			} else if (context instanceof MessagePluginContext && NodeType.SENDTASK.equals(node.getType())) {
				((MessagePluginContext) context).execute(execution);
			}
		} catch (RuntimeException e) {
			// Runtime exceptions pass through unchanged so they are not wrapped twice. Only
			// checked exceptions get the node id and name added.
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("自动任务节点【" + nodeId + ": " + node.getName() + "】执行失败", e);
		}
	}

	/**
	 * 节点事件：有命令时执行节点的动作设置（类型为事件类型的键加 Script，如 createScript），再执行节点的事件脚本（Groovy，
	 * 变量为任务或执行的变量，另以 name 引用任务或执行本身）
	 */
	static void executeEvent(ActionCmd cmd, String procDefId, IBpmNodeDefine node, ScriptType scriptType, String name, BpmVariable variable) {
		if (cmd != null) {
			// The action settings run first, so the script's variable snapshot is taken after
			// them.
			AppUtil.getBean(BpmActionService.class).execute(cmd, procDefId, node.getNodeId(), scriptType.getKey() + "Script", null, node, variable);
		}
		String script = node.getScriptMap().get(scriptType);
		if (StringUtil.isNotBlank(script)) {
			// Copying into a fresh map keeps the put below off the variable's own map. A process
			// variable with the same name as name is hidden in the script by the task or execution
			// object.
			Map<String, Object> vars = new HashMap<String, Object>(variable.getVariables());
			vars.put(name, variable);
			AppUtil.getBean(GroovyScriptEngine.class).execute(script, vars);
		}
	}
}
