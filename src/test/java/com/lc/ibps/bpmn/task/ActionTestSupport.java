package com.lc.ibps.bpmn.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;

/** Designs of three user tasks and the calls the task-action tests share. */
abstract class ActionTestSupport extends BpmTestSupport {

	@Resource
	protected BpmApproveRepository bpmApproveRepository;
	@Resource
	protected BpmExecRepository bpmExecRepository;

	/** A user task with node attributes (name, value pairs), as the designer writes every node. */
	static String task(String id, String users, String... attrs) {
		// Every task starts with rejectType "none". attrs are name/value pairs, so an odd count
		// makes attrs[i + 1] throw. For example, task("t3", "12", "a", "1") adds name "a" with
		// value "1".
		StringBuilder xml = new StringBuilder("<bpm:attributes><bpm:attribute name=\"rejectType\" value=\"none\"/>");
		for (int i = 0; i < attrs.length; i += 2) {
			xml.append("<bpm:attribute name=\"").append(attrs[i]).append("\" value=\"").append(attrs[i + 1]).append("\"/>");
		}
		return userTask(id, users, xml.append("</bpm:attributes>").toString());
	}

	/** start, t1 (10, the starter), t2 (11), t3 (12), end; t3 with the given attributes. */
	static String line3(String key, String... t3Attrs) {
		// t1's executor is the starter 10, so the starter works the first step.
		return design(key, node("startEvent", "start") + task("t1", "10") + task("t2", "11") + task("t3", "12", t3Attrs) + node("endEvent", "end")
				+ flow("start", "t1", null) + flow("t1", "t2", null) + flow("t2", "t3", null) + flow("t3", "end", null));
	}

	/** The only open task of the instance; asserts its node and that {@code userId} may do it. */
	BpmTaskPo at(String instId, String nodeId, String userId) {
		List<BpmTaskPo> tasks = tasks(instId);
		// The failure message lists the open node ids, which shows where the instance actually is.
		assertEquals(1, tasks.size(), "open tasks " + tasks.stream().map(BpmTaskPo::getNodeId).collect(Collectors.toList()));
		assertEquals(nodeId, tasks.get(0).getNodeId());
		// The user must be a candidate of the task, not just any user who can see it.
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
		act(at(instId, "t3", "12").getId(), "12", action, destination);
	}

	/** Finishes a task as the user with the action and destination (or none). */
	void act(String taskId, String userId, String action, String destination) {
		asUser(userId);
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setCurUser(userId);
		cmd.setTaskId(taskId);
		cmd.setActionName(action);
		// The opinion is always "no". The destination is passed on as given, null included.
		cmd.setApprovalOpinion("no");
		cmd.setDestination(destination);
		bpmTaskActionService.finishTask(cmd);
	}

	String statusOf(String instId, String taskId) {
		// This is the status of the first approval row of that task, or null when the task has
		// none.
		return bpmApproveRepository.getByInstId(instId).stream().filter(a -> taskId.equals(a.getTaskId())).map(BpmApprovePo::getStatus)
				.findFirst().orElse(null);
	}

}
