/*
 * Checks that designer settings saved for a deployed definition reach the definition row, the
 * model deployed in the engine, and the reminder and action-setting tables. It also checks that
 * the buttons and variables handlers rewrite one node's XML, and that parallel-gateway forks
 * without a join are refused. Most tests follow the same path: designerData turns the parsed
 * definition into nested maps, node() picks one node out so it can be edited in place, and the
 * edited map is sent back as JSON through saveSetting. deployedXml reads the engine's own copy of
 * the model, so a save that updated only the stored row would fail the checks.
 */
package com.lc.ibps.bpmn.define;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.RepositoryService;
import org.junit.jupiter.api.Test;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.core.engine.def.handler.ButtonsBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.VariablesBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.model.var.BpmVariableDefine;
import com.lc.ibps.bpmn.helper.BpmDefineDataBuilder;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.repository.BpmDefineActionSettingRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;

/** Designer settings saved back into the stored and deployed XML; the node XML handlers; the gateway check. */
class DefineSettingTest extends BpmTestSupport {

	@Resource
	private IBpmDefineReader bpmDefineReader;
	@Resource
	private RepositoryService repositoryService;
	@Resource
	private ButtonsBpmnNodeXmlHandler buttonsHandler;
	@Resource
	private VariablesBpmnNodeXmlHandler variablesHandler;
	@Resource
	private BpmTaskReminderRepository bpmTaskReminderRepository;
	@Resource
	private BpmDefineActionSettingRepository bpmDefineActionSettingRepository;

	/**
	 * Builds the same structure the designer is given, as plain maps and lists, by round-tripping
	 * BpmDefineDataBuilder's output through JacksonUtil.
	 */
	private Map<String, Object> designerData(String defId) {
		return JacksonUtil.toMap(BpmDefineDataBuilder.build(defId, bpmDefineReader.getBpmProcDefine(defId)));
	}

