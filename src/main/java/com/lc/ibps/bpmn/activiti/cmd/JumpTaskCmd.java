/*
 * Completes one task while forcing the flow to chosen nodes. While the completion runs, the task's
 * node loses its real outgoing transitions and gets one temporary transition per destination.
 * Afterwards the original list is restored and the temporary transitions are removed from their
 * targets' incoming lists. It must run as an engine command, inside a CommandContext.
 */
package com.lc.ibps.bpmn.activiti.cmd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.impl.interceptor.Command;
import org.activiti.engine.impl.interceptor.CommandContext;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.persistence.entity.TaskEntity;
import org.activiti.engine.impl.pvm.PvmTransition;
import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.activiti.engine.impl.pvm.process.TransitionImpl;

/**
 * 
 * <pre> 
 * 描述：完成任务并跳到指定节点（驳回、撤回、自由跳转）：完成期间把任务节点的出口换成指向目标节点的临时连线，完成后还原
 * </pre>
 */
public class JumpTaskCmd implements Command<Void> {

	private final String taskId;
	private final String[] destinations;
	private final Map<String, Object> variables;

	public JumpTaskCmd(String taskId, String[] destinations, Map<String, Object> variables) {
		this.taskId = taskId;
		this.destinations = destinations;
		this.variables = variables;
	}

	@Override
	public Void execute(CommandContext commandContext) {
		TaskEntity task = commandContext.getTaskEntityManager().findTaskById(taskId);
		if (task == null) {
			throw new ActivitiException("任务不存在：" + taskId);
		}
		ExecutionEntity execution = task.getExecution();
		ActivityImpl current = execution.getActivity();
		List<PvmTransition> outgoing = current.getOutgoingTransitions();
		// The copy is what finally puts back. The activity belongs to the deployed definition
		// shared with other instances, so the swap must be undone even when completion throws.
		List<PvmTransition> backup = new ArrayList<PvmTransition>(outgoing);
		List<TransitionImpl> temps = new ArrayList<TransitionImpl>();
		outgoing.clear();
		try {
			for (String destination : destinations) {
				ActivityImpl target = execution.getProcessDefinition().findActivity(destination);
				if (target == null) {
					throw new ActivitiException("流程定义中没有节点：" + destination);
				}
				// createOutgoingTransition adds the transition to the now-empty outgoing list, and
				// setDestination registers it as incoming on the target; finally removes that
				// second link.
				TransitionImpl transition = current.createOutgoingTransition();
				transition.setDestination(target);
				temps.add(transition);
			}
			// Variables go on the execution before the task is completed, so they are already
			// present when it leaves the node; with null nothing is set.
			if (variables != null) {
				execution.setVariables(variables);
			}
			task.complete(variables, false);
		} finally {
			outgoing.clear();
			outgoing.addAll(backup);
			for (TransitionImpl transition : temps) {
				((ActivityImpl) transition.getDestination()).getIncomingTransitions().remove(transition);
			}
		}
		return null;
	}
}
