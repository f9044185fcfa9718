package com.lc.ibps.bpmn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.annotation.Resource;

import org.activiti.engine.ProcessEngine;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.task.Task;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;

/** The program starts on in-memory H2 with its engine wired to the database. */
@SpringBootTest
@ActiveProfiles("test")
class BpmnApplicationTest {

	private static final String ONE_TASK = "<definitions xmlns='http://www.omg.org/spec/BPMN/20100524/MODEL' targetNamespace='test'>"
			+ "<process id='oneTask' isExecutable='true'><startEvent id='start'/>"
			+ "<sequenceFlow id='f1' sourceRef='start' targetRef='task'/><userTask id='task' name='Task'/>"
			+ "<sequenceFlow id='f2' sourceRef='task' targetRef='end'/><endEvent id='end'/></process></definitions>";

	@Resource
	private ProcessEngine processEngine;

	@Test
	void engineRunsAProcessOnTheDatabase() {
		processEngine.getRepositoryService().createDeployment().addString("oneTask.bpmn20.xml", ONE_TASK).deploy();
		ProcessInstance instance = processEngine.getRuntimeService().startProcessInstanceByKey("oneTask");
		Task task = processEngine.getTaskService().createTaskQuery().processInstanceId(instance.getId()).singleResult();
		assertEquals("task", task.getTaskDefinitionKey());
		processEngine.getTaskService().complete(task.getId());
		assertNull(processEngine.getRuntimeService().createProcessInstanceQuery().processInstanceId(instance.getId()).singleResult());
		assertNotNull(processEngine.getHistoryService().createHistoricProcessInstanceQuery().processInstanceId(instance.getId()).finished().singleResult());
	}

}
