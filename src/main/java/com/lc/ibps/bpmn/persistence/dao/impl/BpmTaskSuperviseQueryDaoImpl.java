/*
 * Read-side counterpart for task supervision records (BpmTaskSupervisePo); its queries come from
 * MyBatisQueryDaoImpl, and its only override supplies the entity's fully qualified class name as
 * the namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSuperviseQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSupervisePo;

import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述：任务督办 DAO接口实现
 * </pre>
 */
@Repository
public class BpmTaskSuperviseQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskSupervisePo> implements BpmTaskSuperviseQueryDao {

	private static final long serialVersionUID = -6580520359669669398L;

	@Override
	public String getNamespace() {
		return BpmTaskSupervisePo.class.getName();
	}
}
