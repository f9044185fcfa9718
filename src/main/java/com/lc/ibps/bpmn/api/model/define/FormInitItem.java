/*
 * Serializable bean for one node's field initialization rules, split into one list applied when
 * the form is shown and another applied when it is saved.
 */
package com.lc.ibps.bpmn.api.model.define;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：节点的表单初始化项：显示时和保存时的字段初始化设置（作为子流程时按父流程KEY区分）
 * </pre>
 */
public class FormInitItem implements Serializable {

	private static final long serialVersionUID = -2847013976320517763L;

	private String nodeId;
	/** 父流程定义KEY，节点自身的设置为空 */
	private String parentDefKey;
	/**
	 * Both lists start empty rather than null, but the setters store whatever is passed, including
	 * null. The getters return the live lists, so callers can add to them directly.
	 */
	private List<FieldInitSetting> showFieldsSetting = new ArrayList<FieldInitSetting>();
	private List<FieldInitSetting> saveFieldsSetting = new ArrayList<FieldInitSetting>();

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

	public List<FieldInitSetting> getShowFieldsSetting() {
		return showFieldsSetting;
	}

	public void setShowFieldsSetting(List<FieldInitSetting> showFieldsSetting) {
		this.showFieldsSetting = showFieldsSetting;
	}

	public List<FieldInitSetting> getSaveFieldsSetting() {
		return saveFieldsSetting;
	}

	public void setSaveFieldsSetting(List<FieldInitSetting> saveFieldsSetting) {
		this.saveFieldsSetting = saveFieldsSetting;
	}
}
