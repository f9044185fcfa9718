/*
 * Read-only jump rule: a name, a target node and a condition; DefaultJumpRule implements it.
 */
package com.lc.ibps.bpmn.api.model.node;

/**
 * 
 * <pre> 
 * 描述：节点跳转规则：满足条件（脚本）时跳转到目标节点
 * </pre>
 */
public interface IJumpRule {

	String getName();

	String getTargetNode();

	String getCondition();
}
