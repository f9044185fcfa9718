/*
 * Copies the extension settings of a BPMN flow element into a BaseNodeDefine, turning XML binding
 * objects into node-model objects. handleBaseNode runs six private handlers in sequence: plugins,
 * form, scripts, form init, node attributes and buttons. Each handler reads one section through
 * BpmnXmlUtil and returns early when that section is absent, so the node keeps whatever that field
 * held before. handleSubForm is public and is called on its own, not from handleBaseNode.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringConverter;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.model.define.FieldInitSetting;
import com.lc.ibps.bpmn.api.model.define.FormInitItem;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.context.IPluginContext;
import com.lc.ibps.bpmn.api.plugin.context.ITaskAopPluginContext;
import com.lc.ibps.bpmn.api.plugin.def.ITaskAopPluginDefine;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.core.xml.element.FlowElement;
import com.lc.ibps.bpmn.core.xml.element.bpm.Attribute;
import com.lc.ibps.bpmn.core.xml.element.bpm.Attributes;
import com.lc.ibps.bpmn.core.xml.element.bpm.Buttons;
import com.lc.ibps.bpmn.core.xml.element.bpm.ExtForm;
import com.lc.ibps.bpmn.core.xml.element.bpm.FieldSetting;
import com.lc.ibps.bpmn.core.xml.element.bpm.Form;
import com.lc.ibps.bpmn.core.xml.element.bpm.FormInitSetting;
import com.lc.ibps.bpmn.core.xml.element.bpm.InitItem;
import com.lc.ibps.bpmn.core.xml.element.bpm.Plugins;
import com.lc.ibps.bpmn.core.xml.element.bpm.SubProcessForm;
import com.lc.ibps.bpmn.core.xml.element.bpm.UserScript;
import com.lc.ibps.bpmn.core.xml.element.bpm.UserScripts;
import com.lc.ibps.bpmn.model.form.DefaultForm;
import com.lc.ibps.bpmn.plugin.core.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.plugin.core.context.AbstractTaskAopPluginContext;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * 插件上下文工具类
 */
public class PluginContextUtil {
	protected static Logger LOGGER = LoggerFactory.getLogger(PluginContextUtil.class);
	/**
	 * 解析流程节点定义
	 * 
	 * @param baseNodeDefine
	 * @param flowElement
	 */
	public static void handleBaseNode(BaseNodeDefine baseNodeDefine, FlowElement flowElement) {
		// The handlers write separate parts of the node definition; a missing XML section leaves
		// only its own part untouched.
		handlePlugin(baseNodeDefine, flowElement);
		handleForm(baseNodeDefine, flowElement);
		handleScript(baseNodeDefine, flowElement);
		handleFormInit(baseNodeDefine, flowElement);
		handleNodeProperties(baseNodeDefine, flowElement);
		handleButton(baseNodeDefine, flowElement);
	}

	/**
	 * 处理按钮
	 * 
	 * @param baseNodeDefine
	 * @param flowElement
	 */
	private static void handleButton(BaseNodeDefine baseNodeDefine, FlowElement flowElement) {
		// The list is built before the checks, but setButtons runs only when at least one XML
		// button exists, so an absent or empty section never clears earlier buttons.
		List<Button> btnList=new ArrayList<Button>();
		//获取流程按钮列表
		Buttons buttons = BpmnXmlUtil.getButtons(flowElement);
		if (buttons == null) {
			return;
		}
		List<com.lc.ibps.bpmn.core.xml.element.bpm.Button> list = buttons.getButton();
		if (BeanUtils.isEmpty(list)) {
			return;
		}
		for(com.lc.ibps.bpmn.core.xml.element.bpm.Button xmlButton:list){
			// Each XML button maps field by field onto the model Button, so the argument order
			// must match the Button constructor's parameter order.
			Button btn=new Button(xmlButton.getName(),xmlButton.getAlias(),xmlButton.getCode(),
					xmlButton.getBeforeScript(),xmlButton.getAfterScript(),xmlButton.getCustomPrompt(),
					xmlButton.getPromptMessage(),xmlButton.getApproveMode(),xmlButton.getEnableOperationTimes(),
					xmlButton.getOperationTimes(),xmlButton.getBackHandMode(),xmlButton.getOpinionRequired(),
					xmlButton.getAttrs());
			btnList.add(btn);
		}

		baseNodeDefine.setButtons(btnList);
	}

