package com.lc.ibps.bpmn.inst;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.activiti.engine.RuntimeService;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.domain.BpmInstHis;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.service.impl.BpmProcInstServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskManagerServiceImpl;

/** What the instance-management tests share: the services, row counts and the operation log read back with SQL. */
abstract class InstTestBase extends BpmTestSupport {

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
		// A new template per call over the one data source.
		return new JdbcTemplate(dataSource);
	}

	protected int count(String table, String where, Object... args) {
		// count("T", "A=?", x) runs "select count(*) from T where A=?", and only args are bound.
		return jdbc().queryForObject("select count(*) from " + table + " where " + where, Integer.class, args);
	}

	protected List<String> operTypes(String instId) {
		// Ordered by creation time so sequences of operations can be compared.
		return jdbc().queryForList("select OPER_TYPE_ from IBPS_BPM_OPER_LOG where PROC_INST_ID_=? order by CREATE_TIME_", String.class, instId);
	}

	/** The operation types of an instance once {@code type} is among them (the log is written off the caller's thread). */
	protected List<String> operTypes(String instId, String type) {
		return await(() -> operTypes(instId), types -> types.contains(type));
	}

	protected static List<String> ids(List<IBpmProcInst> insts) {
		return insts.stream().map(IBpmProcInst::getId).collect(Collectors.toList());
	}

	/** The command of {@code userId} for process {@code defKey} with a business key and data. */
	protected IbpsProcInstCmd cmd(String defKey, String userId, String bizKey, String busData) {
		// The user is switched first so the full name taken from the context is this user's.
		asUser(userId);
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey(defKey);
		cmd.setCurUser(userId);
		cmd.setCurUserName(ContextUtil.getCurrentUserFullName());
		cmd.setBusinessKey(bizKey);
		cmd.setBusData(busData);
		return cmd;
	}

	/** Saves a draft of {@code defKey} as {@code userId} with the business key and data. */
	protected IBpmProcInst draft(String defKey, String userId, String bizKey, String busData) {
		return procInstService.saveDraft(cmd(defKey, userId, bizKey, busData));
	}

	/** A line process with the online form of business object {@code bo} and a subject rule "{bo.title}-{startorName}". */
	protected static String formLine(String key, String bo, String... tasks) {
		// Both replacements depend on line() producing these exact texts; if a text is missing,
		// replace leaves the XML unchanged.
		return line(key, tasks).replace("{流程标题:title}", "{" + bo + ".title}").replace("</bpm:attributes></extensionElements>",
				"</bpm:attributes><bpm:boDefine key=\"" + bo + "\" name=\"" + bo + "\" version=\"1\" boSaveMode=\"table\"/>"
						+ "<bpm:globalForm type=\"inner\" key=\"" + bo + "\" name=\"" + bo + "\" formValue=\"" + bo + "\"/></extensionElements>");
	}

	/** Registers business object {@code bo} (version 1) in the form directory. */
	protected void registerBo(String bo) {
		// The merge keyed on ID_ lets several tests register the same object.
		jdbc().update("merge into IBPS_FORM_BO_DEF (ID_, CODE_, NAME_, VERSION_) key (ID_) values (?, ?, ?, 1)", bo, bo, bo);
	}

	/** Trail rows of an instance, as the engine bridge, the reminder and the supervision jobs leave them. */
	protected void trail(String instId, String tag) {
		jdbc().update("insert into IBPS_BPM_EXEC (ID_, PROC_INST_ID_) values (?,?)", tag + "-e", instId);
		// The sequence row points at the execution row, not at the instance, so trailRows does not
		// count it.
		jdbc().update("insert into IBPS_BPM_EXEC_SEQ (ID_, SRC_EXEC_ID_) values (?,?)", tag + "-q", tag + "-e");
		jdbc().update("insert into IBPS_BPM_TASK_REMINDER_REC (ID_, PROC_INST_ID_) values (?,?)", tag + "-r", instId);
		jdbc().update("insert into IBPS_BPM_TASK_SUPERVISE_REC (ID_, PROC_INST_ID_) values (?,?)", tag + "-s", instId);
	}

	protected int trailRows(String instId) {
		return count("IBPS_BPM_EXEC", "PROC_INST_ID_=?", instId) + count("IBPS_BPM_TASK_REMINDER_REC", "PROC_INST_ID_=?", instId)
				+ count("IBPS_BPM_TASK_SUPERVISE_REC", "PROC_INST_ID_=?", instId);
	}

	protected boolean engineRunning(String bpmnInstId) {
		// Uses count so that a missing instance yields false rather than a null result.
		return runtimeService.createProcessInstanceQuery().processInstanceId(bpmnInstId).count() > 0;
	}
}
