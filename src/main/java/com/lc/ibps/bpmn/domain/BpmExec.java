/*
 * Records the execution trail of a process instance as a Spring service. Tasks, automatic nodes
 * and gateways get BpmExecPo rows, and BpmExecSeqPo route rows link each row to the one it came
 * from. The push methods are called as nodes are reached: each reads the previous row's id from
 * the parentExecId_ variable, builds the new row through BpmExecRepository and inserts it with
 * create, and most then store the new id back under parentExecId_ so the next node chains to it.
 * Incoming gateways get rows between the parent row and the task's row, and sub-process end
 * gateways also leave a placeholder row in the parent instance. The pop methods check that a
 * target row exists and, outside direct mode, leave transit variables on the ActionCmd that later
 * push calls read, while removeBpmExec and cancelExec delete or re-status rows.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.context.ContextVariableUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.persistence.dao.BpmExecDao;
import com.lc.ibps.bpmn.persistence.dao.BpmExecQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqDao;
import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.utils.BpmExecUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：自动节点实例执行表 领域对象
 * </pre>
 *
 */
@Service
public class BpmExec extends AbstractDomain<String, BpmExecPo> {
    private static final Logger logger= LoggerFactory.getLogger(BpmExec.class);

    private static final long serialVersionUID = -813765416401812502L;
    /**
     * Collaborators start null and are filled on first use by the matching private accessor below;
     * every use in this class goes through the accessor, not the field.
     */
    private IBpmDefineReader bpmDefineReader;
    private BpmExecRepository bpmExecRepository;
    private BpmExecDao bpmExecDao;
    private BpmExecQueryDao bpmExecQueryDao;
    private BpmExecSeqQueryDao bpmExecSeqQueryDao;
    private BpmExecSeqDao bpmExecSeqDao;
    private BpmInstRepository bpmInstRepository;
    private BpmInstHisRepository bpmInstHisRepository;
    private NatTaskService natTaskService;

    /**
     * Nothing to prepare here, since each collaborator is fetched lazily by its accessor.
     */
    @Override
    protected void init() {

    }

    /**
     * Resolves the bean from the application context on the first call and caches it in the field;
     * the other accessors below follow the same pattern.
     */
    private IBpmDefineReader bpmDefineReader() {
        if (bpmDefineReader == null) {
            bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
        }
        return bpmDefineReader;
    }

    private BpmExecRepository bpmExecRepository() {
        if (bpmExecRepository == null) {
            bpmExecRepository = AppUtil.getBean(BpmExecRepository.class);
        }
        return bpmExecRepository;
    }

    private BpmExecDao bpmExecDao() {
        if (bpmExecDao == null) {
            bpmExecDao = AppUtil.getBean(BpmExecDao.class);
        }
        return bpmExecDao;
    }

    private BpmExecQueryDao bpmExecQueryDao() {
        if (bpmExecQueryDao == null) {
            bpmExecQueryDao = AppUtil.getBean(BpmExecQueryDao.class);
        }
        return bpmExecQueryDao;
    }

    private BpmExecSeqQueryDao bpmExecSeqQueryDao() {
        if (bpmExecSeqQueryDao == null) {
            bpmExecSeqQueryDao = AppUtil.getBean(BpmExecSeqQueryDao.class);
        }
        return bpmExecSeqQueryDao;
    }

    private BpmExecSeqDao bpmExecSeqDao() {
        if (bpmExecSeqDao == null) {
            bpmExecSeqDao = AppUtil.getBean(BpmExecSeqDao.class);
        }
        return bpmExecSeqDao;
    }

    private BpmInstRepository bpmInstRepository() {
        if (bpmInstRepository == null) {
            bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
        }
        return bpmInstRepository;
    }

    private BpmInstHisRepository bpmInstHisRepository() {
        if (bpmInstHisRepository == null) {
            bpmInstHisRepository = AppUtil.getBean(BpmInstHisRepository.class);
        }
        return bpmInstHisRepository;
    }

    private NatTaskService natTaskService() {
        if (natTaskService == null) {
            natTaskService = AppUtil.getBean(NatTaskService.class);
        }
        return natTaskService;
    }

    /* (non-Javadoc)
     * @see com.lc.ibps.base.framework.domain.IAggRoot#getPoClass()
     */
    @Override
    public Class<BpmExecPo> getPoClass() {
        return BpmExecPo.class;
    }

    /* (non-Javadoc)
     * @see com.lc.ibps.base.framework.domain.AbstractDomain#getInternalDao()
     */
    @Override
    protected IDao<String, BpmExecPo> getInternalDao() {
        return bpmExecDao();
    }

    /* (non-Javadoc)
     * @see com.lc.ibps.base.framework.domain.AbstractDomain#getInternalQueryDao()
     */
    @Override
    protected IQueryDao<String, BpmExecPo> getInternalQueryDao() {
        return bpmExecQueryDao();
    }

