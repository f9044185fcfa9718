/*
 * Inherited MyBatis write access for BpmAuthDefPo rows; the class adds only its namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDefDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程授权的流程及权限 处理实现类
 * </pre>
 */
@Repository
public class BpmAuthDefDaoImpl extends MyBatisDaoImpl<String, BpmAuthDefPo> implements BpmAuthDefDao {

	private static final long serialVersionUID = 62735202314337186L;

	/**
	 * Same namespace as BpmAuthDefQueryDaoImpl, so reads and writes share mapper statements.
	 */
	@Override
	public String getNamespace() {
		return BpmAuthDefPo.class.getName();
	}
}
