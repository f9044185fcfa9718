package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <pre>
 * 描述：流程定义对象
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bpmdef", propOrder = {
		"defId",
		"name",
		"defKey",
		"desc",
		"typeId",
		"status",
		"testStatus",
		"bpmnDefId",
		"bpmnDeployId",
		"version",
		"mainDefId",
		"isMain",
		"reason",
		"formRights",
		"bpmFormRights",
		"userTypeAssigns",
		"bpmActionSettings",
		"bpmdefxml"
		,"reminders"
		,"trigerFlows"
		,"auths"
})
public class Bpmdef {

	@XmlElement(required = true)
	protected String defId;
    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String defKey;
    protected String desc;
    protected String typeId;
    @XmlElement(required = true)
    protected String status;
    @XmlElement(required = true)
    protected String testStatus;
    protected String bpmnDefId;
    protected String bpmnDeployId;
    protected int version;
    protected String mainDefId;
    @XmlElement(required = true)
    protected String isMain;
    protected String reason;
    protected String formRights;
    protected String bpmFormRights;
    protected String userTypeAssigns;
    protected String bpmActionSettings;
    @XmlElement(required = true)
    protected Bpmdefxml bpmdefxml;
    
    protected Reminders reminders;
    
    protected TrigerFlows trigerFlows;
    
    protected Auths auths;

	/**
	 * 获取defId属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDefId() {
		return defId;
	}

	/**
	 * 设置defId属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDefId(String value) {
		this.defId = value;
	}

	/**
	 * 获取name属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置name属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * 获取defKey属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDefKey() {
		return defKey;
	}

	/**
	 * 设置defKey属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDefKey(String value) {
		this.defKey = value;
	}

	/**
	 * 获取desc属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * 设置desc属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDesc(String value) {
		this.desc = value;
	}

	/**
	 * 获取typeId属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTypeId() {
		return typeId;
	}

	/**
	 * 设置typeId属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTypeId(String value) {
		this.typeId = value;
	}

	/**
	 * 获取status属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * 设置status属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setStatus(String value) {
		this.status = value;
	}

	/**
	 * 获取testStatus属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTestStatus() {
		return testStatus;
	}

	/**
	 * 设置testStatus属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTestStatus(String value) {
		this.testStatus = value;
	}

	/**
	 * 获取bpmnDefId属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBpmnDefId() {
		return bpmnDefId;
	}

	/**
	 * 设置bpmnDefId属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBpmnDefId(String value) {
		this.bpmnDefId = value;
	}

	/**
	 * 获取bpmnDeployId属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBpmnDeployId() {
		return bpmnDeployId;
	}

	/**
	 * 设置bpmnDeployId属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBpmnDeployId(String value) {
		this.bpmnDeployId = value;
	}

	/**
	 * 获取version属性的值。
	 * 
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * 设置version属性的值。
	 * 
	 */
	public void setVersion(int value) {
		this.version = value;
	}

	/**
	 * 获取mainDefId属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMainDefId() {
		return mainDefId;
	}

	/**
	 * 设置mainDefId属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMainDefId(String value) {
		this.mainDefId = value;
	}

	/**
	 * 获取isMain属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIsMain() {
		return isMain;
	}

	/**
	 * 设置isMain属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIsMain(String value) {
		this.isMain = value;
	}

	/**
	 * 获取reason属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getReason() {
		return reason;
	}

	/**
	 * 设置reason属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setReason(String value) {
		this.reason = value;
	}

	/**
	 * 获取formRights属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFormRights() {
		return formRights;
	}

	/**
	 * 设置formRights属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFormRights(String value) {
		this.formRights = value;
	}

	/**
	 * 获取bpmFormRights属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBpmFormRights() {
		return bpmFormRights;
	}

	/**
	 * 设置bpmFormRights属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBpmFormRights(String value) {
		this.bpmFormRights = value;
	}

	/**
	 * 获取userTypeAssigns属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUserTypeAssigns() {
		return userTypeAssigns;
	}

	/**
	 * 设置userTypeAssigns属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUserTypeAssigns(String value) {
		this.userTypeAssigns = value;
	}

	/**
	 * 获取bpmActionSettings属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBpmActionSettings() {
		return bpmActionSettings;
	}

	/**
	 * 设置bpmActionSettings属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBpmActionSettings(String value) {
		this.bpmActionSettings = value;
	}

	/**
	 * 获取bpmdefxml属性的值。
	 * 
	 * @return possible object is {@link Bpmdefxml }
	 * 
	 */
	public Bpmdefxml getBpmdefxml() {
		return bpmdefxml;
	}

	/**
	 * 设置bpmdefxml属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link Bpmdefxml }
	 * 
	 */
	public void setBpmdefxml(Bpmdefxml value) {
		this.bpmdefxml = value;
	}

	public Reminders getReminders() {
		return reminders;
	}

	public void setReminders(Reminders reminders) {
		this.reminders = reminders;
	}

	public TrigerFlows getTrigerFlows() {
		return trigerFlows;
	}

	public void setTrigerFlows(TrigerFlows trigerFlows) {
		this.trigerFlows = trigerFlows;
	}

	public Auths getAuths() {
		return auths;
	}

	public void setAuths(Auths auths) {
		this.auths = auths;
	}

}
