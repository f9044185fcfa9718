/*
 * Exercises the run of an instance through the services. Definitions are deployed from generated
 * designs, instances are started and tasks are finished as given users. Results are checked both
 * by service calls and by SQL counts on the instance, approval, history, error and phrase tables.
 * Besides the normal path, it covers group tasks and inbox paging, refusals, executor assignment
 * by user type, failing asynchronous starts, gateway routing on business data and subjects built
 * from business fields.
 */
package com.lc.ibps.bpmn.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.activiti.engine.RuntimeService;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.mybatis.domain.DefaultPage;
import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.api.exception.LockedTaskException;
import com.lc.ibps.bpmn.api.exception.NoTaskUserException;
import com.lc.ibps.bpmn.api.exception.SuspendException;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmUserTypeAssign;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.service.impl.BpmIdentityServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmProcInstServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskActionServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskServiceImpl;
import com.lc.ibps.bpmn.service.impl.DefaultBpmApprovalServiceImpl;

/** Start an instance, complete its tasks, end with history; the rules and refusals on that path. */
class ProcInstRunTest extends BpmTestSupport {

	@Resource
	private BpmInstHisRepository bpmInstHisRepository;
	@Resource
	private BpmTaskServiceImpl bpmTaskServiceImpl;
	@Resource
	private BpmIdentityServiceImpl bpmIdentityServiceImpl;
	@Resource
	private BpmProcInstServiceImpl bpmProcInstServiceImpl;
	@Resource
	private DefaultBpmApprovalServiceImpl defaultBpmApprovalServiceImpl;
	@Resource
	private RuntimeService runtimeService;
	@Resource
	private BpmUserTypeAssign bpmUserTypeAssign;
	@Resource
	private BpmTaskActionServiceImpl bpmTaskActionServiceImpl;
	@Resource
	private JdbcTemplate jdbcTemplate;

