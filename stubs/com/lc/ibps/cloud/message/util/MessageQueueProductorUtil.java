/* Stand-in replacement for the IBPS platform's message queue producer (com.lc.ibps.cloud.message.util.MessageQueueProductorUtil): no queue or mail server; each send is rendered (template by key when no subject/content is given) and recorded in the outbox table IBPS_MSG_OUTBOX, readable with findOutbox. */
package com.lc.ibps.cloud.message.util;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringFormater;
import com.lc.ibps.cloud.mq.core.constants.ContentType;
import com.lc.ibps.common.msg.persistence.entity.MessageTemplatePo;
import com.lc.ibps.message.server.api.IMessageTemplateService;

/**
 * 
 * <pre> 
 * 描述：消息发送（记录到发件箱）
 * </pre>
 */
public class MessageQueueProductorUtil {

	public static final String CHANNEL_MQ = "mq";

	/**
	 * 发送消息；subject、content 为空时按模板 templateKey 以 vars 渲染。
	 */
	public static void send(String sender, String senderName, String messageType, List<String> receivers, List<String> groupReceivers,
			String subject, String content, String contentType, String templateKey, Map<String, Object> vars) {
		send(sender, senderName, messageType, receivers, groupReceivers, subject, content, contentType, templateKey, vars, false);
	}

	/**
	 * 发送消息；direct 为 true 时直接使用给定的主题与内容。
	 */
	public static void send(String sender, String senderName, String messageType, List<String> receivers, List<String> groupReceivers,
			String subject, String content, String contentType, String templateKey, Map<String, Object> vars, boolean direct) {
		if (!direct && templateKey != null && (subject == null || content == null)) {
			MessageTemplatePo template = AppUtil.getBean(IMessageTemplateService.class).getDefaultTemplate(templateKey).getData();
			if (template != null) {
				String regex = "\\$\\{(.*?)\\}";
				if (subject == null) {
					subject = StringFormater.replaceByMapObject(template.getSubject(), vars, regex);
				}
				if (content == null) {
					String text = ContentType.HTML.name().equals(contentType) ? template.getHtml() : template.getPlain();
					content = StringFormater.replaceByMapObject(text, vars, regex);
				}
			}
		}
		record(CHANNEL_MQ, messageType, sender, receivers, subject, content, contentType, templateKey);
	}

	/** 记录到发件箱 */
	public static void record(String channel, String messageType, String sender, List<String> receivers, String subject, String content,
			String contentType, String templateKey) {
		jdbc().update("INSERT INTO IBPS_MSG_OUTBOX (CHANNEL_, MSG_TYPE_, SENDER_, RECEIVERS_, SUBJECT_, CONTENT_, CONTENT_TYPE_, TEMPLATE_KEY_)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", channel, messageType, sender, receivers == null ? "" : String.join(",", receivers),
				subject, content, contentType, templateKey);
	}

	/**
	 * 发件箱中某渠道（mq、socket）的记录，按发送顺序；键为 msgType、sender、receivers（逗号分隔）、subject、content、contentType、templateKey。
	 */
	public static List<Map<String, Object>> findOutbox(String channel) {
		return jdbc().queryForList("SELECT MSG_TYPE_ \"msgType\", SENDER_ \"sender\", RECEIVERS_ \"receivers\", SUBJECT_ \"subject\","
				+ " CONTENT_ \"content\", CONTENT_TYPE_ \"contentType\", TEMPLATE_KEY_ \"templateKey\" FROM IBPS_MSG_OUTBOX"
				+ " WHERE CHANNEL_ = ? ORDER BY SEQ_", channel);
	}

	private static JdbcTemplate jdbc() {
		return new JdbcTemplate(AppUtil.getBean(DataSource.class));
	}
}
