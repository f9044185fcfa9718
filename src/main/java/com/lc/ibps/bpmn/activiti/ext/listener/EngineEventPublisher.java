/*
 * Turns engine events into this module's events and moves variables held per execution in
 * ContextVariableUtil to the execution that carries on. Activity starts on a parallel or inclusive
 * gateway with several incoming transitions publish a met or unmet join event. Completion of an
 * embedded subprocess publishes SubProcessEndEvent. Met joins, multi-instance completions,
 * subprocess completions and deletion of call-activity executions copy the finishing execution's
 * held variables to its continuing parent.
 */
package com.lc.ibps.bpmn.activiti.ext.listener;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.activiti.model.ActivitiUtil;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.context.ContextVariableUtil;

import javax.annotation.Resource;

import org.activiti.engine.RuntimeService;
import org.activiti.engine.delegate.event.ActivitiActivityEvent;
import org.activiti.engine.delegate.event.ActivitiEntityEvent;
import org.activiti.engine.delegate.event.ActivitiEvent;
import org.activiti.engine.delegate.event.ActivitiEventListener;
import org.activiti.engine.delegate.event.ActivitiEventType;
import org.activiti.engine.impl.bpmn.behavior.InclusiveGatewayActivityBehavior;
import org.activiti.engine.impl.context.Context;
import org.activiti.engine.impl.entity.GatewayMetJoinEventModel;
import org.activiti.engine.impl.entity.GatewayUnmetJoinEventModel;
import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.activiti.engine.impl.event.GatewayMetJoinEvent;
import org.activiti.engine.impl.event.GatewayUnmetJoinEvent;
import org.activiti.engine.impl.event.SubProcessEndEvent;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

/**
 * 
 * <pre> 
 * 描述：注册在引擎上的事件监听：执行到达汇聚的并行网关、包容网关时发布网关汇聚满足（GatewayMetJoinEvent）
 * 或未满足（GatewayUnmetJoinEvent）事件（汇聚满足时，到达执行上线程内暂存的变量转到继续执行的上级执行）；
 * 内嵌子流程结束时发布 SubProcessEndEvent；会签（多实例）节点完成、外部子流程的作用域执行删除时，暂存的变量同样转到继续执行的上级执行
 * </pre>
 */
@Component
public class EngineEventPublisher implements ActivitiEventListener, InitializingBean {

	@Resource
	private RuntimeService runtimeService;

	@Override
	public void afterPropertiesSet() {
		// Registering for exactly these three types is what makes the casts in onEvent hold, since
		// every event other than a delete is then an activity event.
		runtimeService.addEventListener(this, ActivitiEventType.ACTIVITY_STARTED, ActivitiEventType.ACTIVITY_COMPLETED, ActivitiEventType.ENTITY_DELETED);
	}

