/*
 * Quartz job that, each time it fires, hands its work to a SuperviseDomain bean fetched from the
 * application context when the job is built.
 */
package com.lc.ibps.bpmn.job;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.components.quartz.BaseJob;

import org.quartz.JobExecutionContext;

/**
 * 定时器：督办
 * 
 */
public class SuperviseJob extends BaseJob {
	private SuperviseDomain superviseDomain;

	public SuperviseJob() {
		// The bean is looked up once per job instance, not on each run.
		superviseDomain = (SuperviseDomain) AppUtil.getBean(SuperviseDomain.class);
	}

	@Override
	public void executeJob(JobExecutionContext context) throws Exception {
		superviseDomain.execute();
	}
}
