/*
 * Keeps a fixed, ordered catalogue of task actions built in the constructor, and resolves an
 * action name first to its definition and then to a Spring handler bean. getTaskActionHandler
 * calls getTaskActionHandlerDef before anything else, so an unknown name fails before any bean
 * lookup. The bean lookup needs the application context that Spring injects through
 * setApplicationContext, so handlers can be resolved only after that call, while the catalogue is
 * usable right after construction.
 */
package com.lc.ibps.bpmn.api.plugin.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.runtime.ITaskActionHandler;

/**
 * 
 * <pre> 
 * 描述：任务动作配置：全部任务动作（节点按钮）的定义，以及动作名到处理器的对应。
 * 动作“xxx”的处理器是Spring中名为“taskActionXxxHandler”的 {@link ITaskActionHandler} Bean；
 * 审批动作（同意、反对、弃权）共用处理器“taskActionApproveHandler”；自定义动作（按别名触发流程，不完成任务）由“taskActionTriggerHandler”处理
 * </pre>
 */
@Component("taskActionHandlerConfig")
public class TaskActionHandlerConfig implements ApplicationContextAware {

	/**
	 * Support-type codes returned by getSupportType; NONE marks actions that are not shown as
	 * buttons.
	 */
	private static final String START = "start";
	private static final String USERTASK = "usertask";
	private static final String SIGNTASK = "signtask";
	private static final String BOTH = "both";
	private static final String ALL = "all";
	private static final String NONE = "none";

	/**
	 * Shared bean names used in place of the derived name for the APPROVE and CUSTOM action types.
	 */
	private static final String APPROVE_HANDLER = "taskActionApproveHandler";
	private static final String CUSTOM_HANDLER = "taskActionTriggerHandler";

	/**
	 * Insertion-ordered, so listings follow the order of the add calls in the constructor.
	 */
	private final Map<String, ActionDefine> defineMap = new LinkedHashMap<String, ActionDefine>();

	private ApplicationContext applicationContext;

	/**
	 * Registers 24 actions; eight of them allow scripts: startFlow, the three approval actions and
	 * the four reject actions.
	 */
	public TaskActionHandlerConfig() {
		add("startFlow", "启动", ActionType.OTHER, START, true);
		add("saveDraft", "保存草稿", ActionType.OTHER, START, false);
		add("save", "保存", ActionType.OTHER, BOTH, false);
		add("agree", "同意", ActionType.APPROVE, BOTH, true);
		add("oppose", "反对", ActionType.APPROVE, BOTH, true);
		add("abandon", "弃权", ActionType.APPROVE, SIGNTASK, true);
		add("reject", "驳回", ActionType.REJECT, USERTASK, true);
		add("rejectToNode", "驳回到指定节点", ActionType.REJECT_TO_NODE, USERTASK, true);
		add("rejectToStart", "驳回发起人", ActionType.REJECT_TO_START, USERTASK, true);
		add("rejectToPrevious", "驳回上一步", ActionType.REJECT_TO_PREVIOUS, USERTASK, true);
		add("delegate", "转办", ActionType.OTHER, BOTH, false);
		add("addSign", "补签", ActionType.OTHER, SIGNTASK, false);
		add("endProcess", "终止流程", ActionType.END_PROCESS, BOTH, false);
		add("lock", "锁定", ActionType.OTHER, BOTH, false);
		add("unlock", "解锁", ActionType.OTHER, BOTH, false);
		add("forceUnlock", "强制解锁", ActionType.OTHER, BOTH, false);
		add("suspendProcess", "挂起流程", ActionType.OTHER, BOTH, false);
		add("recoverProcess", "恢复流程", ActionType.OTHER, BOTH, false);
		add("approvalHistory", "审批历史", ActionType.OTHER, BOTH, false);
		add("flowImage", "流程图", ActionType.OTHER, ALL, false);
		add("print", "打印", ActionType.OTHER, ALL, false);
		add("revoke", "撤回", ActionType.REVOKE, USERTASK, false);
		add("trigger", "触发流程", ActionType.TRIGGER, NONE, false);
		// custom has the CUSTOM type and so maps to the shared trigger handler; trigger reaches
		// the same bean through its derived name, taskActionTriggerHandler.
		add("custom", "自定义动作", ActionType.CUSTOM, NONE, false);
	}

	private void add(String name, String description, ActionType actionType, String supportType, boolean supportScript) {
		// A repeated name would replace the earlier define but keep that define's original place
		// in the order.
		defineMap.put(name, new ActionDefine(name, description, actionType, supportType, supportScript));
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	/** 全部任务动作的定义 */
	public List<ITaskActionHandlerDefine> getAllActionHandlerDefList() {
		// Copies the values into a new list and wraps it, so callers cannot modify the catalogue
		// through the result.
		return Collections.unmodifiableList(new ArrayList<ITaskActionHandlerDefine>(defineMap.values()));
	}

	/**
	 * 动作的定义
	 *
	 * @param actionName 动作名
	 * @return 定义
	 * @throws IllegalArgumentException 没有这个动作时
	 */
	public ITaskActionHandlerDefine getTaskActionHandlerDef(String actionName) {
		// Names are case-sensitive map keys; null, an empty string or an unlisted name all miss
		// and lead to the exception.
		ActionDefine define = defineMap.get(actionName);
		if (define == null) {
			throw new IllegalArgumentException("未知的任务动作：" + actionName);
		}
		return define;
	}

	/**
	 * 动作的处理器
	 *
	 * @param actionName 动作名
	 * @return 处理器
	 * @throws IllegalArgumentException 没有这个动作时
	 * @throws IllegalStateException 动作没有处理器时
	 */
	public ITaskActionHandler getTaskActionHandler(String actionName) {
		// Resolving the definition first guarantees that actionName is a listed, non-empty key
		// before charAt(0) below.
		ActionType actionType = getTaskActionHandlerDef(actionName).getActionType();
		// Example: agree and oppose both map to taskActionApproveHandler; rejectToNode has
		// REJECT_TO_NODE, so its first letter is raised to give taskActionRejectToNodeHandler.
		String beanName = ActionType.APPROVE.equals(actionType) ? APPROVE_HANDLER : ActionType.CUSTOM.equals(actionType) ? CUSTOM_HANDLER
				: "taskAction" + Character.toUpperCase(actionName.charAt(0)) + actionName.substring(1) + "Handler";
		// A context that has not been injected yet is reported the same way as a missing bean.
		if (applicationContext == null || !applicationContext.containsBean(beanName)) {
			throw new IllegalStateException("任务动作[" + actionName + "]没有处理器：" + beanName);
		}
		// Spring raises an error if a bean of that name exists but is not an ITaskActionHandler.
		return applicationContext.getBean(beanName, ITaskActionHandler.class);
	}

	/**
	 * Immutable value holding one catalogue entry; every field is set in the constructor.
	 */
	private static class ActionDefine implements ITaskActionHandlerDefine {

		private final String name;
		private final String description;
		private final ActionType actionType;
		private final String supportType;
		private final boolean supportScript;

		ActionDefine(String name, String description, ActionType actionType, String supportType, boolean supportScript) {
			this.name = name;
			this.description = description;
			this.actionType = actionType;
			this.supportType = supportType;
			this.supportScript = supportScript;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getDescription() {
			return description;
		}

		@Override
		public ActionType getActionType() {
			return actionType;
		}

		@Override
		public String getSupportType() {
			return supportType;
		}

		@Override
		public boolean isSupportScript() {
			return supportScript;
		}
	}
}
