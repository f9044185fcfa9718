/*
 * Writes a process definition's settings into its BPMN XML string, one aspect at a time. The
 * global section and then each node are applied by passing the XML through a chain of handler
 * beans. Each handler is looked up by class through AppUtil.getBean, takes the current XML, a node
 * id and one setting, and returns new XML that the next step receives. buildNodeXml picks a chain
 * for each node by its type. User and sign tasks first gather plugin contexts in a list and then
 * write them all in one plugin step. No state is kept between calls; everything flows through the
 * returned string.
 */
package com.lc.ibps.bpmn.helper;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.BpmFormInit;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.define.UserScript;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.IJumpRule;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.service.BpmDefConditionService;
import com.lc.ibps.bpmn.core.engine.def.handler.AttributesBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.BoBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.ButtonsBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.FormBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.FormInitBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.FormOpinionsBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.GlobalFormBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.InstFormBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.MessageTaskBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.PluginBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.PrivilegeBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.ScriptTaskBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.ServiceTaskBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.SignRulesBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.SubProcFormBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.TransRulesBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.UserScriptBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.VariablesBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.model.setting.BpmDefineGlobal;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;
import com.lc.ibps.bpmn.model.setting.BpmDefineSetting;
import com.lc.ibps.bpmn.plugin.execution.procnotify.context.ProcNotifyPluginContext;
import com.lc.ibps.bpmn.plugin.task.userassign.context.UserAssignPluginContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All members are static and every builder returns the rewritten XML, so callers must keep the
 * return value; discarding it drops that step's changes because Java strings are immutable.
 */
public class BpmDefineXmlBuilder {
	/**
	 * Uses the global setting's own id as the node id passed to every handler, so the global
	 * settings land wherever the handlers locate that id in the XML.
	 */
	public static String buildGlobalXml(BpmDefineSetting bpmDefineSetting, String bpmnXml) {
		BpmDefineGlobal global = bpmDefineSetting.getGlobal();
		return buildGlobalXml(global.getId(), bpmnXml, global);
	}

	/**
	 * With no nodes the input XML is returned untouched. Otherwise the XML is threaded through the
	 * nodes in list order: with nodes A then B, B's handlers receive XML that already holds A's
	 * settings.
	 */
	public static String buildNodeXml(BpmDefineSetting bpmDefineSetting, String bpmnXml) {
		List<BpmDefineNode> nodes = bpmDefineSetting.getNodes();
        if (BeanUtils.isEmpty(nodes)) {
        	return bpmnXml;
        }

        for (BpmDefineNode bpmDefineNode : nodes) {
        	String nodeType = bpmDefineNode.getNodeType();
		    String nodeId = bpmDefineNode.getId();
		    // The node's type string is mapped to a NodeType constant; types without a case here
		    // fall to default and leave the XML as it is.
		    switch (NodeType.get(nodeType)) {
	        case START:
				bpmnXml = buildStartNodeXml(nodeId, bpmnXml, bpmDefineNode);
				break;
			case END:
				bpmnXml = buildEndNodeXml(nodeId, bpmnXml, bpmDefineNode);
				break;
			case USERTASK:
				bpmnXml = buildUserTaskXml(nodeId, bpmnXml, bpmDefineNode);
				break;
			case SIGNTASK:
				bpmnXml = buildSignTaskXml(nodeId, bpmnXml, bpmDefineNode);
				break;
			case EXCLUSIVEGATEWAY:
				bpmnXml = buildExclusiveGatewayXml(nodeId, bpmnXml, bpmDefineNode);
				break;
			case INCLUSIVEGATEWAY:
				bpmnXml = buildInclusiveGatewayXml(nodeId, bpmnXml, bpmDefineNode);
				break;
			case PARALLELGATEWAY:
				bpmnXml = buildParallelGatewayXml(nodeId, bpmnXml, bpmDefineNode);
				break;
			case SERVICETASK:
				bpmnXml = buildServiceTaskXml(nodeId, bpmnXml, bpmDefineNode);
				break;
			case SCRIPTTASK:
				bpmnXml = buildScriptTaskXml(nodeId, bpmnXml, bpmDefineNode);
				break;
			case RECEIVETASK:
				bpmnXml = buildReceiveTask(nodeId, bpmnXml, bpmDefineNode);
				break;
			case SENDTASK:
				bpmnXml = buildSendTask(nodeId, bpmnXml, bpmDefineNode);
				break;
			case CALLACTIVITY:
				buildCallActivity(nodeId, bpmnXml, bpmDefineNode);
				break;
			default:
				break;
		}
		}
		return bpmnXml;
	}

