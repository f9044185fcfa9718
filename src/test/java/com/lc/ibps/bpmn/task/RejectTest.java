package com.lc.ibps.bpmn.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

/** Reject to previous, to a node and to the starter on a line of three user tasks; the refusals of the target rules. */
class RejectTest extends ActionTestSupport {

	@Test
	void rejectToPreviousThenDirectBack() {
		// In line3 the users are 10 at t1, 11 at t2 and 12 at t3, as every at() call in this class
		// shows.
		String instId = upToT3("j13r1", line3("j13r1"));
		String t3 = at(instId, "t3", "12").getId();
		// rejectToPrevious from t3 must land on t2, the node just before it.
		rejectT3(instId, "rejectToPrevious", null);
		BpmTaskPo t2 = at(instId, "t2", "11");
		assertEquals("rejectToPrevious", statusOf(instId, t3));
		// the trail: t3 left as rejected-to-previous, t2 pushed again aiming back at t3
		assertEquals(BpmExecPo.EXEC_STATUS_REJECT_PREVIOUS, bpmExecRepository.getByTaskId(t3).getExecStatus());
		assertEquals("t3", bpmExecRepository.getByTaskId(t2.getId()).getTargetNode());
		// A plain agree on the returned t2 goes straight back to t3, the node that rejected it.
		finish(t2.getId(), "11", "agree", "again");
		at(instId, "t3", "12");
	}

	@Test
	void rejectToNodeThenDirectBackPassesOver() {
		String instId = upToT3("j13r2", line3("j13r2"));
		String t3 = at(instId, "t3", "12").getId();
		// The target is passed as the destination, two nodes back, so t2 is passed over on the way
		// down.
		rejectT3(instId, "rejectToNode", "t1");
		BpmTaskPo t1 = at(instId, "t1", "10");
		assertEquals("rejectToNode", statusOf(instId, t3));
		// the returned task's trail row names the node that rejected: the caller submits straight back to it
		String back = bpmExecRepository.getByTaskId(t1.getId()).getTargetNode();
		assertEquals("t3", back);
		// act is given the target node from the trail row, unlike the finish in the previous test.
		act(t1.getId(), "10", "agree", back);
		at(instId, "t3", "12"); // t2 is not done again
	}

	@Test
	void rejectToStarter() {
		String instId = upToT3("j13r3", line3("j13r3"));
		String t3 = at(instId, "t3", "12").getId();
		// rejectToStart goes to t1, the first task, held by starter 10.
		rejectT3(instId, "rejectToStart", null);
		at(instId, "t1", "10");
		assertEquals("rejectToStart", statusOf(instId, t3));
		assertEquals(BpmExecPo.EXEC_STATUS_REJECT_STARTER, bpmExecRepository.getByTaskId(t3).getExecStatus());
	}

	/** The trail after a reject: the returned t2's previous is t1, not t3 that rejected it. */
	@Test
	void rejectedNodeIsNoTargetOfReturnedTask() {
		String instId = upToT3("j13r8", line3("j13r8"));
		rejectT3(instId, "reject", null);
		String t2 = at(instId, "t2", "11").getId();
		// The previous of t2 is t1 by the flow, though t3 was the node that sent the task back.
		act(t2, "11", "rejectToPrevious", null);
		at(instId, "t1", "10");
		assertEquals("rejectToPrevious", statusOf(instId, t2));
	}

	/** With the back-hand mode "normal" the returned task goes on by the flow. */
	@Test
	void normalModeGoesOnByFlow() {
		String instId = upToT3("j13r9", line3("j13r9"));
		asUser("12");
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setCurUser("12");
		cmd.setTaskId(at(instId, "t3", "12").getId());
		cmd.setActionName("rejectToNode");
		cmd.setDestination("t1");
		// With backHandMode normal, t1 follows the flow to t2 and does not jump back to t3, unlike
		// rejectToNodeThenDirectBackPassesOver.
		cmd.addTransitVars("backHandMode", "normal");
		bpmTaskActionService.finishTask(cmd);
		finish(at(instId, "t1", "10").getId(), "10", "agree", "again");
		at(instId, "t2", "11");
	}

