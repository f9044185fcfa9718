/*
 * Turns designer XML into BPMN XML that the engine can deploy. convert builds a new root and a
 * process whose id is the definition key, copies non-Activiti extension elements, and adds process
 * start and end listeners. It then walks the design process with transformChildren, which maps
 * each element kind onto a BPMN node. User and sign tasks get task listeners, and sign tasks also
 * get multi-instance settings. Automatic tasks become delegate service tasks, and flows keep their
 * conditions through DefTransFormUtil. Diagram elements are copied last, with the plane repointed
 * at the new process id.
 */
package com.lc.ibps.bpmn.core.engine.def;

import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.nat.def.DefTransform;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：把设计器保存的流程设计XML转换为Activiti可部署的引擎XML。
 * 设计XML（经 BpmDefine#transXmlns 后元素不带命名空间）：definitions/process 下的
 * startEvent、endEvent、userTask（原 task）、signTask、serviceTask、scriptTask、sendTask、receiveTask、
 * exclusiveGateway、inclusiveGateway、parallelGateway、subProcess、callActivity、sequenceFlow（conditionExpression 子元素为条件），
 * 各元素的 extensionElements 中为 bpm: 扩展元素。
 * 引擎XML：BPMN命名空间，流程ID为定义KEY，保留 bpm: 扩展元素，加上 BpmnBizConfigure 中声明的监听器和代理。
 * </pre>
 */
@Service
public class DefaultDefTransform implements DefTransform {

	public static final String BPMN_NS = DefTransFormUtil.BPMN_NS;

	public static final String ACTIVITI_NS = "http://activiti.org/bpmn";

	public static final String BPM_NS = "http://www.bpmhome.cn/bpm";

	private static final Namespace ACTIVITI = Namespace.get("activiti", ACTIVITI_NS);

	private static final Namespace BPM = Namespace.get("bpm", BPM_NS);

	/** 会签人员集合的表达式（由 signComplete 计算节点的会签人员） */
	public static final String SIGN_COLLECTION = "${signComplete.getSignUsers(execution)}";

	/** 会签完成条件 */
	public static final String SIGN_COMPLETE = "${signComplete.isComplete(execution)}";

	/** 会签节点结束时（执行监听 end）：所有实例都完成时引擎不再计算完成条件，由此得出结果 */
	public static final String SIGN_END = "${signComplete.completeWhenAllDone(execution)}";

	@Override
	public String convert(String defKey, String name, String designXml) throws Exception {
		Element srcRoot = Dom4jUtil.loadXml(designXml).getRootElement();
		Element srcProcess = srcRoot.element("process");
		// A missing process element fails fast with IllegalArgumentException rather than producing
		// an empty definition.
		if (srcProcess == null) {
			throw new IllegalArgumentException("design xml has no process");
		}
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement(QName.get("definitions", Namespace.get(BPMN_NS)));
		root.addNamespace("xsi", DefTransFormUtil.XSI_NS);
		root.addNamespace(ACTIVITI.getPrefix(), ACTIVITI_NS);
		root.addNamespace(BPM.getPrefix(), BPM_NS);
		// Example: key leave gives definitions id definitions_leave and process id leave; the
		// design process id is not kept.
		root.addAttribute("id", StringUtil.build("definitions_", defKey));
		root.addAttribute("targetNamespace", BPM_NS);

		Element process = bpmn(root, "process");
		process.addAttribute("id", defKey);
		process.addAttribute("name", name);
		process.addAttribute("isExecutable", "true");
		// ext is never null here because copyExtension skips only sequenceFlow targets, so the
		// listeners can be appended directly.
		Element ext = copyExtension(srcProcess, process);
		listener(ext, "executionListener", "start", "${procStartListener}");
		listener(ext, "executionListener", "end", "${procEndListener}");
		// Nodes are appended after extensionElements, which keeps extensions as the first child as
		// the BPMN schema orders them.
		transformChildren(srcProcess, process);

		for (Element diagram : srcRoot.elements("BPMNDiagram")) {
			Element copy = diagram.createCopy();
			for (Element plane : copy.elements("BPMNPlane")) {
				// The plane whose bpmnElement named the design process id now names defKey, so the
				// diagram still matches the renamed process. If the design process has no id, only
				// a plane with an empty bpmnElement would match.
				if (srcProcess.attributeValue("id", "").equals(plane.attributeValue("bpmnElement"))) {
					plane.addAttribute("bpmnElement", defKey);
				}
			}
			root.add(copy);
		}
		return doc.asXML();
	}

