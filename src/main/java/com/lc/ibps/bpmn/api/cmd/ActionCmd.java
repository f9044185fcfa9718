/*
 * Declares the state one action command carries through a process start or a task completion,
 * shared by the start and task variants. Long-lived process variables are kept apart from
 * per-execution transit variables so the two can be read and cleared separately. The command also
 * carries per-node user lists, gateways already recorded and the request context captured for
 * asynchronous work.
 */
package com.lc.ibps.bpmn.api.cmd;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

import java.util.List;
import java.util.Map;

import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 
 * <pre> 
 * 描述：流程动作命令（启动流程、办理任务共用）：流程变量、业务数据、节点人员和只在本次执行中传递的变量（transitVars）。
 * </pre>
 */
public interface ActionCmd {

	/** 流程实例ID（本模块的实例ID，不是引擎的） */
	String getInstId();


	/** 业务主键 */
	String getBusinessKey();


	/** 业务数据（JSON） */
	String getBusData();


	/** 业务数据保存模式：table、pk、pair */
	String getDataMode();


	/** 业务对象数据，键为业务对象key */
	Map<String, DataObjectModel> getBoInstDataMap();


	/** 跳转目标节点 */
	String getDestination();


	/** 跳转类型 */
	String getJumpType();


	/**
	 * ID of the user performing the action.
	 */
	String getCurUser();


	String getCurUserName();


	/**
	 * Whether the acting user is a super user.
	 */
	boolean isSuperUser();


	/**
	 * Tenant the action belongs to.
	 */
	String getTenantId();


	/** 版本 */
	int getVersion();


	/** 表单选项（JSON） */
	String getFormOptions();

	void setFormOptions(String formOptions);


	/** 前端指定的节点人员（JSON） */
	String getNodeUsers();


	/** 直接处理标识 */
	String getDirectHandlerSign();


	/** 驳回后的处理模式：direct、normal */
	String getBackHandMode();


	/** 流程变量（启动时传给引擎） */
	Map<String, Object> getVariables();


	/**
	 * Adds one process variable to the command.
	 */
	void addVariable(String name, Object value);

	Object getVariable(String name);

	void cleanVariables();

	/** 本次执行中传递的变量 */
	Map<String, Object> getTransitVars();

	/**
	 * One transit variable by name.
	 */
	Object getTransitVars(String name);

	void addTransitVars(String name, Object value);

	void putTransitVars(Map<String, Object> vars);

	void cleanTransitVars();

	/**
	 * 取传递变量，没有时取流程变量。
	 */
	Object getVar(String name);

	/** 节点ID -> 节点人员 */
	Map<String, List<BpmIdentity>> getBpmIdentities();


	/**
	 * Sets the user list given for one node.
	 */
	void addBpmIdentity(String nodeId, List<BpmIdentity> identities);

	void clearBpmIdentities();

	/** 本次执行中已保存过执行记录的网关节点 */
	List<IBpmNodeDefine> getGateways();

	void addGateway(IBpmNodeDefine gateway);

	/** 创建命令时的请求属性（异步执行时恢复） */
	ServletRequestAttributes getServletRequestAttributes();

	/** 创建命令时的日志MDC（异步执行时恢复） */
	Map<String, String> getMDC();
}
