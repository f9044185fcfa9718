/*
 * Holds one process definition: its id, key and name, a flat list of node definitions, an
 * extension object, an optional parent definition and a list of instance plugin contexts, all
 * filled in through setters. The query methods scan the node list and pick nodes by type. The
 * gateway and call-activity queries can also descend into subprocess nodes by asking the child
 * definition the same question, appending nested matches in the order they are met. The node list
 * must be set before any query runs.
 */
package com.lc.ibps.bpmn.model.define;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SubProcNodeDefine;
import com.lc.ibps.bpmn.api.plugin.context.IProcInstAopPluginContext;

import java.util.ArrayList;
import java.util.List;

public class BpmProcDefine implements IBpmProcDefine<BpmProcExtendDefine> {
    
	private static final long serialVersionUID = -6585933829713544596L;
	private String procDefineId = "";
	private String procDefineKey = "";
	private String procDefineName = "";
	/**
	 * Has no default, so it stays null until setBpmNodeDefineList is called, and each scan below
	 * iterates it directly.
	 */
	private List<IBpmNodeDefine> bpmNodeDefineList;
	private BpmProcExtendDefine bpmProcExtendDefine;
	private IBpmProcDefine<BpmProcExtendDefine> parentBpmProcDefine = null;
	/**
	 * Starts as an empty list, unlike the node list, so callers can add contexts without calling
	 * the setter first.
	 */
	private List<IProcInstAopPluginContext> processInstAopPluginContexts = new ArrayList<IProcInstAopPluginContext>();

	@Override
	public String getProcDefineId() {
		return procDefineId;
	}

	@Override
	public String getProcDefineKey() {
		return procDefineKey;
	}

	@Override
	public String getProcDefineName() {
		return procDefineName;
	}

	@Override
	public List<IBpmNodeDefine> getBpmNodeDefineList() {
		return bpmNodeDefineList;
	}

	@Override
	public BpmProcExtendDefine getBpmProcExtendDefine() {
		return bpmProcExtendDefine;
	}

	@Override
	public IBpmProcDefine<BpmProcExtendDefine> getParentBpmProcDefine() {
		return parentBpmProcDefine;
	}

	@Override
	public IBpmNodeDefine getStartEvent() {
		for (IBpmNodeDefine node : bpmNodeDefineList) {
			if (node.getType().equals(NodeType.START)) {
				return node;
			}
		}
		return null;
	}

	@Override
	public List<IBpmNodeDefine> getStartNodes() {
		IBpmNodeDefine startNode = getStartEvent();
		if (startNode == null) {
			return null;
		}
		return startNode.getOutgoingNodeList();
	}

	/**
	 * Collects every END node at this level only, without descending into subprocesses, and
	 * returns an empty list when there are none.
	 */
	public List<IBpmNodeDefine> getEndEvents() {
		List<IBpmNodeDefine> rtnList = new ArrayList<IBpmNodeDefine>();
		for (IBpmNodeDefine node : bpmNodeDefineList) {
			if (node.getType().equals(NodeType.END)) {
				rtnList.add(node);
			}
		}
		return rtnList;
	}
	
	@Override
	public List<IBpmNodeDefine> getParallelGateways(boolean includeSubproccess) {
		List<IBpmNodeDefine> rtnList = new ArrayList<IBpmNodeDefine>();
		for (IBpmNodeDefine node : bpmNodeDefineList) {
			if (node.getType().equals(NodeType.PARALLELGATEWAY)) {
				rtnList.add(node);
			} else if (node.getType().equals(NodeType.SUBPROCESS) && includeSubproccess) {
				// The cast assumes that every SUBPROCESS-typed node is a SubProcNodeDefine.
				SubProcNodeDefine subProcNodeDefine = (SubProcNodeDefine) node;
				List<IBpmNodeDefine> tempNodes = subProcNodeDefine.getBpmChildProcDefine().getParallelGateways(includeSubproccess);
				rtnList.addAll(tempNodes);
			}
		}
		return rtnList;
	}

