package com.lc.ibps.bpmn.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;

/** Reject to previous, to a node and to the starter on a line of three user tasks; the refusals of the target rules. */
class RejectTest extends BpmTestSupport {

	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	private BpmExecRepository bpmExecRepository;

	/** A user task with node attributes (name, value pairs), as the designer writes every node. */
	static String task(String id, String users, String... attrs) {
		StringBuilder xml = new StringBuilder("<bpm:attributes><bpm:attribute name=\"rejectType\" value=\"none\"/>");
		for (int i = 0; i < attrs.length; i += 2) {
			xml.append("<bpm:attribute name=\"").append(attrs[i]).append("\" value=\"").append(attrs[i + 1]).append("\"/>");
		}
		return userTask(id, users, xml.append("</bpm:attributes>").toString());
	}

	/** start, t1 (10, the starter), t2 (11), t3 (12), end; t3 with the given attributes. */
	static String line3(String key, String... t3Attrs) {
		return design(key, node("startEvent", "start") + task("t1", "10") + task("t2", "11") + task("t3", "12", t3Attrs) + node("endEvent", "end")
				+ flow("start", "t1", null) + flow("t1", "t2", null) + flow("t2", "t3", null) + flow("t3", "end", null));
	}

	/** The only open task of the instance; asserts its node and that {@code userId} may do it. */
	BpmTaskPo at(String instId, String nodeId, String userId) {
		List<BpmTaskPo> tasks = tasks(instId);
		assertEquals(1, tasks.size(), "open tasks " + tasks.stream().map(BpmTaskPo::getNodeId).collect(Collectors.toList()));
		assertEquals(nodeId, tasks.get(0).getNodeId());
		assertTrue(bpmTaskRepository.isCandidate(tasks.get(0).getId(), userId), userId + " on " + nodeId);
		return tasks.get(0);
	}

	/** Deploys {@code xml} as {@code key}, starts it as 10 and agrees t1 and t2. */
	String upToT3(String key, String xml) {
		deploy(key, xml);
		String instId = start(key, "10", null).getId();
		finish(at(instId, "t1", "10").getId(), "10", "agree", "ok");
		finish(at(instId, "t2", "11").getId(), "11", "agree", "ok");
		return instId;
	}

	/** Rejects the open task of t3 as 12 with the action, to the destination (or none). */
	void rejectT3(String instId, String action, String destination) {
		asUser("12");
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setCurUser("12");
		cmd.setTaskId(at(instId, "t3", "12").getId());
		cmd.setActionName(action);
		cmd.setApprovalOpinion("no");
		cmd.setDestination(destination);
		bpmTaskActionService.finishTask(cmd);
	}

	String statusOf(String instId, String taskId) {
		return bpmApproveRepository.getByInstId(instId).stream().filter(a -> taskId.equals(a.getTaskId())).map(BpmApprovePo::getStatus)
				.findFirst().orElse(null);
	}

	@Test
	void rejectToPreviousThenDirectBack() {
		String instId = upToT3("j13r1", line3("j13r1"));
		String t3 = at(instId, "t3", "12").getId();
		rejectT3(instId, "rejectToPrevious", null);
		BpmTaskPo t2 = at(instId, "t2", "11");
		assertEquals("rejectToPrevious", statusOf(instId, t3));
		// the trail: t3 left as rejected-to-previous, t2 pushed again aiming back at t3
		assertEquals(BpmExecPo.EXEC_STATUS_REJECT_PREVIOUS, bpmExecRepository.getByTaskId(t3).getExecStatus());
		assertEquals("t3", bpmExecRepository.getByTaskId(t2.getId()).getTargetNode());
		finish(t2.getId(), "11", "agree", "again");
		at(instId, "t3", "12");
	}

	@Test
	void rejectToNodeThenDirectBackPassesOver() {
		String instId = upToT3("j13r2", line3("j13r2"));
		String t3 = at(instId, "t3", "12").getId();
		rejectT3(instId, "rejectToNode", "t1");
		BpmTaskPo t1 = at(instId, "t1", "10");
		assertEquals("rejectToNode", statusOf(instId, t3));
		// the returned task's trail row names the node that rejected: the caller submits straight back to it
		String back = bpmExecRepository.getByTaskId(t1.getId()).getTargetNode();
		assertEquals("t3", back);
		asUser("10");
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setCurUser("10");
		cmd.setTaskId(t1.getId());
		cmd.setActionName("agree");
		cmd.setDestination(back);
		bpmTaskActionService.finishTask(cmd);
		at(instId, "t3", "12"); // t2 is not done again
	}

	@Test
	void rejectToStarter() {
		String instId = upToT3("j13r3", line3("j13r3"));
		String t3 = at(instId, "t3", "12").getId();
		rejectT3(instId, "rejectToStart", null);
		at(instId, "t1", "10");
		assertEquals("rejectToStart", statusOf(instId, t3));
		assertEquals(BpmExecPo.EXEC_STATUS_REJECT_STARTER, bpmExecRepository.getByTaskId(t3).getExecStatus());
	}

	/** The node settings: forbidden, and a section that leaves the target out. */
	@Test
	void refusedBySettings() {
		String instId = upToT3("j13r4", line3("j13r4", "rejectType", "forbidden"));
		BaseException e = assertThrows(BaseException.class, () -> rejectT3(instId, "rejectToPrevious", null));
		assertEquals(StateEnum.ERROR_BPMN_REJECT_NODE_PROHIBITS.getText(), e.getMessage());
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
		for (BpmTaskPo branch : tasks(instId)) {
			finish(branch.getId(), "11", "agree", "ok");
		}
		BaseException e = assertThrows(BaseException.class, () -> rejectT3(instId, "rejectToNode", "t2"));
		assertEquals(StateEnum.ERROR_BPMN_REJECT_INTO_PARALLEL_INCLUSIVE.getText(), e.getMessage());
		String key2 = "j13r7";
		String inst2 = upToT3(key2, line3(key2).replace("<userTask id=\"t2\"", "<signTask id=\"t2\"").replaceFirst("</userTask><userTask id=\"t3\"",
				"</signTask><userTask id=\"t3\""));
		e = assertThrows(BaseException.class, () -> rejectT3(inst2, "rejectToNode", "t2"));
		assertEquals(StateEnum.ERROR_BPMN_REJECT_TO_SIGN.getText(), e.getMessage());
	}
}
