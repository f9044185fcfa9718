/*
 * Edits process-definition XML with dom4j. It writes designer settings into node
 * extensionElements, replaces or removes single settings, merges settings from an older version,
 * and rewrites definitions for external sub-processes. The string-based methods parse, change the
 * tree in place and serialize it again, and most return the input unchanged when the target node
 * is missing. The path methods share a small evaluator: split breaks a path into steps, findAll
 * searches the whole tree for the first step, then select or walk go down one child level per
 * step, with matches comparing local names and [attr='value'] predicates. walk can create missing
 * elements. getOrCreateExtension places a new extensionElements after any leading documentation
 * children.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.helper.BpmDefineXmlBuilder;
import com.lc.ibps.bpmn.model.setting.BpmDefineSetting;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmDefineXmlRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * 
 * <pre> 
 * 描述：流程定义XML（dom4j）的编辑：按节点替换 bpm: 扩展设置、合并新旧版本的设置、外部子流程的关联和定义复制时的改名。
 * 路径写法：步骤以 / 分隔，第一步为 *[id='节点ID']（在整个文档中查找），其后各步按元素的本地名（不论前缀）逐级向下，
 * 谓词 [属性='值'] 比较元素的属性。
 * </pre>
 */
public class BpmDefineXmlUtil {

	/** bpm: 扩展元素的命名空间 */
	public static final String BPM_NS = "http://www.bpmhome.cn/bpm";

	private static final String EXTENSION_ELEMENTS = "extensionElements";

	private static final Pattern PREDICATE = Pattern.compile("\\[\\s*@?([\\w:.-]+)\\s*=\\s*'([^']*)'\\s*\\]");

	/**
	 * 把设计器的设置写入流程定义的引擎XML：先全局设置（写在流程元素上，未给出ID时取XML中流程的ID），再各节点设置。
	 *
	 * @param defId 流程定义ID
	 * @param setting 设置
	 * @return 新的引擎XML
	 */
	public static String getNewXml(String defId, BpmDefineSetting setting) {
		BpmDefineXmlPo xmlPo = AppUtil.getBean(BpmDefineXmlRepository.class).get(defId);
		String bpmnXml = xmlPo == null ? null : xmlPo.getBpmnXml();
		// Missing or blank stored XML is returned as is, and no setting is applied.
		if (StringUtil.isBlank(bpmnXml)) {
			return bpmnXml;
		}
		if (setting.getGlobal() != null) {
			// Global settings are keyed by process ID. When that ID is blank it is read from the
			// first process element under the root, and stays null if there is none.
			if (StringUtil.isBlank(setting.getGlobal().getId())) {
				Element process = Dom4jUtil.loadXml(bpmnXml).getRootElement().element("process");
				setting.getGlobal().setId(process == null ? null : process.attributeValue("id"));
			}
			bpmnXml = BpmDefineXmlBuilder.buildGlobalXml(setting, bpmnXml);
		}
		// Node settings are applied to the XML that already holds the global result.
		return BpmDefineXmlBuilder.buildNodeXml(setting, bpmnXml);
	}

	/**
	 * 替换节点扩展中的一项设置：删除节点 extensionElements 下本地名为 nodeName 的元素，再加入 xml（为空时只删除）。
	 *
	 * @param bpmnXml 引擎XML
	 * @param xml 新的设置元素
	 * @param nodeId 节点（或流程）ID，为空时为流程元素
	 * @param nodeName 设置元素的本地名
	 * @return 新的引擎XML，找不到节点时原样返回
	 */
	public static String buildNewXml(String bpmnXml, String xml, String nodeId, String nodeName) {
		Document doc = Dom4jUtil.loadXml(bpmnXml);
		// An empty nodeId selects the process element directly under the root. Otherwise the first
		// element anywhere in the document with that id is used.
		Element node = StringUtil.isEmpty(nodeId) ? doc.getRootElement().element("process") : elementByID(doc.getRootElement(), "*", nodeId);
		if (node == null) {
			return bpmnXml;
		}
		Element ext = getOrCreateExtension(node);
		// A copy is iterated because detach removes children from the live list. Every child with
		// this local name is removed, whatever its namespace prefix.
		for (Element child : new ArrayList<Element>(ext.elements())) {
			if (nodeName.equals(child.getName())) {
				child.detach();
			}
		}
		if (StringUtil.isNotBlank(xml)) {
			// parseFragment detaches the parsed root so it can be added to this document.
			ext.add(parseFragment(xml));
		}
		return doc.asXML();
	}

