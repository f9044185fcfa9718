package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

/**
 * 
 * <pre> 
 * 描述：流程任务 DAO接口
 * </pre>
 */
public interface BpmTaskDao extends IDao<String, BpmTaskPo> {

	/**
	 * 多实例驳回时的调整：挂在该执行上的任务改挂到流程实例的执行上。
	 * @param executionId 驳回后的执行ID
	 */
	void multipleInstancesRejectAdjust(String executionId);

}
