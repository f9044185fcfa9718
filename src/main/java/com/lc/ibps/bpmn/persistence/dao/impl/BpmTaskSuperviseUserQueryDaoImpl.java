/*
 * Read-side DAO for the users attached to a task supervision (BpmTaskSuperviseUserPo); queries are
 * inherited from MyBatisQueryDaoImpl, and the override supplies the entity's fully qualified class
 * name as namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSuperviseUserQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSuperviseUserPo;

import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述：任务督办人员 DAO接口实现
 * </pre>
 */
@Repository
public class BpmTaskSuperviseUserQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskSuperviseUserPo> implements BpmTaskSuperviseUserQueryDao {

	private static final long serialVersionUID = -9158924917594405613L;

	@Override
	public String getNamespace() {
		return BpmTaskSuperviseUserPo.class.getName();
	}
}
