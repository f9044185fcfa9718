/*
 * Write-side DAO for task supervision log entries (BpmTaskSuperviseRecPo); it relies on inherited
 * MyBatisDaoImpl behaviour and only supplies the entity's fully qualified class name as its
 * namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSuperviseRecDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSuperviseRecPo;

import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述：任务督办记录 DAO接口实现
 * </pre>
 */
@Repository
public class BpmTaskSuperviseRecDaoImpl extends MyBatisDaoImpl<String, BpmTaskSuperviseRecPo> implements BpmTaskSuperviseRecDao {

	private static final long serialVersionUID = -2889319869981067225L;

	@Override
	public String getNamespace() {
		return BpmTaskSuperviseRecPo.class.getName();
	}

}
