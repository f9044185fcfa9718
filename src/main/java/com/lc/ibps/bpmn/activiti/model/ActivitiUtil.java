/*
 * Static helpers for reading engine internals: nodes of deployed definitions, the multi-instance
 * kind of a node, and variables held per execution id in ContextVariableUtil. executionChain lists
 * ids from the nearest execution up to the process instance. The two variable helpers walk that
 * list so that nearer executions take precedence.
 */
package com.lc.ibps.bpmn.activiti.model;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.context.ContextVariableUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;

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
 * 描述：引擎内部对象的读取：节点定义、多实例类型，以及执行链上线程内暂存的变量（ContextVariableUtil）
 * </pre>
 */
public class ActivitiUtil {

	/**
	 * No instances; only the static methods are used.
	 */
	private ActivitiUtil() {
	}

	/**
	 * 已部署的流程定义中的节点，找不到时为 null
	 */
	public static ActivityImpl getActivity(String bpmnDefId, String nodeId) {
		ProcessDefinitionEntity def;
		// Inside an engine command the running configuration's deployment manager is used
		// directly. Outside one, the definition is fetched through the RepositoryService bean,
		// which runs its own command.
		if (Context.getCommandContext() != null) {
			def = Context.getProcessEngineConfiguration().getDeploymentManager().findDeployedProcessDefinitionById(bpmnDefId);
		} else {
			RepositoryServiceImpl repositoryService = (RepositoryServiceImpl) AppUtil.getBean(RepositoryService.class);
			def = (ProcessDefinitionEntity) repositoryService.getDeployedProcessDefinition(bpmnDefId);
		}
		return def == null ? null : def.findActivity(nodeId);
	}

	/**
	 * 执行及其上级执行的ID（由近到远），最后为流程实例ID；不在引擎命令中时为执行ID和流程实例ID
	 */
	public static List<String> executionChain(DelegateExecution execution, String executionId, String bpmnInstId) {
		List<String> ids = new ArrayList<String>();
		if (Context.getCommandContext() != null && execution instanceof ExecutionEntity) {
			// Task execution e3 under e2 under instance p1 gives [e3, e2, p1]. The parent walk
			// needs the command context because parents are loaded through it.
			for (ExecutionEntity entity = (ExecutionEntity) execution; entity != null; entity = entity.getParent()) {
				ids.add(entity.getId());
			}
		} else if (executionId != null) {
			ids.add(executionId);
		}
		// Outside a command the list is [executionId, bpmnInstId]; the instance id is not added
		// twice when the execution is the instance itself.
		if (bpmnInstId != null && !ids.contains(bpmnInstId)) {
			ids.add(bpmnInstId);
		}
		return ids;
	}

	/**
	 * 线程内暂存在执行上的变量（ContextVariableUtil），按执行链由近到远查找，没有时为 null
	 */
	public static Object getContextVariable(List<String> executionChain, String name) {
		for (String id : executionChain) {
			Object value = ContextVariableUtil.INSTANCE.getVariable(id, name);
			// A null held value does not stop the search, so a farther execution's value can still
			// be returned.
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	/**
	 * 引擎变量合并线程内暂存的变量（近的执行上的优先），返回新表
	 */
	public static Map<String, Object> mergeContextVariables(Map<String, Object> vars, List<String> executionChain) {
		Map<String, Object> merged = new HashMap<String, Object>(vars);
		// Walks from the instance towards the execution, so nearer maps overwrite farther ones and
		// all of them overwrite engine variables. x=1 in the engine, x=2 held on p1 and x=3 held
		// on e3 gives x=3.
		for (int i = executionChain.size() - 1; i >= 0; i--) {
			merged.putAll(ContextVariableUtil.INSTANCE.getVariables(executionChain.get(i)));
		}
		return merged;
	}

	/**
	 * 节点的多实例类型
	 */
	public static MultiInstanceType multiInstanceType(ActivityImpl activity) {
		// A null activity, or a behavior of any other kind, gives NO.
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