	private void transformChildren(Element src, Element target) {
		for (Element el : src.elements()) {
			String type = el.getName();
			// Unknown element names fall to default and are dropped together with their children.
			switch (type) {
			case "startEvent":
			case "endEvent":
				node(el, target, type);
				break;
			case "exclusiveGateway":
			case "inclusiveGateway":
			case "parallelGateway":
				Element gateway = node(el, target, type);
				// The default flow id is copied as is, so it must match a sequenceFlow id that is
				// also copied.
				if (el.attributeValue("default") != null) {
					gateway.addAttribute("default", el.attributeValue("default"));
				}
				break;
			// A plain task element is treated as a user task.
			case "task":
			case "userTask":
			case "signTask":
				userTask(el, target);
				break;
			case "serviceTask":
			case "scriptTask":
			case "sendTask":
			case "receiveTask":
				autoTask(el, target, type);
				break;
			case "subProcess":
				// Subprocess children are transformed recursively into the new subProcess element,
				// so nested nodes and flows follow the same rules.
				transformChildren(el, node(el, target, type));
				break;
			case "callActivity":
				Element call = node(el, target, type);
				call.addAttribute("calledElement", el.attributeValue("calledElement"));
				// node always creates extensionElements for non-flow elements, so this lookup
				// finds it. Call activities get the same start and end listeners as the process.
				listener(call.element("extensionElements"), "executionListener", "start", "${procStartListener}");
				listener(call.element("extensionElements"), "executionListener", "end", "${procEndListener}");
				Element loop = el.element("multiInstanceLoopCharacteristics");
				if (loop != null) {
					// Call-activity multi-instance uses the sign collection without a completion
					// condition, so it ends only when every called instance has finished.
					multiInstance(call, "true".equals(loop.attributeValue("isSequential")), false);
				}
				break;
			case "sequenceFlow":
				sequenceFlow(el, target);
				break;
			default:
				break;
			}
		}
	}

	private Element node(Element src, Element target, String type) {
		Element node = bpmn(target, type);
		node.addAttribute("id", src.attributeValue("id"));
		// name is optional, while id is copied unconditionally.
		if (src.attributeValue("name") != null) {
			node.addAttribute("name", src.attributeValue("name"));
		}
		copyExtension(src, node);
		return node;
	}

	/**
	 * 用户任务；设计元素为 signTask，或带 multiInstanceLoopCharacteristics 子元素、bpm:signSetting 扩展时为会签（多实例）任务，
	 * isSequential（元素或其多实例子元素的属性）为 true 时串行，否则并行
	 */
	private void userTask(Element src, Element target) {
		Element task = node(src, target, "userTask");
		Element ext = task.element("extensionElements");
		Element srcLoop = src.element("multiInstanceLoopCharacteristics");
		Element srcExt = src.element("extensionElements");
		// Example: a userTask with a bpm:signSetting extension but no loop child is still a sign
		// task. It becomes parallel multi-instance unless isSequential="true" is set on it.
		boolean isSign = "signTask".equals(src.getName()) || srcLoop != null
				|| (srcExt != null && srcExt.element("signSetting") != null);
		// Sign tasks get their own create listener, while both kinds share the complete listener.
		listener(ext, "taskListener", "create", isSign ? "${taskSignCreateListener}" : "${taskCreateListener}");
		listener(ext, "taskListener", "complete", "${taskCompleteListener}");
		if (isSign) {
			boolean sequential = "true".equals(src.attributeValue("isSequential"))
					|| (srcLoop != null && "true".equals(srcLoop.attributeValue("isSequential")));
			multiInstance(task, sequential, true);
			// This listener uses the expression attribute, which evaluates the SIGN_END method
			// call. The listeners built by listener() use delegateExpression instead.
			ext.addElement(QName.get("executionListener", ACTIVITI)).addAttribute("event", "end").addAttribute("expression", SIGN_END);
		}
	}

