/*
 * Integration tests that drive the workflow services against a real database and check the stored
 * rows afterwards. Each test deploys its own definition under its own key and starts an instance
 * as user 10. It then acts on the first task through the injected services and asserts on
 * IBPS_BPM_TASKLIST, IBPS_BPM_TASK_CHANGE and IBPS_BPM_OPER_LOG using the count helper. The agent
 * helper stores a rule that hands user 12's tasks to user 11, and it must run before deploy and
 * start so that the rule applies when the task is created.
 */
package com.lc.ibps.bpmn.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.PermissionException;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.api.exception.LockedTaskException;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.domain.BpmAgent;
import com.lc.ibps.bpmn.domain.BpmTaskChange;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.service.impl.BpmTaskChangeServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskManagerServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskServiceImpl;

/** Task management: lock and unlock, transfer and its withdrawal, agents at task creation. */
class TaskManageTest extends BpmTestSupport {

	@Resource
	private BpmTaskManagerServiceImpl bpmTaskManagerService;
	@Resource
	private BpmTaskServiceImpl bpmTaskService;
	/**
	 * Domain objects BpmTaskChange and BpmAgent perform the transfer and agent-rule writes, while
	 * the service implementations read the results back.
	 */
	@Resource
	private BpmTaskChange bpmTaskChange;
	@Resource
	private BpmTaskChangeServiceImpl bpmTaskChangeService;
	@Resource
	private BpmAgent bpmAgent;
	@Resource
	private JdbcTemplate jdbc;

	@Test
	void lockedTaskIsFinishedOnlyByItsLocker() {
		deploy("j15lock", line("j15lock", "t1:11,12"));
		IBpmProcInst inst = start("j15lock", "10", null);
		String taskId = tasks(inst.getId()).get(0).getId();
		// User 11 locks the task, and the assertion below shows that the other candidate's list
		// row (user 12) is then flagged LOCKED_='Y'.
		bpmTaskManagerService.lock("11", taskId);
		assertEquals(1, count("SELECT COUNT(*) FROM IBPS_BPM_TASKLIST WHERE TASK_ID_=? AND ASSIGNER_='12' AND LOCKED_='Y'", taskId));
		// A second lock by a different user is refused while the first lock holds.
		assertThrows(BaseException.class, () -> bpmTaskManagerService.lock("12", taskId));
		// The cause is checked so that the test passes only when the refusal comes from the lock,
		// not from some other failure wrapped in BaseException.
		assertEquals(LockedTaskException.class, assertThrows(BaseException.class, () -> finish(taskId, "12", "agree", "no")).getCause().getClass());
		// User 12 does not hold the lock, so an unlock without the true flag is refused.
		assertThrows(BaseException.class, () -> bpmTaskManagerService.unlock("12", false, taskId));
		// User 1 passes true and succeeds even though it never locked the task; afterwards the
		// lock user reads "0" rather than null.
		bpmTaskManagerService.unlock("1", true, taskId);
		assertEquals("0", bpmTaskRepository.get(taskId).getLockUser());
		assertEquals(0, count("SELECT COUNT(*) FROM IBPS_BPM_TASKLIST WHERE TASK_ID_=? AND LOCKED_='Y'", taskId));
		// This service-level lock sets user 12 as the locker directly, without going through the
		// manager's checks, so 11 is now the one refused.
		bpmTaskService.lockTask(taskId, "12");
		assertEquals(LockedTaskException.class, assertThrows(BaseException.class, () -> finish(taskId, "11", "agree", "no")).getCause().getClass());
		bpmTaskService.unlockTask(taskId);
		finish(taskId, "11", "agree", "ok");
		// t1 is the only task node, so finishing it leaves the instance with no open tasks.
		assertEquals(0, tasks(inst.getId()).size());
	}

