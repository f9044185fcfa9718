/*
 * Handles one task action as a fixed sequence in execute, with subclasses deciding whether the
 * engine task is completed and supplying hooks around that step. The task comes from the command's
 * transit variable bpmTask_, and the same command, task, node definition and delegate task pass
 * through every step. Sign-task voting runs before completion; the node post handler and
 * afterActionHandler run even when nothing is completed.
 */
package com.lc.ibps.bpmn.handler.userTask;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.runtime.ITaskActionHandler;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;
import com.lc.ibps.bpmn.api.plugin.task.ISignActionHandler;
import com.lc.ibps.bpmn.api.service.BpmActionService;
import com.lc.ibps.bpmn.api.service.JumpRuleCalc;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.handler.signTask.SignActionHandlerContainer;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;

/**
 * 
 * <pre> 
 * 描述：任务动作处理器的基类（每个处理器是以动作名命名的Spring bean）。办理一个任务：
 * 设置命令的动作类型，执行节点的前置处理器（节点属性 prevHandler 即 "beanId.方法名"，否则为前置动作设置），
 * 处理器的前置处理，会签任务的投票，完成任务（有目标节点时跳转到目标节点）并更新待办数据，
 * 执行节点的后置处理器，最后是处理器的后置处理。
 * </pre>
 */
public abstract class AbstractTaskActionHandler implements ITaskActionHandler {

	/**
	 * Only used to log reflective failures of a node handler.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractTaskActionHandler.class);

	@Resource
	@Lazy
	protected NatTaskService natTaskService;

	@Resource
	@Lazy
	protected BpmActionService bpmActionService;

	/**
	 * Maps action keys to sign handlers; only read for multi-instance tasks.
	 */
	@Resource
	@Lazy
	private SignActionHandlerContainer signActionHandlerContainer;

	/**
	 * 是否要完成任务。
	 */
	public abstract boolean isNeedCompleteTask();

