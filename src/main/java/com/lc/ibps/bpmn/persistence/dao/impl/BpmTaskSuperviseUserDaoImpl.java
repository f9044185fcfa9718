/*
 * Write-side DAO for the users attached to a task supervision (BpmTaskSuperviseUserPo); it keeps
 * the inherited MyBatisDaoImpl operations and only names the entity's class as namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSuperviseUserDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSuperviseUserPo;

import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述：任务督办人员 DAO接口实现
 * </pre>
 */
@Repository
public class BpmTaskSuperviseUserDaoImpl extends MyBatisDaoImpl<String, BpmTaskSuperviseUserPo> implements BpmTaskSuperviseUserDao {

	private static final long serialVersionUID = -6719919215853484440L;

	@Override
	public String getNamespace() {
		return BpmTaskSuperviseUserPo.class.getName();
	}
}
