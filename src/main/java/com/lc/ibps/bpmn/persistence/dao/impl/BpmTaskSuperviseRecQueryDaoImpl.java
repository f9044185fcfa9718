/*
 * Read-side DAO for task supervision log entries (BpmTaskSuperviseRecPo); querying is inherited
 * from MyBatisQueryDaoImpl, and the single override returns the entity's fully qualified class
 * name as the namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSuperviseRecQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSuperviseRecPo;

import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述：任务督办记录 DAO接口实现
 * </pre>
 */
@Repository
public class BpmTaskSuperviseRecQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskSuperviseRecPo> implements BpmTaskSuperviseRecQueryDao {

	private static final long serialVersionUID = -5520624291069765007L;

	@Override
	public String getNamespace() {
		return BpmTaskSuperviseRecPo.class.getName();
	}

}
