/*
 * Checks action settings and node scripts: create and complete scripts, handlers before and after
 * a task action, start and end settings, and node userScripts that pass variables along. It also
 * checks node status colours, jump-rule evaluation, and jump rules declared on a node. Action
 * settings insert rows into scratch tables created with CREATE TABLE IF NOT EXISTS, and the tests
 * read those rows back through JdbcTemplate. Variables are read through the engine's
 * HistoryService and RuntimeService, and an application listener records the DoNextEvent calls.
 */
package com.lc.ibps.bpmn.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.HistoryService;
import org.activiti.engine.RuntimeService;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.api.event.DoNextEvent;
import com.lc.ibps.bpmn.api.event.DoNextModel;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.DefaultJumpRule;
import com.lc.ibps.bpmn.api.service.BpmProcStatusService;
import com.lc.ibps.bpmn.api.service.JumpRuleCalc;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.domain.BpmDefineActionSetting;
import com.lc.ibps.bpmn.api.model.image.FlowImageStyle;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineActionSettingPo;

/** Hooks around a task action and node action scripts; node status colours; jump rules. */
class HookStatusJumpTest extends BpmTestSupport {

	@Resource
	private JdbcTemplate jdbc;
	@Resource
	private BpmDefineActionSetting bpmDefineActionSetting;
	@Resource
	private ConfigurableApplicationContext context;
	@Resource
	private BpmProcStatusService bpmProcStatusService;
	@Resource
	private JumpRuleCalc jumpRuleCalc;
	@Resource
	private HistoryService historyService;
	@Resource
	private RuntimeService runtimeService;

	@Test
	void hooksAndNodeScriptsRunAroundTheAction() {
		jdbc.execute("CREATE TABLE IF NOT EXISTS J15_HOOK (KIND VARCHAR(20), VAL VARCHAR(100))");
		String defId = deploy("j15hook", line("j15hook", "t1:11", "t2:12")).getId();
		// sn gives each setting its order: 0 to 3 in the loop's order.
		int sn = 0;
		for (String type : new String[] { "createScript", "prevHandler", "postHandler", "completeScript" }) {
			// Each row's KIND is the setting type, and VAL comes from the script: with amount 21
			// on t1, VAL is "t1:42".
			String target = "{\"mode\":\"insert\",\"target\":\"J15_HOOK\",\"targetFields\":[{\"field\":\"KIND\",\"source\":\"fixed\",\"value\":\"" + type
					+ "\"},{\"field\":\"VAL\",\"source\":\"script\",\"value\":\"return nodeId + ':' + (amount * 2)\"}]}";
			// Only the two handler types are tied to the "agree" action; the script types pass
			// null.
			bpmDefineActionSetting.create(new BpmDefineActionSettingPo(null, type, defId, "t1", type, "insert",
					type.endsWith("Handler") ? "agree" : null, target, sn++));
		}
		List<String> aops = new ArrayList<>();
		// Records the aop type of every DoNextEvent in the order the events are published.
		context.addApplicationListener((ApplicationListener<DoNextEvent>) ev -> aops.add(((DoNextModel) ev.getSource()).getAopType().name()));

		// Run before reading the current user's full name from ContextUtil for the command.
		asUser("10");
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey("j15hook");
		cmd.setCurUser("10");
		cmd.setCurUserName(ContextUtil.getCurrentUserFullName());
		cmd.addVariable("amount", 21);
		IBpmProcInst inst = bpmProcInstService.startProcInst(cmd);
		finish(tasks(inst.getId()).get(0).getId(), "11", "agree", "ok");

		List<String> rows = new ArrayList<>();
		jdbc.queryForList("SELECT KIND, VAL FROM J15_HOOK").forEach(r -> rows.add(r.get("KIND") + "=" + r.get("VAL")));
		// Expected order: createScript when t1 is created, prevHandler before the agree,
		// completeScript on completion, then postHandler.
		assertEquals(List.of("createScript=t1:42", "prevHandler=t1:42", "completeScript=t1:42", "postHandler=t1:42"), rows);
		// A single agree yields one PREV event and one POST event, in that order.
		assertEquals(List.of("PREV", "POST"), aops);
	}

