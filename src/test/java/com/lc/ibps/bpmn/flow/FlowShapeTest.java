/*
 * Runs processes through the engine to check countersign (sign) tasks and their vote rules, call
 * activities, embedded sub-processes, and parallel and inclusive gateways. Helpers build the BPMN:
 * signTask turns a user task into a sign task carrying a sign rule, and signFlow deploys
 * start→s1→after→end and starts it as user 10. vote finds each signer's open task, and signResult,
 * trail and openNodes read the outcome straight from the tables through JdbcTemplate. The sign
 * node must be called s1, because signFlow's flows, vote and signResult all refer to that id.
 */
package com.lc.ibps.bpmn.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

/** Flow shapes: countersign tasks and their rules, sub-processes, call activities, parallel and inclusive gateways. */
class FlowShapeTest extends BpmTestSupport {

	@Resource
	private JdbcTemplate jdbc;

	/** A sign task: a user task element renamed signTask, with the sign rule. */
	static String signTask(String id, String userIds, boolean sequential, String decide, String voteType, int amount, String follow) {
		// Relies on userTask producing the literal "<userTask " and "</userTask>" text. The rule's
		// attributes are the decision being counted (agree/oppose), how to count (amount/percent),
		// the threshold, and whether to move on at once (direct) or after every vote (complete).
		return userTask(id, userIds, "<bpm:signSetting><bpm:signRule decideType=\"" + decide + "\" voteType=\"" + voteType + "\" voteAmount=\""
				+ amount + "\" followMode=\"" + follow + "\"/></bpm:signSetting>")
				.replace("<userTask ", "<signTask isSequential=\"" + sequential + "\" ").replace("</userTask>", "</signTask>");
	}

	/**
	 * The signTask passed in must have the id s1, since the flows are wired to it.
	 */
	private IBpmProcInst signFlow(String key, String signTask) {
		deploy(key, design(key, node("startEvent", "start"), signTask, userTask("after", "10"), node("endEvent", "end"),
				flow("start", "s1", null), flow("s1", "after", null), flow("after", "end", null)));
		return start(key, "10", null);
	}

	/** Votes on the open sign task of each user in turn ("user:action"). */
	private void vote(String instId, String... userVotes) {
		for (String userVote : userVotes) {
			String[] uv = userVote.split(":");
			BpmTaskPo task = tasks(instId).stream().filter(t -> "s1".equals(t.getNodeId()) && uv[0].equals(jdbc.queryForObject(
					"SELECT EXECUTOR_ FROM IBPS_BPM_TASK_ASSIGN WHERE TASK_ID_=?", String.class, t.getId()))).findFirst().get();
			finish(task.getId(), uv[0], uv[1], uv[1]);
		}
	}

	private String signResult(String instId) {
		// MAX collapses the node's sign rows into one value; SQL ignores null results, so any
		// single recorded result is returned.
		return jdbc.queryForObject("SELECT MAX(SIGN_RESULT_) FROM IBPS_BPM_TASK_SIGN WHERE INST_ID_=? AND NODE_ID_='s1'", String.class, instId);
	}

	/** The trail's links between recorded nodes ("from>to"), sorted. */
	private List<String> trail(String instId) {
		// Each row joins a sequence link to its source and target executions and filters on the
		// target's instance; ORDER BY 1 sorts the "from>to" strings.
		return jdbc.queryForList("SELECT CONCAT(S.NODE_ID_, '>', T.NODE_ID_) FROM IBPS_BPM_EXEC_SEQ Q JOIN IBPS_BPM_EXEC S ON S.ID_ = Q.SRC_EXEC_ID_"
				+ " JOIN IBPS_BPM_EXEC T ON T.ID_ = Q.TARGET_EXEC_ID_ WHERE T.PROC_INST_ID_ = ? ORDER BY 1", String.class, instId);
	}

	private List<String> openNodes(String instId) {
		// Distinct and sorted, so several open tasks on one node show up once, for example a sign
		// node's three tasks appear as ["s1"].
		return tasks(instId).stream().map(BpmTaskPo::getNodeId).distinct().sorted().toList();
	}

