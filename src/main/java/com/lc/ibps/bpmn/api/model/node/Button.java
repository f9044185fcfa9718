/*
 * Configuration of one node button: display name, alias naming the task action, code, optional
 * before and after scripts, prompt, approval, operation-count, back-handling and opinion settings,
 * and extra JSON attributes. The three-argument-group constructors all funnel into the full one.
 * Equality and hash use only name, alias and code, so buttons that differ only in scripts or
 * prompts are equal, which affects list contains and set membership.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;
import java.util.Objects;

/**
 * 
 * <pre> 
 * 描述：节点按钮：按钮名称、别名（对应任务动作）、脚本和提示等配置
 * </pre>
 */
public class Button implements Serializable {

	private static final long serialVersionUID = -1387493372645029115L;

	/** 按钮名称 */
	private String name;
	/** 按钮别名（动作名） */
	private String alias;
	/** 按钮编码 */
	private String code;
	/** 前置脚本 */
	private String beforeScript;
	/** 后置脚本 */
	private String afterScript;
	/** 是否支持脚本 */
	private boolean supportScript;
	/** 是否自定义提示（Y/N） */
	private String customPrompt;
	/** 提示信息 */
	private String promptMessage;
	/** 审批方式 */
	private String approveMode;
	/** 是否限制操作次数（Y/N） */
	private String enableOperationTimes;
	/** 操作次数 */
	private Integer operationTimes;
	/** 驳回后的处理方式 */
	private String backHandMode;
	/** 意见是否必填（Y/N） */
	private String opinionRequired;
	/** 其它属性（JSON） */
	private String attrs;
	/** 别名的显示名称 */
	private String aliasName;

	public Button() {
	}

	/**
	 * Scriptless form: both scripts are null, while supportScript keeps the flag passed in.
	 */
	public Button(String name, String alias, String code, boolean supportScript, String customPrompt, String promptMessage,
			String approveMode, String enableOperationTimes, Integer operationTimes, String backHandMode, String opinionRequired,
			String attrs) {
		this(name, alias, code, null, null, supportScript, customPrompt, promptMessage, approveMode, enableOperationTimes,
				operationTimes, backHandMode, opinionRequired, attrs);
	}

	/**
	 * Scripted form: supportScript is forced to true whatever scripts are passed, null included.
	 */
	public Button(String name, String alias, String code, String beforeScript, String afterScript, String customPrompt,
			String promptMessage, String approveMode, String enableOperationTimes, Integer operationTimes, String backHandMode,
			String opinionRequired, String attrs) {
		this(name, alias, code, beforeScript, afterScript, true, customPrompt, promptMessage, approveMode, enableOperationTimes,
				operationTimes, backHandMode, opinionRequired, attrs);
	}

	/**
	 * Full constructor; aliasName is not a parameter and stays null until setAliasName is called.
	 */
	public Button(String name, String alias, String code, String beforeScript, String afterScript, Boolean supportScript,
			String customPrompt, String promptMessage, String approveMode, String enableOperationTimes, Integer operationTimes,
			String backHandMode, String opinionRequired, String attrs) {
		this.name = name;
		this.alias = alias;
		this.code = code;
		this.beforeScript = beforeScript;
		this.afterScript = afterScript;
		// The parameter is boxed, so null and FALSE both give false and a missing flag cannot
		// cause an unboxing NullPointerException.
		this.supportScript = Boolean.TRUE.equals(supportScript);
		this.customPrompt = customPrompt;
		this.promptMessage = promptMessage;
		this.approveMode = approveMode;
		this.enableOperationTimes = enableOperationTimes;
		this.operationTimes = operationTimes;
		this.backHandMode = backHandMode;
		this.opinionRequired = opinionRequired;
		this.attrs = attrs;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBeforeScript() {
		return beforeScript;
	}

	public void setBeforeScript(String beforeScript) {
		this.beforeScript = beforeScript;
	}

	public String getAfterScript() {
		return afterScript;
	}

	public void setAfterScript(String afterScript) {
		this.afterScript = afterScript;
	}

	public boolean isSupportScript() {
		return supportScript;
	}

	public void setSupportScript(boolean supportScript) {
		this.supportScript = supportScript;
	}

	public String getCustomPrompt() {
		return customPrompt;
	}

	public void setCustomPrompt(String customPrompt) {
		this.customPrompt = customPrompt;
	}

	public String getPromptMessage() {
		return promptMessage;
	}

	public void setPromptMessage(String promptMessage) {
		this.promptMessage = promptMessage;
	}

	public String getApproveMode() {
		return approveMode;
	}

	public void setApproveMode(String approveMode) {
		this.approveMode = approveMode;
	}

	public String getEnableOperationTimes() {
		return enableOperationTimes;
	}

	public void setEnableOperationTimes(String enableOperationTimes) {
		this.enableOperationTimes = enableOperationTimes;
	}

	public Integer getOperationTimes() {
		return operationTimes;
	}

	public void setOperationTimes(Integer operationTimes) {
		this.operationTimes = operationTimes;
	}

	public String getBackHandMode() {
		return backHandMode;
	}

	public void setBackHandMode(String backHandMode) {
		this.backHandMode = backHandMode;
	}

	public String getOpinionRequired() {
		return opinionRequired;
	}

	public void setOpinionRequired(String opinionRequired) {
		this.opinionRequired = opinionRequired;
	}

	public String getAttrs() {
		return attrs;
	}

	public void setAttrs(String attrs) {
		this.attrs = attrs;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	/** 同一按钮：名称、别名和编码都相同 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof rejects null and also accepts subclasses of Button.
		if (!(obj instanceof Button)) {
			return false;
		}
		Button other = (Button) obj;
		// Objects.equals treats two null fields as equal, so two buttons with null codes and the
		// same name and alias are equal.
		return Objects.equals(alias, other.alias) && Objects.equals(name, other.name) && Objects.equals(code, other.code);
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so buttons that are equal always hash alike.
		return Objects.hash(alias, name, code);
	}
}
