/*
 * Inherited MyBatis write access for business-to-instance links, adding only the namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmBusRelDao;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：业务流程关联 DAO实现类
 * </pre>
 */
@Repository
public class BpmBusRelDaoImpl extends MyBatisDaoImpl<String, BpmBusRelPo> implements BpmBusRelDao {

	private static final long serialVersionUID = 96038727601176656L;

	/**
	 * Shares this value with BpmBusRelQueryDaoImpl, so both DAOs use one mapper namespace.
	 */
	@Override
	public String getNamespace() {
		return BpmBusRelPo.class.getName();
	}
}
