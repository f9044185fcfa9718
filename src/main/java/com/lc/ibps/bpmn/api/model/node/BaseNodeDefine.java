/*
 * Holds everything parsed for one process node: identity and type, links to neighbouring nodes,
 * owning definitions, branch conditions, per-parent property sets and form init items, buttons,
 * event scripts, forms and plugin contexts. The collections start empty. Lookups by parent
 * definition key scan in insertion order and return the first match; properties fall back to the
 * node's own entry, form init items do not. The neighbour and owner getters are @JsonIgnore, so
 * serializing a node does not walk into other nodes or the definition.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.model.define.FormInitItem;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.context.ITaskAopPluginContext;

/**
 * 
 * <pre> 
 * 描述：节点定义的基类，开始、结束节点直接使用，其它节点类型在此基础上扩展
 * </pre>
 */
public class BaseNodeDefine implements IBpmNodeDefine {

	private static final long serialVersionUID = 3170384755235862497L;

	private String nodeId;
	private String name;
	private NodeType type;
	private int order;
	/**
	 * The neighbour lists keep insertion order and hold no duplicates; see addIncomeNode.
	 */
	private List<IBpmNodeDefine> incomeNodeList = new ArrayList<IBpmNodeDefine>();
	private List<IBpmNodeDefine> outgoingNodeList = new ArrayList<IBpmNodeDefine>();
	private IBpmNodeDefine parentBpmNodeDefine;
	private IBpmProcDefine<IBpmProcExtendDefine> bpmProcDefine;
	/**
	 * Both maps are keyed by target node ID, and LinkedHashMap makes iteration follow the order in
	 * which conditions were added.
	 */
	private Map<String, String> conditionMap = new LinkedHashMap<String, String>();
	private Map<String, String> conditionDisplayMap = new LinkedHashMap<String, String>();
	/**
	 * An entry with a blank parent key is the node's own; every other entry belongs to one calling
	 * parent definition.
	 */
	private List<NodeAttributes> nodePropertiesList = new ArrayList<NodeAttributes>();
	private List<Button> buttonList = new ArrayList<Button>();
	private Map<ScriptType, String> scriptMap = new LinkedHashMap<ScriptType, String>();
	private IForm form;
	private List<IForm> subProcFormList = new ArrayList<IForm>();
	private List<FormInitItem> formInitItemList = new ArrayList<FormInitItem>();
	/**
	 * Searched by runtime type in getPluginContext, where the first match wins.
	 */
	private List<IBpmPluginContext> bpmPluginContextList = new ArrayList<IBpmPluginContext>();
	private List<ITaskAopPluginContext> taskAopPluginContextList = new ArrayList<ITaskAopPluginContext>();
	private String bpmGatewayExecId;

	@Override
	public String getNodeId() {
		return nodeId;
	}

	@Override
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public NodeType getType() {
		return type;
	}

	@Override
	public void setType(NodeType type) {
		this.type = type;
	}

	@Override
	public int getOrder() {
		return order;
	}

	@Override
	public void setOrder(int order) {
		this.order = order;
	}

	@JsonIgnore
	@Override
	public List<IBpmNodeDefine> getIncomeNodeList() {
		return incomeNodeList;
	}

	@JsonIgnore
	@Override
	public List<IBpmNodeDefine> getOutgoingNodeList() {
		return outgoingNodeList;
	}

	@Override
	public void addIncomeNode(IBpmNodeDefine node) {
		// contains uses equals, which this class does not override, so duplicates are detected by
		// identity unless a subclass defines equals. A null node is skipped.
		if (node != null && !incomeNodeList.contains(node)) {
			incomeNodeList.add(node);
		}
	}

	@Override
	public void addOutgoingNode(IBpmNodeDefine node) {
		if (node != null && !outgoingNodeList.contains(node)) {
			outgoingNodeList.add(node);
		}
	}

	@JsonIgnore
	@Override
	public IBpmNodeDefine getParentBpmNodeDefine() {
		return parentBpmNodeDefine;
	}

	public void setParentBpmNodeDefine(IBpmNodeDefine parentBpmNodeDefine) {
		this.parentBpmNodeDefine = parentBpmNodeDefine;
	}

	@JsonIgnore
	@Override
	public IBpmProcDefine<IBpmProcExtendDefine> getBpmProcDefine() {
		return bpmProcDefine;
	}

	@SuppressWarnings("unchecked")
	public void setBpmProcDefine(IBpmProcDefine<? extends IBpmProcExtendDefine> bpmProcDefine) {
		// The cast changes only the generic view, so any extend-define subtype is stored and later
		// read as IBpmProcExtendDefine.
		this.bpmProcDefine = (IBpmProcDefine<IBpmProcExtendDefine>) bpmProcDefine;
	}

	@JsonIgnore
	@Override
	public IBpmProcDefine<IBpmProcExtendDefine> getRootProcDefine() {
		IBpmProcDefine<IBpmProcExtendDefine> root = bpmProcDefine;
		// Climbs parent definitions until one has no parent. For example, with C inside B inside
		// A, a node of C returns A. A definition with no parent is its own root, and a null
		// bpmProcDefine gives null.
		while (root != null && root.getParentBpmProcDefine() != null) {
			root = root.getParentBpmProcDefine();
		}
		return root;
	}