	@Test
	void nodeStatusColoursOfARunningInstance() {
		deploy("j15stat", line("j15stat", "t1:11", "t2:12"));
		IBpmProcInst inst = start("j15stat", "10", null);
		finish(tasks(inst.getId()).get(0).getId(), "11", "agree", "ok");
		Map<String, FlowImageStyle> status = bpmProcStatusService.getProcInstStatus(inst.getId());
		assertEquals("agree", status.get("t1").getStatus());
		// An agreed node has a green border and a pending one a red border.
		assertEquals("#00B050", status.get("t1").getBorderColor());
		assertEquals("pending", status.get("t2").getStatus());
		assertEquals("#FF0000", status.get("t2").getBorderColor());
	}

	/** t2 rejects back to t1: t1 shows its newest row (pending), not the first (agree). */
	@Test
	void nodeStatusOfANodeVisitedAgain() {
		deploy("j21stat", line("j21stat", "t1:11", "t2:12"));
		IBpmProcInst inst = start("j21stat", "10", null);
		finish(tasks(inst.getId()).get(0).getId(), "11", "agree", "ok");
		// The second finish is t2 rejecting as user 12, which sends the instance back to t1.
		finish(tasks(inst.getId()).get(0).getId(), "12", "reject", "no");
		assertEquals("t1", tasks(inst.getId()).get(0).getNodeId());
		assertEquals("pending", bpmProcStatusService.getProcInstStatus(inst.getId()).get("t1").getStatus());
	}

	@Test
	void jumpRulePicksTheTargetOrRaises() {
		// eval returns the target of the rule whose script returns true: 5000 gives n2 and 5 gives
		// n1; without an amount variable, eval raises ActivitiException.
		List<DefaultJumpRule> rules = List.of(new DefaultJumpRule("small", "n1", "return amount < 1000"),
				new DefaultJumpRule("big", "n2", "return amount >= 1000"));
		assertEquals("n2", jumpRuleCalc.eval(rules, Map.of("amount", 5000)));
		assertEquals("n1", jumpRuleCalc.eval(rules, Map.of("amount", 5)));
		assertThrows(ActivitiException.class, () -> jumpRuleCalc.eval(rules, Map.of("other", 1)));
	}

	@Test
	void jumpRuleOfTheNodeDecidesWhereTheTaskGoes() {
		// The &gt; is escaped for the XML. n2 has no incoming flow, so only the rule can send the
		// task there; otherwise the flow from t1 to n1 is taken.
		String rule = "<bpm:transRules><bpm:rule name=\"big\" targetnode=\"n2\"><bpm:condition>return amount &gt; 1000</bpm:condition></bpm:rule></bpm:transRules>";
		deploy("j22j", design("j22j", node("startEvent", "start"), userTask("t1", "11", rule), userTask("n1", "10"), userTask("n2", "12"), node("endEvent", "end"),
				flow("start", "t1", null), flow("t1", "n1", null), flow("n1", "end", null), flow("n2", "end", null)));
		// Each case is an amount and the node expected after t1: 5000 goes to n2, 5 goes to n1.
		for (Object[] c : new Object[][] { { 5000, "n2" }, { 5, "n1" } }) {
			asUser("10");
			IbpsProcInstCmd cmd = new IbpsProcInstCmd();
			cmd.setFlowKey("j22j");
			cmd.setCurUser("10");
			cmd.addVariable("amount", c[0]);
			IBpmProcInst inst = bpmProcInstService.startProcInst(cmd);
			finish(tasks(inst.getId()).get(0).getId(), "11", "agree", "ok");
			assertEquals(c[1], tasks(inst.getId()).get(0).getNodeId());
		}
	}

	/** A node's event scripts: type, script pairs. */
	private static String scripts(String... typeScripts) {
		StringBuilder xml = new StringBuilder("<bpm:userScripts>");
		for (int i = 0; i < typeScripts.length; i += 2) {
			xml.append("<bpm:userScript userScriptType=\"").append(typeScripts[i]).append("\"><bpm:content><![CDATA[").append(typeScripts[i + 1])
					.append("]]></bpm:content></bpm:userScript>");
		}
		return xml.append("</bpm:userScripts>").toString();
	}