    /* (non-Javadoc)
     * @see com.lc.ibps.base.framework.domain.AbstractDomain#getInternalFunctionGet()
     */
    @Override
    protected Function<String, BpmExecPo> getInternalFunctionGet() {
        // Builds a loader that reads a record by id through the repository, and also registers it
        // through setFunctionGet, so each call replaces the previously stored function.
        Function<String, BpmExecPo> functionGet = new Function<String, BpmExecPo>() {
            @Override
            public BpmExecPo apply(String t) {
                return bpmExecRepository().get(t);
            }
        };
        this.setFunctionGet(functionGet);
        return functionGet;
    }
//--------------------------------------------自动任务执行表-----------------------------------------------
    public void pushAutoTask(BpmDelegateExecution execution) {
        // Called for an automatic node: finds the instance by its BPMN instance id, links a new
        // record to the one named by parentExecId_, and then points parentExecId_ at the new
        // record so the following node chains to it.
        String bpmnInstId = execution.getBpmnInstId();
        BpmInstPo pinst  = bpmInstRepository().getByInstId(bpmnInstId);
        BpmExecPo parentExec = null;
        BpmExecPo bpmExec = null;
        //获取上级节点即父执行id
        Object pExecIdObject = execution.getVariable("parentExecId_");
        // When parentExecId_ is unset the lookup uses the id "0"; whatever it returns is passed on
        // as the parent of the new record.
        String parentExecId = pExecIdObject != null ? pExecIdObject.toString() : String.valueOf(0);
        if(logger.isDebugEnabled()){
            logger.debug("parentExecId is <{}>.", parentExecId);
        }
        parentExec = bpmExecRepository().get(parentExecId);
        //多实例标识
        MultiInstanceType multiInstType = execution.multiInstanceType();
        // The flag is 0 for a single-instance node and 1 for any other multi-instance type.
        Short isMulitiTask=(short)(MultiInstanceType.NO.equals(multiInstType)?0:1);

        //***************************************保存自动任务执行表****************************************
        //取得流程定义和节点定义
        String procDefId= pinst.getProcDefId();
        String nodeId=execution.getNodeId();
        IBpmNodeDefine autoNode =bpmDefineReader().getNode(procDefId, nodeId);
        //自动节点构造执行信息
        bpmExec = bpmExecRepository().constructByAutoNode(autoNode, pinst, parentExec,"0");
        bpmExec.setIsGatewayMetjoin((short)0);
        bpmExec.setIsMulitiTask(isMulitiTask);
        bpmExec.setNodeId(nodeId);
        // create also inserts the route rows carried by the record, each targeting the new
        // record's id.
        create(bpmExec);
        //保存本级执行表id（即子id）省去 后面依据context查
        ContextVariableUtil.INSTANCE.setVariable(execution.getId(), "parentExecId_", bpmExec.getId());
    }

    /**
     * Records the end of a call activity as a sub-process end gateway. The task comes from the
     * bpmTask_ transit variable of the instance's ActionCmd, and parentExecId_ and the
     * multi-instance type are read from that task rather than from the execution.
     */
    public void pushCallActivityEndGateWay(BpmDelegateExecution execution) {
        String bpmnInstId = execution.getBpmnInstId();
        BpmInstPo pinst  = bpmInstRepository().getByInstId(bpmnInstId);
        String procInstId =pinst.getId();
        ActionCmd cmd = BpmnContextUtil.getActionCmd(procInstId);
        IBpmTask bpmTask=(IBpmTask) cmd.getTransitVars("bpmTask_");
        BpmDelegateTask delegateTask=natTaskService().getByTaskId(bpmTask.getTaskId());
        BpmExecPo parentExec = null;
        BpmExecPo gatewayExec = null;
        //获取上级节点即父执行id
        Object pExecIdObject = delegateTask.getVariable("parentExecId_");
        String parentExecId = pExecIdObject != null ? pExecIdObject.toString() : String.valueOf(0);
        if(logger.isDebugEnabled()){
            logger.debug("parentExecId is <{}>.", parentExecId);
        }
        parentExec = bpmExecRepository().get(parentExecId);
        //多实例标识
        MultiInstanceType multiInstType = delegateTask.multiInstanceType();
        Short isMulitiTask=(short)(MultiInstanceType.NO.equals(multiInstType)?0:1);
        //***************************************保存call结束节点执行表（视为网关）****************************************
        //取得流程定义和节点定义
        String procDefId= pinst.getProcDefId();
        String nodeId=execution.getNodeId();
        IBpmNodeDefine gatewayNode =bpmDefineReader().getNode(procDefId, nodeId);
        // Built from the task, unlike pushAutoTask, which builds from the instance.
        gatewayExec = bpmExecRepository().constructByAutoNode(gatewayNode, bpmTask, parentExec,"0");
        gatewayExec.setIsGatewayMetjoin((short)0);
        gatewayExec.setIsMulitiTask(isMulitiTask);
        // Stored as an already completed SUBENDGATEWAY record with equal start and end times.
        gatewayExec.setNodeType(NodeType.SUBENDGATEWAY.getKey());
        gatewayExec.setStartTime(new Date());
        gatewayExec.setEndTime(new Date());
        gatewayExec.setExecStatus(BpmExecPo.EXEC_STATUS_COMPLETE);
        // The node id is prefixed with the SUBENDGATEWAY key and a dash, so node n5 is stored as
        // that key followed by -n5.
        gatewayExec.setNodeId(StringUtil.build(NodeType.SUBENDGATEWAY.getKey(), "-", nodeId));
        create(gatewayExec);
        //保存本级执行表id
        ContextVariableUtil.INSTANCE.setVariable(delegateTask.getSupperExecutionId(), "parentExecId_", gatewayExec.getId());
    }