	private static String buildCallActivity(String nodeId, String bpmnXml,
			BpmDefineNode bpmDefineNode) {
		return bpmnXml;
	}

	/**
	 * Receive tasks pass only the node's plugin JSON to the message-task handler, the same handler
	 * and input that send tasks use.
	 */
	private static String buildReceiveTask(String nodeId, String bpmnXml,
			BpmDefineNode bpmDefineNode) {
		MessageTaskBpmnNodeXmlHandler xmlHandler = AppUtil.getBean(MessageTaskBpmnNodeXmlHandler.class);
		bpmnXml = xmlHandler.genNewXmlByBpmnXml(bpmnXml, nodeId, bpmDefineNode.getPluginJson());
		return bpmnXml;
	}

	/**
	 * Identical to the receive-task path: the message-task handler gets the node's plugin JSON for
	 * this node id.
	 */
	private static String buildSendTask(String nodeId, String bpmnXml,
			BpmDefineNode bpmDefineNode) {
		MessageTaskBpmnNodeXmlHandler xmlHandler = AppUtil.getBean(MessageTaskBpmnNodeXmlHandler.class);
		bpmnXml = xmlHandler.genNewXmlByBpmnXml(bpmnXml, nodeId, bpmDefineNode.getPluginJson());
		return bpmnXml;
	}

	/**
	 * Script tasks carry their whole configuration in the node's plugin JSON, which the
	 * script-task handler writes under this node id.
	 */
	private static String buildScriptTaskXml(String nodeId, String bpmnXml,
			BpmDefineNode bpmDefineNode) {
		ScriptTaskBpmnNodeXmlHandler xmlHandler = AppUtil.getBean(ScriptTaskBpmnNodeXmlHandler.class);
		bpmnXml = xmlHandler.genNewXmlByBpmnXml(bpmnXml, nodeId, bpmDefineNode.getPluginJson());
		return bpmnXml;
	}

	/**
	 * Service tasks are configured the same way as script tasks, but through the service-task
	 * handler.
	 */
	private static String buildServiceTaskXml(String nodeId, String bpmnXml,
			BpmDefineNode bpmDefineNode) {
		ServiceTaskBpmnNodeXmlHandler xmlHandler = AppUtil.getBean(ServiceTaskBpmnNodeXmlHandler.class);
		bpmnXml = xmlHandler.genNewXmlByBpmnXml(bpmnXml, nodeId, bpmDefineNode.getPluginJson());
		return bpmnXml;
	}

	/**
	 * Inclusive gateways write their outgoing conditions first and then their attributes, so the
	 * attribute handler sees XML that already contains the condition changes.
	 */
	private static String buildInclusiveGatewayXml(String nodeId,
			String bpmnXml, BpmDefineNode bpmDefineNode) {
		Map<String, Object> conditionMap = bpmDefineNode.getConditions();
		bpmnXml = buildConditionXml(nodeId, bpmnXml, conditionMap);


		List<Attribute> attributes = bpmDefineNode.getAttributes();
		bpmnXml = buildAttrXml(nodeId, bpmnXml, attributes);

		return bpmnXml;
	}

	/**
	 * Parallel gateways get only attributes; no conditions are written for them.
	 */
	private static String buildParallelGatewayXml(String nodeId,
			String bpmnXml, BpmDefineNode bpmDefineNode) {

		List<Attribute> attributes = bpmDefineNode.getAttributes();
		bpmnXml = buildAttrXml(nodeId, bpmnXml, attributes);

		return bpmnXml;
	}

	/**
	 * Exclusive gateways get only their conditions; unlike inclusive gateways, no attributes are
	 * written.
	 */
	private static String buildExclusiveGatewayXml(String nodeId,
			String bpmnXml, BpmDefineNode bpmDefineNode) {
		Map<String, Object> conditionMap = bpmDefineNode.getConditions();
		bpmnXml = buildConditionXml(nodeId, bpmnXml, conditionMap);
		return bpmnXml;
	}

