/*
 * Records scheduled-job run logs asynchronously. saveQuartzErr captures the caller's access token
 * and tenant, packs them with the run details into a message, and publishes it to the disruptor
 * engine. The engine's handler later runs addLog under that restored context. addLog builds a
 * JobLogPo from the arguments and saves it through IJobLogService; if no such service bean exists,
 * it only logs a warning.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.LogUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.disruptor.engine.DisruptorEngine;
import com.lc.ibps.base.disruptor.model.DisruptorModel;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.model.vo.QuartzLogMessageVo;
import com.lc.ibps.common.quartz.persistence.entity.JobLogPo;
import com.lc.ibps.components.quartz.BaseJob;
import com.lc.ibps.timer.api.IJobLogService;

import java.util.Date;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定时器部分日志保存.
 */
public class QuarzLogUtil {
	private final static Logger logger = LoggerFactory.getLogger(BaseJob.class);

	public static void saveQuartzErr(String jobName, String trigName, String group, Date strStartTime, Date strEndTime,
            long runTime, String content, int state) {
		DisruptorEngine disruptorEngine = AppUtil.getBean(DisruptorEngine.class);

		// Without the engine bean the log entry is dropped with only a warning, and nothing is
		// saved synchronously.
		if (disruptorEngine == null) {
            logger.warn("DisruptorEngine is null.");
            return;
        }

        //获取当前访问令牌
        final String token = ContextUtil.getCurrentAccessToken();
		// The handler writes the captured method arguments, not the vo fields; the vo supplies
		// only the tenant id and the emptiness check.
		Function<QuartzLogMessageVo, Void> execution = (vo) ->{
			if (BeanUtils.isEmpty(vo)) {
				return null;
			}
			try{
				TenantContext.setTenantId(vo.getTenantId());
				ContextUtil.setCurrentAccessToken(token);
				addLog(jobName, trigName, group, strStartTime, strEndTime, runTime, content, state);
			}catch (Exception e) {
				logger.error("定时器错误日志记录失败:{}", e.getMessage(), e);
			}finally {
				// Clearing in finally keeps this token and tenant from carrying over to later
				// events handled by the same thread.
				ContextUtil.cleanAll();
				TenantContext.clear();
			}
			return null;
		};
		QuartzLogMessageVo executionInput = new QuartzLogMessageVo(jobName,trigName,group,strStartTime,strEndTime,
				runTime,content, StringUtil.build(state),TenantContext.getCurrentTenantId());
		DisruptorModel<QuartzLogMessageVo> model = new DisruptorModel<>();
        // The caller's MDC is carried along so the handler's log lines keep the same diagnostic
        // keys.
        model.setContext(LogUtil.getMDC());
        model.setExecution(execution);
        model.setExecutionInput(executionInput);
		disruptorEngine.publishEvent(model);
	}

	public static void addLog(String jobName,
                                   String trigName,
                                   String group,
                                   Date strStartTime,
                                   Date strEndTime,
                                   long runTime,
                                   String content,
                                   int state) throws Exception {
		IJobLogService jobLogService = AppUtil.getBean(IJobLogService.class);
		if (BeanUtils.isEmpty(jobLogService)) {
			logger.warn("没有实现ISchedulerLog,将不保存执行日志");
			return;
		}
		JobLogPo po = new JobLogPo();
		po.setJobName(jobName);
		po.setTrigName(trigName);
		po.setGroup(group);
		po.setEndTime(strEndTime);
		po.setStartTime(strStartTime);
		po.setContent(content);
		po.setRunTime(runTime);
		// The int state is stored in string form, matching the string built for the message.
		po.setState(StringUtil.build(state));
		jobLogService.save(po);
	}

}