	@Test
	void transferMovesTheTaskAndBack() {
		deploy("j15shift", line("j15shift", "t1:12"));
		IBpmProcInst inst = start("j15shift", "10", null);
		BpmTaskPo task = tasks(inst.getId()).get(0);
		// The transfer runs as the owner 12, matching the owner id on the change and the user
		// passed to shift.
		asUser("12");
		BpmTaskChangePo change = new BpmTaskChangePo();
		change.setTaskId(task.getId());
		change.setTaskName(task.getName());
		change.setTaskSubject(task.getSubject());
		change.setNodeId(task.getNodeId());
		change.setProcInstId(inst.getId());
		change.setOwnerId("12");
		change.setChangeType("shift");
		change.setStatus("running");
		BpmTaskChangeAssignPo assign = new BpmTaskChangeAssignPo();
		assign.setType("employee");
		assign.setExecutor("11");
		change.setBpmTaskChangeAssignPoList(Collections.singletonList(assign));
		bpmTaskChange.shift(change, "12");

		// After the shift, the running change lists executor 11, and 11 gains a task list row.
		assertEquals("11", bpmTaskChangeService.findUserByTask(task.getId(), "running").get(0).get("id"));
		assertEquals(1, count("SELECT COUNT(*) FROM IBPS_BPM_TASKLIST WHERE TASK_ID_=? AND ASSIGNER_='11'", task.getId()));
		// The operation log row is checked with await until the count is positive, since it may
		// not be written yet when shift returns.
		assertEquals(1, await(() -> count("SELECT COUNT(*) FROM IBPS_BPM_OPER_LOG WHERE TASK_ID_=? AND OPER_TYPE_='shfit'", task.getId()), n -> n > 0));

		change.setStatus("cancel");
		// Withdrawing the transfer removes the running executor and 11's list row, and it logs a
		// revoke, so owner 12 can finish the task again.
		bpmTaskChange.unshift(change, "12");
		assertTrue(bpmTaskChangeService.findUserByTask(task.getId(), "running").isEmpty());
		assertEquals(0, count("SELECT COUNT(*) FROM IBPS_BPM_TASKLIST WHERE TASK_ID_=? AND ASSIGNER_='11'", task.getId()));
		assertEquals(1, await(() -> count("SELECT COUNT(*) FROM IBPS_BPM_OPER_LOG WHERE TASK_ID_=? AND OPER_TYPE_='revoke'", task.getId()), n -> n > 0));
		finish(task.getId(), "12", "agree", "ok");
		assertEquals(0, tasks(inst.getId()).size());
	}

	@Test
	void agentGetsTheNewTaskOfItsDelegator() {
		// The rule is saved before the definition is deployed and the instance started, so it is
		// already in place when t1 is created for user 12.
		agent("j15agt", BpmAgentPo.AGENT_TYPE_PART, null);
		deploy("j15agt", line("j15agt", "t1:12"));
		IBpmProcInst inst = start("j15agt", "10", null);
		String taskId = tasks(inst.getId()).get(0).getId();
		assertEquals("11", bpmTaskChangeService.findUserByTask(taskId, "running").get(0).get("id"));
		// Task creation records an 'assignee' change owned by the delegator 12, with 11 as its
		// running executor.
		assertEquals(1, count("SELECT COUNT(*) FROM IBPS_BPM_TASK_CHANGE WHERE TASK_ID_=? AND OWNER_ID_='12' AND CHANGE_TYPE_='assignee'", taskId));
		assertEquals(1, count("SELECT COUNT(*) FROM IBPS_BPM_TASKLIST WHERE TASK_ID_=? AND ASSIGNER_='11'", taskId));
		finish(taskId, "11", "agree", "as agent");
		assertEquals(0, tasks(inst.getId()).size());
		// Once the agent finishes, the change row is marked finish with 11 as the executor.
		assertEquals(1, count("SELECT COUNT(*) FROM IBPS_BPM_TASK_CHANGE WHERE TASK_ID_=? AND STATUS_='finish' AND EXECUTOR_ID_='11'", taskId));
	}

