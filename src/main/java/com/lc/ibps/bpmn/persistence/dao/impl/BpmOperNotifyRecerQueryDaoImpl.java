/*
 * Read-side DAO for notification receiver rows that looks them up by notification id alone, or by
 * notification id together with receiver id.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyRecerQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程通知接收人 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmOperNotifyRecerQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmOperNotifyRecerPo> implements BpmOperNotifyRecerQueryDao {

	private static final long serialVersionUID = 484229777340838508L;

	@Override
	public String getNamespace() {
		return BpmOperNotifyRecerPo.class.getName();
	}

	/**
	 * Sends the bare notifyId as the statement parameter, unlike findByMainIdRecId, which sends
	 * notifyId and receiverId together under those names.
	 */
	@Override
	public List<BpmOperNotifyRecerPo> findByMainId(String notifyId) {
		return findByKey("findByMainId", notifyId);
	}

	/**
	 * Returns a list, so callers must handle zero or several matches for one notification and
	 * receiver.
	 */
	@Override
	public List<BpmOperNotifyRecerPo> findByMainIdRecId(String notifyId, String receiverId) {
		return findByKey("findByMainIdRecId", b().a("notifyId", notifyId).a("receiverId", receiverId).p());
	}
}
