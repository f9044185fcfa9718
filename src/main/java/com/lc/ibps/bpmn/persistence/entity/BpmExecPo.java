/*
 * Records one step of a process execution: the node and task, the executor, the start and end
 * times, a status code from the EXEC_STATUS constants, and flags for multi-instance, gateway join
 * and intervention. A new object starts in status EXEC_STATUS_INIT (0), with every flag at 0 and
 * three empty lists. The path list is filled through addExecSeq, and the source lists through
 * addSrcExec and addSrcProcExec, which skip null. The setters replace whole lists instead of
 * adding to them.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程执行记录 实体对象
 * </pre>
 */
public class BpmExecPo extends AbstractPo<String> {

	private static final long serialVersionUID = 26585845283753215L;

	/** 执行状态：初始 */
	public static final Short EXEC_STATUS_INIT = 0;
	/** 执行状态：完成 */
	public static final Short EXEC_STATUS_COMPLETE = 1;
	/** 执行状态：驳回 */
	public static final Short EXEC_STATUS_REJECT = 2;
	/** 执行状态：驳回到发起人 */
	public static final Short EXEC_STATUS_REJECT_STARTER = 3;
	/** 执行状态：撤回 */
	public static final Short EXEC_STATUS_REVOKE = 4;
	/** 执行状态：被驳回 */
	public static final Short EXEC_STATUS_REJECT_BY = 5;
	/** 执行状态：驳回上一步 */
	public static final Short EXEC_STATUS_REJECT_PREVIOUS = 6;
	/** 执行状态：驳回指定节点 */
	public static final Short EXEC_STATUS_REJECT_NODE = 7;

	/** 流程定义ID */
	protected String procDefId;
	/** 流程实例ID */
	protected String procInstId;
	/** 父流程实例ID */
	protected String parentProcInstId;
	/** 任务ID */
	protected String taskId;
	/** 节点ID */
	protected String nodeId;
	/** 节点名称 */
	protected String nodeName;
	/** 节点类型 */
	protected String nodeType;
	/** 目标节点 */
	protected String targetNode;
	/** 执行人 */
	protected String exerId;
	/** 开始时间 */
	protected Date startTime;
	/** 结束时间 */
	protected Date endTime;
	/** 执行状态 */
	protected Short execStatus = EXEC_STATUS_INIT;
	/** 是否多实例 */
	protected Short isMulitiTask = 0;
	/** 网关是否汇聚 */
	protected Short isGatewayMetjoin = 0;
	/** 是否干预 */
	protected Short interpose = 0;
	/** 任务令牌 */
	protected String taskToken;
	/** 执行路径 */
	protected List<BpmExecSeqPo> execSeqList = new ArrayList<BpmExecSeqPo>();
	/** 来源执行 */
	protected List<BpmExecPo> srcExecList = new ArrayList<BpmExecPo>();
	/** 来源流程执行 */
	protected List<BpmExecPo> srcProcExecList = new ArrayList<BpmExecPo>();

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getParentProcInstId() {
		return parentProcInstId;
	}

	public void setParentProcInstId(String parentProcInstId) {
		this.parentProcInstId = parentProcInstId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getTargetNode() {
		return targetNode;
	}

	public void setTargetNode(String targetNode) {
		this.targetNode = targetNode;
	}

	public String getExerId() {
		return exerId;
	}

	public void setExerId(String exerId) {
		this.exerId = exerId;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * Meant to hold one of the Short status constants from 0 to 7, but the setter accepts any
	 * value or null. Compare with equals rather than ==, since a Short built outside autoboxing is
	 * a different object from the constant.
	 */
	public Short getExecStatus() {
		return execStatus;
	}

	public void setExecStatus(Short execStatus) {
		this.execStatus = execStatus;
	}

	/**
	 * These flags default to 0, not null, so a new record reads 0 until a caller sets a value, and
	 * no range is enforced.
	 */
	public Short getIsMulitiTask() {
		return isMulitiTask;
	}

	public void setIsMulitiTask(Short isMulitiTask) {
		this.isMulitiTask = isMulitiTask;
	}

	public Short getIsGatewayMetjoin() {
		return isGatewayMetjoin;
	}

	public void setIsGatewayMetjoin(Short isGatewayMetjoin) {
		this.isGatewayMetjoin = isGatewayMetjoin;
	}

	public Short getInterpose() {
		return interpose;
	}

	public void setInterpose(Short interpose) {
		this.interpose = interpose;
	}

	public String getTaskToken() {
		return taskToken;
	}

	public void setTaskToken(String taskToken) {
		this.taskToken = taskToken;
	}

	public List<BpmExecSeqPo> getExecSeqList() {
		return execSeqList;
	}

	/**
	 * Replaces the list reference outright, so later addExecSeq calls write into the caller's
	 * list; passing null makes the next addExecSeq throw NullPointerException.
	 */
	public void setExecSeqList(List<BpmExecSeqPo> execSeqList) {
		this.execSeqList = execSeqList;
	}

	public List<BpmExecPo> getSrcExecList() {
		return srcExecList;
	}

	public void setSrcExecList(List<BpmExecPo> srcExecList) {
		this.srcExecList = srcExecList;
	}

	public List<BpmExecPo> getSrcProcExecList() {
		return srcProcExecList;
	}

	public void setSrcProcExecList(List<BpmExecPo> srcProcExecList) {
		this.srcProcExecList = srcProcExecList;
	}

	/**
	 * Appends whatever is passed, null included, in call order.
	 */
	public void addExecSeq(BpmExecSeqPo seq) {
		execSeqList.add(seq);
	}

	/**
	 * Ignores null, so addSrcExec(null) leaves the list unchanged. Duplicates are not checked, so
	 * adding the same execution twice stores it twice.
	 */
	public void addSrcExec(BpmExecPo exec) {
		if (exec != null) {
			srcExecList.add(exec);
		}
	}

	/**
	 * Follows the same null-skipping rule as addSrcExec, but fills srcProcExecList.
	 */
	public void addSrcProcExec(BpmExecPo exec) {
		if (exec != null) {
			srcProcExecList.add(exec);
		}
	}

}
