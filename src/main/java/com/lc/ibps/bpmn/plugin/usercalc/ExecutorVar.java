/*
 * Serializable holder for one operand of a user condition: its source, the variable name, the
 * executor type whose IDs it produces, and a constant value to compare with.
 * UserCalcHelper.getCalcsPKByExecutor reads source, name and executorType.
 */
package com.lc.ibps.bpmn.plugin.usercalc;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：人员条件中的运算字段：取值来源 source（start 发起人、prev 上一处理人、cur 当前用户、var 流程变量），
 * 变量名 name，参与者类型 executorType（user、org、position、role、group），比较的常量值 value
 * </pre>
 */
public class ExecutorVar implements Serializable {

	private static final long serialVersionUID = 1L;

	private String source;
	private String name;
	private String executorType;
	private String value;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExecutorType() {
		return executorType;
	}

	public void setExecutorType(String executorType) {
		this.executorType = executorType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
