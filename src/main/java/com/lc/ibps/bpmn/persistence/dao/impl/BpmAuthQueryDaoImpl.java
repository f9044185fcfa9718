/*
 * Inherited MyBatis read access for BpmAuthPo rows; the class only names its namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程授权 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmAuthQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmAuthPo> implements BpmAuthQueryDao {

	private static final long serialVersionUID = 168369076262083205L;

	/**
	 * Same namespace as BpmAuthDaoImpl, so query and write DAOs share one mapper.
	 */
	@Override
	public String getNamespace() {
		return BpmAuthPo.class.getName();
	}
}