	@Test
	void parallelCountersignGoesOnWhenTheRuleIsMet() {
		// Three parallel signers with an agree threshold of 2 in direct mode: all three tasks and
		// three sign rows are created up front, and after two agrees the node moves on without
		// waiting for user 12.
		IBpmProcInst inst = signFlow("j15sign", signTask("s1", "10,11,12", false, "agree", "amount", 2, "direct"));
		assertEquals(3, tasks(inst.getId()).size());
		assertEquals(3, jdbc.queryForObject("SELECT COUNT(*) FROM IBPS_BPM_TASK_SIGN WHERE INST_ID_=?", Integer.class, inst.getId()));
		vote(inst.getId(), "10:agree", "11:agree");
		assertEquals(List.of("after"), openNodes(inst.getId()));
		assertEquals("agree", signResult(inst.getId()));
	}

	/** The signers of a rule with a user and a group are the user and the group's members. */
	@Test
	void countersignOfUserAndGroupHasAllTheirUsers() {
		// The replace puts a group calc after user 12's calc, so it depends on userTask's exact
		// output; the three expected tasks are user 12 together with the members of group 4001.
		IBpmProcInst inst = signFlow("signUserGroup", signTask("s1", "12", false, "agree", "amount", 3, "direct").replace("ids=\"12\"/>",
				"ids=\"12\"/><bpm:calc pluginType=\"group\" source=\"spec\" ids=\"4001\"/>"));
		assertEquals(3, tasks(inst.getId()).size());
	}

	@Test
	void sequentialCountersignOneAfterAnother() {
		// Sequential mode shows only one task at a time. With a 100% agree rule, 10 agrees and 11
		// opposes, which is 1 of 2 or 50%, so after both votes the result is oppose.
		IBpmProcInst inst = signFlow("j15seq", signTask("s1", "10,11", true, "agree", "percent", 100, "complete"));
		assertEquals(1, tasks(inst.getId()).size());
		vote(inst.getId(), "10:agree");
		assertEquals(1, tasks(inst.getId()).size());
		vote(inst.getId(), "11:oppose");
		assertEquals(List.of("after"), openNodes(inst.getId()));
		assertEquals("oppose", signResult(inst.getId()));
	}

	/** Direct mode ends as soon as the decisive votes can no longer reach the amount; an oppose rule counts oppose votes;
	 * complete mode waits for every vote, even when the rule is met early. */
	@Test
	void signRuleArithmetic() {
		// Needs 60% of 3. After two opposes, at most 1 of 3 (about 33%) can still agree, so direct
		// mode ends right away with oppose.
		IBpmProcInst unreachable = signFlow("j15sr1", signTask("s1", "10,11,12", false, "agree", "percent", 60, "direct"));
		vote(unreachable.getId(), "10:oppose", "11:oppose");
		assertEquals(List.of("after"), openNodes(unreachable.getId()));
		assertEquals("oppose", signResult(unreachable.getId()));

		// Counts oppose votes, needing 2. One agree leaves two voters, so the node stays open;
		// after a second agree only one voter is left, oppose can no longer reach 2, and the node
		// ends with agree.
		IBpmProcInst opposeRule = signFlow("j15sr2", signTask("s1", "10,11,12", false, "oppose", "amount", 2, "direct"));
		vote(opposeRule.getId(), "10:agree");
		assertEquals(List.of("s1"), openNodes(opposeRule.getId()));
		vote(opposeRule.getId(), "11:agree");
		assertEquals(List.of("after"), openNodes(opposeRule.getId()));
		assertEquals("agree", signResult(opposeRule.getId()));

		// A threshold of 1 agree is met by the first vote, but complete mode waits for all three;
		// the result is still agree, despite two opposes.
		IBpmProcInst waitAll = signFlow("j15sr3", signTask("s1", "10,11,12", false, "agree", "amount", 1, "complete"));
		vote(waitAll.getId(), "10:agree", "11:oppose");
		assertEquals(List.of("s1"), openNodes(waitAll.getId()));
		vote(waitAll.getId(), "12:oppose");
		assertEquals(List.of("after"), openNodes(waitAll.getId()));
		assertEquals("agree", signResult(waitAll.getId()));
	}

