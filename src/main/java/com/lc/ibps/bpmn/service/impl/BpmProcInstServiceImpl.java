/*
 * Manages workflow process instances. A start builds or reloads the instance record from a command
 * and its process definition, then hands the record to the engine together with a callback that
 * stores it once the engine supplies its own instance id. Start events are published before and
 * after the engine call, and tasks the context marks as skippable are finished last. Drafts are
 * saved without the engine. Suspend and recover change engine state and then the instance and task
 * status rows, and their batch forms spread task ids over a multi-task executor. Ending an
 * instance archives approvals and history before the live rows are deleted; the remaining methods
 * validate ids and adapt repository lists to the interface type.
 */
package com.lc.ibps.bpmn.service.impl;

import cn.hutool.core.exceptions.ExceptionUtil;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.entity.ResultMessage;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.monitor.StopWatchUtil;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.LogUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.executor.MultiTaskExecutor;
import com.lc.ibps.base.framework.id.SystemClock;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.entity.ContextModelVo;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;
import com.lc.ibps.bpmn.api.constant.AopType;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.JumpType;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.BpmStartEvent;
import com.lc.ibps.bpmn.api.event.BpmStartModel;
import com.lc.ibps.bpmn.api.exception.StartFlowException;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.inst.CreateInstanceService;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.service.BpmActionService;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.domain.BpmInstHis;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmCmdVariableUtil;
import com.lc.ibps.bpmn.utils.BpmOperUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.bpmn.utils.MultiTaskExcutorUtil;
import com.lc.ibps.socket.utils.SocketMessageUtil;

import io.seata.spring.annotation.GlobalTransactional;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * 流程实例服务实现
 */
@org.springframework.stereotype.Service
@Transactional
public class BpmProcInstServiceImpl implements BpmProcInstService {
    private static final Logger logger = LoggerFactory.getLogger(BpmProcInstServiceImpl.class);

    /**
     * Not injected. It is filled on first use by getBpmDefineRepository, so read it only through
     * that getter.
     */
    private BpmDefineRepository bpmDefineRepository;

    /**
     * Looks the repository bean up in the application context the first time it is needed and
     * caches it in the field. There is no synchronisation, so concurrent first calls may each do
     * the lookup.
     */
    private BpmDefineRepository getBpmDefineRepository() {
        if (BeanUtils.isEmpty(bpmDefineRepository)) {
            bpmDefineRepository = AppUtil.getBean(BpmDefineRepository.class);
        }
        return bpmDefineRepository;
    }

    // 流程实例数据层
    @Resource
    @Lazy
    private BpmInstRepository bpmInstRepository;
    // 流程实例历史数据层
    @Resource
    @Lazy
    private BpmInstHisRepository bpmInstHisRepository;

    // 流程定义读取
    @Resource
    @Lazy
    private IBpmDefineReader bpmDefineReader;

    // 流程处理类
    @Resource
    @Lazy
    private NatProInstService natProInstService;

    // 任务数据层
    @Resource
    @Lazy
    private BpmTaskRepository bpmTaskRepository;
    // 审批数据层
    @Resource
    @Lazy
    private BpmApproveRepository bpmApproveRepository;

    /**
     * Supplies the current user id that suspend and recover write onto the instance and task
     * status rows.
     */
    @Resource
    @Lazy
    private CurrentContext context;

    /**
     * Domain object used by endProcInst to archive approval history and then delete the live
     * approval rows.
     */
    @Resource
    @Lazy
    private BpmApprove bpmApprove;

    /**
     * Domain object that writes instance rows: create, update, status changes, history copy,
     * delete and removal of test instances.
     */
    @Resource
    @Lazy
    private BpmInst bpmInst;

    /**
     * Used only by delProcInst to remove the history copy of an instance.
     */
    @Resource
    @Lazy
    private BpmInstHis bpmInstHis;

    /**
     * Writes task rows: subject updates in saveSubject, status updates on suspend and recover, and
     * deletion in endProcInst.
     */
    @Resource
    @Lazy
    private BpmTask bpmTask;

    /**
     * After suspend or recover, keeps task data in step with the new instance status, keyed by the
     * instance's own id.
     */
    @Resource
    @Lazy
    private BpmActionService bpmActionService;

    /**
     * 启动实例
     *
     * @param procInstCmd 启动流程实例命令
     * @return
     */
    @GlobalTransactional
    @Override
    public IBpmProcInst startProcInst(ProcInstCmd procInstCmd) {
        // An empty command fails here with the empty-command error, before any timer is started or
        // any row is touched.
        if (BeanUtils.isEmpty(procInstCmd)) {
            throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_COMMAND_OBJECT_EMPTY.getCode(), StateEnum.ERROR_BPMN_INSTANCE_COMMAND_OBJECT_EMPTY.getText(), new Object[]{});
        }

        // step names the timing group and stepId keys this call's stopwatch, so two concurrent
        // starts do not mix their segments.
        String step = "startProcInst";
        String stepId = UniqueIdUtil.getId();

        // 获取实例对象
        BpmInstPo bpmInstPo = null;

