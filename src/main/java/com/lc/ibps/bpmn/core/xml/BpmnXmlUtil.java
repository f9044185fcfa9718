/*
 * Unmarshals engine BPMN XML into the JAXB element classes and offers lookups on the result.
 * getDefinitions first parses to DOM and renames the serviceTask elements marked with
 * bpm:nodeType, so that the binding sees their design types. Callers then use getProcess, the
 * flow-element splitters and the typed extension getters. All extension getters share
 * getExtElement, which returns the first exact-class match. isAllowEmptyIdentity reads from the
 * separate definition reader instead of raw XML.
 */
package com.lc.ibps.bpmn.core.xml;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.core.xml.element.BaseElement;
import com.lc.ibps.bpmn.core.xml.element.Definitions;
import com.lc.ibps.bpmn.core.xml.element.ExtensionElements;
import com.lc.ibps.bpmn.core.xml.element.FlowElement;
import com.lc.ibps.bpmn.core.xml.element.ObjectFactory;
import com.lc.ibps.bpmn.core.xml.element.Process;
import com.lc.ibps.bpmn.core.xml.element.RootElement;
import com.lc.ibps.bpmn.core.xml.element.SequenceFlow;
import com.lc.ibps.bpmn.core.xml.element.bpm.Attributes;
import com.lc.ibps.bpmn.core.xml.element.bpm.BoDefine;
import com.lc.ibps.bpmn.core.xml.element.bpm.Buttons;
import com.lc.ibps.bpmn.core.xml.element.bpm.Form;
import com.lc.ibps.bpmn.core.xml.element.bpm.FormInitSetting;
import com.lc.ibps.bpmn.core.xml.element.bpm.FormOpinions;
import com.lc.ibps.bpmn.core.xml.element.bpm.GlobalForm;
import com.lc.ibps.bpmn.core.xml.element.bpm.InstForm;
import com.lc.ibps.bpmn.core.xml.element.bpm.Plugins;
import com.lc.ibps.bpmn.core.xml.element.bpm.SignSetting;
import com.lc.ibps.bpmn.core.xml.element.bpm.SubProcessForm;
import com.lc.ibps.bpmn.core.xml.element.bpm.TransformRules;
import com.lc.ibps.bpmn.core.xml.element.bpm.UserScripts;
import com.lc.ibps.bpmn.core.xml.element.bpm.Variables;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 
 * <pre> 
 * 描述：引擎BPMN XML的解析（JAXB）及其元素、bpm:扩展元素的查找
 * </pre>
 */
public class BpmnXmlUtil {

	/**
	 * The BPMN model namespace, used to find and rename elements before unmarshalling.
	 */
	public static final String BPMN_NS = "http://www.omg.org/spec/BPMN/20100524/MODEL";

	/**
	 * The namespace of the bpm: extension elements and attributes, including bpm:nodeType and
	 * bpm:script.
	 */
	public static final String BPM_NS = "http://www.bpmhome.cn/bpm";

	/** 引擎XML中自动任务（serviceTask）记录其设计类型的属性：bpm:nodeType */
	public static final String NODE_TYPE_ATTR = "nodeType";

	/**
	 * Created on first use and then shared by every unmarshal.
	 */
	private static JAXBContext jaxbContext;

	/**
	 * Synchronized so that concurrent first calls create only one context; both ObjectFactory
	 * classes are registered so BPMN elements and bpm: extension elements map to their classes.
	 */
	private static synchronized JAXBContext getContext() throws Exception {
		if (jaxbContext == null) {
			jaxbContext = JAXBContext.newInstance(ObjectFactory.class,
					com.lc.ibps.bpmn.core.xml.element.bpm.ObjectFactory.class);
		}
		return jaxbContext;
	}

