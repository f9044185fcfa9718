/*
 * Inherited MyBatis write access for historical process instance rows, adding only the namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程实例历史 DAO实现类
 * </pre>
 */
@Repository
public class BpmInstHisDaoImpl extends MyBatisDaoImpl<String, BpmInstHisPo> implements BpmInstHisDao {

	private static final long serialVersionUID = 12036320443962715L;

	/**
	 * Shares this value with BpmInstHisQueryDaoImpl, so both DAOs use one mapper.
	 */
	@Override
	public String getNamespace() {
		return BpmInstHisPo.class.getName();
	}
}
