/*
 * Holds a process's extended settings as plain fields with getters and setters, and can turn
 * itself into a list of name and value attributes by reflection. toList walks the class's own
 * declared instance fields, so a field added here is picked up automatically, with the field name
 * as the attribute name.
 */
package com.lc.ibps.bpmn.api.model.define;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.bpmn.api.model.node.Attribute;

/**
 * 
 * <pre> 
 * 描述：流程的扩展属性（设计文件中流程的 bpm:attributes，按字段名设置）
 * </pre>
 */
public class BpmDefineAttributes implements Serializable {

	private static final long serialVersionUID = 7729031684402915336L;

	/** 流程状态 */
	private String status;
	/** 测试状态（test、run） */
	private String testStatus;
	/** 流程实例标题规则 */
	private String subjectRule;
	/** 通知类型 */
	private String notifyType;
	/** 测试状态下的通知类型 */
	private String testNotifyType;
	/** 是否允许转办 */
	private boolean allowTransTo;
	/** 执行人为空时是否跳过 */
	private boolean skipExecutorEmpty;
	/** 是否跳过第一个任务节点 */
	private boolean skipFirstNode;
	/** 相同执行人是否跳过 */
	private boolean skipSameUser;
	/** 是否同步待办 */
	private boolean syncToDo;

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

	public String getSubjectRule() {
		return subjectRule;
	}

	public void setSubjectRule(String subjectRule) {
		this.subjectRule = subjectRule;
	}

	public String getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	public String getTestNotifyType() {
		return testNotifyType;
	}

	public void setTestNotifyType(String testNotifyType) {
		this.testNotifyType = testNotifyType;
	}

	public boolean isAllowTransTo() {
		return allowTransTo;
	}

	public void setAllowTransTo(boolean allowTransTo) {
		this.allowTransTo = allowTransTo;
	}

	public boolean isSkipExecutorEmpty() {
		return skipExecutorEmpty;
	}

	public void setSkipExecutorEmpty(boolean skipExecutorEmpty) {
		this.skipExecutorEmpty = skipExecutorEmpty;
	}

	public boolean isSkipFirstNode() {
		return skipFirstNode;
	}

	public void setSkipFirstNode(boolean skipFirstNode) {
		this.skipFirstNode = skipFirstNode;
	}

	public boolean isSkipSameUser() {
		return skipSameUser;
	}

	public void setSkipSameUser(boolean skipSameUser) {
		this.skipSameUser = skipSameUser;
	}

	public boolean isSyncToDo() {
		return syncToDo;
	}

	public void setSyncToDo(boolean syncToDo) {
		this.syncToDo = syncToDo;
	}

	/**
	 * 转为属性列表（值为空的属性不列出）
	 *
	 * @return 属性列表
	 */
	public List<Attribute> toList() {
		List<Attribute> list = new ArrayList<Attribute>();
		// getDeclaredFields covers only this class, not superclasses, and the JDK does not promise
		// any order, so the list may not follow source order.
		for (Field field : getClass().getDeclaredFields()) {
			// Static fields such as serialVersionUID are skipped so that only setting values
			// appear in the list.
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				// Private fields can be read without setAccessible because the access happens
				// inside the declaring class itself.
				Object value = field.get(this);
				// Primitive booleans box to non-null values, so they always appear as true or
				// false; only String fields can be null and left out, such as an unset
				// subjectRule, while an empty string is still listed.
				if (value != null) {
					list.add(new Attribute(field.getName(), String.valueOf(value)));
				}
			} catch (IllegalAccessException e) {
				// Wrapping in IllegalStateException keeps the method free of checked exceptions.
				throw new IllegalStateException(e);
			}
		}
		return list;
	}
}
