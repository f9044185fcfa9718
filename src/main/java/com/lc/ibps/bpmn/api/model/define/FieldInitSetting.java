/*
 * Serializable bean describing how one form field gets its initial value: the business object and
 * field it targets, a readable description, and a source type with its setting. Each member is an
 * independent getter and setter with no validation, so any combination, including nulls, can be
 * stored.
 */
package com.lc.ibps.bpmn.api.model.define;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：表单字段初始化设置：业务对象编码、字段、来源类型（脚本或流水号）和设置值
 * </pre>
 */
public class FieldInitSetting implements Serializable {

	private static final long serialVersionUID = 6380716291203586714L;

	private String boDefCode;
	private String fieldName;
	private String fieldDesc;
	/** 来源类型（script、seqNo） */
	private String sourceType;
	/** 脚本或流水号别名 */
	private String setting;

	public String getBoDefCode() {
		return boDefCode;
	}

	public void setBoDefCode(String boDefCode) {
		this.boDefCode = boDefCode;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldDesc() {
		return fieldDesc;
	}

	public void setFieldDesc(String fieldDesc) {
		this.fieldDesc = fieldDesc;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getSetting() {
		return setting;
	}

	public void setSetting(String setting) {
		this.setting = setting;
	}
}
