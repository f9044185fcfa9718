/*
 * Stores and queries process execution records, one per pass through a node of a process instance,
 * each linked to its predecessors by sequence rows that name a source execution and a source
 * process execution. Lookups load records from the query DAOs and attach those predecessors, per
 * row for single records and in one batch for lists. The construct methods build new in-memory
 * records with their sequence row and, behind a rejected parent, walk back to find the process
 * predecessor. The findBehand methods follow child links forward to gather downstream node, task
 * or execution ids, and the sign methods gather executions of tasks sharing a sign batch.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.dao.BpmExecQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmExecRepositoryImpl extends AbstractRepository<String, BpmExecPo, BpmExec> implements BpmExecRepository {

    private static final Logger logger = LoggerFactory.getLogger(BpmExecRepositoryImpl.class);

    @Resource
    @Lazy
    private BpmExecQueryDao bpmExecQueryDao;

    @Resource
    @Lazy
    private BpmExecSeqQueryDao bpmExecSeqQueryDao;

    @Resource
    @Lazy
    private BpmInstRepository bpmInstRepository;

    @Resource
    @Lazy
    private BpmTaskSignRepository bpmTaskSignRepository;

    /**
     * The base repository uses this class and the DAO below for its generic lookups and queries.
     */
    public Class<BpmExecPo> getPoClass() {
        return BpmExecPo.class;
    }

    protected IQueryDao<String, BpmExecPo> getQueryDao() {
        return bpmExecQueryDao;
    }

    /**
     * Fills the source execution and source process execution lists of one already loaded record.
     * It runs two single-record loads per sequence row, so a record with n incoming rows costs 2n
     * queries. An empty record or no rows leaves the lists untouched.
     */
    @Override
    public void getInternal(BpmExecPo po) {
        if(BeanUtils.isEmpty(po)){
            return;
        }
        // Sequence rows whose target is this record are its incoming links; each names a source
        // execution and a source process execution.
        List<BpmExecSeqPo> seqList = bpmExecSeqQueryDao.findByTargetExecId(po.getId());
        if(BeanUtils.isEmpty(seqList)){
            return;
        }
        BpmExecPo tmpExec = null;
        for(BpmExecSeqPo seq: seqList) {
            tmpExec = bpmExecQueryDao.get(seq.getSrcExecId());
            po.addSrcExec(tmpExec);
            tmpExec = bpmExecQueryDao.get(seq.getSrcProcExecId());
            po.addSrcProcExec(tmpExec);
        }
    }

    /**
     * 根据执行记录ID查找当前节点的执行人
     *
     */
    @Override
    public List<BpmIdentity> findBpmIdentityById(String execId) {
        // Returns an empty immutable list when no record has this id.
        BpmExecPo executor = (BpmExecPo) bpmExecQueryDao.get(execId);
        if (BeanUtils.isNotEmpty(executor)) {
            List<BpmIdentity> identitys = new ArrayList<BpmIdentity>();
            // For a record that is not multi-task, the executor is taken from every completed
            // record of the same instance and node, not just the one looked up. Multi-task records
            // fall through and report only their own executor.
            if (executor.getIsMulitiTask() == 0) {
                List<BpmExecPo> executors = bpmExecQueryDao.findByInstNodeStatus(executor.getProcInstId(),
                        executor.getNodeId(), BpmExecPo.EXEC_STATUS_COMPLETE);
                for (BpmExecPo exec : executors) {
                    String assigneeId = exec.getExerId();
                    // Zero-or-empty executor ids are skipped, such as the "0" written for
                    // automatic nodes.
                    if (StringValidator.isZeroEmpty(assigneeId)) {
                        continue;
                    }
                    DefaultBpmIdentity bpmIdentity = new DefaultBpmIdentity(assigneeId, "", "employee");
                    // Removing before adding keeps one entry per identity that
                    // DefaultBpmIdentity's equals treats as the same, placed at its latest
                    // position.
                    identitys.remove(bpmIdentity);
                    identitys.add(bpmIdentity);
                }
                return identitys;
            }
            // A record that is neither 0 nor 1 for multi-task and has no executor yields the
            // still-empty mutable list.
            if (StringValidator.isZeroEmpty(executor.getExerId()) && executor.getIsMulitiTask() != 1) {
                return identitys;
            }
            String assigneeId = executor.getExerId();
            // Reached with a usable executor, or with multi-task equal to 1; a multi-task record
            // without an executor gets an immutable empty list.
            if (StringValidator.isZeroEmpty(assigneeId)) {
                return Collections.emptyList();
            }
            DefaultBpmIdentity bpmIdentity = new DefaultBpmIdentity(assigneeId, "", "employee");
            identitys.remove(bpmIdentity);
            identitys.add(bpmIdentity);
            return identitys;
        }
        return Collections.emptyList();
    }

    /**
     * 根据流程实例ID和节点ID查找该节点的执行记录
     *
     */
    @Override
    public List<BpmExecPo> findBpmIdentityByIdNodeId(String instId, String nodeId) {
        // Passing null as the status asks the DAO for every record of this instance and node.
        // Unlike findByInstNodeStatus in this class, no source lists are attached.
        List<BpmExecPo> executors = bpmExecQueryDao.findByInstNodeStatus(instId, nodeId, null);
        return executors;
    }

    /**
     * Builds, without saving, the execution record for a newly created task, plus one sequence row
     * linking it to parentExec. For the rejected-parent branch to walk back, parentExec must
     * already carry its source process list, as the lookups in this class attach it; otherwise the
     * process source becomes "0".
     */
    @Override
    public BpmExecPo construct(IBpmTask bpmTask, BpmExecPo parentExec, String superProcInstId) {

        Short interpose = 0;

        // 判断是否是加签通过，如果是则将加签对象的执行记录标记为加签对象
        ActionCmd actionCmd = BpmnContextUtil.getActionCmd(bpmTask.getProcInstId());
        if (actionCmd instanceof TaskFinishCmd) {
            if (((TaskFinishCmd) actionCmd).isInterpose()) {
                interpose = 1;
            }
        }

        // 任务执行对象
        BpmExecPo exec = new BpmExecPo();
        exec.setId(UniqueIdUtil.getId());
        exec.setProcDefId(bpmTask.getProcDefId());
        exec.setNodeId(bpmTask.getNodeId());
        exec.setNodeName(bpmTask.getName());
        exec.setStartTime(new Date());
        exec.setTaskId(bpmTask.getId());
        exec.setProcInstId(bpmTask.getProcInstId());
        exec.setInterpose(interpose);

        // 父流程实例ID
        if (StringUtil.isEmpty(superProcInstId)) {
            // "0" marks a top-level instance with no parent process instance.
            exec.setParentProcInstId("0");
        } else {
            exec.setParentProcInstId(superProcInstId);
        }

        // 前后关系
        BpmExecSeqPo execSeq = new BpmExecSeqPo();

        if (parentExec == null) {
            // A record with no parent gets "0" as both sources, marking the start of the path.
            execSeq.setSrcExecId("0");
            execSeq.setSrcProcExecId("0");
        } else {
            // The direct source is always the parent, even when the parent was rejected; only the
            // process source is chosen differently.
            execSeq.setSrcExecId(parentExec.getId());

            List<BpmExecPo> srcProcExecList = parentExec.getSrcProcExecList();

            // 被退回的（驳回、驳回前一步、驳回给发起人、驳回自定义）父执行记录不能作为当前子执行记录的父执行记录
            if (BpmExecPo.EXEC_STATUS_REJECT.intValue() == parentExec.getExecStatus() || BpmExecPo.EXEC_STATUS_REJECT_PREVIOUS.intValue() == parentExec.getExecStatus()
                    || BpmExecPo.EXEC_STATUS_REJECT_STARTER.intValue() == parentExec.getExecStatus() || BpmExecPo.EXEC_STATUS_REJECT_BY.intValue() == parentExec.getExecStatus()) {

                if (BeanUtils.isEmpty(srcProcExecList)) {
                    execSeq.setSrcProcExecId("0");
                } else {
                    // Only the first entry of the parent's source process list starts the backward
                    // walk.
                    BpmExecPo tmpExecPo = srcProcExecList.get(0);
                    String srcProcExecId = getSrcProcExecId(tmpExecPo.getId(), bpmTask.getNodeId());
                    execSeq.setSrcProcExecId(srcProcExecId);
                }
            } else {
                // A parent in any other status is itself the process source.
                execSeq.setSrcProcExecId(parentExec.getId());
            }
        }

        exec.addExecSeq(execSeq);
        return exec;
    }

    /** 
     * 自动节点的执行路径的构造
     * 由于自动节点一直是立即完成的  所以将自动节点的执行路径的状态修改为完成状态
     * */
    @Override
    public BpmExecPo constructByAutoNode(IBpmNodeDefine gatewayNode, BpmInstPo pinst, BpmExecPo parentExec,
            String superProcInstId) {
        return constructByAutoNodeInner(gatewayNode, pinst.getProcDefId(), pinst.getId(), parentExec, superProcInstId);
    } 
    
    /**
     * Same as the instance overload, but takes the definition and instance ids from a task.
     */
    @Override
    public BpmExecPo constructByAutoNode(IBpmNodeDefine gatewayNode, IBpmTask bpmTask, BpmExecPo parentExec,
            String superProcInstId) {
        return constructByAutoNodeInner(gatewayNode, bpmTask.getProcDefId(), bpmTask.getProcInstId(), parentExec, superProcInstId);
    } 
    
    /**
     * Builds the record for an automatic node such as a gateway. It is complete on creation, so
     * its status is complete and its start and end times are both now. Its task and executor ids
     * are "0", so identity lookups skip it. The sequence row follows the same rules as construct,
     * with the gateway's node id used for the backward walk.
     */
    private BpmExecPo constructByAutoNodeInner(IBpmNodeDefine gatewayNode,
            String procDefId, String procInstId, BpmExecPo parentExec, String superProcInstId) {

        // 任务执行对象
        BpmExecPo exec = new BpmExecPo();
        exec.setId(UniqueIdUtil.getId());
        exec.setProcDefId(procDefId);
        exec.setNodeId(gatewayNode.getNodeId());
        exec.setNodeName(gatewayNode.getName());
        // Automatic nodes are never multi-task and never interposed.
        exec.setIsMulitiTask((short) 0);
        exec.setNodeType(gatewayNode.getType().toString());
        exec.setTaskId("0");
        exec.setExerId("0");
        exec.setProcInstId(procInstId);
        exec.setInterpose((short) 0);
        exec.setExecStatus(BpmExecPo.EXEC_STATUS_COMPLETE);

        exec.setStartTime(new Date());
        exec.setEndTime(new Date());

        // 父流程实例ID
        if (StringUtil.isEmpty(superProcInstId)) {
            exec.setParentProcInstId("0");
        } else {
            exec.setParentProcInstId(superProcInstId);
        }

        // 前后关系
        BpmExecSeqPo execSeq = new BpmExecSeqPo();

        if (parentExec == null) {
            execSeq.setSrcExecId("0");
            execSeq.setSrcProcExecId("0");
        } else {
            execSeq.setSrcExecId(parentExec.getId());

            List<BpmExecPo> srcProcExecList = parentExec.getSrcProcExecList();

            // 被退回的（驳回、驳回前一步、驳回给发起人、驳回自定义）父执行记录不能作为当前子执行记录的父执行记录
            if (BpmExecPo.EXEC_STATUS_REJECT.intValue() == parentExec.getExecStatus() || BpmExecPo.EXEC_STATUS_REJECT_PREVIOUS.intValue() == parentExec.getExecStatus()
                    || BpmExecPo.EXEC_STATUS_REJECT_STARTER.intValue() == parentExec.getExecStatus() || BpmExecPo.EXEC_STATUS_REJECT_BY.intValue() == parentExec.getExecStatus()) {

                if (BeanUtils.isEmpty(srcProcExecList)) {
                    execSeq.setSrcProcExecId("0");
                } else {
                    BpmExecPo tmpExecPo = srcProcExecList.get(0);
                    String srcProcExecId = getSrcProcExecId(tmpExecPo.getId(), gatewayNode.getNodeId());
                    execSeq.setSrcProcExecId(srcProcExecId);
                }
            } else {
                execSeq.setSrcProcExecId(parentExec.getId());
            }
        }

        exec.addExecSeq(execSeq);
        return exec;
    }

    /**
     * Walks backward along first source process links from currProcParentId. It stops at the first
     * record that is complete and sits at nodeId, and returns that record's first source process
     * id. Example: rejected parent P has source process Q, and Q's is R. If Q is complete at the
     * new node, R's id is returned; otherwise the walk goes on from R. It returns "0" for blank
     * arguments, a missing record, or a record with no source process list.
     */
    private String getSrcProcExecId(String currProcParentId, String nodeId) {
        if (StringUtil.isEmpty(currProcParentId) || StringUtil.isEmpty(nodeId)) {
            return "0";
        }

        // Goes through the repository's own get, so the walk continues only when the loaded record
        // comes back with a non-empty source process list.
        BpmExecPo procParentExec = (BpmExecPo) this.get(currProcParentId);
        if (null != procParentExec) {
            List<BpmExecPo> srcProcExecList = procParentExec.getSrcProcExecList();
            if (BeanUtils.isNotEmpty(srcProcExecList)) {
                BpmExecPo tmpExecPo = srcProcExecList.get(0);

                if (BpmExecPo.EXEC_STATUS_COMPLETE.intValue() == procParentExec.getExecStatus() && nodeId.equals(procParentExec.getNodeId())) {
                    return tmpExecPo.getId();
                } else {
                    return getSrcProcExecId(tmpExecPo.getId(), nodeId);
                }
            }
        }

        return "0";
    }

    /**
     * Depth-first walk over executions: every execution at nodeId adds its node id, and the walk
     * then follows each child execution's node. The accumulator doubles as the visited set. A
     * child whose node is already listed is not walked again, which stops loops such as rejections
     * back to earlier nodes. A null accumulator is replaced by a new list; the same list is filled
     * in place and returned.
     */
    @Override
    public List<String> findBehandNodeIds(List<String> nodeIds, String procInstId, String nodeId, boolean includeSelf) {

        if (null == nodeIds) {
            if (logger.isDebugEnabled()) {
                logger.debug("findBehandNodeIds ==> nodeIds is null.");
            }
            nodeIds = new ArrayList<String>();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("findBehandNodeIds ==> procInstId={}, nodeId={}, includeSelf={}, nodeIds={}.", new Object[] { procInstId, nodeId, includeSelf, Arrays.toString(nodeIds.toArray()) });
        }

        List<BpmExecPo> parentExecList = findByInstNodeStatus(procInstId, nodeId, null);

        // Returns an immutable empty list, not the accumulator, when nodeId has no executions in
        // the instance.
        if (BeanUtils.isEmpty(parentExecList)) {
            return Collections.emptyList();
        }

        List<BpmExecPo> tmpExecList = null;
        String tmpNodeId = null;
        for (BpmExecPo execPo : parentExecList) {
            tmpNodeId = execPo.getNodeId();
            if (!nodeIds.contains(tmpNodeId)) {
                nodeIds.add(tmpNodeId);
            }
            // Children are executions whose parent id is this execution's id; null means none.
            tmpExecList = findByPId(execPo.getId());
            if (BeanUtils.isEmpty(tmpExecList)) {
                continue;
            }
            for (BpmExecPo execPo_ : tmpExecList) {
                if (nodeIds.contains(execPo_.getNodeId())) {
                    continue;
                }
                // The walk goes through the child's node, picking up every execution at that node,
                // not only this child.
                nodeIds = findBehandNodeIds(nodeIds, procInstId, execPo_.getNodeId(), true);
            }
        }

        return nodeIds;
    }

    /**
     * Same walk as the node variant but collects task ids. The visited check compares a child's
     * task id while the recursion still goes by node, so children sharing a task id, such as
     * automatic nodes' "0", are walked only once.
     */
    @Override
    public List<String> findBehandTaskIds(List<String> taskIds, String procInstId, String nodeId, boolean includeSelf) {

        if (null == taskIds) {
            if (logger.isDebugEnabled()) {
                logger.debug("findBehandTaskIds ==> taskIds is null.");
            }
            taskIds = new ArrayList<String>();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("findBehandTaskIds ==> procInstId={}, nodeId={}, includeSelf={}, taskIds={}.", new Object[] { procInstId, nodeId, includeSelf, Arrays.toString(taskIds.toArray()) });
        }

        List<BpmExecPo> parentExecList = findByInstNodeStatus(procInstId, nodeId, null);

        if (BeanUtils.isEmpty(parentExecList)) {
            return Collections.emptyList();
        }

        List<BpmExecPo> tmpExecList = null;
        String tmpTaskId = null;
        for (BpmExecPo execPo : parentExecList) {
            tmpTaskId = execPo.getTaskId();
            if (!taskIds.contains(tmpTaskId)) {
                taskIds.add(tmpTaskId);
            }
            tmpExecList = findByPId(execPo.getId());
            if (BeanUtils.isEmpty(tmpExecList)) {
                continue;
            }
            for (BpmExecPo execPo_ : tmpExecList) {
                if (taskIds.contains(execPo_.getTaskId())) {
                    continue;
                }
                taskIds = findBehandTaskIds(taskIds, procInstId, execPo_.getNodeId(), true);
            }
        }

        return taskIds;
    }

    /**
     * Collects ids of the executions at nodeId and of every execution reachable from them through
     * child links.
     */
    @Override
    public List<String> findBehandExecIds(String procInstId, String nodeId, boolean includeSelf) {
        return findBehandExecIds(new ArrayList<String>(), procInstId, nodeId);
    }

    /**
     * Unlike the node and task variants, this returns the accumulator itself when nothing matches.
     * The recursive result is dropped because the list is filled in place.
     */
    private List<String> findBehandExecIds(List<String> execIds, String procInstId, String nodeId) {
        List<BpmExecPo> parentExecList = findByInstNodeStatus(procInstId, nodeId, null);

        if (BeanUtils.isEmpty(parentExecList)) {
            return execIds;
        }

        List<BpmExecPo> tmpExecList = null;
        String tmpExecId = null;
        for (BpmExecPo execPo : parentExecList) {
            tmpExecId = execPo.getId();
            if (!execIds.contains(tmpExecId)) {
                execIds.add(tmpExecId);
            }
            tmpExecList = findByPId(tmpExecId);
            if (BeanUtils.isEmpty(tmpExecList)) {
                continue;
            }
            for (BpmExecPo execPo_ : tmpExecList) {
                // Dedupes by execution id, so each execution is walked once, though its node may
                // be queried again for a different child.
                if (execIds.contains(execPo_.getId())) {
                    continue;
                }
                findBehandExecIds(execIds, procInstId, execPo_.getNodeId());
            }
        }

        return execIds;
    }

    /**
     * Recursive walk by task id with no visited set. It lists this task's node, then the nodes
     * reached from each child's task. The same node can appear more than once, and the walk ends
     * where a task has no execution or no children. Returns an immutable empty list when the task
     * has no execution.
     */
    @Override
    public List<String> findBehandNodeIds(String taskId, boolean includeSelf) {
        BpmExecPo parentExec = getByTaskId(taskId);

        if (BeanUtils.isEmpty(parentExec)) {
            return Collections.emptyList();
        }

        List<String> nodeIds = new ArrayList<String>();
        String tmpNodeId = parentExec.getNodeId();
        nodeIds.add(tmpNodeId);
        List<BpmExecPo> tmpExecList = findByPId(parentExec.getId());

        if (BeanUtils.isEmpty(tmpExecList)) {
            return nodeIds;
        }

        List<String> tmpNodeIds = null;
        for (BpmExecPo execPo_ : tmpExecList) {
            tmpNodeIds = findBehandNodeIds(execPo_.getTaskId(), true);
            if (BeanUtils.isEmpty(tmpNodeIds)) {
                continue;
            }
            nodeIds.addAll(tmpNodeIds);
        }

        return nodeIds;
    }

    /**
     * Same tree walk as the task-id node variant, collecting task ids, duplicates included.
     */
    @Override
    public List<String> findBehandTaskIds(String taskId, boolean includeSelf) {
        BpmExecPo parentExec = getByTaskId(taskId);

        if (BeanUtils.isEmpty(parentExec)) {
            return Collections.emptyList();
        }

        List<String> taskIds = new ArrayList<String>();
        String tmpTaskId = parentExec.getTaskId();
        taskIds.add(tmpTaskId);
        List<BpmExecPo> tmpExecList = findByPId(parentExec.getId());

        if (BeanUtils.isEmpty(tmpExecList)) {
            return taskIds;
        }

        List<String> tmpTaskIds = null;
        for (BpmExecPo execPo_ : tmpExecList) {
            tmpTaskIds = findBehandTaskIds(execPo_.getTaskId(), true);
            if (BeanUtils.isEmpty(tmpTaskIds)) {
                continue;
            }
            taskIds.addAll(tmpTaskIds);
        }

        return taskIds;
    }

    /**
     * Same tree walk, collecting execution ids, and recursing through each child's task id.
     */
    @Override
    public List<String> findBehandExecIds(String taskId, boolean includeSelf) {
        BpmExecPo parentExec = getByTaskId(taskId);

        if (BeanUtils.isEmpty(parentExec)) {
            return Collections.emptyList();
        }

        List<String> execIds = new ArrayList<String>();
        String tmpExecId = parentExec.getId();
        execIds.add(tmpExecId);
        List<BpmExecPo> tmpExecList = findByPId(tmpExecId);

        if (BeanUtils.isEmpty(tmpExecList)) {
            return execIds;
        }

        List<String> tmpExecIds = null;
        for (BpmExecPo execPo_ : tmpExecList) {
            tmpExecIds = findBehandExecIds(execPo_.getTaskId(), true);
            if (BeanUtils.isEmpty(tmpExecIds)) {
                continue;
            }
            execIds.addAll(tmpExecIds);
        }

        return execIds;
    }

    @Override
    public BpmExecPo getInit(String instId) {
        return bpmExecQueryDao.getInit(instId);
    }

    @Override
    public BpmExecPo getByTaskId(String taskId) {
        // A null status is passed on to the DAO as the status argument.
        return getByTaskId(taskId, null);
    }

    /**
     * Loads the record for a task and attaches its source lists with per-row queries, the same way
     * getInternal does. Returns null when no record matches.
     */
    @Override
    public BpmExecPo getByTaskId(String taskId, Short status) {
        BpmExecPo po = bpmExecQueryDao.getByTaskId(taskId, status);

        if (BeanUtils.isEmpty(po)) {
            return null;
        }

        List<BpmExecSeqPo> seqList = bpmExecSeqQueryDao.findByTargetExecId(po.getId());
        if (BeanUtils.isEmpty(seqList)) {
            return po;
        }

        BpmExecPo tmpExec = null;
        for (BpmExecSeqPo seq : seqList) {
            tmpExec = bpmExecQueryDao.get(seq.getSrcExecId());
            po.addSrcExec(tmpExec);
            tmpExec = bpmExecQueryDao.get(seq.getSrcProcExecId());
            po.addSrcProcExec(tmpExec);
        }

        return po;
    }

    /**
     * Returns the first direct source of the first record matching instance, node and status. It
     * relies on findByInstNodeStatus having attached the source lists; null when either step finds
     * nothing.
     */
    @Override
    public BpmExecPo getPrevExec(String instId, String nodeId, Short status) {
        BpmExecPo curExec = getFirstByInstNodeStatus(instId, nodeId, status);

        if (BeanUtils.isEmpty(curExec)) {
            return null;
        }

        List<BpmExecPo> srcExecList = curExec.getSrcExecList();
        if (BeanUtils.isEmpty(srcExecList)) {
            return null;
        }

        return srcExecList.get(0);
    }

    /**
     * Like getPrevExec, but returns the first source process execution.
     */
    @Override
    public BpmExecPo getPrevProcExec(String instId, String nodeId, Short status) {
        BpmExecPo curExec = getFirstByInstNodeStatus(instId, nodeId, status);

        if (BeanUtils.isEmpty(curExec)) {
            return null;
        }

        List<BpmExecPo> srcProcExecList = curExec.getSrcProcExecList();
        if (BeanUtils.isEmpty(srcProcExecList)) {
            return null;
        }

        return srcProcExecList.get(0);
    }

    /**
     * The order is whatever the DAO returns; only the first record is kept.
     */
    @Override
    public BpmExecPo getFirstByInstNodeStatus(String procInstId, String nodeId, Short status) {
        List<BpmExecPo> rs = findByInstNodeStatus(procInstId, nodeId, status);
        if (BeanUtils.isEmpty(rs)) {
            return null;
        }
        return rs.get(0);
    }

    /**
     * Returns null rather than an empty list when nothing matches, so callers must check. Matching
     * records come back with their source lists filled in one batch.
     */
    @Override
    public List<BpmExecPo> findByInstNodeStatus(String procInstId, String nodeId, Short status) {
        List<BpmExecPo> rs = bpmExecQueryDao.findByInstNodeStatus(procInstId, nodeId, status);
        if (BeanUtils.isEmpty(rs)) {
            return null;
        }

        extractedBpmExecPoList(rs);
        return rs;
    }

    @Override
    public List<BpmExecPo> findByInst(String procInstId) {
        return bpmExecQueryDao.findByKey("findByInst", procInstId);
    }

    /**
     * Attaches source lists to a whole result list with two queries instead of two per row. It
     * loads all sequence rows targeting the listed records, then all distinct source records they
     * name. It then matches rows to records in memory. Example: 3 records with 4 rows naming 5
     * distinct sources cost one sequence query and one findByIds call.
     */
    private void extractedBpmExecPoList(List<BpmExecPo> rs) {
        List<String> execIds = new ArrayList<String>();
        for (BpmExecPo po : rs) {
            execIds.add(po.getId());
        }

        List<BpmExecSeqPo> seqList = bpmExecSeqQueryDao.findByTargetExecIds(execIds);
        if (BeanUtils.isNotEmpty(seqList)) {
            // LinkedHashSet drops repeated source ids, such as a parent that is both direct and
            // process source, and keeps first-seen order.
            Set<String> execSrcIds = new LinkedHashSet<String>();
            for (BpmExecSeqPo seq : seqList) {
                execSrcIds.add(seq.getSrcExecId());
                execSrcIds.add(seq.getSrcProcExecId());
            }

            List<BpmExecPo> execSrcs = bpmExecQueryDao.findByIds(new ArrayList<String>(execSrcIds));
            for (BpmExecPo po : rs) {
                // Each record scans every row and keeps those whose target is this record, so a
                // record gets one source pair per incoming row.
                for (BpmExecSeqPo seq : seqList) {
                    String targetExecId = seq.getTargetExecId();
                    if (!po.getId().equals(targetExecId)) {
                        continue;
                    }

                    BpmExecPo tmpExec = null;
                    tmpExec = getExec(execSrcs, seq.getSrcExecId());
                    po.addSrcExec(tmpExec);
                    tmpExec = getExec(execSrcs, seq.getSrcProcExecId());

                    po.addSrcProcExec(tmpExec);
                }
            }
        }
    }

    /**
     * Linear scan of the batch; an id absent from it, such as "0", gives null.
     */
    private BpmExecPo getExec(List<BpmExecPo> execSrcs, String execId) {
        for (BpmExecPo execSrc : execSrcs) {
            if (execSrc.getId().equals(execId)) {
                return execSrc;
            }
        }

        return null;
    }

    @Override
    public List<BpmExecPo> findByInstStatus(String procInstId, Short status) {
        List<BpmExecPo> rs = bpmExecQueryDao.findByInstStatus(procInstId, status);
        if (BeanUtils.isEmpty(rs)) {
            return null;
        }

        extractedBpmExecPoList(rs);
        return rs;
    }

    /**
     * Returns the first direct source of the task's record, found by task and status; null if
     * either is missing.
     */
    @Override
    public BpmExecPo getPrevExec(String taskId, Short status) {
        BpmExecPo curExec = getByTaskId(taskId, status);

        if (BeanUtils.isEmpty(curExec)) {
            return null;
        }

        List<BpmExecPo> srcExecList = curExec.getSrcExecList();
        if (BeanUtils.isEmpty(srcExecList)) {
            return null;
        }

        return srcExecList.get(0);
    }

    /**
     * Returns the first source process execution of the task's record, found by task and status.
     */
    @Override
    public BpmExecPo getPrevProcExec(String taskId, Short status) {
        BpmExecPo curExec = getByTaskId(taskId, status);

        if (BeanUtils.isEmpty(curExec)) {
            return null;
        }

        List<BpmExecPo> srcProcExecList = curExec.getSrcProcExecList();
        if (BeanUtils.isEmpty(srcProcExecList)) {
            return null;
        }

        return srcProcExecList.get(0);
    }

    /**
     * Children are records whose parent id equals pId. Returns null when there are none, otherwise
     * with source lists attached.
     */
    @Override
    public List<BpmExecPo> findByPId(String pId) {
        List<BpmExecPo> rs = bpmExecQueryDao.findByPId(pId);
        if (BeanUtils.isEmpty(rs)) {
            return null;
        }
        extractedBpmExecPoList(rs);
        return rs;
    }

    @Override
    public BpmExecPo getByProcInstIdNotZero(String procInstId) {
        // Keeps only the first record from the DAO's not-zero query for this instance, or null
        // when there is none.
        List<BpmExecPo> rs = bpmExecQueryDao.findByInstNotZero(procInstId);
        if (BeanUtils.isNotEmpty(rs)) {
            return rs.get(0);
        }
        return null;
    }

    @Override
    public boolean hasByProcInstIdZero(String procInstId) {
        // True only when the named count query returns a non-null, non-zero count.
        Integer count = bpmExecQueryDao.countByKey("hasByProcInstIdZero", procInstId);
        return count != null && 0 != count;
    }

    /**
     * Returns the execution records of every task in the same sign batch as this execution's task.
     * The batch is read from the task's first sign record. It expects execId to exist and its task
     * to have at least one sign record, since get(0) is taken without a check.
     */
    @Override
    public List<BpmExecPo> findPrevSignExec(String execId) {
        BpmExecPo bpmExecPo=(BpmExecPo)bpmExecQueryDao.get(execId);
        List<BpmTaskSignPo> sign=bpmTaskSignRepository.findByTaskId(bpmExecPo.getTaskId());
        List<BpmTaskSignPo> signs=bpmTaskSignRepository.findByBatch(sign.get(0).getBatch());
        List<String> taskIds=new ArrayList<>(signs.size());
        for (BpmTaskSignPo bpmTaskSignPo : signs) {
            taskIds.add(bpmTaskSignPo.getTaskId());
        }
        QueryFilter queryFilter = new DefaultQueryFilter();
        // Paging is switched off so the IN query returns every match.
        queryFilter.setPage(null);
        queryFilter.addFilterWithRealValue("TASK_ID_",taskIds,taskIds, QueryOP.IN);
        List<BpmExecPo> result = query(queryFilter);
        return result;
    }

    /**
     * Same as findPrevSignExec, but starts from the direct source of the current task's record,
     * taken from its first incoming sequence row. That row and a sign record for the source's task
     * must exist.
     */
    @Override
    public List<BpmExecPo> findPrevSignExecByCurrentTaskId(String taskId) {
        BpmExecPo bpmExecPo=bpmExecQueryDao.getByTaskId(taskId);
        List<BpmExecSeqPo> prev=bpmExecSeqQueryDao.findByTargetExecId(bpmExecPo.getId());
        BpmExecPo po=(BpmExecPo)bpmExecQueryDao.get(prev.get(0).getSrcExecId());
        List<BpmTaskSignPo> sign=bpmTaskSignRepository.findByTaskId(po.getTaskId());
        List<BpmTaskSignPo> signs=bpmTaskSignRepository.findByBatch(sign.get(0).getBatch());
        List<String> taskIds=new ArrayList<>(signs.size());
        for (BpmTaskSignPo bpmTaskSignPo : signs) {
            taskIds.add(bpmTaskSignPo.getTaskId());
        }
        QueryFilter queryFilter = new DefaultQueryFilter();
        queryFilter.setPage(null);
        queryFilter.addFilterWithRealValue("TASK_ID_",taskIds,taskIds, QueryOP.IN);
        List<BpmExecPo> result = query(queryFilter);
        return result;
    }

    @Override
    public BpmExecPo getPrevExec(String execId) {
        // Both named parameters receive execId. Only the first returned sequence row is used.
        List<BpmExecSeqPo> bpmExecseqs = bpmExecSeqQueryDao.findByKey("findByTargetExecId",b().a("targetExecId", execId).a("timeOrder", execId).p());
        if (BeanUtils.isNotEmpty(bpmExecseqs)) {
            BpmExecSeqPo po = bpmExecseqs.get(0);
            DefaultQueryFilter queryFilter = new DefaultQueryFilter();
            queryFilter.setPage(null);
            queryFilter.addFilterWithRealValue("ID_", po.getSrcExecId(),po.getSrcExecId(), QueryOP.EQUAL);
            // Only a source whose status is one of these four codes is returned; any other status
            // gives null.
            Integer[] status={1,2,6,7};
            queryFilter.addFilterWithRealValue("EXEC_STATUS_",status,status, QueryOP.IN);
            List<BpmExecPo> prevExec = getQueryDao().queryByQueryFilter(queryFilter);
            if(BeanUtils.isEmpty(prevExec)){
                return null;
            }
            return prevExec.get(0);
        }
        return null;
    }
    /**
     * Same as getPrevExec but returns the first row's source record whatever its status, or null
     * when there is no row or no record.
     */
    @Override
    public BpmExecPo getPrevExecIgnoreStatus(String execId) {
        List<BpmExecSeqPo> bpmExecseqs = bpmExecSeqQueryDao.findByKey("findByTargetExecId",b().a("targetExecId", execId).a("timeOrder", execId).p());
        if (BeanUtils.isNotEmpty(bpmExecseqs)) {
            BpmExecSeqPo po = bpmExecseqs.get(0);
            DefaultQueryFilter queryFilter = new DefaultQueryFilter();
            queryFilter.setPage(null);
            queryFilter.addFilterWithRealValue("ID_", po.getSrcExecId(),po.getSrcExecId(), QueryOP.EQUAL);
            List<BpmExecPo> prevExec = getQueryDao().queryByQueryFilter(queryFilter);
            if(BeanUtils.isEmpty(prevExec)){
                return null;
            }
            return prevExec.get(0);
        }
        return null;
    }
}
