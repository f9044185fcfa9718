/*
 * Carries a favorites change for process definitions as two id arrays, one to add and one to
 * remove. Either array may be null, and each is stored and returned without copying.
 */
package com.lc.ibps.bpmn.persistence.model;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：流程定义收藏的变更（要收藏和要取消的流程定义ID）
 * </pre>
 */
public class BpmFavoritesVo implements Serializable {

	private static final long serialVersionUID = 644107076795597808L;

	/** 要收藏的流程定义ID */
	protected String[] saveIds;
	/** 要取消收藏的流程定义ID */
	protected String[] removeIds;

	public String[] getSaveIds() {
		return saveIds;
	}

	public void setSaveIds(String[] saveIds) {
		this.saveIds = saveIds;
	}

	public String[] getRemoveIds() {
		return removeIds;
	}

	public void setRemoveIds(String[] removeIds) {
		this.removeIds = removeIds;
	}

}