	@Override
	public List<IBpmNodeDefine> getInclusiveGateways(boolean includeSubproccess) {
		List<IBpmNodeDefine> rtnList = new ArrayList<IBpmNodeDefine>();
		for (IBpmNodeDefine node : bpmNodeDefineList) {
			if (node.getType().equals(NodeType.INCLUSIVEGATEWAY)) {
				rtnList.add(node);
			} else if (node.getType().equals(NodeType.SUBPROCESS) && includeSubproccess) {
				SubProcNodeDefine subProcNodeDefine = (SubProcNodeDefine) node;
				List<IBpmNodeDefine> tempNodes = subProcNodeDefine.getBpmChildProcDefine().getInclusiveGateways(includeSubproccess);
				rtnList.addAll(tempNodes);
			}
		}
		return rtnList;
	}

	@Override
	public List<IBpmNodeDefine> getCallActivitys(boolean includeSubproccess) {
		List<IBpmNodeDefine> rtnList = new ArrayList<IBpmNodeDefine>();
		for (IBpmNodeDefine node : bpmNodeDefineList) {
			if (node.getType().equals(NodeType.CALLACTIVITY)) {
				rtnList.add(node);
			} else if (node.getType().equals(NodeType.SUBPROCESS) && includeSubproccess) {
				SubProcNodeDefine subProcNodeDefine = (SubProcNodeDefine) node;
				List<IBpmNodeDefine> tempNodes = subProcNodeDefine.getBpmChildProcDefine().getCallActivitys(includeSubproccess);
				rtnList.addAll(tempNodes);
			}
		}
		return rtnList;
	}

	@Override
	public List<IBpmNodeDefine> getCallActivitysInSubProccess() {
		List<IBpmNodeDefine> rtnList = new ArrayList<IBpmNodeDefine>();
		for (IBpmNodeDefine node : bpmNodeDefineList) {
			if (node.getType().equals(NodeType.SUBPROCESS)) {
				SubProcNodeDefine subProcNodeDefine = (SubProcNodeDefine) node;
				IBpmProcDefine<?> bpmChildProcDefine = subProcNodeDefine.getBpmChildProcDefine();
				List<IBpmNodeDefine> childNodeDefineList = bpmChildProcDefine.getBpmNodeDefineList();
				for (IBpmNodeDefine childNode : childNodeDefineList) {
					if (childNode.getType().equals(NodeType.CALLACTIVITY)) {
						rtnList.add(childNode);
					} else if (childNode.getType().equals(NodeType.SUBPROCESS)) {
						SubProcNodeDefine nestedSubProcNodeDefine = (SubProcNodeDefine)childNode;
						IBpmProcDefine<?> nestedChildProcDefine = nestedSubProcNodeDefine.getBpmChildProcDefine();
						// Below the first subprocess level, every call activity is collected
						// through the recursive query.
						List<IBpmNodeDefine> tempNodes = nestedChildProcDefine.getCallActivitys(true);
						rtnList.addAll(tempNodes);
					}
				}
			}
		}
		return rtnList;
	}

	public List<IProcInstAopPluginContext> getProcessInstAopPluginContexts() {
		return processInstAopPluginContexts;
	}

	public void setProcessInstAopPluginContexts(List<IProcInstAopPluginContext> processInstAopPluginContexts) {
		// Stores the given list itself, so later changes the caller makes to that list show here.
		this.processInstAopPluginContexts = processInstAopPluginContexts;
	}

	public void setProcDefineId(String procDefineId) {
		this.procDefineId = procDefineId;
	}

	public void setProcDefineKey(String procDefineKey) {
		this.procDefineKey = procDefineKey;
	}

	public void setProcDefineName(String procDefineName) {
		this.procDefineName = procDefineName;
	}

	public void setBpmNodeDefineList(List<IBpmNodeDefine> bpmNodeDefineList) {
		this.bpmNodeDefineList = bpmNodeDefineList;
	}

	public void setBpmProcExtendDefine(BpmProcExtendDefine bpmProcExtendDefine) {
		this.bpmProcExtendDefine = bpmProcExtendDefine;
	}

	public void setParentBpmProcDefine(IBpmProcDefine<BpmProcExtendDefine> parentBpmProcDefine) {
		this.parentBpmProcDefine = parentBpmProcDefine;
	}
	
}
