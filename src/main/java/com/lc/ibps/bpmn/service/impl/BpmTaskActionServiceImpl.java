/*
 * Completes workflow tasks for a user, one at a time, in batches, or asynchronously. finishTask is
 * the core path. Unless told to skip, it checks permission. It refuses suspended instances and
 * tasks locked by another user, and flags non-candidates as interposing. It publishes PREV and
 * POST DoNextEvents around the plugin handler chosen by action name, then updates approval counts
 * and runs multi-instance reject adjustment. finishTasks splits comma-separated task IDs and
 * either loops serially or fans them out to a MultiTaskExecutor, with finishTaskInner filling each
 * command from the task's instance and form before calling finishTask. The command is shared with
 * handlers through BpmnContextUtil, keyed by instance id, and the async variants restore request
 * and MDC context on the worker thread.
 */
package com.lc.ibps.bpmn.service.impl;

import cn.hutool.core.exceptions.ExceptionUtil;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.exception.PermissionException;
import com.lc.ibps.base.core.monitor.StopWatchUtil;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.LogUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.framework.executor.MultiTaskExecutor;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.entity.ContextModelVo;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.AopType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.DoNextEvent;
import com.lc.ibps.bpmn.api.event.DoNextModel;
import com.lc.ibps.bpmn.api.exception.LockedTaskException;
import com.lc.ibps.bpmn.api.exception.NoTaskUserException;
import com.lc.ibps.bpmn.api.exception.SuspendException;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.factory.BpmPluginSessionFactory;
import com.lc.ibps.bpmn.api.plugin.runtime.ITaskActionHandler;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;
import com.lc.ibps.bpmn.api.plugin.task.TaskActionHandlerConfig;
import com.lc.ibps.bpmn.api.service.BpmBoService;
import com.lc.ibps.bpmn.api.service.BpmFormService;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.service.BpmCommonStatmentService;
import com.lc.ibps.bpmn.utils.BpmExecUtil;
import com.lc.ibps.bpmn.utils.BpmPermissionUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.bpmn.utils.MultiTaskExcutorUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.socket.utils.SocketMessageUtil;

import io.seata.spring.annotation.GlobalTransactional;

import java.util.ArrayList;
import java.util.Arrays;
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

import org.activiti.engine.ActivitiException;
import org.activiti.engine.impl.javax.el.ELException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * 
 * <pre>
 * 描述：任务动作服务实现类
 * </pre>
 */
@SuppressWarnings("unchecked")
@org.springframework.stereotype.Service
@Transactional
public class BpmTaskActionServiceImpl implements BpmTaskActionService {
    /**
     * Used by the executor callables for debug traces of each batch entry and for logging each
     * per-task exception collected from the executor.
     */
    private final static Logger logger = LoggerFactory.getLogger(BpmTaskActionServiceImpl.class);

    @Resource
    @Lazy
    private BpmTaskRepository bpmTaskRepository;
    @Resource
    @Lazy
    private NatTaskService natTaskService;
    @Resource
    @Lazy
    private BpmPluginSessionFactory bpmPluginSessionFactory;
    @Resource
    @Lazy
    private TaskActionHandlerConfig taskActionHandlerConfig;
    @Resource
    @Lazy
    private BpmProcInstService bpmInstService;
    @Autowired
    @Lazy
    private IPartyUserService partyUserService;
    @Resource
    @Lazy
    private BpmCommonStatmentService bpmCommonStatmentService;
    @Resource
    @Lazy
    private IBpmDefineReader bpmDefineReader;
    @Resource
    @Lazy
    private BpmBoService bpmBoService;
    @Resource
    @Lazy
    private BpmFormService bpmFormService;
    /**
     * Used only by create and remove, which persist and delete task records directly.
     */
    @Resource
    @Lazy
    private BpmTask bpmTaskDomain;

