/*
 * Persistence entity marking one process definition as a favourite, with a sort number that starts
 * at 0 rather than null, so an unset order reads as zero.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 
 * <pre> 
 * 描述：流程定义收藏 实体对象
 * </pre>
 */
public class BpmFavoritesPo extends AbstractPo<String> {

	private static final long serialVersionUID = 363882843598297243L;

	/** 流程定义ID */
	protected String defId;
	/** 排序号 */
	protected Integer sn = 0;

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

	public Integer getSn() {
		return sn;
	}

	public void setSn(Integer sn) {
		this.sn = sn;
	}

}
