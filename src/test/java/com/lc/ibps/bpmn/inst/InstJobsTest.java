package com.lc.ibps.bpmn.inst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.activiti.engine.RuntimeService;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.mybatis.domain.DefaultPage;
import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.domain.BpmInstHis;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.service.impl.BpmProcInstServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskManagerServiceImpl;

/** The instance-management jobs, each once through the program's beans: drafts, suspend, terminate, delete, queries, purge. */
class InstJobsTest extends BpmTestSupport {

	@Resource
	protected BpmProcInstServiceImpl procInstService;
	@Resource
	protected BpmTaskManagerServiceImpl taskManagerService;
	@Resource
	protected BpmInstRepository bpmInstRepository;
	@Resource
	protected BpmInstHisRepository bpmInstHisRepository;
	@Resource
	protected BpmInst bpmInst;
	@Resource
	protected BpmInstHis bpmInstHis;
	@Resource
	protected RuntimeService runtimeService;
	@Resource
	private DataSource dataSource;

	protected JdbcTemplate jdbc() {
		return new JdbcTemplate(dataSource);
	}

	protected int count(String table, String where, Object... args) {
		return jdbc().queryForObject("select count(*) from " + table + " where " + where, Integer.class, args);
	}

	protected List<String> operTypes(String instId) {
		return jdbc().queryForList("select OPER_TYPE_ from IBPS_BPM_OPER_LOG where PROC_INST_ID_=? order by CREATE_TIME_", String.class, instId);
	}

	/** Saves a draft of {@code defKey} as {@code userId} with the business key and data. */
	protected IBpmProcInst draft(String defKey, String userId, String bizKey, String busData) {
		asUser(userId);
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey(defKey);
		cmd.setCurUser(userId);
		cmd.setCurUserName(com.lc.ibps.base.web.context.ContextUtil.getCurrentUserFullName());
		cmd.setBusinessKey(bizKey);
		cmd.setBusData(busData);
		return procInstService.saveDraft(cmd);
	}

	/** A line process with the online form of business object {@code bo} and a subject rule "{bo.title}-{startorName}". */
	protected static String formLine(String key, String bo, String... tasks) {
		return line(key, tasks).replace("{流程标题:title}", "{" + bo + ".title}").replace("</bpm:attributes></extensionElements>",
				"</bpm:attributes><bpm:boDefine key=\"" + bo + "\" name=\"" + bo + "\" version=\"1\" boSaveMode=\"table\"/>"
						+ "<bpm:globalForm type=\"inner\" key=\"" + bo + "\" name=\"" + bo + "\" formValue=\"" + bo + "\"/></extensionElements>");
	}

	@Test
	void draftSavedThenStarted() {
		jdbc().update("merge into IBPS_FORM_BO_DEF (ID_, CODE_, NAME_, VERSION_) key (ID_) values ('j14bo', 'j14bo', 'j14bo', 1)");
		deploy("j14a", formLine("j14a", "j14bo", "t1:11"));
		IBpmProcInst draft = draft("j14a", "10", "j14a-biz", "{\"title\":\"Trip\"}");
		BpmInstPo row = bpmInstRepository.get(draft.getId());
		assertEquals("draft", row.getStatus());
		assertEquals("j14a-biz", row.getBizKey());
		assertEquals("Trip-张三", row.getSubject());
		assertEquals(0, runtimeService.createProcessInstanceQuery().processDefinitionKey("j14a").count());
		assertTrue(operTypes(draft.getId()).contains("saveDraft"));

		asUser("10");
		IBpmProcInst started = procInstService.startDraftProcInst(row, null);
		assertEquals(draft.getId(), started.getId());
		row = bpmInstRepository.get(draft.getId());
		assertEquals("running", row.getStatus());
		assertEquals("10", row.getCreateBy());
		assertEquals("j14a-biz", runtimeService.createProcessInstanceQuery().processInstanceId(row.getBpmnInstId()).singleResult().getBusinessKey());
		assertEquals("t1", tasks(draft.getId()).get(0).getNodeId());
	}

