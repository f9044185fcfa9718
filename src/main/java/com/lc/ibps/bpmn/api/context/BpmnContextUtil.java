/*
 * Keeps per-thread workflow state keyed by process instance ID: the current action command and the
 * tasks produced in this run, plus a single map of variables passed between parent and child
 * processes. The first two maps are created lazily for each thread, while the passed variables
 * stay null until setCommuVars is called. cleanAll drops all of these along with the
 * ContextVariableUtil store; otherwise a reused thread keeps the previous run's state.
 */
package com.lc.ibps.bpmn.api.context;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * <pre> 
 * 描述：流程执行上下文（线程内）：按流程实例ID保存当前的动作命令和本次执行中产生的任务，
 * 以及父子流程之间传递的变量（commuVars）。
 * </pre>
 */
public class BpmnContextUtil {

	/** 流程实例ID -> 当前动作命令 */
	private static final ThreadLocal<Map<String, ActionCmd>> ACTION_CMDS = ThreadLocal.withInitial(HashMap::new);
	/** 流程实例ID -> 本次执行中产生的任务 */
	private static final ThreadLocal<Map<String, Set<IBpmTask>>> TASKS = ThreadLocal.withInitial(HashMap::new);
	/** 父子流程间传递的变量 */
	private static final ThreadLocal<Map<String, Object>> COMMU_VARS = new ThreadLocal<Map<String, Object>>();

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private BpmnContextUtil() {
	}

	/**
	 * 设置命令，按命令的流程实例ID保存（覆盖该实例之前的命令）。
	 *
	 * @param cmd
	 */
	public static void setActionCmd(ActionCmd cmd) {
		// A later command for the same instance replaces the earlier one; a null getInstId() is
		// accepted as a HashMap key.
		ACTION_CMDS.get().put(cmd.getInstId(), cmd);
	}

	/**
	 * 取流程实例的当前命令，没有时返回 null。
	 *
	 * @param instId 流程实例ID
	 * @return
	 */
	public static ActionCmd getActionCmd(String instId) {
		return ACTION_CMDS.get().get(instId);
	}

	/**
	 * 把任务加入上下文，按任务的流程实例ID归类。
	 *
	 * @param task
	 */
	public static void addTask(IBpmTask task) {
		// The LinkedHashSet keeps insertion order and ignores a task that is already present by
		// equals.
		TASKS.get().computeIfAbsent(task.getProcInstId(), k -> new LinkedHashSet<IBpmTask>()).add(task);
	}

	/**
	 * 取流程实例在上下文中的任务，没有时返回 null。
	 *
	 * @param instId 流程实例ID
	 * @return
	 */
	public static Set<IBpmTask> getByInstId(String instId) {
		// Returns the live set, so any changes the caller makes show up in the context.
		return TASKS.get().get(instId);
	}

	/**
	 * 清除流程实例在上下文中的任务。
	 *
	 * @param instId 流程实例ID
	 */
	public static void clearTaskByInstId(String instId) {
		TASKS.get().remove(instId);
	}

	public static void setCommuVars(Map<String, Object> vars) {
		COMMU_VARS.set(vars);
	}

	/**
	 * 父子流程间传递的变量，未设置时返回 null。
	 */
	public static Map<String, Object> getCommuVars() {
		return COMMU_VARS.get();
	}

	public static void cleanCommuVars() {
		COMMU_VARS.remove();
	}

	/**
	 * 清除当前线程的全部流程上下文（命令、任务、传递变量及 ContextVariableUtil 的变量）。
	 */
	public static void cleanAll() {
		ACTION_CMDS.remove();
		TASKS.remove();
		COMMU_VARS.remove();
		ContextVariableUtil.INSTANCE.clean();
	}
}
