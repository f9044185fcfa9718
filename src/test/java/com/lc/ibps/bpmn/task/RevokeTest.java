/*
 * Revocation on line3 (t1 for 10, t2 for 11, t3 for 12). The first test finishes t1 and checks
 * through BpmTaskServiceImpl.recover that it may be taken back. It then finishes t2 as user 10
 * with action revoke, after which t2 is gone, its trail row is marked revoked, and t1 is open
 * again for 10. The second test shows recover refusing first when 11 has locked t2 and again once
 * t2 is done.
 */
package com.lc.ibps.bpmn.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.service.impl.BpmTaskServiceImpl;

/** Revoke: the user who completed t1 takes it back from the untouched t2. */
class RevokeTest extends ActionTestSupport {

	@Resource
	private BpmTaskServiceImpl bpmTaskService;

	@Test
	void revokeFromUntouchedNext() {
		deploy("j13v1", line3("j13v1"));
		String instId = start("j13v1", "10", null).getId();
		String t1 = at(instId, "t1", "10").getId();
		finish(t1, "10", "agree", "ok");
		String t2 = at(instId, "t2", "11").getId();
		// recover throws if t2 was locked or processed, so passing here is the precondition for
		// the revoke below.
		bpmTaskService.recover(instId, t1, null); // the check before taking back: t2 untouched
		// The revoke is sent on t2's id by user 10, the one who finished t1, not by t2's
		// candidate.
		finish(t2, "10", "revoke", "take back");
		String back = at(instId, "t1", "10").getId();
		// The taken-back task no longer exists; only its trail row remains, checked next.
		assertNull(bpmTaskRepository.get(t2));
		assertEquals(BpmExecPo.EXEC_STATUS_REVOKE, bpmExecRepository.getByTaskId(t2).getExecStatus());
		finish(back, "10", "agree", "again");
		// Agreeing t1 again routes the flow forward to t2 as usual.
		at(instId, "t2", "11");
	}

	/** No taking back once the next task is locked or done. */
	@Test
	void refusedWhenNextLockedOrDone() {
		deploy("j13v2", line3("j13v2"));
		String instId = start("j13v2", "10", null).getId();
		String t1 = at(instId, "t1", "10").getId();
		finish(t1, "10", "agree", "ok");
		String t2 = at(instId, "t2", "11").getId();
		// Locking by candidate 11 counts as touching t2, so recover must refuse with the
		// locked-task error.
		bpmTaskService.lockTask(t2, "11");
		BaseException e = assertThrows(BaseException.class, () -> bpmTaskService.recover(instId, t1, null));
		assertEquals(StateEnum.ERROR_BPMN_LOCKED_NODE_TASK.getText(), e.getMessage());
		finish(t2, "11", "agree", "ok");
		// Once t2 is finished the refusal changes to the processed-task error.
		e = assertThrows(BaseException.class, () -> bpmTaskService.recover(instId, t1, null));
		assertEquals(StateEnum.ERROR_BPMN_PROCESSED_NODE_TASK.getText(), e.getMessage());
	}
}