    @GlobalTransactional
    @Override
    public boolean finishTask(TaskFinishCmd taskCmd) {
        // Only IbpsTaskFinishCmd is accepted; any other TaskFinishCmd implementation fails here
        // with a ClassCastException, before any check runs.
        final IbpsTaskFinishCmd cmd = (IbpsTaskFinishCmd) taskCmd;

        // String.valueOf turns a missing variable into "null", so only the exact text "true" skips
        // the permission check; "TRUE", "1" or an absent flag all validate.
        final String isSkipTask = String.valueOf(cmd.getVariable("is_skip_task_"));// 跳过校验

        if (!"true".equals(isSkipTask)) {
            try {
                // PermissionException passes through unchanged so callers can tell a denial apart;
                // any other failure is rewrapped as a BaseException carrying only its message.
                BpmPermissionUtil.validatePermission(cmd.getTaskId(), cmd.getActionName(), cmd.getCurUser());
            } catch (PermissionException e) {
                throw e;
            } catch (Exception e) {
                throw new BaseException(e.getMessage());
            }
        }

        // The unique localId groups every stopwatch lap of this call; the finally block prints
        // them even when the action fails.
        final String localId = UniqueIdUtil.getId();
        final String step = "stop watch finishTask";
        StopWatchUtil.initAndStartLocal(localId, Level.DEBUG, step, "isSuspendByInst");

        try {
            // The suspension check comes first, so a suspended instance is rejected before lock,
            // candidate or handler work touches the task.
            boolean isSuspend = this.bpmInstService.isSuspendByInst(cmd.getInstId());
            if (isSuspend) {
                throw new SuspendException("流程实例已挂起，请恢复流程实例再办理任务！");
            }
            // 判断该任务是否已被锁定
            if (!cmd.isSuperUser()) {
                StopWatchUtil.stopAndStartNewLocal(localId, step, "isLockByUserId");
                // A non-empty result is the id of the user holding the lock, which blocks this
                // action.
                String lockUser = bpmTaskRepository.isLockByUserId(cmd.getTaskId(), cmd.getCurUser());
                if (StringUtil.isNotEmpty(lockUser)) {
                    StopWatchUtil.stopAndStartNewLocal(localId, step, "partyUserService.get");
                    final APIResult<PartyUserPo> user = this.partyUserService.get(lockUser);
                    // When the lookup succeeds the message names the lock holder, or 未知 if no user
                    // data came back; when the lookup itself fails, its state and cause are thrown
                    // instead.
                    if (user.isSuccess()) {
                        String userName = BeanUtils.isEmpty(user.getData()) ? "未知" : user.getData().getFullname();
                        throw new LockedTaskException(StringUtil.build("任务已被【", userName, "】锁定！"));
                    }
                    throw new NotRequiredI18nException(user.getState(), user.getCause());
                }
            }

            StopWatchUtil.stopAndStartNewLocal(localId, step, "isCandidate");
            // 是否为候选人 不是候选人 则为代办
            if (!bpmTaskRepository.isCandidate(cmd.getTaskId(), cmd.getCurUser())) {
                cmd.setIsInterpose(true);
            }
            // 执行前重设上下文
            StopWatchUtil.stopAndStartNewLocal(localId, step, "setActionCmd");
            // The command is put into the context before the handler runs; it is read back by
            // instance id after execution to pick up transit variables set during the action.
            BpmnContextUtil.setActionCmd(cmd);

            StopWatchUtil.stopAndStartNewLocal(localId, step, "getTransitVars");
            // The command must carry a "bpmTask_" transit variable; if it is absent the next line
            // throws a NullPointerException, which the catch wraps as a BaseException.
            final IBpmTask bpmTask = (IBpmTask) cmd.getTransitVars("bpmTask_");

            BpmDelegateTask task = null;
            // The engine task is fetched only for a non-zero, non-empty id; otherwise null is
            // passed to both events and to the plugin session.
            if (!StringValidator.isZeroEmpty(bpmTask.getTaskId())) {
                StopWatchUtil.stopAndStartNewLocal(localId, step, "getByTaskId");
                task = natTaskService.getByTaskId(bpmTask.getTaskId());
            }

            // 触发执行前切面事件
            StopWatchUtil.stopAndStartNewLocal(localId, step, "publicDoNextEvent.prev");
            // PREV listeners see the command and engine task before the action executes; the
            // matching POST event is published only after the handler returns.
            AppUtil.publishEvent(getDoNextEvent(cmd, AopType.PREV, task));

            StopWatchUtil.stopAndStartNewLocal(localId, step, "buildTaskActionPluginSession");
            final TaskActionPluginSession taskActionPluginSession = bpmPluginSessionFactory.buildTaskActionPluginSession(task, taskCmd);

            StopWatchUtil.stopAndStartNewLocal(localId, step, "getTaskActionHandler");
            // Handler and definition are both looked up by action name. A null or non-Boolean
            // result fails at the cast or unboxing below and is wrapped as a BaseException.
            final ITaskActionHandler handler = taskActionHandlerConfig.getTaskActionHandler(taskCmd.getActionName());
            StopWatchUtil.stopAndStartNewLocal(localId, step, "getTaskActionHandlerDef");
            final ITaskActionHandlerDefine def = taskActionHandlerConfig.getTaskActionHandlerDef(taskCmd.getActionName());
            // 执行任务操作
            StopWatchUtil.stopAndStartNewLocal(localId, step, "execute");
            final boolean result = (Boolean) handler.execute(taskActionPluginSession, def);

            // 执行完成触发事件
            StopWatchUtil.stopAndStartNewLocal(localId, step, "publicDoNextEvent.post");
            // The POST event and the context clearing both happen before the result check, so a
            // handler returning false still publishes POST and clears the instance context before
            // the failure is thrown.
            AppUtil.publishEvent(getDoNextEvent(cmd, AopType.POST, task));

            // 清空上下文的业务变量
            StopWatchUtil.stopAndStartNewLocal(localId, step, "clearTaskByInstId");
            BpmnContextUtil.clearTaskByInstId(taskCmd.getInstId());

            // A false result becomes a mission-fail BaseException, so this method never returns
            // false.
            if (result == false) {
                throw new BaseException(StateEnum.ERROR_BPMN_MISSION_FAIL.getCode(), StateEnum.ERROR_BPMN_MISSION_FAIL.getText());
            }

            StopWatchUtil.stopAndStartNewLocal(localId, step, "updataTimes");
            // 执行完成更新合并审批次数
            bpmCommonStatmentService.updateTimes(cmd.getApprovalOpinion(), cmd.getCurUser(), cmd.getActionName());

            StopWatchUtil.stopAndStartNewLocal(localId, step, "getActionCmd.1");
            // Reads the command now stored for this instance; if the action recorded a non-empty
            // rejectAfterExecutionId, the multi-instance execution is adjusted for the reject.
            ActionCmd finsActionCmd = BpmnContextUtil.getActionCmd(cmd.getInstId());
            StopWatchUtil.stopAndStartNewLocal(localId, step, "getTransitVars.1");
            Object rejectAfterExecutionId = finsActionCmd.getTransitVars("rejectAfterExecutionId");
            if (null != rejectAfterExecutionId && StringUtil.isNotEmpty(rejectAfterExecutionId.toString())) {
                StopWatchUtil.stopAndStartNewLocal(localId, step, "multipleInstancesRejectAdjust");
                BpmExecUtil.multipleInstancesRejectAdjust(rejectAfterExecutionId.toString());
            }

        } catch (final Exception e) {
            // Only the exact cause chain ActivitiException, then ELException, then
            // NoTaskUserException surfaces the innermost exception. For example, when an
            // expression that resolves task users throws NoTaskUserException, the BaseException
            // wraps that exception rather than the outer one; any other Activiti chain wraps e
            // itself.
            final Throwable t = e.getCause();
            if (t instanceof ActivitiException) {
                final Throwable tt = t.getCause();
                if (tt instanceof ELException) {
                    final Throwable ttt = tt.getCause();
                    if (ttt instanceof NoTaskUserException) {
                        throw new BaseException(ttt);
                    } else {
                        throw new BaseException(e);
                    }
                } else {
                    throw new BaseException(e);
                }
            } else if ((e instanceof SuspendException) || (e instanceof BaseException)) {
                throw e;
            } else {
                throw new BaseException(e);
            }
        } finally {
            // Runs on success and failure alike, so every started stopwatch is printed and the
            // local timer is released.
            StopWatchUtil.stopAndPrintLocal(localId, step);
        }
        // Reached only when every step succeeded; all failures leave through the throws above.
        return true;
    }