	@Test
	void suspendAndRecover() {
		deploy("j14b", line("j14b", "t1:11", "t2:12"));
		IBpmProcInst inst = start("j14b", "10", null);
		BpmTaskPo task = tasks(inst.getId()).get(0);
		jdbc().update("insert into IBPS_BPM_TASKLIST (ID_, INST_ID_, INST_STATUS_, TASK_ID_, ASSIGNER_) values (?,?,?,?,?)", "j14b-" + task.getId(),
				inst.getId(), "running", task.getId(), "11");

		asUser("1");
		assertTrue(procInstService.suspendProcInst(inst.getId(), inst.getBpmnInstId()));
		assertTrue(runtimeService.createProcessInstanceQuery().processInstanceId(inst.getBpmnInstId()).singleResult().isSuspended());
		assertEquals("suspend", bpmInstRepository.get(inst.getId()).getStatus());
		assertEquals(BpmTaskPo.SUSPEND, bpmTaskRepository.get(task.getId()).getSuspendState());
		assertEquals("suspend", jdbc().queryForObject("select INST_STATUS_ from IBPS_BPM_TASKLIST where TASK_ID_=?", String.class, task.getId()));
		assertThrows(RuntimeException.class, () -> finish(task.getId(), "11", "agree", "no"));

		asUser("1");
		assertTrue(procInstService.recoverProcInst(inst.getId(), inst.getBpmnInstId()));
		assertFalse(runtimeService.createProcessInstanceQuery().processInstanceId(inst.getBpmnInstId()).singleResult().isSuspended());
		assertEquals("running", bpmInstRepository.get(inst.getId()).getStatus());
		assertEquals(BpmTaskPo.UNSUSPEND, bpmTaskRepository.get(task.getId()).getSuspendState());
		assertEquals(Arrays.asList("suspend", "recover"), operTypes(inst.getId()).stream().filter(t -> !t.equals("start")).collect(Collectors.toList()));

		asUser("1");
		assertTrue(procInstService.batchSuspendProcInst(task.getId()));
		assertEquals("suspend", bpmInstRepository.get(inst.getId()).getStatus());
		assertTrue(procInstService.batchRecoverProcInst(task.getId()));
		assertEquals("running", bpmInstRepository.get(inst.getId()).getStatus());
		assertTrue(finish(task.getId(), "11", "agree", "ok"));
		assertEquals("t2", tasks(inst.getId()).get(0).getNodeId());
	}

	@Test
	void terminateByTask() throws Exception {
		deploy("j14c", line("j14c", "t1:11,12", "t2:12"));
		IBpmProcInst inst = start("j14c", "10", null);
		BpmTaskPo task = tasks(inst.getId()).get(0);

		asUser("1");
		taskManagerService.endProcessByTaskIds(task.getId(), "inner", "stop it", "1");
		assertTrue(tasks(inst.getId()).isEmpty());
		assertEquals(0, count("IBPS_BPM_TASK_ASSIGN", "TASK_ID_=?", task.getId()));
		assertNull(bpmInstRepository.get(inst.getId()));
		assertEquals(0, runtimeService.createProcessInstanceQuery().processInstanceId(inst.getBpmnInstId()).count());
		BpmInstHisPo his = bpmInstHisRepository.get(inst.getId());
		assertEquals("manualend", his.getStatus());
		assertTrue(count("IBPS_BPM_APPROVE_HIS", "PROC_INST_ID_=?", inst.getId()) > 0);
		assertEquals(0, count("IBPS_BPM_APPROVE", "PROC_INST_ID_=?", inst.getId()));
		assertTrue(operTypes(inst.getId()).contains("manualEnd"));
	}

	@Test
	void deleteInstances() {
		deploy("j14d", line("j14d", "t1:11"));
		IBpmProcInst one = start("j14d", "10", null);
		IBpmProcInst two = start("j14d", "10", null);

		asUser("1");
		bpmInst.removeByIds(new String[] { one.getId() });
		assertNull(bpmInstRepository.get(one.getId()));
		assertTrue(tasks(one.getId()).isEmpty());
		assertEquals(0, count("IBPS_BPM_APPROVE", "PROC_INST_ID_=?", one.getId()));
		assertEquals(0, runtimeService.createProcessInstanceQuery().processInstanceId(one.getBpmnInstId()).count());
		assertTrue(operTypes(one.getId()).contains("dropInst"));

		procInstService.delTestInstByDefKey("j14d");
		assertNull(bpmInstRepository.get(two.getId()));
		assertTrue(tasks(two.getId()).isEmpty());
		assertEquals(0, runtimeService.createProcessInstanceQuery().processInstanceId(two.getBpmnInstId()).count());
	}

