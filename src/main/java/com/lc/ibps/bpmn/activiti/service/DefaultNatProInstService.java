/*
 * Starts, suspends, activates and ends engine process instances and reads their variables.
 * startProcInst works on a copy of the caller's variables and parks the callback for
 * DefaultCreateInstanceService. It adds the user and command data, then starts either normally or
 * at a given node. Its finally block always resets the authenticated user and the parked callback.
 * Variable reads consult ActivitiUtil's context variables and combine them with the runtime store.
 */
package com.lc.ibps.bpmn.activiti.service;

import com.lc.ibps.bpmn.activiti.cmd.StartProcInstToNodeCmd;
import com.lc.ibps.bpmn.activiti.model.ActivitiUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.nat.inst.CreateInstanceService;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.service.impl.BpmBoServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.HistoryService;
import org.activiti.engine.ManagementService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.history.HistoricVariableInstance;
import org.activiti.engine.impl.identity.Authentication;
import org.activiti.engine.runtime.Execution;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：引擎流程实例服务（Activiti RuntimeService）。启动时把变量 processInstanceFunction 中的回调交给
 * CreateInstanceService（不存入引擎），并以变量 startUser 记录发起人、curUser 记录当前用户（之后由任务完成更新；开始后直接进入外部子流程时子流程启动要用）；读变量时合并线程内暂存的变量
 * </pre>
 */
@Service
public class DefaultNatProInstService implements NatProInstService {

	@Resource
	@Lazy
	private RuntimeService runtimeService;
	@Resource
	@Lazy
	private HistoryService historyService;
	@Resource
	@Lazy
	private ManagementService managementService;

	@Override
	public String startProcInst(String bpmnDefId, String businessKey, Map<String, Object> variables, String curUser) {
		return startProcInst(bpmnDefId, businessKey, variables, curUser, null);
	}

	@Override
	public String startProcInst(String bpmnDefId, String businessKey, Map<String, Object> variables, String curUser, String[] destinations) {
		// The copy keeps the caller's map unchanged while the callback entry is removed and the
		// user entries are added.
		Map<String, Object> vars = variables == null ? new HashMap<String, Object>() : new HashMap<String, Object>(variables);
		// A missing entry passes null, which clears any callback still left on this thread.
		DefaultCreateInstanceService.setPending((CreateInstanceService) vars.remove("processInstanceFunction"));
		vars.put("startUser", curUser);
		vars.put("curUser", curUser);
		// 启动时的业务数据存为实例变量，之后由 BpmBoService 读出（如网关条件）
		ActionCmd cmd = BpmnContextUtil.getActionCmd((String) vars.get("instanceId_"));
		if (cmd != null && StringUtil.isNotBlank(cmd.getBusData())) {
			vars.put(BpmBoServiceImpl.BO_DATA_VAR, cmd.getBusData());
		}
		// The engine's authenticated user is thread-bound, so it is reset in finally and does not
		// stay on this thread after the start.
		Authentication.setAuthenticatedUserId(curUser);
		try {
			// Only the first destination is used. Further entries in the array are ignored when
			// starting.
			if (destinations == null || destinations.length == 0) {
				return runtimeService.startProcessInstanceById(bpmnDefId, businessKey, vars).getId();
			}
			return managementService.executeCommand(new StartProcInstToNodeCmd(bpmnDefId, businessKey, vars, destinations[0]));
		} finally {
			Authentication.setAuthenticatedUserId(null);
			DefaultCreateInstanceService.setPending(null);
		}
	}

	@Override
	public void suspendProcInstById(String bpmnInstId) {
		runtimeService.suspendProcessInstanceById(bpmnInstId);
	}

	@Override
	public void activateProcInstById(String bpmnInstId) {
		runtimeService.activateProcessInstanceById(bpmnInstId);
	}

	@Override
	public void endProcInst(String bpmnInstId) {
		// The existence check avoids the engine's error on deleting an instance that no longer
		// exists. Such a call does nothing.
		if (runtimeService.createProcessInstanceQuery().processInstanceId(bpmnInstId).count() > 0) {
			runtimeService.deleteProcessInstance(bpmnInstId, "end");
		}
	}

	@Override
	public Object getVariable(String executionId, String name) {
		// A context value wins. A stored null cannot be told apart from an absent name, so it
		// falls through to the runtime store.
		Object value = ActivitiUtil.getContextVariable(ActivitiUtil.executionChain(null, executionId, null), name);
		if (value != null) {
			return value;
		}
		// An unknown or ended execution yields null instead of the engine's not-found error.
		Execution execution = runtimeService.createExecutionQuery().executionId(executionId).singleResult();
		return execution == null ? null : runtimeService.getVariable(executionId, name);
	}

	@Override
	public Map<String, Object> getVariables(String bpmnInstId) {
		// The instance ID is queried as an execution ID, the root execution. When that execution
		// is gone, context variables are merged into an empty map.
		Execution execution = runtimeService.createExecutionQuery().executionId(bpmnInstId).singleResult();
		Map<String, Object> vars = execution == null ? new HashMap<String, Object>() : runtimeService.getVariables(bpmnInstId);
		return ActivitiUtil.mergeContextVariables(vars, ActivitiUtil.executionChain(null, null, bpmnInstId));
	}

	@Override
	public Map<String, Object> getHisVariables(String bpmnInstId) {
		// Reads history, so this works after the instance has ended. If a name appears more than
		// once, the last one listed wins.
		Map<String, Object> vars = new HashMap<String, Object>();
		List<HistoricVariableInstance> list = historyService.createHistoricVariableInstanceQuery().processInstanceId(bpmnInstId).list();
		for (HistoricVariableInstance variable : list) {
			vars.put(variable.getVariableName(), variable.getValue());
		}
		return vars;
	}
}