	@Test
	void startEndActionSettingsAndNodeEventScriptsRun() {
		jdbc.execute("CREATE TABLE IF NOT EXISTS J22_HOOK (KIND VARCHAR(20))");
		// The scripts chain: start sets s=1, creating t1 sets c=s+1=2, completing it sets d=c+1=3,
		// and end sets e=d+1=4.
		String defId = deploy("j22s", design("j22s", "<startEvent id=\"start\" name=\"start\"><extensionElements>" + scripts("start", "execution.setVariable('s', 1)")
				+ "</extensionElements></startEvent>", userTask("t1", "11", scripts("create", "task.setVariable('c', s + 1)", "complete", "task.setVariable('d', c + 1)")),
				"<endEvent id=\"end\" name=\"end\"><extensionElements>" + scripts("end", "execution.setVariable('e', d + 1)") + "</extensionElements></endEvent>",
				flow("start", "t1", null), flow("t1", "end", null))).getId();
		// A start-node and an end-node setting, each inserting its own type as KIND.
		for (String[] type : new String[][] { { "startScript", "start" }, { "endScript", "end" } }) {
			bpmDefineActionSetting.create(new BpmDefineActionSettingPo(null, type[0], defId, type[1], type[0], "insert", null,
					"{\"mode\":\"insert\",\"target\":\"J22_HOOK\",\"targetFields\":[{\"field\":\"KIND\",\"source\":\"fixed\",\"value\":\"" + type[0] + "\"}]}", 0));
		}
		IBpmProcInst inst = start("j22s", "10", null);
		finish(tasks(inst.getId()).get(0).getId(), "11", "agree", "ok");

		assertEquals(List.of("startScript", "endScript"), jdbc.queryForList("SELECT KIND FROM J22_HOOK", String.class));
		Map<String, Object> vars = new HashMap<>();
		// Variables are looked up by the engine instance id, not the instance id stored in the
		// platform's tables.
		historyService.createHistoricVariableInstanceQuery().processInstanceId(inst.getBpmnInstId()).list().forEach(v -> vars.put(v.getVariableName(), v.getValue()));
		assertEquals(List.of(1, 2, 3, 4), List.of(vars.get("s"), vars.get("c"), vars.get("d"), vars.get("e")));
	}

	/** A call-activity child runs its start step too: the start node's action setting and event script. */
	@Test
	void callActivityChildRunsItsStartStep() {
		jdbc.execute("CREATE TABLE IF NOT EXISTS J25_HOOK (KIND VARCHAR(20))");
		deploy("j25kid", design("j25kid", "<startEvent id=\"start\" name=\"start\"><extensionElements>" + scripts("start", "execution.setVariable('s', 1)")
				+ "</extensionElements></startEvent>", userTask("k1", "12"), node("endEvent", "end"), flow("start", "k1", null), flow("k1", "end", null)));
		deploy("j25kp", design("j25kp", node("startEvent", "start"), "<callActivity id=\"ck\" name=\"ck\" calledElement=\"j25kid\"/>",
				node("endEvent", "end"), flow("start", "ck", null), flow("ck", "end", null)));
		// The setting is attached to the definition found under the key built from the parent key
		// and the call activity id, on its start node.
		bpmDefineActionSetting.create(new BpmDefineActionSettingPo(null, "startScript", bpmDefineRepository.getByDefKey("j25kp_ck", true).getId(), "start",
				"startScript", "insert", null, "{\"mode\":\"insert\",\"target\":\"J25_HOOK\",\"targetFields\":[{\"field\":\"KIND\",\"source\":\"fixed\",\"value\":\"startScript\"}]}", 0));
		IBpmProcInst parent = start("j25kp", "10", null);
		// The child is still waiting at k1, so its engine instance id can be passed straight to
		// runtimeService.
		String child = jdbc.queryForObject("SELECT BPMN_INST_ID_ FROM IBPS_BPM_INST WHERE PARENT_INST_ID_=?", String.class, parent.getId());
		assertEquals(List.of("startScript"), jdbc.queryForList("SELECT KIND FROM J25_HOOK", String.class));
		// s=1 is set by the child's own start script.
		assertEquals(1, runtimeService.getVariable(child, "s"));
	}
}
