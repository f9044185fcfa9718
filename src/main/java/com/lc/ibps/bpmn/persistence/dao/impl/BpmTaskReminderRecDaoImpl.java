/*
 * MyBatis-backed write DAO for task reminder records, exposed as a Spring repository bean; the
 * inherited implementation does the work under the namespace given here.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderRecDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderRecPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：任务催办记录 DAO实现类
 * </pre>
 */
@Repository
public class BpmTaskReminderRecDaoImpl extends MyBatisDaoImpl<String, BpmTaskReminderRecPo> implements BpmTaskReminderRecDao {

	private static final long serialVersionUID = -639848168207580880L;

	@Override
	public String getNamespace() {
		// The record entity's fully qualified class name, distinct from the reminder definition
		// namespace.
		return BpmTaskReminderRecPo.class.getName();
	}
}