    //---------------------加签------------------------------
    public void pushAddSignTask(BpmTaskPo bpmTask, String copyTaskId) {
        //原执行信息
        bpmExecRepository().setForUpdate();
        // setForUpdate and removeForUpdate bracket only this read, so the flag is cleared before
        // any other repository call.
        BpmExecPo bpmExec=bpmExecRepository().getByTaskId(copyTaskId);
        bpmExecRepository().removeForUpdate();
        // With no record for the copied task there is nothing to clone, and the added signer gets
        // no record.
        if(BeanUtils.isEmpty(bpmExec)){
            return;
        }
        //获取执行路由
        List<BpmExecSeqPo> targetSeqList = bpmExecSeqQueryDao().findByTargetExecId(bpmExec.getId());
        // Takes the first route that led into the original record; at least one must exist.
        BpmExecSeqPo seq = targetSeqList.get(0);
        // Clearing the id makes the route insert as a new row, and create then retargets it at the
        // clone.
        seq.setId(null);
        seq.setCreateTime(new Date());
        bpmExec.addExecSeq(seq);
        // A fresh id and the added task's id turn the loaded row into a separate record for the
        // added signer that shares the original's incoming route.
        bpmExec.setId(UniqueIdUtil.getId());
        bpmExec.setTaskId(bpmTask.getId());
        bpmExec.setCreateTime(new Date());
        create(bpmExec);
    }
    public void push(BpmDelegateTask delegateTask) {
        // Finds the IBpmTask for this delegate among the tasks the context holds for the instance;
        // the result is null when none matches.
        String procInstId = (String)delegateTask.getVariable("instanceId_");
        IBpmTask bpmTask=getByTaskId(procInstId, delegateTask.getId());
        push(delegateTask,bpmTask);
    }

