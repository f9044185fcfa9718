package com.lc.ibps.bpmn.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;

/** Revoke: the user who completed t1 takes it back from the untouched t2. */
class RevokeTest extends ActionTestSupport {

	@Test
	void revokeFromUntouchedNext() {
		deploy("j13v1", line3("j13v1"));
		String instId = start("j13v1", "10", null).getId();
		finish(at(instId, "t1", "10").getId(), "10", "agree", "ok");
		String t2 = at(instId, "t2", "11").getId();
		finish(t2, "10", "revoke", "take back");
		String t1 = at(instId, "t1", "10").getId();
		assertNull(bpmTaskRepository.get(t2));
		assertEquals(BpmExecPo.EXEC_STATUS_REVOKE, bpmExecRepository.getByTaskId(t2).getExecStatus());
		finish(t1, "10", "agree", "again");
		at(instId, "t2", "11");
	}
}
