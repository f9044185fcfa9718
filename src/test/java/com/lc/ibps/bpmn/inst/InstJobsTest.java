/*
 * Runs each instance-management job once against a deployed process, checking the program's tables
 * and the engine's own state together. Each test deploys a small process under its own key and
 * starts or drafts instances through the base helpers. It switches the current user with asUser,
 * calls one service job, then checks four things: the running and history instance rows, the
 * engine's runtime or history query, task rows, and the operation log read back with SQL. Log
 * checks that pass a type wait until that type shows up, because the log is written off the
 * caller's thread.
 */
package com.lc.ibps.bpmn.inst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.activiti.engine.HistoryService;
import org.junit.jupiter.api.Test;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.mybatis.domain.DefaultPage;
import com.lc.ibps.bpmn.api.exception.SuspendException;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

/** The instance-management jobs, each once through the program's beans: drafts, suspend, terminate, delete, queries, purge. */
class InstJobsTest extends InstTestBase {

	/**
	 * Read only to get the engine's recorded start user once a draft has been started.
	 */
	@Resource
	private HistoryService historyService;

	@Test
	void draftSavedThenStarted() {
		// Registered before deploy because formLine points the process at this business object.
		registerBo("j14bo");
		// The subject rule from formLine joins the data's title and the starter's name, so title
		// "Trip" gives "Trip-" plus user 10's name, as checked below.
		deploy("j14a", formLine("j14a", "j14bo", "t1:11"));
		IBpmProcInst draft = draft("j14a", "10", "j14a-biz", "{\"title\":\"Trip\"}");
		BpmInstPo row = bpmInstRepository.get(draft.getId());
		assertEquals("draft", row.getStatus());
		assertEquals("j14a-biz", row.getBizKey());
		assertEquals("Trip-张三", row.getSubject());
		// A draft writes its own row with status "draft" but gives the engine no instance, so the
		// count for the key is zero.
		assertEquals(0, runtimeService.createProcessInstanceQuery().processDefinitionKey("j14a").count());
		assertTrue(operTypes(draft.getId(), "saveDraft").contains("saveDraft"));

		// The draft is started as its creator; the started instance keeps the draft's id and
		// reports "10" as creator.
		asUser("10");
		IBpmProcInst started = procInstService.startDraftProcInst(row, null);
		assertEquals(draft.getId(), started.getId());
		assertEquals("10", started.getCreateBy());
		row = bpmInstRepository.get(draft.getId());
		assertEquals("running", row.getStatus());
		// Only the name suffix is checked, since this start call passes no new data.
		assertTrue(row.getSubject().endsWith("-张三"), row.getSubject());
		// The start user and the business key both reach the engine's own records, not just the
		// program's row.
		assertEquals("10", historyService.createHistoricProcessInstanceQuery().processInstanceId(row.getBpmnInstId()).singleResult().getStartUserId());
		assertEquals("j14a-biz", runtimeService.createProcessInstanceQuery().processInstanceId(row.getBpmnInstId()).singleResult().getBusinessKey());
		assertEquals("t1", tasks(draft.getId()).get(0).getNodeId());
	}

