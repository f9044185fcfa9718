/*
 * Runs the process supervision job. It finds unfinished tasks that have reminder settings, sends
 * supervision messages to resolved supervisors once enough reminders exist, and applies the
 * configured due action when the due time passes. With multi-tenancy on, execute gives each
 * approved tenant, plus the master site with id "-999", its own executor task. Each task binds
 * that tenant's context, data source and access token before calling internalExecute, then clears
 * them. Supervision and due-action records are written through unique handler validators, and
 * their counts and timestamps decide whether later runs act again.
 */
package com.lc.ibps.bpmn.job;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.ExceptionUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.TimeUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.db.tenant.utils.TenantQueryUtil;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.framework.executor.MultiTaskExecutor;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.validation.handler.HandlerValidationErrors;
import com.lc.ibps.base.framework.validation.handler.HandlerValidationUtil;
import com.lc.ibps.base.framework.validation.handler.IHandlerValidator;
import com.lc.ibps.base.framework.validation.handler.impl.UniqueHandlerValidation;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.util.XssUtil;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderRecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSupervisePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSuperviseRecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSuperviseUserPo;
import com.lc.ibps.bpmn.utils.MultiTaskExcutorUtil;
import com.lc.ibps.bpmn.utils.QuarzLogUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.mq.core.constants.MessageType;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.vo.ExtractUserVo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import javax.mail.MessagingException;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 流程督办处理。
 */
@Service
public class SuperviseDomain extends AbsDomain {

	private static final Logger logger = LoggerFactory.getLogger(SuperviseDomain.class);


	/**
	 * <pre>
	 * 执行督办任务。
	 * 开启多租户时按租户并行执行，各租户产生的异常汇总后记录到定时任务错误日志。
	 * </pre>
	 * @throws Exception
	 */
	public void execute() throws Exception {
		// Without multi-tenancy the job runs once on the calling thread, in its current context.
		if (TenantUtil.isTenantEnabled()) {
			List<Map> tenants = TenantQueryUtil.findAllPassed4Bpm();
			// master.
			Map<String, String> mainTenant = new HashMap<>();
			mainTenant.put("id", "-999");//["id":"-999"]
			// The master site is appended after the tenant query, so it is processed along with
			// every approved tenant.
			tenants.add(mainTenant);//[["id":"-999"]]
			//[["id":"-999"],....]

			if (BeanUtils.isNotEmpty(tenants)) {
				// The pool is sized to the tenant count, including the master entry, so tenants
				// can run at the same time.
				ExecutorService executorService = MultiTaskExcutorUtil.getDefaultExcutorService(tenants.size());

				MultiTaskExecutor executor = null;
				StringJoiner errorJoiner = new StringJoiner(",");
				String name = "superviseJobs";
				executor = new MultiTaskExecutor(name, executorService);
				// The token is read once on the calling thread; each worker sets it on its own
				// tenant context before running.
				final String token = ContextUtil.getCurrentAccessToken();
				boolean hasTask = false;
				for (Map tenant : tenants) {//[[],...]
					final String tenantId = tenant.get("id").toString(); //如果为-999表示主站点.
					hasTask = true;
					// Each tenant task is keyed by tenant id, and the exception it returns becomes
					// that key's result.
					executor.addTask(tenantId, new Callable<Exception>() {
						@Override
						public Exception call() throws Exception {
							try {
								if (logger.isDebugEnabled()) {
									logger.debug("######################## supervise.inner.{}", tenantId);
								}
								// The tenant object is forced first so the data source alias can
								// be resolved for it; if the alias is blank, the worker keeps its
								// current data source.
								TenantContext.forceTenantObject(TenantQueryUtil.get(tenantId));
								String dsAlias = TenantUtil.TenantSchemaUtil.getRealDsAlias(tenantId, TenantUtil.getProviderId());
								if (StringUtil.isNotBlank(dsAlias)) {
									DbContextHolder.setDataSource(dsAlias, DbUtil.getCurDBtype());
								}
								TenantContext.setTenantToken(token);
								internalExecute();
							} catch (Exception e) {
								// Failures are returned, not thrown, so one tenant's error does
								// not stop the others and can be gathered afterwards.
								return e;
							} finally {
								// Cleanup runs on success and on failure so the pooled thread does
								// not carry this tenant's request, token, context or data source
								// into its next task.
								RequestContextHolder.resetRequestAttributes();
								TenantContext.clearTenantToken();
								ContextUtil.cleanAll();
								DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
								TenantContext.clearForceTenantObject();
							}
							return null;
						}
					});
				}
				if (hasTask) {
					executor.start();
					executor.waitForTasks();

					// A null result means that tenant finished without error; each non-null one is
					// logged and its analysed cause is joined with commas.
					Map<String, Exception> results = executor.getResults();
					if (logger.isDebugEnabled()) {
						logger.debug("executor results => {}", results);
					}
					results.forEach((k, v) -> {
						if (null != v) {
							logger.error("{}", v.getMessage(), v);
							errorJoiner.add(ExceptionUtil.analysisCause(v));
						}
					});
				}
				// Only when some tenant failed is one combined error row written, using the quartz
				// group, job and trigger headers of the current request.
				if (errorJoiner.length() > 0) {
					ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder
							.getRequestAttributes();
					try {
						attributes.getRequest().setCharacterEncoding("UTF-8");// 请求编码utf8
					} catch (UnsupportedEncodingException ignore) {
						throw ignore;
					}
					HttpServletRequest request = attributes.getRequest();
					String group = request.getHeader("quartz_group");
					String job = request.getHeader("quartz_job");
					String trigger = request.getHeader("quartz_trigger");
					// The start and end times are both now, and the duration is zero.
					QuarzLogUtil.saveQuartzErr(job, trigger, group, new Date(), new Date(), 0L, errorJoiner.toString(), 0);
				}
			} else {
				internalExecute();
			}
		} else {
			internalExecute();
		}
	}