	/**
	 * Callers pass the table name with its WHERE clause, and args bind its ? placeholders in
	 * order.
	 */
	private int count(String sql, Object... args) {
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + sql, Integer.class, args);
	}

	@Test
	void startFinishAndEnd() {
		// A linear process: t1 for user 11, then t2 for user 12, as the node ids and finishers
		// below show.
		deploy("run1", line("run1", "t1:11", "t2:12"));
		IBpmProcInst inst = start("run1", "10", null);
		// start: instance row, engine instance, start approval and operation log
		assertEquals("run1-张三", jdbcTemplate.queryForObject("SELECT SUBJECT_ FROM IBPS_BPM_INST WHERE ID_ = ?", String.class, inst.getId()));
		assertEquals(1, runtimeService.createProcessInstanceQuery().processInstanceId(inst.getBpmnInstId()).count());
		assertTrue(count("IBPS_BPM_APPROVE WHERE PROC_INST_ID_ = ? AND AUDITOR_ = '10'", inst.getId()) > 0);
		// The operation-log row may appear later than the start returns, so the count is awaited
		// until it is positive.
		assertTrue(await(() -> count("IBPS_BPM_OPER_LOG WHERE PROC_INST_ID_ = ?", inst.getId()), n -> n > 0) > 0);
		List<BpmTaskPo> tasks = tasks(inst.getId());
		assertEquals(1, tasks.size());
		assertEquals("t1", tasks.get(0).getNodeId());
		// inbox: the assignee sees it, another user does not
		assertTrue(inbox("11").contains(tasks.get(0).getId()));
		assertTrue(!inbox("12").contains(tasks.get(0).getId()));
		assertEquals("11", bpmIdentityServiceImpl.getUsersByNode(inst.getId(), "t1").get(0).get("id"));
		// complete with agree: approval with opinion, execution trail, task list, phrase counter
		finish(tasks.get(0).getId(), "11", "agree", "j12 ok");
		assertEquals(1, count("IBPS_BPM_APPROVE WHERE PROC_INST_ID_ = ? AND AUDITOR_ = '11' AND STATUS_ = 'agree' AND OPINION_ = 'j12 ok'", inst.getId()));
		// The opinion text is counted as a common phrase of user 11, and one use gives 1.
		assertEquals(1, jdbcTemplate.queryForObject("SELECT TIMES_ FROM IBPS_BPM_COMMON_STATMENT WHERE VALUE_ = 'j12 ok' AND CREATE_BY_ = '11'", Integer.class));
		tasks = tasks(inst.getId());
		assertEquals("t2", tasks.get(0).getNodeId());
		finish(tasks.get(0).getId(), "12", "agree", "ok");
		// end: history and approval history
		assertEquals(0, tasks(inst.getId()).size());
		// After the last task there are no open tasks, a history row with status end and result
		// agree, and no running instance row.
		BpmInstHisPo his = bpmInstHisRepository.get(inst.getId());
		assertEquals("end", his.getStatus());
		assertEquals("agree", his.getResultType());
		assertEquals("run1-张三", his.getSubject());
		assertEquals(0, count("IBPS_BPM_INST WHERE ID_ = ?", inst.getId()));
		// At least the start, t1 and t2 approvals moved to history.
		assertTrue(count("IBPS_BPM_APPROVE_HIS WHERE PROC_INST_ID_ = ?", inst.getId()) >= 3);
		List<IBpmTaskApproval> history = defaultBpmApprovalServiceImpl.findApprovalHis(inst.getId(), "10");
		assertTrue(history.stream().anyMatch(a -> "t1".equals(a.getTaskKey()) && "j12 ok".equals(((BpmApprovePo) a).getOpinion())));
	}

	/**
	 * Returns the ids of the user's first 50 tasks with no extra filter; a task beyond that page
	 * would not be found.
	 */
	private List<String> inbox(String userId) {
		return bpmTaskServiceImpl.queryByUser(userId, null, new DefaultPage(1, 50)).stream().map(t -> t.getId()).collect(Collectors.toList());
	}

	@Test
	void opposeOnGroupTaskEndsWithOppose() {
		deploy("j12grp", design("j12grp", node("startEvent", "start"), groupTask("t1", "4001"), node("endEvent", "end"),
				flow("start", "t1", null), flow("t1", "end", null)));
		IBpmProcInst inst = start("j12grp", "12", null);
		List<Map<String, String>> users = bpmIdentityServiceImpl.getUsersByNode(inst.getId(), "t1");
		// Group 4001 resolves to users 10 and 11, and sorting fixes their order.
		assertEquals("[10, 11]", users.stream().map(u -> u.get("id")).sorted().collect(Collectors.toList()).toString());
		String taskId = tasks(inst.getId()).get(0).getId();
		// the group's members see it in their inbox (paging: page size 1 still gives it first), others do not
		assertTrue(bpmTaskServiceImpl.queryByUser("10", Map.of("group", "'4001'"), new DefaultPage(1, 50)).stream().anyMatch(t -> taskId.equals(t.getId())));
		assertTrue(!inbox("12").contains(taskId));
		// A page size of 1 limits the result to one row.
		assertEquals(1, bpmTaskServiceImpl.queryByUser("11", Map.of("group", "'4001'"), new DefaultPage(1, 1)).size());
		// the count is of all the user's tasks, not of one page
		start("j12grp", "12", null);
		assertEquals(bpmTaskServiceImpl.queryByUser("11", Map.of("group", "'4001'"), new DefaultPage(1, 1000)).size(),
				bpmTaskServiceImpl.countByUser("11", Map.of("group", "'4001'"), new DefaultPage(1, 1)));
		// One oppose on the group task ends the instance with result oppose.
		finish(taskId, "11", "oppose", "no");
		assertEquals(1, count("IBPS_BPM_APPROVE_HIS WHERE PROC_INST_ID_ = ? AND STATUS_ = 'oppose' AND OPINION_ = 'no'", inst.getId()));
		assertEquals("oppose", bpmInstHisRepository.get(inst.getId()).getResultType());
	}

	/** The inbox queries by filter give whole task rows: by user (as a group member) and by group. */
	@Test
	void inboxByFilter() {
		deploy("j20inbox", design("j20inbox", node("startEvent", "start"), groupTask("t1", "4001"), node("endEvent", "end"),
				flow("start", "t1", null), flow("t1", "end", null)));
		IBpmProcInst inst = start("j20inbox", "12", null);
		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.addParamsFilter("userId", "10");
		filter.addParamsFilter("groupList", List.of("4001"));
		// Both queries must return this instance's row with its subject filled, not only ids.
		for (List<BpmTaskPo> found : List.of(bpmTaskRepository.queryByUser(filter), bpmTaskRepository.queryByGroup(filter))) {
			BpmTaskPo task = found.stream().filter(t -> inst.getId().equals(t.getProcInstId())).findFirst().get();
			assertEquals("j20inbox-王五", task.getSubject());
		}
	}

	/**
	 * Turns a user task with no executors into one for a group. The match depends on the exact
	 * attribute text userTask writes for empty ids, and a mismatch leaves the task without
	 * executors.
	 */
	private static String groupTask(String id, String groupId) {
		return userTask(id, "").replace("pluginType=\"user\" source=\"spec\" ids=\"\"", "pluginType=\"group\" source=\"spec\" ids=\"" + groupId + "\"");
	}

	@Test
	void refusals() {
		deploy("j12ref", design("j12ref", node("startEvent", "start"), groupTask("t1", "4001"), node("endEvent", "end"),
				flow("start", "t1", null), flow("t1", "end", null)));
		// locked by another user
		IBpmProcInst inst = start("j12ref", "12", null);
		String taskId = tasks(inst.getId()).get(0).getId();
		// User 10 holds the lock, so user 11, also a group member, is refused. The refusal arrives
		// wrapped, hence the search of the cause chain.
		bpmTaskServiceImpl.lockTask(taskId, "10");
		Exception locked = assertThrows(BaseException.class, () -> finish(taskId, "11", "agree", "x"));
		assertTrue(causes(locked).contains(LockedTaskException.class.getName()), causes(locked));
		// of a suspended instance
		IBpmProcInst inst2 = start("j12ref", "12", null);
		// The suspension is done as user 1, and the later finish then throws SuspendException
		// itself.
		asUser("1");
		bpmProcInstService.suspendProcInst(inst2.getId(), inst2.getBpmnInstId());
		assertThrows(SuspendException.class, () -> finish(tasks(inst2.getId()).get(0).getId(), "10", "agree", "x"));
		// a node without executors
		String none = design("j12none", node("startEvent", "start"), userTask("t1", ""), userTask("t2", "12"), node("endEvent", "end"),
				flow("start", "t1", null), flow("t1", "t2", null), flow("t2", "end", null));
		deploy("j12none", none);
		// t1 has no executor, so the start itself fails.
		Exception e = assertThrows(Exception.class, () -> start("j12none", "10", null));
		assertTrue(causes(e).contains(NoTaskUserException.class.getName()), causes(e));
		// ... skipped where the process says so
		deploy("j12skip", none.replace("j12none", "j12skip").replace("<bpm:attributes>", "<bpm:attributes><bpm:attribute name=\"skipExecutorEmpty\" value=\"true\"/>"));
		IBpmProcInst inst3 = start("j12skip", "10", null);
		assertEquals("t2", tasks(inst3.getId()).get(0).getNodeId());
	}

	/** A node whose only executor setting is the designer's user-type assignment (default approver lisi) goes to lisi. */
	@Test
	void userTypeAssignmentGivesTheExecutors() {
		String defId = deploy("j20utype", design("j20utype", node("startEvent", "start"), userTask("t1", ""), node("endEvent", "end"),
				flow("start", "t1", null), flow("t1", "end", null))).getDefId();
		BpmDefineNode node = new BpmDefineNode();
		node.setId("t1");
		// userTypes is JSON keyed by the user type, and it is the only executor setting of t1.
		node.setUserTypes("{\"approveUserDefalut\":\"lisi\"}");
		bpmUserTypeAssign.save(defId, List.of(node));
		IBpmProcInst inst = start("j20utype", "10", null);
		// The candidate check for user 11 shows that the assigned user got the task.
		assertTrue(bpmTaskRepository.isCandidate(tasks(inst.getId()).get(0).getId(), "11"));
	}

	@Test
	void failedStartByKeyWritesErrorRow() {
		// properties saved without a test status: the start by key fails before it sets the definition id on the command
		BpmDefinePo def = deploy("j22e", line("j22e", "t1:11"));
		// Only the status and the subject rule are set.
		BpmDefineAttributes attributes = new BpmDefineAttributes();
		attributes.setStatus(def.getStatus());
		attributes.setSubjectRule("{流程标题:title}");
		bpmDefine.saveProperties(def, def.getDefId(), attributes);
		asUser("10");
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey("j22e");
		cmd.setCurUser("10");
		// The start runs asynchronously, and a failure becomes a row in IBPS_BPM_EXEC_ERR for the
		// flow key, which is awaited.
		bpmProcInstServiceImpl.startProcInstAsync(cmd);
		assertEquals(1, await(() -> count("IBPS_BPM_EXEC_ERR WHERE FLOW_KEY_ = 'j22e'"), n -> n > 0));
		// a key that no definition has
		cmd.setFlowKey("noSuchKey");
		bpmProcInstServiceImpl.startProcInstAsync(cmd);
		assertEquals(1, await(() -> count("IBPS_BPM_EXEC_ERR WHERE FLOW_KEY_ = 'noSuchKey'"), n -> n > 0));
		// business data that the subject rule cannot be built from
		jdbcTemplate.update("MERGE INTO IBPS_FORM_BO_DEF (ID_, CODE_, NAME_, VERSION_) KEY (ID_) VALUES ('badDataBo', 'badDataBo', 'badDataBo', 1)");
		// The subject rule reads a sub-table field and the business data is cut-off JSON, so
		// building the subject fails.
		deploy("badData", line("badData", "t1:11").replace("{流程标题:title}-{发起人:startorName}", "{d.m[i].amount}-{发起人:startorName}")
				.replace("</bpm:attributes></extensionElements>", "</bpm:attributes><bpm:boDefine key=\"badDataBo\" name=\"badDataBo\" version=\"1\"/>"
						+ "<bpm:globalForm type=\"inner\" key=\"badDataForm\" name=\"badDataForm\"/></extensionElements>"));
		cmd.setFlowKey("badData");
		cmd.setBusData("{\"amount\":");
		bpmProcInstServiceImpl.startProcInstAsync(cmd);
		assertEquals(1, await(() -> count("IBPS_BPM_EXEC_ERR WHERE FLOW_KEY_ = 'badData'"), n -> n > 0));
	}

	@Test
	void gatewayFollowsBusinessDataGivenAtStart() {
		jdbcTemplate.update("MERGE INTO IBPS_FORM_BO_DEF (ID_, CODE_, NAME_, VERSION_) KEY (ID_) VALUES ('j12bo', 'j12bo', 'j12bo', 1)");
		// Reads amount from the instance's business data. instanceId_ and the two bean names are
		// resolved when the condition is evaluated.
		String cond = "bpmBoServiceImpl.getDataObjectModelByInst(bpmProcInstServiceImpl.getProcInst(instanceId_)).get('amount') ";
		String xml = design("j12gw", node("startEvent", "start"), userTask("t1", "11"), node("exclusiveGateway", "gw"),
				userTask("big", "12"), userTask("small", "10"), node("endEvent", "end"), flow("start", "t1", null), flow("t1", "gw", null),
				flow("gw", "big", cond + "> 100"), flow("gw", "small", cond + "<= 100"), flow("big", "end", null), flow("small", "end", null))
				.replace("</bpm:attributes>", "</bpm:attributes><bpm:boDefine key=\"j12bo\" name=\"j12bo\" version=\"1\"/><bpm:globalForm type=\"inner\" key=\"j12f\" name=\"j12f\"/>");
		deploy("j12gw", xml);
		// 500 is over 100 and goes to big; 20 goes to small.
		for (String[] c : new String[][] { { "500", "big" }, { "20", "small" } }) {
			IBpmProcInst inst = start("j12gw", "10", "{\"amount\":" + c[0] + "}");
			// The gateway is reached only after t1, so the data given at start must still be
			// stored by then.
			finish(tasks(inst.getId()).get(0).getId(), "11", "agree", "ok");
			assertEquals(c[1], tasks(inst.getId()).get(0).getNodeId());
		}
	}

	/** A subject rule on a business field that the data leaves out gives an empty part. */
	@Test
	void subjectOnAnEmptyBusinessField() {
		jdbcTemplate.update("MERGE INTO IBPS_FORM_BO_DEF (ID_, CODE_, NAME_, VERSION_) KEY (ID_) VALUES ('emptySubjectBo', 'emptySubjectBo', 'emptySubjectBo', 1)");
		// Uses the same subject rule as the failing start, but with valid data that lacks the
		// field.
		deploy("emptySubject", line("emptySubject", "t1:11").replace("{流程标题:title}-{发起人:startorName}", "{d.m[i].amount}-{发起人:startorName}")
				.replace("</bpm:attributes></extensionElements>", "</bpm:attributes><bpm:boDefine key=\"emptySubjectBo\" name=\"emptySubjectBo\" version=\"1\"/>"
						+ "<bpm:globalForm type=\"inner\" key=\"emptySubjectForm\" name=\"emptySubjectForm\"/></extensionElements>"));
		IBpmProcInst inst = start("emptySubject", "10", "{\"b\":\"x\"}");
		// The missing field gives an empty first part, so the subject starts with the separator.
		assertEquals("-张三", jdbcTemplate.queryForObject("SELECT SUBJECT_ FROM IBPS_BPM_INST WHERE ID_ = ?", String.class, inst.getId()));
	}

	/** A batch finish counts the opinion's common phrase once per finished task. */
	@Test
	void batchFinishCountsThePhraseOnce() {
		jdbcTemplate.update("MERGE INTO IBPS_FORM_BO_DEF (ID_, CODE_, NAME_, VERSION_) KEY (ID_) VALUES ('j20bo', 'j20bo', 'j20bo', 1)");
		deploy("j20batch", line("j20batch", "t1:11").replace("</bpm:attributes></extensionElements>",
				"</bpm:attributes><bpm:boDefine key=\"j20bo\" name=\"j20bo\" version=\"1\"/><bpm:globalForm type=\"inner\" key=\"j20f\" name=\"j20f\"/></extensionElements>"));
		IBpmProcInst inst = start("j20batch", "10", null);
		asUser("11");
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setCurUser("11");
		// One id goes through the batch path, and the phrase counter must stay at 1.
		cmd.setTaskIds(tasks(inst.getId()).get(0).getId());
		cmd.setActionName("agree");
		cmd.setApprovalOpinion("j20 batch");
		bpmTaskActionServiceImpl.finishTasks(cmd);
		assertEquals(0, tasks(inst.getId()).size());
		assertEquals(1, jdbcTemplate.queryForObject("SELECT TIMES_ FROM IBPS_BPM_COMMON_STATMENT WHERE VALUE_ = 'j20 batch' AND CREATE_BY_ = '11'", Integer.class));
	}

	/** A string query result carries the rows' fields (JSON). */
	@Test
	void stringQueryResultCarriesTheRows() {
		deploy("j21q", line("j21q", "t1:11"));
		IBpmProcInst inst = start("j21q", "10", null);
		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.addFilterWithRealValue("PROC_DEF_KEY_", "j21q", "j21q", QueryOP.EQUAL);
		// queryRequest returns a JSON string, and parsing it gives one map per row with id and
		// subject.
		List<Map<String, Object>> rows = JacksonUtil.getDTOList(bpmProcInstServiceImpl.queryRequest("10", filter));
		assertEquals(inst.getId(), rows.get(0).get("id"));
		assertEquals("j21q-张三", rows.get(0).get("subject"));
	}

	/**
	 * Joins each throwable's class and message along the cause chain. An assertion can then find a
	 * wrapped exception by class name and print the whole chain on failure.
	 */
	private static String causes(Throwable e) {
		StringBuilder s = new StringBuilder();
		for (Throwable t = e; t != null; t = t.getCause()) {
			s.append(t.getClass().getName()).append(": ").append(t.getMessage()).append(" <- ");
		}
		return s.toString();
	}

}
