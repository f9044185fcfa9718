/*
 * One action entry of a node event setting: an id, a free-form target map and sn as its execution
 * order. Unknown JSON properties are ignored when deserializing, so extra keys in stored settings
 * do not fail the parse.
 */
package com.lc.ibps.bpmn.api.model.define;

import java.io.Serializable;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 
 * <pre> 
 * 描述：一条动作设置：动作目标（模式、动作、目标表及字段……）和执行顺序
 * </pre>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserActionSettingItem implements Serializable {

	private static final long serialVersionUID = 3862190557416937280L;

	private String id;
	/** 动作目标 */
	private Map<String, Object> target;
	/** 执行顺序 */
	private Integer sn;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Map<String, Object> getTarget() {
		return target;
	}

	public void setTarget(Map<String, Object> target) {
		this.target = target;
	}

	/**
	 * The value is boxed and is null when no order was set, so guard against null before unboxing
	 * or comparing.
	 */
	public Integer getSn() {
		return sn;
	}

	public void setSn(Integer sn) {
		this.sn = sn;
	}
}
