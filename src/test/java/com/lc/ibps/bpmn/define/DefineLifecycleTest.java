/*
 * Runs definitions through their lifecycle with the BpmTestSupport helpers. The steps cover a
 * draft, deployment through saved properties, edits, a main-version switch, read-back of nodes,
 * variables and the bo definition, removal with and without running instances, test-data cleanup,
 * copy, export then import, and suspend then recover. After each step the tests compare the
 * program's rows with the engine's definitions and instances.
 */
package com.lc.ibps.bpmn.define;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.junit.jupiter.api.Test;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.service.BpmDefineService;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

/** Edit, read back, remove, copy, import, suspend and activate definitions. */
class DefineLifecycleTest extends BpmTestSupport {

	@Resource
	private BpmDefineService bpmDefineService;
	@Resource
	private IBpmDefineReader bpmDefineReader;
	@Resource
	private RepositoryService repositoryService;
	@Resource
	private RuntimeService runtimeService;
	@Resource
	private BpmInstRepository bpmInstRepository;

	/**
	 * Counts the engine's definitions of a key across all versions.
	 */
	private long engineDefs(String key) {
		return repositoryService.createProcessDefinitionQuery().processDefinitionKey(key).count();
	}

	@Test
	void draftThenPropertiesDeployThenEdit() {
		asUser("1");
		BpmDefinePo draft = new BpmDefinePo();
		draft.setName("j11e");
		draft.setDefKey("j11e");
		draft.setDefXml(line("j11e", "t1:11"));
		assertTrue(bpmDefineService.saveDraft(draft));
		BpmDefinePo stored = bpmDefineRepository.getByDefKey("j11e", true);
		assertEquals("draft", stored.getStatus());
		// A saved draft has a row but no engine definition.
		assertEquals(0, engineDefs("j11e"));

		BpmDefineAttributes attributes = new BpmDefineAttributes();
		attributes.setStatus("deploy");
		attributes.setTestStatus("test");
		stored.setStatus("deploy");
		// Saving properties with status deploy deploys the draft. The result is version 1 with an
		// engine id and exactly one engine definition.
		bpmDefine.saveProperties(stored, stored.getId(), attributes);
		BpmDefinePo deployed = bpmDefineRepository.getByDefKey("j11e", true);
		assertEquals("deploy", deployed.getStatus());
		assertEquals(1, deployed.getVersion());
		assertNotNull(deployed.getBpmnDefId());
		assertEquals(1, engineDefs("j11e"));

		deployed.setDefXml(line("j11e", "t1:11", "t2:12"));
		// Updating the stored definition with an added t2 makes that node readable through the
		// define reader.
		assertTrue(bpmDefineService.updateBpmDefinition(deployed));
		assertNotNull(bpmDefineReader.getNode(deployed.getId(), "t2"));
		bpmDefine.updateStatus(deployed.getId(), "forbidden");
		bpmDefineService.updateTreeType(deployed.getId(), "j11type");
		BpmDefinePo edited = bpmDefineRepository.getByDefId(deployed.getId(), false);
		assertEquals("forbidden", edited.getStatus());
		assertEquals("j11type", edited.getTypeId());
	}

	@Test
	void mainVersionMovesBack() {
		BpmDefinePo v1 = deploy("j11m", line("j11m", "t1:11"));
		BpmDefinePo again = bpmDefineRepository.getByDefKey("j11m", true);
		again.setDefXml(line("j11m", "t1:12"));
		bpmDefine.deploy(again);
		// After a second version is deployed, the main version is pointed back at v1, and the main
		// lookup returns v1 with version 1.
		bpmDefine.updateMainVersion(v1.getId());
		assertEquals(v1.getId(), bpmDefineRepository.getByDefKey("j11m", false).getId());
		assertEquals(1, bpmDefineRepository.getByDefKey("j11m", false).getVersion());
	}

	@Test
	void readBack() {
		// String.replace substitutes every occurrence. The variables and the bo definition are
		// therefore written into the process extension and also into each user task, whose ATTRS
		// end the same way.
		String xml = DefineDeployTest.gatewayDesign("j11r").replace("</bpm:attributes></extensionElements>",
				"</bpm:attributes><bpm:variables><bpm:variable name=\"金额\" key=\"amount\" type=\"double\" isRequired=\"false\"/>"
						+ "</bpm:variables><bpm:boDefine key=\"j11bo\" name=\"bo\" version=\"2\"/></extensionElements>");
		BpmDefinePo def = deploy("j11r", xml);
		assertEquals(def.getId(), bpmDefineService.getBpmDefinitionByDefKey("j11r").getDefId());
		assertEquals("j11r", bpmDefineService.getBpmDefinitionByDefId(def.getId()).getDefKey());
		assertEquals("t2", bpmDefineService.getBpmNodeDef(def.getBpmnDefId(), "t2").getNodeId());
		// The gateway reports its two conditional outgoing flows, to t2 and t3.
		assertEquals(2, bpmDefineReader.getNode(def.getId(), "gw").getOutgoingNodeList().size());
		assertEquals("start", bpmDefineReader.getStartEvent(def.getId()).getNodeId());
		assertEquals("amount", bpmDefineService.getVariableDefs(def.getId()).get(0).getKey());
		assertEquals("j11bo", bpmDefineService.getProcBoDefineByDefId(def.getId()).getKey());
		assertEquals(def.getId(), bpmDefineService.getDefIdByBpmnDefId(def.getBpmnDefId()));
		assertEquals("start", bpmDefineService.getStartBpmNodeDef(def.getId()).getNodeId());
		assertEquals("end", bpmDefineService.getEndNode(def.getId()).get(0).getNodeId());
		// updateBoInfo fills the row's boCode from the bo definition in the XML.
		bpmDefineService.updateBoInfo();
		assertEquals("j11bo", bpmDefineRepository.getByDefId(def.getId(), false).getBoCode());
	}

