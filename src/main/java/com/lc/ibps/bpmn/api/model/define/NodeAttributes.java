/*
 * Serializable bean holding one node's designer settings, one field per attribute, with getters
 * and setters and no logic or validation. Most flags are primitive booleans that default to false,
 * but allowPromoterStop and continuousReject are Boolean objects and can be null, which keeps an
 * unset attribute distinct from an explicit false. Node-level and parent-process-level settings
 * share this type and differ only in parentDefKey.
 */
package com.lc.ibps.bpmn.api.model.define;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：节点属性（设计文件中节点的 bpm:attributes，按属性名设置）
 * </pre>
 */
public class NodeAttributes implements Serializable {

	private static final long serialVersionUID = -4126735590178392204L;

	/** 节点ID */
	private String nodeId;
	/** 父流程定义KEY（作为子流程时父流程为节点配置的属性），节点自身的属性为空 */
	private String parentDefKey;
	/** 按钮是否已初始化 */
	private boolean buttonInitialized;
	/** 执行人为空时是否跳过 */
	private boolean skipExecutorEmpty;
	/** 是否允许发起人终止流程 */
	private Boolean allowPromoterStop;
	/** 是否允许连续驳回 */
	private Boolean continuousReject;
	/** 跳转方式（common、select、free） */
	private String jumpType;
	/** 是否隐藏路径 */
	private boolean hidePath;
	/** 是否使用全局通知设置 */
	private boolean useGlobalNotifySetting;
	/** 通知类型 */
	private String notifyType;
	/** 选择执行人的范围 */
	private String userSelectionRange;
	/** 选择执行人是否多选 */
	private String userSelectionRangeMultiple;
	/** 驳回方式 */
	private String rejectType;
	/** 驳回的范围 */
	private String rejectSection;
	/** 前置处理器 */
	private String prevHandler;
	/** 前置处理方式（script、setting） */
	private String prevType;
	/** 前置动作设置（JSON） */
	private String prevActionSettingItems;
	/** 后置处理器 */
	private String postHandler;
	/** 后置处理方式（script、setting） */
	private String postType;
	/** 后置动作设置（JSON） */
	private String postActionSettingItems;

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getParentDefKey() {
		return parentDefKey;
	}

	public void setParentDefKey(String parentDefKey) {
		this.parentDefKey = parentDefKey;
	}

	/**
	 * False for a new instance, as are skipExecutorEmpty, hidePath and useGlobalNotifySetting.
	 */
	public boolean isButtonInitialized() {
		return buttonInitialized;
	}

	public void setButtonInitialized(boolean buttonInitialized) {
		this.buttonInitialized = buttonInitialized;
	}

	public boolean isSkipExecutorEmpty() {
		return skipExecutorEmpty;
	}

	public void setSkipExecutorEmpty(boolean skipExecutorEmpty) {
		this.skipExecutorEmpty = skipExecutorEmpty;
	}

	/**
	 * Returns null when the attribute was never set, so unboxing it into a boolean without a check
	 * throws NullPointerException.
	 */
	public Boolean getAllowPromoterStop() {
		return allowPromoterStop;
	}

	public void setAllowPromoterStop(Boolean allowPromoterStop) {
		this.allowPromoterStop = allowPromoterStop;
	}

	/**
	 * As with getAllowPromoterStop, null means unset, and unboxing it directly throws
	 * NullPointerException.
	 */
	public Boolean getContinuousReject() {
		return continuousReject;
	}

	public void setContinuousReject(Boolean continuousReject) {
		this.continuousReject = continuousReject;
	}

	public String getJumpType() {
		return jumpType;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public boolean isHidePath() {
		return hidePath;
	}

	public void setHidePath(boolean hidePath) {
		this.hidePath = hidePath;
	}

	/**
	 * Named with get rather than is; JavaBeans introspection accepts a get prefix for boolean too,
	 * so the property name stays useGlobalNotifySetting.
	 */
	public boolean getUseGlobalNotifySetting() {
		return useGlobalNotifySetting;
	}

	public void setUseGlobalNotifySetting(boolean useGlobalNotifySetting) {
		this.useGlobalNotifySetting = useGlobalNotifySetting;
	}

	public String getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	public String getUserSelectionRange() {
		return userSelectionRange;
	}

	public void setUserSelectionRange(String userSelectionRange) {
		this.userSelectionRange = userSelectionRange;
	}

	public String getUserSelectionRangeMultiple() {
		return userSelectionRangeMultiple;
	}

	public void setUserSelectionRangeMultiple(String userSelectionRangeMultiple) {
		this.userSelectionRangeMultiple = userSelectionRangeMultiple;
	}

	public String getRejectType() {
		return rejectType;
	}

	public void setRejectType(String rejectType) {
		this.rejectType = rejectType;
	}

	public String getRejectSection() {
		return rejectSection;
	}

	public void setRejectSection(String rejectSection) {
		this.rejectSection = rejectSection;
	}

	public String getPrevHandler() {
		return prevHandler;
	}

	public void setPrevHandler(String prevHandler) {
		this.prevHandler = prevHandler;
	}

	/**
	 * The handler and its type are stored separately, and nothing here checks that they agree.
	 */
	public String getPrevType() {
		return prevType;
	}

	public void setPrevType(String prevType) {
		this.prevType = prevType;
	}

	/**
	 * Returns the raw JSON text as stored; nothing here parses or checks it.
	 */
	public String getPrevActionSettingItems() {
		return prevActionSettingItems;
	}

	public void setPrevActionSettingItems(String prevActionSettingItems) {
		this.prevActionSettingItems = prevActionSettingItems;
	}

	public String getPostHandler() {
		return postHandler;
	}

	public void setPostHandler(String postHandler) {
		this.postHandler = postHandler;
	}

	public String getPostType() {
		return postType;
	}

	public void setPostType(String postType) {
		this.postType = postType;
	}

	/**
	 * Also raw JSON text, stored and returned without parsing.
	 */
	public String getPostActionSettingItems() {
		return postActionSettingItems;
	}

	public void setPostActionSettingItems(String postActionSettingItems) {
		this.postActionSettingItems = postActionSettingItems;
	}

}
