/*
 * Wraps one process operation log record as a Runnable, so it can be saved on another thread. When
 * run, it skips an empty record, logs key fields at debug level and saves the record through the
 * BpmOperLog bean.
 */
package com.lc.ibps.bpmn.model;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.domain.BpmOperLog;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BpmOperLogThread implements Runnable {
	private final static Logger logger = LoggerFactory.getLogger(BpmOperLogThread.class);

	public BpmOperLogThread() {
	}
	public BpmOperLogThread(BpmOperLogPo bpmOperLogPo) {
		this.bpmOperLogPo = bpmOperLogPo;
	}

	private BpmOperLogPo bpmOperLogPo;

	public BpmOperLogPo getBpmOperLogPo() {
		return bpmOperLogPo;
	}

	public void setBpmOperLogPo(BpmOperLogPo bpmOperLogPo) {
		this.bpmOperLogPo = bpmOperLogPo;
	}

	@Override
	public void run() {
		// A null or empty record is silently skipped, so the no-argument constructor without a
		// setter call saves nothing.
		if(BeanUtils.isEmpty(bpmOperLogPo)){
			return;
		}
		if(logger.isDebugEnabled()){
			logger.debug("流程操作日志记录：流程定义key：{},操作类型：{},操作人：{}", bpmOperLogPo.getProcDefKey(), bpmOperLogPo.getOperType(), bpmOperLogPo.getCreateBy());
		}
		// The bean is looked up when run instead of being injected, because this object is created
		// directly with new.
		BpmOperLog bpmOperLogDomain = AppUtil.getBean(BpmOperLog.class);
		bpmOperLogDomain.save(bpmOperLogPo);
	}

}
