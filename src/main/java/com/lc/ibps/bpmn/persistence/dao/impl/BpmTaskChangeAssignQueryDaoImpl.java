/*
 * Read-side DAO for BpmTaskChangeAssignPo that adds only a namespace to MyBatisQueryDaoImpl,
 * matching BpmTaskChangeAssignDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeAssignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：任务变更接收人 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmTaskChangeAssignQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskChangeAssignPo> implements BpmTaskChangeAssignQueryDao {

	private static final long serialVersionUID = -1666491545550181443L;

	/**
	 * Returns the same class-name string as the write-side DAO, so renaming BpmTaskChangeAssignPo
	 * affects both at once.
	 */
	@Override
	public String getNamespace() {
		return BpmTaskChangeAssignPo.class.getName();
	}
}