    /**
     * Runs on the handleBpmTaskExecutor pool. Request attributes and MDC are thread-bound, so they
     * are copied from the command onto the worker thread before finishTask runs.
     */
    @Async("handleBpmTaskExecutor")
    public Future<Boolean> finishTaskAsync(TaskFinishCmd taskCmd) {
        try {
            RequestContextHolder.setRequestAttributes(taskCmd.getServletRequestAttributes());
            LogUtil.setMDC((Map<String, String>) taskCmd.getMDC());
            finishTask(taskCmd);
        } catch (Exception e) {
            // Failures are not rethrown. Instead, the current user id string is split on commas to
            // form the receivers of an error message, and the Future still completes with true.
            String adminIds = ContextUtil.getCurrentUserId();

            List<String> receivers = new ArrayList<String>();
            receivers.addAll(Arrays.asList(adminIds.split(",")));

            // Builds the title as 用户【full name】action流程失败, using the current user's full name and
            // the action name.
            String tilte = "用户【%s】%s流程失败";
            tilte = String.format(tilte, ContextUtil.getCurrentUserFullName(), taskCmd.getActionName());

            // The message body lists the user fields, the main process fields, the business data
            // and the full stack trace, each section closed by a full-width semicolon.
            StringBuilder contentBuilder = new StringBuilder();
            contentBuilder.append(tilte).append("；");
            contentBuilder.append("用户数据=>").append("CurUser=").append(taskCmd.getCurUser()).append(",").append("CurUserName=").append(taskCmd.getCurUserName()).append("；");
            contentBuilder.append("流程数据=>").append("TaskIds=").append(taskCmd.getTaskId()).append(",").append("JumpType=").append(taskCmd.getJumpType()).append(",").append("NodeUsers=").append(taskCmd.getNodeUsers())
                    .append(",").append("TriggerMultiInstance=").append(taskCmd.getTriggerMultiInstance()).append(",").append("TriggerUsers=").append(taskCmd.getTriggerUsers()).append(",").append("BackHandMode=").append(taskCmd.getBackHandMode())
                    .append(",").append("DirectHandlerSign=").append(taskCmd.getDirectHandlerSign()).append(",").append("DataMode=").append(taskCmd.getDataMode()).append(",").append("Destination=").append(taskCmd.getDestination()).append(",")
                    .append("ApprovalOpinion=").append(taskCmd.getApprovalOpinion()).append(",").append("BusinessKey=").append(taskCmd.getBusinessKey()).append("；");
            contentBuilder.append("业务数据=>").append(taskCmd.getBusData()).append("；");
            contentBuilder.append("异常数据=>").append(ExceptionUtil.stacktraceToString(e)).append("；");

            // The sender comes from the admin.id property, defaulting to "1", and the display
            // position from socket.message.expand.position, defaulting to bottom-right.
            SocketMessageUtil.pushSomebodiesMessage(receivers, AppUtil.getProperty("admin.id", "1"), "system", contentBuilder.toString(), tilte, "error", AppUtil.getProperty("socket.message.expand.position", "bottom-right"), 5000l);
            // Persists the failed command under the name "finishTask", so the failure is recorded
            // in addition to the socket message.
            BpmUtil.saveBpmExecErr("finishTask", null, taskCmd);
        } finally {
            // Clears the request attributes so the pooled thread does not carry this request into
            // its next job.
            RequestContextHolder.resetRequestAttributes();
        }
        return new AsyncResult<Boolean>(true);
    }