	/**
	 * 按路径替换设置：在 xPath 所指元素（缺少时创建）下删除 xPathItem 所指的元素，再加入 xml（为空时只删除）。
	 *
	 * @return 新的引擎XML
	 */
	public static String buildNewXmlByXPath(String bpmnXml, String xml, String xPath, String xPathItem) {
		Document doc = Dom4jUtil.loadXml(bpmnXml);
		handleNewXmlDomByXPath(doc.getRootElement(), xml, xPath, xPathItem);
		return doc.asXML();
	}

	/**
	 * 在文档上按路径替换设置：在 xPath 所指元素（缺少时创建）下删除 xPathItem 所指的元素，再加入 xml（为空时只删除）。
	 *
	 * @param root 根元素
	 * @param xml 新的设置元素
	 * @param xPath 容器路径
	 * @param xPathItem 要替换的元素的路径
	 */
	public static void handleNewXmlDomByXPath(Element root, String xml, String xPath, String xPathItem) {
		// The container is found or built before anything is removed, so a path whose first step
		// matches nothing leaves the tree unchanged.
		Element container = walk(root, xPath, true);
		if (container == null) {
			return;
		}
		// xPathItem is evaluated from the document root, not from the container.
		for (Element item : select(root, xPathItem)) {
			item.detach();
		}
		if (StringUtil.isNotBlank(xml)) {
			container.add(parseFragment(xml));
		}
	}

	/**
	 * 按路径取第一个元素；路径以 extensionElements 结束而节点还没有时为节点创建。
	 *
	 * @param root 根元素
	 * @param path 路径
	 * @return 元素，没有时为 null
	 */
	public static Element selectSingleElement(Element root, String path) {
		List<Element> list = select(root, path);
		if (!list.isEmpty()) {
			return list.get(0);
		}
		// Creation happens only for paths of at least two steps that end in extensionElements. Any
		// other path that matches nothing returns null and leaves the tree as it was.
		List<String> steps = split(path);
		if (steps.size() > 1 && EXTENSION_ELEMENTS.equals(steps.get(steps.size() - 1))) {
			return walk(root, path, true);
		}
		return null;
	}

	/**
	 * 解析XML并按路径取第一个元素（见 {@link #selectSingleElement(Element, String)}）。
	 */
	public static Element selectSingleElement(String xml, String path) {
		return selectSingleElement(Dom4jUtil.loadXml(xml).getRootElement(), path);
	}

