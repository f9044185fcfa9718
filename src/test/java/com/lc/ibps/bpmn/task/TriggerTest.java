package com.lc.ibps.bpmn.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmTrigerFlow;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;

/** A custom node button with a trigger flow starts the linked process with the mapped data; the task stays. */
class TriggerTest extends ActionTestSupport {

	@Resource
	private BpmTrigerFlow bpmTrigerFlow;
	@Resource
	private JdbcTemplate jdbcTemplate;

	@Test
	void customButtonStartsLinkedProcess() {
		// the linked process: an inner form on business object j13bo, subject from the object's amount
		jdbcTemplate.update("INSERT INTO IBPS_FORM_BO_DEF (ID_, CODE_, NAME_, VERSION_, PK_CODE_) VALUES ('j13bo', 'j13bo', 'j13bo', 1, 'id')");
		// The linked subject becomes the mapped amount, which is why the started instance's
		// subject is "42".
		deploy("j13gt", line("j13gt", "g1:11").replace("{流程标题:title}-{发起人:startorName}", "{d.m[i].amount}").replaceFirst("</extensionElements>",
				"<bpm:globalForm type=\"inner\" key=\"j13form\" name=\"j13form\"/><bpm:boDefine key=\"j13bo\" version=\"1\"/></extensionElements>"));
		// the source: t1 has a custom button (action "custom") named j13go
		BpmDefinePo source = deploy("j13g", design("j13g", node("startEvent", "start") + userTask("t1", "10", "<bpm:attributes><bpm:attribute name=\"rejectType\" "
				+ "value=\"none\"/></bpm:attributes><bpm:buttons><bpm:button name=\"go\" alias=\"custom\" code=\"j13go\"/></bpm:buttons>")
				+ node("endEvent", "end") + flow("start", "t1", null) + flow("t1", "end", null)));
		BpmTrigerParamPo param = new BpmTrigerParamPo();
		param.setSrcAttr("a");
		// Only source field a is mapped, to amount, so b in the business data goes nowhere.
		param.setDestAttr("amount");
		saveTrigger(source, "j13go", "j13gt", Collections.singletonList(param));

		String instId = start("j13g", "10", null).getId();
		String t1 = at(instId, "t1", "10").getId();
		IbpsTaskFinishCmd cmd = press(t1, "j13go");
		cmd.setBusData("{\"a\":\"42\",\"b\":\"x\"}");
		bpmTaskActionService.finishTask(cmd);

		// A custom button does not complete the task: the same t1 is still open for 10.
		assertEquals(t1, at(instId, "t1", "10").getId());
		List<String> started = jdbcTemplate.queryForList("SELECT SUBJECT_ FROM IBPS_BPM_INST WHERE PROC_DEF_KEY_ = 'j13gt'", String.class);
		// Exactly one linked instance was started, with the subject taken from a.
		assertEquals(Collections.singletonList("42"), started);
	}

	@Test
	void namedUsersGoToLinkedProcess() {
		deploy("j22at", line("j22at", "g1:11"));
		BpmDefinePo source = deploy("j22a", design("j22a", node("startEvent", "start") + userTask("t1", "10", "<bpm:buttons><bpm:button name=\"go\" "
				+ "alias=\"custom\" code=\"j22go\"/></bpm:buttons>") + node("endEvent", "end") + flow("start", "t1", null) + flow("t1", "end", null)));
		saveTrigger(source, "j22go", "j22at", null);

		String instId = start("j22a", "10", null).getId();
		IbpsTaskFinishCmd cmd = press(at(instId, "t1", "10").getId(), "j22go");
		// The map keyed by the linked node g1 puts user 12 there in place of the 11 set in its
		// design.
		cmd.addTransitVars("bpm_trigger_users_", Collections.singletonMap("g1", Collections.singletonList(new DefaultBpmIdentity("12", "wangwu", "employee"))));
		bpmTaskActionService.finishTask(cmd);

		String linked = jdbcTemplate.queryForObject("SELECT ID_ FROM IBPS_BPM_INST WHERE PROC_DEF_KEY_ = 'j22at'", String.class);
		at(linked, "g1", "12");
	}

	/** A trigger flow on t1 of {@code source}: the button {@code action} starts {@code key} with the parameters. */
	private void saveTrigger(BpmDefinePo source, String action, String key, List<BpmTrigerParamPo> params) {
		BpmTrigerFlowPo flow = new BpmTrigerFlowPo();
		flow.setDefId(source.getDefId());
		// Always node t1, the only user task of both source designs.
		flow.setNodeId("t1");
		flow.setAction(action);
		flow.setTrigerFlowKey(key);
		flow.setBpmTrigerParamPoList(params);
		bpmTrigerFlow.saveCascade(flow);
	}

	/** The command of user 10 pressing the custom button {@code alias} on the task. */
	private IbpsTaskFinishCmd press(String taskId, String alias) {
		asUser("10");
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setCurUser("10");
		cmd.setTaskId(taskId);
		cmd.setActionName("custom");
		// The alias equals the code saved as the trigger's action, and that match picks the
		// trigger.
		cmd.setActionAlias(alias);
		return cmd;
	}
}
