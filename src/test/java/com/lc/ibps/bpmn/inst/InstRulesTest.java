/*
 * Tests the guard rules around instance jobs, using the same base helpers and checks as
 * InstJobsTest. Repeated suspend and recover throw, and a suspended instance refuses termination
 * with its state untouched. Terminating needs a candidate or a starter allowed by the node's
 * allowPromoterStop attribute. A draft saved again updates its own row and can be started once.
 * Counts and statistics agree with the lists for one starter.
 */
package com.lc.ibps.bpmn.inst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.lc.ibps.bpmn.api.exception.StartFlowException;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.model.statistics.RunningStatVO;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

/** The rules under the instance-management jobs: repeated and blocked state changes, who may terminate, drafts, counts. */
class InstRulesTest extends InstTestBase {

	@Test
	void suspendAndRecoverOnlyOnceAndSuspendedInstanceIsNotTerminated() {
		deploy("j14g", line("j14g", "t1:11"));
		IBpmProcInst inst = start("j14g", "10", null);
		String taskId = tasks(inst.getId()).get(0).getId();

		asUser("1");
		procInstService.batchSuspendProcInst(taskId);
		// A second suspend throws with the "already suspended" wording. Terminating while
		// suspended also throws, and afterward the status, the engine instance and the single task
		// are all unchanged.
		assertTrue(assertThrows(RuntimeException.class, () -> procInstService.batchSuspendProcInst(taskId)).getMessage().contains("已经挂起"));
		assertTrue(assertThrows(RuntimeException.class, () -> taskManagerService.endProcessByTaskIds(taskId, "inner", "stop", "1")).getMessage()
				.contains("挂起状态"));
		assertEquals("suspend", bpmInstRepository.get(inst.getId()).getStatus());
		assertTrue(engineRunning(inst.getBpmnInstId()));
		assertEquals(1, tasks(inst.getId()).size());

		procInstService.batchRecoverProcInst(taskId);
		// A second recover throws as well, and the instance stays running.
		assertTrue(assertThrows(RuntimeException.class, () -> procInstService.batchRecoverProcInst(taskId)).getMessage().contains("已经恢复"));
		assertEquals("running", bpmInstRepository.get(inst.getId()).getStatus());
	}

	@Test
	void onlyCandidatesOrAllowedStarterTerminate() throws Exception {
		deploy("j14h", line("j14h", "t1:11"));
		// Same one-task line as j14h, but t1 carries allowPromoterStop=true.
		deploy("j14i", design("j14i", node("startEvent", "start"), userTask("t1", "11",
				"<bpm:attributes><bpm:attribute name=\"allowPromoterStop\" value=\"true\"/></bpm:attributes>"), node("endEvent", "end"),
				flow("start", "t1", null), flow("t1", "end", null)));
		IBpmProcInst kept = start("j14h", "12", null);
		IBpmProcInst ended = start("j14i", "12", null);

		String keptTask = tasks(kept.getId()).get(0).getId();
		// User 12 started the instance but is not t1's candidate, and j14h has no
		// allowPromoterStop, so the call fails with a permission message and the instance keeps
		// running.
		assertTrue(assertThrows(RuntimeException.class, () -> taskManagerService.endProcessByTaskIds(keptTask, "inner", "stop", "12")).getMessage()
				.contains("权限"));
		assertEquals("running", bpmInstRepository.get(kept.getId()).getStatus());
		assertTrue(engineRunning(kept.getBpmnInstId()));

		asUser("12");
		// With allowPromoterStop, the same starter may end the instance, which archives it as
		// "manualend".
		taskManagerService.endProcessByTaskIds(tasks(ended.getId()).get(0).getId(), "inner", "stop", "12");
		assertEquals("manualend", bpmInstHisRepository.get(ended.getId()).getStatus());
		assertFalse(engineRunning(ended.getBpmnInstId()));
	}

