/*
 * Write-side DAO for countersign rows (BpmTaskSignPo) that adds only a namespace to
 * MyBatisDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSignDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：会签数据 DAO实现类
 * </pre>
 */
@Repository
public class BpmTaskSignDaoImpl extends MyBatisDaoImpl<String, BpmTaskSignPo> implements BpmTaskSignDao {

	/**
	 * Changing this value makes previously serialized instances of the class fail to deserialize.
	 */
	private static final long serialVersionUID = -2037665623954925858L;

	/**
	 * The value is BpmTaskSignPo's fully qualified class name, so moving or renaming that class
	 * changes it.
	 */
	@Override
	public String getNamespace() {
		return BpmTaskSignPo.class.getName();
	}
}
