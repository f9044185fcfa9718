/*
 * Write-side DAO for task supervision records (BpmTaskSupervisePo); it adds nothing to the
 * inherited MyBatisDaoImpl operations except the namespace, which is the entity's fully qualified
 * class name.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSuperviseDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSupervisePo;

import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述：任务督办 DAO接口实现
 * </pre>
 */
@Repository
public class BpmTaskSuperviseDaoImpl extends MyBatisDaoImpl<String, BpmTaskSupervisePo> implements BpmTaskSuperviseDao {

	private static final long serialVersionUID = -416266597737006912L;

	@Override
	public String getNamespace() {
		return BpmTaskSupervisePo.class.getName();
	}
}