    /**
     * Batch mode comes from bpm.task.batch.type. "foreach" finishes tasks serially on this thread
     * and stops at the first failure. "executor", the default, runs them in parallel. Any other
     * value finishes nothing.
     */
    public void finishTasks(TaskFinishCmd taskCmd) {
        IbpsTaskFinishCmd cmd = (IbpsTaskFinishCmd) taskCmd;
        String[] taskIds = StringUtil.split(cmd.getTaskIds(), ",");

        final String batchType = AppUtil.getProperty("bpm.task.batch.type", "executor");

        if ("foreach".equalsIgnoreCase(batchType)) {
            for (String taskId : taskIds) {
                // A fresh copy per task keeps fields that finishTaskInner sets, such as task id,
                // business data and data mode, from leaking into the next task.
                IbpsTaskFinishCmd innerCmd = BeanUtils.copy(cmd);
                finishTaskInner(innerCmd, taskId);
            }
        } else if ("executor".equalsIgnoreCase(batchType)) {
            this.finishTaskInnerByExecutor(cmd, taskIds);
        }
    }

    /**
     * 批量执行使用多线程
     * 
     * @param cmd
     * @param taskIds
     */
    public void finishTaskInnerByExecutor(final IbpsTaskFinishCmd cmd, final String[] taskIds) {
        // A null or empty id array is a no-op.
        if (BeanUtils.isEmpty(taskIds)) {
            return;
        }

        ExecutorService executorService = null;
        MultiTaskExecutor executor = null;

        StringJoiner errorJoiner = new StringJoiner(",");
        try {
            String name = "finishTasks";
            // The pool is sized from the number of task ids.
            executorService = MultiTaskExcutorUtil.getDefaultExcutorService(taskIds.length);
            executor = new MultiTaskExecutor(name, executorService);

            // Captures the caller's context here because the callables run on pool threads that
            // lack it; each callable installs it again.
            final ContextModelVo contextVo = ContextUtil.getContextVo();

            // 会签的任务批量办理，单独处理
            Map<String, List<String>> signTaskSet = new LinkedHashMap<>();
            // The three validators group ids into maps and may append messages to errorJoiner. Ids
            // that the matching is* checks report as grouped are left out of the per-task loop
            // below.
            BpmUtil.batchSignValid(signTaskSet, taskIds, errorJoiner);

            Map<String, List<String>> parallelOrInclusiveGatewayTaskSet = new LinkedHashMap<>();
            // 并行时，是否允许存在相同节点的批量办理，不允许则批量提示错误
            BpmUtil.batchParallelOrInclusiveGatewayValid(parallelOrInclusiveGatewayTaskSet, taskIds, errorJoiner);

            // 子流程的任务批量办理，单独处理
            Map<String, List<String>> callActivityTaskSet = new LinkedHashMap<>();
            BpmUtil.batchCallActivityValid(callActivityTaskSet, taskIds, errorJoiner);

            // Tracks whether any callable was queued, so an all-filtered batch neither starts nor
            // waits on the executor.
            boolean hasTask = false;

            for (String taskId : taskIds) {
                // 批量办理过滤会签任务、网关任务、子流程任务
                if (!BpmUtil.isBatchSign(signTaskSet, taskId) && !BpmUtil.isBatchParallelOrInclusiveGateway(parallelOrInclusiveGatewayTaskSet, taskId) && !BpmUtil.isBatchCallActivity(callActivityTaskSet, taskId)) {
                    hasTask = true;
                    // Each callable is keyed by its task id and returns its exception instead of
                    // throwing it, so one failing task does not stop the others; null means
                    // success.
                    executor.addTask(taskId, new Callable<Exception>() {
                        @Override
                        public Exception call() throws Exception {
                            final String step = "finishTaskInner";
                            try {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("########################finishTasks.inner.{}", taskId);
                                }
                                final String id = UniqueIdUtil.getId();
                                final String taskName = StringUtil.build("finishInner.", taskId);
                                StopWatchUtil.initAndStart(id, Level.DEBUG, step, taskName);

                                // The finally block clears the tenant, context and request
                                // attributes so a reused pool thread starts clean for its next
                                // task.
                                ContextUtil.setContextVo(contextVo);

                                // Each callable copies the command, because finishTaskInner
                                // mutates it and the callables run concurrently.
                                IbpsTaskFinishCmd innerCmd = BeanUtils.copy(cmd);
                                RequestContextHolder.setRequestAttributes(innerCmd.getServletRequestAttributes());
                                LogUtil.setMDC((Map<String, String>) innerCmd.getMDC());
                                finishTaskInner(innerCmd, taskId);
                            } catch (Exception e) {
                                return e;
                            } finally {
                                StopWatchUtil.stopAndPrintAndClean(step);
                                RequestContextHolder.resetRequestAttributes();
                                TenantContext.clear();
                                ContextUtil.cleanAll();
                            }
                            return null;
                        }

                    });
                }
            }

            // Sign groups are executed only when bpm.task.batch.sign is "merge"; with the default
            // "tip" they are not queued at all.
            String batchSign = AppUtil.getProperty("bpm.task.batch.sign", "tip");
            if ("merge".equals(batchSign)) {
                Set<Map.Entry<String, List<String>>> entryEntries = signTaskSet.entrySet();
                final Iterator<Map.Entry<String, List<String>>> it = entryEntries.iterator();

                while (it.hasNext()) {
                    hasTask = true;
                    final List<String> values = it.next().getValue();
                    // One callable per sign group, keyed by the list's string form such as "[t1,
                    // t2]". It finishes the group's tasks in order on one thread with one copied
                    // command, and stops the group at its first failure.
                    executor.addTask(values.toString(), new Callable<Exception>() {
                        @Override
                        public Exception call() throws Exception {
                            final String step = "finishTaskInner";
                            try {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("########################finishTasks.inner.{}", values.toString());
                                }
                                final String id = UniqueIdUtil.getId();
                                final String taskName = StringUtil.build("finishInner.", values.toString());
                                StopWatchUtil.initAndStart(id, Level.DEBUG, step, taskName);

                                ContextUtil.setContextVo(contextVo);

                                IbpsTaskFinishCmd innerCmd = BeanUtils.copy(cmd);
                                RequestContextHolder.setRequestAttributes(innerCmd.getServletRequestAttributes());
                                LogUtil.setMDC((Map<String, String>) innerCmd.getMDC());

                                for (String taskId : values) {
                                    finishTaskInner(innerCmd, taskId);
                                }
                            } catch (Exception e) {
                                return e;
                            } finally {
                                StopWatchUtil.stopAndPrintAndClean(step);
                                RequestContextHolder.resetRequestAttributes();
                                TenantContext.clear();
                                ContextUtil.cleanAll();
                            }
                            return null;
                        }
                    });
                }
            }

