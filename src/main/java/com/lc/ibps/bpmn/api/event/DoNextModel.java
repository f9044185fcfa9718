/*
 * Final fields set once by the constructor hold the task finish command, the aspect type and the
 * engine task; a listener should check getTask() for null before using it.
 */
package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.AopType;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

/**
 * 
 * <pre> 
 * 描述：任务办理前后切面事件的数据：任务命令、切面类型和引擎任务。
 * </pre>
 */
public class DoNextModel {
	private final TaskFinishCmd cmd;
	private final AopType aopType;
	private final BpmDelegateTask task;

	public DoNextModel(TaskFinishCmd cmd, AopType aopType, BpmDelegateTask task) {
		this.cmd = cmd;
		this.aopType = aopType;
		this.task = task;
	}

	public TaskFinishCmd getCmd() {
		return cmd;
	}

	public AopType getAopType() {
		return aopType;
	}

	/** 引擎任务，任务已不在引擎中时为 null */
	public BpmDelegateTask getTask() {
		return task;
	}
}
