/*
 * Write-side DAO for notification receiver rows with two keyed statements: one removes all
 * receivers of a notification, the other marks one receiver's copy as read.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyRecerDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;

import java.util.Date;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程通知接收人 处理实现类
 * </pre>
 */
@Repository
public class BpmOperNotifyRecerDaoImpl extends MyBatisDaoImpl<String, BpmOperNotifyRecerPo> implements BpmOperNotifyRecerDao {

	private static final long serialVersionUID = 174587661794178908L;

	@Override
	public String getNamespace() {
		return BpmOperNotifyRecerPo.class.getName();
	}

	/**
	 * Passes the notification id straight to the "deleteByMainId" statement as its only parameter;
	 * a null or unknown id is not checked here.
	 */
	@Override
	public void deleteByMainId(String notifyId) {
		deleteByKey("deleteByMainId", notifyId);
	}

	/**
	 * readTime comes from new Date() in the JVM at call time, so it reflects the application
	 * server clock, not the database's; no result count is returned to the caller.
	 */
	@Override
	public void read(String notifyId, String receiverId) {
		updateByKey("read", b().a("notifyId", notifyId).a("receiverId", receiverId).a("readTime", new Date()).p());
	}
}
