/*
 * Spring component that wraps the inputs of a task action or of a user calculation in session
 * objects handed to plugins. It keeps no state, so one shared instance serves every call.
 */
package com.lc.ibps.bpmn.api.plugin.factory;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;

/**
 * 
 * <pre> 
 * 描述：插件会话工厂：为任务动作处理器和人员计算插件构建会话
 * </pre>
 */
@Component
public class BpmPluginSessionFactory {

	/**
	 * 任务动作的会话
	 *
	 * @param delegateTask 引擎任务（可为null，如任务已不在引擎中）
	 * @param taskFinishCmd 办理命令
	 * @return 会话
	 */
	public TaskActionPluginSession buildTaskActionPluginSession(BpmDelegateTask delegateTask, TaskFinishCmd taskFinishCmd) {
		// Stores both arguments as given, a null delegate task included.
		return new DefaultTaskActionPluginSession(delegateTask, taskFinishCmd);
	}

	/**
	 * 人员计算的会话
	 *
	 * @param variables 变量（为null时为空）
	 * @return 会话
	 */
	public BpmUserCalcPluginSession buildBpmUserCalcPluginSession(Map<String, Object> variables) {
		// A null map becomes a new empty HashMap on each call; a non-null map is the very map the
		// caller passed, so later changes to it show through the session.
		Map<String, Object> vars = variables == null ? new HashMap<String, Object>() : variables;
		// The session interface has a single method, so a lambda returning the captured map
		// implements it.
		return () -> vars;
	}

	private static class DefaultTaskActionPluginSession implements TaskActionPluginSession {

		private final BpmDelegateTask bpmDelegateTask;
		private final TaskFinishCmd taskFinishCmd;

		DefaultTaskActionPluginSession(BpmDelegateTask bpmDelegateTask, TaskFinishCmd taskFinishCmd) {
			this.bpmDelegateTask = bpmDelegateTask;
			this.taskFinishCmd = taskFinishCmd;
		}

		@Override
		public BpmDelegateTask getBpmDelegateTask() {
			return bpmDelegateTask;
		}

		@Override
		public TaskFinishCmd getTaskFinishCmd() {
			return taskFinishCmd;
		}
	}
}
