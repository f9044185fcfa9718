/*
 * Writes three kinds of log and reads each back with plain SQL. These are the operation log left
 * by finishing a task, an execution-error row from BpmUtil.saveBpmExecErr, and a Quartz job log
 * from QuarzLogUtil.saveQuartzErr. Every read goes through await, which repeats the query until a
 * row appears, so rows written off the calling thread are still found.
 */
package com.lc.ibps.bpmn.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.bpmn.utils.QuarzLogUtil;

/** Logs: operation logs of a run, execution errors and Quartz error logs are written and can be read back. */
class LogTest extends BpmTestSupport {

	@Resource
	private JdbcTemplate jdbc;

	private List<Map<String, Object>> await(String sql, Object... args) {
		// Repeats the query until it returns at least one row, and hands back those rows.
		return await(() -> jdbc.queryForList(sql, args), rows -> !rows.isEmpty());
	}

	@Test
	void operationErrorAndQuartzLogsAreWritten() {
		deploy("j16l", line("j16l", "t1:11"));
		IBpmProcInst inst = start("j16l", "10", null);
		String defId = tasks(inst.getId()).get(0).getProcDefId();
		finish(tasks(inst.getId()).get(0).getId(), "11", "agree", "ok");
		// Finishing t1 must leave at least one operation-log row for the instance.
		assertFalse(await("SELECT OPER_TYPE_ FROM IBPS_BPM_OPER_LOG WHERE PROC_INST_ID_ = ?", inst.getId()).isEmpty());

		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey("j16l");
		cmd.setProcDefId(defId);
		cmd.setCurUser("10");
		cmd.setSubject("j16-err");
		// The error row is later found by the command's flow key, and its subject and method name
		// are checked.
		BpmUtil.saveBpmExecErr("startProcInst", cmd, null);
		List<Map<String, Object>> errs = await("SELECT SUBJECT_, REQ_METHOD_ FROM IBPS_BPM_EXEC_ERR WHERE FLOW_KEY_ = 'j16l'");
		assertEquals("j16-err", errs.get(0).get("SUBJECT_"));
		assertEquals("startProcInst", errs.get(0).get("REQ_METHOD_"));

		// The last argument, 0, comes back as the string "0" in STATE_, and "boom" is stored in
		// CONTENT_.
		QuarzLogUtil.saveQuartzErr("j16job", "j16trig", "j16group", new Date(), new Date(), 0L, "boom", 0);
		List<Map<String, Object>> logs = await("SELECT CONTENT_, STATE_ FROM IBPS_JOB_LOG WHERE JOB_NAME_ = 'j16job'");
		assertEquals("boom", String.valueOf(logs.get(0).get("CONTENT_")));
		assertEquals("0", logs.get(0).get("STATE_"));
	}

}
