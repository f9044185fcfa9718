/*
 * Gateway node that adds no state to BaseNodeDefine; the gateway kind lives in the inherited type
 * field.
 */
package com.lc.ibps.bpmn.api.model.node;

/**
 * 
 * <pre> 
 * 描述：网关节点定义（排他、包容、并行网关，类型由解析时设置）
 * </pre>
 */
public class GateWayBpmNodeDefine extends BaseNodeDefine {

	private static final long serialVersionUID = -2310955236367331805L;

}
