/*
 * Inherited MyBatis read access for BpmAgentDefPo rows; the class only names its namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDefQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程代理的流程定义 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmAgentDefQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmAgentDefPo> implements BpmAgentDefQueryDao {

	private static final long serialVersionUID = 224976581534814767L;

	/**
	 * Shares this value with BpmAgentDefDaoImpl, so reads and writes use the same mapper
	 * statements.
	 */
	@Override
	public String getNamespace() {
		return BpmAgentDefPo.class.getName();
	}
}