        try {
            // Opens the first timed segment. Each later stopAndStartNewLocal closes the current
            // segment and opens a named one, and the finally block prints them all.
            StopWatchUtil.initAndStartLocal(stepId, Level.DEBUG, step, "getBpmInst");

            // 获取实例对象
            bpmInstPo = getBpmInst(procInstCmd, false);

            StopWatchUtil.stopAndStartNewLocal(stepId, step, "baseActionCmd");

            String curUser = procInstCmd.getCurUser();
            String curUserName = procInstCmd.getCurUserName();

            // 创建命令对象
            BaseActionCmd baseActionCmd = (BaseActionCmd) procInstCmd;
            // 设置引擎流程实例ID
            boolean isAdd = StringUtil.isBlank(procInstCmd.getInstId());
            // isAdd is computed after getBpmInst, which clears the command's instance id when a
            // supplied id matched no stored row. So isAdd is true for a fresh start and for an
            // unknown supplied id, and false only when an existing row such as a draft was loaded.
            // The callback stores the record with create when isAdd is true and with update
            // otherwise.
            CreateInstanceService execution = new CreateInstanceFunction((BpmInstPo) bpmInstPo, isAdd);
            // The callback travels in the variables map that is handed to the engine start call
            // below, which is why CreateInstanceFunction is Serializable. Whatever later calls
            // create(bpmnInstId) on it is what persists the instance.
            baseActionCmd.addVariable("processInstanceFunction", execution);
            // 设置实例ID
            baseActionCmd.setInstId(bpmInstPo.getId());
            // 设置操作结果为实例对象
            baseActionCmd.addTransitVars("processInstance", bpmInstPo);
            // 设置当前用户
            baseActionCmd.setCurUser(curUser);
            // Tenant, user, form options and version are copied from the command onto the same
            // command object seen through its BaseActionCmd type, so that everything downstream
            // reads them from baseActionCmd.
            baseActionCmd.setTenantId(procInstCmd.getTenantId());
            baseActionCmd.setCurUserName(curUserName);
            // 设置表单生成方式
            baseActionCmd.setFormOptions(procInstCmd.getFormOptions());
            baseActionCmd.setVersion(procInstCmd.getVersion());

            // 此处需要更新进入之前的流程数据
            if (!isAdd) {
                // When an existing row was loaded, business data is saved in update mode rather
                // than inserted again.
                BpmCmdVariableUtil.setSaveBusinessDataMode(baseActionCmd, "update");
            }

            // The command goes into the context before the PREV event is published, so listeners
            // and engine-side code can read it from BpmnContextUtil.
            StopWatchUtil.stopAndStartNewLocal(stepId, step, "setActionCmd");

            // 设置命令对象进入上下文对象
            BpmnContextUtil.setActionCmd(baseActionCmd);

            StopWatchUtil.stopAndStartNewLocal(stepId, step, "BpmStartEventPrev");

            // 触发启动流程前事件
            AppUtil.publishEvent(getBpmStartEvent(bpmInstPo, baseActionCmd, AopType.PREV));

            // These variables are added after the PREV event, so listeners of that event see the
            // command without them, while the engine start receives them.
            StopWatchUtil.stopAndStartNewLocal(stepId, step, "addVariable");
            // 设置流程相关参数
            baseActionCmd.addVariable("businessKey_", bpmInstPo.getBizKey());
            baseActionCmd.addVariable("subject_", bpmInstPo.getSubject());
            baseActionCmd.addVariable("instanceId_", bpmInstPo.getId());
            baseActionCmd.addVariable("processDefId_", bpmInstPo.getProcDefId());
            baseActionCmd.addVariable("flowKey_", bpmInstPo.getProcDefKey());

            // 到下一步操作
            // 判断是否为普通跳转
            String jumpType = baseActionCmd.getJumpType();
            // A null or any non-COMMON jump type falls through to the else branch, because
            // equalsIgnoreCase(null) is false. There, a blank destination starts the process
            // normally, and a non-blank one starts it at that node. For example, a non-COMMON jump
            // type with destination "T2" passes new String[]{"T2"}.
            if (JumpType.COMMON.getKey().equalsIgnoreCase(jumpType)) {
                StopWatchUtil.stopAndStartNewLocal(stepId, step, "natProInstService.startProcInst.0");
                natProInstService.startProcInst(bpmInstPo.getBpmnDefId(), bpmInstPo.getBizKey(), baseActionCmd.getVariables(), curUser);
            } else {
                String destination = baseActionCmd.getDestination();
                boolean isDestEmpty = StringUtil.isBlank(destination);
                if (isDestEmpty) {
                    StopWatchUtil.stopAndStartNewLocal(stepId, step, "natProInstService.startProcInst.1");
                    // 目标节点为空，则按普通方式启动
                    natProInstService.startProcInst(bpmInstPo.getBpmnDefId(), bpmInstPo.getBizKey(), baseActionCmd.getVariables(), curUser);
                } else {
                    StopWatchUtil.stopAndStartNewLocal(stepId, step, "natProInstService.startProcInst.2");
                    natProInstService.startProcInst(bpmInstPo.getBpmnDefId(), bpmInstPo.getBizKey(), baseActionCmd.getVariables(), curUser, new String[]{destination});
                }
            }

            // The POST event is published only after the engine start has returned. A failure in
            // the engine call skips it and reaches the rethrow below.
            StopWatchUtil.stopAndStartNewLocal(stepId, step, "BpmStartEventPost");

            // 触发启动流程后后事件
            AppUtil.publishEvent(getBpmStartEvent(bpmInstPo, baseActionCmd, AopType.POST));

            // Runs last, after the POST event, because it consumes the tasks the engine start
            // placed in the context for this instance.
            StopWatchUtil.stopAndStartNewLocal(stepId, step, "handlerSkipTask");

            // 处理跳过的节点任务
            handlerSkipTask(bpmInstPo, curUser, step, stepId);
        } catch (Exception e) {
            // The exception is rethrown unchanged. The finally block still prints the collected
            // timings for a failed start.
            throw e;
        } finally {
            StopWatchUtil.stopAndPrintLocal(stepId, step);
        }
        // The returned record is the same object the callback received, so it carries the engine
        // instance id only if create was invoked during the start.
        return bpmInstPo;
    }

    /**
     * Starts the commands one by one in the caller's thread. An empty or null list returns at
     * once, and the first failing command stops the loop and propagates. this.startProcInst is a
     * self-call, so it bypasses the Spring proxy, and the annotations on that method are not
     * applied again for each item.
     */
    public void startProcInst(List<ProcInstCmd> procInstCmds) {
        if (BeanUtils.isEmpty(procInstCmds)) {
            return;
        }

        for (ProcInstCmd cmd : procInstCmds) {
            this.startProcInst(cmd);
        }
    }

    /**
     * <pre>
     * 启动流程之后需要补充create方法，这里将method写为了Function
     *
     * </pre>
     */
    private static class CreateInstanceFunction implements CreateInstanceService, Serializable {

        /**
         * Fixed serial version, since the callback is serialised along with the engine variables.
         */
        private static final long serialVersionUID = 4006368362307718881L;
        /**
         * The record to persist. create sets the engine id on this same object, which is also the
         * one startProcInst returns.
         */
        private BpmInstPo instance;
        /**
         * Chooses insert or update when create runs. It is fixed when the callback is built.
         */
        private Boolean isAdd;

        /**
         * The instance and the insert/update choice are both fixed here and cannot change
         * afterwards.
         */
        public CreateInstanceFunction(BpmInstPo instance, Boolean isAdd){
            this.instance = instance;
            this.isAdd = isAdd;
        }

        /**
         * 更新bpmInst对象
         */
        @Override
        public void create(String bpmnInstId) {
            // The engine id is set before the save so that the stored row carries it. The BpmInst
            // bean is fetched at call time because this static, serialisable class holds no
            // injected fields.
            instance.setBpmnInstId(bpmnInstId);

            BpmInst bpmInst = AppUtil.getBean(BpmInst.class);
            // isAdd true inserts a new row; false updates the row that was loaded or left as a
            // draft.
            if (isAdd) {
                bpmInst.create(instance);
            } else {
                bpmInst.update(instance);
            }
        }
    }

    /**
     * Runs on the startProcInstExecutor pool. Failures are not rethrown: they are reported to the
     * current user over the socket and recorded, and the Future then holds null, so callers must
     * check the result for null.
     */
    @Async("startProcInstExecutor")
    public Future<IBpmProcInst> startProcInstAsync(ProcInstCmd procInstCmd) {
        IBpmProcInst instance = null;
        try {
            // The worker thread does not inherit the caller's request attributes or logging MDC,
            // so both are restored from the values the command carries.
            RequestContextHolder.setRequestAttributes(procInstCmd.getServletRequestAttributes());
            LogUtil.setMDC(procInstCmd.getMDC());

            instance = this.startProcInst(procInstCmd);
        } catch (Exception e) {

            // The receiver list is built by splitting the current user id on commas, so a
            // comma-separated id yields several receivers.
            String currentUserId = ContextUtil.getCurrentUserId();
            List<String> receivers = new ArrayList<>();
            receivers.addAll(Arrays.asList(currentUserId.split(",")));

            String tilte = "用户【%s】启动流程【%s】失败";
            // The title's second placeholder is the definition name, or the command's flow key
            // when no definition is found for the command.
            BpmDefinePo bpmDefinition = getDefByCmd(procInstCmd);
            tilte = String.format(tilte, ContextUtil.getCurrentUserFullName(), bpmDefinition == null ? procInstCmd.getFlowKey() : bpmDefinition.getName());

            // The message body is the title, then the user fields, the process fields, the
            // business data and the full stack trace, each section ending with a full-width
            // semicolon.
            StringBuilder contentBuilder = new StringBuilder();
            contentBuilder.append(tilte).append("；");
            contentBuilder.append("用户数据=>").append("CurUser=").append(procInstCmd.getCurUser()).append(",")
                    .append("CurUserName=").append(procInstCmd.getCurUserName()).append("；");
            contentBuilder.append("流程数据=>").append("JumpType=").append(procInstCmd.getJumpType()).append(",")
                    .append("ProcDefId=").append(procInstCmd.getProcDefId()).append(",").append("NodeUsers=")
                    .append(procInstCmd.getNodeUsers()).append(",")

                    .append("FlowKey=").append(procInstCmd.getFlowKey()).append(",").append("DataMode=")
                    .append(procInstCmd.getDataMode()).append(",").append("Destination=")
                    .append(procInstCmd.getDestination()).append(",").append("BusinessKey=")
                    .append(procInstCmd.getBusinessKey()).append("；");
            contentBuilder.append("业务数据=>").append(procInstCmd.getBusData()).append("；");
            contentBuilder.append("异常数据=>").append(ExceptionUtil.stacktraceToString(e)).append("；");

            // The sender id comes from the admin.id property (default "1") and the popup position
            // from socket.message.expand.position (default "bottom-right"). The message is sent
            // with type "error".
            SocketMessageUtil.pushSomebodiesMessage(receivers, AppUtil.getProperty("admin.id", "1"), "system",
                    contentBuilder.toString(), tilte, "error", AppUtil.getProperty("socket.message.expand.position", "bottom-right"), 5000L);

            // Also records the failure under the step name "startProcInst" together with the
            // command, so the start can be examined later.
            BpmUtil.saveBpmExecErr("startProcInst", procInstCmd, null);
        } finally {
            // Clearing the request attributes in finally keeps the pooled thread from carrying
            // this request into its next job.
            RequestContextHolder.resetRequestAttributes();
        }
        return new AsyncResult<IBpmProcInst>(instance);
    }

    /**
     * @param bpmInstPo  流程实例
     * @param actionCmd  流程实例命令对象
     * @param aop
     * @return
     */
    private ApplicationEvent getBpmStartEvent(BpmInstPo bpmInstPo, ActionCmd actionCmd, AopType aop) {
        // Wraps the instance, the command and the phase (PREV or POST) into a single start event
        // for publishing.
        return new BpmStartEvent(new BpmStartModel(bpmInstPo, actionCmd, aop));
    }

    /**
     * 处理跳过的节点任务
     */
    private void handlerSkipTask(BpmInstPo bpmInst, String curUser, String step, String stepId) {
        // The engine start leaves the tasks it created in the context, keyed by instance id. With
        // none there, there is nothing to skip.
        StopWatchUtil.stopAndStartNewLocal(stepId, step, "handlerSkipTask.getByInstId");

        String instId = bpmInst.getId();
        // 获取上下文中该实例的任务
        Set<IBpmTask> set = BpmnContextUtil.getByInstId(instId);
        if (BeanUtils.isEmpty(set)) {
            return;
        }

        // The context entry is cleared before the loop; the local set still holds the tasks to
        // process.
        StopWatchUtil.stopAndStartNewLocal(stepId, step, "handlerSkipTask.clearTaskByInstId");

        // 清除上下文中的任务对象
        BpmnContextUtil.clearTaskByInstId(instId);

        // 进行跳过任务处理
        Iterator<IBpmTask> it = set.iterator();
        while (it.hasNext()) {
            IBpmTask bpmTask = it.next();

            StopWatchUtil.stopAndStartNewLocal(stepId, step, StringUtil.build("handlerSkipTask.setTaskSkip.", bpmTask.getId()));

            // 设置跳过任务
            BpmUtil.setTaskSkip(bpmTask, curUser);
            // 判断是否为跳过任务
            if (bpmTask.getSkipResult().isSkipTask()) {
                StopWatchUtil.stopAndStartNewLocal(stepId, step, StringUtil.build("handlerSkipTask.finishTask.", bpmTask.getId()));

                BpmUtil.finishTask(bpmTask, curUser, step, stepId);
            }
        }
    }

    /**
     * 插入标题
     *
     * @param instance    流程实例
     * @param procInstCmd 流程实例处理器参数
     */
    private void saveSubject(BpmInstPo instance, ProcInstCmd procInstCmd) {
        // Works out the subject again from the definition, the command and the instance. It then
        // saves it on the instance and copies it onto every task of that instance.
        IBpmProcDefine<IBpmProcExtendDefine> processDef = bpmDefineReader.getBpmProcDefine(instance.getProcDefId());
        String subject = this.bpmInstRepository.getSubject(processDef, procInstCmd, instance);
        // 保存标题
        instance.setSubject(subject);
        this.bpmInst.update(instance);
        //主任务的标题也需要一起更新
        this.bpmTaskRepository.setForUpdate();
        // The task query is wrapped in setForUpdate/removeForUpdate, so the flag applies to this
        // find only and is turned off straight after it.
        List<BpmTaskPo> listTasks = this.bpmTaskRepository.findByInstId(instance.getId());
        this.bpmTaskRepository.removeForUpdate();
        for (BpmTaskPo defaultBpmTask : listTasks) {
            defaultBpmTask.setSubject(subject);
            this.bpmTask.update(defaultBpmTask);
        }

    }

    /**
     * 获取流程实例对象
     *
     * @param cmd
     * @param isDraft
     * @return
     */
    private BpmInstPo getBpmInst(ProcInstCmd cmd, boolean isDraft) {
        // The cast means any ProcInstCmd that is not an IbpsProcInstCmd fails here with a
        // ClassCastException.
        IbpsProcInstCmd procInstCmd = (IbpsProcInstCmd) cmd;
        String instId = procInstCmd.getInstId();
        String curUser = procInstCmd.getCurUser();

        // 获取实例对象
        BpmInstPo inst = null;

        // 如果不为空，则获取实例
        if (StringUtil.isNotBlank(instId)) {
            // A supplied id is tried against stored rows first, for example a saved draft being
            // started.
            inst = this.bpmInstRepository.get(instId);
        }

        // 实例为空时
        if (inst == null) {

            // 获取流程定义对象
            BpmDefinePo bpmDefinition = getDefByCmd(procInstCmd);

            // With no stored row, the definition is resolved from the command. A blank id gets a
            // new unique id. A supplied but unknown id is kept for the new row and cleared from
            // the command, which makes the caller treat the start as an insert.
            inst = new BpmInstPo();
            if (StringUtil.isBlank(instId)) {
                inst.setId(UniqueIdUtil.getId());
            } else {
                // 清空命令中的实例ID
                procInstCmd.setInstId(null);

                // 沿用传入的实例ID
                inst.setId(instId);
            }

            // New instances copy type, definition id, key, engine definition id and name from the
            // definition. The business key comes from the command, and the parent instance id is
            // set to "0".
            inst.setTypeId(bpmDefinition.getTypeId());
            inst.setProcDefId(bpmDefinition.getDefId());
            inst.setProcDefKey(bpmDefinition.getDefKey());
            inst.setBpmnDefId(bpmDefinition.getBpmnDefId());
            inst.setProcDefName(bpmDefinition.getName());
            inst.setBizKey(procInstCmd.getBusinessKey());
            inst.setParentInstId("0");
            // 判断是测试还是运行
            if (bpmDefinition.getTestStatus().equals("run")) {
                // A definition whose test status is "run" yields "Y"; any other status yields "N".
                inst.setIsFormmal("Y");
            } else {
                inst.setIsFormmal("N");
            }
        }
        // The subject is worked out for both new and loaded instances, so a draft started later
        // gets a new subject from the current command.
        IBpmProcDefine<IBpmProcExtendDefine> processDef = bpmDefineReader.getBpmProcDefine(inst.getProcDefId());
        String subject = this.bpmInstRepository.getSubject(processDef, procInstCmd, inst);
        inst.setSubject(subject);

        // When the definition's extension has a global form, its form type and form value are
        // copied onto the instance.
        BpmProcExtendDefine ext = (BpmProcExtendDefine) processDef.getBpmProcExtendDefine();
        // 存放全局表单类型和全局表单key
        if (BeanUtils.isNotEmpty(ext.getGlobalForm())) {
            inst.setFormType(ext.getGlobalForm().getType().value());
            inst.setFormKey(ext.getGlobalForm().getFormValue());
        }
        // The forbidden flag, creator and creation time are overwritten on every call, for loaded
        // rows as well.
        inst.setIsForbidden((short) 0);
        inst.setCreateBy(curUser);
        // New rows always have "Y" or "N" by now, so this default only applies to a loaded row
        // with no value.
        if (StringUtil.isEmpty(inst.getIsFormmal())) {
            inst.setIsFormmal("Y");
        }
        inst.setCreateTime(new Date());

        // startProcInst passes false, so a started instance is always marked running, even when it
        // was loaded as a draft.
        inst.setStatus(isDraft ? ProcInstStatus.STATUS_DRAFT.getKey() : ProcInstStatus.STATUS_RUNNING.getKey());

        // 设置流程处理器参数的流程定义ID
        procInstCmd.setProcDefId(inst.getProcDefId());
        // 设置流程处理器参数的流程定义key
        procInstCmd.setFlowKey(inst.getProcDefKey());

        // The command's definition id and flow key have already been overwritten with the
        // instance's values, so later steps and failure messages use the definition that was
        // actually chosen.
        return inst;

    }

    /**
     * Picks the definition by the first non-empty of three fields: definition id, then flow key,
     * then engine definition id mapped to a definition id. For example, a command carrying only a
     * flow key and an engine id is looked up by the key. All three empty throws
     * StartFlowException; an unknown value may give null.
     */
    private BpmDefinePo getDefByCmd(ProcInstCmd procInstCmd) {
        BpmDefinePo bpmDefine = null;

        if (StringUtil.isEmpty(procInstCmd.getProcDefId()) && StringUtil.isEmpty(procInstCmd.getFlowKey()) && StringUtil.isEmpty(procInstCmd.getBpmnDefId())) {
            throw new StartFlowException("没有传入流程定义ID,请传入ProcDefId,FlowKey,BpmnDefId中的任何一个");
        }

        if (StringUtil.isNotEmpty(procInstCmd.getProcDefId())) {
            bpmDefine = this.getBpmDefineRepository().get(procInstCmd.getProcDefId());
        } else if (StringUtil.isNotEmpty(procInstCmd.getFlowKey())) {
            bpmDefine = this.getBpmDefineRepository().getByDefKey(procInstCmd.getFlowKey(), false);
        } else {
            String defId = this.getBpmDefineRepository().getDefIdByBpmnDefId(procInstCmd.getBpmnDefId());
            bpmDefine = this.getBpmDefineRepository().get(defId);
        }
        return bpmDefine;
    }

    /**
     * 保存草稿流程实例
     *
     * @param procInstCmd 流程实例处理器参数
     * @return 流程实例
     */
    public IBpmProcInst saveDraft(ProcInstCmd procInstCmd) {
        // Saves a draft without starting the engine. Only the PREV start event is published; there
        // is no POST event and no skip handling.
        if (BeanUtils.isEmpty(procInstCmd)) {
            throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_COMMAND_OBJECT_EMPTY.getCode(), StateEnum.ERROR_BPMN_INSTANCE_COMMAND_OBJECT_EMPTY.getText(), new Object[]{});
        }

        // 获取流程实例对象
        BpmInstPo instance = getProcInst(procInstCmd, true);
        // 触发启动流程前事件
        AppUtil.publishEvent(getBpmStartEvent(instance, procInstCmd, AopType.PREV));
        // 设置流程相关参数
        procInstCmd.addVariable("businessKey_", instance.getBizKey());
        procInstCmd.addVariable("subject_", instance.getSubject());
        procInstCmd.addVariable("instanceId_", instance.getId());
        procInstCmd.addVariable("processDefId_", instance.getProcDefId());
        procInstCmd.addVariable("flowKey_", instance.getProcDefKey());
        // 保存流程实例
        if (StringUtil.isEmpty(procInstCmd.getInstId())) {
            this.bpmInst.create(instance);
        } else {
            this.bpmInst.update(instance);
        }

        // 插入标题
        saveSubject(instance, procInstCmd);
        // Writes a SAVE_DRAFT operation log for the current user, with an empty third argument.
        BpmOperUtil.saveInstLog(BpmOperTypeEnum.SAVE_DRAFT, ContextUtil.getCurrentUserId(), "", instance);
        return instance;
    }

    /**
     * 保存草稿流程实例
     *
     * @param procInstCmd 流程实例处理器参数
     * @return 流程实例
     */
    @Async("startProcInstExecutor")
    public Future<IBpmProcInst> saveDraftAsync(ProcInstCmd procInstCmd) {
        // Same pattern as startProcInstAsync: the context is restored, failures are pushed to the
        // current user, and the Future holds null on failure. Unlike the start variant, no
        // execution-error record is saved.
        IBpmProcInst instance = null;
        try {
            RequestContextHolder.setRequestAttributes(procInstCmd.getServletRequestAttributes());
            LogUtil.setMDC(procInstCmd.getMDC());

            instance = this.saveDraft(procInstCmd);
        } catch (Exception e) {
            String adminIds = ContextUtil.getCurrentUserId();
            List<String> receivers = new ArrayList<>();
            receivers.addAll(Arrays.asList(adminIds.split(",")));

            String tilte = "用户【%s】保存流程【%s】失败";
            BpmDefinePo bpmDefinition = getDefByCmd(procInstCmd);
            tilte = String.format(tilte, ContextUtil.getCurrentUserFullName(), bpmDefinition == null ? procInstCmd.getFlowKey() : bpmDefinition.getName());

            StringBuilder contentBuilder = new StringBuilder();
            contentBuilder.append(tilte).append("；");
            contentBuilder.append("用户数据=>").append("CurUser=").append(procInstCmd.getCurUser()).append(",")
                    .append("CurUserName=").append(procInstCmd.getCurUserName()).append("；");
            contentBuilder.append("流程数据=>").append("JumpType=").append(procInstCmd.getJumpType()).append(",")
                    .append("ProcDefId=").append(procInstCmd.getProcDefId()).append(",").append("NodeUsers=")
                    .append(procInstCmd.getNodeUsers()).append(",")

                    .append("FlowKey=").append(procInstCmd.getFlowKey()).append(",").append("DataMode=")
                    .append(procInstCmd.getDataMode()).append(",").append("Destination=")
                    .append(procInstCmd.getDestination()).append(",").append("BusinessKey=")
                    .append(procInstCmd.getBusinessKey()).append("；");
            contentBuilder.append("业务数据=>").append(procInstCmd.getBusData()).append("；");
            contentBuilder.append("异常数据=>").append(ExceptionUtil.stacktraceToString(e)).append("；");

            SocketMessageUtil.pushSomebodiesMessage(receivers, AppUtil.getProperty("admin.id", "1"), "system",
                    contentBuilder.toString(), tilte, "error", AppUtil.getProperty("socket.message.expand.position", "bottom-right"), 5000L);
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
        return new AsyncResult<IBpmProcInst>(instance);
    }

    /**
     * 获取流程实例对象
     *
     * @param cmd     流程实例的处理参数
     * @param isDraft 是否草稿
     * @return 流程实例
     */
    private BpmInstPo getProcInst(ProcInstCmd cmd, boolean isDraft) {
        // Resolves the instance the same way as getBpmInst, with these differences. The id is
        // tested with isNotEmpty, so a whitespace-only id is looked up. A new row gets "Y" only
        // for a "run" definition and no global form data. The forbidden flag is not set.
        IbpsProcInstCmd procInstCmd = (IbpsProcInstCmd) cmd;
        String instId = procInstCmd.getInstId();
        String curUser = procInstCmd.getCurUser();

        // 获取实例对象
        BpmInstPo instance = null;

        // 如果不为空，则获取实例
        if (StringUtil.isNotEmpty(instId)) {
            instance = this.bpmInstRepository.get(instId);
        }

        // 实例为空时
        if (instance == null) {
            // 获取流程定义对象
            BpmDefinePo bpmDefinition = getDefByCmd(procInstCmd);
            instance = new BpmInstPo();
            if (StringUtil.isEmpty(instId)) {
                instance.setId(UniqueIdUtil.getId());
            } else {
                // 清空命令中的实例ID
                procInstCmd.setInstId(null);
                // 沿用传入的实例ID
                instance.setId(instId);
            }
            instance.setTypeId(bpmDefinition.getTypeId());
            instance.setProcDefId(bpmDefinition.getDefId());
            instance.setProcDefKey(bpmDefinition.getDefKey());
            instance.setBpmnDefId(bpmDefinition.getBpmnDefId());
            instance.setProcDefName(bpmDefinition.getName());
            instance.setBizKey(procInstCmd.getBusinessKey());
            instance.setParentInstId("0");
            // 判断是测试还是运行
            if (bpmDefinition.getTestStatus().equals("run")) {
                instance.setIsFormmal("Y");
            }
        }
        IBpmProcDefine<IBpmProcExtendDefine> processDef = bpmDefineReader.getBpmProcDefine(instance.getProcDefId());
        String subject = this.bpmInstRepository.getSubject(processDef, procInstCmd, instance);
        instance.setSubject(subject);
        instance.setCreateBy(curUser);
        instance.setCreateTime(new Date());
        // A draft is always marked not formal and gets engine id "0". That value is replaced once
        // create runs on a real start.
        if (isDraft) {
            instance.setStatus(ProcInstStatus.STATUS_DRAFT.getKey());
            instance.setIsFormmal("N");
            instance.setBpmnInstId("0");
        } else {
            instance.setStatus(ProcInstStatus.STATUS_RUNNING.getKey());
        }

        IbpsProcInstCmd pCmd = procInstCmd;
        pCmd.setProcDefId(instance.getProcDefId());
        pCmd.setFlowKey(instance.getProcDefKey());
        return instance;
    }

    /**
     * <pre>
     * 草稿箱启动流程
     * </pre>
     *
     * @param procInst
     * @param variables
     * @return
     */
    public IBpmProcInst startDraftProcInst(IBpmProcInst procInst, Map<String, Object> variables) {
        // Only instances still in draft status can be started; anything else throws
        // StartFlowException.
        if (BeanUtils.isEmpty(procInst)) {
            throw new BaseException(StateEnum.ERROR_BPMN_INST_EMPTY.getCode(), StateEnum.ERROR_BPMN_INST_EMPTY.getText(), new Object[]{});
        }
        String instId = procInst.getId();

        // Comparing against the status the caller passes in, not a freshly read row, means a stale
        // object can pass this check.
        if (!ProcInstStatus.STATUS_DRAFT.getKey().equals(procInst.getStatus())) {
            throw new StartFlowException("启动流程失败,此实例已经启动");
        }

        // 处理命令
        IbpsProcInstCmd processInstCmd = new IbpsProcInstCmd();
        // 实例对象id
        processInstCmd.setInstId(instId);
        // 当前用户
        processInstCmd.setCurUser(ContextUtil.getCurrentUserId());
        processInstCmd.setCurUserName(ContextUtil.getCurrentUserFullName());
        // Null or empty variables leave the command's own variables in place.
        if (BeanUtils.isNotEmpty(variables)) {
            // 设置命令对象的变量对象
            processInstCmd.setVariables(variables);
        }
        return startProcInst(processInstCmd);
    }

    @Async("startProcInstExecutor")
    public Future<IBpmProcInst> startDraftProcInstAsync(IBpmProcInst procInst, Map<String, Object> variables) {
        IBpmProcInst instance = this.startDraftProcInst(procInst, variables);
        return new AsyncResult<IBpmProcInst>(instance);
    }

    /**
     * 将查询列表转换为接口集合
     *
     * @param instList
     * @return
     */
    private List<IBpmProcInst> trans(List<BpmInstPo> instList) {
        // Never returns null. A null or empty input gives an empty mutable list, and each record
        // is added as its interface type in the same order.
        List<IBpmProcInst> result = new ArrayList<IBpmProcInst>();

        if (BeanUtils.isNotEmpty(instList)) {
            for (BpmInstPo bpmInstPo : instList) {
                result.add(bpmInstPo);
            }
        }
        return result;
    }

    /**
     * 通过用户获取实例
     *
     * @param userId
     * @return
     */
    public List<IBpmProcInst> getProcInstByUser(String userId) {
        // An empty user id returns the shared immutable empty list without calling the repository.
        if (StringUtil.isEmpty(userId)) {
            return Collections.emptyList();
        }

        List<BpmInstPo> instList = bpmInstRepository.findByUserId(userId);
        return trans(instList);
    }

    /**
     * 通过用户获取我的请求
     *
     * @param userId
     * @param page
     * @return
     */
    public List<IBpmProcInst> getProcInstByUser(String userId, Page page) {
        // Same guard as above. Paging is applied by the repository through the Page argument.
        if (StringUtil.isEmpty(userId)) {
            return Collections.emptyList();
        }

        List<BpmInstPo> instList = bpmInstRepository.queryByUserId(userId, page);
        return trans(instList);
    }

    /**
     * query接口，主要处理“我的请求”列表
     *
     * @param userId
     * @param queryFilter
     * @return
     */
    public List<IBpmProcInst> getProcInstByUser(String userId, QueryFilter queryFilter) {
        // Backs the list of instances the user started. An empty user id gives an immutable empty
        // list.
        if (StringUtil.isEmpty(userId)) {
            return Collections.emptyList();
        }

        List<BpmInstPo> instList = bpmInstRepository.queryByUserId(userId, queryFilter);
        return trans(instList);
    }

    /**
     * 获取经由某人审批的实例
     *
     * @param userId 人员账号
     * @return 流程实例
     */
    public List<IBpmProcInst> getAttendProcInstByUserId(String userId) {
        // Instances this user took part in as an approver. An empty id again yields an immutable
        // empty list.
        if (StringUtil.isEmpty(userId)) {
            return Collections.emptyList();
        }

        List<BpmInstPo> instList = bpmInstRepository.findByAttendUserId(userId);
        return trans(instList);
    }

    /**
     * 根据人员ID，实例状态信息查询流程实例，返回分页面查询的流程实例
     *
     * @param userId 人员账号
     * @param page   分页对象
     * @return 流程实例
     */
    public List<IBpmProcInst> getAttendProcInstByUser(String userId, Page page) {
        // Paged form of the approver lookup, with the same empty-id guard.
        if (StringUtil.isEmpty(userId)) {
            return Collections.emptyList();
        }

        List<BpmInstPo> instList = bpmInstRepository.queryByAttendUserId(userId, page);
        return trans(instList);
    }

    /**
     * 根据人员ID，实例状态信息查询流程实例，返回分页面查询的流程实例
     *
     * @param userId      人员账号
     * @param queryFilter 查询条件
     * @return 流程实例
     */
    public List<IBpmProcInst> getAttendProcInstByUser(String userId, QueryFilter queryFilter) {
        // Filtered form of the approver lookup, with the same empty-id guard.
        if (StringUtil.isEmpty(userId)) {
            return Collections.emptyList();
        }

        List<BpmInstPo> instList = bpmInstRepository.queryByAttendUserId(userId, queryFilter);
        return trans(instList);
    }

    /**
     * 通过用户获取我的草稿
     *
     * @param userId
     * @param queryFilter
     * @return
     */
    public List<IBpmProcInst> getDraftByUser(String userId, QueryFilter queryFilter) {
        // The user's drafts. Unlike queryDrafts further down, this returns the records and not a
        // string.
        if (StringUtil.isEmpty(userId)) {
            return Collections.emptyList();
        }

        List<BpmInstPo> instList = bpmInstRepository.queryDrafts(userId, queryFilter);
        return trans(instList);
    }

    /**
     * 获取所有流程实例
     *
     * @param queryFilter
     * @return
     */
    public List<IBpmProcInst> getAll(QueryFilter queryFilter) {
        // There is no user guard; which rows come back depends only on the filter passed to the
        // repository.
        List<BpmInstPo> instList = bpmInstRepository.query(queryFilter);
        return trans(instList);
    }

    /**
     * 通过实例Id，删除实例
     *
     * @param processInstId 流程实例id
     * @return
     */
    public boolean delProcInst(String processInstId) {
        // Removes both the live row and the history row for this id and returns true whenever no
        // exception is thrown.
        if (StringUtil.isEmpty(processInstId)) {
            throw new BaseException(StateEnum.ERROR_BPMN_INST_ID.getCode(), StateEnum.ERROR_BPMN_INST_ID.getText(), new Object[]{});
        }

        this.bpmInst.remove(processInstId);
        this.bpmInstHis.remove(processInstId);

        return true;
    }

    /**
     * Convenience form: engine suspension is performed (already false) and the cause is empty.
     */
    @Override
    public boolean suspendProcInst(String procInstId, String processInstId) {
        return suspendProcInst(procInstId, processInstId, false, "");
    }

    /**
     * Convenience form: engine activation is performed (already false) and the cause is empty.
     */
    @Override
    public boolean recoverProcInst(String procInstId, String processInstId) {
        return this.recoverProcInst(procInstId, processInstId, false, "");
    }

    @Override
    public boolean suspendProcInst(String procInstId, String processInstId, boolean already, String cause) {
        // processInstId is the engine instance id, used for the engine call and the status rows.
        // procInstId is the instance's own id, used to sync task data. Callers such as
        // suspendProcInstInner take them from the task's engine id and instance id.
        if (StringUtil.isEmpty(processInstId)) {
            throw new BaseException(StateEnum.ERROR_BPMN_INST_ID.getCode(), StateEnum.ERROR_BPMN_INST_ID.getText(), new Object[]{});
        }

        // already=true means the engine instance is already suspended, so only the stored instance
        // and task statuses are updated.
        if (!already) {
            natProInstService.suspendProcInstById(processInstId);
        }

        // The instance status and the task status are both written with the current user and the
        // cause, keyed by engine instance id.
        this.bpmInst.updateStatusByBpmnInstanceId(processInstId, ProcInstStatus.STATUS_SUSPEND.getKey(), context.getCurrentUserId(), cause);
        this.bpmTask.updateStatusByBpmnInstanceId(processInstId, BpmTaskPo.SUSPEND, context.getCurrentUserId(), cause);
        // 更新任务数据
        bpmActionService.updateTaskDataOfInstStatus(procInstId, ProcInstStatus.STATUS_SUSPEND.getKey());
        return true;
    }

    @Override
    public boolean recoverProcInst(String procInstId, String processInstId, boolean already, String cause) {
        // Same checks as suspend: an empty engine id is rejected before the engine or any row is
        // touched.
        if (StringUtil.isEmpty(processInstId)) {
            throw new BaseException(StateEnum.ERROR_BPMN_INST_ID.getCode(), StateEnum.ERROR_BPMN_INST_ID.getText(), new Object[]{});
        }

        // already=true skips engine activation; only the stored records are set back to running.
        if (!already) {
            this.natProInstService.activateProcInstById(processInstId);
        }

        // The instance becomes running and its tasks are marked unsuspended, keyed by the engine
        // instance id.
        this.bpmInst.updateStatusByBpmnInstanceId(processInstId, ProcInstStatus.STATUS_RUNNING.getKey(), context.getCurrentUserId(), cause);
        this.bpmTask.updateStatusByBpmnInstanceId(processInstId, BpmTaskPo.UNSUSPEND, context.getCurrentUserId(), cause);

        // 更新任务数据
        bpmActionService.updateTaskDataOfInstStatus(procInstId, ProcInstStatus.STATUS_RUNNING.getKey());
        return true;
    }

    /**
     * Takes comma-separated task ids. The bpm.task.batch.type property selects the mode. "foreach"
     * suspends them one by one in this thread and stops at the first error. "executor" (the
     * default) runs them on a pool. Any other value suspends nothing and still returns true.
     */
    public boolean batchSuspendProcInst(String taskIds) {
        if (StringUtil.isEmpty(taskIds)) {
            throw new BaseException(StateEnum.ERROR_BPMN_ID_EMPTY_INSTANCE_HANGS_TASK.getCode(), StateEnum.ERROR_BPMN_ID_EMPTY_INSTANCE_HANGS_TASK.getText(), new Object[]{});
        }

        String[] ids = StringUtil.split(taskIds, ",");

        String batchType = AppUtil.getProperty("bpm.task.batch.type", "executor");

        if ("foreach".equalsIgnoreCase(batchType)) {

            for (String taskId : ids) {
                suspendProcInstInner(taskId);
            }
        } else if ("executor".equalsIgnoreCase(batchType)) {
            suspendProcInstExecutor(ids);
        }

        return true;
    }

    /**
     * executor方式暂停流程
     *
     * @param ids
     */
    private void suspendProcInstExecutor(String[] ids) {
        // An empty id array returns without creating a pool.
        if (BeanUtils.isEmpty(ids)) {
            return;
        }

        ExecutorService executorService = null;
        MultiTaskExecutor executor = null;

        // 定义错误信息拼接器
        StringJoiner errorJoiner = new StringJoiner("");

        try {
            String name = "suspendProcInst";
            // The pool is sized from the number of ids, and tasks are later added to the executor
            // keyed by their id.
            executorService = MultiTaskExcutorUtil.getDefaultExcutorService(ids.length);
            executor = new MultiTaskExecutor(name, executorService);

            // The context, request attributes and MDC are captured on the calling thread so that
            // every worker can restore them before it does any work.
            final ContextModelVo contextVo = ContextUtil.getContextVo();
            final RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
            final Map<String, String> mdcMap = LogUtil.getMDC();

            // 传输开始处理数据
            Map<String, List<String>> signTaskSet = new LinkedHashMap<String, List<String>>();

            // 判断是否支持会签处理
            BpmUtil.batchSignValid(signTaskSet, ids, errorJoiner);

            // 是否有待执行的任务
            boolean hasTask = false;

            // For example, with ids a, b and c where b and c form one group, only a gets its own
            // task in this loop.
            for (final String taskId : ids) {

                // 判断是否会签任务
                if (!BpmUtil.isBatchSign(signTaskSet, taskId)) {

                    // 标志位
                    hasTask = true;

                    // Each callable returns its exception instead of throwing it, so the
                    // executor's result map holds each key with its exception, or null on success.
                    executor.addTask(taskId, new Callable<Exception>() {
                        public Exception call() throws Exception {

                            String step = "suspendProcInst";

                            try {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("########################suspendProcInst.inner.{}", taskId);
                                }

                                // 开始记录时间
                                String id = UniqueIdUtil.getId();
                                String taskName = StringUtil.build("suspendProcInst.", taskId);
                                StopWatchUtil.initAndStart(id, Level.DEBUG, step, taskName);

                                // 设置上下文
                                ContextUtil.setContextVo(contextVo);
                                RequestContextHolder.setRequestAttributes(requestAttributes);
                                LogUtil.setMDC(mdcMap);

                                // 暂停流程实例
                                suspendProcInstInner(taskId);

                            } catch (Exception e) {
                                return e;
                            } finally {

                                StopWatchUtil.stopAndPrintAndClean(step);

                                // 清空上下文
                                RequestContextHolder.resetRequestAttributes();
                                TenantContext.clear();
                                ContextUtil.cleanAll();
                            }

                            return null;
                        }
                    });
                }
            }

            // 判断处理方式
            String batchSign = AppUtil.getProperty("bpm.task.batch.sign", "tip");

            // 采用合并串行化的方式进行处理
            if ("merge".equals(batchSign)) {
                // With bpm.task.batch.sign set to "merge", each group becomes a single task that
                // suspends its ids in order on one thread. In the a, b, c example the task is
                // keyed "[b, c]". With the default "tip", grouped ids are not processed here.
                Set<Map.Entry<String, List<String>>> entryEntries = signTaskSet.entrySet();
                Iterator<Map.Entry<String, List<String>>> it = entryEntries.iterator();
                while (it.hasNext()) {

                    // 标志位
                    hasTask = true;

                    final List<String> values = it.next().getValue();
                    executor.addTask(values.toString(), new Callable<Exception>() {
                        public Exception call() throws Exception {

                            String step = "suspendProcInst";

                            try {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("########################suspendProcInst.inner.{}", values.toArray());
                                }

                                // 开始记录时间
                                String id = UniqueIdUtil.getId();
                                String taskName = StringUtil.build("suspendProcInst.", values.toString());
                                StopWatchUtil.initAndStart(id, Level.DEBUG, step, taskName);

                                // 设置上下文
                                ContextUtil.setContextVo(contextVo);
                                RequestContextHolder.setRequestAttributes(requestAttributes);
                                LogUtil.setMDC(mdcMap);

                                // 依次暂停流程实例
                                for (String taskId : values) {
                                    suspendProcInstInner(taskId);
                                }

                            } catch (Exception e) {
                                return e;
                            } finally {

                                StopWatchUtil.stopAndPrintAndClean(step);

                                // 清空上下文
                                RequestContextHolder.resetRequestAttributes();
                                TenantContext.clear();
                                ContextUtil.cleanAll();
                            }
                            return null;
                        }
                    });
                }
            }

            // 标志位
            if (hasTask) {

                // The executor is started and awaited only when at least one task was added;
                // otherwise only errors from validation can remain.
                executor.start();

                executor.waitForTasks();

                // 判断是否有异常
                Map<String, Exception> results = executor.getResults();

                if (logger.isDebugEnabled()) {
                    logger.debug("executor results => {}", results);
                }

                // 遍历信息
                results.forEach((k, v) -> {
                    // Each failure is logged with its stack trace, and its analysed cause is
                    // appended. The joiner's delimiter is empty, so the messages are joined with
                    // nothing between them.
                    if (null != v) {
                        logger.error("{}", v.getMessage(), v);
                        errorJoiner.add(com.lc.ibps.base.core.util.ExceptionUtil.analysisCause(v));
                    }
                });
            }

            // Any collected message, whether from validation or from a task, is raised once as a
            // single exception after all tasks have finished.
            if (errorJoiner.length() > 0) {
                throw new NotRequiredI18nException(StateEnum.ERROR_BPMN_INST_SUSPEND_PROC_EXECUTOR.getCode(), errorJoiner.toString());
            }
        } catch (Exception e) {
            // Rethrown unchanged, so both the combined error and any setup failure reach the
            // caller.
            throw e;
        } finally {

            // 首先清空
            executor = null;
            // 清空Executor
            executorService = null;
        }
    }

    /**
     * 暂停流程实例
     *
     * @param taskId 任务ID
     */
    private void suspendProcInstInner(String taskId) {
        // 获取实例id
        BpmTaskPo task = bpmTaskRepository.get(taskId);
        // An unknown task id fails with the task-empty suspend error.
        if (BeanUtils.isEmpty(task)) {
            throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_SUSPEND_FAILED_TASK_EMPTY.getCode(), StateEnum.ERROR_BPMN_INSTANCE_SUSPEND_FAILED_TASK_EMPTY.getText(), new Object[]{});
        }

        String procInstId = task.getProcInstId();
        // 获取实例
        BpmInstPo instPo = bpmInstRepository.get(procInstId);

        // 如果为实例已经暂停，报错告知
        if (BeanUtils.isNotEmpty(instPo) && ProcInstStatus.STATUS_SUSPEND.getKey().equals(instPo.getStatus())) {
            throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_SUSPEND_FAILED_SECOND.getCode(), String.format(StateEnum.ERROR_BPMN_INSTANCE_SUSPEND_FAILED_SECOND.getText(), task.getSubject()), new Object[]{task.getSubject()});
        }

        // The engine id comes from the task; without it the engine instance cannot be addressed.
        String processInstId = task.getBpmnInstId();

        // 流程对象为空
        if (StringUtil.isEmpty(processInstId)) {
            throw new BaseException(StateEnum.ERROR_BPMN_INST_ID.getCode(), StateEnum.ERROR_BPMN_INST_ID.getText(), new Object[]{});
        }

        try {

            // Any failure from the two-argument suspend is replaced by the generic suspend-failed
            // BaseException.
            suspendProcInst(procInstId, processInstId);

        } catch (Exception e) {
            throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_SUSPEND_FAILED.getCode(), StateEnum.ERROR_BPMN_INSTANCE_SUSPEND_FAILED.getText(), new Object[]{});
        }

    }

    /**
     * Mirrors batchSuspendProcInst: comma-separated task ids, "foreach" or "executor" mode, and no
     * action for any other mode value.
     */
    public boolean batchRecoverProcInst(String taskIds) {
        if (StringUtil.isEmpty(taskIds)) {
            throw new BaseException(StateEnum.ERROR_BPMN_ID_EMPTY_INSTANCE_RECOVERY_TASK.getCode(), StateEnum.ERROR_BPMN_ID_EMPTY_INSTANCE_RECOVERY_TASK.getText(), new Object[]{});
        }

        String[] ids = StringUtil.split(taskIds, ",");

        String batchType = AppUtil.getProperty("bpm.task.batch.type", "executor");

        if ("foreach".equalsIgnoreCase(batchType)) {
            for (String taskId : ids) {
                recoverProcInstInner(taskId);
            }
        } else if ("executor".equalsIgnoreCase(batchType)) {
            recoverProcInstExecutor(ids);
        }

        return true;
    }

    /**
     * executor方式恢复流程
     *
     * @param ids
     */
    private void recoverProcInstExecutor(String[] ids) {
        // Same structure as suspendProcInstExecutor, with recoverProcInstInner as the per-id work
        // and the recover error code on failure.
        if (BeanUtils.isEmpty(ids)) {
            return;
        }

        ExecutorService executorService = null;
        MultiTaskExecutor executor = null;

        // 定义错误信息拼接器
        StringJoiner errorJoiner = new StringJoiner("");

        try {
            String name = "recoverProcInst";
            executorService = MultiTaskExcutorUtil.getDefaultExcutorService(ids.length);
            executor = new MultiTaskExecutor(name, executorService);

            final ContextModelVo contextVo = ContextUtil.getContextVo();
            final RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
            final Map<String, String> mdcMap = LogUtil.getMDC();

            // 传输开始处理数据
            Map<String, List<String>> signTaskSet = new LinkedHashMap<String, List<String>>();

            // 判断是否支持会签处理
            BpmUtil.batchSignValid(signTaskSet, ids, errorJoiner);

            // 是否有待执行的任务
            boolean hasTask = false;

            // Ungrouped ids each get their own task. Grouped ids are handled only in merge mode
            // below.
            for (final String taskId : ids) {

                // 判断是否会签任务
                if (!BpmUtil.isBatchSign(signTaskSet, taskId)) {

                    // 标志位
                    hasTask = true;

                    // Returns the exception instead of throwing it, so it is collected per key in
                    // the executor results.
                    executor.addTask(taskId, new Callable<Exception>() {
                        public Exception call() throws Exception {

                            String step = "recoverProcInst";

                            try {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("########################recoverProcInst.inner.{}", taskId);
                                }

                                // 开始记录时间
                                String id = UniqueIdUtil.getId();
                                String taskName = StringUtil.build("recoverProcInst.", taskId);
                                StopWatchUtil.initAndStart(id, Level.DEBUG, step, taskName);

                                // 设置上下文
                                ContextUtil.setContextVo(contextVo);
                                RequestContextHolder.setRequestAttributes(requestAttributes);
                                LogUtil.setMDC(mdcMap);

                                // 恢复流程实例
                                recoverProcInstInner(taskId);

                            } catch (Exception e) {
                                return e;
                            } finally {

                                StopWatchUtil.stopAndPrintAndClean(step);

                                // 清空上下文
                                RequestContextHolder.resetRequestAttributes();
                                TenantContext.clear();
                                ContextUtil.cleanAll();
                            }

                            return null;
                        }
                    });
                }
            }

            // 判断处理方式
            String batchSign = AppUtil.getProperty("bpm.task.batch.sign", "tip");

            // 采用合并串行化的方式进行处理
            if ("merge".equals(batchSign)) {
                // In merge mode each group of ids is recovered one after another inside a single
                // task, keyed by the list's string form.
                Set<Map.Entry<String, List<String>>> entryEntries = signTaskSet.entrySet();
                Iterator<Map.Entry<String, List<String>>> it = entryEntries.iterator();

                while (it.hasNext()) {

                    // 标志位
                    hasTask = true;

                    final List<String> values = it.next().getValue();
                    executor.addTask(values.toString(), new Callable<Exception>() {
                        public Exception call() throws Exception {

                            String step = "recoverProcInst";

                            try {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("########################recoverProcInst.inner.{}", values.toString());
                                }

                                // 开始记录时间
                                String id = UniqueIdUtil.getId();
                                String taskName = StringUtil.build("recoverProcInst.", values.toString());
                                StopWatchUtil.initAndStart(id, Level.DEBUG, step, taskName);

                                // 设置上下文
                                ContextUtil.setContextVo(contextVo);
                                RequestContextHolder.setRequestAttributes(requestAttributes);
                                LogUtil.setMDC(mdcMap);

                                // 依次恢复流程实例
                                for (String taskId : values) {
                                    recoverProcInstInner(taskId);
                                }

                            } catch (Exception e) {
                                return e;
                            } finally {

                                StopWatchUtil.stopAndPrintAndClean(step);

                                // 清空上下文
                                RequestContextHolder.resetRequestAttributes();
                                TenantContext.clear();
                                ContextUtil.cleanAll();
                            }
                            return null;
                        }
                    });
                }
            }

            // 标志位
            if (hasTask) {

                // Starts and waits only when some task was queued.
                executor.start();

                executor.waitForTasks();

                // 判断是否有异常
                Map<String, Exception> results = executor.getResults();

                if (logger.isDebugEnabled()) {
                    logger.debug("executor results => {}", results);
                }

                // 遍历异常
                results.forEach((k, v) -> {
                    if (null != v) {
                        logger.error("{}", v.getMessage(), v);
                        errorJoiner.add(com.lc.ibps.base.core.util.ExceptionUtil.analysisCause(v));
                    }
                });
            }

            // Errors from validation and from all tasks are combined into one exception, thrown
            // after every task has finished.
            if (errorJoiner.length() > 0) {
                throw new NotRequiredI18nException(StateEnum.ERROR_BPMN_INST_RECOVER_PROC_EXECUTOR.getCode(), errorJoiner.toString());
            }
        } catch (Exception e) {
            throw e;
        } finally {

            // 首先清空
            executor = null;
            // 清空Executor
            executorService = null;
        }
    }

    /**
     * 恢复流程实例
     *
     * @param taskId 任务ID
     */
    private void recoverProcInstInner(String taskId) {
        // 获取实例id
        BpmTaskPo task = bpmTaskRepository.get(taskId);
        // An unknown task id fails with the recovery-failed error.
        if (BeanUtils.isEmpty(task)) {
            throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_RECOVERY_FAILED.getCode(), StateEnum.ERROR_BPMN_INSTANCE_RECOVERY_FAILED.getText(), new Object[]{});
        }

        String procInstId = task.getProcInstId();
        // 获取实例
        BpmInstPo instPo = bpmInstRepository.get(procInstId);

        // 如果为实例已经恢复，报错告知
        if (BeanUtils.isNotEmpty(instPo) && ProcInstStatus.STATUS_RUNNING.getKey().equals(instPo.getStatus())) {
            throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_RECOVERY_FAILED_SECOND.getCode(), String.format(StateEnum.ERROR_BPMN_INSTANCE_RECOVERY_FAILED_SECOND.getText(), task.getSubject()), new Object[]{task.getSubject()});
        }

        String processInstId = task.getBpmnInstId();

        // 流程对象为空
        if (StringUtil.isEmpty(processInstId)) {
            throw new BaseException(StateEnum.ERROR_BPMN_INST_ID.getCode(), StateEnum.ERROR_BPMN_INST_ID.getText(), new Object[]{});
        }

        try {

            // Failures from the two-argument recover are replaced by the generic recovery-failed
            // BaseException.
            recoverProcInst(procInstId, processInstId);

        } catch (Exception e) {
            throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_RECOVERY_FAILED_FIN.getCode(), StateEnum.ERROR_BPMN_INSTANCE_RECOVERY_FAILED_FIN.getText(), new Object[]{});
        }

    }

    /**
     * 判断流程实例是否被暂停
     *
     * @param processInstId 流程实例id
     * @return true 暂停 false 否
     */
    @Override
    public boolean isSuspendByInst(String processInstId) {
        // The row is read by the instance's own id. A missing row throws instead of returning
        // false.
        if (StringUtil.isEmpty(processInstId)) {
            throw new BaseException(StateEnum.ERROR_BPMN_INST_ID.getCode(), StateEnum.ERROR_BPMN_INST_ID.getText(), new Object[]{});
        }
        BpmInstPo inst = this.bpmInstRepository.get(processInstId);
        if (BeanUtils.isEmpty(inst)) {
            throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_NOT_EXIST.getCode(), StateEnum.ERROR_BPMN_INSTANCE_NOT_EXIST.getText(), new Object[]{});
        }
        return ProcInstStatus.STATUS_SUSPEND.getKey().equals(inst.getStatus());
    }

    /**
     * 终止流程实例
     *
     * @param processInstId 流程实例id
     * @return
     */
    public boolean endProcInst(String processInstId) {
        // Order matters here. The live row is loaded and marked ended, its tasks are deleted, and
        // the row is updated. Approvals are archived before they are deleted, and history is
        // created before the live instance is deleted. The engine instance is ended last, using
        // the engine id still held by the in-memory record.
        if (StringUtil.isEmpty(processInstId)) {
            throw new BaseException(StateEnum.ERROR_BPMN_INST_ID.getCode(), StateEnum.ERROR_BPMN_INST_ID.getText(), new Object[]{});
        }

        // 查询流程实例信息
        BpmInstPo inst = bpmInstRepository.get(processInstId);

        //修改流程状态
        inst.setStatus(ProcInstStatus.STATUS_END.getKey());
        //终止时间改为当前时间
        //修改流程实例时间，与结果
        inst.setDuration(getDuration(inst.getCreateTime()));
        inst.setResultType("ebdProcess");
        inst.setEndTime(new Date());

        //终止流程实例的待办任务
        List<BpmTaskPo> tasks = this.bpmTaskRepository.findByInstId(processInstId);
        this.bpmTask.delByRelateTaskId(tasks);
        //更新流程实例
        this.bpmInst.update(inst);
        //生成审批历史
        this.bpmApprove.archiveHistory(processInstId);
        //删除审批记录 (删除BpmApprove表的数据)
        this.bpmApprove.delByInstId(processInstId);
        //插入历史实例和历史任务
        this.bpmInst.createHistory(processInstId);
        //删除实例数据
        this.bpmInst.delete(processInstId);
        //结束引擎流程实例
        natProInstService.endProcInst(inst.getBpmnInstId());

        return true;
    }

    /**
     * 计算持续时间
     *
     * @param createTime 创建时间
     */
    private Long getDuration(Date createTime) {
        // The duration is in milliseconds. For example, a creation time of 1,000,000 and a current
        // clock of 1,300,000 give 300,000.
        Long duration = SystemClock.now() - createTime.getTime();
        return duration;
    }

    /**
     * 获取流程实例
     *
     * @param processInstId 流程实例id
     * @return
     */
    @Override
    public IBpmProcInst getProcInst(String processInstId) {
        // Returns null when no live row has this id; history is not consulted.
        if (StringUtil.isEmpty(processInstId)) {
            throw new BaseException(StateEnum.ERROR_BPMN_INST_ID.getCode(), StateEnum.ERROR_BPMN_INST_ID.getText(), new Object[]{});
        }
        return this.bpmInstRepository.get(processInstId);
    }

    /**
     * 获取流程实例
     *
     * @param bpmnInstId 引擎流程实例id
     * @return
     */
    @Override
    public IBpmProcInst getProcInstByBpmnInst(String bpmnInstId) {
        // Looks up by engine instance id in the live rows first, then in history. The result is
        // null if neither has a row.
        if (StringUtil.isEmpty(bpmnInstId)) {
            throw new BaseException(StateEnum.ERROR_BPMN_INST_ID.getCode(), StateEnum.ERROR_BPMN_INST_ID.getText(), new Object[]{});
        }
        BpmInstPo bpmInstPo = this.bpmInstRepository.getByInstId(bpmnInstId);
        if (BeanUtils.isEmpty(bpmInstPo)) {
            bpmInstPo = this.bpmInstRepository.getHistoryByInstId(bpmnInstId);
        }
        return bpmInstPo;
    }

    /**
     * Both a user id and a non-empty group list are required; either missing throws before the
     * query.
     */
    public List<IBpmProcInst> getByTaskUser(String userId, List<String> groupList) {
        if (StringUtil.isEmpty(userId)) {
            throw new BaseException(StateEnum.ILLEGAL_ACCOUNT_ID_EMPTY.getCode(), StateEnum.ILLEGAL_ACCOUNT_ID_EMPTY.getText(), new Object[]{});
        }

        if (BeanUtils.isEmpty(groupList)) {
            throw new BaseException(StateEnum.ILLEGAL_ACCOUNT_USER_GROUP_LIST_ID_EMPTY.getCode(), StateEnum.ILLEGAL_ACCOUNT_USER_GROUP_LIST_ID_EMPTY.getText(), new Object[]{});
        }

        List<BpmInstPo> rs = bpmInstRepository.findByUserIdGroupList(userId, groupList);
        return trans(rs);
    }

    /**
     * Paged form, with the same two checks.
     */
    public List<IBpmProcInst> getByTaskUser(String userId, List<String> groupList, Page page) {
        if (StringUtil.isEmpty(userId)) {
            throw new BaseException(StateEnum.ILLEGAL_ACCOUNT_ID_EMPTY.getCode(), StateEnum.ILLEGAL_ACCOUNT_ID_EMPTY.getText(), new Object[]{});
        }

        if (BeanUtils.isEmpty(groupList)) {
            throw new BaseException(StateEnum.ILLEGAL_ACCOUNT_USER_GROUP_LIST_ID_EMPTY.getCode(), StateEnum.ILLEGAL_ACCOUNT_USER_GROUP_LIST_ID_EMPTY.getText(), new Object[]{});
        }

        List<BpmInstPo> rs = bpmInstRepository.queryByUserIdGroupList(userId, groupList, page);
        return trans(rs);
    }

    /**
     * Filtered form, with the same two checks.
     */
    public List<IBpmProcInst> getByTaskUser(String userId, List<String> groupList, QueryFilter queryFilter) {
        if (StringUtil.isEmpty(userId)) {
            throw new BaseException(StateEnum.ILLEGAL_ACCOUNT_ID_EMPTY.getCode(), StateEnum.ILLEGAL_ACCOUNT_ID_EMPTY.getText(), new Object[]{});
        }

        if (BeanUtils.isEmpty(groupList)) {
            throw new BaseException(StateEnum.ILLEGAL_ACCOUNT_USER_GROUP_LIST_ID_EMPTY.getCode(), StateEnum.ILLEGAL_ACCOUNT_USER_GROUP_LIST_ID_EMPTY.getText(), new Object[]{});
        }

        List<BpmInstPo> rs = bpmInstRepository.queryByUserIdGroupList(userId, groupList, queryFilter);
        return trans(rs);
    }

    public void delTestInstByDefKey(String defKey) {
        if (StringUtil.isEmpty(defKey)) {
            throw new BaseException(StateEnum.ERROR_BPMN_DEFINITION_KEY_EMPTY.getCode(), StateEnum.ERROR_BPMN_DEFINITION_KEY_EMPTY.getText(), new Object[]{});
        }

        // Removes the test instances of the definition with this key; an empty key throws first.
        this.bpmInst.removeTestInstByDefKey(defKey);
    }

    public ResultMessage revokeInst(String instanceId, String informType, String cause, String curUser) {
        if (StringUtil.isEmpty(instanceId)) {
            throw new BaseException(StateEnum.ERROR_BPMN_INST_ID.getCode(), StateEnum.ERROR_BPMN_INST_ID.getText(), new Object[]{});
        }

        return null;

    }

    /**
     * Returns the nodes that received approvals with an auditor, in the order each node was last
     * approved. Rows without an auditor or whose node is unknown are skipped. remove-then-add
     * moves a repeated node to the end, so approvals on A, B, A give [B, A]; this relies on the
     * node type's equals.
     */
    public List<IBpmNodeDefine> findApprovalNodes(String processInstId) {
        if (StringUtil.isEmpty(processInstId)) {
            throw new BaseException(StateEnum.ERROR_BPMN_INST_ID.getCode(), StateEnum.ERROR_BPMN_INST_ID.getText(), new Object[]{});
        }

        List<BpmApprovePo> approvals = bpmApproveRepository.getByInstId(processInstId);
        if (BeanUtils.isEmpty(approvals)) {
            return Collections.emptyList();
        }

        List<IBpmNodeDefine> result = new ArrayList<IBpmNodeDefine>();
        IBpmNodeDefine node = null;
        for (BpmApprovePo approvePo : approvals) {
            if (StringUtil.isEmpty(approvePo.getAuditor())) {
                continue;
            }

            // 获取节点
            node = bpmDefineReader.getNode(approvePo.getProcDefId(), approvePo.getTaskKey());
            if (BeanUtils.isEmpty(node)) {
                continue;
            }

            // 去除重复节点
            result.remove(node);

            result.add(node);
        }

        return result;
    }

    /**
     * Looks in the live instances first and then in history by business key, and throws when
     * neither has a row.
     */
    public IBpmProcInst getInfoByBizKey(String bizKey) {
        if (StringUtil.isEmpty(bizKey)) {
            throw new BaseException(StateEnum.ERROR_BPMN_BUSINESS_PRIMARY_KEY_EMPTY.getCode(), StateEnum.ERROR_BPMN_BUSINESS_PRIMARY_KEY_EMPTY.getText(), new Object[]{});
        }

        IBpmProcInst instHis = this.bpmInstRepository.getInfoByBizKey(bizKey);
        if (BeanUtils.isEmpty(instHis)) {
            // 当前实例获取不到，则获取历史实例
            instHis = this.bpmInstRepository.getHistoryByBizKey(bizKey);
            if (BeanUtils.isEmpty(instHis)) {
                throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_DATA_EMPTY_PLEASE_CONFIRM.getCode(), StateEnum.ERROR_BPMN_INSTANCE_DATA_EMPTY_PLEASE_CONFIRM.getText(), new Object[]{});
            }
        }

        return instHis;
    }

    /**
     * Passes straight through to the repository with no checks, so the result may be null.
     */
    public IBpmProcInst getByDefKeyBizKey(String defKey, String bizKey) {
        return this.bpmInstRepository.getByDefKeyBizKey(defKey, bizKey);
    }

    /**
     * Returns the list's toString form, not the records themselves.
     */
    public String queryDrafts(String userId, QueryFilter queryFilter) {
        List<BpmInstPo> list = bpmInstRepository.queryDrafts(userId, queryFilter);
        return list.toString();
    }

    public String queryCompleted(String userId, QueryFilter queryFilter) {
        List<BpmInstPo> list = bpmInstRepository.queryCompleted(userId, queryFilter);
        return list.toString();
    }

    public String queryRequest(String userId, QueryFilter queryFilter) {
        List<BpmInstPo> list = bpmInstRepository.queryRequest(userId, queryFilter);
        return list.toString();
    }

    public String queryHandled(String userId, QueryFilter queryFilter) {
        List<BpmInstPo> list = bpmInstRepository.queryHandled(userId, queryFilter);
        return list.toString();
    }

    public String queryEndHandled(String userId, QueryFilter queryFilter) {
        List<BpmInstPo> list = bpmInstRepository.queryEndHandled(userId, queryFilter);
        return list.toString();
    }
}