	/**
	 * 解析引擎BPMN XML。
	 * <pre>
	 * 带 bpm:nodeType 的 serviceTask（由脚本、消息任务转换而来）按其设计类型解析为 scriptTask、sendTask、receiveTask，
	 * 扩展中的 bpm:script 作为其 script 子元素。
	 * </pre>
	 *
	 * @param bpmnXml 引擎XML
	 * @return 定义
	 */
	public static Definitions getDefinitions(String bpmnXml) {
		try {
			// The factory must be namespace-aware, or getElementsByTagNameNS and getAttributeNS
			// find nothing. Because DOCTYPE declarations are disallowed, such input fails to parse
			// and surfaces as BaseException.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(bpmnXml)));
			NodeList tasks = doc.getElementsByTagNameNS(BPMN_NS, "serviceTask");
			// Matches are collected first because renaming changes the live NodeList during
			// iteration and would skip elements.
			List<Element> renames = new ArrayList<Element>();
			for (int i = 0; i < tasks.getLength(); i++) {
				Element task = (Element) tasks.item(i);
				if (StringUtil.isNotEmpty(task.getAttributeNS(BPM_NS, NODE_TYPE_ATTR))) {
					renames.add(task);
				}
			}
			for (Element task : renames) {
				// The attribute value becomes the local name, so bpm:nodeType="scriptTask" turns
				// the element into a BPMN scriptTask that ObjectFactory can bind; the bpm:nodeType
				// attribute stays on it.
				Element renamed = (Element) doc.renameNode(task, BPMN_NS, task.getAttributeNS(BPM_NS, NODE_TYPE_ATTR));
				// The search covers all descendants, so the first bpm:script found under the task
				// (for example inside its extension elements) is moved, renamed, to be the task's
				// last child; any further bpm:script elements are left where they are.
				NodeList scripts = renamed.getElementsByTagNameNS(BPM_NS, "script");
				if (scripts.getLength() > 0) {
					renamed.appendChild(doc.renameNode(scripts.item(0), BPMN_NS, "script"));
				}
			}
			// The binding reads the adjusted DOM, so the renames apply only to this parse and not
			// to the caller's string.
			return (Definitions) getContext().createUnmarshaller().unmarshal(doc);
		} catch (Exception e) {
			// Any parse, rename or binding failure, including null input, is wrapped in
			// BaseException.
			throw new BaseException(e);
		}
	}

	/**
	 * 定义中的（第一个）流程
	 */
	public static Process getProcess(Definitions definitions) {
		// Only the first Process is returned, in document order; null means the definitions hold
		// no process.
		for (JAXBElement<? extends RootElement> element : definitions.getRootElement()) {
			if (element.getValue() instanceof Process) {
				return (Process) element.getValue();
			}
		}
		return null;
	}

	public static ExtensionElements getExtensionElements(BaseElement element) {
		// A null element gives null, and so do the FlowElement-based getters below.
		return element == null ? null : element.getExtensionElements();
	}

	/**
	 * 节点（连线以外的流程元素），按ID
	 */
	public static Map<String, FlowElement> getFlowElementMap(List<JAXBElement<? extends FlowElement>> flowElements) {
		// A LinkedHashMap keeps document order. An element whose ID repeats replaces the earlier
		// value but keeps its first position, and null values are skipped.
		Map<String, FlowElement> map = new LinkedHashMap<String, FlowElement>();
		for (JAXBElement<? extends FlowElement> element : flowElements) {
			FlowElement flowElement = element.getValue();
			if (flowElement != null && !(flowElement instanceof SequenceFlow)) {
				map.put(flowElement.getId(), flowElement);
			}
		}
		return map;
	}

	public static List<SequenceFlow> getSequenceFlowList(List<JAXBElement<? extends FlowElement>> flowElements) {
		// Sequence flows are returned in document order, covering exactly the elements the ID map
		// excludes.
		List<SequenceFlow> list = new ArrayList<SequenceFlow>();
		for (JAXBElement<? extends FlowElement> element : flowElements) {
			if (element.getValue() instanceof SequenceFlow) {
				list.add((SequenceFlow) element.getValue());
			}
		}
		return list;
	}

	/**
	 * 扩展元素中指定类的（第一个）bpm:元素
	 */
	private static <T> T getExtElement(ExtensionElements extensionElements, Class<T> clazz) {
		if (extensionElements == null) {
			return null;
		}
		// Known bpm: elements may come back from JAXB wrapped in JAXBElement, so they are
		// unwrapped before the type check; unknown extensions stay DOM elements and never match.
		for (Object o : extensionElements.getAny()) {
			if (o instanceof JAXBElement) {
				o = ((JAXBElement<?>) o).getValue();
			}
			// The class comparison is exact, so a subclass of clazz does not match. The first
			// match wins, and duplicates after it are ignored.
			if (o != null && o.getClass() == clazz) {
				return clazz.cast(o);
			}
		}
		return null;
	}