	/**
	 * 解析配置参数信息
	 * 
	 * @param baseNodeDefine
	 * @param flowElement
	 */
	private static void handleNodeProperties(BaseNodeDefine baseNodeDefine, FlowElement flowElement) {
		Attributes attributes = BpmnXmlUtil.getAttributes(flowElement);
		if (attributes == null) {
			return;
		}
		List<Attribute> items = attributes.getAttribute();
		if (BeanUtils.isEmpty(items)) {
			return;
		}
		// Node attributes are stored as a single NodeAttributes bean tagged with this node's id.
		NodeAttributes properties = new NodeAttributes();
		properties.setNodeId(baseNodeDefine.getNodeId());
		Attribute attribute = null;
		for (int i = 0, length = items.size(); i < length; i++) {
			attribute = items.get(i);
			// Each XML attribute name is used as a property name on NodeAttributes, so an
			// attribute named x with value y sets property x to y by reflection.
			BeanUtils.setProperty(properties, attribute.getName(), attribute.getValue());
		}

		// Added once per call with every attribute applied, rather than replacing a list.
		baseNodeDefine.addNodeProperties(properties);
	}

	/**
	 * 解析表单初始化
	 * 
	 * @param baseNodeDefine
	 * @param flowElement
	 */
	private static void handleFormInit(BaseNodeDefine baseNodeDefine, FlowElement flowElement) {
		// 只有开始节点、用户任务节点和会签节点才需要进行解析
		NodeType type = baseNodeDefine.getType();
		// Form init settings apply only to start, user task and sign task nodes; any other node
		// type returns here.
		if (!type.equals(NodeType.START) && !type.equals(NodeType.USERTASK) && !type.equals(NodeType.SIGNTASK)) {
			return;
		}

		FormInitSetting formInitSetting = BpmnXmlUtil.getFormInitSetting(flowElement);
		if (formInitSetting == null) {
			return;
		}
		List<InitItem> initItems = formInitSetting.getInitItem();
		if (BeanUtils.isEmpty(initItems)) {
			return;
		}

		// One FormInitItem is added per XML init item, each carrying this node's id and that
		// item's parent definition key.
		for (InitItem item : initItems) {
			FormInitItem initItem = new FormInitItem();
			initItem.setNodeId(baseNodeDefine.getNodeId());
			initItem.setParentDefKey(item.getParentDefKey());

			// 显示字段设置
			InitItem.PrevSetting prev = item.getPrevSetting();
			// Without a prev setting the item's show-field settings stay unset rather than
			// becoming an empty list.
			if (prev != null) {
				List<FieldSetting> fieldInitSettings = prev.getFieldSetting();
				List<FieldInitSetting> showSettings = convertFieldSetting(fieldInitSettings);
				initItem.setShowFieldsSetting(showSettings);
			}

			// 保存字段的设置
			InitItem.SaveSetting save = item.getSaveSetting();
			// The save setting is handled separately, so an item may carry show settings, save
			// settings, both or neither.
			if (save != null) {
				List<FieldSetting> saveInitSettings = save.getFieldSetting();
				List<FieldInitSetting> saveSettings = convertFieldSetting(saveInitSettings);
				initItem.setSaveFieldsSetting(saveSettings);
			}

			baseNodeDefine.addFormInitItem(initItem);
		}
	}

	/**
	 * 转换字段设置
	 * 
	 * @param list
	 * @return
	 */
	private static List<FieldInitSetting> convertFieldSetting(List<FieldSetting> list) {

		// An empty input list yields an empty result list.
		List<FieldInitSetting> rtnlist = new ArrayList<FieldInitSetting>();
		for (FieldSetting fieldSetting : list) {
			FieldInitSetting initSetting = new FieldInitSetting();
			initSetting.setBoDefCode(fieldSetting.getBoDefCode());
			initSetting.setFieldName(fieldSetting.getFieldName());
			initSetting.setFieldDesc(fieldSetting.getFieldDesc());
			// The XML source type enum is stored as its value() form, not as the enum itself.
			initSetting.setSourceType(fieldSetting.getSourceType().value());
			initSetting.setSetting(fieldSetting.getSetting());
			rtnlist.add(initSetting);
		}
		return rtnlist;
	}

	/**
	 * 解析脚本
	 * 
	 * @param baseNodeDefine
	 * @param flowElement
	 */
	private static void handleScript(BaseNodeDefine baseNodeDefine, FlowElement flowElement) {
		// Scripts with no type are skipped; the rest are added to the node under the ScriptType
		// that fromKey resolves from the XML type's value.
		UserScripts scripts = BpmnXmlUtil.getUserScripts(flowElement);
		if (scripts == null) {
			return;
		}
		List<UserScript> list = scripts.getUserScript();
		for (UserScript script : list) {
			if (BeanUtils.isEmpty(script.getUserScriptType())) {
				continue;
			}
			// Two scripts of the same type each reach addScript; how a repeat is handled is up to
			// BaseNodeDefine.
			ScriptType scriptType = ScriptType.fromKey(script.getUserScriptType().value());
			baseNodeDefine.addScript(scriptType, script.getContent());
		}
	}

