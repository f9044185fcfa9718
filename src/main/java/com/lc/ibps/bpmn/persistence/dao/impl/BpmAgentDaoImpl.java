/*
 * Inherited MyBatis write access for BpmAgentPo rows; the class adds only its namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程代理设置 处理实现类
 * </pre>
 */
@Repository
public class BpmAgentDaoImpl extends MyBatisDaoImpl<String, BpmAgentPo> implements BpmAgentDao {

	private static final long serialVersionUID = 194711204544401731L;

	/**
	 * Shares this value with BpmAgentQueryDaoImpl, so both DAOs use one mapper namespace.
	 */
	@Override
	public String getNamespace() {
		return BpmAgentPo.class.getName();
	}
}
