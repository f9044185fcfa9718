/*
 * MyBatis-backed write DAO for task reminder definitions, exposed as a Spring repository bean; it
 * only supplies the statement namespace to the inherited implementation.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：任务催办定义 DAO实现类
 * </pre>
 */
@Repository
public class BpmTaskReminderDaoImpl extends MyBatisDaoImpl<String, BpmTaskReminderPo> implements BpmTaskReminderDao {

	private static final long serialVersionUID = 3184173655424320378L;

	@Override
	public String getNamespace() {
		// Uses the entity's fully qualified class name as the namespace, the same string the query
		// DAO returns.
		return BpmTaskReminderPo.class.getName();
	}
}
