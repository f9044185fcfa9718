package com.lc.ibps.bpmn.api.nat.inst;

import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：引擎的流程实例服务：启动、挂起、激活、结束实例和读取流程变量
 * </pre>
 */
public interface NatProInstService {

	/**
	 * 启动流程实例
	 *
	 * @param bpmnDefId 引擎流程定义ID
	 * @param businessKey 业务主键
	 * @param variables 流程变量
	 * @param curUser 发起人
	 * @return 引擎流程实例ID
	 */
	String startProcInst(String bpmnDefId, String businessKey, Map<String, Object> variables, String curUser);

	/**
	 * 启动流程实例，从开始节点直接跳到指定节点
	 *
	 * @param destinations 目标节点ID
	 * @return 引擎流程实例ID
	 */
	String startProcInst(String bpmnDefId, String businessKey, Map<String, Object> variables, String curUser, String[] destinations);

	void suspendProcInstById(String bpmnInstId);

	void activateProcInstById(String bpmnInstId);

	/** 结束（删除）引擎中的流程实例 */
	void endProcInst(String bpmnInstId);

	/** 执行对象（或流程实例）上的变量 */
	Object getVariable(String executionId, String name);

	/** 运行中的流程实例的变量 */
	Map<String, Object> getVariables(String bpmnInstId);

	/** 流程实例的历史变量 */
	Map<String, Object> getHisVariables(String bpmnInstId);
}