	/**
	 * The steps run in this order: purge expired supervision records, load pending reminder tasks,
	 * then check each task against each matching reminder configuration.
	 */
	private void internalExecute() throws MessagingException, Exception {
		// 清除超过保留天数的督办记录

		bpmTaskSuperviseRecDomain.delExpired();

		// 获取所有未完成的任务
		List<BpmTaskPo> bpmTasks = bpmTaskRepository.findReminderTask();

		// With no pending tasks the method returns after the purge and makes no other repository
		// calls.
		if(BeanUtils.isEmpty(bpmTasks)){
			if(logger.isDebugEnabled()){
				logger.debug("=======================没有待催办的任务===============================");
			}
			return;
		}

		for(BpmTaskPo task : bpmTasks){
			// 根据任务的流程定义ID和节点ID查找关联的催办配置
			List<BpmTaskReminderPo> taskReminders = bpmTaskReminderRepository.findByDefIdAndNodeId(task.getProcDefId(), task.getNodeId());

			if(BeanUtils.isEmpty(taskReminders)){
				continue;
			}

			if(logger.isDebugEnabled()){
				logger.debug("=======================任务催办：流程名【{}】/节点ID【{}】/节点名【{}】=======================", task.getProcDefName(), task.getNodeId(), task.getName());
			}

			// 解析流程变量
			Map<String, Object> vars = getVariables(task.getBpmnInstId());

			// Process variables are fetched once per task and shared by the cron check, the
			// hrScript supervisors and the message handling of every reminder.
			for (BpmTaskReminderPo taskReminder : taskReminders) {
				BpmTaskSupervisePo supervise = taskReminder.getSupervise();

				// Reminders with no supervision settings, or with an unnamed supervision, are
				// skipped.
				if(BeanUtils.isEmpty(supervise) || StringUtil.isBlank(supervise.getName())){
					continue;
				}
				// 解析Cron表达式
				boolean conExpResult = executeCronExpression(supervise.getCronExpression(),vars);
				if(!conExpResult){
					if(logger.isDebugEnabled()){
						logger.debug("=======================没有达到执行条件===============================");
					}
					continue;
				}
				// 判断是否达到触发督办所需的催办次数
				Long triggerRemindCount = BeanUtils.isEmpty(supervise.getTriggerRemindCount()) ? (long) taskReminder.getSendTimes().shortValue() : supervise.getTriggerRemindCount().longValue();
				List<BpmTaskReminderRecPo> bpmTaskReminderRecList = bpmTaskReminderRecRepository.findByTaskId(task.getId());//催办记录列表
				// When the supervision has no trigger count, the reminder's send times are used.
				// If the task has fewer reminder records than that count, supervision has not
				// started yet.
				if(BeanUtils.isEmpty(bpmTaskReminderRecList) || bpmTaskReminderRecList.size() < triggerRemindCount){
					if(logger.isDebugEnabled()){
						logger.debug("=======================没有达到执行条件===============================");
					}
					continue;
				}

				// The trigger reminder's time becomes the base for every later timing check. A
				// count of 3 takes the record at index 2, while a count of 0 falls back to index
				// 0.
				Date taskStartTime = bpmTaskReminderRecList.get(Math.max(triggerRemindCount.intValue(), 1) - 1).getRemindTime();

				// 查找督办人
				Set<String> userIdSet = findSuperviseUserId(supervise.getBpmTaskSuperviseUserList());
				//查找督办人-脚本对应
				findSuperviseUserIdByHrScript(supervise.getBpmTaskSuperviseUserList(),vars,userIdSet);

				// Supervision messages need a positive reminder send count, but due-action
				// handling below runs whatever that count is.
				if(taskReminder.getSendTimes().shortValue() > 0){
					handSupervise(task, supervise, userIdSet, taskStartTime, vars);
				}

				// 处理到期动作
				handlerDueTask(task, supervise, userIdSet, taskStartTime);
			}
		}
	}

