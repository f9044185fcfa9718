/*
 * Read-side DAO for BpmTaskListPo that adds only a namespace to MyBatisQueryDaoImpl, matching
 * BpmTaskListDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskListQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskListPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：任务列表 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmTaskListQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskListPo> implements BpmTaskListQueryDao {

	private static final long serialVersionUID = -4025398984728964711L;

	/**
	 * Returns the same class-name string as the write-side DAO, so renaming BpmTaskListPo affects
	 * both at once.
	 */
	@Override
	public String getNamespace() {
		return BpmTaskListPo.class.getName();
	}
}