	/**
	 * Suspend and recover run twice, first by instance id and then by task id, before the task is
	 * finished to show the instance still advances.
	 */
	@Test
	void suspendAndRecover() {
		deploy("j14b", line("j14b", "t1:11", "t2:12"));
		IBpmProcInst inst = start("j14b", "10", null);
		BpmTaskPo task = tasks(inst.getId()).get(0);

		asUser("1");
		// Takes both the program's instance id and the engine's id; suspension is checked on each
		// side below.
		assertTrue(procInstService.suspendProcInst(inst.getId(), inst.getBpmnInstId()));
		assertTrue(runtimeService.createProcessInstanceQuery().processInstanceId(inst.getBpmnInstId()).singleResult().isSuspended());
		assertEquals("suspend", bpmInstRepository.get(inst.getId()).getStatus());
		// Suspension also reaches the task row and the task-list view's instance status column.
		assertEquals(BpmTaskPo.SUSPEND, bpmTaskRepository.get(task.getId()).getSuspendState());
		assertEquals("suspend", jdbc().queryForObject("select INST_STATUS_ from IBPS_BPM_TASKLIST where TASK_ID_=?", String.class, task.getId()));
		// A task of a suspended instance cannot be finished; SuspendException is thrown.
		assertThrows(SuspendException.class, () -> finish(task.getId(), "11", "agree", "no"));

		asUser("1");
		assertTrue(procInstService.recoverProcInst(inst.getId(), inst.getBpmnInstId()));
		assertFalse(runtimeService.createProcessInstanceQuery().processInstanceId(inst.getBpmnInstId()).singleResult().isSuspended());
		assertEquals("running", bpmInstRepository.get(inst.getId()).getStatus());
		assertEquals(BpmTaskPo.UNSUSPEND, bpmTaskRepository.get(task.getId()).getSuspendState());
		// The log also holds the start entry, so it is filtered out; ordering by create time puts
		// suspend before recover.
		assertEquals(Arrays.asList("suspend", "recover"), operTypes(inst.getId(), "recover").stream().filter(t -> !t.equals("start")).collect(Collectors.toList()));

		asUser("1");
		// The batch variants take a task id and resolve its instance from it.
		assertTrue(procInstService.batchSuspendProcInst(task.getId()));
		assertEquals("suspend", bpmInstRepository.get(inst.getId()).getStatus());
		assertTrue(procInstService.batchRecoverProcInst(task.getId()));
		assertEquals("running", bpmInstRepository.get(inst.getId()).getStatus());
		// After recovery the task finishes normally and the instance moves on to t2.
		assertTrue(finish(task.getId(), "11", "agree", "ok"));
		assertEquals("t2", tasks(inst.getId()).get(0).getNodeId());
	}

	@Test
	void terminateByTask() throws Exception {
		// t1 has two candidates, so assignment rows exist for the task to check their removal.
		deploy("j14c", line("j14c", "t1:11,12", "t2:12"));
		IBpmProcInst inst = start("j14c", "10", null);
		BpmTaskPo task = tasks(inst.getId()).get(0);

		asUser("1");
		// Arguments are the task ids, a type, the reason and the acting user's id.
		taskManagerService.endProcessByTaskIds(task.getId(), "inner", "stop it", "1");
		assertTrue(tasks(inst.getId()).isEmpty());
		assertEquals(0, count("IBPS_BPM_TASK_ASSIGN", "TASK_ID_=?", task.getId()));
		// Ending moves the instance out of the running table: its row is gone, the history row
		// says "manualend" and approvals move to the history table.
		assertNull(bpmInstRepository.get(inst.getId()));
		assertFalse(engineRunning(inst.getBpmnInstId()));
		assertEquals("manualend", bpmInstHisRepository.get(inst.getId()).getStatus());
		assertTrue(count("IBPS_BPM_APPROVE_HIS", "PROC_INST_ID_=?", inst.getId()) > 0);
		assertEquals(0, count("IBPS_BPM_APPROVE", "PROC_INST_ID_=?", inst.getId()));
		assertTrue(operTypes(inst.getId(), "manualEnd").contains("manualEnd"));
	}

	/**
	 * Two instances of one key: the first goes through the domain's removeByIds, the second
	 * through the delete-by-key job.
	 */
	@Test
	void deleteInstances() {
		deploy("j14d", line("j14d", "t1:11"));
		IBpmProcInst one = start("j14d", "10", null);
		IBpmProcInst two = start("j14d", "10", null);

		asUser("1");
		bpmInst.removeByIds(new String[] { one.getId() });
		assertNull(bpmInstRepository.get(one.getId()));
		assertTrue(tasks(one.getId()).isEmpty());
		assertEquals(0, count("IBPS_BPM_APPROVE", "PROC_INST_ID_=?", one.getId()));
		assertFalse(engineRunning(one.getBpmnInstId()));
		assertTrue(operTypes(one.getId(), "dropInst").contains("dropInst"));

		// Removes the remaining instance of the key along with its tasks and engine instance.
		procInstService.delTestInstByDefKey("j14d");
		assertNull(bpmInstRepository.get(two.getId()));
		assertTrue(tasks(two.getId()).isEmpty());
		assertFalse(engineRunning(two.getBpmnInstId()));
	}

