/*
 * Builds and dispatches workflow notifications through the message queue, along two paths. The
 * task path puts template variables and one receiver's contact details into a NotifyTaskModel,
 * then sendMsg keeps only a fixed set of variables and sends one queue message per requested
 * channel, naming a template key. The instance path, procNotify, finds the notify plugin
 * configuration on the node or the process, asks the user-query plugin for receivers of each
 * end-event item, records them on the BpmOperNotifyPo, and sends the title and content already
 * stored on that record. Those stored texts come from buildNotifyPo, which renders the default
 * template for a TemplateType, so a record from buildNotifyPo is what procNotify expects.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringFormater;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.EventType;
import com.lc.ibps.bpmn.api.constant.TemplateType;
import com.lc.ibps.bpmn.api.constant.TemplateVar;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.NotifyTaskModel;
import com.lc.ibps.bpmn.api.event.TaskNotifyEvent;
import com.lc.ibps.bpmn.api.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.identity.IUserPluginQueryHelper;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.context.IUserQueryPluginContext;
import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.plugin.execution.procnotify.context.ProcNotifyPluginContext;
import com.lc.ibps.bpmn.plugin.execution.procnotify.def.ProcNotifyPluginDefine;
import com.lc.ibps.bpmn.plugin.task.tasknotify.def.model.NotifyItem;
import com.lc.ibps.bpmn.plugin.task.tasknotify.def.model.NotifyVo;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.message.util.MessageQueueProductorUtil;
import com.lc.ibps.cloud.mq.core.constants.ContentType;
import com.lc.ibps.cloud.mq.core.constants.MessageType;
import com.lc.ibps.common.msg.persistence.entity.MessageTemplatePo;
import com.lc.ibps.message.server.api.IMessageTemplateService;

import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * 描述：流程实例通知工具类。
 * </pre>
 */
public class NotifyUtil {
	/**
	 * Shared by all the static methods to log template and IO failures and sender-lookup errors,
	 * which are logged and not rethrown.
	 */
	protected static Logger logger = LoggerFactory.getLogger(NotifyUtil.class);
	
	/**
	 * REVOKE actions never produce an event. Every other model is wrapped in a TaskNotifyEvent and
	 * published through AppUtil, so listeners decide what is sent.
	 */
	public static void publishNotifyEvent(NotifyTaskModel model) {
		if(model.getActionType() == ActionType.REVOKE){
			return;
		}
		TaskNotifyEvent ev =new TaskNotifyEvent(model);
		AppUtil.publishEvent(ev);
	}
	
