/*
 * Checks supervision of reminded tasks. remindedTask starts a one-task instance for user 11, saves
 * on t1 a reminder with a supervision for employee 12, and inserts a reminder record dated
 * minutesAgo in the past. The first test fires the Quartz superviseJob of group bpmn and polls for
 * the supervise record and the job log. The other tests call SuperviseDomain.execute directly. The
 * not-yet-due case expects SUPERVISE_TYPE_ 1 and a message to 12, while both overdue cases expect
 * type 2.
 */
package com.lc.ibps.bpmn.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.domain.BpmTaskReminder;
import com.lc.ibps.bpmn.domain.BpmTaskReminderRec;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderRecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSupervisePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSuperviseUserPo;
import com.lc.ibps.cloud.message.util.MessageQueueProductorUtil;

/** Supervision: the Quartz trigger runs SuperviseJob; a reminded task is supervised, an overdue one gets its due action. */
class SuperviseJobTest extends BpmTestSupport {

	@Resource
	private Scheduler scheduler;
	@Resource
	private SuperviseDomain superviseDomain;
	@Resource
	private BpmTaskReminder bpmTaskReminder;
	@Resource
	private BpmTaskReminderRec bpmTaskReminderRec;
	@Resource
	private JdbcTemplate jdbc;
	@Value("${ibps.bpmn.supervise.cron}")
	private String cron;

