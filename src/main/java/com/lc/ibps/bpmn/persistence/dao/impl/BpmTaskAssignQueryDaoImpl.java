/*
 * Read-side DAO for BpmTaskAssignPo that adds only a namespace to MyBatisQueryDaoImpl, matching
 * BpmTaskAssignDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskAssignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：任务候选人 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmTaskAssignQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskAssignPo> implements BpmTaskAssignQueryDao {

	private static final long serialVersionUID = -94228626355498409L;

	/**
	 * Returns the same class-name string as the write-side DAO, so renaming BpmTaskAssignPo
	 * affects both at once.
	 */
	@Override
	public String getNamespace() {
		return BpmTaskAssignPo.class.getName();
	}
}