	/**
	 * Builds the template variables for one task and a single receiver identity, then sends
	 * through the template-based path. The sender is used only for its display name and the
	 * CURRENT_USER variable, which sendMsg later reads back as the queue sender.
	 */
	public static void notify(BpmTaskPo bpmTask, String opinion, String receiver, String notifyType, String typeKey, String sender){
		NotifyTaskModel model = new NotifyTaskModel();
		
		// 全局变量
		String baseUrl = AppUtil.getProperty(TemplateVar.BASE_URL.getKey());
		// These properties may be unset; whatever comes back is stored as a variable as is.
		String wechatBaseUrl = AppUtil.getProperty(TemplateVar.WECHAT_BASE_URL.getKey());
		String dingTalkBaseUrl = AppUtil.getProperty(TemplateVar.DINGTALK_BASE_URL.getKey());
		
		model.addVars(TemplateVar.BASE_URL.getKey(), baseUrl) // 基础地址
				.addVars(TemplateVar.TASK_SUBJECT.getKey(), bpmTask.getSubject()) // 任务（实例）主题
				.addVars(TemplateVar.INST_SUBJECT.getKey(), bpmTask.getSubject()) // 实例主题
				.addVars(TemplateVar.TASK_ID.getKey(), bpmTask.getId()) // 任务ID
				.addVars(TemplateVar.NODE_NAME.getKey(), bpmTask.getName()) // 节点名称
				.addVars(TemplateVar.CAUSE.getKey(), opinion) // 审批意见（原因）
				.addVars(TemplateVar.NODE_NAME.getKey(), bpmTask.getName()) // 节点名称
				.addVars(TemplateVar.RECEIVERID.getKey(), receiver) // 接收人ID
				.addVars(TemplateVar.CURRENT_USER.getKey(), sender) // 发送人ID
				.addVars(TemplateVar.WECHAT_BASE_URL.getKey(), wechatBaseUrl) // 微信基础URL地址
				.addVars(TemplateVar.DINGTALK_BASE_URL.getKey(), dingTalkBaseUrl) // 钉钉基础URL地址
				.addVars(TemplateVar.ACCESS_TOKEN.getKey(), ContextUtil.getCurrentAccessToken()) // 当前登录用户的访问令牌
				.addVars(TemplateVar.SYSTEM_ID.getKey(), ContextUtil.getCurrentSystemId()) // 当前登录系统的ID
				.addVars(TemplateVar.TENANT_ID.getKey(), TenantContext.getCurrentTenantId()); // 当前登录租户的ID

		// 发送人&接收人
		List<Map<String, String>> identitys = new ArrayList<Map<String, String>>();
		// The identity map is added to the list before its remaining fields are filled. Later puts
		// change the same object, so the list passed on already holds the name and channel
		// accounts.
		Map<String, String> receiverMap = new HashMap<String, String>();
		receiverMap.put("id", receiver);
		receiverMap.put("type", "employee");
		identitys.add(receiverMap);
		model.setIdentitys(identitys);
		// Receiver and sender go into one list so that a single lookup returns both display names;
		// a missing id gives a null name in the variables.
		List<String> ids = new ArrayList<String>();
		ids.add(receiver);
		ids.add(sender);
		Map<String, String> idents = PartyUtil.findNamesByIds(ids);
		model.addVars(TemplateVar.RECEIVER.getKey(), idents.get(receiver)).addVars(TemplateVar.SENDER.getKey(), idents.get(sender));
		receiverMap.put("name", idents.get(receiver));
		// The converted identity is used without a null check, so the receiver id must resolve to
		// a user.
		BpmIdentity receiverIdentity = AppUtil.getBean(BpmIdentityConverter.class).convertByUserId(receiver);
		// This key has to match the key identitysEmail reads, or email receivers come out null.
		receiverMap.put(MessageType.MAIL.getValue(), receiverIdentity.getEmail());
		receiverMap.put("mobile", receiverIdentity.getMobile());
		receiverMap.put("wcAccount", receiverIdentity.getWcAccount());
		receiverMap.put("ddAccount", receiverIdentity.getDdAccount());

		notify(notifyType, typeKey, model, identitys);
	}
	
