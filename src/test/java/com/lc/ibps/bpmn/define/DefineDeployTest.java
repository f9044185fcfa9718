/*
 * Deploys design XML built by the BpmTestSupport helpers. Each test then checks both the program's
 * definition rows and the engine's process definitions or running instances. The tests cover
 * versioning on redeploy, refusal of a second definition under an existing key, sub-process
 * handling of call activities, script tasks, and how a reminder survives a draft publish.
 */
package com.lc.ibps.bpmn.define;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.annotation.Resource;

import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.junit.jupiter.api.Test;

import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.core.engine.def.handler.ScriptTaskBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.domain.BpmTaskReminder;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;

/** Deploy a design XML, deploy it again as version 2, and the rules of the key. */
class DefineDeployTest extends BpmTestSupport {

	@Resource
	private RepositoryService repositoryService;
	@Resource
	private RuntimeService runtimeService;
	@Resource
	private ScriptTaskBpmnNodeXmlHandler scriptHandler;
	@Resource
	private BpmTaskReminder bpmTaskReminder;
	@Resource
	private BpmTaskReminderRepository bpmTaskReminderRepository;

	/** Node attributes, as the designer writes them on every task (the designer data builder reads them). */
	static final String ATTRS = "<bpm:attributes><bpm:attribute name=\"skipExecutorEmpty\" value=\"false\"/></bpm:attributes>";

	/**
	 * Start, then t1 for user 11, then an exclusive gateway that sends amount < 1000 to t2 and
	 * amount >= 1000 to t3, both for user 12, then end. DefineLifecycleTest.readBack reuses it.
	 */
	static String gatewayDesign(String key) {
		return design(key, node("startEvent", "start"), userTask("t1", "11", ATTRS), flow("start", "t1", null),
				node("exclusiveGateway", "gw"), flow("t1", "gw", null), userTask("t2", "12", ATTRS), userTask("t3", "12", ATTRS),
				flow("gw", "t2", "${amount < 1000}"), flow("gw", "t3", "${amount >= 1000}"), node("endEvent", "end"),
				flow("t2", "end", null), flow("t3", "end", null));
	}

	@Test
	void deployThenNewVersion() {
		BpmDefinePo v1 = deploy("j11a", gatewayDesign("j11a"));
		assertEquals(1, v1.getVersion());
		assertEquals("Y", v1.getIsMain());
		assertEquals("deploy", v1.getStatus());
		assertEquals("j11a", repositoryService.getProcessDefinition(v1.getBpmnDefId()).getKey());

		// Redeploying the stored main row, here with t3 renamed, creates version 2. Version 2
		// becomes main, v1 is flagged N, and the engine definition also reaches version 2.
		BpmDefinePo again = bpmDefineRepository.getByDefKey("j11a", true);
		again.setDefXml(gatewayDesign("j11a").replace("name=\"t3\"", "name=\"big\""));
		assertEquals(true, bpmDefine.deploy(again));
		BpmDefinePo v2 = bpmDefineRepository.getByDefKey("j11a", true);
		assertEquals(2, v2.getVersion());
		assertEquals("Y", v2.getIsMain());
		assertEquals("N", bpmDefineRepository.get(v1.getId()).getIsMain());
		assertEquals(2, repositoryService.getProcessDefinition(v2.getBpmnDefId()).getVersion());
		List<BpmDefinePo> all = bpmDefineRepository.findByDefKey("j11a");
		assertEquals(2, all.size());
	}

	@Test
	void newDefinitionUnderUsedKeyIsRefused() {
		deploy("j11b", line("j11b", "t1:11"));
		BpmDefinePo po = new BpmDefinePo();
		po.setName("other");
		po.setDefKey("j11b");
		po.setDefXml(line("j11b", "t1:12"));
		// A new row under a used key is refused with a false return rather than an exception, and
		// no second row is stored.
		assertFalse(bpmDefine.deploy(po));
		assertEquals(1, bpmDefineRepository.findByDefKey("j11b").size());
	}

	@Test
	void callActivityDeploysItsSubProcess() {
		deploy("j11csub", line("j11csub", "s1:12"));
		BpmDefinePo parent = deploy("j11c", design("j11c", node("startEvent", "start"),
				"<callActivity id=\"call\" name=\"call\" calledElement=\"j11csub\"/>", flow("start", "call", null),
				node("endEvent", "end"), flow("call", "end", null)));
		assertNotNull(parent.getBpmnDefId());
		// The parent's deploy registers exactly one called definition, and that definition has an
		// engine id of its own.
		List<BpmDefinePo> subs = bpmDefineRepository.findCallActivity(parent.getDefId());
		assertEquals(1, subs.size());
		assertNotNull(subs.get(0).getBpmnDefId());
	}

