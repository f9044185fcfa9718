/*
 * Read-side DAO for BpmTaskChangePo that adds only a namespace to MyBatisQueryDaoImpl, matching
 * BpmTaskChangeDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：任务变更 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmTaskChangeQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskChangePo> implements BpmTaskChangeQueryDao {

	private static final long serialVersionUID = 3674758256874408928L;

	/**
	 * Returns the same class-name string as the write-side DAO, so renaming BpmTaskChangePo
	 * affects both at once.
	 */
	@Override
	public String getNamespace() {
		return BpmTaskChangePo.class.getName();
	}
}
