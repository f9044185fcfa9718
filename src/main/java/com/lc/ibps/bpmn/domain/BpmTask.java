/*
 * Domain service for process tasks, called when the engine creates tasks and when tasks are
 * rejected, deleted, suspended, locked or reclassified. Creating a task saves it, adds its
 * candidates through BpmTaskAssign, applies agent reassignment through BpmTaskChange and then
 * registers the task in the process context. Deletions by task remove the candidates before each
 * task. Bulk field changes go through named update statements built with b() together with the IDs
 * of the affected tasks.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.service.BpmActionService;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：流程任务 领域模型实现类：创建任务并分配候选人，更新、锁定和删除任务
 * </pre>
 */
@Service
public class BpmTask extends AbstractDomain<String, BpmTaskPo> {

	private static final long serialVersionUID = -2461532780437196806L;

	/**
	 * Unlike the other services here, the DAOs are injected lazily and are not looked up on first
	 * use.
	 */
	@Resource
	@Lazy
	private BpmTaskDao bpmTaskDao;
	@Resource
	@Lazy
	private BpmTaskQueryDao bpmTaskQueryDao;
	@Resource
	@Lazy
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	@Lazy
	private BpmExecRepository bpmExecRepository;
	@Resource
	@Lazy
	private BpmTaskAssign bpmTaskAssign;
	@Resource
	@Lazy
	private BpmTaskChange bpmTaskChange;
	@Resource
	@Lazy
	private BpmActionService bpmActionService;

	@Override
	protected void init() {
	}

	@Override
	public Class<BpmTaskPo> getPoClass() {
		return BpmTaskPo.class;
	}

	@Override
	protected IDao<String, BpmTaskPo> getInternalDao() {
		return bpmTaskDao;
	}

