package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import java.util.List;

public interface BpmApproveDao extends IDao<String, BpmApprovePo> {


	/**
	 * 创建历史数据
	 * @param approvePos
	 */
	void createHistory(List<BpmApprovePo> approvePos);

	/**
	 * 将instId历史数据(根据instId)
	 * @param instId
	 */
	void archiveHistory(String instId);

	/*
	 *
	 * 功能: 根据实例ID来移除审批记录
	 * @param: instIdList
	 * @return: void
	 */
	void delByInstList(List<String> instIdList);

	/**
	 * 更新批业务信息
	 * @param instId
	 * @param nodeId
	 * @param oldStatus
	 * @param newStatus
	 */
	void updStatusByWait(String instId,String nodeId,String oldStatus,String newStatus);
	
	/**
	 * 更新批业务信息
	 * @param instId
	 * @param oldStatus
	 * @param newStatus
	 */
	void updStatusByWait(String instId,String nodeId,String oldStatus,String newStatus,String userId);
	
	/*
	 *
	 * 功能: 根据实例ID来更新审批状态
	 * @param: instIdList
	 * @return: void
	 */
	void updStatusByInstList(List<String> instIdList, NodeStatus status);

	/**
	 * 删除approve根据InstId
	 * @param instId
	 */
	void delByInstId(String instId);

	
}