	@Override
	public void addCondition(String targetNodeId, String condition) {
		// A repeated target ID overwrites the earlier condition but keeps its first position in
		// the LinkedHashMap; the display map is left untouched.
		conditionMap.put(targetNodeId, condition);
	}

	@Override
	public void addCondition(String targetNodeId, String condition, String display) {
		conditionMap.put(targetNodeId, condition);
		conditionDisplayMap.put(targetNodeId, display);
	}

	@Override
	public Map<String, String> getConditionMap() {
		return conditionMap;
	}

	@Override
	public Map<String, String> getConditionDisplayMap() {
		return conditionDisplayMap;
	}

	@Override
	public void addNodeProperties(NodeAttributes properties) {
		if (properties != null) {
			nodePropertiesList.add(properties);
		}
	}

	@Override
	public List<NodeAttributes> getNodePropertiesList() {
		return nodePropertiesList;
	}

	@Override
	public NodeAttributes getLocalProperties() {
		for (NodeAttributes properties : nodePropertiesList) {
			// Returns the first entry whose parent key is null, empty or whitespace, and null when
			// every entry belongs to a parent.
			if (isBlank(properties.getParentDefKey())) {
				return properties;
			}
		}
		return null;
	}

	@Override
	public NodeAttributes getPropByParentProcDefineKey(String parentDefKey) {
		for (NodeAttributes properties : nodePropertiesList) {
			// A blank parentDefKey never matches here, so it falls through to the local
			// properties; for example, get("") gives the same result as getLocalProperties().
			if (!isBlank(parentDefKey) && parentDefKey.equals(properties.getParentDefKey())) {
				return properties;
			}
		}
		return getLocalProperties();
	}

	@Override
	public List<Button> getButtonList() {
		return buttonList;
	}

	public void setButtons(List<Button> buttons) {
		// Null becomes a new empty list, so getButtonList never returns null; a non-null list is
		// stored as given, not copied.
		this.buttonList = buttons == null ? new ArrayList<Button>() : buttons;
	}

	@Override
	public Map<ScriptType, String> getScriptMap() {
		return scriptMap;
	}

	public void addScript(ScriptType scriptType, String script) {
		// Replaces any script already stored for the same type.
		scriptMap.put(scriptType, script);
	}

	@Override
	public IForm getForm() {
		return form;
	}

	public void setForm(IForm form) {
		this.form = form;
	}

	public List<IForm> getSubProcFormList() {
		return subProcFormList;
	}

	public void setSubProcFormList(List<IForm> subProcFormList) {
		this.subProcFormList = subProcFormList;
	}

	public void addFormInitItem(FormInitItem formInitItem) {
		// Items are appended in order, and lookups return the first match, so an earlier item
		// shadows a later one with the same parent key.
		formInitItemList.add(formInitItem);
	}

	@Override
	public FormInitItem getFormInitItem() {
		for (FormInitItem item : formInitItemList) {
			if (isBlank(item.getParentDefKey())) {
				return item;
			}
		}
		return null;
	}

	@Override
	public FormInitItem getFormInitItemByParentKey(String parentDefKey) {
		for (FormInitItem item : formInitItemList) {
			// Exact match only: unlike getPropByParentProcDefineKey there is no fallback to the
			// node's own item, so a missing or blank key returns null.
			if (!isBlank(parentDefKey) && parentDefKey.equals(item.getParentDefKey())) {
				return item;
			}
		}
		return null;
	}

	@Override
	public List<IBpmPluginContext> getBpmPluginContextList() {
		return bpmPluginContextList;
	}

	public void setBpmPluginContextList(List<IBpmPluginContext> bpmPluginContextList) {
		this.bpmPluginContextList = bpmPluginContextList == null ? new ArrayList<IBpmPluginContext>() : bpmPluginContextList;
	}

	@Override
	public <T extends IBpmPluginContext> T getPluginContext(Class<T> cls) {
		for (IBpmPluginContext context : bpmPluginContextList) {
			// isInstance also matches subclasses and implementations of cls, so asking for a
			// supertype returns the first context that extends it.
			if (cls.isInstance(context)) {
				return cls.cast(context);
			}
		}
		return null;
	}

	public List<ITaskAopPluginContext> getTaskAopPluginContextList() {
		return taskAopPluginContextList;
	}

	public void setTaskAopPluginContextList(List<ITaskAopPluginContext> taskAopPluginContextList) {
		this.taskAopPluginContextList = taskAopPluginContextList == null ? new ArrayList<ITaskAopPluginContext>() : taskAopPluginContextList;
	}

	@Override
	public String getBpmGatewayExecId() {
		return bpmGatewayExecId;
	}

	@Override
	public void setBpmGatewayExecId(String bpmGatewayExecId) {
		this.bpmGatewayExecId = bpmGatewayExecId;
	}

	private static boolean isBlank(String str) {
		// trim strips every character up to the space character, so a key made only of spaces or
		// tabs counts as blank.
		return str == null || str.trim().isEmpty();
	}

	@Override
	public String toString() {
		// A node of type T with ID n1 and name A prints as T:n1(A); null parts print as "null".
		return type + ":" + nodeId + "(" + name + ")";
	}
}