	@Override
	protected IQueryDao<String, BpmTaskPo> getInternalQueryDao() {
		return bpmTaskQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	/**
	 * 引擎创建任务时：保存任务，分配候选人，处理代理，并把任务放入上下文（供跳过处理）。
	 * 
	 * @param delegateTask 引擎任务
	 * @param identityList 候选人
	 * @param userId 当前用户ID（任务创建人）
	 * @param agentIdentityMap 被代理人ID -> 代理人
	 */
	public void createAndAssignUser(BpmDelegateTask delegateTask, List<BpmIdentity> identityList, String userId,
			Map<String, List<BpmIdentity>> agentIdentityMap) {
		BpmTaskPo task = (BpmTaskPo) BpmUtil.convertTask(delegateTask);
		task.setIdentityList(identityList);
		// A blank userId keeps whatever creator convertTask set.
		if (StringUtil.isNotBlank(userId)) {
			task.setCreateBy(userId);
		}
		create(task);
		// Candidates from identityList are added before BpmTaskChange applies agent substitution
		// from agentIdentityMap, and the same task object goes to the context last.
		bpmTaskAssign.addCandidate(task, identityList);
		bpmTaskChange.assign(task, agentIdentityMap);
		BpmnContextUtil.addTask(task);
	}

	/**
	 * 删除流程实例中目标节点及其后续节点的任务（驳回到该节点时）。
	 * 
	 * @param instId 流程实例ID
	 * @param nodeId 目标节点ID
	 */
	public void delByInstIdExecNodeId(String instId, String nodeId) {
		// Node IDs come from the execution repository, with the last argument passed as true. When
		// no node IDs are found, no task is touched.
		List<String> nodeIds = bpmExecRepository.findBehandNodeIds(null, instId, nodeId, true);
		if (BeanUtils.isEmpty(nodeIds)) {
			return;
		}
		bpmTaskRepository.setForUpdate();
		// All tasks of the instance are read under the for-update flag and then filtered in memory
		// by node ID. For example, nodes [B, C] select the tasks on B and C and leave a task on A.
		List<BpmTaskPo> tasks = bpmTaskRepository.findByInstId(instId);
		bpmTaskRepository.removeForUpdate();
		List<BpmTaskPo> delTasks = new ArrayList<BpmTaskPo>();
		for (BpmTaskPo task : tasks) {
			if (nodeIds.contains(task.getNodeId())) {
				delTasks.add(task);
			}
		}
		// Goes through the list overload, so each selected task loses its candidates before its
		// row is deleted.
		delByRelateTaskId(delTasks);
	}

	/**
	 * 按引擎任务ID删除任务及其候选人。
	 * 
	 * @param relateTaskId 引擎任务ID
	 */
	public void delByRelateTaskId(String relateTaskId) {
		BpmTaskPo task = bpmTaskRepository.getByRelateTask(relateTaskId);
		// An engine task ID with no matching task is ignored.
		if (task == null) {
			return;
		}
		List<BpmTaskPo> tasks = new ArrayList<BpmTaskPo>();
		tasks.add(task);
		delByRelateTaskId(tasks);
	}

	/**
	 * 删除任务及其候选人。
	 * 
	 * @param tasks 任务
	 */
	public void delByRelateTaskId(List<BpmTaskPo> tasks) {
		if (BeanUtils.isEmpty(tasks)) {
			return;
		}
		for (BpmTaskPo task : tasks) {
			// Candidates are deleted first, then the task itself by ID.
			bpmTaskAssign.delByTask(task.getId());
			delete(task.getId());
		}
	}

	/**
	 * 删除流程实例的任务。
	 * 
	 * @param instList 流程实例ID
	 */
	public void delByInst(List<String> instList) {
		if (BeanUtils.isEmpty(instList)) {
			return;
		}
		// This path does not call bpmTaskAssign; only the task rows are deleted here.
		for (BpmTaskPo task : bpmTaskRepository.findByInst(instList)) {
			delete(task.getId());
		}
	}

	/**
	 * 按引擎流程实例更新任务的挂起状态。
	 * 
	 * @param bpmnInstId 引擎流程实例ID
	 * @param suspendState {@link BpmTaskPo#SUSPEND} 或 {@link BpmTaskPo#UNSUSPEND}
	 * @param userId 操作人ID
	 * @param cause 原因
	 */
	public void updateStatusByBpmnInstanceId(String bpmnInstId, Integer suspendState, String userId, String cause) {
		// The IDs found by the named query findIdsByBpmnInstId are passed together with the
		// parameter map to the named statement updateSuspendState, which also stamps who made the
		// change and when.
		update("updateSuspendState", taskIds(bpmTaskQueryDao.findByKey("findIdsByBpmnInstId", bpmnInstId)),
				b().a("bpmnInstId", bpmnInstId).a("suspendState", suspendState).a("updateBy", userId).a("updateTime", new Date()).p());
	}

	/**
	 * 锁定任务：锁定人为 po 的 lockUser。
	 * 
	 * @param po 任务（ID与锁定人）
	 */
	public void lock(BpmTaskPo po) {
		// Sets lockUser and lockTime through the named statement, then mirrors the lock into the
		// action service's task data with flag Y.
		update("updateLock", po.getId(), b().a("id", po.getId()).a("lockUser", po.getLockUser()).a("lockTime", new Date()).p());
		bpmActionService.updateTaskDataOfTaskLocked(po.getId(), po.getLockUser(), "Y");
	}

	/**
	 * 解锁任务。
	 * 
	 * @param po 任务（ID）
	 */
	public void unlock(BpmTaskPo po) {
		// Unlocking writes lockUser "0" and a null lockTime, then marks the task data N with user
		// "0".
		update("updateLock", po.getId(), b().a("id", po.getId()).a("lockUser", "0").a("lockTime", null).p());
		bpmActionService.updateTaskDataOfTaskLocked(po.getId(), "0", "N");
	}

	/**
	 * 更新流程定义下任务的分类。
	 * 
	 * @param typeId 分类ID
	 * @param defIds 流程定义ID
	 */
	public void updateTypeIdByDefId(String typeId, List<String> defIds) {
		if (BeanUtils.isEmpty(defIds)) {
			return;
		}
		// An empty definition list returns early; otherwise the IDs of the tasks under those
		// definitions go along with the typeId update.
		update("updateTypeIdByDefId", taskIds(bpmTaskRepository.findByDefId(defIds)), b().a("typeId", typeId).a("defIds", defIds).p());
	}

	private List<String> taskIds(List<BpmTaskPo> tasks) {
		// Collects IDs in list order; an empty list gives an empty list.
		List<String> ids = new ArrayList<String>();
		for (BpmTaskPo task : tasks) {
			ids.add(task.getId());
		}
		return ids;
	}
}
