/*
 * Inherited MyBatis read access for BpmAuthDefPo rows, with no statements of its own.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDefQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程授权的流程及权限 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmAuthDefQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmAuthDefPo> implements BpmAuthDefQueryDao {

	private static final long serialVersionUID = 246342105191043252L;

	/**
	 * Shares this value with BpmAuthDefDaoImpl, so both resolve statements from one mapper.
	 */
	@Override
	public String getNamespace() {
		return BpmAuthDefPo.class.getName();
	}
}
