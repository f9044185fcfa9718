/*
 * Deploys t1 with candidates 11 and 12, followed by t2 for 10, and runs syncTaskPendding by hand.
 * After each run it reads the definition's rows in IBPS_BPM_TASK_PENDDING. A second run must leave
 * the same rows, finishing t1 must replace them with t2's candidate, and removeByProcDefId must
 * clear them.
 */
package com.lc.ibps.bpmn.job;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.domain.BpmTaskPendding;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

/** Pending-task sync: rows for the candidates of open tasks, gone when the task is done, and removed by definition. */
class PenddingSyncTest extends BpmTestSupport {

	@Resource
	private BpmTaskPendding bpmTaskPendding;
	@Resource
	private JdbcTemplate jdbc;

	private List<String> pendding(String procDefId) {
		// Sorting by executor makes the list comparison independent of the order the rows were
		// inserted in.
		return jdbc.queryForList("SELECT EXECUTOR_ FROM IBPS_BPM_TASK_PENDDING WHERE PROC_DEF_ID_ = ? ORDER BY EXECUTOR_", String.class, procDefId);
	}

	@Test
	void syncFollowsTasksAndRemovesByDefinition() {
		deploy("j16p", line("j16p", "t1:11,12", "t2:10"));
		IBpmProcInst inst = start("j16p", "10", null);
		BpmTaskPo task = tasks(inst.getId()).get(0);
		String defId = task.getProcDefId();

		bpmTaskPendding.syncTaskPendding();
		assertEquals(List.of("11", "12"), pendding(defId));
		// A repeated sync with no task change must not add duplicate rows.
		bpmTaskPendding.syncTaskPendding();
		assertEquals(List.of("11", "12"), pendding(defId));

		finish(task.getId(), "11", "agree", "ok");
		bpmTaskPendding.syncTaskPendding();
		// After t1 is done its candidates 11 and 12 are gone, and t2's candidate 10 is the only
		// row.
		assertEquals(List.of("10"), pendding(defId));

		bpmTaskPendding.removeByProcDefId(defId);
		assertEquals(List.of(), pendding(defId));
	}

}
