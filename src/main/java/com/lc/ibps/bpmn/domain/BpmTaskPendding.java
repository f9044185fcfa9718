/*
 * Keeps a table of pending tasks in step with the workflow engine. Rows are removed by task ID, by
 * process definition ID, or once they are over, and then rebuilt from a repository query.
 * syncTaskPendding runs the removal before the insertion, and insertTaskPendding times each stage
 * with a stopwatch keyed by a fresh unique ID. The three-argument createBatch splits a list into
 * batches and hands each batch to a worker thread, which fetches this service from the container
 * and inserts its batch. Data access objects are looked up lazily from the container and cached in
 * fields.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.monitor.StopWatchUtil;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.executor.MultiTaskExecutor;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.persistence.entity.ContextModelVo;
import com.lc.ibps.base.framework.utils.PageUtils;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskPenddingDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskPenddingQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPenddingPo;
import com.lc.ibps.bpmn.repository.BpmTaskPenddingRepository;
import com.lc.ibps.bpmn.utils.MultiTaskExcutorUtil;

import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;
import org.springframework.stereotype.Service;

/**
 * 待办相关的领域模型对象
 */
@Service
public class BpmTaskPendding extends AbstractDomain<String, BpmTaskPenddingPo> {
	private static final Logger logger = LoggerFactory.getLogger(BpmTaskPendding.class);
	

	private static final long serialVersionUID = -6670092205201429082L;
	//操作数据库
	private BpmTaskPenddingDao bpmTaskPenddingDao;
	private BpmTaskPenddingQueryDao bpmTaskPenddingQueryDao;
	private BpmTaskPenddingRepository bpmTaskPenddingRepository;

	@Override
	protected void init() {

	}
	/**
	 * Fetched from the container on first use and kept in the field, so later calls reuse the same
	 * instance; the other two lookups below follow the same pattern.
	 */
	private BpmTaskPenddingDao bpmTaskPenddingDao() {
		if(bpmTaskPenddingDao==null){
			bpmTaskPenddingDao = AppUtil.getBean(BpmTaskPenddingDao.class);
		}
		return bpmTaskPenddingDao;
	}
	private BpmTaskPenddingQueryDao bpmTaskPenddingQueryDao() {
		if(bpmTaskPenddingQueryDao==null){
			bpmTaskPenddingQueryDao = AppUtil.getBean(BpmTaskPenddingQueryDao.class);
		}
		return bpmTaskPenddingQueryDao;
	}
	private BpmTaskPenddingRepository bpmTaskPenddingRepository() {
		if(bpmTaskPenddingRepository==null){
			bpmTaskPenddingRepository = AppUtil.getBean(BpmTaskPenddingRepository.class);
		}
		return bpmTaskPenddingRepository;
	}

	@Override
	public Class<BpmTaskPenddingPo> getPoClass() {
		return BpmTaskPenddingPo.class;
	}

	@Override
	protected IDao<String, BpmTaskPenddingPo> getInternalDao() {
		return bpmTaskPenddingDao();
	}

	@Override
	protected IQueryDao<String, BpmTaskPenddingPo> getInternalQueryDao() {
		return bpmTaskPenddingQueryDao();
	}
	
	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	/**
	 * 根据任务ID删除。
	 * @param taskId
	 */
	public void removeByTaskId(String... taskId) {
		// An empty or missing ID array returns without issuing the statement.
		if(BeanUtils.isEmpty(taskId)){
			return;
		}
		// All IDs go into a single statement call under the parameter key "list".
		update("removeByTaskId", (String)null, b().a("list", taskId).p());
	}

	/**
	 * 根据流程ID删除。
	 * @param defId
	 */
	public void removeByProcDefId(String... defId) {
		if(BeanUtils.isEmpty(defId)){
			return;
		}
		update("removeByProcDefId", (String)null, b().a("list", defId).p());
	}

	/**
	 * 同步任务待办。
	 */
	public void syncTaskPendding(){
		// Removal runs first, so the rows queried next are inserted after the stale ones are gone.
		removeOverTask();
		insertTaskPendding();
	}

	public void removeOverTask(){
		if(logger.isDebugEnabled()){
			logger.debug("Starting to remove over task pendding datas.");
		}
		update("removeOverTask", (String)null, null);
		if(logger.isDebugEnabled()){
			logger.debug("Finish of remove over task pendding datas.");
		}
	}

