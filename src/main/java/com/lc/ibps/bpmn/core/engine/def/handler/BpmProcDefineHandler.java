/*
 * Converts a parsed BPMN model (JAXB elements) into the engine's process-definition objects.
 * handleBpmProcDefine first fills a BpmProcExtendDefine from the process's extension elements:
 * plugins, attributes, variables, business object, global and instance forms, opinions and
 * per-node variables. It then turns the flow elements into node defines, links them through
 * sequence flows with their branch conditions, and sorts them. Embedded sub-processes recurse into
 * child defines. The final pass finds each node's XML element again through the root define's
 * Definitions and hands it to a type-specific INodeHandler, so that pass must come after the nodes
 * are built and linked.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.ConditionBranchType;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.BpmNodeDefineComparator;
import com.lc.ibps.bpmn.api.model.node.CallActivityNodeDefine;
import com.lc.ibps.bpmn.api.model.node.GateWayBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.IMultiInstanceDefine;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;
import com.lc.ibps.bpmn.api.model.node.ReceiveNodeDefine;
import com.lc.ibps.bpmn.api.model.node.ScriptNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SendNodeDefine;
import com.lc.ibps.bpmn.api.model.node.ServiceNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SubProcNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.context.IPluginContext;
import com.lc.ibps.bpmn.api.plugin.context.IProcInstAopPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.define.IProcInstAopPluginDefine;
import com.lc.ibps.bpmn.core.engine.def.handler.node.INodeHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.node.impl.NodeHandlerFactory;
import com.lc.ibps.bpmn.core.model.var.BpmVariableDefine;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.core.xml.element.Activity;
import com.lc.ibps.bpmn.core.xml.element.CallActivity;
import com.lc.ibps.bpmn.core.xml.element.Definitions;
import com.lc.ibps.bpmn.core.xml.element.EndEvent;
import com.lc.ibps.bpmn.core.xml.element.ExclusiveGateway;
import com.lc.ibps.bpmn.core.xml.element.Expression;
import com.lc.ibps.bpmn.core.xml.element.ExtensionElements;
import com.lc.ibps.bpmn.core.xml.element.FlowElement;
import com.lc.ibps.bpmn.core.xml.element.Gateway;
import com.lc.ibps.bpmn.core.xml.element.InclusiveGateway;
import com.lc.ibps.bpmn.core.xml.element.LoopCharacteristics;
import com.lc.ibps.bpmn.core.xml.element.MultiInstanceLoopCharacteristics;
import com.lc.ibps.bpmn.core.xml.element.ParallelGateway;
import com.lc.ibps.bpmn.core.xml.element.ReceiveTask;
import com.lc.ibps.bpmn.core.xml.element.Script;
import com.lc.ibps.bpmn.core.xml.element.ScriptTask;
import com.lc.ibps.bpmn.core.xml.element.SendTask;
import com.lc.ibps.bpmn.core.xml.element.SequenceFlow;
import com.lc.ibps.bpmn.core.xml.element.ServiceTask;
import com.lc.ibps.bpmn.core.xml.element.StartEvent;
import com.lc.ibps.bpmn.core.xml.element.SubProcess;
import com.lc.ibps.bpmn.core.xml.element.UserTask;
import com.lc.ibps.bpmn.core.xml.element.bpm.Attribute;
import com.lc.ibps.bpmn.core.xml.element.bpm.Attributes;
import com.lc.ibps.bpmn.core.xml.element.bpm.BoDefine;
import com.lc.ibps.bpmn.core.xml.element.bpm.BoSaveMode;
import com.lc.ibps.bpmn.core.xml.element.bpm.FormOpinion;
import com.lc.ibps.bpmn.core.xml.element.bpm.FormOpinions;
import com.lc.ibps.bpmn.core.xml.element.bpm.GlobalForm;
import com.lc.ibps.bpmn.core.xml.element.bpm.InstForm;
import com.lc.ibps.bpmn.core.xml.element.bpm.Plugins;
import com.lc.ibps.bpmn.core.xml.element.bpm.Variable;
import com.lc.ibps.bpmn.core.xml.element.bpm.Variables;
import com.lc.ibps.bpmn.model.define.BpmProcDefine;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.model.form.DefaultExtForm;
import com.lc.ibps.bpmn.model.form.DefaultForm;
import com.lc.ibps.bpmn.plugin.core.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.plugin.core.context.AbstractProcInstAopPluginContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.apache.xerces.dom.ElementNSImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * Singleton enum with no per-call state of its own; every result is written into the BpmProcDefine
 * that the caller passes in.
 */
public enum BpmProcDefineHandler {

  INSTANCE;

  protected final static Logger LOGGER = LoggerFactory.getLogger(BpmProcDefineHandler.class);