	/**
	 * A task of user 11 in a new definition, reminded once {@code minutesAgo}, supervised by 12 until {@code dueMinutes}
	 * once it was reminded {@code triggerRemindCount} times.
	 */
	private BpmTaskPo remindedTask(String key, int minutesAgo, int dueMinutes, String callScript, int triggerRemindCount) {
		deploy(key, line(key, "t1:11"));
		IBpmProcInst inst = start(key, "10", null);
		BpmTaskPo task = tasks(inst.getId()).get(0);

		BpmTaskSuperviseUserPo user = new BpmTaskSuperviseUserPo();
		user.setPartyType("employee");
		user.setPartyId("12");
		BpmTaskSupervisePo supervise = new BpmTaskSupervisePo();
		supervise.setName("sv");
		supervise.setTriggerRemindCount(triggerRemindCount);
		// With remindTime 2 minutes back and a due time of 60 the first test is not overdue. With
		// 5 minutes back and a due time of 1, the other two are.
		supervise.setStartTime(0);
		supervise.setInterval(10);
		supervise.setSendTimes(1);
		supervise.setDueTime(dueMinutes);
		supervise.setRelTimeType("caltime");
		// A null script selects "no-action"; otherwise "call-method" runs the given script when
		// the task is overdue.
		supervise.setDueAction(callScript == null ? "no-action" : "call-method");
		supervise.setCallScript(callScript);
		supervise.setMsgTypeHtml("inner");
		// The placeholders {title} and {assign} are filled with the instance subject and the
		// assignee's name, as the first test's expected content shows.
		supervise.setHtml("督办：{title}，处理人：{assign}");
		supervise.setBpmTaskSuperviseUserList(Collections.singletonList(user));
		BpmTaskReminderPo reminder = new BpmTaskReminderPo();
		reminder.setProcDefId(task.getProcDefId());
		reminder.setNodeId("t1");
		reminder.setName("rm");
		reminder.setSendTimes(1);
		reminder.setSupervise(supervise);
		BpmDefineNode node = new BpmDefineNode();
		node.setId("t1");
		node.setReminders(Collections.singletonList(reminder));
		// Stores the reminder, with its supervision, on node t1 of the definition.
		bpmTaskReminder.save(task.getProcDefId(), Collections.singletonList(node));

		BpmTaskReminderRecPo rec = new BpmTaskReminderRecPo();
		rec.setProcDefId(task.getProcDefId());
		rec.setProcInstId(inst.getId());
		rec.setTaskId(task.getId());
		rec.setUserId("11");
		// The long literal keeps minutesAgo * 60000 from overflowing int for large values.
		rec.setRemindTime(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
		bpmTaskReminderRec.create(rec);
		return task;
	}

	private List<Map<String, Object>> superviseRecs(String taskId) {
		return jdbc.queryForList("SELECT USER_ID_, SUPERVISE_TYPE_ FROM IBPS_BPM_TASK_SUPERVISE_REC WHERE TASK_ID_ = ?", taskId);
	}

	@Test
	void triggerRunsJobThatSupervisesRemindedTask() throws Exception {
		BpmTaskPo task = remindedTask("j16s", 2, 60, null, 1);
		CronTrigger trigger = (CronTrigger) scheduler.getTrigger(TriggerKey.triggerKey("superviseTrigger", "bpmn"));
		assertEquals(cron, trigger.getCronExpression());

		// triggerJob only schedules the run on a Quartz thread. Hence the polling loop, which
		// waits up to 100 × 200 ms = 20 s.
		scheduler.triggerJob(JobKey.jobKey("superviseJob", "bpmn"));
		for (int i = 0; i < 100 && superviseRecs(task.getId()).isEmpty(); i++) {
			Thread.sleep(200);
		}
		List<Map<String, Object>> recs = superviseRecs(task.getId());
		assertEquals(1, recs.size());
		assertEquals("12", recs.get(0).get("USER_ID_"));
		assertEquals(1L, ((Number) recs.get(0).get("SUPERVISE_TYPE_")).longValue());
		assertTrue(MessageQueueProductorUtil.findOutbox(MessageQueueProductorUtil.CHANNEL_MQ).stream()
				.anyMatch(m -> "12".equals(m.get("receivers")) && "督办：j16s-张三，处理人：李四".equals(m.get("content"))));
		// The job log with STATE_ '1' may appear after the supervise record, so it is polled
		// separately for up to 10 s.
		for (int i = 0; i < 50 && jdbc.queryForList("SELECT 1 FROM IBPS_JOB_LOG WHERE JOB_NAME_ = 'superviseJob' AND STATE_ = '1'").isEmpty(); i++) {
			Thread.sleep(200);
		}
		assertFalse(jdbc.queryForList("SELECT 1 FROM IBPS_JOB_LOG WHERE JOB_NAME_ = 'superviseJob' AND STATE_ = '1'").isEmpty());

		// a second run within the interval sends nothing more
		superviseDomain.execute();
		assertEquals(1, superviseRecs(task.getId()).size());
	}

	@Test
	void overdueTaskRunsDueActionAndIsNotSupervisedAnyMore() throws Exception {
		// The script sets a system property, which is the only way the test can see that the due
		// action ran.
		BpmTaskPo task = remindedTask("j16d", 5, 1, "System.setProperty('j16.due', 'ran')", 1);
		superviseDomain.execute();
		List<Map<String, Object>> recs = superviseRecs(task.getId());
		assertEquals(1, recs.size());
		assertEquals(2L, ((Number) recs.get(0).get("SUPERVISE_TYPE_")).longValue());
		assertEquals("ran", System.getProperty("j16.due"));
		// An overdue task gets its due action instead of a supervision message.
		assertFalse(MessageQueueProductorUtil.findOutbox(MessageQueueProductorUtil.CHANNEL_MQ).stream()
				.anyMatch(m -> String.valueOf(m.get("content")).startsWith("督办：j16d")));
	}

	/** A supervision that waits for no reminder counts from the first one. */
	@Test
	void supervisionWithoutRemindCountRunsDueAction() throws Exception {
		// triggerRemindCount 0 with no script: the overdue task is still recorded with type 2.
		BpmTaskPo task = remindedTask("noRemindCount", 5, 1, null, 0);
		superviseDomain.execute();
		assertEquals(2L, ((Number) superviseRecs(task.getId()).get(0).get("SUPERVISE_TYPE_")).longValue());
	}

}