	/** A condition agent hands over only when a condition holds on the instance's variables; a disabled rule never. */
	@Test
	void agentConditionsAndDisabledRules() {
		BpmAgentConditionPo big = new BpmAgentConditionPo();
		big.setName("big");
		// The condition script reads the instance variable amount that each loop pass sets below.
		big.setCondition("return amount > 100");
		big.setAgenterId("11");
		agent("j15agc", BpmAgentPo.AGENT_TYPE_CONDITION, big);
		BpmAgentPo off = agent("j15agc", BpmAgentPo.AGENT_TYPE_PART, null);
		off.setAgenterId("10");
		// This second rule for the same key is disabled, so the amount-5 pass below must produce
		// no agent at all.
		bpmAgent.setEnable(off.getId(), "disabled");
		deploy("j15agc", line("j15agc", "t1:12"));
		// With 500 the condition holds and yields ["11"]; with 5 it fails and yields an empty
		// list.
		for (int amount : new int[] { 500, 5 }) {
			asUser("10");
			// The command is built by hand so that the started instance carries the amount
			// variable.
			IbpsProcInstCmd cmd = new IbpsProcInstCmd();
			cmd.setFlowKey("j15agc");
			cmd.setCurUser("10");
			cmd.setCurUserName(ContextUtil.getCurrentUserFullName());
			cmd.addVariable("amount", amount);
			IBpmProcInst inst = bpmProcInstService.startProcInst(cmd);
			String taskId = tasks(inst.getId()).get(0).getId();
			// The change rows are joined with their assign rows to list every executor the
			// handover created for this task.
			List<String> agents = jdbc.queryForList("SELECT a.EXECUTOR_ FROM IBPS_BPM_TASK_CHANGE c JOIN IBPS_BPM_TASK_CHANGE_ASSIGN a ON a.TASK_CHANGE_ID_=c.ID_ WHERE c.TASK_ID_=?", String.class, taskId);
			assertEquals(amount > 100 ? Arrays.asList("11") : Collections.emptyList(), agents);
		}
	}

	/** 10 shares group 4001 with 11 but is not an executor of 11's task: refused to finish it or end its instance. */
	@Test
	void groupMateOfTheAssigneeIsRefused() throws Exception {
		deploy("j20perm", line("j20perm", "t1:11"));
		IBpmProcInst inst = start("j20perm", "12", null);
		String taskId = tasks(inst.getId()).get(0).getId();
		assertThrows(PermissionException.class, () -> finish(taskId, "10", "agree", "no"));
		// Only the fact that an exception is thrown is asserted here; the remaining task count
		// below shows that neither refused call had any effect.
		assertThrows(Exception.class, () -> bpmTaskManagerService.endProcessByTaskIds(taskId, null, "stop", "10"));
		assertEquals(1, tasks(inst.getId()).size());
	}

	/**
	 * Stores an enabled rule for the given definition key, from delegator 12 to agent 11, acting
	 * as user 1. A condition list is attached only when a condition is passed. The stored object
	 * is returned so that callers can use its id.
	 */
	private BpmAgentPo agent(String defKey, String type, BpmAgentConditionPo condition) {
		asUser("1");
		BpmAgentPo po = new BpmAgentPo();
		po.setTitle(defKey);
		po.setDelegatorId("12");
		po.setAgenterId("11");
		po.setAgentType(type);
		po.setProcDefKey(defKey);
		po.setIsEnabled("enabled");
		if (condition != null) {
			po.setBpmAgentConditionPoList(Collections.singletonList(condition));
		}
		bpmAgent.saveCascade(po);
		return po;
	}

	/**
	 * A COUNT(*) query always returns exactly one row, so the single-value query does not fail on
	 * an empty result.
	 */
	private int count(String sql, Object... args) {
		return jdbc.queryForObject(sql, Integer.class, args);
	}
}