	/**
	 * A sign task reuses the shared user-task steps, then adds a sign rule and privileges. The
	 * plugin list starts empty; after the shared steps it holds two contexts, user assignment then
	 * process notify, and both are written in the single plugin step.
	 */
	private static String buildSignTaskXml(String nodeId, String bpmnXml,
			BpmDefineNode bpmDefineNode) {
		List<IBpmPluginContext> plugins = new ArrayList<>();
		bpmnXml = buildUserTaskXml(nodeId, bpmnXml, bpmDefineNode, plugins);


		// Plugins are written only after the shared user-task steps have filled the list, so the
		// one plugin call carries every context.
		bpmnXml = buildPluginXml(nodeId, bpmnXml, plugins);

		SignRule signRule = bpmDefineNode.getSignRule();
		bpmnXml = buildSignRuleXml(nodeId, bpmnXml, signRule);


		List<PrivilegeItem> privileges = bpmDefineNode.getPrivileges();
		bpmnXml = buildPrivilegeXml(nodeId, bpmnXml, privileges);

		return bpmnXml;
	}

	/**
	 * Plain user tasks run the shared steps and then write the collected plugins; they skip the
	 * sign-rule and privilege steps.
	 */
	private static String buildUserTaskXml(String nodeId, String bpmnXml,
			BpmDefineNode bpmDefineNode) {
		List<IBpmPluginContext> plugins = new ArrayList<>();

		bpmnXml = buildUserTaskXml(nodeId, bpmnXml, bpmDefineNode, plugins);

		bpmnXml = buildPluginXml(nodeId, bpmnXml, plugins);
		return bpmnXml;
	}

	/**
	 * Appends exactly two contexts to the caller's list, user assignment then process notify, with
	 * no emptiness check, but writes no plugin XML itself. The caller has to write the list
	 * afterwards or those contexts never reach the XML. The other steps run in order: form,
	 * scripts, buttons, jump rules, attributes.
	 */
	public static String buildUserTaskXml(String nodeId, String bpmnXml,
			BpmDefineNode bpmDefineNode, List<IBpmPluginContext> plugins) {
		IBpmPluginContext userPlugin = buildUserAssignPlugin(bpmDefineNode);
		plugins.add(userPlugin);

		ProcNotifyPluginContext procNotifyPlugin = buildProcNotifyPlugin(bpmDefineNode);
		plugins.add(procNotifyPlugin);

		IExtForm form = bpmDefineNode.getForm();
		bpmnXml = buildFormXml(nodeId, bpmnXml, form);

		List<UserScript> scripts = bpmDefineNode.getScripts();
		bpmnXml = buildUserScriptsXml(nodeId, bpmnXml, scripts);

		List<Button> buttons = bpmDefineNode.getButtons();
		bpmnXml = buildButtonXml(nodeId, bpmnXml, buttons);

		List<IJumpRule> jumpRules = bpmDefineNode.getJumpRules();
		bpmnXml = buildJumpRuleXml(nodeId, bpmnXml, jumpRules);

		// User tasks read attributes through the getAttributes(false) overload, while start nodes
		// and gateways use the no-argument form.
		List<Attribute> attrs = bpmDefineNode.getAttributes(false);
		bpmnXml = buildAttrXml(nodeId, bpmnXml, attrs);
		return bpmnXml;
	}

	/**
	 * The node's users string is parsed by the user-assignment context into a plugin definition,
	 * which is then attached to that same context before it is returned.
	 */
	private static IBpmPluginContext buildUserAssignPlugin(BpmDefineNode bpmDefineNode) {
		String users = bpmDefineNode.getUsers();
		UserAssignPluginContext pluginContext = new UserAssignPluginContext();
		IBpmPluginDefine pluginDefine = pluginContext.parsePlugin(users);
		pluginContext.setBpmPluginDefine(pluginDefine);
		return pluginContext;
	}


	/**
	 * End nodes carry only user scripts.
	 */
	private static String buildEndNodeXml(String nodeId, String bpmnXml,
			BpmDefineNode bpmDefineNode) {
		bpmnXml = buildUserScriptsXml(nodeId, bpmnXml, bpmDefineNode.getScripts());
		return bpmnXml;
	}

	/**
	 * Start nodes write scripts, then buttons, then attributes; forms, jump rules and plugins are
	 * not applied here.
	 */
	private static String buildStartNodeXml(String nodeId, String bpmnXml,
			BpmDefineNode bpmDefineNode) {
		bpmnXml = buildUserScriptsXml(nodeId, bpmnXml, bpmDefineNode.getScripts());
		bpmnXml = buildButtonXml(nodeId, bpmnXml, bpmDefineNode.getButtons());
		bpmnXml = buildAttrXml(nodeId, bpmnXml, bpmDefineNode.getAttributes());
		return bpmnXml;
	}

