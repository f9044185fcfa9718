/*
 * Starts a new instance of a deployed definition with the given node as its first activity, so the
 * instance begins there instead of at the start event. It checks, in order, that the definition
 * exists, that it is not suspended and that it contains the node, then returns the new instance
 * id. It must run inside an engine command.
 */
package com.lc.ibps.bpmn.activiti.cmd;

import java.util.Map;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.impl.interceptor.Command;
import org.activiti.engine.impl.interceptor.CommandContext;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;

/**
 * 
 * <pre> 
 * 描述：启动流程实例并从指定节点开始执行（跳过开始节点后的节点）
 * </pre>
 */
public class StartProcInstToNodeCmd implements Command<String> {

	private final String bpmnDefId;
	private final String businessKey;
	private final Map<String, Object> variables;
	private final String destination;

	public StartProcInstToNodeCmd(String bpmnDefId, String businessKey, Map<String, Object> variables, String destination) {
		this.bpmnDefId = bpmnDefId;
		this.businessKey = businessKey;
		this.variables = variables;
		this.destination = destination;
	}

	@Override
	public String execute(CommandContext commandContext) {
		ProcessDefinitionEntity definition = commandContext.getProcessEngineConfiguration().getDeploymentManager()
				.findDeployedProcessDefinitionById(bpmnDefId);
		if (definition == null) {
			throw new ActivitiException("流程定义不存在：" + bpmnDefId);
		}
		if (definition.isSuspended()) {
			throw new ActivitiException("流程定义已挂起：" + bpmnDefId);
		}
		ActivityImpl initial = definition.findActivity(destination);
		if (initial == null) {
			throw new ActivitiException("流程定义中没有节点：" + destination);
		}
		// The destination becomes the instance's initial activity. Variables are set before
		// start(), so the first node already has them when it executes.
		ExecutionEntity processInstance = definition.createProcessInstance(businessKey, initial);
		processInstance.setVariables(variables);
		processInstance.start();
		return processInstance.getId();
	}
}