	/**
	 * Scans the "nodes" list in order and returns the live map of the first node with a matching
	 * id, so a put on the result changes data itself; an unknown id throws
	 * IllegalArgumentException carrying that id.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> node(Map<String, Object> data, String id) {
		for (Map<String, Object> node : (List<Map<String, Object>>) data.get("nodes")) {
			if (id.equals(node.get("id"))) {
				return node;
			}
		}
		throw new IllegalArgumentException(id);
	}

	/**
	 * Reads the model resource the engine holds under the definition's engine id, decoded as
	 * UTF-8; it is a different copy from the XML column that getBpmnXml returns.
	 */
	private String deployedXml(BpmDefinePo def) throws IOException {
		return new String(repositoryService.getProcessModel(def.getBpmnDefId()).readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	@SuppressWarnings("unchecked")
	void saveSettingWritesNodeAndGlobalSettings() throws IOException {
		BpmDefinePo def = deploy("j11s", DefineDeployTest.gatewayDesign("j11s"));
		Map<String, Object> data = designerData(def.getId());
		Map<String, Object> t1 = node(data, "t1");
		// "formValue" is what the designer data reports back after the save, as asserted on the
		// last line of this test.
		t1.put("form", Map.of("type", "inner", "key", "j11form", "formValue", "j11form", "name", "表单"));
		// A single reminder on t1, so exactly one reminder row is expected for that node.
		t1.put("reminders", List.of(Map.of("name", "催办一", "procDefId", def.getId(), "nodeId", "t1", "relNodeEvent", "create", "relTimeType", "worktime")));
		((Map<String, Object>) data.get("global")).put("attributes",
				Map.of("testStatus", "run", "description", "j11 desc"));
		// The last two arguments are the icon and colour; only the icon is asserted.
		bpmDefine.saveSetting(def.getId(), JacksonUtil.toJsonString(data), "icon-a", "#fff");

		BpmDefinePo saved = bpmDefineRepository.getByDefId(def.getId(), true);
		assertEquals("run", saved.getTestStatus());
		assertEquals("j11 desc", saved.getDesc());
		assertEquals("icon-a", saved.getIcon());
		// The second argument prints the whole stored XML if the form key is missing.
		assertTrue(saved.getBpmnXml().contains("j11form"), saved.getBpmnXml());
		assertTrue(deployedXml(saved).contains("j11form"));
		assertEquals(1, bpmTaskReminderRepository.findByDefIdAndNodeId(def.getId(), "t1").size());
		// Building the designer data again from the saved definition must show the same form, so
		// the written XML also parses back.
		assertEquals("j11form", ((Map<String, Object>) node(designerData(def.getId()), "t1").get("form")).get("formValue"));
	}

	@Test
	void buttonsHandlerRewritesTheNode() throws IOException {
		BpmDefinePo def = deploy("j11h", line("j11h", "t1:11"));
		Button button = new Button();
		button.setName("通过");
		button.setAlias("agree");
		// Only "agree" is passed, and the assertions below expect no "reject" button to remain, so
		// the list replaces the node's buttons rather than merging with them.
		buttonsHandler.saveBpmnNodeXml(def.getId(), "t1", Arrays.asList(button));
		String xml = bpmDefineRepository.getByDefId(def.getId(), true).getBpmnXml();
		assertTrue(xml.contains("alias=\"agree\"") && !xml.contains("alias=\"reject\""), xml);
		// def is the object returned by deploy, so this expects the rewritten XML under the same
		// engine definition id.
		assertTrue(deployedXml(def).contains("name=\"通过\""));
		// The reader must return the new one-button list for t1.
		assertEquals(1, bpmDefineReader.getNode(def.getId(), "t1").getButtonList().size());
	}

	/** A variable without a default value is written whole into the node's XML. */
	@Test
	void variablesHandlerWritesVariableWithoutDefault() {
		BpmDefinePo def = deploy("varNoDefault", line("varNoDefault", "t1:11"));
		BpmVariableDefine var = new BpmVariableDefine();
		var.setName("金额");
		var.setKey("amount");
		var.setDataType("number");
		// No default value is set on this variable.
		variablesHandler.saveBpmnNodeXml(def.getId(), "t1", List.of(var));
		assertTrue(bpmDefineRepository.getByDefId(def.getId(), true).getBpmnXml().contains("key=\"amount\""));
	}

	@Test
	@SuppressWarnings("unchecked")
	void parallelGatewayWithoutJoinIsRefused() {
		BpmDefinePo def = deploy("j11g", DefineDeployTest.gatewayDesign("j11g"));
		Map<String, Object> data = designerData(def.getId());
		// A fork with no matching join; Map.of makes it immutable, which is fine because it is
		// only serialised.
		Map<String, Object> fork = Map.of("id", "pg1", "node_type", "parallelGateway", "attributes", Map.of("gatewayType", "fork"));
		((List<Map<String, Object>>) data.get("nodes")).add(fork);
		String one = JacksonUtil.toJsonString(data);
		// One unmatched fork is refused, and so are two forks with no join; the second refusal
		// must carry a message.
		assertThrows(BaseException.class, () -> bpmDefine.saveSetting(def.getId(), one, null, null));
		((List<Map<String, Object>>) data.get("nodes")).add(Map.of("id", "pg2", "node_type", "parallelGateway", "attributes", Map.of("gatewayType", "fork")));
		String twoForks = JacksonUtil.toJsonString(data);
		BaseException e = assertThrows(BaseException.class, () -> bpmDefine.saveSetting(def.getId(), twoForks, null, null));
		assertTrue(e.getMessage() != null);
	}

	@Test
	void savePropertiesWritesProcessAttributes() {
		BpmDefinePo def = deploy("j19c", line("j19c", "t1:11"));
		BpmDefineAttributes attributes = new BpmDefineAttributes();
		attributes.setStatus("deploy");
		attributes.setTestStatus("test");
		// The placeholder is filled from the process title and the text after it is kept, so for
		// this definition the subject becomes "j19c#j19c".
		attributes.setSubjectRule("{流程标题:title}#j19c");
		bpmDefine.saveProperties(def, def.getId(), attributes);
		assertEquals("j19c#j19c", start("j19c", "10", null).getSubject());
	}

	@Test
	void createAndCompleteActionSettingsSaveBack() {
		BpmDefinePo def = deploy("j19h", line("j19h", "t1:11"));
		Map<String, Object> data = designerData(def.getId());
		// One insert item; the same JSON string is used for both the create and the complete
		// setting.
		String items = "[{\"target\":{\"mode\":\"insert\",\"name\":\"a\",\"action\":\"agree\",\"target\":\"T_J19\",\"targetFields\":[{\"name\":\"F\"}]}}]";
		node(data, "t1").put("actionSettings", Map.of("create", items, "complete", items));
		bpmDefine.saveSetting(def.getId(), JacksonUtil.toJsonString(data), null, null);
		// A second save, with designer data read back from the first, must leave one row for each
		// of the two action types rather than four.
		bpmDefine.saveSetting(def.getId(), JacksonUtil.toJsonString(designerData(def.getId())), null, null);
		assertEquals(2, bpmDefineActionSettingRepository.findByDefId(def.getId()).size());
	}
}
