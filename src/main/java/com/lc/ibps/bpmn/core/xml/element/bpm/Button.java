/*
 * JAXB-bound bean for one task button in process definition XML, read and written by field access,
 * so JAXB uses the fields directly and the getters and setters do not affect the mapping.
 * beforeScript and afterScript become child elements in that order, set by propOrder, and every
 * other field is an XML attribute. Callers get plain values with no checks or conversions.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 构建描述：流程任务按钮
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "beforeScript", "afterScript" })
@XmlRootElement(name = "button")
public class Button implements Serializable {
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 4315441304512106313L;

	// With no annotation, this field is mapped as a child element under FIELD access; propOrder
	// writes it before afterScript.
	protected String beforeScript;

	protected String afterScript;

	// required=true marks the attribute as mandatory in the mapping, but nothing in this class
	// checks that it is present.
	@XmlAttribute(name = "name", required = true)
	protected String name;

    @XmlAttribute(name = "alias", required = true)
	protected String alias;

	@XmlAttribute(name = "code")
	protected String code;

	@XmlAttribute(name = "customPrompt")
	protected String customPrompt;

	@XmlAttribute(name = "promptMessage")
	protected String promptMessage;

	@XmlAttribute(name = "approveMode")
	protected String approveMode;

	// This flag is kept as raw attribute text, not a boolean, so callers decide which values count
	// as enabled.
	@XmlAttribute(name = "enableOperationTimes")
	protected String enableOperationTimes;

	// This is a boxed Integer, so it stays null when the attribute is absent, and callers must
	// check for null before unboxing.
	@XmlAttribute(name = "operationTimes")
	protected Integer operationTimes;

	@XmlAttribute(name = "backHandMode")
	protected String backHandMode;

	@XmlAttribute(name = "opinionRequired")
	protected String opinionRequired;

    // attrs is one attribute string that is stored and returned unparsed.
    @XmlAttribute(name = "attrs")
    protected String attrs;

	/**
	 * 执行前脚本
	 */
	public String getBeforeScript() {
		return beforeScript;
	}

	public void setBeforeScript(String value) {
		this.beforeScript = value;
	}

	/**
	 * 执行后脚本
	 */
	public String getAfterScript() {
		return afterScript;
	}

	public void setAfterScript(String value) {
		this.afterScript = value;
	}

	/**
	 * 按钮名称
	 */
	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

    /**
     * 按钮别名
     */
    public String getAlias() {
        return alias;
    }

    public void setAlias(String value) {
        this.alias = value;
    }

	/**
	 * 按钮code
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String value) {
		this.code = value;
	}

	/**
	 * 提示信息类型
	 */
	public String getCustomPrompt() {
		return customPrompt;
	}

	public void setCustomPrompt(String value) {
		this.customPrompt = value;
	}

	/**
	 * 提示信息
	 */
	public String getPromptMessage() {
		return promptMessage;
	}

	public void setPromptMessage(String value) {
		this.promptMessage = value;
	}

	/**
	 * 同意方式
	 */
	public String getApproveMode() {
		return approveMode;
	}

	public void setApproveMode(String value) {
		this.approveMode = value;
	}

	/**
	 * 是否启用操作次数
	 */
	public String getEnableOperationTimes() {
		return enableOperationTimes;
	}

	public void setEnableOperationTimes(String value) {
		this.enableOperationTimes = value;
	}

	/**
	 * 操作次数
	 */
	public Integer getOperationTimes() {
		return operationTimes;
	}

	public void setOperationTimes(Integer value) {
		this.operationTimes = value;
	}

	/**
	 * @return 处理方式
	 */
	public String getBackHandMode() {
		return backHandMode;
	}

	/**
	 * @return the opinionRequired
	 */
	public String getOpinionRequired() {
		return opinionRequired;
	}

	/**
	 * @param opinionRequired the opinionRequired to set
	 */
	public void setOpinionRequired(String opinionRequired) {
		this.opinionRequired = opinionRequired;
	}


    public String getAttrs() {
        return attrs;
    }

    public void setAttrs(String value) {
        this.attrs = value;
    }

	/**
	 * @param value the backHandMode to set
	 */
	public void setBackHandMode(String value) {
		this.backHandMode = value;
	}

}
