/*
 * Write-side DAO for BpmTaskPo that adds one keyed update, "multipleInstancesRejectAdjust", driven
 * by an execution id.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程任务 DAO实现类
 * </pre>
 */
@Repository
public class BpmTaskDaoImpl extends MyBatisDaoImpl<String, BpmTaskPo> implements BpmTaskDao {

	private static final long serialVersionUID = -4632114562096133318L;

	@Override
	public String getNamespace() {
		return BpmTaskPo.class.getName();
	}

	/**
	 * The execution id is the sole, unnamed parameter of the update; nothing here checks it for
	 * null, and no row count is returned.
	 */
	@Override
	public void multipleInstancesRejectAdjust(String executionId) {
		updateByKey("multipleInstancesRejectAdjust", executionId);
	}
}