	@Override
	public void onEvent(ActivitiEvent event) {
		if (ActivitiEventType.ENTITY_DELETED.equals(event.getType())) {
			// 外部子流程的作用域执行在其结束监听（记下结束网关的执行）之后删除，由上级执行继续，暂存的变量随之转到上级执行
			Object entity = ((ActivitiEntityEvent) event).getEntity();
			// Deleted entities that are not executions are ignored.
			ExecutionEntity execution = entity instanceof ExecutionEntity ? (ExecutionEntity) entity : null;
			if (execution != null && execution.getParentId() != null && execution.getActivity() != null
					&& NodeType.CALLACTIVITY.getKey().equals(execution.getActivity().getProperty("type"))) {
				carry(execution.getId(), execution.getParentId());
			}
			return;
		}
		ActivitiActivityEvent activityEvent = (ActivitiActivityEvent) event;
		String type = activityEvent.getActivityType();
		// Only completions are handled from here to the return; starts fall through to the gateway
		// check.
		if (ActivitiEventType.ACTIVITY_COMPLETED.equals(event.getType())) {
			if (NodeType.SUBPROCESS.getKey().equals(type)) {
				SubProcessStartOrEndEventModel model = new SubProcessStartOrEndEventModel();
				fill(model, activityEvent);
				// 内嵌子流程的结束在执行记录中是它的结束网关
				model.setNodeType(NodeType.SUBENDGATEWAY.getKey());
				AppUtil.publishEvent(new SubProcessEndEvent(model));
				// 子流程的作用域执行结束后由上级执行继续，暂存的变量随之转到上级执行
				String parentId = execution(event).getParentId();
				if (parentId != null) {
					carry(event.getExecutionId(), parentId);
				}
			} else if (!MultiInstanceType.NO.equals(ActivitiUtil.multiInstanceType(execution(event).getActivity()))) {
				// 会签（多实例）完成后由多实例作用域执行的上级执行继续，暂存的变量随之转到该执行
				ExecutionEntity execution = execution(event);
				// A parallel multi-instance child is concurrent, and its parent is the
				// multi-instance scope, so the variables go to the scope's parent. A sequential
				// instance is not concurrent and is itself the scope.
				ExecutionEntity scope = execution.isConcurrent() ? execution.getParent() : execution;
				carry(execution.getId(), scope.getParentId());
			}
			return;
		}
		if (!NodeType.PARALLELGATEWAY.getKey().equals(type) && !NodeType.INCLUSIVEGATEWAY.getKey().equals(type)) {
			return;
		}
		ExecutionEntity execution = execution(event);
		ActivityImpl activity = execution.getActivity();
		// A gateway with zero or one incoming transition is not a join, so no join event is
		// published.
		if (activity == null || activity.getIncomingTransitions().size() <= 1) {
			return;
		}
		if (isJoinMet(execution, activity)) {
			GatewayMetJoinEventModel model = new GatewayMetJoinEventModel();
			fill(model, activityEvent);
			AppUtil.publishEvent(new GatewayMetJoinEvent(model));
			// 汇聚后由上级执行继续，到达执行上线程内暂存的变量随之转到上级执行
			if (execution.isConcurrent() && execution.getParent() != null) {
				// Only a concurrent arriving execution has a separate parent that continues; a
				// non-concurrent one is itself the execution that moves on.
				carry(execution.getId(), execution.getParent().getId());
			}
		} else {
			GatewayUnmetJoinEventModel model = new GatewayUnmetJoinEventModel();
			fill(model, activityEvent);
			AppUtil.publishEvent(new GatewayUnmetJoinEvent(model));
		}
	}

	/** 执行上线程内暂存的变量转到继续执行的执行 */
	private void carry(String fromExecutionId, String toExecutionId) {
		// A key present on both executions ends up with the source execution's value.
		ContextVariableUtil.INSTANCE.getVariables(toExecutionId).putAll(ContextVariableUtil.INSTANCE.getVariables(fromExecutionId));
	}

	private ExecutionEntity execution(ActivitiEvent event) {
		// Looks the entity up through the current command context, so this works only while an
		// engine command runs, as it does during event dispatch.
		return Context.getCommandContext().getExecutionEntityManager().findExecutionById(event.getExecutionId());
	}

	/** 网关在本次到达后是否汇聚完成（与引擎网关行为的判断相同，此时当前执行尚未停在网关上） */
	private boolean isJoinMet(ExecutionEntity execution, ActivityImpl activity) {
		if (activity.getActivityBehavior() instanceof InclusiveGatewayActivityBehavior) {
			// Inclusive join: a non-concurrent execution meets it at once. A concurrent one meets
			// it only when no other active concurrent execution still exists that could reach the
			// gateway.
			return !execution.isConcurrent()
					|| !((InclusiveGatewayActivityBehavior) activity.getActivityBehavior()).activeConcurrentExecutionsExist(execution);
		}
		// Parallel join: the arriving execution is not yet counted as waiting, hence the +1. With
		// 3 incoming transitions and 2 executions already inactive at the gateway, 2 + 1 >= 3 is
		// met; with only 1 waiting, 2 < 3 is unmet.
		return execution.findInactiveConcurrentExecutions(activity).size() + 1 >= activity.getIncomingTransitions().size();
	}

	private void fill(SubProcessStartOrEndEventModel model, ActivitiActivityEvent event) {
		model.setProcessInstanceId(event.getProcessInstanceId());
		model.setNodeId(event.getActivityId());
		model.setNodeName(event.getActivityName());
		model.setNodeType(event.getActivityType());
	}

	/**
	 * Returning true makes the engine rethrow an exception from this listener, failing the
	 * operation that raised the event.
	 */
	@Override
	public boolean isFailOnException() {
		return true;
	}
}
