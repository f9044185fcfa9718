/*
 * Inherited MyBatis read access for approval records; the class only names its namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程审批记录 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmApproveQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmApprovePo> implements BpmApproveQueryDao {

	private static final long serialVersionUID = 12720839778613137L;

	/**
	 * Same namespace as BpmApproveDaoImpl, so both resolve statements from one mapper.
	 */
	@Override
	public String getNamespace() {
		return BpmApprovePo.class.getName();
	}
}
