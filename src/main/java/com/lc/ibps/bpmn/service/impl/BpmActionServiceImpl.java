/*
 * Keeps a local to-do list of task rows in step with workflow events, and mirrors instance and
 * task records to an external system over HTTP for process definitions that turn on to-do sync. On
 * the local side, task, instance and executor data is copied into BpmTaskListPo rows, one per
 * assignee, which bpmTaskList inserts in a batch; the simple update methods pass straight through
 * to bpmTaskList. On the sync side, each public bpms method first checks isSynToDo, then builds
 * plain maps with the private builders and sends them to endpoint URLs made by getSyncUrl. Record
 * type 0 marks to-submit, 1 to-handle and 2 done entries, and flowState uses 0 to 3 for the
 * instance. The class keeps no mutable state of its own beyond its injected collaborators.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.activiti.util.BpmTaskIdentityUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.delegate.BpmVariable;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmActionService;
import com.lc.ibps.bpmn.config.BpmsSyncConfig;
import com.lc.ibps.bpmn.domain.BpmTaskList;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineActionSettingPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskListPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmDefineActionSettingRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskListRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.strategy.action.setting.BpmActionSettingStrategyExecutor;
import com.lc.ibps.bpmn.utils.BpmsHttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 动作控制执行。
 */
@Service
public class BpmActionServiceImpl implements BpmActionService {
	/**
	 * Used only by execute, to look up the action settings that match a setting type, definition,
	 * node and action name.
	 */
	@Resource
	@Lazy
	private BpmDefineActionSettingRepository bpmDefineActionSettingRepository;

	/**
	 * Serves both the start-node check in createBpmsTaskDataByBatch and the extended-attribute
	 * lookup in isSynToDo.
	 */
	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;

	/**
	 * Every batch insert and status or lock update of local task-list rows goes through this
	 * object.
	 */
	@Resource
	@Lazy
	private BpmTaskList bpmTaskList;

	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;

	/**
	 * Read only by delegateTaskDatas, which needs a stored task to fill node and task fields.
	 */
	@Resource
	@Lazy
	private BpmTaskRepository bpmTaskRepository;

	/**
	 * Used to fetch the single row for a task and user pair, which shiftTaskDatas copies and
	 * unshiftTaskDatas loads.
	 */
	@Resource
	@Lazy
	private BpmTaskListRepository bpmTaskListRepository;
	
	/**
	 * Holds the base address and the endpoint paths; every HTTP sync call builds its URL from
	 * these through getSyncUrl.
	 */
	@Lazy
	@Autowired
	private BpmsSyncConfig bpmsSyncConfig;

	/**
	 * 存在于valid中的名则才有动作。
	 * 
	 * @param settingType
	 * @return
	 */
	private boolean isValid(final String settingType) {
		// The match ignores case, so "PrevHandler" passes; a null type fails every check and
		// returns false.
		if (!"prevHandler".equalsIgnoreCase(settingType) && !"postHandler".equalsIgnoreCase(settingType) && !"createScript".equalsIgnoreCase(settingType) && !"completeScript".equalsIgnoreCase(settingType) && !"startScript".equalsIgnoreCase(settingType) && !"endScript".equalsIgnoreCase(settingType)) {
			return false;
		}
		return true;
	}

	@Override
	public boolean execute(ActionCmd cmd, final String procDefId, final String nodeId, final String settingType, final String actionName, final IBpmNodeDefine nodeDef, final BpmVariable delegateTask) {
		// Unknown setting types return before the repository is queried, so nothing runs for them.
		if (!isValid(settingType)) {
			return false;
		}

		// Returns true only when at least one setting matched and was handed to the strategy
		// executor; false means no action ran.
		List<BpmDefineActionSettingPo> settings = bpmDefineActionSettingRepository.findByExecute(settingType, procDefId, nodeId, actionName);
		if (BeanUtils.isNotEmpty(settings)) {
			BpmActionSettingStrategyExecutor.execute(cmd, settings, nodeDef, delegateTask);
			return true;
		}
		return false;
	}