	/**
	 * An empty script list returns the XML unchanged. Otherwise each script is applied through its
	 * own handler call in list order, so two scripts mean two successive rewrites of the same XML.
	 */
	private static String buildUserScriptsXml(String nodeId, String bpmnXml,
			List<UserScript> scripts) {
		if (BeanUtils.isEmpty(scripts)) {
			return bpmnXml;
		}

		for (UserScript userScript : scripts) {
			bpmnXml = buildUserScriptXml(nodeId, bpmnXml, userScript);
		}
		return bpmnXml;
	}

	/**
	 * Runs the global steps in a fixed order: business object, global form, instance form, form
	 * opinions, attributes, variables and then plugins. Each handler sees the output of every
	 * earlier step.
	 */
	private static String buildGlobalXml(String nodeId, String bpmnXml,
			BpmDefineGlobal global) {

		ProcBoDefine boDefine = global.getBo();
		bpmnXml = buildBoXml(nodeId, bpmnXml, boDefine);

		IExtForm globalForm = global.getGlobalForm();
		bpmnXml = buildGlobalFormXml(nodeId, bpmnXml, globalForm);

		IForm instForm = global.getInstForm();
		bpmnXml = buildInstFormXml(nodeId, bpmnXml, instForm);


		List<ProcFormOpinion> formOpinions = global.getFormOpinionList();
		bpmnXml = buildFormOpinionsXml(nodeId, bpmnXml, formOpinions);

		List<Attribute> attrs = global.getAttributes();
		bpmnXml = buildAttrXml(nodeId, bpmnXml, attrs);

		List<IBpmVariableDefine> vars = global.getVariables();
		bpmnXml = buildVarXml(nodeId, bpmnXml, vars);

		// The global plugin list holds at most one context, the process notification. When
		// procNotify is empty the plugin step still runs, with an empty list.
		List<IBpmPluginContext> plugins = new ArrayList<IBpmPluginContext>();

		// 全局设置的流程通知加入插件集。
		if(StringUtil.isNotEmpty(global.getProcNotify())) {
			plugins.add(buildProcNotifyPlugin(global, plugins));
		}

		bpmnXml = buildPluginXml(nodeId, bpmnXml, plugins);
		return bpmnXml;
	}

	/**
	 * Builds a process-notify context from the global procNotify string: the context parses the
	 * string into a plugin definition and keeps it.
	 */
	private static ProcNotifyPluginContext buildProcNotifyPlugin(BpmDefineGlobal global, List<IBpmPluginContext> plugins) {
		ProcNotifyPluginContext pluginContext = new ProcNotifyPluginContext();
		IBpmPluginDefine pluginDefine = pluginContext.parsePlugin(global.getProcNotify());
		pluginContext.setBpmPluginDefine(pluginDefine);
		return pluginContext;
	}

	/**
	 * Node variant of the process-notify builder: it parses the node's procNotify string the same
	 * way, and user tasks call it for every node without checking for an empty value.
	 */
	private static ProcNotifyPluginContext buildProcNotifyPlugin(BpmDefineNode bpmDefineNode) {
		ProcNotifyPluginContext pluginContext = new ProcNotifyPluginContext();
		IBpmPluginDefine pluginDefine = pluginContext.parsePlugin(bpmDefineNode.getProcNotify());
		pluginContext.setBpmPluginDefine(pluginDefine);
		return pluginContext;
	}

	/**
	 * Every global variable definition is handed to the variables handler in one call, keyed by
	 * the global id.
	 */
	private static String buildVarXml(String nodeId, String bpmnXml,
			List<IBpmVariableDefine> vars) {
		VariablesBpmnNodeXmlHandler handler = AppUtil.getBean(VariablesBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, vars);
		return bpmnXml;
	}

	private static String buildUserScriptXml(String nodeId, String bpmnXml,
			UserScript userScript) {
		UserScriptBpmnNodeXmlHandler handler = AppUtil.getBean(UserScriptBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, userScript);
		return bpmnXml;
	}

	/**
	 * Jump rules are written through the handler for transition rules.
	 */
	private static String buildJumpRuleXml(String nodeId, String bpmnXml,
			List<IJumpRule> jumpRules) {
		TransRulesBpmnNodeXmlHandler handler = AppUtil.getBean(TransRulesBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, jumpRules);
		return bpmnXml;
	}

	private static String buildBoXml(String nodeId, String bpmnXml,
			ProcBoDefine boDefine) {
		BoBpmnNodeXmlHandler handler = AppUtil.getBean(BoBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, boDefine);
		return bpmnXml;
	}

