/*
 * Holds one process or node variable definition with its key, data type, default value, required
 * flag and owning node. The static getValue turns stored text into a typed value for one of the
 * listed data types.
 */
package com.lc.ibps.bpmn.core.model.var;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.DateFormatUtil;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;

/**
 * 
 * <pre> 
 * 描述：流程变量定义（流程或节点的 bpm:variable）
 * </pre>
 */
public class BpmVariableDefine implements IBpmVariableDefine {

	private String name;

	private String key;

	/**
	 * The type defaults to "string", which getValue also assumes when the type text is empty.
	 */
	private String dataType = "string";

	private Object defaultVal;

	private String description;

	private boolean required;

	private String nodeId;

	/**
	 * 把文本值转换为数据类型（string、int、long、float、double、date）的值；空文本为null
	 *
	 * @param dataType 数据类型
	 * @param value 文本值
	 * @return 值
	 */
	public static Object getValue(String dataType, String value) {
		// Empty text gives null for every data type, so no default can be typed from a blank
		// value.
		if (StringUtil.isEmpty(value)) {
			return null;
		}
		// Matching is exact and case-sensitive; unlisted types such as "Int" or "boolean" fall to
		// the default branch and return the text untrimmed.
		switch (StringUtil.isEmpty(dataType) ? "string" : dataType) {
		case "int":
			// Numeric text is trimmed first, so " 42 " with type "int" gives 42, while "4x" throws
			// NumberFormatException to the caller.
			return Integer.valueOf(value.trim());
		case "long":
			return Long.valueOf(value.trim());
		case "float":
			return Float.valueOf(value.trim());
		case "double":
			return Double.valueOf(value.trim());
		case "date":
			// The accepted date format is whatever DateFormatUtil.parseDate supports.
			return DateFormatUtil.parseDate(value.trim());
		default:
			return value;
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	@Override
	public Object getDefaultVal() {
		return defaultVal;
	}

	public void setDefaultVal(Object defaultVal) {
		this.defaultVal = defaultVal;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	@Override
	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
}
