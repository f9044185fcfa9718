package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;

/**
 * 
 * <pre> 
 * 描述：ACT_RU_TASK DAO接口
 * </pre>
 */
public interface ActTaskDao extends IDao<String, ActTaskPo> {

	/** 多实例驳回后：任务挂到流程实例的执行上 */
	void multipleInstancesRejectAdjust(String executionId);
}