	/**
	 * Collects the configured parties other than hrScript entries and asks the party service to
	 * expand them into user ids. The service is called even when that list is empty. A failed
	 * result is thrown with its state and cause rather than returning a partial set.
	 */
	private Set<String> findSuperviseUserId(List<BpmTaskSuperviseUserPo> bpmTaskSuperviseUserList) {
		Set<String> idSet = new HashSet<String>();
		List<ExtractUserVo> voList = new ArrayList<ExtractUserVo>();

		ExtractUserVo vo = null;
		for (BpmTaskSuperviseUserPo userPo : bpmTaskSuperviseUserList) {
			if(userPo == null || "hrScript".equalsIgnoreCase(userPo.getPartyType())){
				continue;
			}
			vo = new ExtractUserVo();
			vo.setIdStr(userPo.getPartyId());
			vo.setType(userPo.getPartyType());
			voList.add(vo);
		}
		IPartyEntityService entityService= AppUtil.getBean(IPartyEntityService.class);
		APIResult<List<String>> userIdsResult = entityService.extraUser(voList);

		if (userIdsResult.isSuccess()) {
			idSet.addAll(userIdsResult.getData());
		} else {
			throw new NotRequiredI18nException(userIdsResult.getState(), userIdsResult.getCause());
		}
		return idSet;
	}

	/**
	 * Adds the ids returned by each hrScript entry's Groovy script to the given set in place; the
	 * caller relies on that change and ignores the return value.
	 */
	private Set<String> findSuperviseUserIdByHrScript(List<BpmTaskSuperviseUserPo> bpmTaskSuperviseUserList,Map<String,Object> bpmnDataMap,Set<String> idSet) {
		for (BpmTaskSuperviseUserPo userPo : bpmTaskSuperviseUserList) {
			if(userPo == null || !"hrScript".equalsIgnoreCase(userPo.getPartyType())){
				continue;
			}

			Object retObj= groovyScriptEngine.executeObject(userPo.getHrScript(), bpmnDataMap);
			if(BeanUtils.isNotEmpty(retObj)){
				// A non-empty script result must be a list of user id strings; any other type
				// fails here.
				List<String> retids = (List<String>)retObj;
				idSet.addAll(retids);
			}
		}
		return idSet;
	}

