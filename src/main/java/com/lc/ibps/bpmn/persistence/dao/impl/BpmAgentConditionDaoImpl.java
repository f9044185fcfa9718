/*
 * Inherited MyBatis write access for BpmAgentConditionPo rows; the class adds only its statement
 * namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentConditionDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程代理条件 处理实现类
 * </pre>
 */
@Repository
public class BpmAgentConditionDaoImpl extends MyBatisDaoImpl<String, BpmAgentConditionPo> implements BpmAgentConditionDao {

	private static final long serialVersionUID = 382921944029672096L;

	/**
	 * Shares this value with BpmAgentConditionQueryDaoImpl, so both use one mapper namespace.
	 */
	@Override
	public String getNamespace() {
		return BpmAgentConditionPo.class.getName();
	}
}
