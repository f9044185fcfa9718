/*
 * Ends process instances in bulk from a comma-separated list of task ids. It also locks and
 * unlocks tasks, and suspends or recovers the instance behind a task. The public end methods split
 * the ids, prefetch a task-to-instance map and create an instance map shared by all work. They
 * then call endProcessByTaskId either one task at a time or through a thread pool. The pool path
 * copies the caller's context, request attributes and MDC into every worker. endProcessByTaskId
 * sets end times, deletes runtime rows, archives approvals and instances to history, and writes an
 * operation log; instances already ended are skipped quietly through the shared map.
 */
package com.lc.ibps.bpmn.service.impl;

import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;

import com.google.common.collect.Maps;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.monitor.StopWatchUtil;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.ExceptionUtil;
import com.lc.ibps.base.core.util.LogUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.executor.MultiTaskExecutor;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.entity.ContextModelVo;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.service.BpmActionService;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskManagerService;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.domain.ActExecution;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.ActExecutionRepository;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.service.BpmCommonStatmentService;
import com.lc.ibps.bpmn.utils.BpmPermissionUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.bpmn.utils.MultiTaskExcutorUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import io.seata.spring.annotation.GlobalTransactional;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * <pre>
 * 描述：流程待办任务管理 服务实现类
 * </pre>
 */
@org.springframework.stereotype.Service
@Transactional
public class BpmTaskManagerServiceImpl implements BpmTaskManagerService {
	private static final Logger logger = LoggerFactory.getLogger(BpmTaskManagerServiceImpl.class);

	/**
	 * Collaborators are injected lazily; in this class the repositories are used for reads and the
	 * domain objects for writes and deletes.
	 */
	@Resource
	@Lazy
	private ActExecutionRepository actExecutionRepository;

	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;

	@Resource
	@Lazy
	private BpmTaskRepository bpmTaskRepository;

	@Resource
	@Lazy
	private BpmApproveRepository bpmApproveRepository;

	@Resource
	@Lazy
	private BpmTaskAssignRepository bpmTaskAssignRepository;

	@Resource
	@Lazy
	private BpmCommonStatmentService bpmCommonStatmentService;

	@Resource
	@Lazy
	private BpmProcInstService bpmInstService;

	@Autowired
	@Lazy
	private IPartyUserService partyUserService;

	@Resource
	@Lazy
	private ActExecution actExecutionDomain;

	@Resource
	@Lazy
	private BpmTaskAssign bpmTaskAssignDomain;

	@Resource
	@Lazy
	private BpmApprove bpmApproveDomain;

	@Resource
	@Lazy
	private BpmInst bpmInstDomain;

	@Resource
	@Lazy
	private BpmTask bpmTaskDomain;

	@Resource
	@Lazy
	private BpmActionService bpmActionService;

	/**
	 * 结束流程，
	 * 依次串行执行
	 *
	 * @param taskIds
	 * @param messageType
	 * @param cause
	 * @param curUser
	 * @throws Exception
	 */
	@GlobalTransactional
	public void endProcessForeachByTaskIds(String taskIds, String messageType, String cause, String curUser) throws Exception {
		// The ids array sizes the shared instance map and, on the executor path, the thread pool.
		String[] ids = StringUtil.split(taskIds, ",");
		// Tasks that no longer exist get no entry, so endProcessByTaskId returns early for them
		// without error.
		Map<String, String> taskIdInstIdMap = getTaskInstMap(ids);
		// Only the keys matter, and every value is 0: a key marks an instance some task has
		// already begun to end. It is a ConcurrentHashMap because pool workers write to it at the
		// same time.
		Map<String, Integer> instIdMap = new ConcurrentHashMap<>(ids.length);
		for (String taskId : ids) {
			endProcessByTaskId(taskId, cause, curUser, taskIdInstIdMap, instIdMap);
		}
	}