	/**
	 * These overloads take extension elements directly, for example the process's own; the
	 * FlowElement overloads further down fetch them from a node first.
	 */
	public static Plugins getPlugins(ExtensionElements extensionElements) {
		return getExtElement(extensionElements, Plugins.class);
	}

	public static Attributes getAttributes(ExtensionElements extensionElements) {
		return getExtElement(extensionElements, Attributes.class);
	}

	public static Variables getVariables(ExtensionElements extensionElements) {
		return getExtElement(extensionElements, Variables.class);
	}

	public static BoDefine getBoDefine(ExtensionElements extensionElements) {
		return getExtElement(extensionElements, BoDefine.class);
	}

	public static GlobalForm getGlobalForm(ExtensionElements extensionElements) {
		return getExtElement(extensionElements, GlobalForm.class);
	}

	public static InstForm getInstForm(ExtensionElements extensionElements) {
		return getExtElement(extensionElements, InstForm.class);
	}

	public static FormOpinions getFormOpinions(ExtensionElements extensionElements) {
		return getExtElement(extensionElements, FormOpinions.class);
	}

	public static Plugins getPlugins(FlowElement flowElement) {
		return getExtElement(getExtensionElements(flowElement), Plugins.class);
	}

	public static Attributes getAttributes(FlowElement flowElement) {
		return getExtElement(getExtensionElements(flowElement), Attributes.class);
	}

	public static Variables getVariables(FlowElement flowElement) {
		return getExtElement(getExtensionElements(flowElement), Variables.class);
	}

	public static SignSetting getSignSetting(FlowElement flowElement) {
		return getExtElement(getExtensionElements(flowElement), SignSetting.class);
	}

	public static TransformRules getTransRules(FlowElement flowElement) {
		return getExtElement(getExtensionElements(flowElement), TransformRules.class);
	}

	public static Buttons getButtons(FlowElement flowElement) {
		return getExtElement(getExtensionElements(flowElement), Buttons.class);
	}

	public static FormInitSetting getFormInitSetting(FlowElement flowElement) {
		return getExtElement(getExtensionElements(flowElement), FormInitSetting.class);
	}

	public static UserScripts getUserScripts(FlowElement flowElement) {
		return getExtElement(getExtensionElements(flowElement), UserScripts.class);
	}

	public static SubProcessForm getSubProcessForm(FlowElement flowElement) {
		return getExtElement(getExtensionElements(flowElement), SubProcessForm.class);
	}

	public static Form getForm(FlowElement flowElement) {
		return getExtElement(getExtensionElements(flowElement), Form.class);
	}

	/**
	 * 节点没有执行人时是否允许创建任务：节点属性或流程属性设置了“执行人为空时跳过”（skipExecutorEmpty）
	 *
	 * @param procDefId 流程定义ID
	 * @param nodeId 节点ID
	 * @return 是否允许
	 */
	public static boolean isAllowEmptyIdentity(String procDefId, String nodeId) {
		// The reader is fetched from the Spring context on every call.
		IBpmDefineReader reader = AppUtil.getBean(IBpmDefineReader.class);
		IBpmNodeDefine node = reader.getNode(procDefId, nodeId);
		// A node that the reader does not know never allows an empty executor.
		if (node == null) {
			return false;
		}
		NodeAttributes properties = node.getLocalProperties();
		// A node-level true decides at once; a node-level false does not block the process-level
		// setting checked next.
		if (properties != null && properties.isSkipExecutorEmpty()) {
			return true;
		}
		IBpmProcDefine<IBpmProcExtendDefine> procDefine = reader.getBpmProcDefine(procDefId);
		IBpmProcExtendDefine extendDefine = procDefine.getBpmProcExtendDefine();
		// The process-level flag applies only when the process has extended definitions with
		// attributes.
		return BeanUtils.isNotEmpty(extendDefine) && extendDefine.getExtendAttributes() != null
				&& extendDefine.getExtendAttributes().isSkipExecutorEmpty();
	}
}