	public void insertTaskPendding(){
		// The unique ID keys this call's stopwatch, so its stages are timed and printed apart from
		// other calls.
		final String uniqueId = UniqueIdUtil.getId();
		final String info = "stop watch insert task pendding";
		try {
			StopWatchUtil.initAndStartLocal(uniqueId, Level.DEBUG, info,"findTaskPendding");

			List<BpmTaskPenddingPo> poList = bpmTaskPenddingRepository().findTaskPendding();

			if(logger.isDebugEnabled()){
				logger.debug("Starting to update task pendding datas.");
			}
			StopWatchUtil.stopAndStartNewLocal(uniqueId,info,"createBatch");
			createBatch(poList);
		}catch (Exception e){
			// Any failure in the query or the insert is rethrown wrapped in BaseException; the
			// finally block still prints and clears the stopwatch.
			throw new BaseException(e);
		}finally {
			if(logger.isDebugEnabled()){
				logger.debug("Finish of update task pendding datas.");
			}
			StopWatchUtil.stopAndPrintAndCleanLocal(uniqueId,info);
		}
	}
	/**
	 * 分批多线程创建待办数据
	 */
	protected void createBatch(int batchCount, final List<BpmTaskPenddingPo> poList, int dataSize){
		// An empty or null list returns before any thread pool is created.
		if(BeanUtils.isEmpty(poList)) return;

		MultiTaskExecutor executor = null;
		ExecutorService executorService = null;
		try {
			final StringJoiner errorJoiner = new StringJoiner(",");

			final String name = "Dashboard-bpmn";
			//获取线程池
			executorService = MultiTaskExcutorUtil.getDefaultExcutorService(dataSize);
			//创建多线程执行器
			executor = new MultiTaskExecutor(name, executorService);
			//获取父线程ContextModelVo
			final ContextModelVo contextVo = ContextUtil.getContextVo();

			int index = 0;
			// Splits poList into batches according to batchCount; one task is queued per batch.
			final List<List<BpmTaskPenddingPo>> batchList = PageUtils.getAllPageDatas(batchCount, poList);
			final int size = batchList.size();
			for(int i = 0; i < size; i++){
				// The loop variable is copied into a final local because the anonymous Callable
				// can only capture effectively final values.
				final int findex = i;
				executor.addTask(StringUtil.build(name,".",index),new Callable<Void>(){
					@Override
					public Void call() throws Exception {
						try{
							// Installs the caller's context, captured on the parent thread above,
							// on the worker thread before the insert runs.
							ContextUtil.setContextVo(contextVo);
							// The service is fetched from the container rather than using this
							// instance, and its one-argument createBatch inserts only this task's
							// batch.
							BpmTaskPendding bpmTaskPendding = AppUtil.getBean(BpmTaskPendding.class);
							if(logger.isDebugEnabled()){
								logger.debug("Starting to update task pendding datas of {}.", findex);
							}
							bpmTaskPendding.createBatch(batchList.get(findex));
						}catch(Exception e){
							logger.error("Error: {}", e.getMessage(), e);
							// Rethrown after logging, so the task ends with the failure instead of
							// returning normally.
							throw e;
						}finally {
							if(logger.isDebugEnabled()){
								logger.debug("Finish of update task pendding datas of {}.", findex);
							}
						}
						return null;
					}
				});
			}
			// Tasks start only after all of them are queued; waitForTasks then blocks until each
			// has finished.
			executor.start();

			//等待线程执行完成
			executor.waitForTasks();

			// Each entry maps a task to its exception; a null value means that batch succeeded, so
			// only non-null values are logged and joined.
			Map<String, Exception> results = executor.getResults();
			if (logger.isDebugEnabled()) {
				logger.debug("executor results => {}", results);
			}
			results.forEach((k, v) -> {
				if(null != v){
					if (logger.isErrorEnabled()) {
						logger.error("{}", v.getMessage(), v);
					}
					errorJoiner.add(v.getMessage());
				}
			});
			//外层抛出异常
			if(errorJoiner.length() > 0){
				// Messages of the failed batches are joined with commas into one error, so two
				// failures give "msgA,msgB"; because it is thrown inside the try, the catch below
				// wraps it in BaseException as well.
				throw new NotRequiredI18nException(StateEnum.ERROR_BPMN_TASK_CREATE_BATCH.getCode(), errorJoiner.toString());
			}
		}catch (Exception e){
			throw new BaseException(e);
		}finally {
			executorService = null;
			executor = null;
		}
	}

}
