/*
 * Checks that, for a definition deployed with syncToDo=true, the engine reports the instance state
 * and its to-do and done records to a local BpmsStubServer as tasks are created and finished and
 * as the instance ends. Each test starts a fresh stub and points the shared BpmsSyncConfig at it.
 * It restores the previous address afterwards, so later tests see the configured one. startSynced
 * deploys and starts a design as user 10, and records filters the stub's stored records by
 * instance id. The last test swaps the instance-update path for one the stub answers with an
 * error, and expects a BaseException.
 */
package com.lc.ibps.bpmn.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.service.BpmTaskManagerService;
import com.lc.ibps.bpmn.config.BpmsSyncConfig;
import com.lc.ibps.bpms.server.BpmsStubServer;

/** BPMS sync: the instance and its to-do and done records follow task creation, completion and the end; ending an instance of a definition with syncToDo=true is sent to the BPMS stand-in; an error answer fails the call. */
class BpmsSyncTest extends BpmTestSupport {

	/**
	 * A singleton bean, so changes made here reach every component that reads it; that is why
	 * stopServer and the finally block put values back.
	 */
	@Resource
	private BpmsSyncConfig bpmsSyncConfig;
	@Resource
	private BpmTaskManagerService bpmTaskManagerService;

	private BpmsStubServer server;
	/**
	 * The address configured before the test, restored in stopServer.
	 */
	private String address;

	@BeforeEach
	void startServer() throws Exception {
		// Port 0 lets the stub take any free port, which is read back through getPort.
		server = new BpmsStubServer(0);
		address = bpmsSyncConfig.getIpAddress();
		bpmsSyncConfig.setIpAddress("http://127.0.0.1:" + server.getPort());
	}

	@AfterEach
	void stopServer() {
		// The config is reset before the stub stops, so nothing is left pointing at a closed port.
		bpmsSyncConfig.setIpAddress(address);
		server.stop();
	}

	private String startSynced(String key) {
		// One task t1 for user 11, with allowPromoterStop=true so the tests can end the instance
		// as starter 10.
		String task = userTask("t1", "11", "<bpm:attributes><bpm:attribute name=\"allowPromoterStop\" value=\"true\"/></bpm:attributes>");
		return startSynced(key, design(key, node("startEvent", "start") + task + node("endEvent", "end") + flow("start", "t1", null) + flow("t1", "end", null)));
	}

	private String startSynced(String key, String xml) {
		// Inserts syncToDo=true as the last process attribute, just before the first startEvent.
		// If the design lacks that exact text, the replace changes nothing and the instance is
		// deployed without sync.
		deploy(key, xml.replace("</bpm:attributes></extensionElements><startEvent", "<bpm:attribute name=\"syncToDo\" value=\"true\"/></bpm:attributes></extensionElements><startEvent"));
		IBpmProcInst inst = start(key, "10", null);
		return inst.getId();
	}

	/** The records of the instance as "type:node:executor", in the order stored. */
	private List<String> records(String instId) {
		// Each record becomes "type:nodeId:executor"; for example, a to-do of t1 for 11 reads
		// "0:t1:11".
		List<String> list = new ArrayList<String>();
		for (Map<String, Object> record : server.getRecords()) {
			if (instId.equals(record.get("instId"))) {
				list.add(record.get("type") + ":" + record.get("nodeId") + ":" + record.get("executorEmployeeId"));
			}
		}
		return list;
	}

	@Test
	void taskEventsAndEndAreSyncedToBpms() {
		String instId = startSynced("j16t", line("j16t", "t1:11", "t2:12"));
		// The same map is read again after each finish without a new lookup, so these checks rely
		// on the stub updating this entry in place.
		Map<String, Object> inst = server.getInstances().get(instId);
		assertEquals(Arrays.asList(0, "t1", tasks(instId).get(0).getId()), Arrays.asList(inst.get("flowState"), inst.get("curNodeId"), inst.get("curTaskId")));
		assertEquals(Arrays.asList("0:t1:11"), records(instId));

		assertTrue(finish(tasks(instId).get(0).getId(), "11", "agree", "ok"));
		assertEquals(Arrays.asList(1, "t2", tasks(instId).get(0).getId()), Arrays.asList(inst.get("flowState"), inst.get("curNodeId"), inst.get("curTaskId")));
		// Finishing t1 turns its record from type 0 to 2 in the same position, and t2 is added as
		// type 1 for 12: ["0:t1:11"] becomes ["2:t1:11", "1:t2:12"].
		assertEquals(Arrays.asList("2:t1:11", "1:t2:12"), records(instId));

		assertTrue(finish(tasks(instId).get(0).getId(), "12", "agree", "ok"));
		// After the last task the instance reports flowState 2, node "end" and a null current
		// task, while t2's record turns to type 2.
		assertEquals(Arrays.asList(2, "end", null), Arrays.asList(inst.get("flowState"), inst.get("curNodeId"), inst.get("curTaskId")));
		assertEquals(Arrays.asList("2:t1:11", "2:t2:12"), records(instId));
	}

	@Test
	void manualEndIsSyncedToBpms() throws Exception {
		String instId = startSynced("j16b");
		assertFalse(records(instId).isEmpty());

		asUser("10");
		// Ends the instance through t1's id as the starter, which the allowPromoterStop attribute
		// in startSynced provides for.
		bpmTaskManagerService.endProcessByTaskIds(tasks(instId).get(0).getId(), "inner", "stop", "10");

		// A manual end reports flowState 3. The curTaskId key stays present, and the stub ends up
		// with no records at all.
		assertEquals(3, server.getInstances().get(instId).get("flowState"));
		assertTrue(server.getInstances().get(instId).containsKey("curTaskId"));
		assertTrue(server.getRecords().isEmpty());
	}

	@Test
	void errorAnswerOfBpmsFailsTheCall() {
		String instId = startSynced("j16e");
		// Saved so the finally block can restore the path even when an assertion fails.
		String update = bpmsSyncConfig.getInstUpdate();
		bpmsSyncConfig.setInstUpdate("/bpms/missing");
		try {
			asUser("10");
			BaseException e = assertThrows(BaseException.class, () -> bpmTaskManagerService.endProcessByTaskIds(tasks(instId).get(0).getId(), "inner", "stop", "10"));
			assertTrue(String.valueOf(e.getMessage()).contains(StateEnum.ERROR_BPMS_REQUEST.getText()), e.getMessage());
		} finally {
			bpmsSyncConfig.setInstUpdate(update);
		}
	}

}