    /**
     * <pre>
     * 任务开始前，存储执行实例信息数据
     * 主要针对：任务生成前的操作
     * </pre>
     *
     * @param delegateTask BpmDelegateTask 代理对象
     * @param bpmTask 当前任务
     */
    public void push(BpmDelegateTask delegateTask,IBpmTask bpmTask) {
        // A non-empty parentInstanceId_ marks a task running in a sub-process, and several
        // branches below test it.
        String procDefId = (String) delegateTask.getVariable("processDefId_");
        String procInstId = (String) delegateTask.getVariable("instanceId_");
        String superProcInstId = (String) delegateTask.getVariable("parentInstanceId_");
        String nodeId = delegateTask.getTaskDefinitionKey();

        Object tokenObject = delegateTask.getVariable("token_");
        // token_ is optional: it becomes the record's task token and stays null when unset.
        String token = tokenObject != null ? tokenObject.toString() : null;

        //获取上级节点即父执行id
        Object pExecIdObject = delegateTask.getVariable("parentExecId_");
        String parentExecId = pExecIdObject != null ? pExecIdObject.toString() : String.valueOf(0);
        if(logger.isDebugEnabled()){
            logger.debug("parentExecId is <{}>.", parentExecId);
        }
        BpmExecPo parentExec = null;
        BpmExecPo bpmExec = null;
        BpmExecPo gatewayExec = null;
        String targetNodeType = null;

        // cmd holds transit variables for this instance, and pcmd holds them for the parent
        // instance; pcmd may be empty.
        ActionCmd cmd = BpmnContextUtil.getActionCmd(procInstId);
        //父流程信息
        ActionCmd pcmd = BpmnContextUtil.getActionCmd(superProcInstId);
        parentExec = bpmExecRepository().get(parentExecId);
        //多实例标识
        MultiInstanceType multiInstType = delegateTask.multiInstanceType();
        Short isMulitiTask=(short)(MultiInstanceType.NO.equals(multiInstType)?0:1);
        //***************************************网关***************************************
        List<IBpmNodeDefine> gatewayNodes = BpmExecUtil.getInComeGateways(procDefId, nodeId, parentExec);
        IBpmNodeDefine bpmNodeDef = this.bpmDefineReader().getNode(procDefId, nodeId);
        if (null == bpmNodeDef) {
            // A node missing from the definition stops the push with an error naming the
            // definition and the node.
            throw new BaseException(StateEnum.ERROR_BPMN_NODE_NOT_EXISTED.getCode(), String.format(StateEnum.ERROR_BPMN_NODE_NOT_EXISTED.getText(), procDefId, nodeId), procDefId, nodeId);
        }else {
            // The node's own type is the default, and the gateway events below may replace it.
            targetNodeType = bpmNodeDef.getType().getKey();
        }

        Short isGatewayMentJoin=(short)0;
        boolean isGatewayUnmetJoinEvent = false;
        boolean isGatewayMetJoinEvent = false;
        //网关未满足
        if (cmd.getTransitVars("CurrentEventType") != null && "GatewayUnmetJoinEvent".equals(cmd.getTransitVars("CurrentEventType").toString())) {
            isGatewayUnmetJoinEvent = true;
            targetNodeType=cmd.getTransitVars("GatewayUnmetNoteType").toString();//轮询某类型的网关未满足的节点
            nodeId=bpmTask.getNodeId();
            isGatewayMentJoin=(short)1;
            cmd.addTransitVars("CurrentEventType", null);
        }
        //网关满足
        if (cmd.getTransitVars("CurrentEventType") != null && "GatewayMetJoinEvent".equals(cmd.getTransitVars("CurrentEventType").toString())) {
            isGatewayMetJoinEvent = true;
            targetNodeType = cmd.getTransitVars("GatewayMetNoteType").toString();//轮询某类型的网关满足的节点
            nodeId = bpmTask.getNodeId();
            isGatewayMentJoin=(short)1;
            cmd.addTransitVars("CurrentEventType", null);
        }
        //父流程的 网关未满足
        if (BeanUtils.isNotEmpty(pcmd)) {
            if (pcmd.getTransitVars("CurrentEventType") != null && "GatewayUnmetJoinEvent".equals(pcmd.getTransitVars("CurrentEventType").toString())) {
                isGatewayUnmetJoinEvent = true;
                targetNodeType=pcmd.getTransitVars("GatewayUnmetNoteType").toString();//轮询某类型的网关未满足的节点
                nodeId=bpmTask.getNodeId();
                isGatewayMentJoin=(short)1;
            }
            //父流程的 网关满足
            if (pcmd.getTransitVars("CurrentEventType") != null && "GatewayMetJoinEvent".equals(pcmd.getTransitVars("CurrentEventType").toString())) {
                isGatewayMetJoinEvent = true;
                targetNodeType=pcmd.getTransitVars("GatewayMetNoteType").toString();//轮询某类型的网关满足的节点
                nodeId=bpmTask.getNodeId();
                isGatewayMentJoin=(short)1;
                pcmd.addTransitVars("CurrentEventType", null);
            }
        }

        //网关在子流程的bpmTask之前
        //同时只要存在节点执行信息 则说明本次 子流程网关的满足已经被执行过
        if(BeanUtils.isNotEmpty(gatewayNodes)){
            for(int i=0;i<gatewayNodes.size();i++){
                IBpmNodeDefine gatewayNode=gatewayNodes.get(i);
                // Single-instance tasks keep every gateway; multi-instance tasks skip sub-process
                // end gateways.
                if(MultiInstanceType.NO.equals(multiInstType)){
                }else{
                    if(NodeType.SUBENDGATEWAY.getKey().equalsIgnoreCase(gatewayNode.getType().getKey())) continue;
                }
                
                //***************************************保存网关执行表***************************************
                if(logger.isDebugEnabled()){
                    logger.debug("Incoming gateway is not null.Gatway node is <{}/{}>",gatewayNode.getNodeId(),gatewayNode.getName());
                }
                //会签的会有多个同时创建网关 会导致网关重复创建
                bpmExecRepository().setForUpdate();
                gatewayExec = bpmExecRepository().constructByAutoNode(gatewayNode, bpmTask, parentExec,superProcInstId);
                bpmExecRepository().removeForUpdate();
                gatewayExec.setIsGatewayMetjoin((short)0);
                //查找网关是否(同一层级流程)存在的
                //判断是子流程的开始节点，则不查找非子流程的id同类型的网关
                //nodeType也是 subStartGateway
                //此时的bpmTask取的是子流程的id
                if(StringUtil.isEmpty(superProcInstId)||!NodeType.SUBSTARTGATEWAY.getKey().equalsIgnoreCase(gatewayNode.getType().getKey())){
                    BpmExecPo gatewayExec0 = bpmExecRepository().getFirstByInstNodeStatus(procInstId, gatewayNode.getNodeId(), BpmExecPo.EXEC_STATUS_COMPLETE);
                    if (BeanUtils.isEmpty(gatewayExec0)) {
                        gatewayExec0 = bpmExecRepository().getFirstByInstNodeStatus(procInstId, gatewayNode.getNodeId(), BpmExecPo.EXEC_STATUS_INIT);
                    }
                    if (BeanUtils.isNotEmpty(gatewayExec0)) {
                        gatewayNode.setBpmGatewayExecId(gatewayExec0.getId());
                        gatewayExec.setId(gatewayExec0.getId());
                        cmd.addGateway(gatewayNode);
                    }
                }

                // 处理网关
                if (!cmd.getGateways().contains(gatewayNode)) {
                    create(gatewayExec);
                    gatewayNode.setBpmGatewayExecId(gatewayExec.getId());
                    cmd.addGateway(gatewayNode);

                    //子流程内的结束网关，在父流程中占位
                    if(NodeType.SUBENDGATEWAY.getKey().equalsIgnoreCase(gatewayNode.getType().getKey())&&StringUtil.isNotEmpty(superProcInstId)){
                        Short status = BpmExecPo.EXEC_STATUS_INIT;
                        if (isGatewayMetJoinEvent) {
                            status = BpmExecPo.EXEC_STATUS_COMPLETE;
                        }
                        goToSuperInstExec(delegateTask,gatewayExec,gatewayNode.getNodeId(),gatewayNode.getType().getKey(),status);
                    }
                } else {
                    //获取第一次保存网关的执行id
                    for(IBpmNodeDefine theGatewayNode:cmd.getGateways()){
                        if(theGatewayNode.getNodeId().equals(gatewayNode.getNodeId())){
                            gatewayExec.setId(theGatewayNode.getBpmGatewayExecId());
                        }
                    }
                    //手工节点普通驳回时
                    //在网关之前，再保存次网关
                    //此时procInstId是相同的 网关有多个，parentNodeExecId是当前任务对应的网关的id
                    //此时的执行路径就会 出现BPM_EXEC_SEQ会有次网关满足执行路径对应两次的情况
                    if(BeanUtils.isNotEmpty(delegateTask.getVariable("handModeNormalRevoke"))){
                        BpmExecSeqPo seqPo=new BpmExecSeqPo();
                        seqPo.setSrcExecId(parentExec.getId());
                        seqPo.setSrcProcExecId(parentExec.getId());
                        seqPo.setTargetExecId(gatewayExec.getId());
                        bpmExecSeqDao().create(seqPo);
                    }
                }
                // The next gateway, or else the task record, hangs off the gateway just handled.
                parentExec = gatewayExec;
            }
        }

        //网关情况
        BpmExecPo tmpBpmExec = null;
        //回退/驳回/手动跳转到原始的网关未满足节点的时候：生成指向其他网关的节点执行信息
        if (isGatewayUnmetJoinEvent) {
            //存在唯一节点执行信息
            tmpBpmExec = bpmExecRepository().getFirstByInstNodeStatus(procInstId, nodeId, BpmExecPo.EXEC_STATUS_INIT);
            // Unmet join keeps one initial record per node and instance. When none exists, a
            // placeholder with task and executor id "0" is inserted; otherwise the current task's
            // stored record only gains routes into the existing one.
            if (BeanUtils.isEmpty(tmpBpmExec)) {
                // 新建一个状态为 未执行 的
                bpmExec = bpmExecRepository().construct(bpmTask, parentExec,superProcInstId);
                bpmExec.setIsMulitiTask(isMulitiTask);
                bpmExec.setTaskToken(token);
                bpmExec.setTaskId("0");
                bpmExec.setExerId("0");
                bpmExec.setIsGatewayMetjoin(isGatewayMentJoin);
                bpmExec.setNodeType(targetNodeType);
                //子流程的开始节点，两个作为网关，指向父网关，父网关是未知的，等子流程走完，开始指向统一的出度
                //参考的是goToSuperInstExec
                //子流程无网关也会走此处逻辑，不知道是父存在网关和哪一个网关，无法指向，后端判断已完成
                if (StringUtil.isNotEmpty(superProcInstId)) {
                    bpmExec.setExecStatus(BpmExecPo.EXEC_STATUS_COMPLETE);
                }

                create(bpmExec);
                //清除临时变量
                ContextVariableUtil.INSTANCE.removeVariable(delegateTask.getExecutionId(), "targetNodeId_");

            } else {
                // Built only for its route list. The routes are then re-sourced from this task's
                // stored record and targeted at the waiting record.
                bpmExec = bpmExecRepository().construct(bpmTask, parentExec,superProcInstId);
                List<BpmExecSeqPo> execSeqList = bpmExec.getExecSeqList();

                // 重新按任务获取当前执行信息
                bpmExec = bpmExecRepository().getByTaskId(bpmTask.getTaskId());

                // 保存执行路由信息
                for (BpmExecSeqPo seqPo : execSeqList) {
                    seqPo.setSrcExecId(bpmExec.getId());
                    seqPo.setSrcProcExecId(bpmExec.getId());
                    seqPo.setTargetExecId(tmpBpmExec.getId());
                    bpmExecSeqDao().create(seqPo);
                }
            }
        }
        //网关满足
        else if (isGatewayMetJoinEvent) {
            // 满足网关，前面创建过的执行信息,必定存在
            tmpBpmExec = bpmExecRepository().getByTaskId(bpmTask.getTaskId());
            // A met join needs this task's own record from an earlier push; if it is missing, an
            // error carrying the task id is raised.
            if (BeanUtils.isEmpty(tmpBpmExec)) {
                throw new BaseException(StateEnum.ERROR_BPMN_ID_NOT_EXECUTION_RECORD_TASK.getCode(),
                        String.format(StateEnum.ERROR_BPMN_ID_NOT_EXECUTION_RECORD_TASK.getText(), bpmTask.getTaskId()), new Object[]{bpmTask.getTaskId()});
            }

            bpmExec = bpmExecRepository().construct(bpmTask, parentExec, superProcInstId);
            List<BpmExecSeqPo> execSeqList = bpmExec.getExecSeqList();

            //执行记录可能会被删除 确保一次只则存储一条执行记录,避免流程由于waitTime过小出现两条同样的网关执行轨迹
            bpmExecRepository().setForUpdate();
            // The waiting record is read in update mode. When no initial record remains, the
            // method returns without writing routes or changing any status.
            bpmExec = bpmExecRepository().getFirstByInstNodeStatus(procInstId, nodeId, BpmExecPo.EXEC_STATUS_INIT);
            bpmExecRepository().removeForUpdate();
            if(BeanUtils.isEmpty(bpmExec)){
                return;
            }
            // 保存执行路由信息
            for (BpmExecSeqPo seqPo : execSeqList) {
                seqPo.setSrcExecId(tmpBpmExec.getId());
                seqPo.setSrcProcExecId(tmpBpmExec.getId());
                seqPo.setTargetExecId(bpmExec.getId());
                bpmExecSeqDao().create(seqPo);
            }

            // Closing the join marks the record complete with an end time, and parentExecId_ then
            // moves to it so the next node hangs off the join.
            bpmExec.setExecStatus(BpmExecPo.EXEC_STATUS_COMPLETE);
            bpmExec.setEndTime(new Date());
            bpmExecDao().update(bpmExec);

            //如果是网关，会创建多个，parentExec != parentNodeExec
            ContextVariableUtil.INSTANCE.setVariable(delegateTask.getExecutionId(), "parentExecId_", bpmExec.getId());

        }
        //未满足网关 并且不是会签
        else if (MultiInstanceType.NO.equals(multiInstType)) {

            // Single instance with no join event: a fresh record is built for the task.
            bpmExec = bpmExecRepository().construct(bpmTask, parentExec,superProcInstId);
            bpmExec.setIsMulitiTask(isMulitiTask);
            bpmExec.setTaskToken(token);
            bpmExec.setIsGatewayMetjoin(isGatewayMentJoin);
            bpmExec.setNodeType(targetNodeType);
            //设置目标节点 bpmExecUtil里用到 修正网关满足的节点
            //通过网关节点id的下游直接目标节点来进行修正
            //如果网关E分发多条路径，是有汇总点的，则此处目标节点应为分发点之后的汇总点
            Object targetNodeIdObject = delegateTask.getVariable("targetNodeId_");
            if (logger.isDebugEnabled()) {
                logger.debug("parentExecId is <{}>.", targetNodeIdObject);
            }
            Object revokeNormal=null;
            revokeNormal=delegateTask.getVariable("handModeNormalRevoke");
            // targetNodeId_ becomes the record's target node unless handModeNormalRevoke reads
            // "true". For example, revoke "true" with targetNodeId_ n2 leaves the target unset,
            // while no revoke flag, or "false", with n2 sets n2. Any other revoke text counts as
            // false under Boolean.valueOf.
            if(revokeNormal!=null){
                boolean isRevokeNormal=Boolean.valueOf(revokeNormal.toString());
                //targetNode有值，且不是normal
                if(null!=targetNodeIdObject&&!isRevokeNormal){
                    bpmExec.setTargetNode(targetNodeIdObject.toString());
                }
            }
            else if(null!=targetNodeIdObject) {
                bpmExec.setTargetNode(targetNodeIdObject.toString());
            }

            // targetNodeId_ is removed from the execution once the record is inserted.
            create(bpmExec);
            //清除临时变量
            ContextVariableUtil.INSTANCE.removeVariable(delegateTask.getExecutionId(), "targetNodeId_");
        }
        //会签
        else {

            // 查找是否存在节点执行信息（不限状态）
            List<BpmExecPo> tmpExecList = bpmExecRepository().findByInstNodeStatus(procInstId, nodeId, null);
            // 若没有，则新建一个执行信息
            if (BeanUtils.isEmpty(tmpExecList)) {
                // The first countersign task at this node gets a record built as for a single
                // task. Later tasks copy the first existing record of any status, reset it to
                // initial with a new id and reuse its first incoming route, so each signer gets
                // its own record behind the same parent route.
                bpmExec = bpmExecRepository().construct(bpmTask, parentExec,superProcInstId);
                bpmExec.setIsMulitiTask(isMulitiTask);
                bpmExec.setTaskToken(token);
                bpmExec.setNodeType(targetNodeType);
            }
            // 存在执行信息，则复制一份并重新创建一个 执行流 的信息,也就是必须生成多条执行流
            else{
                bpmExec = tmpExecList.get(0);
                List<BpmExecSeqPo> targetSeqList = bpmExecSeqQueryDao().findByTargetExecId(bpmExec.getId());
                // At least one route into the copied record must exist.
                BpmExecSeqPo seq = targetSeqList.get(0);
                seq.setId(null);
                seq.setCreateTime(new Date());
                bpmExec.addExecSeq(seq);
                bpmExec.setExecStatus(BpmExecPo.EXEC_STATUS_INIT);
                bpmExec.setId(UniqueIdUtil.getId());
            }
            // Both countersign paths end with the join flag and the current task id, so each
            // signer's record carries its own task id.
            bpmExec.setIsGatewayMetjoin(isGatewayMentJoin);
            //多人会签时，每一段执行路径都需要不同的taskId，尽管它们的下一个节点或是同一个
            //此处应替换为当前任务id
            bpmExec.setTaskId(bpmTask.getId());
            create(bpmExec);
        }

    }