	@GlobalTransactional
	@Override
	public void endProcessByTaskIds(String taskIds, String messageType, String cause, String curUser) throws Exception {
		String[] ids = StringUtil.split(taskIds, ",");
		Map<String, String> taskIdInstIdMap = getTaskInstMap(ids);
		Map<String, Integer> instIdMap = new ConcurrentHashMap<>(ids.length);

		// The default is the pool; with a value other than foreach or executor neither branch
		// matches and no task is ended.
		String batchType = AppUtil.getProperty("bpm.task.batch.type", "executor");
		if ("foreach".equalsIgnoreCase(batchType)) {
			for (String taskId : ids) {
				endProcessByTaskId(taskId, cause, curUser, taskIdInstIdMap, instIdMap);
			}
		} else if ("executor".equalsIgnoreCase(batchType)) {
			endProcessByTaskIdExecutor(ids, cause, curUser, taskIdInstIdMap, instIdMap);
		}
	}

	/**
	 * 线程池方式
	 *
	 * @param ids
	 * @param cause
	 * @param curUser
	 */
	private void endProcessByTaskIdExecutor(String[] ids, String cause, String curUser, Map<String, String> taskIdInstIdMap, Map<String, Integer> instIdMap) {
		// An empty id array returns before any pool is created.
		if (BeanUtils.isEmpty(ids)) {
			return;
		}

		ExecutorService executorService = null;
		MultiTaskExecutor executor = null;
		final StringJoiner errorJoiner = new StringJoiner(",");

		try {
			final String name = "endProcessByTaskId";

			// 任务量较少的情况，采用多少个线程执行
			executorService = MultiTaskExcutorUtil.getDefaultExcutorService(ids.length);

			executor = new MultiTaskExecutor(name, executorService);

			// Context, request attributes and MDC are read on the calling thread here, because
			// each worker runs on a pool thread and must install them before doing any work.
			final ContextModelVo contextVo = ContextUtil.getContextVo();
			final RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
			Map<String, String> mdcMap = LogUtil.getMDC();

			//1、增加任务，过滤批签已经发起会签的单据 key: taskId
			Map<String, List<String>> signTaskSet = new LinkedHashMap<>();
			// Fills signTaskSet and may add messages to errorJoiner; any id that isBatchSign then
			// reports is kept out of the per-task loop below.
			BpmUtil.batchSignValid(signTaskSet, ids, errorJoiner);

			boolean hasTask = false;

			for (final String taskId : ids) {
				if (!BpmUtil.isBatchSign(signTaskSet, taskId)) {
					hasTask = true;
					// The job is keyed by taskId and returns its exception rather than throwing
					// it. A failure therefore lands in the results map while the other jobs keep
					// running.
					executor.addTask(taskId, new Callable<Exception>() {
						@Override
						public Exception call() throws Exception {
							final String step = "endProcessByTaskId";

							try {
								if (logger.isDebugEnabled()) {
									logger.debug("########################endProcessByTaskId.inner.{}", taskId);
								}
								String id = UniqueIdUtil.getId();
								String taskName = StringUtil.build("endProcessByTaskId.", taskId);
								StopWatchUtil.initAndStart(id, Level.DEBUG, step, taskName);
								// Installs the captured state so permission checks and persistence
								// on this thread see the caller's user and tenant.
								ContextUtil.setContextVo(contextVo);
								RequestContextHolder.setRequestAttributes(requestAttributes);
								LogUtil.setMDC(mdcMap);
								endProcessByTaskId(taskId, cause, curUser, taskIdInstIdMap, instIdMap);
							} catch (Exception e) {
								return e;
							} finally {
								// Clears everything the job set, so a reused pool thread does not
								// carry this request into its next job.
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

			// Only "merge" schedules the grouped ids, one job per group, ending the group's tasks
			// one after another; under any other value, including the default, those ids are not
			// ended here.
			String batchSign = AppUtil.getProperty("bpm.task.batch.sign", "tip");
			if ("merge".equals(batchSign)) {
				Set<Map.Entry<String, List<String>>> entryEntries = signTaskSet.entrySet();
				Iterator<Map.Entry<String, List<String>>> it = entryEntries.iterator();

				while (it.hasNext()) {
					hasTask = true;

					final List<String> values = it.next().getValue();
					// The group's list text serves as the job key in the results map.
					executor.addTask(values.toString(), new Callable<Exception>() {
						@Override
						public Exception call() throws Exception {
							final String step = "endProcessByTaskId";

							try {
								if (logger.isDebugEnabled()) {
									logger.debug("########################endProcessByTaskId.inner.{}", values.toArray());
								}

								String id = UniqueIdUtil.getId();
								String taskName = StringUtil.build("endProcessByTaskId.", values.toString());
								StopWatchUtil.initAndStart(id, Level.DEBUG, step, taskName);

								ContextUtil.setContextVo(contextVo);
								RequestContextHolder.setRequestAttributes(requestAttributes);
								LogUtil.setMDC(mdcMap);

								for (String taskId : values) {
									endProcessByTaskId(taskId, cause, curUser, taskIdInstIdMap, instIdMap);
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

			// If neither loop added a job the executor is never started, though messages from
			// validation are still reported below.
			if (hasTask) {
				executor.start();
				executor.waitForTasks();

				Map<String, Exception> results = executor.getResults();

				if (logger.isDebugEnabled()) {
					logger.debug("executor results => {}", results);
				}

				// A null value means that job succeeded; each exception is logged with its stack
				// trace and its cause text joined into one message.
				results.forEach((k, v) -> {
					if (null != v) {
						logger.error("{}", v.getMessage(), v);
						errorJoiner.add(ExceptionUtil.analysisCause(v));
					}
				});
			}

			// Validation and worker errors are combined into one exception, so the caller's global
			// transaction sees the whole batch fail.
			if (errorJoiner.length() > 0) {
				throw new NotRequiredI18nException(StateEnum.ERROR_BPMN_TASK_END_PROCESS_BY_TASK_ID_EXECUTOR.getCode(), errorJoiner.toString());
			}
		} catch (Exception e) {
			throw e;
		} finally {
			executor = null;
			executorService = null;
		}
	}

	/**
	 * 动态流程处理<br>
	 * 1、根据待办ID获取实例ID。<br>
	 * 2、获取实例下的所有运行中的实例。<br>
	 * 3、找回流程定义ID。<br>
	 * 4、设置获取的流程实例结束标识。<br>
	 * 5、清除流程进程表数据、清除流程待办数据、清除委托任务表数据。<br>
	 * 6、清除流程实例表，抓换至历史实例表，清除流程审批表,并转换抓换至审批历史表。<br>
	 * 7、更新统计表数据。<br>
	 * 8、更新动态会签主表状态，已经处理任务表处理结果。<br>
	 * 9、记录操作日志。
	 * @param taskId
	 * @throws Exception
	 */
	private void endProcessByTaskId(String taskId, String cause, String curUser, Map<String, String> taskIdInstIdMap, Map<String, Integer> instIdMap) throws Exception {
		// 验证权限
		BpmPermissionUtil.validatePermission(taskId, ActionType.END_PROCESS.getKey(), curUser);
		// Returns empty when the task has already been removed, for example by an earlier task of
		// the same instance, because ending one task deletes every task of its instances.
		IBpmTask bpmTask = bpmTaskRepository.get(taskId);
		String tmpInstId = taskIdInstIdMap.get(taskId);

		if (logger.isDebugEnabled()) {
			logger.debug("tmpInstId={},taskId={}", tmpInstId, taskId);
		}

		// 该流程实例已经结束掉了
		if (StringUtil.isNotBlank(tmpInstId) && instIdMap.containsKey(tmpInstId) && BeanUtils.isEmpty(bpmTask)) {
			return;
		}

		// 任务或者任务流程实例ID为空判断
		if (StringUtil.isBlank(tmpInstId) || BeanUtils.isEmpty(bpmTask)) {
			return;
		}

		// Taken from the freshly loaded task; the map key comes from the prefetch made before any
		// work ran.
		String instId = bpmTask.getProcInstId();

		// Recorded before the instance is ended, so tasks of this instance that run later take the
		// quiet early return.
		instIdMap.put(tmpInstId, 0);

		// 获取流程实例
		BpmInstPo inst = bpmInstRepository.get(instId);
		// A suspended instance cannot be ended; the exception stops this task, and on the pool
		// path it ends up in errorJoiner.
		if (BeanUtils.isNotEmpty(inst) && ProcInstStatus.STATUS_SUSPEND.getKey().equals(inst.getStatus())) {
			throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_IN_SUSPENDED_STATE_CANNOT_FINISH.getCode(),
					String.format(StateEnum.ERROR_BPMN_INSTANCE_IN_SUSPENDED_STATE_CANNOT_FINISH.getText(), inst.getSubject()), inst.getSubject());
		}

		// 找回顶级流程实例ID
		BpmInstPo topInst = (BpmInstPo) bpmInstRepository.getTopBpmProcInst(instId);
		if (BeanUtils.isEmpty(topInst)) {
			return;
		}

		String topInstId = topInst.getId();

		// 找出所有实例
		List<String> instList = bpmInstRepository.findIdsByParentId(topInstId, true);

		// 设置结束时间
		BpmInstPo tmpInst = null;
		for (String tmpInstid : instList) {
			tmpInst = bpmInstRepository.get(tmpInstid);
			tmpInst.setUpdateBy(curUser);
			tmpInst.setUpdateTime(new Date());
			// 结束时间
			tmpInst.setEndTime(new Date());
			// Duration is counted in whole seconds; created at 10:00:00 and ended at 10:05:30
			// gives 330.
			tmpInst.setDuration(DateUtil.between(tmpInst.getCreateTime(), tmpInst.getEndTime(), DateUnit.SECOND));
			bpmInstDomain.update(tmpInst);
		}

		// 删除流程执行对象
		actExecutionDomain.delByInstList(bpmInstRepository.findInstIdsByIds(instList));

		actExecutionDomain.delete(instId);

		// 清除所有执行委托任务表数据
		bpmTaskAssignDomain.delByInst(instList);

		// 清除所有流程待办
		bpmTaskDomain.delByInst(instList);

		// 类型为手工结束与当前运行的所有任务更新成已完成
		bpmApproveDomain.updStatusByWait(instId, bpmTask.getProcDefId(), null, NodeStatus.MANUAL_END.getKey(), curUser, cause, bpmTask.getNodeId());

		// 更新所有流程结束状态
		bpmInstDomain.updateStatusByInstanceIds(instList, ProcInstStatus.STATUS_MANUAL_END.getKey(), curUser, cause);

		// 转换历史流程审批历史并删除原运行中流程审批表
		for (String tmpInstid : instList) {
			// Each approval set is archived before it is deleted, and each instance gets its
			// history row before its runtime row is removed; reversing either pair would lose the
			// data.
			bpmApproveDomain.archiveHistory(tmpInstid);
			bpmApproveDomain.delByInstId(tmpInstid);

			// 转换新流程实例
			bpmInstDomain.createHistory(tmpInstid);
			bpmInstDomain.delete(tmpInstid);
		}

		// 更新统计表数据
		bpmCommonStatmentService.updateTimes(cause, curUser, ProcInstStatus.STATUS_MANUAL_END.getKey());

		// 更新动态会签中任务实例状态,已经表单审批流程实例数据
		bpmActionService.updateTaskDataOfInstStatus(instId, ProcInstStatus.STATUS_MANUAL_END.getKey());
		// The task's own data is marked "handled" in addition to the instance-level status above.
		bpmActionService.updateTaskDataOfTaskStatus(taskId, "handled");

		Map<String, Object> params = Maps.newHashMap();
		params.put("instId", instId);
		params.put("defId", bpmTask.getProcDefId());
		// 更新所有流程结束状态
		bpmActionService.updateBpmsInstData(params);

		// 记录操作日志
		saveLog(bpmTask, BpmOperTypeEnum.MANUAL_END, curUser, cause);
	}

	/**
	 * 获取实例对任务ID，方便后续取值优化性能
	 *
	 * @param ids
	 * @return
	 */
	private Map<String, String> getTaskInstMap(String[] ids) {
		// Duplicate ids collapse to one entry, and ids with no task are left out.
		Map<String, String> taskIdInstIdMap = new HashMap<>();
		List<BpmTaskPo> tasks = bpmTaskRepository.findByIds(Arrays.asList(ids));
		for (BpmTaskPo task : tasks) {
			taskIdInstIdMap.put(task.getId(), task.getProcInstId());
		}
		return taskIdInstIdMap;
	}

	private void saveLog(IBpmTask bpmTask, BpmOperTypeEnum operType, String curUser, String cause) {
		// The cause becomes the log entry's content.
		BpmOperLogPo po = BpmOperLogBuilder.build(bpmTask, operType, curUser);
		po.setContent(cause);
		BpmUtil.createBpmOperLog(po);
	}

	public void lock(String userId, String taskId) {
		// Any holder blocks the lock, even the same user, because isLock is checked without a user
		// id.
		String lockUser = bpmTaskRepository.isLock(taskId);
		// 如果不为空下，说明正在被加锁。
		if (StringUtil.isNotEmpty(lockUser)) {
			// The holder's full name goes into the error message.
			String userName = getFullName(lockUser);
			throw new BaseException(StateEnum.ERROR_BPMN_UNLOCK_TASK.getCode(), String.format(StateEnum.ERROR_BPMN_UNLOCK_TASK.getText(), userName), userName);
		}

		BpmTaskPo po = bpmTaskRepository.get(taskId);
		po.setLockUser(userId);

		bpmTaskDomain.lock(po);
	}

	public void unlock(String userId, Boolean isSuper, String taskId) {
		// isSuper is unboxed, so it must not be null. Super users skip the check; for others, a
		// non-empty result from isLockByUserId blocks the unlock and names that user.
		if (!isSuper) {
			String lockUser = bpmTaskRepository.isLockByUserId(taskId, userId);
			// 如果不为空下，说明正在被加锁。
			if (StringUtil.isNotEmpty(lockUser)) {
				String userName = getFullName(lockUser);
				throw new BaseException(StateEnum.ERROR_BPMN_LOCK_TASK.getCode(), String.format(StateEnum.ERROR_BPMN_LOCK_TASK.getText(), userName), userName);
			}
		}

		BpmTaskPo po = bpmTaskRepository.get(taskId);
		// The caller's id is set on the row before handing it to the domain unlock.
		po.setLockUser(userId);

		bpmTaskDomain.unlock(po);
	}

	/**
	 * 获取 fullName
	 *
	 * @param lockUser
	 * @return
	 */
	private String getFullName(String lockUser) {
		User user = null;

		// Falls back to "未知" when the remote call fails or returns no user.
		APIResult<PartyUserPo> userResult = partyUserService.get(lockUser);
		if (userResult.isSuccess()) {
			user = userResult.getData();
		}

		String userName = BeanUtils.isEmpty(user) ? "未知" : user.getFullname();

		return userName;
	}

	/**
	 * 挂起流程实例
	 * @param taskId
	 */
	public void suspendProcess(String taskId) {
		// Fails with a not-found error before touching the instance when the task does not exist.
		BpmTaskPo task = bpmTaskRepository.get(taskId);

		if (BeanUtils.isEmpty(task)) {
			throw new BaseException(StateEnum.ERROR_BPMN_NOT_FOUND_TASK.getCode(), StateEnum.ERROR_BPMN_NOT_FOUND_TASK.getText());
		}

		// Both the task's process instance id and its engine instance id are passed on.
		bpmInstService.suspendProcInst(task.getProcInstId(), task.getBpmnInstId());
	}

	/**
	 * 激活/恢复流程实例
	 * @param taskId
	 */
	public void recoverProcess(String taskId) {
		// Same lookup and not-found rule as suspendProcess, ahead of the recovery call.
		BpmTaskPo task = bpmTaskRepository.get(taskId);

		if (BeanUtils.isEmpty(task)) {
			throw new BaseException(StateEnum.ERROR_BPMN_NOT_FOUND_TASK.getCode(), StateEnum.ERROR_BPMN_NOT_FOUND_TASK.getText());
		}

		bpmInstService.recoverProcInst(task.getProcInstId(), task.getBpmnInstId());
	}

}