	/** A call activity straight after the start: the sub-instance starts within the parent's start, and ends back in the parent. */
	@Test
	void callActivityEndsBackInTheParent() {
		deploy("j15child", line("j15child", "c1:12"));
		deploy("j15call", design("j15call", node("startEvent", "start"), "<callActivity id=\"call\" name=\"call\" calledElement=\"j15child\"/>",
				userTask("p2", "11"), node("endEvent", "end"), flow("start", "call", null), flow("call", "p2", null), flow("p2", "end", null)));
		IBpmProcInst inst = start("j15call", "10", null);
		// The child instance is recorded under a key built from the parent key, an underscore and
		// the call activity id; it must point back to the parent.
		Map<String, Object> child = jdbc.queryForMap("SELECT ID_, PARENT_INST_ID_ FROM IBPS_BPM_INST WHERE PROC_DEF_KEY_='j15call_call'");
		assertEquals(inst.getId(), child.get("PARENT_INST_ID_"));
		List<BpmTaskPo> childTasks = tasks((String) child.get("ID_"));
		assertEquals("c1", childTasks.get(0).getNodeId());
		finish(childTasks.get(0).getId(), "12", "agree", "ok");
		assertEquals(List.of("p2"), openNodes(inst.getId()));
	}

	/** A call activity "call" to a one-task child (c1 by 12), then p2 (by 11); started by 10. */
	private IBpmProcInst callFlow(String key) {
		deploy(key + "c", line(key + "c", "c1:12"));
		deploy(key, design(key, node("startEvent", "start"), "<callActivity id=\"call\" name=\"call\" calledElement=\"" + key + "c\"/>",
				userTask("p2", "11"), node("endEvent", "end"), flow("start", "call", null), flow("call", "p2", null), flow("p2", "end", null)));
		return start(key, "10", null);
	}

	private void finishChild(String parentInstId) {
		// queryForObject needs exactly one instance row for this parent, so this only works while
		// a single child exists; the child's first task is finished as user 12.
		String childId = jdbc.queryForObject("SELECT ID_ FROM IBPS_BPM_INST WHERE PARENT_INST_ID_=?", String.class, parentInstId);
		finish(tasks(childId).get(0).getId(), "12", "agree", "ok");
	}

	@Test
	void callActivityApprovalCompletesWhenTheChildEnds() {
		IBpmProcInst inst = callFlow("j21ca");
		finishChild(inst.getId());
		// The parent's approval row for the call activity node is marked complete once the child
		// ends.
		assertEquals("complete", jdbc.queryForObject("SELECT STATUS_ FROM IBPS_BPM_APPROVE WHERE PROC_INST_ID_=? AND TASK_KEY_='call'", String.class, inst.getId()));
	}

	/** After a parent with two call activities has ended, the next parent on the same thread starts its own child. */
	@Test
	void nextParentOnTheSameThreadAfterAnEndedOne() {
		deploy("j25chA", line("j25chA", "a1:12"));
		deploy("j25chB", line("j25chB", "b1:12"));
		deploy("j25parX", design("j25parX", node("startEvent", "start"), "<callActivity id=\"ca\" name=\"ca\" calledElement=\"j25chA\"/>",
				"<callActivity id=\"cb\" name=\"cb\" calledElement=\"j25chB\"/>", node("endEvent", "end"), flow("start", "ca", null),
				flow("ca", "cb", null), flow("cb", "end", null)));
		deploy("j25parY", design("j25parY", node("startEvent", "start"), "<callActivity id=\"ca\" name=\"ca\" calledElement=\"j25chA\"/>",
				userTask("p2", "11"), node("endEvent", "end"), flow("start", "ca", null), flow("ca", "p2", null), flow("p2", "end", null)));
		IBpmProcInst parX = start("j25parX", "10", null);
		// Ends child A; the single-row lookup that follows expects A's instance row to be gone and
		// B's to be the only child.
		finishChild(parX.getId());
		String childB = jdbc.queryForObject("SELECT ID_ FROM IBPS_BPM_INST WHERE PARENT_INST_ID_=?", String.class, parX.getId());
		finish(tasks(childB).get(0).getId(), "12", "agree", "ok");
		// The parent's instance row is removed once it ends.
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM IBPS_BPM_INST WHERE ID_=?", Integer.class, parX.getId()));

		// The next start of a parent must create and open its own child, with a1 waiting.
		IBpmProcInst parY = start("j25parY", "10", null);
		String childA = jdbc.queryForObject("SELECT ID_ FROM IBPS_BPM_INST WHERE PARENT_INST_ID_=?", String.class, parY.getId());
		assertEquals(List.of("a1"), openNodes(childA));
	}

