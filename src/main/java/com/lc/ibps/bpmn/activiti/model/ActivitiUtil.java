package com.lc.ibps.bpmn.activiti.model;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.context.ContextVariableUtil;

import java.util.HashMap;
import java.util.Map;

import org.activiti.engine.RepositoryService;
import org.activiti.engine.impl.RepositoryServiceImpl;
import org.activiti.engine.impl.bpmn.behavior.ParallelMultiInstanceBehavior;
import org.activiti.engine.impl.bpmn.behavior.SequentialMultiInstanceBehavior;
import org.activiti.engine.impl.context.Context;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.delegate.ActivityBehavior;
import org.activiti.engine.impl.pvm.process.ActivityImpl;

/**
 * 
 * <pre> 
 * 描述：引擎内部对象的读取：节点定义、多实例类型
 * </pre>
 */
public class ActivitiUtil {

	private ActivitiUtil() {
	}

	/**
	 * 已部署的流程定义中的节点，找不到时为 null
	 */
	public static ActivityImpl getActivity(String bpmnDefId, String nodeId) {
		ProcessDefinitionEntity def;
		if (Context.getCommandContext() != null) {
			def = Context.getProcessEngineConfiguration().getDeploymentManager().findDeployedProcessDefinitionById(bpmnDefId);
		} else {
			RepositoryServiceImpl repositoryService = (RepositoryServiceImpl) AppUtil.getBean(RepositoryService.class);
			def = (ProcessDefinitionEntity) repositoryService.getDeployedProcessDefinition(bpmnDefId);
		}
		return def == null ? null : def.findActivity(nodeId);
	}

	/**
	 * 线程内暂存在执行（或流程实例）上的变量（ContextVariableUtil），没有时为 null
	 */
	public static Object getContextVariable(String executionId, String bpmnInstId, String name) {
		Object value = executionId == null ? null : ContextVariableUtil.INSTANCE.getVariable(executionId, name);
		return value != null || bpmnInstId == null ? value : ContextVariableUtil.INSTANCE.getVariable(bpmnInstId, name);
	}

	/**
	 * 引擎变量合并线程内暂存的变量（执行上的优先于流程实例上的），返回新表
	 */
	public static Map<String, Object> mergeContextVariables(Map<String, Object> vars, String executionId, String bpmnInstId) {
		Map<String, Object> merged = new HashMap<String, Object>(vars);
		if (bpmnInstId != null) {
			merged.putAll(ContextVariableUtil.INSTANCE.getVariables(bpmnInstId));
		}
		if (executionId != null) {
			merged.putAll(ContextVariableUtil.INSTANCE.getVariables(executionId));
		}
		return merged;
	}

	/**
	 * 节点的多实例类型
	 */
	public static MultiInstanceType multiInstanceType(ActivityImpl activity) {
		ActivityBehavior behavior = activity == null ? null : activity.getActivityBehavior();
		if (behavior instanceof ParallelMultiInstanceBehavior) {
			return MultiInstanceType.PARALLEL;
		}
		if (behavior instanceof SequentialMultiInstanceBehavior) {
			return MultiInstanceType.SEQUENTIAL;
		}
		return MultiInstanceType.NO;
	}
}