	/**
	 * This attribute step is shared by start nodes, both gateway kinds with attributes, user tasks
	 * and the global section; the handler gets the whole list in one call.
	 */
	private static String buildAttrXml(String nodeId, String bpmnXml,
			List<Attribute> attrs) {
		AttributesBpmnNodeXmlHandler handler = AppUtil.getBean(AttributesBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, attrs);
		return bpmnXml;
	}

	private static String buildButtonXml(String nodeId, String bpmnXml,
			List<Button> buttons) {
		ButtonsBpmnNodeXmlHandler handler = AppUtil.getBean(ButtonsBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, buttons);
		return bpmnXml;
	}

	/**
	 * Public so that code outside this class can write privileges for a node directly. Inside this
	 * class only sign tasks call it.
	 */
	public static String buildPrivilegeXml(String nodeId, String bpmnXml,
			List<PrivilegeItem> privileges) {
		PrivilegeBpmnNodeXmlHandler handler = AppUtil.getBean(PrivilegeBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, privileges);
		return bpmnXml;
	}

	/**
	 * Public like the privilege writer. Receives a single SignRule object rather than a list.
	 */
	public static String buildSignRuleXml(String nodeId, String bpmnXml,
			SignRule signRule) {
		SignRulesBpmnNodeXmlHandler handler = AppUtil.getBean(SignRulesBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, signRule);
		return bpmnXml;
	}

	/**
	 * The plugin handler receives the entire context list in one call, which is why user and sign
	 * tasks collect their contexts before calling it.
	 */
	private static String buildPluginXml(String nodeId, String bpmnXml, List<IBpmPluginContext> plugins) {
		PluginBpmnNodeXmlHandler handler = AppUtil.getBean(PluginBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, plugins);
		return bpmnXml;
	}

	/**
	 * Writes a node-level form; the global form and the instance form each go through their own
	 * separate handlers.
	 */
	private static String buildFormXml(String nodeId, String bpmnXml,
			IExtForm form) {
		FormBpmnNodeXmlHandler handler = AppUtil.getBean(FormBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, form);
		return bpmnXml;
	}

	private static String buildGlobalFormXml(String nodeId, String bpmnXml,
			IExtForm form) {
		GlobalFormBpmnNodeXmlHandler handler = AppUtil.getBean(GlobalFormBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, form);
		return bpmnXml;
	}

	private static String buildInstFormXml(String nodeId, String bpmnXml,
			IForm form) {
		InstFormBpmnNodeXmlHandler handler = AppUtil.getBean(InstFormBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, form);
		return bpmnXml;
	}

	@SuppressWarnings("unused")
	private static String buildFormInitXml(String nodeId, String bpmnXml,
			BpmFormInit formInit) {
		FormInitBpmnNodeXmlHandler handler = AppUtil.getBean(FormInitBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, formInit);
		return bpmnXml;
	}

	@SuppressWarnings("unused")
	private static String buildSubFormXml(String nodeId, String bpmnXml,
			List<IForm> forms) {
		SubProcFormBpmnNodeXmlHandler handler = AppUtil.getBean(SubProcFormBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, forms);
		return bpmnXml;
	}

	/**
	 * Writes the global form-opinion list under the global id.
	 */
	private static String buildFormOpinionsXml(String nodeId, String bpmnXml,
			List<ProcFormOpinion> list) {
		FormOpinionsBpmnNodeXmlHandler handler = AppUtil.getBean(FormOpinionsBpmnNodeXmlHandler.class);
		bpmnXml = handler.genNewXmlByBpmnXml(bpmnXml, nodeId, list);
		return bpmnXml;
	}

	/**
	 * Conditions go through BpmDefConditionService.saveConditionByXml rather than a node XML
	 * handler. Any exception it throws is rethrown as a BaseException with the
	 * ERROR_BPMN_CONDITION_SETTING code. The message is that state's text formatted with the
	 * cause's toString, and the cause is kept for the stack trace.
	 */
	private static String buildConditionXml(String nodeId, String bpmnXml,
			Map<String, Object> conditionMap) {
		BpmDefConditionService handler = AppUtil.getBean(BpmDefConditionService.class);
		try {
			bpmnXml = handler.saveConditionByXml(bpmnXml, nodeId, conditionMap);
		} catch (Exception e) {
			throw new BaseException(StateEnum.ERROR_BPMN_CONDITION_SETTING.getCode()
					, String.format(StateEnum.ERROR_BPMN_CONDITION_SETTING.getText(), e), e);
		}
		return bpmnXml;
	}
}