	@Test
	void instanceQueries() {
		deploy("j14e", line("j14e", "t1:11", "t2:12"));
		asUser("10");
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey("j14e");
		cmd.setCurUser("10");
		cmd.setBusinessKey("j14e-biz");
		IBpmProcInst inst = bpmProcInstService.startProcInst(cmd);
		finish(tasks(inst.getId()).get(0).getId(), "11", "agree", "ok");
		IBpmProcInst draft = draft("j14e", "10", "j14e-draft", null);

		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.addFilterWithRealValue("PROC_DEF_KEY_", "j14e", "j14e", QueryOP.EQUAL);
		assertEquals(Arrays.asList(inst.getId()), ids(procInstService.getProcInstByUser("10", filter)));
		assertEquals(1, procInstService.getProcInstByUser("10", new DefaultPage(1, 1)).size());
		filter = new DefaultQueryFilter();
		filter.addFilterWithRealValue("PROC_DEF_KEY_", "j14e", "j14e", QueryOP.EQUAL);
		assertEquals(Arrays.asList(inst.getId()), ids(procInstService.getAttendProcInstByUser("11", filter)));
		filter = new DefaultQueryFilter();
		filter.addFilterWithRealValue("PROC_DEF_KEY_", "j14e", "j14e", QueryOP.EQUAL);
		assertEquals(Arrays.asList(draft.getId()), ids(procInstService.getDraftByUser("10", filter)));
		assertTrue(ids(procInstService.getByTaskUser("12", Arrays.asList("4001"))).contains(inst.getId()));
		assertFalse(ids(procInstService.getByTaskUser("11", Arrays.asList("4001"))).contains(inst.getId()));

		assertEquals(inst.getId(), procInstService.getInfoByBizKey("j14e-biz").getId());
		List<IBpmNodeDefine> nodes = procInstService.findApprovalNodes(inst.getId());
		assertEquals(Arrays.asList("t1"), nodes.stream().map(IBpmNodeDefine::getNodeId).collect(Collectors.toList()));
	}

	/** Trail rows of an instance, as the engine bridge, the reminder and the supervision jobs leave them. */
	protected void trail(String instId, String tag) {
		jdbc().update("insert into IBPS_BPM_EXEC (ID_, PROC_INST_ID_) values (?,?)", tag + "-e", instId);
		jdbc().update("insert into IBPS_BPM_EXEC_SEQ (ID_, SRC_EXEC_ID_) values (?,?)", tag + "-q", tag + "-e");
		jdbc().update("insert into IBPS_BPM_TASK_REMINDER_REC (ID_, PROC_INST_ID_) values (?,?)", tag + "-r", instId);
		jdbc().update("insert into IBPS_BPM_TASK_SUPERVISE_REC (ID_, PROC_INST_ID_) values (?,?)", tag + "-s", instId);
	}

	protected int trailRows(String instId) {
		return count("IBPS_BPM_EXEC", "PROC_INST_ID_=?", instId) + count("IBPS_BPM_TASK_REMINDER_REC", "PROC_INST_ID_=?", instId)
				+ count("IBPS_BPM_TASK_SUPERVISE_REC", "PROC_INST_ID_=?", instId);
	}

	@Test
	void purgeFinishedTrail() {
		deploy("j14f", line("j14f", "t1:11"));
		IBpmProcInst done = start("j14f", "10", null);
		finish(tasks(done.getId()).get(0).getId(), "11", "agree", "ok");
		IBpmProcInst running = start("j14f", "10", null);
		trail(done.getId(), "j14f1");
		trail(running.getId(), "j14f2");
		int logs = operTypes(done.getId()).size();
		assertTrue(logs > 0);

		bpmInstHis.clear();
		assertEquals(0, trailRows(done.getId()));
		assertEquals(0, count("IBPS_BPM_EXEC_SEQ", "ID_=?", "j14f1-q"));
		assertEquals(logs, operTypes(done.getId()).size());
		assertEquals(3, trailRows(running.getId()));
		assertEquals("end", bpmInstHisRepository.get(done.getId()).getStatus());

		trail(done.getId(), "j14f3");
		System.setProperty("auto.clear.bpm.oper.enabled", "true");
		try {
			bpmInstHis.clear();
		} finally {
			System.clearProperty("auto.clear.bpm.oper.enabled");
		}
		assertEquals(0, trailRows(done.getId()));
		assertTrue(operTypes(done.getId()).isEmpty());
		assertFalse(operTypes(running.getId()).isEmpty());
	}

	protected static List<String> ids(List<IBpmProcInst> insts) {
		return insts.stream().map(IBpmProcInst::getId).collect(Collectors.toList());
	}

}
