/* Stand-in replacement for the IBPS platform's Quartz job base (com.lc.ibps.components.quartz.BaseJob): runs executeJob and writes a job log row (IJobLogService) with the run time and outcome. */
package com.lc.ibps.components.quartz;

import java.util.Date;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.common.quartz.persistence.entity.JobLogPo;
import com.lc.ibps.timer.api.IJobLogService;

/**
 * 
 * <pre> 
 * 描述：定时任务基类
 * </pre>
 */
public abstract class BaseJob implements Job {

	private static final Logger logger = LoggerFactory.getLogger(BaseJob.class);

	public abstract void executeJob(JobExecutionContext context) throws Exception;

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		JobLogPo log = new JobLogPo();
		log.setJobName(context.getJobDetail().getKey().getName());
		log.setGroup(context.getJobDetail().getKey().getGroup());
		log.setTrigName(context.getTrigger().getKey().getName());
		log.setStartTime(new Date());
		Exception error = null;
		try {
			executeJob(context);
			log.setState("1");
			log.setContent("执行成功");
		} catch (Exception e) {
			logger.error("定时任务 {} 执行失败：{}", log.getJobName(), e.getMessage(), e);
			error = e;
			log.setState("0");
			log.setContent(String.valueOf(e));
		}
		log.setEndTime(new Date());
		log.setRunTime(log.getEndTime().getTime() - log.getStartTime().getTime());
		AppUtil.getBean(IJobLogService.class).save(log);
		if (error != null) {
			throw new JobExecutionException(error);
		}
	}
}
