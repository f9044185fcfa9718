/*
 * Spring service that reads workflow tasks and decides who may act on them. Each task can have an
 * owner and candidate assignment rows; an assignment typed "employee" names one user, and any
 * other type names a group whose type is the stored value. Locking, unlocking and adding
 * candidates build partial objects and pass them to the BpmTask and BpmTaskAssign domain beans.
 * recover walks the execution-sequence records that follow a task and throws on the first
 * successor that is not an open, unlocked user or sign task. convertTask builds an unsaved task
 * object from an engine delegate task and its process definition.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.TaskType;
import com.lc.ibps.bpmn.api.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.api.service.BpmDefineService;
import com.lc.ibps.bpmn.api.service.BpmTaskService;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmExecSeqRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.transaction.annotation.Transactional;

@org.springframework.stereotype.Service
@Transactional
public class BpmTaskServiceImpl implements BpmTaskService {
    @Resource
    @Lazy
    private BpmTaskAssignRepository bpmTaskAssignRepository;
    @Resource
    @Lazy
    private BpmTaskRepository bpmTaskRepository;
    @Resource
    @Lazy
    private BpmIdentityExtractService bpmIdentityExtractService;
    @Resource
    @Lazy
    private BpmIdentityConverter bpmIdentityConverter;
    /**
     * Domain bean that performs candidate writes for addAssginer.
     */
    @Resource
    @Lazy
    private BpmTaskAssign bpmTaskAssignDomain;
    /**
     * Domain bean that performs the lock and unlock writes.
     */
    @Resource
    @Lazy
    private BpmTask bpmTaskDomain;
    @Resource
    @Lazy
    private NatTaskService natTaskService;
    @Resource
    @Lazy
    private BpmExecRepository bpmExecRepository;
    @Resource
    @Lazy
    private BpmExecSeqRepository bpmExecSeqRepository;

    @Override
    public IBpmTask getByTaskId(String taskId) {
        // An empty id fails fast with an error code instead of reaching the repository.
        if (StringUtil.isEmpty(taskId)) {
            throw new BaseException(StateEnum.ERROR_BPMN_ID_EMPTY_TASK.getCode(), StateEnum.ERROR_BPMN_ID_EMPTY_TASK.getText());
        }
        return bpmTaskRepository.get(taskId);
    }

    @Override
    public List<Map<String, String>> getUserByTask(String taskId) {
        if (StringUtil.isEmpty(taskId)) {
            throw new BaseException(StateEnum.ERROR_BPMN_ID_EMPTY_TASK.getCode(), StateEnum.ERROR_BPMN_ID_EMPTY_TASK.getText());
        }
        List<Map<String, String>> userList = new ArrayList<Map<String, String>>();

        if (StringUtil.isEmpty(taskId)) {
            return userList;
        }
        IBpmTask task = bpmTaskRepository.get(taskId);
        if (task == null) {
            return userList;
        }
        // An owner that is neither empty nor zero wins: the result is one map with that id and
        // type "employee", and candidates are not read.
        if (!StringValidator.isZeroEmpty(task.getOwnerId())) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", task.getOwnerId());
            map.put("type", "employee");
            userList.add(map);
        } else {
            // With no owner, candidate rows become identities, and the extract service's result
            // replaces the empty list.
            List<BpmIdentity> identities = getTaskAssginer(task.getId());
            userList = bpmIdentityExtractService.extractUser(identities);

        }
        return userList;
    }

    /**
     * 获取用户任务列表
     *
     * @param userId 当前用户
     * @return
     */
    public List<IBpmTask> getTaskByInstUser(String instId, String userId) {
        if (StringUtil.isEmpty(instId)) {
            throw new BaseException(StateEnum.ERROR_BPMN_INST_EMPTY.getCode(), StateEnum.ERROR_BPMN_INST_EMPTY.getText());
        }
        if (StringUtil.isEmpty(userId)) {
            throw new BaseException(StateEnum.ILLEGAL_ACCOUNT_ID_EMPTY.getCode(), StateEnum.ILLEGAL_ACCOUNT_ID_EMPTY.getText());
        }
        // Both ids are required; the repository returns the tasks of that instance that the user
        // can see, in its own order.
        List<BpmTaskPo> list = bpmTaskRepository.findByInstUser(instId, userId);
        return convert(list);
    }

    /**
     * 获取多条记录
     *
     * @return
     */
    public List<IBpmTask> getAllTask(QueryFilter filter) {
        // The filter goes to the repository unchanged, so paging and sorting come from the filter.
        List<BpmTaskPo> list = bpmTaskRepository.query(filter);
        return convert(list);
    }

    /**
     * 将持久化对象转换为默认的任务对象
     *
     * @param defaultBpmTask
     * @return
     */
    private IBpmTask convert(BpmTaskPo defaultBpmTask) {
        // BpmTaskPo is already an IBpmTask, so this is an upcast that returns the same object, not
        // a copy.
        IBpmTask bpmTask = defaultBpmTask;
        return bpmTask;
    }

    /**
     * Keeps the repository's order; an empty input gives an empty list.
     */
    private List<IBpmTask> convert(List<BpmTaskPo> defaultBpmTasks) {
        List<IBpmTask> bpmTasks = new ArrayList<IBpmTask>();
        for (BpmTaskPo defaultBpmTask : defaultBpmTasks) {
            bpmTasks.add(convert(defaultBpmTask));
        }
        return bpmTasks;
    }

    /**
     * 当前用户是否可以操作该任务
     *
     * @param taskId
     * @param userId
     * @param groups
     * @return
     */
    public boolean canAccessTask(String taskId, String userId, List<String> groups) {
        if (StringUtil.isEmpty(taskId)) {
            throw new BaseException(StateEnum.ERROR_BPMN_ID_EMPTY_TASK.getCode(), StateEnum.ERROR_BPMN_ID_EMPTY_TASK.getText());
        }
        if (StringUtil.isEmpty(userId)) {
            throw new BaseException(StateEnum.ILLEGAL_ACCOUNT_ID_EMPTY.getCode(), StateEnum.ILLEGAL_ACCOUNT_ID_EMPTY.getText());
        }
        IBpmTask task = bpmTaskRepository.get(taskId);
        // The owner is checked first; a matching owner grants access without reading candidates.
        if (userId.equals(task.getOwnerId())) {
            return true;
        }
        List<BpmTaskAssignPo> candidateList = bpmTaskAssignRepository.getByTask(taskId);
        for (BpmTaskAssignPo candidate : candidateList) {
            String executor = candidate.getExecutor();
            // Employee rows compare the executor with userId, and all other rows look for the
            // executor in groups. For example, a row of type "role" with executor "r1" grants
            // access when groups contains "r1", so groups must not be null once a non-employee row
            // is reached.
            if ("employee".equals(candidate.getType())) {
                if (userId.equals(executor)) {
                    return true;
                }
            } else {
                if (groups.contains(executor)) {
                    return true;
                }
            }
        }
        // False when neither the owner nor any candidate matches, including when the task has no
        // candidates.
        return false;
    }

    /**
     * 锁定任务
     */
    public void lockTask(String taskId, String userId) {
        if (StringUtil.isEmpty(taskId)) {
            throw new BaseException(StateEnum.ERROR_BPMN_ID_EMPTY_TASK.getCode(), StateEnum.ERROR_BPMN_ID_EMPTY_TASK.getText());
        }
        if (StringUtil.isEmpty(userId)) {
            throw new BaseException(StateEnum.ILLEGAL_ACCOUNT_ID_EMPTY.getCode(), StateEnum.ILLEGAL_ACCOUNT_ID_EMPTY.getText());
        }
        // Only the id and lock user are set; the domain lock works from this partial object.
        BpmTaskPo po = new BpmTaskPo();
        po.setId(taskId);
        po.setLockUser(userId);
        bpmTaskDomain.lock(po);
    }

    /**
     * 解锁任务
     */
    public void unlockTask(String taskId) {
        if (StringUtil.isEmpty(taskId)) {
            throw new BaseException(StateEnum.ERROR_BPMN_ID_EMPTY_TASK.getCode(), StateEnum.ERROR_BPMN_ID_EMPTY_TASK.getText());
        }
        // Only the id is set, and the domain unlock decides what to clear.
        BpmTaskPo po = new BpmTaskPo();
        po.setId(taskId);
        bpmTaskDomain.unlock(po);
    }

    /**
     * 任务还原前的校验。需要满足以下几种情况：1.后续执行节点必须存在，2.后续节点是会签或普通任务，
     * 3.后续节点还未办理，4.后续节点任务存在且未被锁定。
     */
    public void recover(String procInstId, String taskId, String targetNodeId) {

        // Starts from the execution record created for the given task.
        BpmExecPo execPo = bpmExecRepository.getByTaskId(taskId);

        // Successors are the sequence rows whose source is this execution; with none, recovery is
        // refused.
        List<BpmExecSeqPo> execSeqList = bpmExecSeqRepository.findBySrcExecId(execPo.getId());

        if (BeanUtils.isEmpty(execSeqList)) {// 后续任务必须存在
            throw new BaseException(StateEnum.ERROR_BPMN_FOLLOW_UP_TASKS.getCode(), StateEnum.ERROR_BPMN_FOLLOW_UP_TASKS.getText());
        }

        BpmExecPo execPoTemp = null;
        BpmTaskPo taskPo = null;
        // Every successor must pass each check. With two successors, an open user task and an
        // already handled sign task, the second throws the processed-node error.
        for (BpmExecSeqPo execSeqPo : execSeqList) {

            execPoTemp = bpmExecRepository.get(execSeqPo.getTargetExecId());

            // Only sign-task and user-task nodes are checked; any other node type skips this block
            // and reaches the throw below.
            if (NodeType.SIGNTASK.getKey().equals(execPoTemp.getNodeType()) || NodeType.USERTASK.getKey().equals(execPoTemp.getNodeType())) {
                // The successor's execution status must still equal EXEC_STATUS_INIT, meaning it
                // has not been handled yet.
                if (BpmExecPo.EXEC_STATUS_INIT.intValue() != execPoTemp.getExecStatus()) {// 执行节点不能已经处理
                    throw new BaseException(StateEnum.ERROR_BPMN_PROCESSED_NODE_TASK.getCode(), StateEnum.ERROR_BPMN_PROCESSED_NODE_TASK.getText());

                }
                taskPo = bpmTaskRepository.get(execPoTemp.getTaskId());
                if (BeanUtils.isEmpty(taskPo)) {// 执行节任务必须存在值
                    throw new BaseException(StateEnum.ERROR_BPMN_PROCESSED_NODE_TASK.getCode(), StateEnum.ERROR_BPMN_PROCESSED_NODE_TASK.getText());

                }

                // A successor task still locked by someone blocks recovery.
                if (taskPo.getLockState() == BpmTaskPo.LOCK) {// 不能存在锁定
                    throw new BaseException(StateEnum.ERROR_BPMN_LOCKED_NODE_TASK.getCode(), StateEnum.ERROR_BPMN_LOCKED_NODE_TASK.getText());
                }
                // Skips the throw below, which is meant only for nodes that are not sign or user
                // tasks.
                continue;
            }
            throw new BaseException(StateEnum.ERROR_BPMN_NODE_NEXT_NOT_COUNTERSIGN_OR_COMMON.getCode(), StateEnum.ERROR_BPMN_NODE_NEXT_NOT_COUNTERSIGN_OR_COMMON.getText());

        }

    }

    /**
     * 通过任务分配人或候选人Id来添加候选人信息。
     *
     * @param taskId  任务id
     * @param userIds 用户id
     * @return void
     */
    public void addAssginUsers(String taskId, String[] userIds) {
        if (StringUtil.isEmpty(taskId)) {
            throw new BaseException(StateEnum.ERROR_BPMN_ID_EMPTY_TASK.getCode(), StateEnum.ERROR_BPMN_ID_EMPTY_TASK.getText());
        }
        if (BeanUtils.isEmpty(userIds)) {
            throw new BaseException(StateEnum.ERROR_BPMN_CANDIDATE_ID_LIST_EMPTY.getCode(), StateEnum.ERROR_BPMN_CANDIDATE_ID_LIST_EMPTY.getText());
        }
        // User ids are turned into identities first; if that conversion returns none, addAssginer
        // rejects the empty list.
        List<BpmIdentity> bpmidentity = bpmIdentityConverter.convertByUserIdList(Arrays.asList(userIds));
        this.addAssginer(taskId, bpmidentity);
    }

    /**
     * 添加任务候选人信息。
     *
     * @param taskId 任务id。
     */

    public void addAssginer(String taskId, List<BpmIdentity> candidates) {
        if (StringUtil.isEmpty(taskId)) {
            throw new BaseException(StateEnum.ERROR_BPMN_ID_EMPTY_TASK.getCode(), StateEnum.ERROR_BPMN_ID_EMPTY_TASK.getText());
        }
        if (BeanUtils.isEmpty(candidates)) {
            throw new BaseException(StateEnum.ERROR_BPMN_CANDIDATE_LIST_EMPTY.getCode(), StateEnum.ERROR_BPMN_CANDIDATE_LIST_EMPTY.getText());
        }
        // Writes go through the domain bean rather than straight to the repository.
        bpmTaskAssignDomain.addCandidate(taskId, candidates);
    }

    @Override
    public List<BpmIdentity> getTaskAssginer(String taskId) {
        if (StringUtil.isEmpty(taskId)) {
            throw new BaseException(StateEnum.ERROR_BPMN_ID_EMPTY_TASK.getCode(), StateEnum.ERROR_BPMN_ID_EMPTY_TASK.getText());
        }
        List<BpmIdentity> bpmIdentites = new ArrayList<BpmIdentity>();
        List<BpmTaskAssignPo> candidateList = bpmTaskAssignRepository.getByTask(taskId);
        // Each row becomes one identity. For example, a row of type "role" with executor "r1"
        // gives a "party" identity with groupType "role" and id "r1", while an "employee" row
        // keeps type "employee" and no group type.
        for (BpmTaskAssignPo candiate : candidateList) {
            DefaultBpmIdentity bpmId = new DefaultBpmIdentity();
            if ("employee".equals(candiate.getType())) {
                bpmId.setType("employee");
            } else {
                bpmId.setType("party");
                bpmId.setGroupType(candiate.getType());
            }
            bpmId.setId(candiate.getExecutor());
            bpmIdentites.add(bpmId);
        }
        return bpmIdentites;
    }

    /**
     * 从 BpmDelegateTask 中获取数据创建一个 BpmTask.
     *
     * @param delegateTask
     * @return
     */
    public IBpmTask convertTask(BpmDelegateTask delegateTask) {
        String taskId = delegateTask.getId();
        // Subject and business instance id come from the process variables "subject_" and
        // "instanceId_", cast to String.
        String subject = (String) delegateTask.getVariable("subject_");
        String instId = (String) delegateTask.getVariable("instanceId_");
        String bpmnDefId = delegateTask.getBpmnDefId();

        // 取得流程定义的信息
        BpmDefineService bpmDefinitionService = AppUtil.getBean(BpmDefineService.class);
        // The definition bean is fetched through AppUtil, not injected; its definition id, key,
        // name and type id are copied onto the task below.
        BpmDefinePo def = (BpmDefinePo) bpmDefinitionService.getByBpmnDefId(bpmnDefId);

        BpmTaskPo task = new BpmTaskPo();

        // The engine task id serves as both id and taskId.
        task.setId(taskId);
        task.setSubject(subject);
        task.setTaskId(taskId);
        task.setDueTime(delegateTask.getDueDate());
        task.setSuspendState(delegateTask.getSuspensionState());
        // 引擎对应的id
        task.setExecId(delegateTask.getExecutionId());

        // 以name为空时,取key
        String taskName = StringUtil.isNotEmpty(delegateTask.getName()) ? delegateTask.getName() : delegateTask.getTaskDefinitionKey();
        task.setName(taskName);
        // nodeId is always the task definition key, even when a name is present.
        task.setNodeId(delegateTask.getTaskDefinitionKey());
        task.setProcInstId(instId);
        // procInstId holds the business instance id from the variable, while bpmnInstId holds the
        // engine's process instance id.
        task.setBpmnInstId(delegateTask.getProcessInstanceId());
        // 设置优先级
        task.setPriority(delegateTask.getPriority());
        // 取得部署流程id
        task.setProcDefId(def.getDefId());
        task.setProcDefKey(def.getDefKey());
        task.setProcDefName(def.getName());

        // A new task starts with status NORMAL.
        task.setStatus(TaskType.NORMAL.name());
        task.setBpmnDefId(bpmnDefId);
        task.setTypeId(def.getTypeId());

        // Only built here; saving is left to the caller.
        return task;
    }

    public void setTaskSkip(IBpmTask bpmTask, String curUserId) {
        // Passes straight to BpmUtil.setTaskSkip.
        BpmUtil.setTaskSkip(bpmTask, curUserId);
    }

    public IBpmTask getTaskId(String taskId) {
        // Unlike getByTaskId, it has no empty-id check and calls the repository's getTaskId
        // lookup.
        return bpmTaskRepository.getTaskId(taskId);
    }

    public List<IBpmTask> queryByUser(String userId, Map<String, String> groupMap, Page page) {
        List<BpmTaskPo> list = bpmTaskRepository.queryByUser(userId, groupMap, page);
        return convert(list);
    }

    public Integer countByUser(String userId, Map<String, String> groupMap, Page page) {
        // The page argument is not used: the full list is read with a null page and counted, so a
        // null or empty result gives 0.
        List<BpmTaskPo> list = bpmTaskRepository.queryByUser(userId, groupMap, (Page) null);
        return BeanUtils.isNotEmpty(list) ? list.size() : 0;
    }

    public String queryByUser(String userId, Map<String, String> groupMap, QueryFilter queryFilter) {
        List<BpmTaskPo> list = bpmTaskRepository.queryByUser(userId, groupMap, queryFilter);
        // Returns the list's toString() text, not the task objects.
        return list.toString();
    }
}