	/**
	 * delProcInst is called on one instance in each state: running, draft and finished.
	 */
	@Test
	void delProcInstOnRunningDraftAndFinished() {
		deploy("j21a", line("j21a", "t1:11"));
		IBpmProcInst running = start("j21a", "10", null);
		IBpmProcInst draft = draft("j21a", "10", "j21a-draft", null);
		IBpmProcInst done = start("j21a", "10", null);
		// t1 is the only task, so finishing it ends the instance and leaves it only in history.
		finish(tasks(done.getId()).get(0).getId(), "11", "agree", "ok");

		asUser("1");
		for (IBpmProcInst inst : Arrays.asList(running, draft, done)) {
			assertTrue(procInstService.delProcInst(inst.getId()));
		}
		assertNull(bpmInstRepository.get(running.getId()));
		assertFalse(engineRunning(running.getBpmnInstId()));
		assertNull(bpmInstRepository.get(draft.getId()));
		// For the finished instance, the history row is what gets removed.
		assertNull(bpmInstHisRepository.get(done.getId()));
	}

	/** A finished call-activity parent is removed from the history with its finished child. */
	@Test
	void removeFinishedFromHistory() {
		// The child is deployed first because the parent's call activity names it by key.
		deploy("j21child", line("j21child", "c1:12"));
		deploy("j21call", design("j21call", node("startEvent", "start"), "<callActivity id=\"call\" name=\"call\" calledElement=\"j21child\"/>",
				node("endEvent", "end"), flow("start", "call", null), flow("call", "end", null)));
		IBpmProcInst parent = start("j21call", "10", null);
		// The child instance is found by its parent id column.
		String childId = jdbc().queryForObject("select ID_ from IBPS_BPM_INST where PARENT_INST_ID_=?", String.class, parent.getId());
		// Finishing the child's single task ends the child, and the parent has nothing after the
		// call, so both end up in history: a count of 2.
		finish(tasks(childId).get(0).getId(), "12", "agree", "ok");
		assertEquals(2, count("IBPS_BPM_INST_HIS", "ID_ in (?,?)", parent.getId(), childId));

		// Removing by the parent's key also takes the finished child out of history.
		bpmInstHis.removeTestInstByDefKey("j21call");
		assertEquals(0, count("IBPS_BPM_INST_HIS", "ID_ in (?,?)", parent.getId(), childId));
	}

	/** A running parent deleted while it waits after its call activity takes its finished child out of the history. */
	@Test
	void delRunningParentRemovesItsFinishedChild() {
		deploy("j25dchild", line("j25dchild", "c1:12"));
		deploy("j25dcall", design("j25dcall", node("startEvent", "start"), "<callActivity id=\"call\" name=\"call\" calledElement=\"j25dchild\"/>",
				userTask("p2", "11"), node("endEvent", "end"), flow("start", "call", null), flow("call", "p2", null), flow("p2", "end", null)));
		IBpmProcInst parent = start("j25dcall", "10", null);
		String childId = jdbc().queryForObject("select ID_ from IBPS_BPM_INST where PARENT_INST_ID_=?", String.class, parent.getId());
		finish(tasks(childId).get(0).getId(), "12", "agree", "ok");
		// The parent now waits at p2 while the finished child sits alone in history.
		assertEquals(1, count("IBPS_BPM_INST_HIS", "ID_=?", childId));

		asUser("1");
		assertTrue(procInstService.delProcInst(parent.getId()));
		assertNull(bpmInstRepository.get(parent.getId()));
		assertEquals(0, count("IBPS_BPM_INST_HIS", "ID_=?", childId));
	}