            // Starts every queued callable, then blocks until all have finished, before any
            // results are read.
            if (hasTask) {
                executor.start();
                executor.waitForTasks();

                Map<String, Exception> results = executor.getResults();
                if (logger.isDebugEnabled()) {
                    logger.debug("executor results => {}", results);
                }
                // Each non-null result is logged with its stack trace, and its analysed cause is
                // added to the shared error list.
                results.forEach((k, v) -> {
                    if (null != v) {
                        logger.error("{}", v.getMessage(), v);
                        errorJoiner.add(com.lc.ibps.base.core.util.ExceptionUtil.analysisCause(v));
                    }
                });
            }

            // Validator messages and execution failures are reported together as one comma-joined
            // message. For example, two failed tasks yield "cause1,cause2".
            if (errorJoiner.length() > 0) {
                throw new NotRequiredI18nException(StateEnum.ERROR_BPMN_TASK_FINISH_TASKS_INNER_BY_EXECUTOR.getCode(), errorJoiner.toString());
            }
        } catch (Exception e) {
            throw e;
        } finally {
            executor = null;
            executorService = null;
        }
    }

    /**
     * Prepares a copied command for one task id, filling in task id, data mode, business data,
     * business key and instance id from stored records, then delegates to finishTask.
     */
    private void finishTaskInner(IbpsTaskFinishCmd cmd, String taskId) {
        cmd.setTaskId(taskId);

        // An unknown task id fails with ERROR_BPMN_NO_TASK, whose text is formatted with that id.
        BpmTaskPo po = bpmTaskRepository.getTaskId(taskId);
        if (BeanUtils.isEmpty(po)) {
            throw new BaseException(StateEnum.ERROR_BPMN_NO_TASK.getCode(), String.format(StateEnum.ERROR_BPMN_NO_TASK.getText(), taskId), taskId);
        }
        // The instance looked up by engine instance id supplies form options and the business key;
        // the one looked up by process instance id supplies the business data, which stays null
        // when no data object exists.
        IBpmProcInst bpmInst = bpmInstService.getProcInstByBpmnInst(po.getBpmnInstId());
        // 流程实例数据
        String procInstId = po.getProcInstId();
        final IBpmProcInst bpmProcessInstance = bpmInstService.getProcInst(procInstId);
        final DataObjectModel dataObject = bpmBoService.getDataObjectModelByInst(bpmProcessInstance);
        String busData = BeanUtils.isNotEmpty(dataObject) ? dataObject.getData() : null;
        final IBpmProcDefine<BpmProcExtendDefine> bpmProcessDef = this.bpmDefineReader.getBpmProcDefine(po.getProcDefId());
        // 读取扩展模型
        BpmProcExtendDefine bpmProcExtendDefine = bpmProcessDef.getBpmProcExtendDefine();
        // 取数据保存模式
        String dataSaveMode = "table";
        // Falls back to the parent instance's global form. If neither the instance nor its parent
        // has one, the task cannot be batch-finished.
        IExtForm globalForm = bpmProcExtendDefine.getGlobalForm();
        if (null == globalForm) {
            globalForm = BpmUtil.getParentGlobalForm(po.getProcInstId());
        }
        if (null == globalForm) {
            throw new BaseException(StateEnum.ERROR_BPMN_FORM_CONFIGURATION.getCode(), StateEnum.ERROR_BPMN_FORM_CONFIGURATION.getText());
        }
        // INNER forms take the save type from the BO definition and load node form options;
        // URL_LOAD maps to "pair" and FRAME to "pk". NONE is rejected naming the task subject, and
        // any other category keeps "table".
        final FormCategory formCategory = globalForm.getType();
        if (FormCategory.INNER.equals(formCategory)) {
            ProcBoDefine boDef = bpmProcExtendDefine.getBoDefine();
            dataSaveMode = boDef.getSaveType();
            this.bpmFormService.setFormOptions(cmd, po.getProcDefId(), po.getNodeId(), bpmInst);
        } else if (FormCategory.URL_LOAD.equals(formCategory)) {
            dataSaveMode = "pair";
        } else if (FormCategory.FRAME.equals(formCategory)) {
            dataSaveMode = "pk";
        } else if (FormCategory.NONE.equals(formCategory)) {
            throw new BaseException(StateEnum.ERROR_BPMN_NOT_SUPPORT_BATCH_APPROVAL.getCode(), String.format(StateEnum.ERROR_BPMN_NOT_SUPPORT_BATCH_APPROVAL.getText(), po.getSubject()), po.getSubject());
        }

        cmd.setDataMode(dataSaveMode);
        // 流程数据
        cmd.setBusData(busData);
        cmd.setBusinessKey(bpmInst.getBizKey());
        cmd.setInstId(po.getProcInstId());

        // Variables and transit variables are cleaned after success, so a command reused for the
        // next task of a merged sign group starts without the previous task's values.
        boolean result = finishTask(cmd);
        if (result) {
            // Repeats the reject adjustment that finishTask already performs, reading the same
            // context command for this instance.
            ActionCmd finsActionCmd = BpmnContextUtil.getActionCmd(cmd.getInstId());
            Object rejectAfterExecutionId = finsActionCmd.getTransitVars("rejectAfterExecutionId");
            if (null != rejectAfterExecutionId && StringUtil.isNotEmpty(rejectAfterExecutionId.toString())) {
                BpmExecUtil.multipleInstancesRejectAdjust(rejectAfterExecutionId.toString());
            }
            cmd.cleanVariables();
            cmd.cleanTransitVars();
        } else {
            throw new BaseException(StateEnum.ERROR_BPMN_MISSION_FAIL.getCode(), String.format(StateEnum.ERROR_BPMN_MISSION_FAIL.getText()));
        }
    }

    /**
     * The batch counterpart of finishTaskAsync. It restores request and MDC context, swallows
     * failures into a socket message and an error record, and always completes with null.
     */
    @Async("handleBpmTaskExecutor")
    public Future<Void> finishTasksAsync(TaskFinishCmd taskCmd) {
        try {
            RequestContextHolder.setRequestAttributes(taskCmd.getServletRequestAttributes());
            LogUtil.setMDC((Map<String, String>) taskCmd.getMDC());
            finishTasks(taskCmd);
        } catch (Exception e) {
            String adminIds = ContextUtil.getCurrentUserId();

            List<String> receivers = new ArrayList<String>();
            receivers.addAll(Arrays.asList(adminIds.split(",")));

            String tilte = "用户【%s】%s流程失败";
            tilte = String.format(tilte, ContextUtil.getCurrentUserFullName(), taskCmd.getActionName());

            StringBuilder contentBuilder = new StringBuilder();
            contentBuilder.append(tilte).append("；");
            contentBuilder.append("用户数据=>").append("CurUser=").append(taskCmd.getCurUser()).append(",").append("CurUserName=").append(taskCmd.getCurUserName()).append("；");
            // The cast is needed to read the comma-joined task ids; this report lists fewer
            // process fields than the single-task version.
            contentBuilder.append("流程数据=>").append("TaskIds=").append(((IbpsTaskFinishCmd) taskCmd).getTaskIds()).append(",")
                    .append("DataMode=").append(taskCmd.getDataMode()).append(",").append("Destination=").append(taskCmd.getDestination())
                    .append(",").append("BusinessKey=").append(taskCmd.getBusinessKey()).append("；");
            contentBuilder.append("业务数据=>").append(taskCmd.getBusData()).append("；");
            contentBuilder.append("异常数据=>").append(ExceptionUtil.stacktraceToString(e)).append("；");

            SocketMessageUtil.pushSomebodiesMessage(receivers, AppUtil.getProperty("admin.id", "1"), "system", contentBuilder.toString(), tilte, "error", AppUtil.getProperty("socket.message.expand.position", "bottom-right"), 5000l);
            BpmUtil.saveBpmExecErr("finishTask", null, taskCmd);
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
        return new AsyncResult<Void>(null);
    }

    /**
     * Wraps the command, the phase (PREV or POST) and the possibly null engine task into the event
     * that listeners receive.
     */
    private ApplicationEvent getDoNextEvent(IbpsTaskFinishCmd cmd, AopType aopType, BpmDelegateTask task) {
        DoNextModel donextModel = new DoNextModel(cmd, aopType, task);
        return new DoNextEvent(donextModel);
    }

    public void delegate(String taskId, String toUser, String notifyType, String opinion, String curUser) throws Exception {
    }

    public void delegateMore(String taskId, List<Map> userIds, String notifyType, String opinion, Map<?, ?> curUser) throws Exception {
    }

    /**
     * Converts the engine delegate task and stores it through the task domain; the cast requires
     * convertTask to return a BpmTaskPo.
     */
    public void create(BpmDelegateTask delegateTask) {
        IBpmTask task = BpmUtil.convertTask(delegateTask);
        this.bpmTaskDomain.create((BpmTaskPo) task);
    }

    /**
     * Deletes task records by the related task id rather than by their own id.
     */
    public void remove(String taskId) {
        this.bpmTaskDomain.delByRelateTaskId(taskId);
    }
}