    /**
     * Writes or updates the placeholder that a sub-process end gateway keeps in the parent
     * instance. The parent's definition id comes from the running instance, otherwise from
     * history, and stays null if neither is found. At the end, parentExecId_ points at the
     * placeholder on the super execution, or on the task's own execution when that id is blank.
     */
    private void goToSuperInstExec(BpmDelegateTask delegateTask, BpmExecPo superBpmExec, String nodeId, String targetNodeType, Short status) {
        String procInstId = (String) delegateTask.getVariable("instanceId_");
        String superProcInstId = (String) delegateTask.getVariable("parentInstanceId_");
        String superExecutionId=delegateTask.getSupperExecutionId();
        String executionId=delegateTask.getExecutionId();
        String defId=null;
        //父流程实例
        BpmInstPo inst = this.bpmInstRepository().get(superProcInstId);
        if(BeanUtils.isEmpty(inst)){
            BpmInstHisPo instHis=bpmInstHisRepository().get(superProcInstId);
            if(BeanUtils.isNotEmpty(instHis)){
                defId=instHis.getProcDefId();
            }
        }else {
            defId=inst.getProcDefId();
        }
        BpmExecPo bpmExec = null; // 网关占位流程执行信息
        BpmExecPo bpmExecTmp = null;// 网关当前执行信息
        // The task is looked up again from the context by the child instance id.
        IBpmTask bpmTask = getByTaskId(procInstId, delegateTask.getId());
        // 查找网关的占位的流程执行节点信息（父流程实例）

        bpmExecRepository().setForUpdate();
        // One initial placeholder is kept per parent instance and gateway node, and it is read in
        // update mode.
        bpmExec = bpmExecRepository().getFirstByInstNodeStatus(superProcInstId, nodeId, BpmExecPo.EXEC_STATUS_INIT);
        bpmExecRepository().removeForUpdate();
        //此时的bpmTask取的是子流程的id
        if (BeanUtils.isEmpty(bpmExec)) {
            // 第一次生成
            bpmExec = bpmExecRepository().construct(bpmTask, superBpmExec,"0");
            bpmExec.setTaskId("0");
            bpmExec.setExerId("0");
            bpmExec.setProcDefId(defId);
            bpmExec.setProcInstId(superProcInstId);
            bpmExec.setNodeId(nodeId);
            bpmExec.setNodeType(targetNodeType);
            bpmExec.setExecStatus(status);
            bpmExec.setIsGatewayMetjoin((short)1);//父网关是必定满足的
            bpmExec.setIsMulitiTask((short)1);//主要为了 轮询网关type时判空，由于执行流程的存在，节点的开始时间不一定会被覆盖会导致轮询判断是否所有节点完成出错
            create(bpmExec);

        } else {
            // Later arrivals only add the routes built for this task into the existing
            // placeholder, and close it when the status is complete.
            bpmExecTmp = bpmExecRepository().construct(bpmTask, superBpmExec,"0");
            List<BpmExecSeqPo> execSeqList = bpmExecTmp.getExecSeqList();
            for (BpmExecSeqPo seqPo : execSeqList) {
                seqPo.setTargetExecId(bpmExec.getId());
                bpmExecSeqDao().create(seqPo);
            }

            // Compares the numeric values, not the Short references.
            if(BpmExecPo.EXEC_STATUS_COMPLETE.intValue()==status.intValue()) {
                //判断流程节点完成
                bpmExec.setEndTime(new Date());
                bpmExec.setExecStatus(status);
                bpmExecDao().update(bpmExec);
            }
        }

        // 设置上级父网关的执行
        // 存储父网关的id
        ContextVariableUtil.INSTANCE.setVariable(StringUtil.isBlank(superExecutionId)?executionId:superExecutionId, "parentExecId_", bpmExec.getId());

    }