	/**
	 * 在 root 及其下级中找 id 属性为 id 的元素。
	 *
	 * @param root 根元素
	 * @param name 元素本地名，* 为任意
	 * @param id ID
	 * @return 元素，没有时为 null
	 */
	public static Element elementByID(Element root, String name, String id) {
		// Depth-first search in document order: the element is tested before its children, and the
		// name filter compares local names only.
		if (id == null) {
			return null;
		}
		if (id.equals(root.attributeValue("id")) && ("*".equals(name) || name.equals(root.getName()))) {
			return root;
		}
		for (Element child : root.elements()) {
			Element found = elementByID(child, name, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * 设置节点的脚本：节点扩展中的 bpm:script 内容替换为脚本。
	 *
	 * @return 新的引擎XML，找不到节点时原样返回
	 */
	public static String buildNewScriptXml(String bpmnXml, String script, String nodeId) {
		Document doc = Dom4jUtil.loadXml(bpmnXml);
		// Unlike buildNewXml, a missing nodeId does not select the process element. A null ID
		// finds nothing, so the input comes back unchanged.
		Element node = elementByID(doc.getRootElement(), "*", nodeId);
		if (node == null) {
			return bpmnXml;
		}
		// The existing script is looked up by namespace and local name, so a script element in
		// another namespace is ignored and a bpm one is added beside it.
		Element scriptEl = getOrCreateExtension(node).element(QName.get("script", BPM_NS));
		if (scriptEl == null) {
			scriptEl = getOrCreateExtension(node).addElement(QName.get("script", Namespace.get("bpm", BPM_NS)));
		}
		// Old content is cleared first. A blank script leaves an empty script element in place
		// rather than removing it.
		scriptEl.clearContent();
		if (StringUtil.isNotBlank(script)) {
			scriptEl.addCDATA(script);
		}
		return doc.asXML();
	}

	/**
	 * 表单的XML：&lt;bpm:form type name key version formValue editUrl mobile... templateId templateName parentFlowKey/&gt;。
	 *
	 * @param form 表单
	 * @return XML
	 */
	public static String buildFormXml(IForm form) {
		Element el = DocumentHelper.createElement(QName.get("form", Namespace.get("bpm", BPM_NS)));
		// Insertion order fixes the attribute order in the output. Null values are skipped, so an
		// absent property produces no attribute rather than an empty one.
		Map<String, Object> attrs = new LinkedHashMap<String, Object>();
		attrs.put("type", form.getType() == null ? null : form.getType().getKey());
		attrs.put("name", form.getName());
		attrs.put("key", form.getKey());
		attrs.put("version", form.getVersion());
		attrs.put("formValue", form.getFormValue());
		attrs.put("editUrl", form.getEditUrl());
		attrs.put("mobileName", form.getMobileName());
		attrs.put("mobileValue", form.getMobileValue());
		attrs.put("mobileVersion", form.getMobileVersion());
		attrs.put("mobileUrl", form.getMobileUrl());
		attrs.put("templateId", form.getTemplateId());
		attrs.put("templateName", form.getTemplateName());
		attrs.put("parentFlowKey", form.getParentFlowKey());
		for (Map.Entry<String, Object> entry : attrs.entrySet()) {
			if (entry.getValue() != null) {
				el.addAttribute(entry.getKey(), entry.getValue().toString());
			}
		}
		return el.asXML();
	}

	/**
	 * 把旧版本各元素的 bpm: 扩展设置补到新版本：按元素ID对应，新版本已有的同名设置保留新版本的。
	 *
	 * @param doc 新版本XML
	 * @param oldDoc 旧版本XML
	 * @return 新版本XML
	 */
	public static Document mergeBpmn(Document doc, Document oldDoc) {
		if (doc == null || oldDoc == null) {
			return doc;
		}
		// Both trees are indexed by id, skipping extensionElements subtrees. The first element in
		// document order wins when an id repeats.
		Map<String, Element> newElements = new HashMap<String, Element>();
		collectById(doc.getRootElement(), newElements);
		Map<String, Element> oldElements = new HashMap<String, Element>();
		collectById(oldDoc.getRootElement(), oldElements);
		for (Map.Entry<String, Element> entry : oldElements.entrySet()) {
			Element newEl = newElements.get(entry.getKey());
			Element oldExt = entry.getValue().element(EXTENSION_ELEMENTS);
			// Settings move only between elements with the same id and the same local name, and
			// only when the old element has extensionElements.
			if (newEl == null || oldExt == null || !newEl.getName().equals(entry.getValue().getName())) {
				continue;
			}
			Element newExt = null;
			for (Element child : oldExt.elements()) {
				// Only bpm-namespace children are copied; other extension content of the old
				// version is not carried over.
				if (!BPM_NS.equals(child.getNamespaceURI())) {
					continue;
				}
				// The container is created lazily, so elements with no bpm settings in the old
				// version gain no empty extensionElements.
				if (newExt == null) {
					newExt = getOrCreateExtension(newEl);
				}
				// The check is by local name under the new container, so a setting the new version
				// already has is kept. createCopy is a deep copy, which leaves the old document
				// untouched.
				if (newExt.element(child.getName()) == null) {
					newExt.add(child.createCopy());
				}
			}
		}
		return doc;
	}

	/**
	 * 新发布的外部子流程定义（父流程节点专用的副本）：去掉流程级的全局表单、实例表单和业务对象，
	 * 运行时沿用父流程的表单与业务数据（BpmUtil.getParentGlobalForm），直到在父流程中保存其设置。
	 *
	 * @param doc 子流程的引擎XML
	 */
	public static void initCallActivitySetting(Document doc) {
		// Only process elements directly under the root are handled; settings on nodes inside them
		// are kept.
		for (Element process : doc.getRootElement().elements("process")) {
			Element ext = process.element(EXTENSION_ELEMENTS);
			if (ext == null) {
				continue;
			}
			for (Element child : new ArrayList<Element>(ext.elements())) {
				String name = child.getName();
				if (BPM_NS.equals(child.getNamespaceURI()) && ("globalForm".equals(name) || "instForm".equals(name) || "boDefine".equals(name))) {
					child.detach();
				}
			}
		}
	}

	/**
	 * 外部子流程节点调用父流程该节点专用的子流程定义：calledElement 设为其定义key。
	 *
	 * @param bpmDefine 父流程定义
	 * @param doc 父流程的引擎XML
	 * @return 引擎XML
	 */
	public static Document updateCallActivityElement(IBpmDefine bpmDefine, Document doc) {
		// Without a definition ID there is nothing to look up per node, so the document is
		// returned as given.
		if (doc == null || StringUtil.isBlank(bpmDefine.getDefId())) {
			return doc;
		}
		List<Element> callActivities = new ArrayList<Element>();
		collectByName(doc.getRootElement(), "callActivity", callActivities);
		BpmDefineRepository repository = AppUtil.getBean(BpmDefineRepository.class);
		for (Element callActivity : callActivities) {
			// Looked up by parent definition ID and the callActivity's own id. When no copy is
			// found, the existing calledElement stays.
			BpmDefinePo child = repository.getCallActivity(bpmDefine.getDefId(), callActivity.attributeValue("id"), null);
			if (child != null && StringUtil.isNotBlank(child.getDefKey())) {
				callActivity.addAttribute("calledElement", child.getDefKey());
			}
		}
		return doc;
	}

	/**
	 * 把子流程定义变为父流程某节点专用的新定义（尚未发布）：新的ID，key 为 父流程key_节点ID，
	 * 记下父流程、节点和源定义；设计XML中的key、名称随之改写。
	 *
	 * @param parentDefine 父流程定义
	 * @param nodeId 外部子流程节点ID
	 * @param defKey 源子流程定义key
	 * @param callActivityDefine 源子流程定义（就地改为新定义）
	 */
	public static void updateNewCallActivity(IBpmDefine parentDefine, String nodeId, String defKey, BpmDefinePo callActivityDefine) {
		String newDefId = UniqueIdUtil.getId();
		// Example: parent key order and nodeId approve give the key order_approve.
		String newDefKey = StringUtil.build(parentDefine.getDefKey(), "_", nodeId);
		callActivityDefine.setSrcDefId(callActivityDefine.getDefId());
		callActivityDefine.setDefId(newDefId);
		callActivityDefine.setDefKey(newDefKey);
		callActivityDefine.setParentDefId(parentDefine.getDefId());
		callActivityDefine.setParentNodeId(nodeId);
		// Status, deployment, version and main-version fields are cleared so the copy starts
		// unpublished.
		callActivityDefine.setStatus(null);
		callActivityDefine.setBpmnDefId(null);
		callActivityDefine.setBpmnDeployId(null);
		callActivityDefine.setVersion(null);
		callActivityDefine.setMainDefId(null);
		callActivityDefine.setIsMain(null);
		callActivityDefine.setPrimaryBpmnXml(null);
		BpmDefineXmlPo xmlPo = callActivityDefine.getBpmDefineXmlPo();
		// The design XML comes from the attached entity, or else from the source definition's
		// stored record. Only the design XML is carried into the new record, not the engine XML.
		if (xmlPo == null) {
			xmlPo = AppUtil.getBean(BpmDefineXmlRepository.class).get(callActivityDefine.getSrcDefId());
		}
		BpmDefineXmlPo newXmlPo = new BpmDefineXmlPo();
		newXmlPo.setId(newDefId);
		newXmlPo.setDefXml(xmlPo == null ? null : xmlPo.getDefXml());
		// Attribute values equal to the source key become the new key. The name is changed only on
		// the process element whose id was that key.
		replaceDefXmlMsg(newDefKey, defKey, newXmlPo, callActivityDefine.getName());
		callActivityDefine.setBpmDefineXmlPo(newXmlPo);
	}

	/**
	 * 设计XML改为新的key和名称：值为旧key的属性改为新key，流程元素的名称改为新名称。
	 */
	public static void replaceDefXmlMsg(String newDefKey, String oldDefKey, BpmDefineXmlPo xmlPo, String newDefName) {
		xmlPo.setDefXml(replaceKeyAndName(xmlPo.getDefXml(), newDefKey, oldDefKey, newDefName));
	}

	/**
	 * 引擎XML改为新的key和名称：值为旧key的属性改为新key，流程元素的名称改为新名称。
	 */
	public static void replaceBpmnXmlMsg(String newDefKey, String oldDefKey, BpmDefineXmlPo xmlPo, String newDefName) {
		xmlPo.setBpmnXml(replaceKeyAndName(xmlPo.getBpmnXml(), newDefKey, oldDefKey, newDefName));
	}

	/**
	 * 导入时清除业务对象和节点人员：去掉流程的业务对象设置和各节点的人员分配插件。
	 *
	 * @param bpmDef 流程定义
	 * @param doc 引擎XML
	 */
	public static void clearBoAndUser(BpmDefinePo bpmDef, Document doc) {
		// Matches are collected before any are detached, so the recursive walk never iterates a
		// list that is being changed.
		List<Element> removed = new ArrayList<Element>();
		collectByName(doc.getRootElement(), "boDefine", removed);
		collectByName(doc.getRootElement(), "userAssign", removed);
		for (Element el : removed) {
			// Only bpm-namespace elements are detached. Same-named elements in other namespaces
			// were collected too but stay in place.
			if (BPM_NS.equals(el.getNamespaceURI())) {
				el.detach();
			}
		}
		bpmDef.setBoCode(null);
		bpmDef.setBoVersion(null);
	}

	private static String replaceKeyAndName(String xml, String newDefKey, String oldDefKey, String newDefName) {
		if (StringUtil.isBlank(xml)) {
			return xml;
		}
		Document doc = Dom4jUtil.loadXml(xml);
		replaceAttributes(doc.getRootElement(), newDefKey, oldDefKey, newDefName);
		return doc.asXML();
	}

	private static void replaceAttributes(Element el, String newDefKey, String oldDefKey, String newDefName) {
		// Computed before the loop, because the loop may rewrite the id attribute from the old key
		// to the new one.
		boolean isProcess = "process".equals(el.getName()) && oldDefKey.equals(el.attributeValue("id"));
		for (Attribute attr : el.attributes()) {
			// An attribute is replaced only when its whole value equals the old key. Longer values
			// that merely contain the key are left alone.
			if (oldDefKey.equals(attr.getValue())) {
				attr.setValue(newDefKey);
			}
		}
		if (isProcess && StringUtil.isNotBlank(newDefName)) {
			el.addAttribute("name", newDefName);
		}
		for (Element child : el.elements()) {
			replaceAttributes(child, newDefKey, oldDefKey, newDefName);
		}
	}

	private static void collectById(Element el, Map<String, Element> map) {
		String id = el.attributeValue("id");
		// extensionElements and everything under it are not indexed, so ids on setting elements do
		// not stand in for process nodes.
		if (id != null && !EXTENSION_ELEMENTS.equals(el.getName()) && !map.containsKey(id)) {
			map.put(id, el);
		}
		for (Element child : el.elements()) {
			if (!EXTENSION_ELEMENTS.equals(child.getName())) {
				collectById(child, map);
			}
		}
	}

	private static void collectByName(Element el, String name, List<Element> list) {
		for (Element child : el.elements()) {
			// Collects every descendant with that local name, each parent before its descendants.
			// The starting element itself is not tested.
			if (name.equals(child.getName())) {
				list.add(child);
			}
			collectByName(child, name, list);
		}
	}

	/**
	 * 节点的 extensionElements，没有时创建（与节点同一命名空间，放在 documentation 之后的最前面）。
	 */
	private static Element getOrCreateExtension(Element node) {
		Element ext = node.element(EXTENSION_ELEMENTS);
		if (ext != null) {
			return ext;
		}
		// Uses the node's namespace so the container matches the surrounding BPMN elements.
		ext = DocumentHelper.createElement(QName.get(EXTENSION_ELEMENTS, node.getNamespace()));
		List<Element> children = node.elements();
		int index = 0;
		// Leading documentation children are skipped, so the container goes right after them, or
		// first when there are none. Adding to the list from elements() changes the node's content
		// directly.
		while (index < children.size() && "documentation".equals(children.get(index).getName())) {
			index++;
		}
		children.add(index, ext);
		return ext;
	}

	private static Element parseFragment(String xml) {
		Element el = Dom4jUtil.loadXml(xml).getRootElement();
		el.detach();
		return el;
	}

	/**
	 * 路径所指的全部元素。
	 */
	private static List<Element> select(Element root, String path) {
		List<String> steps = split(path);
		List<Element> current = new ArrayList<Element>();
		if (steps.isEmpty()) {
			return current;
		}
		// The first step is searched throughout the tree, including root itself; later steps look
		// only at direct children.
		findAll(root, steps.get(0), current);
		// Stops early once a step matches nothing. Example:
		// *[id='n1']/extensionElements/userAssign finds every element with id n1, then their
		// extensionElements children, then the userAssign children of those.
		for (int i = 1; i < steps.size() && !current.isEmpty(); i++) {
			List<Element> next = new ArrayList<Element>();
			for (Element el : current) {
				for (Element child : el.elements()) {
					if (matches(child, steps.get(i))) {
						next.add(child);
					}
				}
			}
			current = next;
		}
		return current;
	}

	/**
	 * 逐级取路径上的第一个元素；create 时缺少的下级逐个创建（extensionElements 用节点的命名空间，其余为 bpm: 元素并带上谓词属性）。
	 */
	private static Element walk(Element root, String path, boolean create) {
		List<String> steps = split(path);
		if (steps.isEmpty()) {
			return null;
		}
		List<Element> first = new ArrayList<Element>();
		findAll(root, steps.get(0), first);
		if (first.isEmpty()) {
			return null;
		}
		// Only the first element matching the first step is followed, and at each later step only
		// the first matching child.
		Element current = first.get(0);
		for (int i = 1; i < steps.size(); i++) {
			String step = steps.get(i);
			Element found = null;
			for (Element child : current.elements()) {
				if (matches(child, step)) {
					found = child;
					break;
				}
			}
			if (found == null) {
				if (!create) {
					return null;
				}
				String name = stepName(step);
				// A missing extensionElements is created with the node's namespace and placement.
				// Any other missing step becomes a bpm element with the step's predicate
				// attributes, so form[type='x'] creates a bpm form element with type x.
				if (EXTENSION_ELEMENTS.equals(name)) {
					found = getOrCreateExtension(current);
				} else {
					found = current.addElement(QName.get(name, Namespace.get("bpm", BPM_NS)));
					for (Map.Entry<String, String> predicate : predicates(step).entrySet()) {
						found.addAttribute(predicate.getKey(), predicate.getValue());
					}
				}
			}
			current = found;
		}
		return current;
	}

	private static void findAll(Element el, String step, List<Element> list) {
		if (matches(el, step)) {
			list.add(el);
		}
		for (Element child : el.elements()) {
			findAll(child, step, list);
		}
	}

	private static boolean matches(Element el, String step) {
		String name = stepName(step);
		// * matches any local name. A prefix such as bpm: is removed by stepName, so namespaces
		// are never compared.
		if (!"*".equals(name) && !name.equals(el.getName())) {
			return false;
		}
		for (Map.Entry<String, String> predicate : predicates(step).entrySet()) {
			// Each predicate must equal its attribute exactly, and a missing attribute fails the
			// match.
			if (!predicate.getValue().equals(el.attributeValue(predicate.getKey()))) {
				return false;
			}
		}
		return true;
	}

	private static String stepName(String step) {
		// The name is the text before the first [, trimmed, with everything up to its first colon
		// removed.
		int pos = step.indexOf('[');
		String name = (pos < 0 ? step : step.substring(0, pos)).trim();
		int colon = name.indexOf(':');
		return colon < 0 ? name : name.substring(colon + 1);
	}

	private static Map<String, String> predicates(String step) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		Matcher matcher = PREDICATE.matcher(step);
		while (matcher.find()) {
			map.put(matcher.group(1), matcher.group(2));
		}
		return map;
	}

	/**
	 * 按 / 分步（谓词中的 / 不分）。
	 */
	private static List<String> split(String path) {
		List<String> steps = new ArrayList<String>();
		if (BeanUtils.isEmpty(path)) {
			return steps;
		}
		StringBuilder step = new StringBuilder();
		int depth = 0;
		for (char c : path.toCharArray()) {
			if (c == '[') {
				depth++;
			} else if (c == ']') {
				depth--;
			}
			if (c == '/' && depth == 0) {
				if (step.length() > 0) {
					steps.add(step.toString());
				}
				step.setLength(0);
			} else {
				step.append(c);
			}
		}
		if (step.length() > 0) {
			steps.add(step.toString());
		}
		return steps;
	}
}
