/*
 * MyBatis-backed query DAO for task reminder definitions, exposed as a Spring repository bean,
 * with only the namespace supplied here.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：任务催办定义 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmTaskReminderQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskReminderPo> implements BpmTaskReminderQueryDao {

	private static final long serialVersionUID = 514135525554825334L;

	@Override
	public String getNamespace() {
		// Same namespace string as BpmTaskReminderDaoImpl: the entity's fully qualified class
		// name.
		return BpmTaskReminderPo.class.getName();
	}
}
