/*
 * Groups form initialization items by node ID for one process, keeping insertion order through a
 * LinkedHashMap.
 */
package com.lc.ibps.bpmn.api.model.define;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：一个流程的表单初始化设置：节点ID到表单初始化项（作为子流程时属于父流程KEY）
 * </pre>
 */
public class BpmFormInit implements Serializable {

	private static final long serialVersionUID = 5317629840165927214L;

	/** 父流程定义KEY，流程自身的设置为空 */
	private String parentDefKey = "";
	/**
	 * There is no setter; callers fill the live map returned by getFormInitItemMap, and a second
	 * item for the same node ID replaces the first.
	 */
	private Map<String, FormInitItem> formInitItemMap = new LinkedHashMap<String, FormInitItem>();

	public String getParentDefKey() {
		return parentDefKey;
	}

	public void setParentDefKey(String parentDefKey) {
		this.parentDefKey = parentDefKey;
	}

	public Map<String, FormInitItem> getFormInitItemMap() {
		return formInitItemMap;
	}
}
