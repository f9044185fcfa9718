package com.lc.ibps.bpmn.api.service;

import java.util.List;
import java.util.Map;

import com.lc.ibps.bpmn.api.model.node.IJumpRule;

/**
 * 
 * <pre> 
 * 描述：跳转规则计算
 * </pre>
 */
public interface JumpRuleCalc {

	/** 按规则条件计算跳转的目标节点，没有满足的规则时为空 */
	String eval(List<? extends IJumpRule> jumpRuleList, Map<String, Object> params);
}