	/**
	 * 处理督办的逻辑
	 *
	 * @param supervise
	 *            督办数据对象
	 * @param userIdSet
	 *            督办人ID集合
	 * @param taskStartTime
	 *            任务开始时间
	 * @throws MessagingException 异常
	 */
	private void handSupervise(BpmTaskPo task,BpmTaskSupervisePo supervise, Set<String> userIdSet, Date taskStartTime, Map<String, Object> vars) throws MessagingException {
		// 需要督办的次数
		int needRemindTimes = supervise.getSendTimes().intValue();
		// 开始督办的相对时间
		int reminderStart = supervise.getStartTime().intValue();
		int interval = supervise.getInterval().intValue();
		String bpmTaskId = task.getId();
		String procDefId = task.getProcDefId();
		String procInstanceId = task.getProcInstId();
		// Each supervisor is handled on their own, using only the supervision records of type
		// REMIND that exist for that user on this task.
		for (String userId : userIdSet) {
			int reminderTimes = bpmTaskSuperviseRecRepository.getAmountByUserTaskId(bpmTaskId, userId, REMIND.shortValue());
			// The count both caps the sends and moves the schedule. For example, start 2, interval
			// 1 and three earlier sends give a relative begin time of 2 + 1 × 3 = 5.
			if (reminderTimes >= needRemindTimes) {
				if (logger.isDebugEnabled()) {
					logger.debug("=======================已达到指定的督办次数=======================");
				}
				continue;
			}
			// 本次督办的相对开始时间
			int relBeginTime = reminderStart + interval * reminderTimes;
			// 是否没有到督办时间
			boolean isNotBeginTime = isNotBeginTime(relBeginTime, taskStartTime,
					supervise.getRelTimeType(), userId);
			if(isNotBeginTime){
				if(logger.isDebugEnabled()){
					logger.debug("=======================督办时间未到===============================");
				}
				continue;
			}

			// 是否已达到间隔的时间
			boolean isRightTime = isRightTime(bpmTaskId, relBeginTime, taskStartTime, interval,
					supervise.getRelTimeType(), userId);

			// A message is sent only when the begin time has passed, the interval check passes and
			// the due time has not passed.
			if(!isRightTime){
				if(logger.isDebugEnabled()){
					logger.debug("=======================督办间隔时间未达到===============================");
				}
				continue;
			}

			// 判断督办时间是否到了
			int relCompleteTime = supervise.getDueTime().intValue();

			// 督办时间是否已过期
			boolean isCompleteDate = isCompleteDate(relCompleteTime, taskStartTime,
					supervise.getRelTimeType(), userId);

			if(isCompleteDate){
				if(logger.isDebugEnabled()){
					logger.debug("=======================督办时间已过期=============================");
				}
				continue;
			}

			IHandlerValidator<UniqueHandlerValidation> uniqueHandlerValidator = null;
			try {
				// 自定义LockHandler
				// key值包含任务ID和用户ID
				String handlerKey = StringUtil.build(task.getId(), ".", userId);
				// The key joins the task id and the user id under the "supervise" group, so
				// overlapping runs send at most one message per task and user.
				uniqueHandlerValidator = HandlerValidationUtil.createUniqueHandlerValidator2(handlerKey, "supervise", null, null);
				HandlerValidationErrors errors = uniqueHandlerValidator.validate(new String[] { handlerKey });
				// A validation error means another run holds this key, so that user is skipped.
				if (null != errors && errors.hasError()) {
					continue;
				}

				// 发送督办
				sendMsg(task, supervise, userId);

				// 创建督办记录
				BpmTaskSuperviseRecPo rec = new BpmTaskSuperviseRecPo(
						UniqueIdUtil.getId(),
						procDefId,
						bpmTaskId,
						new Date(),
						userId,
						procInstanceId,
						(long) REMIND.shortValue());
				// The record is written after sending, so a later run counts this send and pushes
				// the user's next begin time back by one interval.
				bpmTaskSuperviseRecDomain.create(rec);
			} catch (Exception e) {
				// Any failure is wrapped and thrown, which ends the loop for the remaining users
				// and stops this task's due-action handling.
				throw new BaseException(e);
			} finally {
				// Runs whether or not the validator was created, releasing what the validation
				// step took.
				HandlerValidationUtil.processAfterInvoke(uniqueHandlerValidator);
			}
		}
	}

