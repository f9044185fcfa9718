/*
 * Persistence entity pairing a process definition ID with free-form guide content; both are plain
 * strings with no checks, so the content is stored and returned exactly as set.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 
 * <pre> 
 * 描述：流程操作指引 实体对象
 * </pre>
 */
public class BpmGuidePo extends AbstractPo<String> {

	private static final long serialVersionUID = 269067629219261000L;

	/** 流程定义ID */
	protected String defId;
	/** 指引内容 */
	protected String content;

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
