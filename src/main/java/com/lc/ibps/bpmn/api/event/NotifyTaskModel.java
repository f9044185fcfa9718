/*
 * Carries what a task notification listener needs and is built through the static getNotifyModel
 * factory; afterwards only identitys, agent and delegator have setters. The factory copies the
 * given variables into the model's own map but keeps the identitys list as passed, so later
 * changes the caller makes to that list show up here. addVars adds template variables after
 * construction in a chained style.
 */
package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.constant.ActionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：任务通知事件的数据：任务、实例、动作、接收人（identitys：id、name、type）和消息模板变量。
 * </pre>
 */
public class NotifyTaskModel {
	private String taskId;
	private String bpmnInstId;
	/** 本模块的流程实例ID */
	private String procInstId;
	private String subject;
	private String nodeId;
	private String nodeName;
	private String bpmnDefId;
	private ActionType actionType;
	private String actionName;
	private String opinion;
	/** 代理人ID（代理办理时） */
	private String agent;
	/** 委托人ID（代理办理时） */
	private String delegator;
	private Map<String, Object> vars = new HashMap<String, Object>();
	private List<Map<String, String>> identitys = new ArrayList<Map<String, String>>();

	/**
	 * 构建通知数据。
	 */
	public static NotifyTaskModel getNotifyModel(String taskId, String bpmnInstId, String procInstId, String subject, String nodeId, String nodeName,
			String bpmnDefId, Map<String, Object> vars, List<Map<String, String>> identitys, ActionType actionType, String actionName, String opinion) {
		NotifyTaskModel model = new NotifyTaskModel();
		model.taskId = taskId;
		model.bpmnInstId = bpmnInstId;
		model.procInstId = procInstId;
		model.subject = subject;
		model.nodeId = nodeId;
		model.nodeName = nodeName;
		model.bpmnDefId = bpmnDefId;
		if (vars != null) {
			// putAll copies the entries, so later changes to the caller's map do not reach the
			// model; a null map leaves vars empty.
			model.vars.putAll(vars);
		}
		// Going through the setter turns a null list into an empty one, so getIdentitys never
		// returns null.
		model.setIdentitys(identitys);
		model.actionType = actionType;
		model.actionName = actionName;
		model.opinion = opinion;
		return model;
	}

	/**
	 * 添加模板变量，返回自身以便连写。
	 */
	public NotifyTaskModel addVars(String name, Object value) {
		// Returns this, so calls chain, as in model.addVars("a", 1).addVars("b", 2); a repeated
		// name overwrites the earlier value.
		vars.put(name, value);
		return this;
	}

	public Map<String, Object> getVars() {
		return vars;
	}

	public List<Map<String, String>> getIdentitys() {
		return identitys;
	}

	public void setIdentitys(List<Map<String, String>> identitys) {
		this.identitys = identitys == null ? new ArrayList<Map<String, String>>() : identitys;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getBpmnInstId() {
		return bpmnInstId;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public String getSubject() {
		return subject;
	}

	public String getNodeId() {
		return nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public String getBpmnDefId() {
		return bpmnDefId;
	}

	public ActionType getActionType() {
		return actionType;
	}

	public String getActionName() {
		return actionName;
	}

	public String getOpinion() {
		return opinion;
	}

	/** 是否为代理办理（设置了代理人） */
	public boolean isAgent() {
		// An empty string counts as no agent, the same as null.
		return agent != null && !agent.isEmpty();
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public String getDelegator() {
		return delegator;
	}

	public void setDelegator(String delegator) {
		this.delegator = delegator;
	}
}
