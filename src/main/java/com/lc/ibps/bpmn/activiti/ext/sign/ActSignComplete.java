/*
 * Supplies the collection and completion condition of multi-instance sign nodes through
 * expressions. getSignUsers works out the members once per node entry and caches them in the
 * variable signUsers_ plus the node id and on the current ActionCmd. isComplete delegates the vote
 * check to the injected SignCompleteService, and completeWhenAllDone repeats that check once every
 * instance has finished.
 */
package com.lc.ibps.bpmn.activiti.ext.sign;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.activiti.model.ActBpmDelegateExecution;
import com.lc.ibps.bpmn.activiti.util.BpmTaskIdentityUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.service.SignCompleteService;

import java.util.ArrayList;
import java.util.List;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * 
 * <pre> 
 * 描述：会签（多实例）的人员和完成条件（Bean signComplete）：多实例的 collection 为 ${signComplete.getSignUsers(execution)}
 * （元素变量 assignee），completionCondition 为 ${signComplete.isComplete(execution)}
 * </pre>
 */
public class ActSignComplete {

	/** 会签人员变量名前缀，变量名为 signUsers_+节点ID */
	public static final String SIGN_USERS = "signUsers_";

	/**
	 * Must be injected before any expression is evaluated; this class never creates one.
	 */
	private SignCompleteService bpmSignComplete;

	public void setBpmSignComplete(SignCompleteService bpmSignComplete) {
		this.bpmSignComplete = bpmSignComplete;
	}

	/**
	 * 会签是否完成
	 *
	 * @param execution 多实例节点上的执行
	 * @return 完成时为 true
	 */
	public boolean isComplete(DelegateExecution execution) {
		return bpmSignComplete.isComplete(new ActBpmDelegateExecution(execution));
	}

	/**
	 * 会签节点结束（执行监听 end，每个实例结束时和节点离开时都会调用）。Activiti 在所有实例都完成时不再计算完成条件，
	 * 此时（已完成数达到实例数）由完成判断按投票写入会签结果
	 *
	 * @param execution 多实例节点上的执行
	 */
	public void completeWhenAllDone(DelegateExecution execution) {
		Object total = execution.getVariable("nrOfInstances");
		Object completed = execution.getVariable("nrOfCompletedInstances");
		// nrOfInstances 3 with nrOfCompletedInstances 3 triggers the check, while 2 of 3 does
		// nothing, as do missing or non-numeric variables. The boolean result is discarded; the
		// call runs only for what the check writes.
		if (total instanceof Number && completed instanceof Number && ((Number) completed).intValue() >= ((Number) total).intValue()) {
			isComplete(execution);
		}
	}

	/**
	 * 会签节点的人员（多实例集合）。进入节点时计算（命令中指定的节点人员优先，否则按节点人员插件计算），展开为用户，
	 * 保存在变量 signUsers_+节点ID 中并写回命令；之后的实例（已有 loopCounter）直接读取该变量。
	 *
	 * @param execution 多实例节点上的执行
	 * @return 会签人员
	 */
	@SuppressWarnings("unchecked")
	public List<BpmIdentity> getSignUsers(DelegateExecution execution) {
		String nodeId = execution.getCurrentActivityId();
		String varName = StringUtil.build(SIGN_USERS, nodeId);
		Object users = execution.getVariable(varName);
		// Reuse applies only to later instances (loopCounter set locally) and only when the cached
		// value is a List; otherwise the list is rebuilt.
		if (execution.getVariableLocal("loopCounter") != null && users instanceof List) {
			return (List<BpmIdentity>) users;
		}
		ActionCmd cmd = BpmnContextUtil.getActionCmd((String) execution.getVariable("instanceId_"));
		List<BpmIdentity> list = null;
		if (cmd != null && BeanUtils.isNotEmpty(cmd.getBpmIdentities())) {
			list = cmd.getBpmIdentities().get(nodeId);
		}
		// Users for this node from the ActionCmd win. The node's user configuration is queried
		// only when the command has none for this node.
		if (BeanUtils.isEmpty(list)) {
			list = BpmTaskIdentityUtil.queryNodeUsers((String) execution.getVariable("processDefId_"), nodeId, execution.getVariables());
		}
		// Extraction expands the identities to users, and the result is copied into a fresh
		// ArrayList before being stored.
		list = new ArrayList<BpmIdentity>(AppUtil.getBean(BpmIdentityExtractService.class).extractBpmIdentity(list));
		if (cmd != null) {
			cmd.addBpmIdentity(nodeId, list);
		}
		// Stored on the execution so later instances skip the lookup; node UserTask1 stores under
		// signUsers_UserTask1.
		execution.setVariable(varName, list);
		return list;
	}
}
