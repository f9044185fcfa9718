/*
 * Read-side DAO for BpmOperNotifyPo that adds only a namespace to MyBatisQueryDaoImpl, and reports
 * the same namespace as BpmOperNotifyDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程通知 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmOperNotifyQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmOperNotifyPo> implements BpmOperNotifyQueryDao {

	private static final long serialVersionUID = 867220027889676509L;

	/**
	 * Returns the same class-name string as the write-side DAO, so renaming BpmOperNotifyPo
	 * affects both at once.
	 */
	@Override
	public String getNamespace() {
		return BpmOperNotifyPo.class.getName();
	}
}
