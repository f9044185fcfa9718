/*
 * Declares starting process instances from a ProcInstCmd, suspending and recovering them, and
 * reading them by engine instance ID. The suspend and recover overloads add a flag and a cause to
 * the two instance IDs.
 */
package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;

/**
 * 
 * <pre> 
 * 描述：流程实例服务：启动、挂起、恢复和读取流程实例
 * </pre>
 */
public interface BpmProcInstService {

	IBpmProcInst startProcInst(ProcInstCmd procInstCmd);

	/**
	 * Both the system instance ID and the engine instance ID are passed. The four-argument
	 * overloads below add the already flag and a cause text.
	 */
	boolean suspendProcInst(String procInstId, String processInstId);

	boolean recoverProcInst(String procInstId, String processInstId);

	boolean suspendProcInst(String procInstId, String processInstId, boolean already, String cause);

	boolean recoverProcInst(String procInstId, String processInstId, boolean already, String cause);

	/** 引擎流程实例是否挂起 */
	boolean isSuspendByInst(String processInstId);

	IBpmProcInst getProcInst(String processInstId);

	/** 引擎流程实例ID对应的流程实例 */
	IBpmProcInst getProcInstByBpmnInst(String bpmnInstId);
}