	/**
	 * 系统内部消息通知。
	 * 
	 * @param notifyType
	 * @param typeKey
	 * @param model
	 * @param identitys
	 */
	public static void notify(String notifyType, String typeKey, NotifyTaskModel model,  List<Map<String, String>> identitys) {
		// 接收者为空时不发送消息。
		if (BeanUtils.isEmpty(identitys)) {
			// An empty receiver list returns before any variable filtering or queue call.
			return;
		}
		// Only template and IO exceptions are caught and logged, so a failed send does not
		// interrupt the caller; runtime exceptions from the queue call still propagate.
		try {
			sendMsg(typeKey, notifyType, identitys, model.getVars());
		} catch (TemplateException e) {
			logger.error(e.getMessage(), e);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * 获得解析后的title。
	 * 
	 * @param typeKey
	 * @param vars
	 * @return
	 * @throws TemplateException
	 * @throws IOException
	 */
	public static String getTitle(String typeKey, Map<String, Object> vars) throws TemplateException, IOException {
        // Loads the default template for typeKey and replaces each ${key} placeholder in its
        // subject with the value under that key in vars, so "Task ${taskSubject}" with
        // taskSubject=Leave gives "Task Leave". Returns null when the service returns no template.
        MessageTemplatePo templateVo = getDefaultTemplate(typeKey);
		if (BeanUtils.isEmpty(templateVo)) {
			return null;
		}

		String subject = templateVo.getSubject();
		subject = StringFormater.replaceByMapObject(subject, vars,"\\$\\{(.*?)\\}");
		return subject;
	}
	
	/**
	 * 获得模板
	 * 
	 * @param typeKey
	 * @return
	 */
	private static MessageTemplatePo getDefaultTemplate(String typeKey) {
		// Each of getTitle, getText and getHtml calls this again, so rendering all three makes
		// three service calls.
		IMessageTemplateService templateService = AppUtil.getBean(IMessageTemplateService.class);
		APIResult<MessageTemplatePo> messageTemplateResult = templateService.getDefaultTemplate(typeKey);
		// A failed service result becomes an unchecked NotRequiredI18nException carrying its state
		// and cause. It passes through the checked-exception catches in notify and buildNotifyPo.
		if(messageTemplateResult.isFailed()){
			throw new NotRequiredI18nException(messageTemplateResult.getState(),messageTemplateResult.getCause());
		}
		MessageTemplatePo templateVo = messageTemplateResult.getData();
		return templateVo;
	}

	/**
	 * 获得解析后的文本。
	 * 
	 * @param typeKey
	 * @param vars
	 * @return
	 * @throws TemplateException
	 * @throws IOException
	 */
	public static String getText(String typeKey, Map<String, Object> vars) throws TemplateException, IOException {
		// Same lookup and ${key} replacement as getTitle, applied to the plain-text body.
		MessageTemplatePo templateVo = getDefaultTemplate(typeKey);
		if (BeanUtils.isEmpty(templateVo)) {
			return null;
		}
		String text = templateVo.getPlain();
		text = StringFormater.replaceByMapObject(text, vars, "\\$\\{(.*?)\\}");
		return text;
	}
	
	/**
	 * 获得解析后的HTML。
	 * 
	 * @param typeKey
	 * @param vars
	 * @return
	 * @throws TemplateException
	 * @throws IOException
	 */
	public static String getHtml(String typeKey, Map<String, Object> vars) throws TemplateException, IOException {
		// Same lookup and ${key} replacement, applied to the HTML body.
		MessageTemplatePo templateVo = getDefaultTemplate(typeKey);
		if (BeanUtils.isEmpty(templateVo)) {
			return null;
		}
		String html = templateVo.getHtml();
		html = StringFormater.replaceByMapObject(html, vars, "\\$\\{(.*?)\\}");
		return html;
	}
	
	
	/**
	 * 发送系统消息通知。
	 * 
	 * @param typeKey
	 * @param notifyType
	 * @param recievers
	 * @param vars
	 * @throws TemplateException
	 * @throws IOException
	 */
	private static void sendMsg(String typeKey, String notifyType, List<Map<String, String>> recievers, Map<String, Object> vars) throws TemplateException, IOException {
		// Sends one queue message per comma-separated channel type. Title and content stay null
		// here, so the message carries typeKey and the filtered variables for rendering
		// downstream.
		if (BeanUtils.isEmpty(recievers)) {
			return;
		}
		
		// CURRENT_USER may hold an id string or a User. If it is absent, "curUser" is tried; a
		// missing value or an unexpected type throws, is logged, and leaves sender null, and the
		// messages are still sent.
		String sender = null;
		try {
			Object obj = vars.get(TemplateVar.CURRENT_USER.getKey());
			if(obj != null){
				sender = obj instanceof String ? (String)obj : ((User)obj).getUserId();
			}else{
				sender = vars.get("curUser").toString();
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		
		// The first test drops engine keys, and the second keeps only the listed template keys,
		// case-insensitively. So of TASK_SUBJECT, RECEIVERID and ACCESS_TOKEN set by the task
		// path, only TASK_SUBJECT reaches the queue.
		Map<String, Object> vars0 = new HashMap<String, Object>();
		if(vars != null){
			Iterator<Map.Entry<String, Object>> it = vars.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<String, Object> entry = it.next();
				if(entry.getKey().startsWith("assignee") 
						|| entry.getKey().startsWith("assignee_") 
						|| entry.getKey().startsWith("signUsers_") 
						|| entry.getKey().startsWith("processInstanceFunction")
						|| "taskCmd".equalsIgnoreCase(entry.getKey())
						|| "boMap".equalsIgnoreCase(entry.getKey())
						|| "bo_inst".equalsIgnoreCase(entry.getKey())){
					continue;
				}
				// 保留如下参数， 在消息模板里面需要使用
				if(TemplateVar.BASE_URL.getKey().equalsIgnoreCase(entry.getKey()) 
						|| TemplateVar.INST_ID.getKey().equalsIgnoreCase(entry.getKey())
						|| TemplateVar.INST_SUBJECT.getKey().equalsIgnoreCase(entry.getKey()) 
						|| TemplateVar.NODE_NAME.getKey().equalsIgnoreCase(entry.getKey())
						|| TemplateVar.CAUSE.getKey().equalsIgnoreCase(entry.getKey())
						|| TemplateVar.TASK_SUBJECT.getKey().equalsIgnoreCase(entry.getKey())
						|| TemplateVar.AGENT.getKey().equalsIgnoreCase(entry.getKey())
						|| TemplateVar.TASK_ID.getKey().equalsIgnoreCase(entry.getKey())
						|| TemplateVar.SENDER.getKey().equalsIgnoreCase(entry.getKey())){
					vars0.put(entry.getKey(), entry.getValue());
				}
			}
		}
		
		// The split does not trim, so "inner,sms" gives two sends, and each type gets a fresh
		// receiver list. A type that matches no branch is still sent, with an empty receiver list.
		String[] aryType = notifyType.split(",");
		for (String type : aryType) {
			List<String> receiverStr = new ArrayList<String>();
			// 系统消息
			if (MessageType.INNER.getValue().equals(type)) {
				// Each branch copies one field per identity in list order. Missing fields add null
				// entries, except for SMS, which filters them.
				identitys(receiverStr, recievers);
			}
			// 邮件
			else if (MessageType.MAIL.getValue().equals(type)) {
				identitysEmail(receiverStr, recievers);
			}
			// 微信
			else if (MessageType.WECHAT.value().equals(type)) {
				identitysWechat(receiverStr, recievers);
			}
			// 短信
			else if (MessageType.SMS.value().equals(type)) {
				identitysSMS(receiverStr, recievers);
				// Blank mobiles are dropped; if none remain, the SMS channel is skipped entirely,
				// while the other channels are sent even with null entries.
				if(BeanUtils.isEmpty(receiverStr)){
					// 空手机号，无法发送短信，无需发送短信，处理下一个
					continue;
				}
			}
			// 钉钉
			else if (MessageType.DINGTALK.value().equals(type)) {
				identitysDingTalk(receiverStr, recievers);
			}
			MessageQueueProductorUtil.send(sender, null, type, receiverStr, null, null, null,
					ContentType.getByMessageType(type).name(), typeKey, vars0);
		}


	}

	
	/**
	 * 系统消息接收人&机构接收人。
	 * 
	 * @param receiverStr
	 * @param recievers
	 */
	private static  void identitys( List<String> receiverStr, List<Map<String, String>> recievers) {
		// Copies the "id" of each identity, in order, into the caller's list. Null or empty input
		// leaves that list untouched.
		if (BeanUtils.isEmpty(recievers)) {
			return ;
		}

		int len = recievers.size();
		for (int i = 0; i < len; i++) {
			Map<String, String> map = recievers.get(i);
			receiverStr.add(map.get("id"));
		}
	}
	
	/**
	 * 获取Email通知的接收人。
	 * 
	 * @param receiverStr email接收人
	 * @param recievers 当前步骤审批人。
	 */
	private static void identitysEmail(List<String> receiverStr, List<Map<String, String>> recievers){
		// Collects the "mail" value of each identity, keeping nulls.
		if (BeanUtils.isEmpty(recievers)) {
			return ;
		}
		
		int len = recievers.size();
		for (int i = 0; i < len; i++) {
			Map<String, String> map = recievers.get(i);
			receiverStr.add(map.get("mail"));
		}
	}
	
	/**
	 * 获取微信通知的接收人。
	 * 
	 * @param receiverStr 微信接收人
	 * @param recievers 当前步骤审批人。
	 */
	private static void identitysWechat(List<String> receiverStr, List<Map<String, String>> recievers){
		// Collects the "wcAccount" value of each identity, keeping nulls.
		if (BeanUtils.isEmpty(recievers)) {
			return ;
		}
		
		int len = recievers.size();
		for (int i = 0; i < len; i++) {
			Map<String, String> map = recievers.get(i);
			receiverStr.add(map.get("wcAccount"));
		}
	}

	/**
	 * 获取钉钉通知的接收人。
	 * 
	 * @param receiverStr 钉钉接收人
	 * @param recievers 当前步骤审批人。
	 */
	private static void identitysDingTalk(List<String> receiverStr, List<Map<String, String>> recievers){
		// Collects the "ddAccount" value of each identity, keeping nulls.
		if (BeanUtils.isEmpty(recievers)) {
			return ;
		}
		
		int len = recievers.size();
		for (int i = 0; i < len; i++) {
			Map<String, String> map = recievers.get(i);
			receiverStr.add(map.get("ddAccount"));
		}
	}
	/**
	 * 获取短消息通知接收人。
	 * 
	 * @param receiverStr 短消息接收人手机号
	 * @param recievers 当前步骤审批人。
	 */
	private static void identitysSMS(List<String> receiverStr, List<Map<String, String>> recievers) {
		// Collects only non-blank mobiles, so the result can be shorter than the input or empty.
		if (BeanUtils.isEmpty(recievers)) {
			return ;
		}
		
		int len = recievers.size();
		for (int i = 0; i < len; i++) {
			Map<String, String> map = recievers.get(i);
			String mobile = map.get("mobile");
			if(StringUtil.isNotBlank(mobile)){ // 空手机号，无法发送短信。
				receiverStr.add(mobile);
			}
		}
	}
	
	/**
	 * 流程实例通知。
	 * 
	 * @param vars
	 * @param instance
	 * @param notifyPo
	 */
	public static void procNotify(Map<String, Object> vars, BpmInstPo instance, BpmOperNotifyPo notifyPo){
		// Chooses which notify plugin context applies, then sends. If no process or node
		// configuration exists, nothing is sent, and notifyPo's receiver list is left unset.
		String procDefId = instance.getProcDefId();
		IBpmDefineReader bpmDefineReader = (IBpmDefineReader) AppUtil.getBean(IBpmDefineReader.class);
		ProcNotifyPluginContext procNotifyPluginContext = null;
		// With no node id, only the process-level plugin is consulted.
		if(StringUtil.isEmpty(notifyPo.getNodeId())){ // 流程通知
			IBpmProcDefine<IBpmProcExtendDefine> bpmProcDefine = bpmDefineReader.getBpmProcDefine(procDefId);
			BpmProcExtendDefine bpmExtendProcDefine = (BpmProcExtendDefine)bpmProcDefine.getBpmProcExtendDefine();
			IBpmPluginContext pluginContext = bpmExtendProcDefine.getBpmPluginContext(ProcNotifyPluginContext.class);
			if(BeanUtils.isEmpty(pluginContext)){
				return;
			}
			procNotifyPluginContext = (ProcNotifyPluginContext)pluginContext;
		} else { // 节点通知
			// With a node id, the node's own configuration wins and the process-level one is the
			// fallback; the node must exist in the definition.
			IBpmNodeDefine nodeDefine = bpmDefineReader.getNode(procDefId, notifyPo.getNodeId());
			IBpmPluginContext pluginContext = nodeDefine.getPluginContext(ProcNotifyPluginContext.class);
			if(BeanUtils.isEmpty(pluginContext)){ // 如果节点下没有配置，再到流程
				IBpmProcDefine<IBpmProcExtendDefine> bpmProcDefine = bpmDefineReader.getBpmProcDefine(procDefId);
				BpmProcExtendDefine bpmExtendProcDefine = (BpmProcExtendDefine)bpmProcDefine.getBpmProcExtendDefine();
				pluginContext = bpmExtendProcDefine.getBpmPluginContext(ProcNotifyPluginContext.class);
				if(BeanUtils.isEmpty(pluginContext)){
					return;
				}
			}
			procNotifyPluginContext = (ProcNotifyPluginContext)pluginContext;
		}

		// A context without a plugin definition is skipped.
		if(BeanUtils.isNotEmpty(procNotifyPluginContext) && BeanUtils.isNotEmpty(procNotifyPluginContext.getBpmPluginDefine())){
			notify(vars, instance, notifyPo, procNotifyPluginContext);
		}
	}
	
	@SuppressWarnings("unchecked")
	private static void notify(Map<String, Object> vars, BpmInstPo instance, BpmOperNotifyPo notifyPo, ProcNotifyPluginContext procNotifyPluginContext){
		// The user-query plugin class comes from the context, which must also implement
		// IUserQueryPluginContext. Receivers are resolved against the engine variables of the BPMN
		// instance, while vars only feeds the message variables.
		ProcNotifyPluginDefine procNotifyPluginDefine = (ProcNotifyPluginDefine)procNotifyPluginContext.getBpmPluginDefine();
		IBpmUserCalcPlugin userQueryPlugin = (IBpmUserCalcPlugin) AppUtil.getBean(((IUserQueryPluginContext) procNotifyPluginContext).getUserQueryPluginClass());
		String bpmnInstId = instance.getBpmnInstId();
		NatProInstService natProInstService = AppUtil.getBean(NatProInstService.class);
		Map<String, Object> variables = natProInstService.getVariables(bpmnInstId);
		List<BpmOperNotifyRecerPo> bpmOperNotifyRecerPoList = new ArrayList<BpmOperNotifyRecerPo>();
		procNotifyPluginDefine.getNotifyVoMap();
		// 结束事件获取需要通知的标准
		NotifyVo notifyVo = (NotifyVo) procNotifyPluginDefine.getNotifyVoMap().get(EventType.END_EVENT);
		if(BeanUtils.isNotEmpty(notifyVo)
				&& BeanUtils.isNotEmpty(notifyVo.getNotifyItemList())){
			List<NotifyItem> notifyItems = notifyVo.getNotifyItemList();
			if(BeanUtils.isNotEmpty(notifyItems)){
				// Each item both records its receivers and sends. Records build up across items,
				// so a user matched by two items gets two records.
				for(NotifyItem notifyItem : notifyItems){
					queryUser(vars, userQueryPlugin, variables, bpmOperNotifyRecerPoList, notifyItem, notifyItem.getMessageTypes(), notifyPo);
				}
			}
		}
		// Replaces the record's receiver list; it is empty when no item matched.
		notifyPo.setBpmOperNotifyRecerPoList(bpmOperNotifyRecerPoList);
	}
	

	@SuppressWarnings("unchecked")
	private static void queryUser(Map<String, Object> vars,IBpmUserCalcPlugin userQueryPlugin, Map<String, Object> variables, List<BpmOperNotifyRecerPo> bpmOperNotifyRecerPoList, NotifyItem notifyItem, String notifyType, BpmOperNotifyPo notifyPo){
		List<UserAssignRule> userAssignRules = null;
		List<Map<String,String>> userList = null;
		userAssignRules =  notifyItem.getUserAssignRules();
		IUserPluginQueryHelper userQueryPluginHelper = AppUtil.getBean(IUserPluginQueryHelper.class);
		userList = userQueryPluginHelper.queryUser(userQueryPlugin, userAssignRules, variables);
		setNotifyRecr(bpmOperNotifyRecerPoList, userList);
		notify(notifyType, userList, notifyPo, vars);
	}
	
	private static void notify(String notifyType, List<Map<String, String>> userList, BpmOperNotifyPo notifyPo, Map<String, Object> vars){
		
		// Unlike sendMsg, this path only drops engine keys and forwards every other variable,
		// including the access token and tenant id set by buildNotifyPo.
		Map<String, Object> vars0 = new HashMap<String, Object>();
		if(vars != null){
			Iterator<Map.Entry<String, Object>> it = vars.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<String, Object> entry = it.next();
				if(entry.getKey().startsWith("assignee") 
						|| entry.getKey().startsWith("assignee_") 
						|| entry.getKey().startsWith("processInstanceFunction")
						|| entry.getKey().startsWith("signUsers_")){
					continue;
				}
				
				vars0.put(entry.getKey(), entry.getValue());
			}
		}
		
		
		String[] aryType = notifyType.split(",");
		// Ids are collected once and shared by every channel that does not pick its own receivers,
		// such as the system-message channel.
		List<String> receiverIds = new ArrayList<String>();
		identitys(receiverIds, userList);
		
		for(String type : aryType){
			// HTML content is the default; SMS, mail, WeChat and DingTalk switch to the plain-text
			// content.
			String content= notifyPo.getNotifyHtmlContent();
			List<String> receiverStr = receiverIds;
			if (MessageType.SMS.value().equals(type)) {
				content = notifyPo.getNotifyContent();
				List<String> receiverSms = new ArrayList<String>();
				identitysSMS(receiverSms, userList);
				// An SMS with no usable mobile is skipped; otherwise only the mobiles are sent.
				if(BeanUtils.isNotEmpty(receiverSms)){
					receiverStr = receiverSms;
				} else {
					continue;
				}
			}
			
			// Mail sends its own address list even when it is empty or holds nulls, and does not
			// reach the shared send below.
			if (MessageType.MAIL.value().equals(type)) {
				content = notifyPo.getNotifyContent();
				List<String> receiverMail = new ArrayList<String>();
				identitysEmail(receiverMail, userList);
			
				MessageQueueProductorUtil.send(notifyPo.getNotifier(), null, type, receiverMail, null,
						notifyPo.getNotifyTitle(), content, ContentType.getByMessageType(type).name(),
						"cc".equals(notifyPo.getNotifyType())? TemplateType.BPM_CARBON_COPY.getKey(): null, vars0);
			} else {
				// WeChat and DingTalk replace the shared id list with their own account lists
				// before the common send.
				if (MessageType.WECHAT.value().equals(type)) {
					content = notifyPo.getNotifyContent();
					List<String> receiverWechat = new ArrayList<String>();
					identitysWechat(receiverWechat, userList);
					receiverStr = receiverWechat;
				}
				if (MessageType.DINGTALK.value().equals(type)) {
					content = notifyPo.getNotifyContent();
					List<String> receiverDingTalk = new ArrayList<String>();
					identitysDingTalk(receiverDingTalk, userList);
					receiverStr = receiverDingTalk;
				}
				MessageQueueProductorUtil.send(notifyPo.getNotifier(), null, type, receiverStr, null,
						notifyPo.getNotifyTitle(), content, ContentType.getByMessageType(type).name(),
						"cc".equals(notifyPo.getNotifyType())? TemplateType.BPM_CARBON_COPY.getKey(): null, vars0);
			}
		}

	}
	
	/**
	 * 设置抄送记录
	 * 
	 * @param bpmOperNotifyRecerPoList
	 * @param userList
	 */
	private static void setNotifyRecr(List<BpmOperNotifyRecerPo> bpmOperNotifyRecerPoList, List<Map<String,String>> userList){
		// One unread ("N") record per queried user, carrying only the receiver id.
		if(BeanUtils.isEmpty(userList)){
			return;
		}
		BpmOperNotifyRecerPo bpmOperNotifyRecerPo = null;
		for(Map<String,String> userMap : userList){
			bpmOperNotifyRecerPo = new BpmOperNotifyRecerPo();
			bpmOperNotifyRecerPo.setIsRead("N");
			bpmOperNotifyRecerPo.setReceiverId(userMap.get("id"));
			bpmOperNotifyRecerPoList.add(bpmOperNotifyRecerPo);
		}
	}
	
	/**
	 * 转为抄送实体
	 * 
	 * @param instance
	 * @param nodeId
	 * @param vars
	 * @param cmd
	 * @param templateType
	 */
	public static BpmOperNotifyPo buildNotifyPo(BpmInstPo instance, String nodeId, Map<String, Object> vars, TaskFinishCmd cmd, TemplateType templateType){
		// Writes seven template keys into the caller's vars, so the map must be mutable and keeps
		// these entries afterwards. The creator becomes the notifier and the type is fixed to
		// "cc".
		String bpmnInstId = instance.getBpmnInstId();
		String procDefId = instance.getProcDefId();
		String procInstId = instance.getId();
		String bpmnDefId = instance.getBpmnDefId();
		String notifier = instance.getCreateBy(); // 用发起人作为抄送记录的通知人。
		String notifyType = "cc"; // 抄送
		String notifyTitle = instance.getSubject();
		String notifyContent = null;
		String notifyHtmlContent = null;
		vars.put(TemplateVar.INST_SUBJECT.getKey(), instance.getSubject()); // 流程主题
		vars.put(TemplateVar.CAUSE.getKey(), cmd.getApprovalOpinion()); // 原因
		vars.put(TemplateVar.INST_ID.getKey(), instance.getId());
		vars.put(TemplateVar.BASE_URL.getKey(), AppUtil.getProperty(TemplateVar.BASE_URL.getKey()));
		vars.put(TemplateVar.ACCESS_TOKEN.getKey(), ContextUtil.getCurrentAccessToken()); // 当前登录用户的访问令牌
		vars.put(TemplateVar.SYSTEM_ID.getKey(), ContextUtil.getCurrentSystemId()); // 当前登录系统的ID
		vars.put(TemplateVar.TENANT_ID.getKey(), TenantContext.getCurrentTenantId()); // 当前登录租户的ID
		try {
			// A missing default template makes the title null rather than the subject. A template
			// or IO error partway leaves the later fields null. A failed service call still
			// throws.
			notifyTitle = getTitle(templateType.getKey(), vars);
			notifyContent = getText(templateType.getKey(), vars);
			notifyHtmlContent = getHtml(templateType.getKey(), vars);
		} catch (TemplateException | IOException e) {
		}
		
		// Node id may be null for process-level notifications; procNotify uses it to choose node
		// or process configuration.
		BpmOperNotifyPo notifyPo = new BpmOperNotifyPo(bpmnDefId, bpmnInstId, procDefId, procInstId, nodeId, notifier, notifyTitle, notifyType, notifyContent, notifyHtmlContent);
		return notifyPo;
	}
	
	/**
	 * 转为抄送实体
	 * 
	 * @param instance
	 * @param nodeId
	 * @param vars
	 * @param approvalOpinion
	 * @param templateType
	 */
	public static BpmOperNotifyPo buildNotifyPo(BpmInstPo instance, String nodeId, Map<String, Object> vars, String approvalOpinion, TemplateType templateType){
		// Same as the TaskFinishCmd overload, except that the cause comes straight from
		// approvalOpinion.
		String bpmnInstId = instance.getBpmnInstId();
		String procDefId = instance.getProcDefId();
		String procInstId = instance.getId();
		String bpmnDefId = instance.getBpmnDefId();
		String notifier = instance.getCreateBy(); // 用发起人作为抄送记录的通知人。
		String notifyType = "cc"; // 抄送
		String notifyTitle = instance.getSubject();
		String notifyContent = null;
		String notifyHtmlContent = null;
		vars.put(TemplateVar.INST_SUBJECT.getKey(), instance.getSubject()); // 流程主题
		vars.put(TemplateVar.CAUSE.getKey(), approvalOpinion); // 原因
		vars.put(TemplateVar.INST_ID.getKey(), instance.getId());
		vars.put(TemplateVar.BASE_URL.getKey(), AppUtil.getProperty(TemplateVar.BASE_URL.getKey()));
		vars.put(TemplateVar.ACCESS_TOKEN.getKey(), ContextUtil.getCurrentAccessToken()); // 当前登录用户的访问令牌
		vars.put(TemplateVar.SYSTEM_ID.getKey(), ContextUtil.getCurrentSystemId()); // 当前登录系统的ID
		vars.put(TemplateVar.TENANT_ID.getKey(), TenantContext.getCurrentTenantId()); // 当前登录租户的ID
		try {
			notifyTitle = getTitle(templateType.getKey(), vars);
			notifyContent = getText(templateType.getKey(), vars);
			notifyHtmlContent = getHtml(templateType.getKey(), vars);
		} catch (TemplateException | IOException e) {
		}
		
		BpmOperNotifyPo notifyPo = new BpmOperNotifyPo(bpmnDefId, bpmnInstId, procDefId, procInstId, nodeId, notifier, notifyTitle, notifyType, notifyContent, notifyHtmlContent);
		return notifyPo;
	}
	
	/**
	 * 构建消息类型列表
	 * 
	 * @return
	 */
	public static String buildMessageTypeListString() {
		// Produces a JSON array with one {"type", "title"} object per MessageType, in the enum's
		// declaration order.
		List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
		for(MessageType messageType : MessageType.values()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", messageType.value());
			map.put("title", messageType.text());
			mapList.add(map);
		}
		return JacksonUtil.toJsonString(mapList);
	}

}