	/**
	 * 触发操作获取相关信息后插入到待办的相关信息,处理人设置为qualifiedExecutors
	 * 
	 * @param execution
	 * @param cmd
	 */
	public void createTaskDataByBatch(BpmDelegateTask execution, ActionCmd cmd) {
		List<BpmIdentity> executors = BpmTaskIdentityUtil.getQualfiedExecutors(execution, cmd);
		Object processInstObject = cmd.getVariable("processInstance");
		// The instance is read from the command variables first and from the transit variables
		// otherwise; orElse takes a value, so getTransitVars is called even when the first lookup
		// succeeds.
		processInstObject = Optional.ofNullable(processInstObject).orElse(cmd.getTransitVars("processInstance"));
		// Needs one of the two sources to hold a BpmInstPo, because its fields fill every row
		// below.
		BpmInstPo bpmInstPo = (BpmInstPo) processInstObject;
		List<BpmTaskListPo> bpmTaskListPos = new ArrayList<>();
		// One row per qualified executor: three executors give three rows that share instance,
		// task and node data and differ only in assigner and assign type.
		for (BpmIdentity executor : executors) {

			BpmTaskListPo po = new BpmTaskListPo();
			po.setDataId(bpmInstPo.getBizKey());

			po.setProcDefId(bpmInstPo.getProcDefId());
			po.setProcDefKey(bpmInstPo.getProcDefKey());
			po.setProcDefName(bpmInstPo.getProcDefName());

			po.setInstId(bpmInstPo.getId());
			po.setInstSubject(bpmInstPo.getSubject());
			// New rows start with a running instance status, a pending task status and an unlocked
			// flag.
			po.setInstStatus(ProcInstStatus.STATUS_RUNNING.getKey());

			po.setTaskId(execution.getId());
			po.setTaskStatus("pedding");

			po.setNodeId(execution.getTaskDefinitionKey());
			po.setNodeName(execution.getName());

			po.setLocked("N");
			po.setAssigner(executor.getId());
			po.setAssignType(executor.getUserTypeSource());
			bpmTaskListPos.add(po);
		}
		// No executors means no rows, and the insert is skipped.
		if (BeanUtils.isNotEmpty(bpmTaskListPos)) {
			// 批量插入数据
			bpmTaskList.createBatch(bpmTaskListPos);
		}

	}

	@Override
	public void updateTaskDataOfInstStatus(String instId, String instStatus) {
		bpmTaskList.updateInstStatus(instId, instStatus);

	}

	@Override
	public void updateTaskDataOfTaskStatus(String taskId, String taskStatus) {
		bpmTaskList.updateTaskStatus(taskId, taskStatus);

	}

	@Override
	public void updateTaskDataOfTaskLocked(String taskId, String currentUserId, String locked) {
		bpmTaskList.updateTaskLocked(taskId, currentUserId, locked);
	}

	@Override
	public void shiftTaskDatas(String taskId, String owner, List<String> assigners) {

		// The owner's existing row for this task serves as the template for every new assignee.
		BpmTaskListPo po = bpmTaskListRepository.getByTaskIdUserId(taskId, owner);
		if (BeanUtils.isEmpty(po)) {
			// With no owner row, the shift error code is raised before any insert happens.
			throw new BaseException(StateEnum.ERROR_BPMN_SHFIT.getCode(), StateEnum.ERROR_BPMN_SHFIT.getText());
		}

		List<BpmTaskListPo> pos = new ArrayList<>();
		for (String assigner : assigners) {
			BpmTaskListPo po0 = (BpmTaskListPo) BeanUtils.copy(po);
			// The id is cleared on each copy so the batch insert creates new records; the owner's
			// own row is left as it is.
			po0.setId(null);
			po0.setAssigner(assigner);
			pos.add(po0);
		}
		if (BeanUtils.isNotEmpty(pos)) {
			bpmTaskList.createBatch(pos);
		}
	}

