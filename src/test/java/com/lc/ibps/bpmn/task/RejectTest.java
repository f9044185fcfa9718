package com.lc.ibps.bpmn.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;

/** Reject to previous, to a node and to the starter on a line of three user tasks. */
class RejectTest extends BpmTestSupport {

	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	private BpmExecRepository bpmExecRepository;

	/** The only open task of the instance; asserts its node and that {@code userId} may do it. */
	private BpmTaskPo at(String instId, String nodeId, String userId) {
		List<BpmTaskPo> tasks = tasks(instId);
		assertEquals(1, tasks.size(), "open tasks " + tasks.stream().map(BpmTaskPo::getNodeId).collect(Collectors.toList()));
		assertEquals(nodeId, tasks.get(0).getNodeId());
		assertTrue(bpmTaskRepository.isCandidate(tasks.get(0).getId(), userId), userId + " on " + nodeId);
		return tasks.get(0);
	}

	/** A user task with node attributes (name, value pairs), as the designer writes every node. */
	static String task(String id, String users, String... attrs) {
		StringBuilder xml = new StringBuilder("<bpm:attributes><bpm:attribute name=\"rejectType\" value=\"none\"/>");
		for (int i = 0; i < attrs.length; i += 2) {
			xml.append("<bpm:attribute name=\"").append(attrs[i]).append("\" value=\"").append(attrs[i + 1]).append("\"/>");
		}
		return userTask(id, users, xml.append("</bpm:attributes>").toString());
	}

	/** start, t1 (11), t2 (12), t3 (11), end; t3 with the given attributes. */
	static String line3(String key, String... t3Attrs) {
		return design(key, node("startEvent", "start") + task("t1", "11") + task("t2", "12") + task("t3", "11", t3Attrs) + node("endEvent", "end")
				+ flow("start", "t1", null) + flow("t1", "t2", null) + flow("t2", "t3", null) + flow("t3", "end", null));
	}

	/** Deploys {@code xml} as {@code key}, starts it as 10 and agrees up to t3. */
	private String upToT3(String key, String xml) {
		deploy(key, xml);
		String instId = start(key, "10", null).getId();
		finish(at(instId, "t1", "11").getId(), "11", "agree", "ok");
		finish(at(instId, "t2", "12").getId(), "12", "agree", "ok");
		return instId;
	}

	private String statusOf(String instId, String taskId) {
		return bpmApproveRepository.getByInstId(instId).stream().filter(a -> taskId.equals(a.getTaskId())).map(BpmApprovePo::getStatus)
				.findFirst().orElse(null);
	}

	@Test
	void rejectToPreviousThenDirectBack() {
		String instId = upToT3("j13r1", line3("j13r1"));
		BpmTaskPo t3 = at(instId, "t3", "11");
		bpmExecRepository.findByInst(instId).forEach(e -> System.out.println("EXEC " + e.getNodeId() + " " + e.getExecStatus() + " " + e.getTaskId() + " " + e.getCreateTime()+" "+e.getNodeType()+" "+e.getTargetNode()));
		finish(t3.getId(), "11", "rejectToPrevious", "no");
		BpmTaskPo t2 = at(instId, "t2", "12");
		assertEquals("rejectToPrevious", statusOf(instId, t3.getId()));
		finish(t2.getId(), "12", "agree", "again");
		at(instId, "t3", "11");
	}
}
