/*
 * Persistence entity for one notification raised on a process instance, holding the engine and
 * platform definition and instance IDs, a node ID, the notifier, a title, a type and the message
 * in both plain-text and HTML form. Its receivers travel with it as a list of
 * BpmOperNotifyRecerPo, whose entity has a notifyId field for the parent. The delBeforeSave flag
 * starts true from its initialiser, and neither constructor changes it.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程通知（抄送） 实体对象
 * </pre>
 */
public class BpmOperNotifyPo extends AbstractPo<String> {

	private static final long serialVersionUID = 561216846423303338L;

	/** 引擎流程定义ID */
	protected String bpmnDefId;
	/** 引擎流程实例ID */
	protected String bpmnInstId;
	/** 流程定义ID */
	protected String procDefId;
	/** 流程实例ID */
	protected String procInstId;
	/** 节点ID（为空时是流程通知） */
	protected String nodeId;
	/** 通知人ID */
	protected String notifier;
	/** 通知标题 */
	protected String notifyTitle;
	/** 通知类型（cc：抄送） */
	protected String notifyType;
	/** 通知内容（文本） */
	protected String notifyContent;
	/** 通知内容（HTML） */
	protected String notifyHtmlContent;
	/** 接收人（非持久化） */
	protected List<BpmOperNotifyRecerPo> bpmOperNotifyRecerPoList;
	/** 级联保存时是否先删除子表数据（非持久化） */
	protected boolean delBeforeSave = true;

	/**
	 * Leaves every field null except delBeforeSave, which stays true, giving reflective creation a
	 * usable default.
	 */
	public BpmOperNotifyPo() {
	}

	/**
	 * All ten parameters are Strings, so swapped arguments compile without error; pass them in the
	 * order bpmnDefId, bpmnInstId, procDefId, procInstId, nodeId, notifier, title, type, text
	 * content, HTML content. The receiver list is left null, so receivers must be attached with
	 * the setter afterwards.
	 */
	public BpmOperNotifyPo(String bpmnDefId, String bpmnInstId, String procDefId, String procInstId, String nodeId,
			String notifier, String notifyTitle, String notifyType, String notifyContent, String notifyHtmlContent) {
		this.bpmnDefId = bpmnDefId;
		this.bpmnInstId = bpmnInstId;
		this.procDefId = procDefId;
		this.procInstId = procInstId;
		this.nodeId = nodeId;
		this.notifier = notifier;
		this.notifyTitle = notifyTitle;
		this.notifyType = notifyType;
		this.notifyContent = notifyContent;
		this.notifyHtmlContent = notifyHtmlContent;
	}

	public String getBpmnDefId() {
		return bpmnDefId;
	}

	public void setBpmnDefId(String bpmnDefId) {
		this.bpmnDefId = bpmnDefId;
	}

	public String getBpmnInstId() {
		return bpmnInstId;
	}

	public void setBpmnInstId(String bpmnInstId) {
		this.bpmnInstId = bpmnInstId;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNotifier() {
		return notifier;
	}

	public void setNotifier(String notifier) {
		this.notifier = notifier;
	}

	public String getNotifyTitle() {
		return notifyTitle;
	}

	public void setNotifyTitle(String notifyTitle) {
		this.notifyTitle = notifyTitle;
	}

	public String getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	public String getNotifyContent() {
		return notifyContent;
	}

	public void setNotifyContent(String notifyContent) {
		this.notifyContent = notifyContent;
	}

	public String getNotifyHtmlContent() {
		return notifyHtmlContent;
	}

	public void setNotifyHtmlContent(String notifyHtmlContent) {
		this.notifyHtmlContent = notifyHtmlContent;
	}

	/**
	 * May return null because the list is never created here; check before iterating or adding
	 * receivers.
	 */
	public List<BpmOperNotifyRecerPo> getBpmOperNotifyRecerPoList() {
		return bpmOperNotifyRecerPoList;
	}

	public void setBpmOperNotifyRecerPoList(List<BpmOperNotifyRecerPo> bpmOperNotifyRecerPoList) {
		this.bpmOperNotifyRecerPoList = bpmOperNotifyRecerPoList;
	}

	/**
	 * Reads true on a new instance unless the setter changed it.
	 */
	public boolean isDelBeforeSave() {
		return delBeforeSave;
	}

	public void setDelBeforeSave(boolean delBeforeSave) {
		this.delBeforeSave = delBeforeSave;
	}

}
