/*
 * Maps one attribute of the current process's data to one attribute of the triggered process,
 * within the trigger rule named by trigerId. It is the element type that BpmTrigerFlowPo.setParams
 * casts to.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.bpmn.api.model.node.ITrigerParam;

/**
 * 
 * <pre> 
 * 描述：流程触发参数 实体对象
 * </pre>
 */
public class BpmTrigerParamPo extends AbstractPo<String> implements ITrigerParam {

	private static final long serialVersionUID = 412029822277868078L;

	/** 触发规则ID */
	protected String trigerId;
	/** 源（当前流程）数据属性 */
	protected String srcAttr;
	/** 目标（触发流程）数据属性 */
	protected String destAttr;

	public String getTrigerId() {
		return trigerId;
	}

	public void setTrigerId(String trigerId) {
		this.trigerId = trigerId;
	}

	public String getSrcAttr() {
		return srcAttr;
	}

	public void setSrcAttr(String srcAttr) {
		this.srcAttr = srcAttr;
	}

	public String getDestAttr() {
		return destAttr;
	}

	public void setDestAttr(String destAttr) {
		this.destAttr = destAttr;
	}

}
