/*
 * Holds the extended parts of a process definition next to the parsed definition XML model. These
 * are attributes, process variables, per-node variables, the business object, global and instance
 * forms, form opinions and two lists of plugin contexts. The Definitions model is fixed at
 * construction, and every other part is filled through setters. Lists and the node variable map
 * start empty, so their getters return non-null collections unless a setter replaces them with
 * null. getBpmPluginContext searches the process plugin list by class.
 */
package com.lc.ibps.bpmn.model.define;

import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.context.IProcInstAopPluginContext;
import com.lc.ibps.bpmn.core.xml.element.Definitions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：流程定义的扩展部分：由定义XML（Definitions）解析出的扩展属性、变量、业务对象、全局表单、
 * 实例表单、表单意见、流程级插件，以及节点变量。
 * </pre>
 */
public class BpmProcExtendDefine implements IBpmProcExtendDefine {

	private static final long serialVersionUID = -5402536224108417227L;

	/** 定义XML的对象模型 */
	private Definitions definitions;
	/** 扩展属性 */
	private BpmDefineAttributes extendProperties = new BpmDefineAttributes();
	/** 流程变量 */
	private List<IBpmVariableDefine> varList = new ArrayList<IBpmVariableDefine>();
	/** 节点ID -> 节点变量 */
	private Map<String, List<IBpmVariableDefine>> nodeVariableMap = new HashMap<String, List<IBpmVariableDefine>>();
	/** 业务对象 */
	private ProcBoDefine boDefine;
	/** 全局表单 */
	private IExtForm globalForm;
	/** 实例表单 */
	private IForm instForm;
	/** 表单意见 */
	private List<ProcFormOpinion> formOpinionList = new ArrayList<ProcFormOpinion>();
	/** 流程级插件 */
	private List<IBpmPluginContext> bpmPluginContextList = new ArrayList<IBpmPluginContext>();
	/** 流程实例切面插件 */
	private List<IProcInstAopPluginContext> procInstAopPluginContextList = new ArrayList<IProcInstAopPluginContext>();

	/**
	 * Only the definitions are set here; all other fields keep their defaults until setters run.
	 */
	public BpmProcExtendDefine(Definitions definitions) {
		this.definitions = definitions;
	}

	public Definitions getDefinitions() {
		return definitions;
	}

	/**
	 * Exposed under the interface name getExtendAttributes, while the setter keeps the
	 * extendProperties name.
	 */
	@Override
	public BpmDefineAttributes getExtendAttributes() {
		return extendProperties;
	}

	/**
	 * Replaces the default instance, so passing null makes getExtendAttributes return null.
	 */
	public void setExtendProperties(BpmDefineAttributes extendProperties) {
		this.extendProperties = extendProperties;
	}

	/**
	 * Returns the held list itself, so changes made by callers show up in this definition.
	 */
	public List<IBpmVariableDefine> getVarList() {
		return varList;
	}

	public void setVarList(List<IBpmVariableDefine> varList) {
		this.varList = varList;
	}

	/**
	 * 节点的变量。
	 *
	 * @param nodeId 节点ID
	 * @return 变量列表，节点没有变量时为 null
	 */
	public List<IBpmVariableDefine> getVarList(String nodeId) {
		// Returns null for any node absent from the map, not an empty list, so callers must check
		// for null.
		return nodeVariableMap.get(nodeId);
	}

	/**
	 * Replaces the whole map rather than merging into it.
	 */
	public void setNodeVariableMap(Map<String, List<IBpmVariableDefine>> nodeVariableMap) {
		this.nodeVariableMap = nodeVariableMap;
	}

	public ProcBoDefine getBoDefine() {
		return boDefine;
	}

	public void setBoDefine(ProcBoDefine boDefine) {
		this.boDefine = boDefine;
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

	public List<ProcFormOpinion> getFormOpinionList() {
		return formOpinionList;
	}

	public void setFormOpinionList(List<ProcFormOpinion> formOpinionList) {
		this.formOpinionList = formOpinionList;
	}

	public List<IBpmPluginContext> getBpmPluginContextList() {
		return bpmPluginContextList;
	}

	/**
	 * 某类流程级插件。
	 *
	 * @param cls 插件上下文的类
	 * @return 插件上下文，没有时为 null
	 */
	public IBpmPluginContext getBpmPluginContext(Class<? extends IBpmPluginContext> cls) {
		// Returns the first match in list order, so when two contexts of the class are present the
		// earlier one wins.
		for (IBpmPluginContext context : bpmPluginContextList) {
			// isInstance also matches subclasses, so asking for a supertype returns the first
			// context of any subtype.
			if (cls.isInstance(context)) {
				return context;
			}
		}
		// An empty list or no match gives null.
		return null;
	}

	public void setBpmPluginContextList(List<IBpmPluginContext> bpmPluginContextList) {
		this.bpmPluginContextList = bpmPluginContextList;
	}

	public List<IProcInstAopPluginContext> getProcInstAopPluginContextList() {
		return procInstAopPluginContextList;
	}

	public void setProcInstAopPluginContextList(List<IProcInstAopPluginContext> procInstAopPluginContextList) {
		this.procInstAopPluginContextList = procInstAopPluginContextList;
	}
}
