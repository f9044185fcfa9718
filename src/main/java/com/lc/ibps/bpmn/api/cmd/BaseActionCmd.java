/*
 * Holds an action command's state as plain fields. The constructor captures the calling thread's
 * servlet request attributes and a copy of the logging MDC, so a command passed to another thread
 * still carries that context. The request attributes are transient and lost on serialization,
 * while the MDC map survives. Collection fields start empty, and their setters turn null into a
 * fresh empty collection, so add methods need no null checks.
 */
package com.lc.ibps.bpmn.api.cmd;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.MDC;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 
 * <pre> 
 * 描述：动作命令的公共状态：启动命令和任务命令都由此扩展。
 * 创建时记下当前线程的请求属性和日志MDC，供异步执行时恢复。
 * </pre>
 */
public abstract class BaseActionCmd implements ActionCmd, Serializable {
	private static final long serialVersionUID = 1L;

	private String instId;
	private String businessKey;
	private String busData;
	private String dataMode;
	private String destination;
	private String jumpType;
	private String curUser;
	private String curUserName;
	private String tenantId;
	private String formOptions;
	private String nodeUsers;
	private String directHandlerSign;
	private String backHandMode;
	private boolean superUser;
	private int version;
	/**
	 * setVariables stores a copy, so later changes to the caller's map are not seen here.
	 */
	private Map<String, Object> variables = new HashMap<String, Object>();
	/**
	 * Cleared by cleanTransitVars without touching the process variables.
	 */
	private Map<String, Object> transitVars = new HashMap<String, Object>();
	/**
	 * setBpmIdentities stores the given map itself, not a copy, unlike setVariables.
	 */
	private Map<String, List<BpmIdentity>> bpmIdentities = new HashMap<String, List<BpmIdentity>>();
	private Map<String, DataObjectModel> boInstDataMap = new HashMap<String, DataObjectModel>();
	private List<IBpmNodeDefine> gateways = new ArrayList<IBpmNodeDefine>();
	/**
	 * Null after deserialization, and also null when the command was built outside a servlet
	 * request.
	 */
	private transient ServletRequestAttributes servletRequestAttributes;
	/**
	 * Never null: the constructor uses an empty map when the MDC has no context.
	 */
	private Map<String, String> mdc;

	public BaseActionCmd() {
		// Only servlet attributes are kept. Any other attribute kind leaves the field null.
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		if (attributes instanceof ServletRequestAttributes) {
			this.servletRequestAttributes = (ServletRequestAttributes) attributes;
		}
		// A copy is taken, so later MDC changes on this thread do not alter the command's
		// snapshot.
		Map<String, String> context = MDC.getCopyOfContextMap();
		this.mdc = context == null ? new HashMap<String, String>() : context;
	}

	@Override
	public String getInstId() {
		return instId;
	}

	public void setInstId(String instId) {
		this.instId = instId;
	}

	@Override
	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	@Override
	public String getBusData() {
		return busData;
	}

	public void setBusData(String busData) {
		this.busData = busData;
	}

	@Override
	public String getDataMode() {
		return dataMode;
	}

	public void setDataMode(String dataMode) {
		this.dataMode = dataMode;
	}

	@Override
	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	@Override
	public String getJumpType() {
		return jumpType;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	@Override
	public String getCurUser() {
		return curUser;
	}

	public void setCurUser(String curUser) {
		this.curUser = curUser;
	}

	@Override
	public String getCurUserName() {
		return curUserName;
	}

	public void setCurUserName(String curUserName) {
		this.curUserName = curUserName;
	}

	@Override
	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	@Override
	public String getFormOptions() {
		return formOptions;
	}

	@Override
	public void setFormOptions(String formOptions) {
		this.formOptions = formOptions;
	}

	@Override
	public String getNodeUsers() {
		return nodeUsers;
	}

	public void setNodeUsers(String nodeUsers) {
		this.nodeUsers = nodeUsers;
	}

	@Override
	public String getDirectHandlerSign() {
		return directHandlerSign;
	}

	public void setDirectHandlerSign(String directHandlerSign) {
		this.directHandlerSign = directHandlerSign;
	}

	@Override
	public String getBackHandMode() {
		return backHandMode;
	}

	public void setBackHandMode(String backHandMode) {
		this.backHandMode = backHandMode;
	}

	@Override
	public boolean isSuperUser() {
		return superUser;
	}

	public void setSuperUser(boolean superUser) {
		this.superUser = superUser;
	}

	@Override
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public Map<String, DataObjectModel> getBoInstDataMap() {
		return boInstDataMap;
	}

	public void setBoInstDataMap(Map<String, DataObjectModel> boInstDataMap) {
		// A non-null map is kept as given, so the caller and the command share it.
		this.boInstDataMap = boInstDataMap == null ? new HashMap<String, DataObjectModel>() : boInstDataMap;
	}

	@Override
	public Map<String, Object> getVariables() {
		return variables;
	}

	public void setVariables(Map<String, Object> variables) {
		// Copies the map, so addVariable and cleanVariables never write into the caller's map.
		this.variables = variables == null ? new HashMap<String, Object>() : new HashMap<String, Object>(variables);
	}

	@Override
	public void addVariable(String name, Object value) {
		variables.put(name, value);
	}

	@Override
	public Object getVariable(String name) {
		return variables.get(name);
	}

	@Override
	public void cleanVariables() {
		variables.clear();
	}

	@Override
	public Map<String, Object> getTransitVars() {
		return transitVars;
	}

	@Override
	public Object getTransitVars(String name) {
		return transitVars.get(name);
	}

	@Override
	public void addTransitVars(String name, Object value) {
		transitVars.put(name, value);
	}

	@Override
	public void putTransitVars(Map<String, Object> vars) {
		// Null is ignored. Names already present are overwritten by the new values.
		if (vars != null) {
			transitVars.putAll(vars);
		}
	}

	@Override
	public void cleanTransitVars() {
		transitVars.clear();
	}

	@Override
	public Object getVar(String name) {
		// Uses containsKey rather than a null check. With transitVars {a=null} and variables
		// {a=1}, getVar("a") returns null, because a transit entry set to null still hides the
		// process variable.
		return transitVars.containsKey(name) ? transitVars.get(name) : variables.get(name);
	}

	@Override
	public Map<String, List<BpmIdentity>> getBpmIdentities() {
		return bpmIdentities;
	}

	public void setBpmIdentities(Map<String, List<BpmIdentity>> bpmIdentities) {
		this.bpmIdentities = bpmIdentities == null ? new HashMap<String, List<BpmIdentity>>() : bpmIdentities;
	}

	@Override
	public void addBpmIdentity(String nodeId, List<BpmIdentity> identities) {
		// Replaces any list already stored for the node. A null list is stored as is.
		bpmIdentities.put(nodeId, identities);
	}

	@Override
	public void clearBpmIdentities() {
		bpmIdentities.clear();
	}

	@Override
	public List<IBpmNodeDefine> getGateways() {
		return gateways;
	}

	@Override
	public void addGateway(IBpmNodeDefine gateway) {
		// Appends without checking for duplicates, so the same gateway added twice appears twice.
		gateways.add(gateway);
	}

	@Override
	public ServletRequestAttributes getServletRequestAttributes() {
		return servletRequestAttributes;
	}

	@Override
	public Map<String, String> getMDC() {
		return mdc;
	}
}
