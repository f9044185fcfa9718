/*
 * Holds the process instance, the start command and the aspect type in final fields set once by
 * the constructor; there are no setters, though the referenced objects themselves can still
 * change.
 */
package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.AopType;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;

/**
 * 
 * <pre> 
 * 描述：流程启动前后切面事件的数据：流程实例、启动命令和切面类型。
 * </pre>
 */
public class BpmStartModel {
	private final IBpmProcInst procInst;
	private final ActionCmd cmd;
	private final AopType aopType;

	public BpmStartModel(IBpmProcInst procInst, ActionCmd cmd, AopType aopType) {
		this.procInst = procInst;
		this.cmd = cmd;
		this.aopType = aopType;
	}

	public IBpmProcInst getProcInst() {
		return procInst;
	}

	public ActionCmd getCmd() {
		return cmd;
	}

	public AopType getAopType() {
		return aopType;
	}
}