	@Test
	void parentCallsItsOwnCopyOnFirstDeploy() {
		deploy("j19asub", line("j19asub", "s1:12"));
		deploy("j19a", design("j19a", node("startEvent", "start"), "<callActivity id=\"call1\" name=\"call1\" calledElement=\"j19asub\"/>",
				flow("start", "call1", null), node("endEvent", "end"), flow("call1", "end", null)));
		start("j19a", "10", null);
		// The sub-process runs under the key "<parent key>_<call activity id>", here j19a_call1,
		// and no instance runs under the plain sub key j19asub.
		assertEquals(1, runtimeService.createProcessInstanceQuery().processDefinitionKey("j19a_call1").count());
		assertEquals(0, runtimeService.createProcessInstanceQuery().processDefinitionKey("j19asub").count());
	}

	@Test
	void parentDeployedFromDraftCallsItsOwnCopy() {
		deploy("j25asub", line("j25asub", "s1:12"));
		asUser("1");
		BpmDefinePo draft = new BpmDefinePo();
		draft.setName("j25a");
		draft.setDefKey("j25a");
		draft.setDefXml(design("j25a", node("startEvent", "start"), "<callActivity id=\"cd\" name=\"cd\" calledElement=\"j25asub\"/>",
				flow("start", "cd", null), node("endEvent", "end"), flow("cd", "end", null)));
		bpmDefine.saveDraft(draft);
		// The same rule holds when the parent goes through saveDraft before deploy. The called
		// process runs as j25a_cd.
		assertTrue(bpmDefine.deploy(bpmDefineRepository.getByDefKey("j25a", true)));
		start("j25a", "10", null);
		assertEquals(1, runtimeService.createProcessInstanceQuery().processDefinitionKey("j25a_cd").count());
		assertEquals(0, runtimeService.createProcessInstanceQuery().processDefinitionKey("j25asub").count());
	}

	@Test
	void scriptTaskRunsItsScript() {
		BpmDefinePo def = deploy("j19b", design("j19b", node("startEvent", "start"),
				"<scriptTask id=\"s1\" name=\"s1\"><script><![CDATA[execution.setVariable('j19b', 'ran')]]></script></scriptTask>",
				flow("start", "s1", null), userTask("t1", "11"), flow("s1", "t1", null), node("endEvent", "end"), flow("t1", "end", null)));
		IBpmProcInst inst = start("j19b", "10", null);
		// The engine's script task sets the process variable when the instance starts.
		assertEquals("ran", runtimeService.getVariable(inst.getBpmnInstId(), "j19b"));
		// the script saved from the designer runs as well
		scriptHandler.saveBpmnNodeXml(def.getId(), "s1", "{\"script\":\"execution.setVariable('j19b', 'saved')\"}");
		assertEquals("saved", runtimeService.getVariable(start("j19b", "10", null).getBpmnInstId(), "j19b"));
	}

	/** Publishing a draft keeps a reminder whose related node was taken out, related now to its own node. */
	@Test
	void draftPublishKeepsReminderOfRemovedNode() {
		asUser("1");
		BpmDefinePo draft = new BpmDefinePo();
		draft.setName("draftReminder");
		draft.setDefKey("draftReminder");
		draft.setDefXml(line("draftReminder", "t1:11", "t2:12"));
		bpmDefine.saveDraft(draft);
		BpmDefinePo saved = bpmDefineRepository.getByDefKey("draftReminder", true);
		BpmTaskReminderPo reminder = new BpmTaskReminderPo();
		reminder.setProcDefId(saved.getId());
		reminder.setName("rm");
		reminder.setNodeId("t1");
		// The reminder on t1 points at t2. The design deployed below drops t2, and the assertion
		// expects the relation to fall back to t1.
		reminder.setRelNodeId("t2");
		BpmDefineNode node = new BpmDefineNode();
		node.setId("t1");
		node.setReminders(List.of(reminder));
		bpmTaskReminder.save(saved.getId(), List.of(node));
		saved.setDefXml(line("draftReminder", "t1:11"));
		assertTrue(bpmDefine.deploy(saved));
		assertEquals("t1", bpmTaskReminderRepository.findByDefIdAndNodeId(saved.getId(), "t1").get(0).getRelNodeId());
	}

	/** A redeploy runs the script of the new design, not the old version's. */
	@Test
	void redeployRunsTheNewScript() {
		String design = design("j25b", node("startEvent", "start"), "<scriptTask id=\"s1\" name=\"s1\"><script><![CDATA[execution.setVariable('scoreA', 7)]]></script></scriptTask>",
				flow("start", "s1", null), userTask("t1", "11"), flow("s1", "t1", null), node("endEvent", "end"), flow("t1", "end", null));
		deploy("j25b", design);
		BpmDefinePo again = bpmDefineRepository.getByDefKey("j25b", true);
		// Only the script literal changes. The new instance starts on the main version and must
		// read 9, not 7.
		again.setDefXml(design.replace("'scoreA', 7", "'scoreA', 9"));
		assertTrue(bpmDefine.deploy(again));
		assertEquals(9, runtimeService.getVariable(start("j25b", "10", null).getBpmnInstId(), "scoreA"));
	}
}
