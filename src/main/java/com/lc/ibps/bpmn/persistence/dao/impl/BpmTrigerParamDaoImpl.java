/*
 * Write-side DAO for trigger parameter rows (BpmTrigerParamPo) that adds only a namespace to
 * MyBatisDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerParamDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程触发参数 处理实现类
 * </pre>
 */
@Repository
public class BpmTrigerParamDaoImpl extends MyBatisDaoImpl<String, BpmTrigerParamPo> implements BpmTrigerParamDao {

	private static final long serialVersionUID = 130580357568487294L;

	/**
	 * The value is BpmTrigerParamPo's fully qualified class name, so moving or renaming that class
	 * changes it.
	 */
	@Override
	public String getNamespace() {
		return BpmTrigerParamPo.class.getName();
	}
}