	/**
	 * 处理器的前置处理（完成任务前）。
	 */
	public abstract void preActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def);

	/**
	 * 处理器的后置处理（完成任务后）。
	 */
	public abstract void afterActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def, String curUser);

	/**
	 * 该动作在执行记录中的状态。
	 */
	public Short getExecStatus() {
		return BpmExecPo.EXEC_STATUS_COMPLETE;
	}

	/**
	 * 完成任务后更新待办数据的状态。
	 */
	protected void updateTaskData(TaskActionPluginSession pluginSession, IBpmTask bpmTask) {
		// Marks the task's pending data as handled; execute calls this only after the engine task
		// is completed.
		bpmActionService.updateTaskDataOfTaskStatus(bpmTask.getId(), "handled");
	}

	@Override
	public Boolean execute(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def) {
		TaskFinishCmd cmd = pluginSession.getTaskFinishCmd();
		// Only this command type takes the handler's action type; handleSignAction later reads its
		// key.
		if (cmd instanceof IbpsTaskFinishCmd) {
			((IbpsTaskFinishCmd) cmd).setActionType(getActionType());
		}
		BpmDelegateTask delegateTask = pluginSession.getBpmDelegateTask();
		// A missing task aborts before any handler or hook runs.
		IBpmTask bpmTask = (IBpmTask) cmd.getTransitVars("bpmTask_");
		if (bpmTask == null) {
			throw new BaseException(StringUtil.build("任务【", cmd.getTaskId(), "】不存在"));
		}
		// May be null, in which case both node handler steps are skipped.
		IBpmNodeDefine nodeDef = AppUtil.getBean(IBpmDefineReader.class).getNode(bpmTask.getProcDefId(), bpmTask.getNodeId());

		handleNodeHandler(cmd, bpmTask, nodeDef, delegateTask, true);
		preActionHandler(pluginSession, def);
		handleSignAction(cmd, delegateTask);
		// When false, neither engine completion nor the pending-data update happens, but the post
		// steps still run.
		if (isNeedCompleteTask()) {
			completeTask(cmd, bpmTask, nodeDef, delegateTask);
			updateTaskData(pluginSession, bpmTask);
		}
		handleNodeHandler(cmd, bpmTask, nodeDef, delegateTask, false);
		afterActionHandler(pluginSession, def, cmd.getCurUser());
		return true;
	}

	/**
	 * 会签任务：交给动作类型对应的会签处理器（如投票）。
	 */
	private void handleSignAction(TaskFinishCmd cmd, BpmDelegateTask delegateTask) {
		// No delegate task, or a single-instance task, means there is no voting to do.
		if (delegateTask == null || MultiInstanceType.NO.equals(delegateTask.multiInstanceType())) {
			return;
		}
		ISignActionHandler handler = signActionHandlerContainer.getSignActionHandler(cmd.getActionType().getKey());
		// An action key with no registered handler is ignored.
		if (handler != null) {
			handler.handleByActionType(cmd, delegateTask);
		}
	}

	/**
	 * 完成引擎任务：有目标节点时跳转到目标节点；没有时按节点的跳转规则（流程变量和业务数据）计算目标节点，仍没有则按流程走向。
	 */
	private void completeTask(TaskFinishCmd cmd, IBpmTask bpmTask, IBpmNodeDefine nodeDef, BpmDelegateTask delegateTask) {
		String destination = cmd.getDestination();
		// Jump rules are only evaluated when no destination was given and the node is a user task
		// that has rules.
		if (StringUtil.isBlank(destination) && nodeDef instanceof UserTaskNodeDefine && BeanUtils.isNotEmpty(((UserTaskNodeDefine) nodeDef).getJumpRuleList())) {
			// Later puts overwrite earlier keys in this order: process variables, command
			// variables, business data; e.g. amount=5 in the process and 8 in the business data
			// reaches the rules as 8.
			Map<String, Object> params = delegateTask == null ? new HashMap<String, Object>() : new HashMap<String, Object>(delegateTask.getVariables());
			params.putAll(cmd.getVariables());
			params.putAll(cmd.getBoInstDataMap());
			destination = AppUtil.getBean(JumpRuleCalc.class).eval(((UserTaskNodeDefine) nodeDef).getJumpRuleList(), params);
		}
		// A blank result, from the command or the rules, leaves the route to the engine's normal
		// flow.
		if (StringUtil.isBlank(destination)) {
			natTaskService.completeTask(bpmTask.getTaskId(), cmd.getVariables());
		} else {
			natTaskService.completeTask(bpmTask.getTaskId(), cmd.getVariables(), new String[] { destination });
		}
	}

	/**
	 * 节点的前置（后置）处理器：节点属性中的 "beanId.方法名"（方法参数为命令），未设置时执行节点的前置（后置）动作设置。
	 */
	private void handleNodeHandler(TaskFinishCmd cmd, IBpmTask bpmTask, IBpmNodeDefine nodeDef, BpmDelegateTask delegateTask, boolean prev) {
		if (nodeDef == null) {
			return;
		}
		NodeAttributes attributes = nodeDef.getLocalProperties();
		String handler = attributes == null ? null : (prev ? attributes.getPrevHandler() : attributes.getPostHandler());
		if (StringUtil.isNotBlank(handler)) {
			// A configured handler replaces the node's action settings for this phase; the return
			// skips them.
			invokeHandler(handler, cmd);
			return;
		}
		bpmActionService.execute(cmd, bpmTask.getProcDefId(), bpmTask.getNodeId(), prev ? "prevHandler" : "postHandler", cmd.getActionName(), nodeDef, delegateTask);
	}

	private void invokeHandler(String handler, ActionCmd cmd) {
		// Splitting at the last dot lets bean IDs contain dots: a.b.save gives bean a.b and method
		// save.
		int pos = handler.lastIndexOf('.');
		// Rejects a missing dot (-1) or a leading dot (0); a trailing dot yields an empty method
		// name that fails the lookup below.
		if (pos <= 0) {
			throw new BaseException(StringUtil.build("处理器【", handler, "】格式应为 beanId.方法名"));
		}
		Object bean = AppUtil.getBean(handler.substring(0, pos));
		String methodName = handler.substring(pos + 1);
		try {
			// Public methods only, inherited ones included; the first one-argument method whose
			// parameter type accepts the command is invoked.
			for (Method method : bean.getClass().getMethods()) {
				if (method.getName().equals(methodName) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(cmd)) {
					method.invoke(bean, cmd);
					return;
				}
			}
			// Falls back to a public no-argument method of that name.
			bean.getClass().getMethod(methodName).invoke(bean);
		} catch (InvocationTargetException e) {
			// Rethrows the handler's own exception as the cause instead of the reflection wrapper.
			throw new BaseException(e.getTargetException());
		} catch (ReflectiveOperationException e) {
			// Covers a missing or inaccessible method: logged with the handler string, then
			// rethrown.
			LOGGER.error("处理器【{}】执行失败", handler, e);
			throw new BaseException(e);
		}
	}
}
