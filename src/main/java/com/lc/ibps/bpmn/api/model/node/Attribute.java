/*
 * Name-value pair for an extended attribute of a process or node; both parts are plain strings and
 * may be null.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：流程或节点的一个扩展属性（名称-值）
 * </pre>
 */
public class Attribute implements Serializable {

	private static final long serialVersionUID = -3486187404932652287L;

	private String name;
	private String value;

	/**
	 * Leaves name and value null for the setters.
	 */
	public Attribute() {
	}

	public Attribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
