/*
 * Lists form categories, each with a key that matches the type attribute in process definition XML
 * and a display label; get maps a key string back to its constant.
 */
package com.lc.ibps.bpmn.api.model.form;

/**
 * 
 * <pre> 
 * 描述：表单类别；键与流程定义XML中表单的 type 属性值相同
 * </pre>
 */
public enum FormCategory {
	/** 在线（内部）表单 */
	INNER("inner", "在线表单"),
	/** URL表单（框架内嵌） */
	FRAME("frame", "URL表单"),
	/** URL加载表单 */
	URL_LOAD("urlLoad", "URL加载表单"),
	/** 无表单 */
	NONE("none", "无表单");

	private final String key;
	private final String value;

	FormCategory(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	/** XML 中的取值（即键） */
	public String value() {
		// Same result as getKey; the XML value is the key, not the display label held in value.
		return key;
	}

	/**
	 * 根据键（不区分大小写）取表单类别，找不到时返回 null。
	 */
	public static FormCategory get(String key) {
		for (FormCategory item : values()) {
			// Case-insensitive, so "URLLOAD" finds URL_LOAD; a null key matches nothing because
			// equalsIgnoreCase(null) is false, and the method returns null rather than throwing.
			if (item.key.equalsIgnoreCase(key)) {
				return item;
			}
		}
		return null;
	}
}