	/**
	 * 是否达到间隔的时间
	 *
	 * @param bpmTaskId
	 *            任务ID
	 * @param relBeginTime
	 *            相对开始时间
	 * @param taskStartTime
	 *            任务开始时间
	 * @param interval
	 *            间隔
	 * @param relTimeType
	 *            时间类型
	 * @param userId
	 *            用户ID
	 * @return
	 */
	private boolean isRightTime(String bpmTaskId, int relBeginTime, Date taskStartTime, int interval,
			String relTimeType, String userId) {
		Date timeDiff = null;

		// (督办记录的)上一次的时间
		Date lastDate = parseBeginDate(relBeginTime, taskStartTime, relTimeType);

		// The last supervision record for this task and user, when there is one, replaces the
		// computed begin date as the reference time.
		BpmTaskSuperviseRecPo bpmTaskSupervise = bpmTaskSuperviseRecRepository.getLastSuperviseRec(bpmTaskId, userId);
		if (BeanUtils.isNotEmpty(bpmTaskSupervise)) {
			lastDate = bpmTaskSupervise.getSuperviseTime();
		}
		//判断上次督办时间加上 interval 个间隔单位后是否晚于任务开始时间
		timeDiff = new Date(TimeUtil.getNextTime(12, interval, lastDate.getTime()));

		// The reference date moved forward by interval units must fall after the task start time.
		return timeDiff.compareTo(taskStartTime) > 0 ? true : false;
	}

	/**
	 * 发送督办信息
	 *
	 * @param task
	 *            任务实体
	 * @param supervise
	 *            督办实体
	 * @param userId
	 *            督办人
	 * @throws MessagingException
	 */
	private void sendMsg(BpmTaskPo task, BpmTaskSupervisePo supervise, String userId) throws MessagingException {
		String subject = "督办信息";
		// Messages go out as subject "督办信息" from sender "-1" to the single supervisor.
		String senderId = "-1";
		String msgTypeHtml = supervise.getMsgTypeHtml();
		String msgTypePt = supervise.getMsgTypePt();

		List<String> receivers = new ArrayList<>();
		receivers.add(userId);
		// The HTML and plain-text type lists are joined with a comma. For example, "inner,mail"
		// plus an empty plain list gives "inner,mail,"; the split drops the trailing empty entry
		// and the set removes duplicates.
		String typesString = StringUtil.build(StringUtil.isEmpty(msgTypeHtml) ? "" : msgTypeHtml, ",",
						StringUtil.isEmpty(msgTypePt) ? "" : msgTypePt);

		String[] types = typesString.split(",");
		Set<String> typeSet = Arrays.stream(types).collect(Collectors.toSet());
		// DingTalk, WeChat and SMS get the plain-text template, while inner messages and mail get
		// the HTML template. Each channel resolves its own variables and is sent in this fixed
		// order.
		if (typeSet.contains(MessageType.DINGTALK.value())) {//将以下内容通过钉钉进行发送
			String content = replaceContent(task, supervise.getPlainText());//替换消息纯文本中的变量
			send2DingTalk(subject, content, senderId, receivers, //将消息发送到钉钉
					MessageType.DINGTALK.value(), task);
		}

		if (typeSet.contains(MessageType.WECHAT.value())) {
			String content = replaceContent(task, supervise.getPlainText());//替换消息纯文本中的变量
			send2Wechat(subject, content, senderId, receivers, //将消息发送到微信
					MessageType.WECHAT.value(), task);
		}

		if (typeSet.contains(MessageType.SMS.value())) {
			String content = replaceContent(task, supervise.getPlainText());//替换消息纯文本中的变量
			send2SMS(subject, content, senderId, receivers, //将消息发送到手机短信
					MessageType.SMS.value(), task);
		}

		if (typeSet.contains(MessageType.INNER.value())) {
			String content = replaceContent(task, supervise.getHtml());//替换消息内容中的变量
			if (StringUtil.isNotBlank(content)) {
				// The HTML is unescaped before sending so the receiver gets working markup rather
				// than escaped text.
				content = XssUtil.disescapeXSS(content);
			}
			send2JMS(subject, content, senderId, receivers, //将消息发送到系统内部(jms)
					MessageType.INNER.value(), task);
		}

		if (typeSet.contains(MessageType.MAIL.value())) {
			String content = replaceContent(task, supervise.getHtml());//替换消息内容中的变量
			if (StringUtil.isNotBlank(content)) {
				content = XssUtil.disescapeXSS(content);
			}
			send2Mail(subject, content, senderId, receivers, //将消息发送到邮箱
					MessageType.MAIL.value(), task);
		}

	}

