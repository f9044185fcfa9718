/*
 * Reads process definitions for the engine layer. It loads the stored definition, parses its
 * engine XML into a BpmProcDefine through BpmProcDefineHandler, and keeps the result in a
 * concurrent map keyed by definition ID. Every lookup goes through getBpmProcDefine, so the first
 * call for an ID parses and later calls reuse the cached object until cleanCache removes it.
 * Callers that change a definition's XML must call cleanCache, or they keep seeing the old parse.
 * Node searches flatten subprocess children into one list.
 */
package com.lc.ibps.bpmn.core.engine.def;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SubProcNodeDefine;
import com.lc.ibps.bpmn.core.engine.def.handler.BpmProcDefineHandler;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.core.xml.element.Definitions;
import com.lc.ibps.bpmn.model.define.BpmProcDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：流程定义读取：解析流程定义的引擎XML为流程定义及其节点，按流程定义ID缓存到 cleanCache
 * </pre>
 */
@Service
public class DefaultBpmDefineReader implements IBpmDefineReader {

	@Resource
	@Lazy
	private BpmDefineRepository bpmDefineRepository;

	/**
	 * Only successful parses are stored. An ID with no row or with blank XML is never cached, so
	 * it is looked up again on every call.
	 */
	private final Map<String, BpmProcDefine> cache = new ConcurrentHashMap<String, BpmProcDefine>();

	@SuppressWarnings("unchecked")
	@Override
	public <T extends IBpmProcExtendDefine> IBpmProcDefine<T> getBpmProcDefine(String defId) {
		// The guard is needed because ConcurrentHashMap rejects null keys; empty IDs are turned
		// away as well.
		if (StringUtil.isEmpty(defId)) {
			return null;
		}
		// This is get then put, not an atomic compute. Concurrent first calls for one ID may each
		// parse, and the map keeps the last one stored.
		BpmProcDefine procDefine = cache.get(defId);
		if (procDefine == null) {
			procDefine = parse(defId);
			if (procDefine == null) {
				return null;
			}
			cache.put(defId, procDefine);
		}
		// The unchecked cast lets callers choose T; the stored object is always a BpmProcDefine.
		return (IBpmProcDefine<T>) procDefine;
	}

	private BpmProcDefine parse(String defId) {
		BpmDefinePo po = bpmDefineRepository.get(defId);
		// A missing row or blank engine XML yields null instead of a parse error.
		if (po == null || StringUtil.isBlank(po.getBpmnXml())) {
			return null;
		}
		Definitions definitions = BpmnXmlUtil.getDefinitions(po.getBpmnXml());
		BpmProcDefine procDefine = new BpmProcDefine();
		// ID, key and name come from the stored row, not from the XML.
		procDefine.setProcDefineId(defId);
		procDefine.setProcDefineKey(po.getDefKey());
		procDefine.setProcDefineName(po.getName());
		BpmProcDefineHandler.INSTANCE.handleBpmProcDefine(procDefine, definitions, BpmnXmlUtil.getProcess(definitions));
		return procDefine;
	}

	@Override
	public IBpmNodeDefine getNode(String defId, String nodeId) {
		// Main and subprocess nodes are searched alike, and the first match in depth-first order
		// is returned. An unknown definition gives an empty list and so null.
		for (IBpmNodeDefine node : findNodeWithSubProcess(defId)) {
			if (node.getNodeId().equals(nodeId)) {
				return node;
			}
		}
		return null;
	}

	@Override
	public IBpmNodeDefine getStartEvent(String defId) {
		IBpmProcDefine<IBpmProcExtendDefine> procDefine = getBpmProcDefine(defId);
		return procDefine == null ? null : procDefine.getStartEvent();
	}

	@Override
	public boolean isStartNode(String defId, String nodeId) {
		IBpmProcDefine<IBpmProcExtendDefine> procDefine = getBpmProcDefine(defId);
		// A missing definition or no start nodes gives false, not an error.
		if (procDefine == null || BeanUtils.isEmpty(procDefine.getStartNodes())) {
			return false;
		}
		for (IBpmNodeDefine node : procDefine.getStartNodes()) {
			if (node.getNodeId().equals(nodeId)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<IBpmNodeDefine> findMainNode(String defId, boolean includeSubProcess) {
		IBpmProcDefine<IBpmProcExtendDefine> procDefine = getBpmProcDefine(defId);
		if (procDefine == null) {
			return Collections.emptyList();
		}
		List<IBpmNodeDefine> list = new ArrayList<IBpmNodeDefine>();
		for (IBpmNodeDefine node : procDefine.getBpmNodeDefineList()) {
			// With includeSubProcess false, subprocess nodes themselves are dropped. Their
			// children never appear either way, since only the top-level list is scanned.
			if (includeSubProcess || !NodeType.SUBPROCESS.equals(node.getType())) {
				list.add(node);
			}
		}
		return list;
	}

	@Override
	public List<IBpmNodeDefine> findSubProcessNode(String defId, String subProcessNodeId) {
		IBpmNodeDefine node = getNode(defId, subProcessNodeId);
		// A node ID that does not exist, is not a subprocess, or has no child definition all give
		// an empty list.
		if (!(node instanceof SubProcNodeDefine) || ((SubProcNodeDefine) node).getBpmChildProcDefine() == null) {
			return Collections.emptyList();
		}
		return ((SubProcNodeDefine) node).getBpmChildProcDefine().getBpmNodeDefineList();
	}

	@Override
	public List<IBpmNodeDefine> findNodeWithSubProcess(String defId) {
		IBpmProcDefine<IBpmProcExtendDefine> procDefine = getBpmProcDefine(defId);
		List<IBpmNodeDefine> list = new ArrayList<IBpmNodeDefine>();
		if (procDefine != null) {
			addNodes(procDefine.getBpmNodeDefineList(), list);
		}
		return list;
	}

	/**
	 * Each node is added before its children, nested to any depth. Example: [start, sub, end] with
	 * sub holding [a, b] gives [start, sub, a, b, end].
	 */
	private void addNodes(List<IBpmNodeDefine> nodes, List<IBpmNodeDefine> list) {
		for (IBpmNodeDefine node : nodes) {
			list.add(node);
			if (node instanceof SubProcNodeDefine && ((SubProcNodeDefine) node).getBpmChildProcDefine() != null) {
				addNodes(((SubProcNodeDefine) node).getBpmChildProcDefine().getBpmNodeDefineList(), list);
			}
		}
	}

	@Override
	public void cleanCache(String defId) {
		// A null ID is ignored because ConcurrentHashMap.remove(null) throws.
		if (defId != null) {
			cache.remove(defId);
		}
	}
}