	/** The node settings: forbidden, and a section that leaves the target out. */
	@Test
	void refusedBySettings() {
		// The key and value pairs given to line3 become node settings, and rejectType forbidden
		// refuses every kind of reject.
		String instId = upToT3("j13r4", line3("j13r4", "rejectType", "forbidden"));
		BaseException e = assertThrows(BaseException.class, () -> rejectT3(instId, "rejectToPrevious", null));
		assertEquals(StateEnum.ERROR_BPMN_REJECT_NODE_PROHIBITS.getText(), e.getMessage());
		// The section names only t2. A reject to t1 is refused, while rejectToPrevious reaches t2
		// on the same instance, so the refusal leaves the instance usable.
		String inst2 = upToT3("j13r5", line3("j13r5", "rejectType", "section", "rejectSection", "t2"));
		e = assertThrows(BaseException.class, () -> rejectT3(inst2, "rejectToNode", "t1"));
		assertEquals(StateEnum.ERROR_BPMN_REJECT_NO_PERMISSION.getText(), e.getMessage());
		rejectT3(inst2, "rejectToPrevious", null);
		at(inst2, "t2", "11");
	}

	/** A node inside a parallel split can't be a target from outside it; a sign task can't be a target. */
	@Test
	void refusedIntoParallelBranchOrSignTask() {
		String key = "j13r6";
		deploy(key, design(key, node("startEvent", "start") + task("t1", "10") + node("parallelGateway", "fork") + task("t2", "11")
				+ task("p", "11") + node("parallelGateway", "join") + task("t3", "12") + node("endEvent", "end") + flow("start", "t1", null)
				+ flow("t1", "fork", null) + flow("fork", "t2", null) + flow("fork", "p", null) + flow("t2", "join", null) + flow("p", "join", null)
				+ flow("join", "t3", null) + flow("t3", "end", null)));
		String instId = start(key, "10", null).getId();
		finish(at(instId, "t1", "10").getId(), "10", "agree", "ok");
		// Both branch tasks, t2 and p, belong to 11, and both must be done before the join lets t3
		// open.
		for (BpmTaskPo branch : tasks(instId)) {
			finish(branch.getId(), "11", "agree", "ok");
		}
		BaseException e = assertThrows(BaseException.class, () -> rejectT3(instId, "rejectToNode", "t2"));
		assertEquals(StateEnum.ERROR_BPMN_REJECT_INTO_PARALLEL_INCLUSIVE.getText(), e.getMessage());
		String key2 = "j13r7";
		// t2 becomes a signTask. The second replace fixes only the closing tag that sits right
		// against t3's opening tag, so it matches only while the design puts them side by side.
		String inst2 = upToT3(key2, line3(key2).replace("<userTask id=\"t2\"", "<signTask id=\"t2\"").replaceFirst("</userTask><userTask id=\"t3\"",
				"</signTask><userTask id=\"t3\""));
		e = assertThrows(BaseException.class, () -> rejectT3(inst2, "rejectToNode", "t2"));
		assertEquals(StateEnum.ERROR_BPMN_REJECT_TO_SIGN.getText(), e.getMessage());
	}

	/** From after an embedded sub-process, rejecting to the previous node would go into it: refused. */
	@Test
	void refusedIntoSubProcess() {
		String key = "j13r10";
		deploy(key, design(key, node("startEvent", "start") + task("t1", "10") + "<subProcess id=\"sub\" name=\"sub\">" + node("startEvent", "ss")
				+ task("t2", "11") + node("endEvent", "se") + flow("ss", "t2", null) + flow("t2", "se", null) + "</subProcess>" + task("t3", "12")
				+ node("endEvent", "end") + flow("start", "t1", null) + flow("t1", "sub", null) + flow("sub", "t3", null) + flow("t3", "end", null)));
		String instId = start(key, "10", null).getId();
		finish(at(instId, "t1", "10").getId(), "10", "agree", "ok");
		// t2 lies inside the sub-process, so finishing it leaves the sub-process and opens t3,
		// whose previous node is inside it.
		finish(at(instId, "t2", "11").getId(), "11", "agree", "ok");
		BaseException e = assertThrows(BaseException.class, () -> rejectT3(instId, "rejectToPrevious", null));
		assertEquals(StateEnum.ERROR_BPMN_REJECT_TO_SUB.getText(), e.getMessage());
	}

	/** Rejecting to the previous node passes over a gateway between: t2 after an exclusive gateway returns to t1. */
	@Test
	void previousPassesOverGateway() {
		String key = "j13r11";
		deploy(key, design(key, node("startEvent", "start") + task("t1", "10") + node("exclusiveGateway", "gw") + task("t2", "11") + node("endEvent", "end")
				+ flow("start", "t1", null) + flow("t1", "gw", null) + flow("gw", "t2", null) + flow("t2", "end", null)));
		String instId = start(key, "10", null).getId();
		finish(at(instId, "t1", "10").getId(), "10", "agree", "ok");
		// t2's previous node in the flow is the gateway, and the reject still lands on t1.
		act(at(instId, "t2", "11").getId(), "11", "rejectToPrevious", null);
		at(instId, "t1", "10");
	}
}