    @Override
    public void create(BpmExecPo po) {
        // Inserts the record, then each route it carries with the target set to the record's id.
        // The route list must be non-null, and the id must be set by the time the DAO insert
        // returns.
        bpmExecDao().create(po);
        List<BpmExecSeqPo> seqList = po.getExecSeqList();
        for (BpmExecSeqPo seqPo : seqList) {
            seqPo.setTargetExecId(po.getId());
            bpmExecSeqDao().create(seqPo);
        }
    }

    /**
     * 回退到指定节点：
     * 查找目标节点已完成的执行信息，非直接模式时将目标节点设置到流程实例的context
     */
    public void pop(String instId,String currentNode,String  currentToken,String handleMode,String destinationNode,String  destinationToken ,String userId) {
        // A blank mode defaults to direct, where only the existence check below applies.
        if (StringUtil.isBlank(handleMode)) {
            handleMode = "direct";
        }
        // The destination must have a completed record in this instance; otherwise an error is
        // raised.
        BpmExecPo targetExec = bpmExecRepository().getFirstByInstNodeStatus(instId, destinationNode, BpmExecPo.EXEC_STATUS_COMPLETE);
        if (BeanUtils.isEmpty(targetExec)) {
            throw new BaseException(StateEnum.ERROR_BPMN_NODE_GOAL_EXECUTION_INFORMATION_DATA_NO_FOUND.getCode()
                    , StateEnum.ERROR_BPMN_NODE_GOAL_EXECUTION_INFORMATION_DATA_NO_FOUND.getText());
        }
        // Any other mode leaves isCancleNodeBehandTask and the destination's node id on the
        // instance's ActionCmd.
        if (!"direct".equals(handleMode)) {
            //对于手工节点的的目标节点和本节点一致，则发起的trans指向本节点在一脉相承
            //手工节点则源节点可以使用
            ActionCmd actionCmd=BpmnContextUtil.getActionCmd(instId);
            actionCmd.addTransitVars("isCancleNodeBehandTask", true);
            actionCmd.addTransitVars("targetNodeId", targetExec.getNodeId());
        }
    }
    /**
     * 普通模式手工节点的退回-- 驳回
     * 未取消的 任务
     * normal驳回时，如果此时的动态任务还未生成
     * 则此时的目标节点信息 需要再去跳转的时候才能知晓，
     * 那就必然存在，一个节点已经存在过（或为当前节点）了
     * 所以此时应该将任务节点和 目标节点 都设置到对应的环境中去
     */
    public void popForRevoke(BpmDelegateTask delegateTask, String instId, String currentNode, String currentToken, String handleMode, String destinationNode, String destinationToken, String userId) {
        // A blank mode defaults to normal here, unlike pop.
        if (StringUtil.isBlank(handleMode)) {
            handleMode = "normal";
        }
        // Searches the destination's records by status in a fixed order (complete, reject,
        // reject-previous, reject-starter) and uses the first hit.
        BpmExecPo targetExec = bpmExecRepository().getFirstByInstNodeStatus(instId, destinationNode, BpmExecPo.EXEC_STATUS_COMPLETE);
        if(BeanUtils.isEmpty(targetExec)){
            targetExec = bpmExecRepository().getFirstByInstNodeStatus(instId, destinationNode, BpmExecPo.EXEC_STATUS_REJECT);
        }
        if (BeanUtils.isEmpty(targetExec)) {
            targetExec = bpmExecRepository().getFirstByInstNodeStatus(instId, destinationNode, BpmExecPo.EXEC_STATUS_REJECT_PREVIOUS);
        }
        if (BeanUtils.isEmpty(targetExec)) {
            targetExec = bpmExecRepository().getFirstByInstNodeStatus(instId, destinationNode, BpmExecPo.EXEC_STATUS_REJECT_STARTER);
        }
        if (BeanUtils.isEmpty(targetExec)) {
            throw new BaseException(StateEnum.ERROR_BPMN_NODE_GOAL_EXECUTION_INFORMATION_DATA_NO_FOUND.getCode()
                    , StateEnum.ERROR_BPMN_NODE_GOAL_EXECUTION_INFORMATION_DATA_NO_FOUND.getText());
        }
        // Non-direct modes set the same transit variables as pop and also mark the execution with
        // handModeNormalRevoke "true". push reads that mark to add a route to a reused gateway and
        // to skip setting the target node.
        if (!"direct".equals(handleMode)) {
            //对于手工节点的的目标节点和本节点一致，则发起的trans指向本节点在一脉相承
            //手工节点则当前节点可以使用
            ActionCmd actionCmd = BpmnContextUtil.getActionCmd(instId);
            actionCmd.addTransitVars("isCancleNodeBehandTask", true);
            actionCmd.addTransitVars("targetNodeId", targetExec.getNodeId());
            //normal 普通驳回时，bpmExec没有做物理删除 ，只能在存储环境变量旧数据的时候加上一个标记，
            // 然后在普通驳回时，重生成一个 网关执行流程
            ContextVariableUtil.INSTANCE.setVariable(delegateTask.getExecutionId(), "handModeNormalRevoke", "true");

        }
    }

