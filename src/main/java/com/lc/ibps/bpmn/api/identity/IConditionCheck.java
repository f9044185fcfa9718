package com.lc.ibps.bpmn.api.identity;

import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：人员条件检查。
 * </pre>
 */
public interface IConditionCheck {

	/**
	 * 检查条件是否成立。
	 *
	 * @param condition 条件（JSON）
	 * @param model 模式
	 * @param vars 变量
	 * @return 条件为空时为 true
	 */
	boolean check(String condition, String model, Map<String, Object> vars);
}
