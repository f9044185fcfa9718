/*
 * Inherited MyBatis read access for BpmAgentConditionPo rows, with no extra statements of its own.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentConditionQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程代理条件 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmAgentConditionQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmAgentConditionPo> implements BpmAgentConditionQueryDao {

	private static final long serialVersionUID = 885013570847275192L;

	/**
	 * Same namespace as BpmAgentConditionDaoImpl, so reads and writes resolve statements from one
	 * mapper.
	 */
	@Override
	public String getNamespace() {
		return BpmAgentConditionPo.class.getName();
	}
}