	@Test
	void removeAllVersions() {
		BpmDefinePo v1 = deploy("j11x", line("j11x", "t1:11"));
		BpmDefinePo again = bpmDefineRepository.getByDefKey("j11x", true);
		again.setDefXml(line("j11x", "t1:12"));
		bpmDefine.deploy(again);
		// Passing only v1's id removes every version of the key and every engine definition of it.
		bpmDefine.removeByDefIds(v1.getId());
		assertEquals(0, bpmDefineRepository.findByDefKey("j11x").size());
		assertEquals(0, engineDefs("j11x"));
	}

	@Test
	void typeOfAllVersionsThenRemoveWithRunningInstance() {
		BpmDefinePo def = deploy("j19d", line("j19d", "t1:11"));
		IBpmProcInst inst = start("j19d", "10", null);
		bpmDefine.updateDefineTypeAll("j19type", Arrays.asList(def.getId()));
		// Setting the type on all versions also reaches the open task of a running instance.
		assertEquals("j19type", tasks(inst.getId()).get(0).getTypeId());

		// Removal also deletes the instance rows and the engine instance of the running process.
		bpmDefine.removeByDefIds(def.getId());
		assertNull(bpmDefineRepository.getByDefKey("j19d", false));
		assertEquals(0, bpmInstRepository.findByDefId(def.getId()).size());
		assertEquals(0, runtimeService.createProcessInstanceQuery().processInstanceId(inst.getBpmnInstId()).count());
	}

	@Test
	void cleanTestData() {
		BpmDefinePo def = deploy("j11t", line("j11t", "t1:11"));
		start("j11t", "10", null);
		assertEquals(1, bpmInstRepository.findByDefId(def.getId()).size());
		// cleanData removes the instances started from the definition.
		bpmDefineService.cleanData(def.getId());
		assertEquals(0, bpmInstRepository.findByDefId(def.getId()).size());
	}

	@Test
	void copyUnderNewKeyAndKeyCheck() {
		BpmDefinePo src = deploy("j11k", line("j11k", "t1:11"));
		// The copy is deployed under the new key as version 1 and can start instances. Copying
		// again into the same key throws BaseException.
		bpmDefine.copy(src.getId(), "j11kcopy", "copy", "1", null, null);
		BpmDefinePo copy = bpmDefineRepository.getByDefKey("j11kcopy", true);
		assertEquals(1, copy.getVersion());
		assertEquals("j11kcopy", repositoryService.getProcessDefinition(copy.getBpmnDefId()).getKey());
		assertNotNull(start("j11kcopy", "10", null).getId());
		assertThrows(BaseException.class, () -> bpmDefine.copy(src.getId(), "j11kcopy", "again", "1", null, null));
	}

	@Test
	void exportRemoveImport() {
		BpmDefinePo def = deploy("j11i", line("j11i", "t1:11"));
		// The export writes j11i.xml under the temp directory at ibps/bpm/export/j11, and the
		// import reads that same directory back after the removal.
		bpmDefineRepository.export(Arrays.asList(def.getId()), "j11");
		File dir = new File(System.getProperty("java.io.tmpdir"), "ibps/bpm/export/j11");
		assertTrue(new File(dir, "j11i.xml").isFile());
		bpmDefine.removeByDefIds(def.getId());
		assertNull(bpmDefineRepository.getByDefKey("j11i", false));
		bpmDefineService.importBpm(dir.getAbsolutePath(), "1");
		BpmDefinePo imported = bpmDefineRepository.getByDefKey("j11i", true);
		assertEquals("j11i", repositoryService.getProcessDefinition(imported.getBpmnDefId()).getKey());
		assertNotNull(start("j11i", "10", null).getId());
	}

	@Test
	void suspendAndActivateWithInstances() {
		BpmDefinePo def = deploy("j11p", line("j11p", "t1:11"));
		IBpmProcInst inst = start("j11p", "10", null);
		// Suspending with the instance flag suspends both the engine definition and the running
		// instance. A second suspend throws.
		assertTrue(bpmDefineService.suspendProcDefById(def.getId(), true, null));
		assertTrue(bpmDefineService.isSuspendByInstById(def.getId()));
		assertTrue(repositoryService.getProcessDefinition(def.getBpmnDefId()).isSuspended());
		String bpmnInstId = bpmInstRepository.get(inst.getId()).getBpmnInstId();
		assertTrue(runtimeService.createProcessInstanceQuery().processInstanceId(bpmnInstId).singleResult().isSuspended());
		assertThrows(BaseException.class, () -> bpmDefineService.suspendProcDefById(def.getId(), true, null));

		// Recovery sets the status back to deploy and reactivates the instance. A second recover
		// throws.
		bpmDefineService.recoverProcDefById(def.getId(), true, null);
		assertEquals("deploy", bpmDefineRepository.getByDefId(def.getId(), false).getStatus());
		assertTrue(!runtimeService.createProcessInstanceQuery().processInstanceId(bpmnInstId).singleResult().isSuspended());
		assertThrows(BaseException.class, () -> bpmDefineService.recoverProcDefById(def.getId(), true, null));
	}
}
