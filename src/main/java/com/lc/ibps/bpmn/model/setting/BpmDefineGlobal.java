/*
 * Carries the process-wide part of the designer settings. This covers the process id, business
 * object, global and instance forms, form opinions, attributes, variables and notification
 * settings as JSON text. It is a plain serializable holder with nothing initialized, so every list
 * and form is null until set. The global form is typed IExtForm and can hold handlers, while the
 * instance form is a plain IForm.
 */
package com.lc.ibps.bpmn.model.setting;

import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程设计器的全局设置：业务对象、全局表单、实例表单、表单意见、属性、变量和流程通知。
 * </pre>
 */
public class BpmDefineGlobal implements Serializable {

	private static final long serialVersionUID = -4630118730946523577L;

	/** 流程（process 元素）的ID，即流程定义key */
	private String id;
	/** 业务对象 */
	private ProcBoDefine bo;
	/** 全局表单 */
	private IExtForm globalForm;
	/** 实例表单 */
	private IForm instForm;
	/** 表单意见 */
	private List<ProcFormOpinion> formOpinionList;
	/** 流程属性 */
	private List<Attribute> attributes;
	/** 流程变量 */
	private List<IBpmVariableDefine> variables;
	/** 流程通知设置（JSON） */
	private String procNotify;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ProcBoDefine getBo() {
		return bo;
	}

	public void setBo(ProcBoDefine bo) {
		this.bo = bo;
	}

	public IExtForm getGlobalForm() {
		return globalForm;
	}

	public void setGlobalForm(IExtForm globalForm) {
		this.globalForm = globalForm;
	}

	public IForm getInstForm() {
		return instForm;
	}

	public void setInstForm(IForm instForm) {
		this.instForm = instForm;
	}

	/**
	 * The setter stores the caller's list reference as it is, and null means not set.
	 */
	public List<ProcFormOpinion> getFormOpinionList() {
		return formOpinionList;
	}

	public void setFormOpinionList(List<ProcFormOpinion> formOpinionList) {
		this.formOpinionList = formOpinionList;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public List<IBpmVariableDefine> getVariables() {
		return variables;
	}

	public void setVariables(List<IBpmVariableDefine> variables) {
		this.variables = variables;
	}

	/**
	 * Kept as raw JSON text; this class does no parsing.
	 */
	public String getProcNotify() {
		return procNotify;
	}

	public void setProcNotify(String procNotify) {
		this.procNotify = procNotify;
	}
}