	/**
	 * 向任务列表中添加多个“待办数据”
	 * 
	 * @param taskId
	 * @param owner
	 * @param assigners
	 */
	@Override
	public void delegateTaskDatas(String taskId, String owner, List<String> assigners) {
		// Loads the stored task and its instance; unlike createTaskDataByBatch, node data comes
		// from the stored task and no assign type is set.
		BpmTaskPo bpmTask = (BpmTaskPo) bpmTaskRepository.get(taskId);
		BpmInstPo bpmInstPo = (BpmInstPo) bpmInstRepository.get(bpmTask.getProcInstId());

		List<BpmTaskListPo> pos = new ArrayList<>();
		for (String assigner : assigners) {
			BpmTaskListPo po = new BpmTaskListPo();
			po.setDataId(bpmInstPo.getBizKey());

			po.setProcDefId(bpmInstPo.getProcDefId());
			po.setProcDefKey(bpmInstPo.getProcDefKey());
			po.setProcDefName(bpmInstPo.getProcDefName());

			po.setInstId(bpmInstPo.getId());
			po.setInstSubject(bpmInstPo.getSubject());
			po.setInstStatus(ProcInstStatus.STATUS_RUNNING.getKey());

			po.setTaskId(bpmTask.getId());
			po.setTaskStatus("pedding");

			po.setNodeId(bpmTask.getNodeId());
			po.setNodeName(bpmTask.getName());

			po.setLocked("N");
			po.setAssigner(assigner);
			pos.add(po);
		}

		if (BeanUtils.isNotEmpty(pos)) {
			bpmTaskList.createBatch(pos);
		}

	}

	/**
	 * 从任务列表中删除多个“待办数据”
	 * 
	 * @param taskId
	 * @param owner
	 * @param assigners
	 */
	@Override
	public void unshiftTaskDatas(String taskId, String owner, List<String> assigners) {
		// Reads element 0 of assigners, so the list must hold at least one entry.
		BpmTaskListPo po = bpmTaskListRepository.getByTaskIdUserId(taskId, assigners.get(0));
		po.setId(null);
		po.setAssigner(owner);
		// Deletes the rows of every listed assignee for this task in one call.
		bpmTaskList.deleteByTaskIdUserIds(taskId, assigners);
	}

	@Override
	public void updateTasksDataOfTaskStatus(List<String> ids, String status) {
		bpmTaskList.updateTasksStatus(ids, status);
	}
	
	/*** bpms_begin ***/
	