	/**
	 * 处理自动到期的任务
	 *
	 * @param task  任务实体
	 * @param supervise BpmTaskSupervisePo
	 * @param userIdSet 用户id集合
	 * @param taskStartTime 任务开始时间
	 * @throws Exception 异常
	 */
	private void handlerDueTask(BpmTaskPo task,BpmTaskSupervisePo supervise, Set<String> userIdSet, Date taskStartTime) throws Exception {
		// 已处理过该任务的,不处理
		String bpmTaskId = task.getId();
		// A COMPLETE record for this task means the due action already ran, so it runs at most
		// once per task.
		int reminderTimes = bpmTaskSuperviseRecRepository.getAmountByTaskId(bpmTaskId, COMPLETE);
		if (reminderTimes > 0) {
			if (logger.isDebugEnabled()) {
				logger.debug("=======================已经执行过到期动作===============================");
			}
			return;
		}

		// 到期时间已到才执行
		if ("caltime".equals(supervise.getRelTimeType())) {
			// "caltime" measures the due time in calendar time. Otherwise the supervisors' working
			// time is used, or a default working time when there are no supervisors.
			boolean isDue = isDueForCalTime(supervise.getDueTime().intValue(), taskStartTime.getTime());
			if (!isDue) {
				return;
			}
		} else if (userIdSet.size() > 0) {
			boolean isDue = isDueForWorkTimeUserId(supervise.getDueTime().intValue(), taskStartTime, userIdSet);
			if (!isDue) {
				return;
			}
		} else {
			boolean isDue = isDueForWorkTimeDefault(supervise.getDueTime().intValue(), taskStartTime);
			if (!isDue) {
				return;
			}
		}

		IHandlerValidator<UniqueHandlerValidation> uniqueHandlerValidator = null;
		try {
			String handlerKey = task.getId();
			// The key is only the task id, under a separate "supervise.complete" group, so two
			// runs cannot both apply the due action to the same task.
			uniqueHandlerValidator = HandlerValidationUtil.createUniqueHandlerValidator2(handlerKey, "supervise.complete", null, null);
			HandlerValidationErrors errors = uniqueHandlerValidator.validate(new String[] { handlerKey });
			if (null != errors && errors.hasError()) {
				return;
			}

			// The action runs before the COMPLETE record is saved, so an action that throws leaves
			// no record and is tried again on the next run.
			handlerAction(supervise, task);

			String procDefId = task.getProcDefId();
			String procInstanceId = task.getProcInstId();
			BpmTaskSuperviseRecPo rec = new BpmTaskSuperviseRecPo(
					UniqueIdUtil.getId(),
					procDefId,
					bpmTaskId,
					new Date(),
					null,
					procInstanceId,
					(long) COMPLETE.shortValue());
			// The record has no user because it marks the task as a whole; its presence blocks
			// later due actions for the task.
			bpmTaskSuperviseRecDomain.save(rec);
		} catch (Exception e) {
			throw new BaseException(e);
		} finally {
			HandlerValidationUtil.processAfterInvoke(uniqueHandlerValidator);
		}
	}

	private void handlerAction(BpmTaskSupervisePo supervise, BpmTaskPo task) throws Exception {
		// 处理到期的动作
		String dueAction = supervise.getDueAction();
		// Due action values other than "no-action" and "call-method" do nothing here, but the
		// caller still saves the COMPLETE record.
		if ("no-action".equals(dueAction)) {
			if (logger.isDebugEnabled()) {
				logger.debug("无动作");
			}
		} else if ("call-method".equals(dueAction)) {
			String script = supervise.getCallScript();
			if (StringUtil.isNotBlank(script)) {
				try {
					Map<String, Object> vars = getVariables(task.getBpmnInstId());
					// Variables are reloaded for the script instead of reusing the caller's map.
					groovyScriptEngine.execute(script, vars);
				} catch (Exception e) {
					// Script errors are logged and swallowed, so the task is still marked complete
					// even when its script failed.
					logger.error("{}", e.getMessage(), e);
				} finally {
					// The process context the script may have set is cleared after each run,
					// whether or not it failed.
					BpmnContextUtil.cleanAll();
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("执行指定的脚本");
			}
		}
	}

}
