/*
 * Holds a process definition with its version, status, business object binding, parent and source
 * links and display settings, plus lists of related settings that are carried for import and
 * export. The inherited ID accessors are redirected to defId, so the ID and defId are one value.
 * The two XML texts live in a separate BpmDefineXmlPo, which is created on the first XML write and
 * takes the definition's ID at that moment. clone copies that holder, so the copy's XML can change
 * without touching the original.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程定义 实体对象
 * </pre>
 */
public class BpmDefinePo extends AbstractPo<String> implements IBpmDefine, Cloneable {

	private static final long serialVersionUID = 66985379156147837L;

	/** 流程定义ID */
	protected String defId;
	/** 名称 */
	protected String name;
	/** 业务主键 */
	protected String defKey;
	/** 描述 */
	protected String desc;
	/** 分类ID */
	protected String typeId;
	/** 状态 */
	protected String status;
	/** 测试状态 */
	protected String testStatus;
	/** 引擎流程定义ID */
	protected String bpmnDefId;
	/** 引擎部署ID */
	protected String bpmnDeployId;
	/** 版本号 */
	protected Integer version;
	/** 主版本定义ID */
	protected String mainDefId;
	/** 是否主版本 */
	protected String isMain;
	/** 变更理由 */
	protected String reason;
	/** 业务对象编码 */
	protected String boCode;
	/** 业务对象版本 */
	protected Integer boVersion;
	/** 父流程定义ID */
	protected String parentDefId;
	/** 父流程节点ID */
	protected String parentNodeId;
	/** 源流程定义ID */
	protected String srcDefId;
	/** 图标 */
	protected String icon;
	/** 图标背景色 */
	protected String iconBgColor;
	/** 主版本XML（发布时用） */
	protected String primaryBpmnXml;
	/** 定义XML */
	protected BpmDefineXmlPo bpmDefineXmlPo;
	/** 授权（导入导出） */
	protected List<BpmAuthPo> auths;
	/** 节点动作设置（导入导出） */
	protected List<BpmDefineActionSettingPo> bpmDefineActionSettingList;
	/** 表单权限（导入导出） */
	protected List<FormRightsPo> formRightsList;
	/** 流程表单权限（导入导出） */
	protected List<BpmFormRightsPo> bpmFormRightsList;
	/** 用户类型分配（导入导出） */
	protected List<BpmUserTypeAssignPo> bpmUserTypeAssignList;
	/** 催办（导入导出） */
	protected List<BpmTaskReminderPo> reminders;
	/** 触发流程（导入导出） */
	protected List<BpmTrigerFlowPo> trigerFlows;

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDefKey() {
		return defKey;
	}

