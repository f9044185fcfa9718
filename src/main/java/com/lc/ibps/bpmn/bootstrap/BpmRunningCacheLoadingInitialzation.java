/*
 * Loads the runtime process caches into the "ibps.bpm.running" region by passing eight
 * repositories to the inherited loading helper. Approvals come first, then instances and their
 * history, then tasks with their change, change-assign, reminder and supervise records.
 */
package com.lc.ibps.bpmn.bootstrap;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.db.bootstrap.AbstractCacheLoadingInitializable;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSuperviseRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 加载初始数据到缓存中。
 */
@Component
public class BpmRunningCacheLoadingInitialzation extends AbstractCacheLoadingInitializable {
	private static final Logger logger = LoggerFactory.getLogger(BpmRunningCacheLoadingInitialzation.class);
	
	public BpmRunningCacheLoadingInitialzation() {
        if (logger.isDebugEnabled()) {
            logger.debug(getClass().getSimpleName() + " init...");
        }
    }
	
	@Override
    public int getOrder() {
        // Shares order value 12 with the auth and definition cache loaders.
        return 12;
    }
	
	@Override
    public String getType() {
        return "BpmRunningCacheLoading";
    }

	@Override
	protected String getRegion() {
		return "ibps.bpm.running";
	}

	@Override
	protected void loading() {
		// Each repository is paired with a dotted name under "bpm.", and they are handed over one
		// at a time in the order written.
		loading(AppUtil.getBean(BpmApproveRepository.class), "bpm.approve");
		loading(AppUtil.getBean(BpmInstRepository.class), "bpm.inst");
		loading(AppUtil.getBean(BpmInstHisRepository.class), "bpm.inst.his");
		loading(AppUtil.getBean(BpmTaskRepository.class), "bpm.task");
		loading(AppUtil.getBean(BpmTaskChangeRepository.class), "bpm.task.change");
		loading(AppUtil.getBean(BpmTaskChangeAssignRepository.class), "bpm.task.change.assign");
		loading(AppUtil.getBean(BpmTaskReminderRepository.class), "bpm.task.reminder");
		loading(AppUtil.getBean(BpmTaskSuperviseRepository.class), "bpm.task.supervise");
	}
}
