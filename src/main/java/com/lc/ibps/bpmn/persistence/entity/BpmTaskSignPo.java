/*
 * Holds one countersign vote record as a plain data carrier: the task's place in a countersign
 * batch, who may vote, who actually voted and when, the vote and sign outcomes, and a privilege
 * marker. The class has no logic of its own, and every accessor reads or writes its field
 * directly. The id comes from the generic base type, which uses a String key.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.Date;

/**
 * 
 * <pre> 
 * 描述：会签数据 实体对象
 * </pre>
 */
public class BpmTaskSignPo extends AbstractPo<String> {

	private static final long serialVersionUID = 5273410368811625041L;

	/** 流程实例ID */
	protected String instId;
	/** 节点ID */
	protected String nodeId;
	/** 任务ID */
	protected String taskId;
	/** 会签批次 */
	protected String batch;
	/** 会签序号 */
	protected int index;
	/** 会签人ID */
	protected String qualifiedId;
	/** 投票结果 */
	protected String voteResult;
	/** 投票人ID */
	protected String voteId;
	/** 投票时间 */
	protected Date voteTime;
	/** 会签结果 */
	protected String signResult;
	/** 特权 */
	protected String privilege;

	public String getInstId() {
		return instId;
	}

	public void setInstId(String instId) {
		this.instId = instId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	/**
	 * index is a primitive int, so an entity whose index was never set reads 0. The other fields
	 * read null when unset.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getQualifiedId() {
		return qualifiedId;
	}

	public void setQualifiedId(String qualifiedId) {
		this.qualifiedId = qualifiedId;
	}

	public String getVoteResult() {
		return voteResult;
	}

	public void setVoteResult(String voteResult) {
		this.voteResult = voteResult;
	}

	public String getVoteId() {
		return voteId;
	}

	public void setVoteId(String voteId) {
		this.voteId = voteId;
	}

	/**
	 * Returns the stored Date object itself, so a caller that mutates it also changes this entity.
	 */
	public Date getVoteTime() {
		return voteTime;
	}

	public void setVoteTime(Date voteTime) {
		this.voteTime = voteTime;
	}

	public String getSignResult() {
		return signResult;
	}

	public void setSignResult(String signResult) {
		this.signResult = signResult;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

}