	private void multiInstance(Element task, boolean sequential, boolean withCompletion) {
		// Each instance receives the next value of the signComplete collection in the variable
		// assignee, and sequential is written as the text true or false.
		Element loop = bpmn(task, "multiInstanceLoopCharacteristics");
		loop.addAttribute("isSequential", String.valueOf(sequential));
		loop.addAttribute(QName.get("collection", ACTIVITI), SIGN_COLLECTION);
		loop.addAttribute(QName.get("elementVariable", ACTIVITI), "assignee");
		if (withCompletion) {
			bpmn(loop, "completionCondition").setText(SIGN_COMPLETE);
		}
	}

	/**
	 * 自动任务（服务、脚本、消息任务）：serviceTask，由 ${autoTaskDelegate} 执行；非服务任务以 bpm:nodeType 记录设计类型，
	 * 脚本任务的 script 子元素移入扩展（bpm:script，serviceTask 下不能有 script）
	 */
	private void autoTask(Element src, Element target, String type) {
		Element task = node(src, target, "serviceTask");
		// Every automatic kind becomes a serviceTask run by the same delegate. The design kind
		// survives only in bpm:nodeType, which is absent for real service tasks.
		task.addAttribute(QName.get("delegateExpression", ACTIVITI), "${autoTaskDelegate}");
		if (!"serviceTask".equals(type)) {
			task.addAttribute(QName.get("nodeType", BPM), type);
		}
		Element script = src.element("script");
		if (script != null) {
			// The script text goes into CDATA under extensionElements, which node() has already
			// created for this task.
			task.element("extensionElements").addElement(QName.get("script", BPM)).addCDATA(script.getText());
		}
	}

	private void sequenceFlow(Element src, Element target) {
		Element flow = bpmn(target, "sequenceFlow");
		// Only these four attributes are carried over, so others on the design flow are dropped.
		// Missing ones are skipped rather than written empty.
		for (String attr : new String[] { "id", "name", "sourceRef", "targetRef" }) {
			if (src.attributeValue(attr) != null) {
				flow.addAttribute(attr, src.attributeValue(attr));
			}
		}
		// Extensions are copied before the condition, so extensionElements precedes
		// conditionExpression as BPMN orders them.
		copyExtension(src, flow);
		Element condition = src.element("conditionExpression");
		if (condition != null) {
			Element ruleData = src.element("conditionRuleData");
			// Going through setCondition means a bare expression is wrapped in ${} and a blank one
			// yields no condition. ruleType and rule data travel with it.
			DefTransFormUtil.setCondition(flow, condition.getText(), src.attributeValue("ruleType"),
					ruleData == null ? null : ruleData.getText());
		}
	}

	/**
	 * 新建元素的 extensionElements，复制源元素扩展中的 bpm: 等元素（Activiti 监听器除外）；
	 * 连线没有扩展元素时不建
	 */
	private Element copyExtension(Element src, Element target) {
		Element srcExt = src.element("extensionElements");
		// Flows without extension children get no empty extensionElements. Every other element
		// always gets one, which callers rely on when adding listeners.
		if ("sequenceFlow".equals(target.getName()) && (srcExt == null || srcExt.elements().isEmpty())) {
			return null;
		}
		Element ext = bpmn(target, "extensionElements");
		if (srcExt != null) {
			for (Element child : srcExt.elements()) {
				// Activiti-namespace children from the design, such as listeners, are not copied.
				// The only Activiti listeners in the output are the ones this class adds.
				if (!ACTIVITI_NS.equals(child.getNamespaceURI())) {
					ext.add(child.createCopy());
				}
			}
		}
		return ext;
	}

	private void listener(Element ext, String kind, String event, String expression) {
		// Listeners use delegateExpression, so each expression must resolve to a listener object
		// in the engine's expression context.
		Element listener = ext.addElement(QName.get(kind, ACTIVITI));
		listener.addAttribute("event", event);
		listener.addAttribute("delegateExpression", expression);
	}

	private Element bpmn(Element parent, String name) {
		return parent.addElement(QName.get(name, Namespace.get(BPMN_NS)));
	}
}
