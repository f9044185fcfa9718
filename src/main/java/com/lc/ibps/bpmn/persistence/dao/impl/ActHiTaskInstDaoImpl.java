/*
 * Inherited MyBatis write access to engine history task instance rows; the class adds only its
 * namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.ActHiTaskInstDao;
import com.lc.ibps.bpmn.persistence.entity.ActHiTaskInstPo;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：ACT_HI_TASKINST DAO实现类
 * </pre>
 */
@Repository
public class ActHiTaskInstDaoImpl extends MyBatisDaoImpl<String, ActHiTaskInstPo> implements ActHiTaskInstDao {

	private static final long serialVersionUID = 81354536487661708L;

	/**
	 * Returns the same value as ActHiTaskInstQueryDaoImpl, so reads and writes share one statement
	 * namespace.
	 */
	@Override
	public String getNamespace() {
		return ActHiTaskInstPo.class.getName();
	}
}
