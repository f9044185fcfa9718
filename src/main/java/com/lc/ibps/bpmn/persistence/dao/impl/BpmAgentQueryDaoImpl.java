/*
 * Inherited MyBatis read access for BpmAgentPo rows, with no extra statements.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程代理设置 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmAgentQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmAgentPo> implements BpmAgentQueryDao {

	private static final long serialVersionUID = 941498456731323612L;

	/**
	 * Same namespace as BpmAgentDaoImpl, so query and write DAOs share one mapper.
	 */
	@Override
	public String getNamespace() {
		return BpmAgentPo.class.getName();
	}
}
