/*
 * Read-side DAO for BpmTrigerParamPo that adds only a namespace to MyBatisQueryDaoImpl, matching
 * BpmTrigerParamDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerParamQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程触发参数 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmTrigerParamQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTrigerParamPo> implements BpmTrigerParamQueryDao {

	private static final long serialVersionUID = 558904483900907244L;

	/**
	 * Returns the same class-name string as the write-side DAO, so renaming BpmTrigerParamPo
	 * affects both at once.
	 */
	@Override
	public String getNamespace() {
		return BpmTrigerParamPo.class.getName();
	}
}
