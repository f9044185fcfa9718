/*
 * Write-side DAO for task list rows (BpmTaskListPo) that adds only a namespace to MyBatisDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskListDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskListPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：任务列表 DAO实现类
 * </pre>
 */
@Repository
public class BpmTaskListDaoImpl extends MyBatisDaoImpl<String, BpmTaskListPo> implements BpmTaskListDao {

	private static final long serialVersionUID = -2720983794578792279L;

	/**
	 * The value is BpmTaskListPo's fully qualified class name, so moving or renaming that class
	 * changes it.
	 */
	@Override
	public String getNamespace() {
		return BpmTaskListPo.class.getName();
	}
}
