/*
 * Read-side DAO for BpmOperLogPo that adds only a namespace to MyBatisQueryDaoImpl, and reports
 * the same namespace as BpmOperLogDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmOperLogQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程操作日志 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmOperLogQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmOperLogPo> implements BpmOperLogQueryDao {

	private static final long serialVersionUID = 446231247336849444L;

	/**
	 * Returns the same class-name string as the write-side DAO, so renaming BpmOperLogPo affects
	 * both at once.
	 */
	@Override
	public String getNamespace() {
		return BpmOperLogPo.class.getName();
	}
}
