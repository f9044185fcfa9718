/*
 * Write-side DAO for task candidate rows (BpmTaskAssignPo) that adds only a namespace to
 * MyBatisDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskAssignDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：任务候选人 DAO实现类
 * </pre>
 */
@Repository
public class BpmTaskAssignDaoImpl extends MyBatisDaoImpl<String, BpmTaskAssignPo> implements BpmTaskAssignDao {

	private static final long serialVersionUID = -2557990164069516899L;

	/**
	 * The value is BpmTaskAssignPo's fully qualified class name, so moving or renaming that class
	 * changes it.
	 */
	@Override
	public String getNamespace() {
		return BpmTaskAssignPo.class.getName();
	}
}