	@Test
	void instanceQueries() {
		deploy("j14e", line("j14e", "t1:11", "t2:12"));
		// Started with a business key, which the start helper does not set, so getInfoByBizKey can
		// find it.
		IBpmProcInst inst = bpmProcInstService.startProcInst(cmd("j14e", "10", "j14e-biz", null));
		finish(tasks(inst.getId()).get(0).getId(), "11", "agree", "ok");
		IBpmProcInst draft = draft("j14e", "10", "j14e-draft", null);

		// byKey narrows each list to this test's process; the draft is not among the user's
		// started instances.
		assertEquals(Arrays.asList(inst.getId()), ids(procInstService.getProcInstByUser("10", byKey("j14e"))));
		// A one-row page returns exactly one instance even without the key filter.
		assertEquals(1, procInstService.getProcInstByUser("10", new DefaultPage(1, 1)).size());
		// User 11 finished t1, so the instance is among those it took part in.
		assertEquals(Arrays.asList(inst.getId()), ids(procInstService.getAttendProcInstByUser("11", byKey("j14e"))));
		assertEquals(Arrays.asList(draft.getId()), ids(procInstService.getDraftByUser("10", byKey("j14e"))));
		// After t1, the open task belongs to user 12; user 11 has none, so the instance appears
		// for 12 but not for 11.
		assertTrue(ids(procInstService.getByTaskUser("12", Arrays.asList("4001"))).contains(inst.getId()));
		assertFalse(ids(procInstService.getByTaskUser("11", Arrays.asList("4001"))).contains(inst.getId()));
		assertEquals(inst.getId(), procInstService.getInfoByBizKey("j14e-biz").getId());
		// Only t1 has been approved so far.
		assertEquals(Arrays.asList("t1"), procInstService.findApprovalNodes(inst.getId()).stream().map(IBpmNodeDefine::getNodeId).collect(Collectors.toList()));
	}

	/**
	 * Purging history trail: a first clear keeps the operation log, and a second clear with the
	 * system property set removes the finished instance's log too.
	 */
	@Test
	void purgeFinishedTrail() {
		deploy("j14f", line("j14f", "t1:11"));
		IBpmProcInst done = start("j14f", "10", null);
		finish(tasks(done.getId()).get(0).getId(), "11", "agree", "ok");
		IBpmProcInst running = start("j14f", "10", null);
		// Inserts matching execution, sequence, reminder and supervision rows for each instance.
		trail(done.getId(), "j14f1");
		trail(running.getId(), "j14f2");
		// Waits for the running instance's start entry so its log is complete before any clear.
		operTypes(running.getId(), "start");
		// The finished instance's log is counted once its end entry has been written.
		int logs = operTypes(done.getId(), "end").size();
		assertTrue(logs > 0);
		int runningRows = trailRows(running.getId());

		// Removes the finished instance's trail, including the sequence row linked through its
		// execution row. It leaves that instance's log and the running instance's trail in place.
		bpmInstHis.clear();
		assertEquals(0, trailRows(done.getId()));
		assertEquals(0, count("IBPS_BPM_EXEC_SEQ", "ID_=?", "j14f1-q"));
		assertEquals(logs, operTypes(done.getId()).size());
		assertEquals(runningRows, trailRows(running.getId()));

		// Fresh trail rows, since the first clear removed the earlier ones.
		trail(done.getId(), "j14f3");
		// The property turns on log clearing; the finally block removes it so later tests run
		// without it.
		System.setProperty("auto.clear.bpm.oper.enabled", "true");
		try {
			bpmInstHis.clear();
		} finally {
			System.clearProperty("auto.clear.bpm.oper.enabled");
		}
		assertEquals(0, trailRows(done.getId()));
		assertTrue(operTypes(done.getId()).isEmpty());
		assertFalse(operTypes(running.getId()).isEmpty());
	}

	/** A filter on the process key. */
	static DefaultQueryFilter byKey(String defKey) {
		// An equality filter on the process key column with the key as its real value;
		// InstRulesTest uses it too.
		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.addFilterWithRealValue("PROC_DEF_KEY_", defKey, defKey, QueryOP.EQUAL);
		return filter;
	}
}
