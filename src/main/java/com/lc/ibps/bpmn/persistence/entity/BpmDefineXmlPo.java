/*
 * Holds a process definition's two XML texts under one ID. BpmDefinePo creates it on its first XML
 * write, copies the definition ID into it, and copies it field by field when cloning.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 
 * <pre> 
 * 描述：流程定义XML 实体对象
 * </pre>
 */
public class BpmDefineXmlPo extends AbstractPo<String> {

	private static final long serialVersionUID = 55029322041616097L;

	/** 流程设计XML */
	protected String defXml;
	/** BPMN引擎XML */
	protected String bpmnXml;

	public String getDefXml() {
		return defXml;
	}

	public void setDefXml(String defXml) {
		this.defXml = defXml;
	}

	public String getBpmnXml() {
		return bpmnXml;
	}

	public void setBpmnXml(String bpmnXml) {
		this.bpmnXml = bpmnXml;
	}

}