    public void popToStart(String instId, String currentNode, String handleMode, String userId){
        // The target is the record that getInit returns for the instance.
        BpmExecPo targetExec=bpmExecRepository().getInit(instId);
        if(StringUtil.isEmpty(handleMode)){
            handleMode="direct";
        }
        // Outside direct mode, this also sets handModeNormalRejectStart alongside the two
        // variables pop sets.
        if(!"direct".equals(handleMode)){
            ActionCmd actionCmd=BpmnContextUtil.getActionCmd(instId);
            actionCmd.addTransitVars("isCancleNodeBehandTask", true);
            actionCmd.addTransitVars("targetNodeId", targetExec.getNodeId());
            actionCmd.addTransitVars("handModeNormalRejectStart", true);
        }
    }

    /**
     * 删除目标节点之后的执行信息
     * @param procInstId 流程实例id
     * @param targetNodeId 目标节点id
     */
    public void removeBpmExec(String procInstId,String targetNodeId){
        // The ids come from findBehandExecIds with its flag true, and an empty result returns
        // before any delete.
        List<String> execIds = bpmExecRepository().findBehandExecIds(procInstId, targetNodeId, true);
        if(BeanUtils.isEmpty(execIds)) return;
        bpmExecDao().removeByIds(execIds);
    }

