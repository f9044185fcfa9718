/*
 * Read-side DAO for task reminder records that counts reminders for one task, user and remind
 * type, and runs any statement by key with no parameter.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderRecQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderRecPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：任务催办记录 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmTaskReminderRecQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskReminderRecPo> implements BpmTaskReminderRecQueryDao {

	private static final long serialVersionUID = -7154283317630528064L;

	@Override
	public String getNamespace() {
		return BpmTaskReminderRecPo.class.getName();
	}

	/**
	 * Counts through countByKey with taskId, userId and remindType as named values; remindType is
	 * a primitive int, so it can never be null here.
	 */
	@Override
	public int getAmountByUserTaskId(String taskId, String userId, int remindType) {
		return countByKey("getAmountByUserTaskId", b().a("taskId", taskId).a("userId", userId).a("remindType", remindType).p());
	}

	/**
	 * Forwards key as the statement name with a null parameter; the call is not recursive because
	 * it resolves to the two-argument findByKey.
	 */
	@Override
	public List<BpmTaskReminderRecPo> findByKey(String key) {
		return findByKey(key, null);
	}
}
