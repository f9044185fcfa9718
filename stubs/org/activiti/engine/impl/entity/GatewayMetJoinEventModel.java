/* Stand-in replacement for the IBPS Activiti fork's gateway join event model (org.activiti.engine.impl.entity.GatewayMetJoinEventModel): the instance and gateway node where a join was met, with its flag. */
package org.activiti.engine.impl.entity;

/**
 * 
 * <pre> 
 * 描述：网关汇聚满足事件模型（flag 为 ParallelMultiInstanceEnd 时表示并行多实例结束）
 * </pre>
 */
public class GatewayMetJoinEventModel extends SubProcessStartOrEndEventModel {

	private static final long serialVersionUID = 1L;

	private String flag;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
