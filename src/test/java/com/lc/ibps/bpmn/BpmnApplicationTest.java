/*
 * Boots the Spring context on H2 and checks two things. It looks up beans for a list of API
 * interfaces and named listeners or executors, then runs a plain one-task BPMN process straight
 * through the Activiti engine, from deployment to a finished history record.
 */
package com.lc.ibps.bpmn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.stream.Stream;

import javax.annotation.Resource;

import org.activiti.engine.ProcessEngine;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.task.Task;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ActiveProfiles;

/** The program starts on in-memory H2 with every service of the module and its engine wired to the database. */
@SpringBootTest
@ActiveProfiles("test")
class BpmnApplicationTest {

	/**
	 * The process carries no bpm extensions and the task has no assignee, so this test depends
	 * only on the engine and not on the program's definition handling.
	 */
	private static final String ONE_TASK = "<definitions xmlns='http://www.omg.org/spec/BPMN/20100524/MODEL' targetNamespace='test'>"
			+ "<process id='oneTask' isExecutable='true'><startEvent id='start'/>"
			+ "<sequenceFlow id='f1' sourceRef='start' targetRef='task'/><userTask id='task' name='Task'/>"
			+ "<sequenceFlow id='f2' sourceRef='task' targetRef='end'/><endEvent id='end'/></process></definitions>";

	@Resource
	private ProcessEngine processEngine;
	@Resource
	private ApplicationContext context;

	@Test
	void everyServiceOfTheModuleIsABean() throws ClassNotFoundException {
		// Each name gets this package prefix. A misspelt name fails at Class.forName, and an
		// interface with no single resolvable bean fails at getBean before the assertion is
		// reached.
		String api = "com.lc.ibps.bpmn.api.";
		for (String name : new String[] { "service.BpmActionService", "service.BpmApprovalService", "service.BpmBoService",
				"service.BpmDefConditionService", "service.BpmDefineService", "service.BpmDoNextService", "service.BpmExecService",
				"service.BpmFormService", "service.BpmIdentityService", "service.BpmProcInstService", "service.BpmProcStatusService",
				"service.BpmTaskActionService", "service.BpmTaskChangeService", "service.BpmTaskManagerService", "service.BpmTaskService",
				"service.BpmUserTypeAssignService", "service.DataObjectHandler", "service.JumpRuleCalc", "service.SignCompleteService",
				"nat.def.NatProDefineService", "nat.inst.NatProInstService", "nat.task.NatTaskService", "define.IBpmDefineReader",
				"identity.BpmIdentityConverter", "plugin.task.TaskActionHandlerConfig" }) {
			assertNotNull(context.getBean(Class.forName(api + name)), name);
		}
		// These beans are looked up by bean name, not by type.
		Stream.of("taskCreateListener", "taskCompleteListener", "taskSignCreateListener", "procStartListener", "procEndListener",
				"autoTaskDelegate", "signComplete", "startProcInstExecutor", "handleBpmTaskExecutor")
				.forEach(bean -> assertNotNull(context.getBean(bean), bean));
	}

	@Test
	void engineRunsAProcessOnTheDatabase() {
		// Deploying through the engine's repository service writes no row to the program's
		// definition table.
		processEngine.getRepositoryService().createDeployment().addString("oneTask.bpmn20.xml", ONE_TASK).deploy();
		ProcessInstance instance = processEngine.getRuntimeService().startProcessInstanceByKey("oneTask");
		// singleResult expects exactly one open task for the new instance.
		Task task = processEngine.getTaskService().createTaskQuery().processInstanceId(instance.getId()).singleResult();
		assertEquals("task", task.getTaskDefinitionKey());
		processEngine.getTaskService().complete(task.getId());
		// Completing the only task moves the flow to the end event, so the runtime query finds no
		// instance.
		assertNull(processEngine.getRuntimeService().createProcessInstanceQuery().processInstanceId(instance.getId()).singleResult());
		// The history service still holds the instance, marked as finished.
		assertNotNull(processEngine.getHistoryService().createHistoricProcessInstanceQuery().processInstanceId(instance.getId()).finished().singleResult());
	}

}