  /**
   * 解析流程定义
   *
   * @param bpmProcDefine
   */
  public void handleBpmProcDefine(BpmProcDefine bpmProcDefine, Definitions definition, com.lc.ibps.bpmn.core.xml.element.Process process) {
    // The extend define must be attached before the node pass: handleNode later gets the
    // Definitions back through the root define's getBpmProcExtendDefine(), and the final
    // handleNodeSetting call depends on it.
    BpmProcExtendDefine bpmProcExtendDefine = new BpmProcExtendDefine(definition);
    bpmProcDefine.setBpmProcExtendDefine(bpmProcExtendDefine);

    // Each process-level handler reads the process extension elements again on its own and returns
    // quietly when its part is absent, so a process without plugins still gets its variables,
    // forms and the rest.
    handleBpmPluginContexts(bpmProcExtendDefine, process);
    handleExtendProperties(bpmProcExtendDefine, process);
    handleVariables(bpmProcExtendDefine, process);
    handleBoDef(bpmProcExtendDefine, process);
    handleGlobalForm(bpmProcExtendDefine, process);
    handleInstForm(bpmProcExtendDefine, process);
    handleFormOpinions(bpmProcExtendDefine, process);
    // Only the process's top-level flow elements are scanned here, so variables declared on
    // elements inside an embedded sub-process do not enter the node variable map.
    handleNodeVariables(bpmProcExtendDefine, process);
    List<JAXBElement<? extends FlowElement>> jaxbElementFlowElements = process.getFlowElement();
    // A null parent marks top-level nodes; nodes inside a sub-process get that sub-process node as
    // their parent during the recursion in getNodeDefine.
    setBpmProcDefineNodes(null, jaxbElementFlowElements, bpmProcDefine);
    // Runs last because node handlers need the finished node graph. A null sub-process id makes
    // handleNode search the root process's own flow element list.
    handleNodeSetting(bpmProcDefine.getBpmNodeDefineList(), null);
  }

  /**
   * 解析插件配置内容和配置
   *
   * @param bpmProcExtendDefine
   * @param process
   */
  private void handleBpmPluginContexts(BpmProcExtendDefine bpmProcExtendDefine, com.lc.ibps.bpmn.core.xml.element.Process process) {
    ExtensionElements extensionElements = BpmnXmlUtil.getExtensionElements(process);
    if (extensionElements == null) {
      return;
    }
    Plugins plugins = BpmnXmlUtil.getPlugins(extensionElements);
    if (plugins == null || BeanUtils.isEmpty(plugins.getAny())) {
      return;
    }
    // 流程实例插件
    List<IBpmPluginContext> pluginContextList = new ArrayList<>();
    // AOP
    List<IProcInstAopPluginContext> procInstAopPluginContextList = new ArrayList<>();
    List<Object> any = plugins.getAny();
    IPluginContext pluginContext = null;
    Element pluginElement = null;
    IBpmPluginDefine bpmPluginDefine = null;
    IProcInstAopPluginDefine procInstAopPluginDefine = null;
    // Entries of the any list that are not DOM elements, such as text nodes, are skipped.
    for (int i = 0, length = any.size(); i < length; i++) {
      if (!(any.get(i) instanceof Element)) {
        continue;
      }
      pluginElement = (Element) any.get(i);
      // The bean name is the element's local name plus "PluginContext", so an element named "xyz"
      // looks up the bean "xyzPluginContext". A null lookup result is skipped, so unknown plugin
      // elements are ignored.
      pluginContext = (IPluginContext) AppUtil.getBean(StringUtil.build(pluginElement.getLocalName(), "PluginContext"));
      if (pluginContext == null) {
        continue;
      }
      // The parsed define is stored on the context object itself, and that object is what goes
      // into the list. A context that implements neither plugin interface is dropped.
      if (pluginContext instanceof IBpmPluginContext) {
        bpmPluginDefine = pluginContext.parse(pluginElement);
        ((AbstractBpmPluginContext) pluginContext).setBpmPluginDefine(bpmPluginDefine);
        pluginContextList.add((IBpmPluginContext) pluginContext);
      } else if (pluginContext instanceof IProcInstAopPluginContext) {
        procInstAopPluginDefine = (IProcInstAopPluginDefine) pluginContext.parse(pluginElement);
        ((AbstractProcInstAopPluginContext) pluginContext).setProcInstAopPluginDefine(procInstAopPluginDefine);
        procInstAopPluginContextList.add((IProcInstAopPluginContext) pluginContext);
      }
    }
    // Each list is set only when non-empty, so with no matching plugin the extend define keeps
    // whatever value it already had.
    if (BeanUtils.isNotEmpty(pluginContextList)) {
      bpmProcExtendDefine.setBpmPluginContextList(pluginContextList);
    }
    if (BeanUtils.isNotEmpty(procInstAopPluginContextList)) {
      bpmProcExtendDefine.setProcInstAopPluginContextList(procInstAopPluginContextList);
    }
  }

  /**
   * 解析扩展属性
   *
   * @param bpmProcExtendDefine
   * @param process
   */
  private void handleExtendProperties(BpmProcExtendDefine bpmProcExtendDefine, com.lc.ibps.bpmn.core.xml.element.Process process) {
    try {
      // Reflection errors from the conversion are only logged, and the extend properties then stay
      // unset.
      ExtensionElements extensionElements = BpmnXmlUtil.getExtensionElements(process);
      if (extensionElements == null) {
        return;
      }
      Attributes attributes = BpmnXmlUtil.getAttributes(extensionElements);
      if (attributes == null || BeanUtils.isEmpty(attributes.getAttribute())) {
        return;
      }
      BpmDefineAttributes properties = convertExtendProperties(attributes.getAttribute());
      bpmProcExtendDefine.setExtendProperties(properties);
    } catch (NoSuchMethodException e) {
      LOGGER.error(e.getMessage(), e);
    } catch (SecurityException e) {
      LOGGER.error(e.getMessage(), e);
    }
  }

