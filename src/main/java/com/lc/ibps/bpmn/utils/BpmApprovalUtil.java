/*
 * Builds approval records for workflow steps and reads or merges the qualified-executor lists they
 * store as JSON arrays. Both builders start from create, which assigns a new ID and a creation
 * time, resolves the process definition ID through getDefId, and records the parent instance when
 * the instance has one. The task builder then adds the task fields. The automatic-step builder
 * fills in the auditor from the action command or the logged-in user. buildQualifiedExecutor and
 * mergeQualfieds both parse the qualfieds text as a list of maps read by the keys id, name, type
 * and agentId.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.delegate.BpmVariable;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.vo.QualifiedExecutor;
import com.lc.ibps.bpmn.api.service.BpmDefineService;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：审批记录的构建：任务的待审批记录、自动步骤（发起、调用子流程）的审批记录，
 * 以及审批记录中资格人（qualfieds，JSON数组 [{id, name, type, agentId}]）的读取与合并。
 * </pre>
 */
public class BpmApprovalUtil {

	/**
	 * 任务的审批记录（状态、资格人由调用方设置）。
	 *
	 * @param delegateTask 任务
	 * @param instId 流程实例ID
	 * @return 审批记录
	 */
	public static BpmApprovePo buildTaskBpmApproval(BpmDelegateTask delegateTask, String instId) {
		// The definition ID is resolved from the task's BPMN definition ID, with the task's own
		// variables as the fallback inside getDefId.
		BpmApprovePo po = create(delegateTask, delegateTask.getBpmnDefId(), instId);
		po.setTaskId(delegateTask.getId());
		po.setTaskKey(delegateTask.getTaskDefinitionKey());
		po.setTaskName(delegateTask.getName());
		return po;
	}

	/**
	 * 自动步骤（发起、调用子流程等）的审批记录：当前用户即审批人；发起的记为已完成，其余的由 BpmApprove#updateByVo 完成。
	 *
	 * @param execution 执行
	 * @param procInstId 流程实例ID
	 * @param nodeId 节点ID
	 * @param nodeName 节点名称
	 * @return 审批记录
	 */
	public static BpmApprovePo buildAutoBpmApproval(BpmDelegateExecution execution, String procInstId, String nodeId, String nodeName) {
		BpmApprovePo po = create(execution, execution.getBpmnDefId(), procInstId);
		po.setTaskKey(nodeId);
		po.setTaskName(nodeName);
		// The command bound to this instance takes precedence. Auditor and auditorName are checked
		// separately, so a command with a blank name but a set user mixes command and context
		// values.
		ActionCmd cmd = BpmnContextUtil.getActionCmd(procInstId);
		String auditor = cmd != null && StringUtil.isNotBlank(cmd.getCurUser()) ? cmd.getCurUser() : ContextUtil.getCurrentUserId();
		String auditorName = cmd != null && StringUtil.isNotBlank(cmd.getCurUserName()) ? cmd.getCurUserName() : ContextUtil.getCurrentUserFullName();
		po.setAuditor(auditor);
		po.setAuditorName(auditorName);
		// Only the start node is closed here: completion time is copied from creation time, so the
		// duration is exactly 0. Other nodes keep a null completion time.
		if ("startNode".equals(nodeId)) {
			po.setCompleteTime(po.getCreateTime());
			po.setDurMs(0L);
		}
		po.setInterpose((short) 0);
		return po;
	}

	/**
	 * 节点人员中某节点的人员。
	 *
	 * @param nodeUsers 节点ID -> 人员
	 * @param taskKey 节点ID
	 * @return 人员，没有时为 null
	 */
	public static List<BpmIdentity> getApprovalCurUser(Map<String, List<BpmIdentity>> nodeUsers, String taskKey) {
		// A null or empty map returns null, not an empty list, and so does a key with no entry, so
		// callers must null-check.
		if (BeanUtils.isEmpty(nodeUsers)) {
			return null;
		}
		return nodeUsers.get(taskKey);
	}

	/**
	 * 把资格人JSON转为资格人列表。
	 *
	 * @param qualfieds 资格人JSON
	 * @return 资格人列表
	 */
	@SuppressWarnings("rawtypes")
	public static List<QualifiedExecutor> buildQualifiedExecutor(String qualfieds) {
		List<QualifiedExecutor> list = new ArrayList<QualifiedExecutor>();
		// Blank input gives an empty list that can still be added to, never null.
		if (StringUtil.isBlank(qualfieds)) {
			return list;
		}
		// Each array entry becomes one executor read by four fixed keys, so any other keys in the
		// entry are ignored.
		for (Map item : JacksonUtil.getDTOList(qualfieds, Map.class)) {
			QualifiedExecutor executor = new QualifiedExecutor();
			executor.setExecutId(MapUtil.getString(item, "id"));
			executor.setExecutor(MapUtil.getString(item, "name"));
			executor.setType(MapUtil.getString(item, "type"));
			executor.setAgentId(MapUtil.getString(item, "agentId"));
			list.add(executor);
		}
		return list;
	}

	/**
	 * 把另一条审批记录的资格人并入目标记录（按ID去重）。
	 *
	 * @param target 目标记录
	 * @param source 来源记录
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void mergeQualfieds(BpmApprovePo target, BpmApprovePo source) {
		// LinkedHashMap keeps first-seen order and putIfAbsent keeps the first entry per id, so
		// target entries win over source entries. Example: target [{id:a},{id:b}] and source
		// [{id:b},{id:c}] merge to a, b, c, with b taken from target.
		Map<String, Map> merged = new LinkedHashMap<String, Map>();
		for (String json : new String[] { target.getQualfieds(), source.getQualfieds() }) {
			if (StringUtil.isBlank(json)) {
				continue;
			}
			for (Map item : JacksonUtil.getDTOList(json, Map.class)) {
				merged.putIfAbsent(MapUtil.getString(item, "id"), item);
			}
		}
		// The target is rewritten even when both lists were blank, in which case it holds the
		// serialization of an empty list.
		target.setQualfieds(JacksonUtil.toJsonString(new ArrayList(merged.values())));
	}

	/**
	 * Common base for both builders. A blank instance ID skips the repository lookup, so supInstId
	 * stays unset, as it also does when the instance has no parent.
	 */
	private static BpmApprovePo create(BpmVariable variable, String bpmnDefId, String instId) {
		BpmApprovePo po = new BpmApprovePo();
		po.setId(UniqueIdUtil.getId());
		po.setProcDefId(getDefId(variable, bpmnDefId));
		po.setProcInstId(instId);
		BpmInstPo instance = StringUtil.isBlank(instId) ? null : AppUtil.getBean(BpmInstRepository.class).get(instId);
		if (instance != null && StringUtil.isNotBlank(instance.getParentInstId())) {
			po.setSupInstId(instance.getParentInstId());
		}
		po.setCreateTime(new Date());
		return po;
	}

	/**
	 * Prefers the definition found by BPMN definition ID. A blank ID or no match falls back to the
	 * processDefId_ variable, and the result is null when that is absent too.
	 */
	private static String getDefId(BpmVariable variable, String bpmnDefId) {
		IBpmDefine define = StringUtil.isBlank(bpmnDefId) ? null : AppUtil.getBean(BpmDefineService.class).getByBpmnDefId(bpmnDefId);
		if (define != null) {
			return define.getDefId();
		}
		Object defId = variable.getVariable("processDefId_");
		return defId == null ? null : defId.toString();
	}
}