	/** The trail goes on past a sign node (into an exclusive gateway and the task after it) and past a call activity. */
	@Test
	void trailGoesOnAfterSignAndCallActivity() {
		deploy("j21ts", design("j21ts", node("startEvent", "start"), signTask("s1", "10,11", false, "agree", "percent", 100, "complete"),
				node("exclusiveGateway", "gw"), userTask("after", "10"), node("endEvent", "end"), flow("start", "s1", null),
				flow("s1", "gw", null), flow("gw", "after", null), flow("after", "end", null)));
		IBpmProcInst sign = start("j21ts", "10", null);
		vote(sign.getId(), "10:agree", "11:agree");
		// Sorted order puts "gw>after" before "s1>gw".
		assertEquals(List.of("gw>after", "s1>gw"), trail(sign.getId()));

		IBpmProcInst call = callFlow("j21tc");
		finishChild(call.getId());
		// Only links into p2 are checked; the call activity's end is recorded as the source
		// "subEndGateway-call".
		assertEquals(List.of("subEndGateway-call>p2"), trail(call.getId()).stream().filter(t -> t.endsWith(">p2")).toList());
	}

	@Test
	void embeddedSubProcessEndsBackInTheParent() {
		deploy("j15emb", design("j15emb", node("startEvent", "start"), "<subProcess id=\"sp\" name=\"sp\">" + node("startEvent", "sps")
				+ userTask("e1", "11") + node("endEvent", "spe") + flow("sps", "e1", null) + flow("e1", "spe", null) + "</subProcess>",
				userTask("p2", "12"), node("endEvent", "end"), flow("start", "sp", null), flow("sp", "p2", null), flow("p2", "end", null)));
		IBpmProcInst emb = start("j15emb", "10", null);
		assertEquals(List.of("e1"), openNodes(emb.getId()));
		finish(tasks(emb.getId()).get(0).getId(), "11", "agree", "ok");
		assertEquals(List.of("p2"), openNodes(emb.getId()));
		// the sub-process end is recorded in the trail as its end gateway, between e1 and p2
		assertEquals(List.of("e1>subEndGateway-sp", "subEndGateway-sp>p2"), trail(emb.getId()));
		// Exactly one subEnd entry is logged for the sub-process end.
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM IBPS_BPM_OPER_LOG WHERE PROC_INST_ID_=? AND OPER_TYPE_='subEnd'", Integer.class, emb.getId()));
	}

	@Test
	void gatewaysForkAndJoin() {
		// Keys become "j15par" and "j15inc" from the first three letters of each type.
		for (String type : new String[] { "parallelGateway", "inclusiveGateway" }) {
			String key = "j15" + type.substring(0, 3);
			// For the inclusive gateway, a and b get a true condition and c a false one; the
			// parallel case has no conditions, so all three branches run.
			String cond = type.startsWith("inclusive") ? "${1 == 1}" : null;
			deploy(key, design(key, node("startEvent", "start"), node(type, "fork"), userTask("a", "11"), userTask("b", "12"), userTask("c", "10"),
					node(type, "join"), node("endEvent", "end"), flow("start", "fork", null), flow("fork", "a", cond), flow("fork", "b", cond),
					flow("fork", "c", cond == null ? null : "${1 == 2}"), flow("a", "join", null), flow("b", "join", null), flow("c", "join", null),
					flow("join", "end", null)));
			IBpmProcInst inst = start(key, "10", null);
			List<String> open = openNodes(inst.getId());
			assertEquals(cond == null ? List.of("a", "b", "c") : List.of("a", "b"), open);
			for (BpmTaskPo task : tasks(inst.getId())) {
				// Each branch task is finished by its assignee: a by 11, b by 12, c by 10.
				finish(task.getId(), task.getNodeId().equals("a") ? "11" : task.getNodeId().equals("b") ? "12" : "10", "agree", "ok");
			}
			assertEquals(0, tasks(inst.getId()).size());
			// the first arrivals (unmet) record the join once, each branch leads into it, the last arrival (met) completes it
			Map<String, Object> join = jdbc.queryForMap("SELECT EXEC_STATUS_ S, IS_GATEWAY_METJOIN_ M FROM IBPS_BPM_EXEC WHERE PROC_INST_ID_=? AND NODE_ID_='join'", inst.getId());
			// Both the status and the met flag must be 1; the message names the gateway type of a
			// failing pass.
			assertEquals("1/1", join.get("S") + "/" + join.get("M"), type);
			// One "branch>join" link is expected for each opened branch, in the same sorted order
			// as open.
			assertEquals(open.stream().map(n -> n + ">join").toList(), trail(inst.getId()), type);
		}
	}
}