  /**
   * 转换属性
   *
   * @param attributes
   * @return
   * @throws NoSuchMethodException
   * @throws SecurityException
   */
  private BpmDefineAttributes convertExtendProperties(List<Attribute> attributes) throws NoSuchMethodException, SecurityException {
    // Each attribute name is matched against the declared fields of BpmDefineAttributes and
    // written through reflection according to the field's type; attributes with no matching field
    // are ignored.
    BpmDefineAttributes properties = new BpmDefineAttributes();
    Field[] fields = properties.getClass().getDeclaredFields();
    Attribute attribute = null;
    String name = "";
    String value = "";
    for (int i = 0, length = attributes.size(); i < length; i++) {
      attribute = attributes.get(i);
      if (null == attribute) {
        continue;
      }
      name = attribute.getName();
      value = attribute.getValue();
      for (Field field : fields) {
        if (!field.getName().equals(name)) {
          continue;
        }
        field.setAccessible(true);
        try {
          // The branch is chosen by the suffix of Class.toString(): "class java.lang.String",
          // "int", "class java.lang.Integer" or the primitive "boolean". A java.lang.Boolean field
          // prints "class java.lang.Boolean", matches no branch and stays unset, as does a field
          // of any other type. For example, an int field given "5" gets 5.
          String type = field.getType().toString();
          if (type.endsWith("String")) {
            field.set(properties, value);
          } else if (type.endsWith("int") || type.endsWith("Integer")) {
            // A non-numeric value makes parseInt throw NumberFormatException, a subclass of
            // IllegalArgumentException, so it is caught below and printed, and the loop moves on
            // to the next attribute.
            field.set(properties, Integer.parseInt(value));
          } else if (type.endsWith("boolean")) {
            field.set(properties, Boolean.parseBoolean(value));
          }
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
        // Field names are unique within one class, so the search stops at the first match.
        break;
      }
    }
    return properties;
  }

  /**
   * 流程变量
   *
   * @param bpmProcExtendDefine
   * @param process
   */
  private void handleVariables(BpmProcExtendDefine bpmProcExtendDefine, com.lc.ibps.bpmn.core.xml.element.Process process) {
    ExtensionElements extensionElements = BpmnXmlUtil.getExtensionElements(process);
    if (extensionElements == null) {
      return;
    }
    Variables variables = BpmnXmlUtil.getVariables(extensionElements);
    if (variables == null || BeanUtils.isEmpty(variables.getVariable())) {
      return;
    }
    List<IBpmVariableDefine> varList = handleVar(variables.getVariable());
    bpmProcExtendDefine.setVarList(varList);
  }

  /**
   * Used for both process-level and node-level variables. Each non-null Variable becomes a
   * BpmVariableDefine in input order, and its default value is converted by
   * BpmVariableDefine.getValue according to the declared data type.
   */
  private List<IBpmVariableDefine> handleVar(List<Variable> variableList) {
    // 业务变量
    List<IBpmVariableDefine> varList = new ArrayList<IBpmVariableDefine>();
    Variable variable = null;
    for (int i = 0, length = variableList.size(); i < length; i++) {
      variable = variableList.get(i);
      if (null == variable) {
        continue;
      }
      BpmVariableDefine varDefine = new BpmVariableDefine();
      // getType() is dereferenced directly, so every variable must declare a type.
      varDefine.setDataType(variable.getType().value());
      varDefine.setName(variable.getName());
      varDefine.setRequired(variable.isIsRequired());
      varDefine.setKey(variable.getKey());
      varDefine.setDescription(variable.getDescription());
      Object val = BpmVariableDefine.getValue(varDefine.getDataType(), variable.getDefaultVal());
      varDefine.setDefaultVal(val);
      varDefine.setNodeId(variable.getNodeId());
      varList.add(varDefine);
    }
    return varList;
  }

  /**
   * 处理流程绑定实体
   *
   * @param bpmProcExtendDefine
   * @param process
   */
  private void handleBoDef(BpmProcExtendDefine bpmProcExtendDefine, com.lc.ibps.bpmn.core.xml.element.Process process) {
    ExtensionElements extensionElements = BpmnXmlUtil.getExtensionElements(process);
    if (extensionElements == null) {
      return;
    }
    BoDefine boDefine = BpmnXmlUtil.getBoDefine(extensionElements);
    if (boDefine == null) {
      return;
    }
    ProcBoDefine procBoDefine = new ProcBoDefine();
    procBoDefine.setKey(boDefine.getKey());
    // The version is set only when the string is numeric: "3" becomes 3, while "v3" or null leaves
    // it unset.
    if (null != boDefine.getVersion() && StringUtil.isNumeric(boDefine.getVersion())) {
      procBoDefine.setVersion(Integer.valueOf(boDefine.getVersion()));
    }
    procBoDefine.setName(boDefine.getName());
    procBoDefine.setRequired(boDefine.isIsRequired());
    // saveTable is true exactly when the save mode's value equals TABLE's, and the raw value is
    // kept as saveType. getBoSaveMode() is dereferenced directly, so the binding must declare a
    // save mode.
    procBoDefine.setSaveTable(BoSaveMode.TABLE.value().equals(boDefine.getBoSaveMode().value()));

    procBoDefine.setSaveType(boDefine.getBoSaveMode().value());
    bpmProcExtendDefine.setBoDefine(procBoDefine);
  }

  /**
   * 处理全局表单
   *
   * @param bpmProcExtendDefine
   * @param process
   */
  private void handleGlobalForm(BpmProcExtendDefine bpmProcExtendDefine, com.lc.ibps.bpmn.core.xml.element.Process process) {
    ExtensionElements extensionElements = BpmnXmlUtil.getExtensionElements(process);
    if (extensionElements == null) {
      return;
    }
    GlobalForm globalForm = BpmnXmlUtil.getGlobalForm(extensionElements);
    if (globalForm == null) {
      return;
    }
    // The global form is an IExtForm, so unlike the instance form it also carries the parent flow
    // key and the prev and post handlers.
    String pareFlowKey = globalForm.getParentFlowKey();
    IExtForm form = new DefaultExtForm();
    form.setParentFlowKey(pareFlowKey);
    form.setName(globalForm.getName());
    form.setKey(globalForm.getKey());
    // The same numeric-only rule covers the desktop version and the mobile version below.
    if (null != globalForm.getVersion() && StringUtil.isNumeric(globalForm.getVersion())) {
      form.setVersion(Integer.valueOf(globalForm.getVersion()));
    }
    form.setFormValue(globalForm.getFormValue());
    form.setEditUrl(globalForm.getEditUrl());
    if (null != globalForm.getMobileVersion() && StringUtil.isNumeric(globalForm.getMobileVersion())) {
      form.setMobileVersion(Integer.valueOf(globalForm.getMobileVersion()));
    }
    form.setMobileName(globalForm.getMobileName());
    form.setMobileValue(globalForm.getMobileValue());
    form.setMobileUrl(globalForm.getMobileUrl());
    // The category is mapped only when a type is declared; otherwise the form keeps its default.
    if (globalForm.getType() != null) {
      form.setType(FormCategory.get(globalForm.getType().value()));
    }
    form.setPrevHandler(globalForm.getPrevHandler());
    form.setPostHandler(globalForm.getPostHandler());
    form.setTemplateId(globalForm.getTemplateId());
    form.setTemplateName(globalForm.getTemplateName());
    bpmProcExtendDefine.setGlobalForm(form);
  }
  /**
   * Builds the instance form with the same field mapping as handleGlobalForm, but as a plain IForm
   * with no parent flow key and no prev or post handlers.
   */
  private void handleInstForm(BpmProcExtendDefine bpmProcExtendDefine, com.lc.ibps.bpmn.core.xml.element.Process process) {
    ExtensionElements extensionElements = BpmnXmlUtil.getExtensionElements(process);
    if (extensionElements == null) {
      return;
    }
    InstForm instForm = BpmnXmlUtil.getInstForm(extensionElements);
    if (instForm == null) {
      return;
    }
    IForm form = new DefaultForm();
    form.setName(instForm.getName());
    form.setKey(instForm.getKey());
    if (null != instForm.getVersion() && StringUtil.isNumeric(instForm.getVersion())) {
      form.setVersion(Integer.valueOf(instForm.getVersion()));
    }
    form.setFormValue(instForm.getFormValue());
    form.setEditUrl(instForm.getEditUrl());
    if (null != instForm.getMobileVersion() && StringUtil.isNumeric(instForm.getMobileVersion())) {
      form.setMobileVersion(Integer.valueOf(instForm.getMobileVersion()));
    }
    form.setMobileName(instForm.getMobileName());
    form.setMobileValue(instForm.getMobileValue());
    form.setMobileUrl(instForm.getMobileUrl());
    if (instForm.getType() != null) {
      form.setType(FormCategory.get(instForm.getType().value()));
    }

    form.setTemplateId(instForm.getTemplateId());
    form.setTemplateName(instForm.getTemplateName());
    bpmProcExtendDefine.setInstForm(form);
  }

  /**
   * 处理意见
   *
   * @param bpmProcExtendDefine
   * @param process
   */
  private void handleFormOpinions(BpmProcExtendDefine bpmProcExtendDefine, com.lc.ibps.bpmn.core.xml.element.Process process) {
    ExtensionElements extensionElements = BpmnXmlUtil.getExtensionElements(process);
    if (extensionElements == null) {
      return;
    }
    FormOpinions formOpinions = BpmnXmlUtil.getFormOpinions(extensionElements);
    if (formOpinions == null || BeanUtils.isEmpty(formOpinions.getFormOpinion())) {
      return;
    }
    // Each FormOpinion becomes a ProcFormOpinion in document order, keeping its name, node id and
    // hide setting.
    List<FormOpinion> list = formOpinions.getFormOpinion();
    List<ProcFormOpinion> formOpinionList = new ArrayList<ProcFormOpinion>();
    for (FormOpinion formOpinion : list) {
      formOpinionList.add(new ProcFormOpinion(formOpinion.getName(),
          formOpinion.getNodeId(),
          formOpinion.getBpmOpinionHide()));
    }
    bpmProcExtendDefine.setFormOpinionList(formOpinionList);
  }

  /**
   * 处理节点变量
   *
   * @param bpmProcExtendDefine
   * @param process
   */
  private void handleNodeVariables(BpmProcExtendDefine bpmProcExtendDefine, com.lc.ibps.bpmn.core.xml.element.Process process) {
    List<JAXBElement<? extends FlowElement>> jaxbElementFlowElements = process.getFlowElement();
    if (BeanUtils.isEmpty(jaxbElementFlowElements)) {
      return;
    }
    // 存放节点中变量
    Map<String, List<IBpmVariableDefine>> nodeVariableMap = new HashMap<String, List<IBpmVariableDefine>>();
    List<IBpmVariableDefine> varList = null;
    JAXBElement<? extends FlowElement> jaxbElement = null;
    FlowElement flowElement = null;
    ExtensionElements extensionElements = null;
    Variables variables = null;
    Iterator<JAXBElement<? extends FlowElement>> iterator = jaxbElementFlowElements.iterator();
    while (iterator.hasNext()) {
      jaxbElement = iterator.next();
      if (null == jaxbElement) {
        continue;
      }
      flowElement = jaxbElement.getValue();
      extensionElements = BpmnXmlUtil.getExtensionElements(flowElement);
      if (extensionElements == null) {
        continue;
      }
      variables = BpmnXmlUtil.getVariables(extensionElements);
      if (variables == null || BeanUtils.isEmpty(variables.getVariable())) {
        continue;
      }
      varList = handleVar(variables.getVariable());
      nodeVariableMap.put(flowElement.getId(), varList);
    }
    bpmProcExtendDefine.setNodeVariableMap(nodeVariableMap);
  }

  /**
   * 设置流程定义节点
   *
   * @param jaxbElementFlowElements
   * @param bpmProcDefine
   */
  private void setBpmProcDefineNodes(IBpmNodeDefine parentNodeDefine, List<JAXBElement<? extends FlowElement>> jaxbElementFlowElements, BpmProcDefine bpmProcDefine) {
    // 节点MAP
    Map<String, FlowElement> nodeMap = BpmnXmlUtil.getFlowElementMap(jaxbElementFlowElements);
    // Each flow element becomes a node define first; sub-process elements recurse from here into
    // their own child defines before any linking happens.
    Map<String, IBpmNodeDefine> nodeDefineMap = getBpmNodeDefineMap(nodeMap, parentNodeDefine, bpmProcDefine);
    // 活动流
    List<SequenceFlow> seqList = BpmnXmlUtil.getSequenceFlowList(jaxbElementFlowElements);
    // Linking looks up both ends of every flow in nodeDefineMap, so the flows and the nodes must
    // come from the same element list.
    setRelateNodeDefine(nodeDefineMap, seqList);
    List<IBpmNodeDefine> nodeDefineList = new ArrayList<IBpmNodeDefine>(nodeDefineMap.values());
    // Unlike setProcDefNodes, no walk from the start event assigns orders before this sort; the
    // comparator works on the nodes as they were built.
    Collections.sort(nodeDefineList, new BpmNodeDefineComparator());
    bpmProcDefine.setBpmNodeDefineList(nodeDefineList);
    BaseNodeDefine node = null;
    // Each top-level node gets a back-reference to this define. Nodes inside sub-processes are not
    // in this list and keep their child define.
    for (IBpmNodeDefine nodeDefine : nodeDefineList) {
      node = (BaseNodeDefine) nodeDefine;
      node.setBpmProcDefine(bpmProcDefine);
    }
  }

  /**
   * 把BPMN的FLOW元素转化为相应的节点实体
   *
   * @param nodeMap
   * @return
   */
  private Map<String, IBpmNodeDefine> getBpmNodeDefineMap(Map<String, FlowElement> nodeMap, IBpmNodeDefine parentNodeDefine, BpmProcDefine bpmProcDefine) {
    // Keys are copied from nodeMap, and setRelateNodeDefine looks nodes up by element id, so
    // linking relies on these keys being the element ids. Null entries and null values are
    // skipped.
    Map<String, IBpmNodeDefine> map = new HashMap<String, IBpmNodeDefine>();
    Set<Map.Entry<String, FlowElement>> set = nodeMap.entrySet();
    Iterator<Map.Entry<String, FlowElement>> it = set.iterator();
    Map.Entry<String, FlowElement> ent = null;
    FlowElement flowEl = null;
    IBpmNodeDefine nodeDefine = null;
    while (it.hasNext()) {
      ent = it.next();
      if (null == ent) {
        continue;
      }
      flowEl = ent.getValue();
      if (null == flowEl) {
        continue;
      }
      nodeDefine = getNodeDefine(parentNodeDefine, flowEl, bpmProcDefine);
      map.put(ent.getKey(), nodeDefine);
    }
    return map;
  }

  /**
   * 把BPMN的FLOW元素转化为相应的节点实体
   *
   * @param flowElement
   * @return
   */
  private BaseNodeDefine getNodeDefine(IBpmNodeDefine parentNodeDefine, FlowElement flowElement, BpmProcDefine bpmProcDefine) {
    // Picks the node class from the XML element's type, with extra setup for multi-instance tasks,
    // scripts, call activities and embedded sub-processes; at the end every node gets its parent,
    // id and name.
    Object o = null;

    if (flowElement instanceof StartEvent) {
      o = new BaseNodeDefine();
      ((BaseNodeDefine) o).setType(NodeType.START);
    } else if (flowElement instanceof EndEvent) {
      o = new BaseNodeDefine();
      ((BaseNodeDefine) o).setType(NodeType.END);
    } else if (flowElement instanceof Gateway) {
      // A gateway of any other kind still gets a GateWayBpmNodeDefine, but with no type set.
      o = new GateWayBpmNodeDefine();
      if (flowElement instanceof ParallelGateway) {
        ((BaseNodeDefine) o).setType(NodeType.PARALLELGATEWAY);
      } else if (flowElement instanceof InclusiveGateway) {
        ((BaseNodeDefine) o).setType(NodeType.INCLUSIVEGATEWAY);
      } else if (flowElement instanceof ExclusiveGateway) {
        ((BaseNodeDefine) o).setType(NodeType.EXCLUSIVEGATEWAY);
      }
    } else if (flowElement instanceof Activity) {
      // multi is "no", "sequence" or "parallel", as worked out by getNodeDefineLoop.
      String multi = getNodeDefineLoop((Activity) flowElement);
      if (flowElement instanceof UserTask) {
        if ("no".equals(multi)) {
          UserTaskNodeDefine userTaskDefine = new UserTaskNodeDefine();
          o = userTaskDefine;
          ((BaseNodeDefine) o).setType(NodeType.USERTASK);
        } else {
          // A multi-instance user task becomes a sign task, which is parallel only for "parallel";
          // a sequential loop gives false.
          SignNodeDefine signNodeDefine = new SignNodeDefine();
          boolean isParallel = "parallel".equals(multi);
          signNodeDefine.setParallel(isParallel);
          o = signNodeDefine;
          ((BaseNodeDefine) o).setType(NodeType.SIGNTASK);
        }
      } else if (flowElement instanceof ServiceTask) {
        // Service, receive and send nodes get no type here; only their classes tell them apart.
        o = new ServiceNodeDefine();
      } else if (flowElement instanceof ScriptTask) {
        ScriptTask scriptTask = (ScriptTask) flowElement;
        Script script0 = scriptTask.getScript();
        // Content pieces are joined with newlines and the trailing newline is cut, so pieces "a"
        // and "b" give "a\nb\n" and then "a\nb". An empty script leaves "".
        StringBuilder script = new StringBuilder();
        if (BeanUtils.isNotEmpty(script0)) {
          List<Object> scriptContents = script0.getContent();
          for (Object scriptContent : scriptContents) {
            script.append(scriptContent).append("\n");
          }
          if (script.length() > 0) {
            script.setLength(script.length() - 1);
          }
        }
        ScriptNodeDefine scriptNodeDefine = new ScriptNodeDefine();
        scriptNodeDefine.setScript(script.toString());
        o = scriptNodeDefine;
      } else if (flowElement instanceof ReceiveTask) {
        o = new ReceiveNodeDefine();
      } else if (flowElement instanceof SendTask) {
        o = new SendNodeDefine();
      } else if (flowElement instanceof CallActivity) {
        CallActivityNodeDefine callNodeDefine = new CallActivityNodeDefine();
        CallActivity call = (CallActivity) flowElement;
        // The called element is stored as the flow key of the process to call, and multi-instance
        // settings are applied through setMulti.
        String flowKey = call.getCalledElement();
        callNodeDefine.setType(NodeType.CALLACTIVITY);
        callNodeDefine.setFlowKey(flowKey);
        setMulti(callNodeDefine, multi);
        o = callNodeDefine;
      } else if (flowElement instanceof SubProcess) {
        SubProcNodeDefine subProcDefine = new SubProcNodeDefine();
        setMulti(subProcDefine, multi);
        // Id, name, parent and owning define are set before the recursion so that the node is
        // already filled in when handSubProcess passes it as parent to the nested nodes. The end
        // of the method sets the same values again.
        o = subProcDefine;
        ((BaseNodeDefine) o).setNodeId(flowElement.getId());
        ((BaseNodeDefine) o).setName(flowElement.getName());
        ((BaseNodeDefine) o).setParentBpmNodeDefine(parentNodeDefine);
        subProcDefine.setBpmProcDefine(bpmProcDefine);
        SubProcess subProcess = (SubProcess) flowElement;
        handSubProcess((BaseNodeDefine) o, subProcess, bpmProcDefine);
      }
    }
    ((BaseNodeDefine) o).setParentBpmNodeDefine(parentNodeDefine);
    ((BaseNodeDefine) o).setNodeId(flowElement.getId());
    ((BaseNodeDefine) o).setName(flowElement.getName());
    return (BaseNodeDefine) o;
  }

  /**
   * 处理嵌套子流程
   *
   * @param nodeDefine
   * @param subProcess
   */
  private void handSubProcess(BaseNodeDefine nodeDefine, SubProcess subProcess, BpmProcDefine parentProcDefine) {
    // The child define uses the sub-process element's id as both its id and its key, and points
    // back to the outer define as its parent.
    BpmProcDefine bpmProcDefine = new BpmProcDefine();
    bpmProcDefine.setProcDefineId(subProcess.getId());
    bpmProcDefine.setProcDefineName(subProcess.getName());
    bpmProcDefine.setProcDefineKey(subProcess.getId());
    bpmProcDefine.setParentBpmProcDefine(parentProcDefine);
    SubProcNodeDefine subNodeDefine = (SubProcNodeDefine) nodeDefine;
    // The sub-process node belongs to the outer define, while the nested nodes live in the child
    // define set next.
    subNodeDefine.setBpmProcDefine(parentProcDefine);
    subNodeDefine.setBpmChildProcDefine(bpmProcDefine);
    List<JAXBElement<? extends FlowElement>> list = subProcess.getFlowElement();
    // The nested nodes take this sub-process node as their parent.
    setProcDefNodes(nodeDefine, list, bpmProcDefine);
  }

  /**
   * 设置子流程流程节点
   *
   * @param parentNodeDefine
   * @param jaxbElementFlowElements
   * @param bpmProcDefine
   */
  private void setProcDefNodes(IBpmNodeDefine parentNodeDefine, List<JAXBElement<? extends FlowElement>> jaxbElementFlowElements, BpmProcDefine bpmProcDefine) {
    // 节点MAP
    Map<String, FlowElement> nodeMap = BpmnXmlUtil.getFlowElementMap(jaxbElementFlowElements);
    Map<String, IBpmNodeDefine> nodeDefMap = getBpmNodeDefineMap(nodeMap, parentNodeDefine, bpmProcDefine);
    // 活动流
    List<SequenceFlow> seqList = BpmnXmlUtil.getSequenceFlowList(jaxbElementFlowElements);
    setRelateNodeDefine(nodeDefMap, seqList);
    List<IBpmNodeDefine> nodeDefineList = new ArrayList<IBpmNodeDefine>(nodeDefMap.values());
    // The list is set before sort because sort reads it back from the define.
    bpmProcDefine.setBpmNodeDefineList(nodeDefineList);
    sort(bpmProcDefine);
    BaseNodeDefine node = null;
    for (IBpmNodeDefine nodeDefine : nodeDefineList) {
      node = (BaseNodeDefine) nodeDefine;
      node.setBpmProcDefine(bpmProcDefine);
    }
  }

  /**
   * 对流程节点定义进行排序
   *
   * @param bpmProcDefine
   */
  private void sort(BpmProcDefine bpmProcDefine) {
    List<IBpmNodeDefine> orderNodeDefineList = bpmProcDefine.getBpmNodeDefineList();
    // 设置顺序
    int order = 0;
    // getStartEvent() is dereferenced directly, so every embedded sub-process must have a start
    // event.
    IBpmNodeDefine startNode = bpmProcDefine.getStartEvent();
    startNode.setOrder(order);
    // Orders follow a depth-first walk, not the shortest distance. With start→A→B and start→B, A
    // gets 1, B gets 2 through A, and then B is skipped when reached from start.
    setOrder(order + 1, startNode);
    Collections.sort(orderNodeDefineList, new BpmNodeDefineComparator());
    bpmProcDefine.setBpmNodeDefineList(orderNodeDefineList);
  }

  private void setOrder(int order, IBpmNodeDefine preNode) {
    List<IBpmNodeDefine> nodeDefineList = preNode.getOutgoingNodeList();
    if (BeanUtils.isEmpty(nodeDefineList)) {
      return;
    }
    for (IBpmNodeDefine nodeDefine : nodeDefineList) {
      // Skipping nodes that already have an order stops endless recursion on loops. The start node
      // holds 0, so a flow back to it gives it one new order, and after that it is skipped too.
      if (nodeDefine.getOrder() > 0) {
        continue;
      }
      nodeDefine.setOrder(order);
      setOrder(order + 1, nodeDefine);
    }
  }

  private void setMulti(IMultiInstanceDefine nodeDefine, String multi) {
    // "no" turns multi-instance off; otherwise it is on, and parallel only for "parallel", so
    // "sequence" gives false.
    if ("no".equals(multi)) {
      nodeDefine.setSupportMuliInstance(false);
    } else {
      nodeDefine.setSupportMuliInstance(true);
      boolean isParallel = "parallel".equals(multi);
      nodeDefine.setParallel(isParallel);
    }
  }

  private String getNodeDefineLoop(Activity flowElement) {
    JAXBElement<? extends LoopCharacteristics> jaxbloop = flowElement.getLoopCharacteristics();
    if (jaxbloop == null) {
      return "no";
    } else {
      // The cast requires a multi-instance loop; an isSequential flag of true gives "sequence" and
      // false gives "parallel".
      MultiInstanceLoopCharacteristics loop = (MultiInstanceLoopCharacteristics) jaxbloop.getValue();
      return loop.isIsSequential() ? "sequence" : "parallel";
    }
  }

  /**
   * 设置节点流
   *
   * @param nodeDefineMap
   * @param seqList
   */
  private void setRelateNodeDefine(Map<String, IBpmNodeDefine> nodeDefineMap, List<SequenceFlow> seqList) {
    IBpmNodeDefine sourceDefine = null;
    IBpmNodeDefine targetDefine = null;
    ExtensionElements extensionElements = null;
    for (SequenceFlow seq : seqList) {
      if (seq == null) {
        continue;
      }
      // Both ends of every flow must be in nodeDefineMap; a flow whose end is in another container
      // finds no node, and the dereference below fails.
      FlowElement source = (FlowElement) seq.getSourceRef();
      FlowElement target = (FlowElement) seq.getTargetRef();

      sourceDefine = nodeDefineMap.get(source.getId());
      targetDefine = nodeDefineMap.get(target.getId());
      // Links are recorded in both directions, so each node knows its incoming and its outgoing
      // neighbours.
      sourceDefine.addOutgoingNode(targetDefine);
      targetDefine.addIncomeNode(sourceDefine);

      Expression conditionRuleData = seq.getConditionRuleData();
      Map<QName, String> otherAttrs = seq.getOtherAttributes();
      // The attribute is looked up by the unqualified name "ruleType".
      String ruleType = otherAttrs.get(new QName("ruleType"));
      // 记录条件
      if (StringUtil.isNotBlank(ruleType) && ConditionBranchType.RULE.getKey().equals(ruleType)) {
        Map<String, Object> map = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        if (BeanUtils.isNotEmpty(conditionRuleData)) {
          List<?> rule = conditionRuleData.getContent();
          for (Object str : rule) {
            if (null == str) {
              continue;
            }
            builder.append(str);
          }
          // "type" and "rules" are added only when rule data exists, and "value" only when an
          // expression exists; an empty map is still serialized and added.
          map.put("type", ruleType);
          map.put("rules", builder.toString());
          // The builder is cleared so the expression text below is not appended to the rule text.
          builder.setLength(0);
        }
        Expression conditionExpression = seq.getConditionExpression();
        if (conditionExpression != null) {
          String condition = "";
          List<?> list = conditionExpression.getContent();
          for (Object str : list) {
            if (null == str) {
              continue;
            }
            builder.append(str);
          }
          condition = builder.toString();
          // The ${ } wrapper is stripped, so "${amount > 100}" is stored as "amount > 100".
          condition = StringUtil.trimPrefix(condition, "${");
          condition = StringUtil.trimSuffix(condition, "}");
          map.put("value", condition);
          builder.setLength(0);
        }

        sourceDefine.addCondition(targetDefine.getNodeId(), JacksonUtil.toJsonString(map));
      } else {
        // A plain flow without a condition expression adds no condition; the source and target
        // stay linked through the step above.
        Expression conditionExpression = seq.getConditionExpression();
        if (conditionExpression != null) {
          StringBuilder builder = new StringBuilder();
          String condition = "";
          List<?> list = conditionExpression.getContent();
          for (Object str : list) {
            if (null == str) {
              continue;
            }
            builder.append(str);
          }
          condition = builder.toString();
          condition = StringUtil.trimPrefix(condition, "${");
          condition = StringUtil.trimSuffix(condition, "}");
          extensionElements = seq.getExtensionElements();
          if (extensionElements != null && BeanUtils.isNotEmpty(extensionElements.getAny())) {
            List<Object> conditionDisplays = extensionElements.getAny();
            // Only the first extension entry is used, cast to the Xerces ElementNSImpl, and its
            // toString() is passed as the display form of the condition.
            ElementNSImpl elm = (ElementNSImpl) conditionDisplays.get(0);
            sourceDefine.addCondition(targetDefine.getNodeId(), condition, elm.toString());
          } else {
            sourceDefine.addCondition(targetDefine.getNodeId(), condition);
          }
        }
      }
    }
  }

  /**
   * 设置节点任务处理
   *
   * @param bpmNodeDefineList
   * @param innerSubProcessId
   */
  private void handleNodeSetting(List<IBpmNodeDefine> bpmNodeDefineList, String innerSubProcessId) {
    IBpmNodeDefine nodeDefine = null;
    // Null entries are skipped, and each node is handled before the nodes of its own sub-process.
    for (IBpmNodeDefine tempDefine : bpmNodeDefineList) {
      nodeDefine = tempDefine;
      if (null == nodeDefine) {
        continue;
      }
      handleNode((BaseNodeDefine) nodeDefine, innerSubProcessId);
      if (!(nodeDefine instanceof SubProcNodeDefine)) {
        continue;
      }
      SubProcNodeDefine subProcNodeDefine = (SubProcNodeDefine) nodeDefine;
      IBpmProcDefine<?> proc = subProcNodeDefine.getBpmChildProcDefine();
      if (proc == null) {
        continue;
      }
      List<IBpmNodeDefine> templist = proc.getBpmNodeDefineList();
      // The sub-process node's id tells handleNode to look among that sub-process's nested XML
      // elements.
      handleNodeSetting(templist, subProcNodeDefine.getNodeId());
    }
  }

  /**
   * 按节点解析配置
   *
   * @param nodeDefine
   * @param innerSubProcessId
   */
  private void handleNode(BaseNodeDefine nodeDefine, String innerSubProcessId) {
    String nodeId = nodeDefine.getNodeId();
    // The root define's extend define holds the parsed Definitions, from which each node's XML
    // element is found again.
    IBpmProcDefine<IBpmProcExtendDefine> procDefine = nodeDefine.getRootProcDefine();
    BpmProcExtendDefine bpmProcExtendDefine = (BpmProcExtendDefine) procDefine.getBpmProcExtendDefine();
    Definitions definition = bpmProcExtendDefine.getDefinitions();
    com.lc.ibps.bpmn.core.xml.element.Process process = BpmnXmlUtil.getProcess(definition);
    if (process == null) {
      return;
    }
    List<JAXBElement<? extends FlowElement>> jaxbElementFlowElements = process.getFlowElement();
    if (BeanUtils.isEmpty(jaxbElementFlowElements)) {
      return;
    }
    JAXBElement<? extends FlowElement> jaxbElement = null;
    FlowElement flowElement = null;
    // If no sub-process with that id is found, the search falls back to the top-level element
    // list.
    if (StringUtil.isNotEmpty(innerSubProcessId)) {
      List<JAXBElement<? extends FlowElement>> subFlowElements = findSubProcessFlowElements(jaxbElementFlowElements, innerSubProcessId);
      if (subFlowElements != null) {
        jaxbElementFlowElements = subFlowElements;
      }
    }
    ExtensionElements extensionElements = null;
    int size = jaxbElementFlowElements.size();
    for (int i = 0; i < size; i++) {
      jaxbElement = jaxbElementFlowElements.get(i);
      if (null == jaxbElement) {
        continue;
      }
      flowElement = jaxbElement.getValue();
      if (null == flowElement) {
        continue;
      }
      // Elements without extension elements are skipped, so their nodes never get a handler call.
      extensionElements = BpmnXmlUtil.getExtensionElements(flowElement);
      if (extensionElements == null) {
        continue;
      }
      String bpmnNodeId = flowElement.getId();
      // Ids are compared ignoring case. The loop breaks only after a handler ran, so a null
      // handler lets the search go on to any later element with a matching id.
      if (bpmnNodeId.equalsIgnoreCase(nodeId)) {
        INodeHandler nodeHanler = NodeHandlerFactory.createHandler(nodeDefine);
        if (nodeHanler != null) {
          nodeHanler.handleNode(nodeDefine, flowElement);
          break;
        }
      }
    }
  }

  /**
   * Depth-first search that returns the nested flow elements of the first sub-process whose id
   * matches, ignoring case, at any depth; it returns null for an empty list or when nothing
   * matches.
   */
  private List<JAXBElement<? extends FlowElement>> findSubProcessFlowElements(List<JAXBElement<? extends FlowElement>> elements, String subProcessId) {
    if (BeanUtils.isEmpty(elements)) {
      return null;
    }
    for (JAXBElement<? extends FlowElement> element : elements) {
      if (null == element || !(element.getValue() instanceof SubProcess)) {
        continue;
      }
      SubProcess subProcess = (SubProcess) element.getValue();
      if (subProcessId.equalsIgnoreCase(subProcess.getId())) {
        return subProcess.getFlowElement();
      }
      // A sub-process that does not match is searched inside before moving on to its siblings.
      List<JAXBElement<? extends FlowElement>> found = findSubProcessFlowElements(subProcess.getFlowElement(), subProcessId);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
