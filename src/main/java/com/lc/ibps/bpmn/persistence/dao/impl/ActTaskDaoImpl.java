/*
 * Write access to engine runtime task rows. It adds one update named like ActExecutionDao's
 * multi-instance reject adjustment.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.ActTaskDao;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：ACT_RU_TASK DAO实现类
 * </pre>
 */
@Repository
public class ActTaskDaoImpl extends MyBatisDaoImpl<String, ActTaskPo> implements ActTaskDao {

	private static final long serialVersionUID = 16413118367867064L;

	@Override
	public String getNamespace() {
		return ActTaskPo.class.getName();
	}

	/**
	 * Takes an execution id, not the instance id that
	 * ActExecutionDao.multipleInstancesRejectAdjust takes.
	 */
	@Override
	public void multipleInstancesRejectAdjust(String executionId) {
		updateByKey("multipleInstancesRejectAdjust", executionId);
	}
}