	/**
	 * 触发操作获取相关信息后插入到待办的相关信息,处理人设置为qualifiedExecutors
	 * 
	 * @param execution
	 * @param cmd
	 */
	public void createBpmsTaskDataByBatch(BpmDelegateTask execution, ActionCmd cmd) {
		List<BpmIdentity> executors = BpmTaskIdentityUtil.getQualfiedExecutors(execution, cmd);
		Object processInstObject = cmd.getVariable("processInstance");
		processInstObject = Optional.ofNullable(processInstObject).orElse(cmd.getTransitVars("processInstance"));
		BpmInstPo bpmInstPo = (BpmInstPo) processInstObject;
		
		// Stops before any HTTP traffic when the definition does not enable to-do sync.
		if (!isSynToDo(bpmInstPo.getProcDefId())) {
			return;
		}
		
		// The type doubles as the instance flowState and the record type: 0 on the start node, 1
		// on any other node.
		Boolean isStart = bpmDefineReader.isStartNode(bpmInstPo.getProcDefId(), execution.getTaskDefinitionKey());
		int type = 1;// 0-待提交, 1-待处理
		if (isStart) {
			type = 0;
		}
		
		// The external system is queried by instance id; a missing instance is inserted with
		// creator data, and an existing one only has its current node, task and state updated.
		if (!BpmsHttpUtils.syncInstQuery(getSyncUrl(bpmsSyncConfig.getInstQuery()), bpmInstPo.getId())) {
			BpmsHttpUtils.syncInstInsert(getSyncUrl(bpmsSyncConfig.getInstInsert()), createSyncInstData(execution, bpmInstPo, cmd, type));
		} else {
			BpmsHttpUtils.syncInstUpdate(getSyncUrl(bpmsSyncConfig.getInstUpdate()), updateSyncInstData(execution, bpmInstPo, type));
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (BpmIdentity executor : executors) {
			// Every executor gets a to-do record with the same node and type, and the whole list
			// goes out in one insert call, even when empty.
			list.add(createToDoSyncTaskRecord(execution.getTaskDefinitionKey(), execution.getName(), bpmInstPo.getId(), executor, type));
		}
		BpmsHttpUtils.syncTaskRecordInsert(getSyncUrl(bpmsSyncConfig.getRecordInsert()), list);
	}
	
	/**
	 * 触发操作获取相关信息后删除到待办的相关信息
	 * 
	 * @param execution
	 * @param cmd
	 */
	public void updateBpmsTaskDatas(BpmDelegateTask execution, ActionCmd cmd) {
		Object processInstObject = cmd.getVariable("processInstance");
		processInstObject = Optional.ofNullable(processInstObject).orElse(cmd.getTransitVars("processInstance"));
		BpmInstPo bpmInstPo = (BpmInstPo) processInstObject;
		
		if (!isSynToDo(bpmInstPo.getProcDefId())) {
			return;
		}
		
		// Current user and node are passed so syncModifyDataAsDone can write that user's done
		// record for this node.
		Map<String, Object> params = new HashMap<>();
		params.put("instId", bpmInstPo.getId());
		params.put("curUser", cmd.getCurUser());
		params.put("curUserName", cmd.getCurUserName());
		params.put("nodeId", execution.getTaskDefinitionKey());
		params.put("nodeName", execution.getName());
		
		syncModifyDataAsDone(params, false);
	}
	
	/**
	 * 异常中断、结束时修改同步流程实例数据
	 *
	 * @param params
	 */
	@Override
	public void updateBpmsInstData(Map<String, Object> params) {
		String defId = (String) params.get("defId");
		String instId = (String) params.get("instId");
		
		if (!isSynToDo(defId)) {
			return;
		}
		
		// flowState 3 marks the instance abandoned, and the delete that follows carries only
		// instId, so it has no type filter and covers every record type.
		BpmsHttpUtils.syncInstUpdate(getSyncUrl(this.bpmsSyncConfig.getInstUpdate()), createAbandonedSyncInstData(instId));
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("instId", instId);
		BpmsHttpUtils.syncTaskRecordDeleteByCondition(getSyncUrl(this.bpmsSyncConfig.getRecordDelete()), paramMap);
	}

	/**
	 * 流程正常结束时修改同步数据
	 * 
	 * @param params
	 */
	public void updateBpmsEndDatas(Map<String, Object> params) {
		String defId = (String) params.get("defId");
		if (!isSynToDo(defId)) {
			return;
		}
		
		String instId = (String) params.get("instId");
		String nodeId = (String) params.get("nodeId");
		String nodeName = (String) params.get("nodeName");
		// flowState 2 marks normal end; isEnd true then removes pending records without adding a
		// done record for the current user.
		BpmsHttpUtils.syncInstUpdate(getSyncUrl(this.bpmsSyncConfig.getInstUpdate()), createEndSyncInstData(instId, nodeId, nodeName));
		syncModifyDataAsDone(params, true);
	}

	/**
	 * 流程正常执行过程中更新任务数
	 *
	 * @param params
	 */
	@Override
	public void updateBpmsTaskDatas(Map<String, Object> params) {
		String defId = (String) params.get("defId");
		if (!isSynToDo(defId)) {
			return;
		}
		
		// Only type 1 records of this node are deleted; type 0 and done records stay.
		Map<String, Object> deleteParams = new HashMap<>();
		deleteParams.put("instId", params.get("instId"));
		deleteParams.put("nodeId", params.get("nodeId"));
		deleteParams.put("type", 1);
		
		BpmsHttpUtils.syncTaskRecordDeleteByCondition(getSyncUrl(this.bpmsSyncConfig.getRecordDelete()), deleteParams);
	}

	/**
	 * 转办更新数据
	 * 
	 * @param params
	 */
	@Override
	public void updateBpmsShiftDatas(Map<String, Object> params) {
		String defId = (String) params.get("defId");
		if (!isSynToDo(defId)) {
			return;
		}
		
		String nodeId = (String) params.get("nodeId");
		String nodeName = (String) params.get("nodeName");
		String instId = (String) params.get("instId");
		String curTaskId = (String) params.get("curTaskId");
		
		// Order: update the instance's current task, move the acting user's pending entries to
		// done, then add a to-do record for each new executor.
		BpmsHttpUtils.syncInstUpdate(getSyncUrl(this.bpmsSyncConfig.getInstUpdate()), createShiftSyncInstData(instId, curTaskId));
		// 删除待办, 添加已办
		syncModifyDataAsDone(params, false);
		
		// 添加待办
		List<BpmTaskChangeAssignPo> changeAssigns = (List<BpmTaskChangeAssignPo>) params.get("changeAssigns");
		List<Map<String, Object>> list = new ArrayList<>();
		for (BpmTaskChangeAssignPo changeAssign : changeAssigns) {
			BpmIdentity bpmIdentity = new DefaultBpmIdentity(changeAssign.getExecutor(), changeAssign.getExecutorName(), null);
			list.add(createToDoSyncTaskRecord(nodeId, nodeName, instId, bpmIdentity, 1));
		}
		BpmsHttpUtils.syncTaskRecordInsert(getSyncUrl(this.bpmsSyncConfig.getRecordInsert()), list);
	}
	
	private Boolean isSynToDo(String defId) {
		IBpmProcDefine<IBpmProcExtendDefine> procDef = bpmDefineReader.getBpmProcDefine(defId);
		IBpmProcExtendDefine procExt = procDef.getBpmProcExtendDefine();
		BpmDefineAttributes extProperties = procExt.getExtendAttributes();
		// Missing extended attributes count as sync disabled; the definition and its extension are
		// read without null checks.
		if (BeanUtils.isEmpty(extProperties)) {
			// 扩展属性为空，不同步
			return false;
		}
		return extProperties.isSyncToDo();
	}
	
	private Map<String, Object> createShiftSyncInstData(String instId, String curTaskId) {
		Map<String, Object> shiftParamMap = new HashMap<>();
		shiftParamMap.put("id", instId);
		shiftParamMap.put("curTaskId", curTaskId);
		shiftParamMap.put("updateTime", new Date());
		// The attributes list is built last, so it names every key put above.
		constructUpdateFields(shiftParamMap);
		return shiftParamMap;
	}

	/**
	 * 操作完成后同步数据
	 * 
	 * @param params
	 * @param isEnd
	 */
	public void syncModifyDataAsDone(Map<String, Object> params, boolean isEnd) {
		String instId = (String) params.get("instId");
		String curUser = (String) params.get("curUser");
		String curUserName = (String) params.get("curUserName");
		String nodeId = (String) params.get("nodeId");
		String nodeName = (String) params.get("nodeName");
		String recordDeleteUrl = getSyncUrl(this.bpmsSyncConfig.getRecordDelete());
		
		// 删除待办
		List<Integer> typeList = new ArrayList<>();
		typeList.add(0);
		typeList.add(1);
		BpmsHttpUtils.syncTaskRecordDeleteByCondition(recordDeleteUrl, createDeleteUpcomingSyncTaskRecord(instId, typeList));
		
		if (!isEnd) {
			// 流程未结束，先删除当前用户的已办，再添加已办
			BpmsHttpUtils.syncTaskRecordDeleteByCondition(recordDeleteUrl, createDeleteDoneSyncTaskRecord(instId, curUser, 2));
			List<Map<String, Object>> list = new ArrayList<>();
			BpmIdentity bpmIdentity = new DefaultBpmIdentity(curUser, curUserName, null);
			list.add(createToDoSyncTaskRecord(nodeId, nodeName, instId, bpmIdentity, 2));
			BpmsHttpUtils.syncTaskRecordInsert(getSyncUrl(bpmsSyncConfig.getRecordInsert()), list);
		}
	}
	
	private Map<String, Object> createSyncInstData(BpmDelegateTask execution, BpmInstPo bpmInstPo, ActionCmd cmd, int type) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("id", bpmInstPo.getId());
		paramMap.put("instName", bpmInstPo.getSubject());
		paramMap.put("curNodeId", execution.getTaskDefinitionKey());
		paramMap.put("curNodeName", execution.getName());
		paramMap.put("curTaskId", execution.getId());
		// Carries the same 0 or 1 as the task records created alongside it.
		paramMap.put("flowState", type);
		paramMap.put("creatorEmployeeId", cmd.getCurUser());
		paramMap.put("creatorUserName", cmd.getCurUserName());
		paramMap.put("createTime", new Date());
		paramMap.put("updateTime", new Date());
		return paramMap;
	}
	