    /**
     * 获取当前任务信息
     * @param instId 流程实例id
     * @param taskId 任务id
     */
    private IBpmTask getByTaskId(String instId, String taskId) {
        // Scans the tasks the context holds for the instance in order and returns the first with a
        // matching task id, or null when the set is empty or nothing matches.
        IBpmTask bpmTask = null;
        Set<IBpmTask> taskSet=BpmnContextUtil.getByInstId(instId);
        if(BeanUtils.isEmpty(taskSet)){
            return null;
        }
        Iterator<IBpmTask> it = taskSet.iterator();
        while(it.hasNext()){
            bpmTask = it.next();
            if(bpmTask.getTaskId().equals(taskId)){
                return bpmTask;
            }
        }

        return null;
    }

    //更新取消状态
    public void cancelExec(String instId, String nodeId, Short execStatusCancel) {
        // Only this node's records at status 0 are affected, and with none, no update is issued.
        List<BpmExecPo> execs = bpmExecRepository().findByInstNodeStatus(instId, nodeId, new Short("0"));
        if(BeanUtils.isEmpty(execs)){
            return;
        }
        List<String> ids = new ArrayList<>();
        for (BpmExecPo exec : execs) {
            ids.add(exec.getId());
        }
        // All matched ids go to the cancelExec update together with the instance, node and new
        // status.
        update("cancelExec",ids,b().a("ids",ids).a("instId",instId).a("nodeId",nodeId).a("execStatus",execStatusCancel).p());
    }

}
