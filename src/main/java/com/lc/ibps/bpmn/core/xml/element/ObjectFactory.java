/*
 * Declares the BPMN elements that JAXB can bind, as members of three substitution groups.
 * BpmnXmlUtil registers this factory, and JAXB reads its declarations to match element names to
 * classes. The rootElement group fills Definitions, flowElement fills the process's node and flow
 * list, and loopCharacteristics fills Activity. An element missing from these declarations cannot
 * bind as a member of its group.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * 
 * <pre> 
 * 描述：BPMN元素的工厂：声明替换组 rootElement、flowElement、loopCharacteristics 的成员元素
 * </pre>
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Every declared element lives in the BPMN model namespace, which must equal
	 * BpmnXmlUtil.BPMN_NS or the renamed tasks would not match.
	 */
	private final static String NS = "http://www.omg.org/spec/BPMN/20100524/MODEL";

	@XmlElementDecl(namespace = NS, name = "rootElement")
	public JAXBElement<RootElement> createRootElement(RootElement value) {
		// A null scope makes each element a global declaration.
		return new JAXBElement<RootElement>(new QName(NS, "rootElement"), RootElement.class, null, value);
	}

	@XmlElementDecl(namespace = NS, name = "flowElement")
	public JAXBElement<FlowElement> createFlowElement(FlowElement value) {
		return new JAXBElement<FlowElement>(new QName(NS, "flowElement"), FlowElement.class, null, value);
	}

	@XmlElementDecl(namespace = NS, name = "loopCharacteristics")
	public JAXBElement<LoopCharacteristics> createLoopCharacteristics(LoopCharacteristics value) {
		return new JAXBElement<LoopCharacteristics>(new QName(NS, "loopCharacteristics"), LoopCharacteristics.class, null, value);
	}

	/**
	 * Declared as a rootElement member, so a process under definitions lands in
	 * Definitions.getRootElement(), where getProcess finds it.
	 */
	@XmlElementDecl(namespace = NS, name = "process", substitutionHeadNamespace = NS, substitutionHeadName = "rootElement")
	public JAXBElement<Process> createProcess(Process value) {
		return new JAXBElement<Process>(new QName(NS, "process"), Process.class, null, value);
	}

	/**
	 * Each flowElement member below can appear in the same mixed list, with its JAXBElement name
	 * keeping the concrete tag.
	 */
	@XmlElementDecl(namespace = NS, name = "startEvent", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<StartEvent> createStartEvent(StartEvent value) {
		return new JAXBElement<StartEvent>(new QName(NS, "startEvent"), StartEvent.class, null, value);
	}

	@XmlElementDecl(namespace = NS, name = "endEvent", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<EndEvent> createEndEvent(EndEvent value) {
		return new JAXBElement<EndEvent>(new QName(NS, "endEvent"), EndEvent.class, null, value);
	}

	@XmlElementDecl(namespace = NS, name = "userTask", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<UserTask> createUserTask(UserTask value) {
		return new JAXBElement<UserTask>(new QName(NS, "userTask"), UserTask.class, null, value);
	}

	/**
	 * Service tasks carrying bpm:nodeType never arrive here, because getDefinitions renames them
	 * to one of the three task types that follow.
	 */
	@XmlElementDecl(namespace = NS, name = "serviceTask", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<ServiceTask> createServiceTask(ServiceTask value) {
		return new JAXBElement<ServiceTask>(new QName(NS, "serviceTask"), ServiceTask.class, null, value);
	}

	/**
	 * The script, send and receive declarations give those renamed service tasks their target
	 * classes.
	 */
	@XmlElementDecl(namespace = NS, name = "scriptTask", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<ScriptTask> createScriptTask(ScriptTask value) {
		return new JAXBElement<ScriptTask>(new QName(NS, "scriptTask"), ScriptTask.class, null, value);
	}

	@XmlElementDecl(namespace = NS, name = "sendTask", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<SendTask> createSendTask(SendTask value) {
		return new JAXBElement<SendTask>(new QName(NS, "sendTask"), SendTask.class, null, value);
	}

	@XmlElementDecl(namespace = NS, name = "receiveTask", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<ReceiveTask> createReceiveTask(ReceiveTask value) {
		return new JAXBElement<ReceiveTask>(new QName(NS, "receiveTask"), ReceiveTask.class, null, value);
	}

	@XmlElementDecl(namespace = NS, name = "callActivity", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<CallActivity> createCallActivity(CallActivity value) {
		return new JAXBElement<CallActivity>(new QName(NS, "callActivity"), CallActivity.class, null, value);
	}

	@XmlElementDecl(namespace = NS, name = "subProcess", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<SubProcess> createSubProcess(SubProcess value) {
		return new JAXBElement<SubProcess>(new QName(NS, "subProcess"), SubProcess.class, null, value);
	}

	/**
	 * Sequence flows share the flowElement group with nodes, which is why BpmnXmlUtil separates
	 * them by instanceof into a list and an ID map.
	 */
	@XmlElementDecl(namespace = NS, name = "sequenceFlow", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<SequenceFlow> createSequenceFlow(SequenceFlow value) {
		return new JAXBElement<SequenceFlow>(new QName(NS, "sequenceFlow"), SequenceFlow.class, null, value);
	}

	/**
	 * Three gateway kinds are declared, and each binds to its own class.
	 */
	@XmlElementDecl(namespace = NS, name = "exclusiveGateway", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<ExclusiveGateway> createExclusiveGateway(ExclusiveGateway value) {
		return new JAXBElement<ExclusiveGateway>(new QName(NS, "exclusiveGateway"), ExclusiveGateway.class, null, value);
	}

	@XmlElementDecl(namespace = NS, name = "inclusiveGateway", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<InclusiveGateway> createInclusiveGateway(InclusiveGateway value) {
		return new JAXBElement<InclusiveGateway>(new QName(NS, "inclusiveGateway"), InclusiveGateway.class, null, value);
	}

	@XmlElementDecl(namespace = NS, name = "parallelGateway", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<ParallelGateway> createParallelGateway(ParallelGateway value) {
		return new JAXBElement<ParallelGateway>(new QName(NS, "parallelGateway"), ParallelGateway.class, null, value);
	}

	/**
	 * The only loopCharacteristics member declared, so it is the one value
	 * Activity.getLoopCharacteristics can hold from parsing.
	 */
	@XmlElementDecl(namespace = NS, name = "multiInstanceLoopCharacteristics", substitutionHeadNamespace = NS, substitutionHeadName = "loopCharacteristics")
	public JAXBElement<MultiInstanceLoopCharacteristics> createMultiInstanceLoopCharacteristics(MultiInstanceLoopCharacteristics value) {
		return new JAXBElement<MultiInstanceLoopCharacteristics>(new QName(NS, "multiInstanceLoopCharacteristics"), MultiInstanceLoopCharacteristics.class, null, value);
	}

	/**
	 * Plain factory methods for types that need no element wrapper.
	 */
	public Definitions createDefinitions() {
		return new Definitions();
	}

	public FormalExpression createFormalExpression() {
		return new FormalExpression();
	}
}
