package com.lc.ibps.bpmn.plugin.core.cmd;

import com.lc.ibps.bpmn.api.constant.EventType;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.node.AutoTaskDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.plugin.cmd.ExecutionCommand;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.plugin.execution.message.context.MessagePluginContext;
import com.lc.ibps.bpmn.plugin.execution.services.context.ServicePluginContext;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 
 * <pre> 
 * 描述：执行插件命令：执行停在自动任务节点上时，执行节点的插件（服务节点调用服务，消息发送节点发送消息）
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
		if (procDefId == null || nodeId == null) {
			return;
		}
		IBpmNodeDefine node = bpmDefineReader.getNode(procDefId, nodeId);
		if (!(node instanceof AutoTaskDefine)) {
			return;
		}
		IBpmPluginContext context = ((AutoTaskDefine) node).getAutoTaskBpmPluginContext();
		try {
			if (context instanceof ServicePluginContext) {
				((ServicePluginContext) context).execute(execution);
			} else if (context instanceof MessagePluginContext && NodeType.SENDTASK.equals(node.getType())) {
				((MessagePluginContext) context).execute(execution);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("自动任务节点【" + nodeId + ": " + node.getName() + "】执行失败", e);
		}
	}
}
