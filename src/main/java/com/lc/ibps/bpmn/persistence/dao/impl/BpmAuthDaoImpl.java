/*
 * Inherited MyBatis write access for BpmAuthPo rows, adding only the namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程授权 处理实现类
 * </pre>
 */
@Repository
public class BpmAuthDaoImpl extends MyBatisDaoImpl<String, BpmAuthPo> implements BpmAuthDao {

	private static final long serialVersionUID = 806729434270248723L;

	/**
	 * Shares this value with BpmAuthQueryDaoImpl, so both DAOs use one mapper.
	 */
	@Override
	public String getNamespace() {
		return BpmAuthPo.class.getName();
	}
}
