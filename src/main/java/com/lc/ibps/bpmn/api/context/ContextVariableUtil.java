/*
 * Keeps per-thread variables grouped by an execution or instance ID in a two-level map.
 * setVariable creates the inner map on first use, getVariable and removeVariable leave the store
 * untouched when the ID is absent, and clean drops the whole store for the thread.
 */
package com.lc.ibps.bpmn.api.context;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：线程内按执行（或流程实例）ID暂存的流程变量，例如 parentExecId_、targetNodeId_；
 * 引擎桥接在执行上读取变量时用 getVariables 取出并合并。
 * </pre>
 */
public enum ContextVariableUtil {
	INSTANCE;

	private final ThreadLocal<Map<String, Map<String, Object>>> variables = ThreadLocal.withInitial(HashMap::new);

	public void setVariable(String executionId, String name, Object value) {
		variables.get().computeIfAbsent(executionId, k -> new HashMap<String, Object>()).put(name, value);
	}

	/**
	 * 取变量，没有时返回 null。
	 */
	public Object getVariable(String executionId, String name) {
		Map<String, Object> vars = variables.get().get(executionId);
		return vars == null ? null : vars.get(name);
	}

	public void removeVariable(String executionId, String name) {
		Map<String, Object> vars = variables.get().get(executionId);
		if (vars != null) {
			vars.remove(name);
		}
	}

	/**
	 * 该执行ID下暂存的全部变量（可修改的原表），没有时为空表。
	 */
	public Map<String, Object> getVariables(String executionId) {
		// Unlike getVariable, this stores an empty map for an unseen ID, so edits to the returned
		// map persist.
		return variables.get().computeIfAbsent(executionId, k -> new HashMap<String, Object>());
	}

	/**
	 * 清除当前线程暂存的全部变量。
	 */
	public void clean() {
		variables.remove();
	}
}
