/*
 * Inherited MyBatis write access for BpmAgentDefPo rows, adding nothing but the namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDefDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程代理的流程定义 处理实现类
 * </pre>
 */
@Repository
public class BpmAgentDefDaoImpl extends MyBatisDaoImpl<String, BpmAgentDefPo> implements BpmAgentDefDao {

	private static final long serialVersionUID = 391262164656824466L;

	/**
	 * Same namespace as BpmAgentDefQueryDaoImpl, so both resolve statements from one mapper.
	 */
	@Override
	public String getNamespace() {
		return BpmAgentDefPo.class.getName();
	}
}
