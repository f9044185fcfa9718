/*
 * Wires the process engine and its supporting beans. The engine configuration takes the
 * application's DataSource and transaction manager, a factory bean builds the ProcessEngine from
 * it, and the five engine service beans are read off that engine. MyBatis gets its own session
 * factory on the same DataSource. Two thread pools back asynchronous instance start and task
 * handling, and a durable Quartz job with a cron trigger drives supervision.
 */
package com.lc.ibps.bpmn;

import javax.sql.DataSource;

import org.activiti.engine.HistoryService;
import org.activiti.engine.ManagementService;
import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.spring.ProcessEngineFactoryBean;
import org.activiti.spring.SpringProcessEngineConfiguration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.TriggerBuilder;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.transaction.PlatformTransactionManager;

import com.lc.ibps.bpmn.job.SuperviseJob;

/**
 * 
 * <pre> 
 * 描述：启动时创建流程引擎、MyBatis 会话、异步执行器与督办定时器（数据源与事务管理器来自 application.yml）
 * </pre>
 */
@Configuration
@EnableAsync
public class BpmnApplicationConfig {

	@Bean
	public SpringProcessEngineConfiguration processEngineConfiguration(DataSource dataSource, PlatformTransactionManager transactionManager) {
		SpringProcessEngineConfiguration configuration = new SpringProcessEngineConfiguration();
		configuration.setDataSource(dataSource);
		configuration.setTransactionManager(transactionManager);
		// On startup the engine creates its tables if they are absent and upgrades them when the
		// schema version differs, so the database user needs DDL rights.
		configuration.setDatabaseSchemaUpdate(SpringProcessEngineConfiguration.DB_SCHEMA_UPDATE_TRUE);
		// The engine's own job executor is not started, so the engine's timer and asynchronous
		// jobs are not picked up through this configuration.
		configuration.setJobExecutorActivate(false);
		return configuration;
	}

	/** Spring 的 bean 对流程表达式可见（如 ${taskCreateListener}） */
	@Bean
	public ProcessEngineFactoryBean processEngine(SpringProcessEngineConfiguration processEngineConfiguration) {
		ProcessEngineFactoryBean factoryBean = new ProcessEngineFactoryBean();
		factoryBean.setProcessEngineConfiguration(processEngineConfiguration);
		return factoryBean;
	}

	/**
	 * Each service bean returns the instance held by the engine built above, so every caller
	 * shares that engine's command executor and transaction setup.
	 */
	@Bean
	public RepositoryService repositoryService(ProcessEngine processEngine) {
		return processEngine.getRepositoryService();
	}

	@Bean
	public RuntimeService runtimeService(ProcessEngine processEngine) {
		return processEngine.getRuntimeService();
	}

	@Bean
	public TaskService taskService(ProcessEngine processEngine) {
		return processEngine.getTaskService();
	}

	@Bean
	public HistoryService historyService(ProcessEngine processEngine) {
		return processEngine.getHistoryService();
	}

	@Bean
	public ManagementService managementService(ProcessEngine processEngine) {
		return processEngine.getManagementService();
	}

	@Bean
	public SqlSessionFactory sqlSessionFactory(DataSource dataSource) throws Exception {
		SqlSessionFactoryBean factoryBean = new SqlSessionFactoryBean();
		factoryBean.setDataSource(dataSource);
		// Mapper XML is collected from every classpath root (classpath*), jars included, under
		// mapper/ at any depth; a mapper outside that path is not loaded.
		factoryBean.setMapperLocations(new PathMatchingResourcePatternResolver().getResources("classpath*:mapper/**/*.xml"));
		return factoryBean.getObject();
	}

	@Bean
	public SqlSessionTemplate sqlSessionTemplate(SqlSessionFactory sqlSessionFactory) {
		return new SqlSessionTemplate(sqlSessionFactory);
	}

	/** 异步启动流程实例（@Async("startProcInstExecutor")） */
	@Bean
	public ThreadPoolTaskExecutor startProcInstExecutor() {
		return executor("startProcInst-");
	}

	/** 异步办理任务（@Async("handleBpmTaskExecutor")） */
	@Bean
	public ThreadPoolTaskExecutor handleBpmTaskExecutor() {
		return executor("handleBpmTask-");
	}

	private ThreadPoolTaskExecutor executor(String threadNamePrefix) {
		ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
		// Core size equals the CPU count, and the rest are Spring defaults. With the default
		// unbounded queue, extra work waits instead of adding threads, so on 8 cores at most 8
		// tasks run at once per pool; the prefix tells the two pools apart in thread names.
		executor.setCorePoolSize(Runtime.getRuntime().availableProcessors());
		executor.setThreadNamePrefix(threadNamePrefix);
		return executor;
	}

	/** 督办定时任务 */
	@Bean
	public JobDetail superviseJobDetail() {
		// storeDurably keeps the job registered in the scheduler even while no trigger points at
		// it.
		return JobBuilder.newJob(SuperviseJob.class).withIdentity("superviseJob", "bpmn").storeDurably().build();
	}

	/** 按 ibps.bpmn.supervise.cron 触发督办 */
	@Bean
	public CronTrigger superviseJobTrigger(JobDetail superviseJobDetail, @Value("${ibps.bpmn.supervise.cron}") String cron) {
		// Without the property ibps.bpmn.supervise.cron, startup fails; an invalid expression
		// fails when this trigger bean is built.
		return TriggerBuilder.newTrigger().forJob(superviseJobDetail).withIdentity("superviseTrigger", "bpmn")
				.withSchedule(CronScheduleBuilder.cronSchedule(cron)).build();
	}

}