	@Test
	void endProcInstArchivesAndEndsTheEngineInstance() {
		deploy("j14j", line("j14j", "t1:11"));
		IBpmProcInst inst = start("j14j", "10", null);

		asUser("1");
		// endProcInst archives with status "end", where task-based termination gives "manualend".
		assertTrue(procInstService.endProcInst(inst.getId()));
		assertNull(bpmInstRepository.get(inst.getId()));
		assertTrue(tasks(inst.getId()).isEmpty());
		assertEquals(0, count("IBPS_BPM_TASK_ASSIGN", "PROC_INST_ID_=?", inst.getId()));
		assertFalse(engineRunning(inst.getBpmnInstId()));
		assertEquals("end", bpmInstHisRepository.get(inst.getId()).getStatus());
		assertTrue(count("IBPS_BPM_APPROVE_HIS", "PROC_INST_ID_=?", inst.getId()) > 0);
	}

	@Test
	void draftIsSavedAgainInPlaceAndStartsOnce() {
		registerBo("j14bo");
		deploy("j14k", formLine("j14k", "j14bo", "t1:11"));
		IBpmProcInst draft = draft("j14k", "10", "j14k-biz", "{\"title\":\"Trip\"}");
		IbpsProcInstCmd again = cmd("j14k", "10", "j14k-biz", "{\"title\":\"Plan\"}");
		// Setting the draft's id makes saveDraft update that row: the key still has one row, and
		// the subject is rebuilt from the new title.
		again.setInstId(draft.getId());
		procInstService.saveDraft(again);
		assertEquals(1, count("IBPS_BPM_INST", "PROC_DEF_KEY_=?", "j14k"));
		assertEquals("Plan-张三", bpmInstRepository.get(draft.getId()).getSubject());

		asUser("10");
		BpmInstPo row = bpmInstRepository.get(draft.getId());
		procInstService.startDraftProcInst(row, null);
		BpmInstPo started = bpmInstRepository.get(draft.getId());
		// The row is reloaded after the start; starting it again throws StartFlowException and
		// does not add a second task.
		assertThrows(StartFlowException.class, () -> procInstService.startDraftProcInst(started, null));
		assertEquals(1, tasks(draft.getId()).size());
	}

	@Test
	void countsAndStatisticsFollowTheLists() {
		deploy("j14l", line("j14l", "t1:11"));
		// A baseline, because other tests in this class also start instances as user 12.
		int today = requestsToday("12");
		IBpmProcInst done = start("j14l", "12", null);
		finish(tasks(done.getId()).get(0).getId(), "11", "agree", "ok");
		start("j14l", "12", null);
		draft("j14l", "12", "j14l-draft", null);

		// After one finished start, one running start and one draft, each count for the key is 1,
		// and the completed list holds just the finished one.
		assertEquals(1, bpmInstRepository.queryRequestCount("12", InstJobsTest.byKey("j14l")));
		assertEquals(1, bpmInstRepository.queryDraftsCount("12", InstJobsTest.byKey("j14l")));
		assertEquals(1, bpmInstRepository.queryCompletedCount("12", InstJobsTest.byKey("j14l")));
		assertEquals(Arrays.asList(done.getId()), bpmInstRepository.queryCompleted("12", InstJobsTest.byKey("j14l")).stream().map(BpmInstPo::getId).collect(Collectors.toList()));
		// Today's request count ends one above the baseline.
		assertEquals(today + 1, requestsToday("12"));

		// With user "1" and flag true, one row with count 1; with user "12" and flag false, none.
		List<RunningStatVO> all = bpmInstRepository.queryRunningStat(InstJobsTest.byKey("j14l"), "1", true);
		assertEquals(1, all.size());
		assertEquals(1, all.get(0).getCount());
		assertTrue(bpmInstRepository.queryRunningStat(InstJobsTest.byKey("j14l"), "12", false).isEmpty());
	}

	/**
	 * Reads COUNT_ from the last row the seven-day query returns, or 0 when it returns no rows.
	 */
	private int requestsToday(String userId) {
		List<Map<String, Object>> days = bpmInstRepository.findRequestIn7Days(userId);
		return days.isEmpty() ? 0 : ((Number) days.get(days.size() - 1).get("COUNT_")).intValue();
	}

}
