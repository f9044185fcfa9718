/*
 * Write-side DAO for pending task rows (BpmTaskPenddingPo) that adds only a namespace to
 * MyBatisDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskPenddingDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPenddingPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：任务待办 DAO实现类
 * </pre>
 */
@Repository
public class BpmTaskPenddingDaoImpl extends MyBatisDaoImpl<String, BpmTaskPenddingPo> implements BpmTaskPenddingDao {

	private static final long serialVersionUID = -2883313826028008850L;

	/**
	 * The value is BpmTaskPenddingPo's fully qualified class name, so moving or renaming that
	 * class changes it.
	 */
	@Override
	public String getNamespace() {
		return BpmTaskPenddingPo.class.getName();
	}
}
