/*
 * Parses and runs the message-sending node's plugin. Its config is a JSON object, read directly or
 * from the text of an XML element, and the trimmed raw JSON is kept so getJson returns it
 * unchanged along with any fields this class ignores. execute evaluates the users rules against
 * the execution variables. It then sends the same receivers, subject and content once per listed
 * message type through MessageQueueProductorUtil.
 */
package com.lc.ibps.bpmn.plugin.execution.message.context;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringFormater;
import com.lc.ibps.cloud.message.util.MessageQueueProductorUtil;
import com.lc.ibps.cloud.mq.core.constants.ContentType;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.plugin.core.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleQueryHelper;
import com.lc.ibps.bpmn.plugin.execution.message.def.MessagePluginDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.w3c.dom.Element;

/**
 * 
 * <pre> 
 * 描述：消息插件上下文（消息发送、接收节点）。JSON：{"pluginType":"message","msgTypes":"inner,mail","subject":"","content":"",
 * "users":[人员规则], ...设计器的其它字段}；XML：&lt;bpm:message&gt;JSON&lt;/bpm:message&gt;。
 * 执行时（消息发送节点）按人员规则算出接收人，按各消息类型发送（经消息队列替身记录到发件箱）
 * </pre>
 */
@Component
@Scope("prototype")
public class MessagePluginContext extends AbstractBpmPluginContext {

	private static final long serialVersionUID = 1L;

	/**
	 * Matches ${name} placeholders; the reluctant .*? makes "${a}-${b}" two matches rather than
	 * one.
	 */
	private static final String VAR_REGEX = "\\$\\{(.*?)\\}";

	@Override
	public IBpmPluginDefine parse(Element element) {
		return parsePlugin(element.getTextContent());
	}

	@Override
	public IBpmPluginDefine parsePlugin(String pluginJson) {
		MessagePluginDefine define = new MessagePluginDefine();
		// Blank input gives a define with null msgTypes, so execute sends nothing.
		if (pluginJson == null || pluginJson.trim().isEmpty()) {
			return define;
		}
		Map<String, Object> map = JacksonUtil.toMap(pluginJson.trim());
		define.setJson(pluginJson.trim());
		define.setMsgTypes(map.get("msgTypes") == null ? "" : map.get("msgTypes").toString());
		define.setSubject(map.get("subject") == null ? "" : map.get("subject").toString());
		define.setContent(map.get("content") == null ? "" : map.get("content").toString());
		Object users = map.get("users");
		// users is turned back into a JSON string for parseJson, so a missing users key yields an
		// empty rule list.
		define.setRuleList(UserAssignRuleParser.parseJson(users == null ? null : JacksonUtil.toJsonString(users)));
		return define;
	}

	@Override
	public String getPluginXml() {
		return getJsonPluginXml("bpm:message");
	}

	@Override
	public String getJson() {
		MessagePluginDefine define = (MessagePluginDefine) getBpmPluginDefine();
		return define == null || define.getJson() == null ? "" : define.getJson();
	}

	/**
	 * 发送消息
	 *
	 * @param execution 消息发送节点上的执行
	 */
	public void execute(BpmDelegateExecution execution) {
		MessagePluginDefine define = (MessagePluginDefine) getBpmPluginDefine();
		if (define == null || define.getMsgTypes() == null || define.getMsgTypes().isEmpty()) {
			return;
		}
		Map<String, Object> vars = execution.getVariables();
		List<String> receivers = new ArrayList<String>();
		// The session is a lambda returning this execution's variables; receivers are user ids
		// after expansion.
		for (BpmIdentity identity : UserAssignRuleQueryHelper.queryExtract(define.getRuleList(), () -> vars)) {
			receivers.add(identity.getId());
		}
		if (receivers.isEmpty()) {
			return;
		}
		// The sender is curUser when set, otherwise startUser.
		String sender = vars.get("curUser") == null ? (String) vars.get("startUser") : vars.get("curUser").toString();
		String subject = StringFormater.replaceByMapObject(define.getSubject(), vars, VAR_REGEX);
		String content = StringFormater.replaceByMapObject(define.getContent(), vars, VAR_REGEX);
		// "inner, mail," splits into inner and mail, and blank entries are skipped.
		for (String type : define.getMsgTypes().split(",")) {
			if (!type.trim().isEmpty()) {
				// ContentType is looked up by each type name and passed by its enum name.
				MessageQueueProductorUtil.send(sender, null, type.trim(), receivers, null, subject, content,
						ContentType.getByMessageType(type.trim()).name(), null, vars, true);
			}
		}
	}
}
