/*
 * Binds one form initialisation item: a prevSetting block and a saveSetting block, each a list of
 * FieldSetting entries, plus the parentDefKey attribute. The two nested types have the same shape
 * and differ only in the element that holds them, so which block contains a FieldSetting decides
 * when it applies.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：表单初始化项（bpm:initItem）：显示前和保存时的字段设置
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "prevSetting", "saveSetting" })
public class InitItem {

	// Null when the item has no prevSetting element; the nested list getter can only be reached
	// once a block exists.
	protected PrevSetting prevSetting;

	protected SaveSetting saveSetting;

	@XmlAttribute(name = "parentDefKey")
	protected String parentDefKey;

	public PrevSetting getPrevSetting() {
		return prevSetting;
	}

	public SaveSetting getSaveSetting() {
		return saveSetting;
	}

	public String getParentDefKey() {
		return parentDefKey;
	}

	/**
	 * 显示前的字段设置（bpm:prevSetting）
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "fieldSetting" })
	public static class PrevSetting {

		// Bound to repeated fieldSetting child elements by field name.
		protected List<FieldSetting> fieldSetting;

		public List<FieldSetting> getFieldSetting() {
			if (fieldSetting == null) {
				fieldSetting = new ArrayList<FieldSetting>();
			}
			return this.fieldSetting;
		}
	}

	/**
	 * 保存时的字段设置（bpm:saveSetting）
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "fieldSetting" })
	public static class SaveSetting {

		protected List<FieldSetting> fieldSetting;

		public List<FieldSetting> getFieldSetting() {
			if (fieldSetting == null) {
				fieldSetting = new ArrayList<FieldSetting>();
			}
			return this.fieldSetting;
		}
	}
}
