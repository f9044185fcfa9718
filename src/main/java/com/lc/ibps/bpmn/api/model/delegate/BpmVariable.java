/*
 * Variable operations shared by BpmDelegateTask and BpmDelegateExecution, which both extend this
 * interface: read one or all variables, set one, remove one.
 */
package com.lc.ibps.bpmn.api.model.delegate;

import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：引擎变量作用域（引擎任务和引擎执行共有的变量操作）。
 * </pre>
 */
public interface BpmVariable {

	Object getVariable(String name);

	Map<String, Object> getVariables();

	void setVariable(String name, Object value);

	void removeVariable(String name);
}
