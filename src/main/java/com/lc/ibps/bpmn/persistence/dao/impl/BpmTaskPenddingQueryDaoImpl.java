/*
 * Read-side DAO for BpmTaskPenddingPo that adds only a namespace to MyBatisQueryDaoImpl, matching
 * BpmTaskPenddingDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskPenddingQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPenddingPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：任务待办 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmTaskPenddingQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskPenddingPo> implements BpmTaskPenddingQueryDao {

	private static final long serialVersionUID = -319850027525035893L;

	/**
	 * Returns the same class-name string as the write-side DAO, so renaming BpmTaskPenddingPo
	 * affects both at once.
	 */
	@Override
	public String getNamespace() {
		return BpmTaskPenddingPo.class.getName();
	}
}