	public void setDefKey(String defKey) {
		this.defKey = defKey;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTestStatus() {
		return testStatus;
	}

	public void setTestStatus(String testStatus) {
		this.testStatus = testStatus;
	}

	public String getBpmnDefId() {
		return bpmnDefId;
	}

	public void setBpmnDefId(String bpmnDefId) {
		this.bpmnDefId = bpmnDefId;
	}

	public String getBpmnDeployId() {
		return bpmnDeployId;
	}

	public void setBpmnDeployId(String bpmnDeployId) {
		this.bpmnDeployId = bpmnDeployId;
	}

	/**
	 * The version is a boxed Integer that stays null until set, and nothing here assigns or
	 * increments it.
	 */
	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getMainDefId() {
		return mainDefId;
	}

	public void setMainDefId(String mainDefId) {
		this.mainDefId = mainDefId;
	}

	/**
	 * The main-version flag is a String, not a boolean, and its values are not checked here.
	 */
	public String getIsMain() {
		return isMain;
	}

	public void setIsMain(String isMain) {
		this.isMain = isMain;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getBoCode() {
		return boCode;
	}

	public void setBoCode(String boCode) {
		this.boCode = boCode;
	}

	public Integer getBoVersion() {
		return boVersion;
	}

	public void setBoVersion(Integer boVersion) {
		this.boVersion = boVersion;
	}

	public String getParentDefId() {
		return parentDefId;
	}

	public void setParentDefId(String parentDefId) {
		this.parentDefId = parentDefId;
	}

	public String getParentNodeId() {
		return parentNodeId;
	}

	public void setParentNodeId(String parentNodeId) {
		this.parentNodeId = parentNodeId;
	}

	public String getSrcDefId() {
		return srcDefId;
	}

	public void setSrcDefId(String srcDefId) {
		this.srcDefId = srcDefId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconBgColor() {
		return iconBgColor;
	}

	public void setIconBgColor(String iconBgColor) {
		this.iconBgColor = iconBgColor;
	}

	/**
	 * This is separate from the bpmnXml held in bpmDefineXmlPo, and setting one never changes the
	 * other.
	 */
	public String getPrimaryBpmnXml() {
		return primaryBpmnXml;
	}

	public void setPrimaryBpmnXml(String primaryBpmnXml) {
		this.primaryBpmnXml = primaryBpmnXml;
	}

	public BpmDefineXmlPo getBpmDefineXmlPo() {
		return bpmDefineXmlPo;
	}

	public void setBpmDefineXmlPo(BpmDefineXmlPo bpmDefineXmlPo) {
		this.bpmDefineXmlPo = bpmDefineXmlPo;
	}

	/**
	 * Each of these related lists is null until set, so export or import code must handle null
	 * before iterating.
	 */
	public List<BpmAuthPo> getAuths() {
		return auths;
	}

	public void setAuths(List<BpmAuthPo> auths) {
		this.auths = auths;
	}

	public List<BpmDefineActionSettingPo> getBpmDefineActionSettingList() {
		return bpmDefineActionSettingList;
	}

	public void setBpmDefineActionSettingList(List<BpmDefineActionSettingPo> bpmDefineActionSettingList) {
		this.bpmDefineActionSettingList = bpmDefineActionSettingList;
	}

	public List<FormRightsPo> getFormRightsList() {
		return formRightsList;
	}

	public void setFormRightsList(List<FormRightsPo> formRightsList) {
		this.formRightsList = formRightsList;
	}

	public List<BpmFormRightsPo> getBpmFormRightsList() {
		return bpmFormRightsList;
	}

	public void setBpmFormRightsList(List<BpmFormRightsPo> bpmFormRightsList) {
		this.bpmFormRightsList = bpmFormRightsList;
	}

	public List<BpmUserTypeAssignPo> getBpmUserTypeAssignList() {
		return bpmUserTypeAssignList;
	}

	public void setBpmUserTypeAssignList(List<BpmUserTypeAssignPo> bpmUserTypeAssignList) {
		this.bpmUserTypeAssignList = bpmUserTypeAssignList;
	}

	public List<BpmTaskReminderPo> getReminders() {
		return reminders;
	}

	public void setReminders(List<BpmTaskReminderPo> reminders) {
		this.reminders = reminders;
	}

	public List<BpmTrigerFlowPo> getTrigerFlows() {
		return trigerFlows;
	}

	public void setTrigerFlows(List<BpmTrigerFlowPo> trigerFlows) {
		this.trigerFlows = trigerFlows;
	}

	/**
	 * Returns defId rather than any ID kept by AbstractPo, so getId and getDefId always agree.
	 */
	@Override
	public String getId() {
		return defId;
	}

	/**
	 * Writes defId, so calling setId("d1") and then getDefId() returns "d1".
	 */
	@Override
	public void setId(String id) {
		this.defId = id;
	}

	/**
	 * Returns null when no XML holder exists yet and does not create one, so reading never
	 * allocates.
	 */
	public String getDefXml() {
		return bpmDefineXmlPo == null ? null : bpmDefineXmlPo.getDefXml();
	}

	/**
	 * Goes through xmlPo, which creates the holder on first use; a null argument still creates the
	 * holder and stores null in it.
	 */
	public void setDefXml(String defXml) {
		xmlPo().setDefXml(defXml);
	}

	public String getBpmnXml() {
		return bpmDefineXmlPo == null ? null : bpmDefineXmlPo.getBpmnXml();
	}

	public void setBpmnXml(String bpmnXml) {
		xmlPo().setBpmnXml(bpmnXml);
	}

	/**
	 * Creates the holder lazily and copies the current defId as its ID only at creation, so defId
	 * should be set before the first XML write. If defId "d1" is set first, the holder gets the ID
	 * "d1". If the XML is written while defId is null, the holder's ID stays null even after a
	 * later setDefId("d1").
	 */
	private BpmDefineXmlPo xmlPo() {
		if (bpmDefineXmlPo == null) {
			bpmDefineXmlPo = new BpmDefineXmlPo();
			bpmDefineXmlPo.setId(defId);
		}
		return bpmDefineXmlPo;
	}

	/**
	 * 复制定义，XML对象一并复制
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy, so at this point every list field and the XML holder
		// reference are shared with the original.
		BpmDefinePo po = (BpmDefinePo) super.clone();
		// Replaces the shared holder with a new one that carries the same ID and both XML texts;
		// when the original has no holder, the copy keeps null. Lists such as auths and reminders
		// stay shared, so adding to them through the copy also changes the original.
		if (bpmDefineXmlPo != null) {
			BpmDefineXmlPo xml = new BpmDefineXmlPo();
			xml.setId(bpmDefineXmlPo.getId());
			xml.setDefXml(bpmDefineXmlPo.getDefXml());
			xml.setBpmnXml(bpmDefineXmlPo.getBpmnXml());
			po.setBpmDefineXmlPo(xml);
		}
		return po;
	}

}
