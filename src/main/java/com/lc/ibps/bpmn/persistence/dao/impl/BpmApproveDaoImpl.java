/*
 * Writes approval records. It copies them into history, archives an instance's records, and bulk
 * deletes or status-updates them by instance list or by waiting node. Each status update stamps
 * completeTime with the current time.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import java.util.Date;
import java.util.List;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程审批记录 DAO实现类
 * </pre>
 */
@Repository
public class BpmApproveDaoImpl extends MyBatisDaoImpl<String, BpmApprovePo> implements BpmApproveDao {

	private static final long serialVersionUID = 75852358449232059L;

	@Override
	public String getNamespace() {
		return BpmApprovePo.class.getName();
	}

	@Override
	public void createHistory(List<BpmApprovePo> approvePos) {
		// One insert per record: an empty list inserts nothing, and a null list throws
		// NullPointerException in the loop.
		for (BpmApprovePo po : approvePos) {
			insertByKey("createHistory", po);
		}
	}

	@Override
	public void archiveHistory(String instId) {
		insertByKey("archiveHistory", instId);
	}

	@Override
	public void delByInstList(List<String> instIdList) {
		// A null or empty list returns early, so the delete statement never receives an empty id
		// list.
		if (instIdList == null || instIdList.isEmpty()) {
			return;
		}
		deleteByKey("delByInstList", b().a("instIdList", instIdList).p());
	}

	@Override
	public void updStatusByWait(String instId, String nodeId, String oldStatus, String newStatus) {
		// Delegates with a null userId, so the statement's userId parameter is null.
		updStatusByWait(instId, nodeId, oldStatus, newStatus, null);
	}

	@Override
	public void updStatusByWait(String instId, String nodeId, String oldStatus, String newStatus, String userId) {
		// completeTime is read from the clock when the call runs, not supplied by the caller.
		updateByKey("updStatusByWait", b().a("instId", instId).a("nodeId", nodeId).a("oldStatus", oldStatus)
				.a("newStatus", newStatus).a("userId", userId).a("completeTime", new Date()).p());
	}

	@Override
	public void updStatusByInstList(List<String> instIdList, NodeStatus status) {
		if (instIdList == null || instIdList.isEmpty()) {
			return;
		}
		// Stores the enum's key rather than the enum itself, after the same empty-list guard as
		// delByInstList.
		updateByKey("updStatusByInstList", b().a("instIdList", instIdList).a("status", status.getKey()).a("completeTime", new Date()).p());
	}

	@Override
	public void delByInstId(String instId) {
		deleteByKey("delByInstId", instId);
	}
}
