/*
 * Checks what a finished instance sends and stores. The outbox of the message-queue channel is
 * searched for entries matched by receiver, subject, template key or message type. The copy row,
 * with its per-receiver read flag, is read from the database. The second case also sends one task
 * notification by mail directly.
 */
package com.lc.ibps.bpmn.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.api.constant.TemplateType;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.domain.BpmOperNotify;
import com.lc.ibps.bpmn.utils.NotifyUtil;
import com.lc.ibps.cloud.message.util.MessageQueueProductorUtil;

/** Notifications: at the end of an instance the starter gets the rendered end message (inner and by mail), and the copy row keeps its recipients. */
class NotifyTest extends BpmTestSupport {

	@Resource
	private JdbcTemplate jdbc;
	@Resource
	private BpmOperNotify bpmOperNotify;

	@Test
	void endOfInstanceNotifiesStarterAndStoresCopyWithRecipients() {
		// Sets both notify-type attributes to inner and mail, and adds an end-event rule that
		// sends inner messages to user 12.
		String xml = line("j16n", "t1:11").replace("</bpm:attributes>", "<bpm:attribute name=\"notifyType\" value=\"inner,mail\"/><bpm:attribute name=\"testNotifyType\" value=\"inner,mail\"/></bpm:attributes>"
				+ "<bpm:plugins><bpm:procNotify><bpm:notify eventType=\"endEvent\" msgTypes=\"inner\"><bpm:rule name=\"r\" groupNo=\"1\">"
				+ "<bpm:calc pluginType=\"user\" source=\"spec\" ids=\"12\"/></bpm:rule></bpm:notify></bpm:procNotify></bpm:plugins>");
		deploy("j16n", xml);
		IBpmProcInst inst = start("j16n", "10", null);
		// t1 is the only task, so finishing it ends the instance and fires the end notifications.
		finish(tasks(inst.getId()).get(0).getId(), "11", "agree", "fine");

		List<Map<String, Object>> sent = MessageQueueProductorUtil.findOutbox(MessageQueueProductorUtil.CHANNEL_MQ);
		// The starter, user 10, gets the inner message with the rendered subject. A second entry
		// with the processEnd template goes to a mail address, and user 12 gets the plugin's
		// message.
		assertTrue(sent.stream().anyMatch(m -> "10".equals(m.get("receivers")) && "流程结束：j16n-张三".equals(m.get("subject"))
				&& "processEnd".equals(m.get("templateKey"))), sent.toString());
		assertTrue(sent.stream().anyMatch(m -> "zhangsan@localhost".equals(m.get("receivers")) && "processEnd".equals(m.get("templateKey"))), sent.toString());
		assertTrue(sent.stream().anyMatch(m -> "12".equals(m.get("receivers")) && "流程结束：j16n-张三".equals(m.get("subject"))), sent.toString());

		// The stored copy keeps the rendered content. Its receiver row for user 12 starts unread,
		// and read() marks it read.
		Map<String, Object> notify = jdbc.queryForMap("SELECT ID_, NOTIFY_CONTENT_ FROM IBPS_BPM_OPER_NOTIFY WHERE PROC_INST_ID_ = ? AND NOTIFY_TITLE_ = ?",
				inst.getId(), "流程结束：j16n-张三");
		assertEquals("【j16n-张三】已结束。", notify.get("NOTIFY_CONTENT_"));
		String notifyId = (String) notify.get("ID_");
		String recer = "SELECT IS_READ_ FROM IBPS_BPM_OPER_NOTIFY_RECER WHERE NOTIFY_ID_ = ? AND RECEIVER_ID_ = '12'";
		assertEquals("N", jdbc.queryForObject(recer, String.class, notifyId));
		bpmOperNotify.read(notifyId, "12");
		assertEquals("Y", jdbc.queryForObject(recer, String.class, notifyId));
	}

	/** Each message type of a notification goes to its own receivers: the inner message after the SMS to the user, not to the phone. */
	@Test
	void eachMessageTypeHasItsReceivers() {
		// The end rule sends both sms and inner messages to user 12.
		deploy("smsAndInner", line("smsAndInner", "t1:11").replace("</bpm:attributes>", "</bpm:attributes><bpm:plugins><bpm:procNotify><bpm:notify eventType=\"endEvent\" "
				+ "msgTypes=\"sms,inner\"><bpm:rule name=\"r\" groupNo=\"1\"><bpm:calc pluginType=\"user\" source=\"spec\" ids=\"12\"/></bpm:rule></bpm:notify>"
				+ "</bpm:procNotify></bpm:plugins>"));
		IBpmProcInst inst = start("smsAndInner", "10", null);
		// a task's notification by mail goes to the receiver's address
		NotifyUtil.notify(tasks(inst.getId()).get(0), "fine", "12", "mail", TemplateType.BPMN_APPROVAL.getKey(), "10");
		// The mail was sent before this finish, while the task still existed. Finishing ends the
		// instance and fires the sms and inner end messages.
		finish(tasks(inst.getId()).get(0).getId(), "11", "agree", "fine");

		List<Map<String, Object>> sent = MessageQueueProductorUtil.findOutbox(MessageQueueProductorUtil.CHANNEL_MQ);
		// User 12 is reached by phone number for sms, by id for inner and by mail address for
		// mail, so each type resolves its own receiver field.
		assertTrue(sent.stream().anyMatch(m -> "sms".equals(m.get("msgType")) && "13800000012".equals(m.get("receivers"))
				&& "流程结束：smsAndInner-张三".equals(m.get("subject"))), sent.toString());
		assertTrue(sent.stream().anyMatch(m -> "inner".equals(m.get("msgType")) && "12".equals(m.get("receivers"))
				&& "流程结束：smsAndInner-张三".equals(m.get("subject"))), sent.toString());
		assertTrue(sent.stream().anyMatch(m -> "mail".equals(m.get("msgType")) && "wangwu@localhost".equals(m.get("receivers"))), sent.toString());
	}

}
