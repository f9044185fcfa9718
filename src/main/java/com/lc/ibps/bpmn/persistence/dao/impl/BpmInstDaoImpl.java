/*
 * Write access to process instances, adding an insert that copies one instance into history
 * through the createHistory statement.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmInstDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程实例 DAO实现类
 * </pre>
 */
@Repository
public class BpmInstDaoImpl extends MyBatisDaoImpl<String, BpmInstPo> implements BpmInstDao {

	private static final long serialVersionUID = 25667895693814774L;

	@Override
	public String getNamespace() {
		return BpmInstPo.class.getName();
	}

	/**
	 * Takes a single instance, whereas BpmApproveDaoImpl.createHistory loops over a list.
	 */
	@Override
	public void createHistory(BpmInstPo po) {
		insertByKey("createHistory", po);
	}
}