	/**
	 * 获取子流程中对于父流程的表单配置信息
	 * 
	 * @param baseNodeDefine
	 * @param flowElement
	 */
	public static void handleSubForm(BaseNodeDefine baseNodeDefine, FlowElement flowElement) {
		// Reads the forms a subprocess node defines for its parent flows; each one records the
		// parent flow key it applies to.
		SubProcessForm subForm = BpmnXmlUtil.getSubProcessForm(flowElement);
		if (subForm == null) {
			return;
		}
		List<ExtForm> list = subForm.getForm();
		if (BeanUtils.isEmpty(list)) {
			return;
		}
		List<IForm> formList = new ArrayList<IForm>();
		// Each ExtForm is read through the Form type, using the same name, edit URL and form value
		// fields as handleForm.
		for (Form form : list) {
			IForm frm = new DefaultForm();
			frm.setName(form.getName());
			frm.setEditUrl(form.getEditUrl());
			frm.setFormValue(form.getFormValue());
			// Here the type is read without a null check, unlike in handleForm.
			FormCategory formCategory = FormCategory.get(form.getType().value());

			frm.setType(formCategory);
			frm.setParentFlowKey(form.getParentFlowKey());

			formList.add(frm);
		}
		// The whole sub-process form list is replaced, not merged.
		baseNodeDefine.setSubProcFormList(formList);
	}

	/**
	 * 流程上表单信息
	 * 
	 * @param baseNodeDefine
	 * @param flowElement
	 */
	private static void handleForm(BaseNodeDefine baseNodeDefine, FlowElement flowElement) {
		// The node's single form carries both desktop fields and mobile fields.
		Form form = BpmnXmlUtil.getForm(flowElement);
		if (form == null) {
			return;
		}
		IForm frm = new DefaultForm();
		frm.setName(form.getName());
		frm.setEditUrl(form.getEditUrl());
		frm.setFormValue(form.getFormValue());
		FormCategory formCategory = null;
		// A form without a type gets a null FormCategory instead of a default.
		if (form.getType() != null) {
			formCategory = FormCategory.get(form.getType().value());
		}

		frm.setType(formCategory);
		frm.setMobileName(form.getMobileName());
		frm.setMobileValue(form.getMobileValue());
		// The form's version string is converted to an Integer and stored as the mobile version.
		frm.setMobileVersion(StringConverter.toInteger(form.getVersion()));
		frm.setMobileUrl(form.getMobileUrl());
		frm.setTemplateId(form.getTemplateId());
		frm.setTemplateName(form.getTemplateName());
		baseNodeDefine.setForm(frm);
	}

	/**
	 * 分析节点插件配置信息
	 * 
	 * @param baseNodeDefine
	 * @param flowElement
	 */
	private static void handlePlugin(BaseNodeDefine baseNodeDefine, FlowElement flowElement) {
		List<IBpmPluginContext> list = new ArrayList<IBpmPluginContext>();
		List<ITaskAopPluginContext> taskAopPluginContexts = new ArrayList<ITaskAopPluginContext>();
		// Without a plugins section neither plugin list is set, so both keep their earlier values.
		Plugins extPlugins = BpmnXmlUtil.getPlugins(flowElement);
		if (extPlugins == null) {
			return;
		}
		List<Object> pluginList = extPlugins.getAny();
		for (Object obj : pluginList) {
			// Child nodes that are not DOM elements (such as text) are ignored.
			if (!(obj instanceof Element)) {
				continue;
			}
			Element el = (Element) obj;
			// The bean id is the element's local name plus "PluginContext"; an element named abc
			// resolves the bean abcPluginContext.
			String pluginContextBeanId = StringUtil.build(el.getLocalName(), "PluginContext");
			IPluginContext pluginContext = AppUtil.getBean(pluginContextBeanId);
			// Elements with no matching bean are silently skipped.
			if (pluginContext == null) {
				continue;
			}
			// Task AOP contexts are parsed into an ITaskAopPluginDefine, which is stored on the
			// context object itself, and they go into their own list instead of the general plugin
			// list.
			if (pluginContext instanceof ITaskAopPluginContext) {
				ITaskAopPluginDefine taskAopPluginDef = (ITaskAopPluginDefine) pluginContext.parse(el);
				((AbstractTaskAopPluginContext) pluginContext).setTaskAopPluginDef(taskAopPluginDef);
				taskAopPluginContexts.add((ITaskAopPluginContext) pluginContext);
				continue;
			}
			// Any other context is parsed into an IBpmPluginDefine, which is likewise stored on
			// the context object obtained from AppUtil.
			IBpmPluginDefine bpmPluginDef = pluginContext.parse(el);

			((AbstractBpmPluginContext) pluginContext).setBpmPluginDefine(bpmPluginDef);

			list.add((IBpmPluginContext) pluginContext);
		}

		// Both lists are set even when empty, as long as a plugins section was present.
		baseNodeDefine.setBpmPluginContextList(list);
		baseNodeDefine.setTaskAopPluginContextList(taskAopPluginContexts);
	}
}