	private Map<String, Object> createAbandonedSyncInstData(String inst) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("id", inst);
		// The null is put in explicitly so curTaskId shows up in the attributes list and the
		// endpoint clears it.
		paramMap.put("curTaskId", null);
		paramMap.put("flowState", 3);
		paramMap.put("updateTime", new Date());
		constructUpdateFields(paramMap);
		return paramMap;
	}
	
	private Map<String, Object> createEndSyncInstData(String instId, String nodeId, String nodeName) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("id", instId);
		paramMap.put("curNodeId", nodeId);
		paramMap.put("curNodeName", nodeName);
		paramMap.put("curTaskId", null);
		paramMap.put("flowState", 2);
		paramMap.put("updateTime", new Date());
		constructUpdateFields(paramMap);
		return paramMap;
	}
	
	private void constructUpdateFields(Map<String, Object> paramMap) {
		List<String> updateFields = new ArrayList<>();
		// For the map id, curTaskId, flowState, updateTime this yields
		// "curTaskId,flowState,updateTime", in HashMap iteration order, which is unspecified.
		for (String field : paramMap.keySet()) {
			if (field.equals("id")) {
				continue;
			}
			updateFields.add(field);
		}
		// Added after the loop, so the attributes key never lists itself.
		paramMap.put("attributes", StringUtil.join(updateFields, ","));
	}

	private Map<String, Object> updateSyncInstData(BpmDelegateTask execution, BpmInstPo bpmInstPo, int type) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("id", bpmInstPo.getId());
		paramMap.put("curNodeId", execution.getTaskDefinitionKey());
		paramMap.put("curNodeName", execution.getName());
		paramMap.put("curTaskId", execution.getId());
		paramMap.put("flowState", type);
		paramMap.put("updateTime", new Date());
		constructUpdateFields(paramMap);
		return paramMap;
	}

	private Map<String, Object> createToDoSyncTaskRecord(String nodeId, String nodeName, String instId, BpmIdentity identity, int type) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("instId", instId);
		// The type passed in here is 0 for to-submit, 1 for to-handle and 2 for done entries.
		paramMap.put("type", type);
		paramMap.put("nodeId", nodeId);
		paramMap.put("nodeName", nodeName);
		paramMap.put("executorEmployeeId", identity.getId());
		paramMap.put("executorUserName", identity.getName());
		paramMap.put("createTime", new Date());
		return paramMap;
	}

	private Map<String, Object> createDeleteUpcomingSyncTaskRecord(String instId, List<Integer> type) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("instId", instId);
		// Sent as a list so a single delete call can match several record types.
		paramMap.put("typeList", type);
		return paramMap;
	}
	
	private Map<String, Object> createDeleteDoneSyncTaskRecord(String instId, String executorEmployeeId, int type) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("instId", instId);
		paramMap.put("executorEmployeeId", executorEmployeeId);
		paramMap.put("type", type);
		return paramMap;
	}
	
	private String getSyncUrl(String url) {
		// Prefixes the configured address to an endpoint path from the sync config.
		return StringUtil.build(bpmsSyncConfig.getIpAddress(), url);
	}
	
	/*** bpms_end ***/
}
