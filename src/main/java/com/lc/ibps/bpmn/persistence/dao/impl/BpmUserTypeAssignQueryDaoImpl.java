/*
 * Read-side DAO for user-type assignment records (BpmUserTypeAssignPo); queries are inherited from
 * MyBatisQueryDaoImpl, and the only override returns the entity's fully qualified class name as
 * namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmUserTypeAssignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmUserTypeAssignPo;

import org.springframework.stereotype.Repository;

@Repository
public class BpmUserTypeAssignQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmUserTypeAssignPo> implements BpmUserTypeAssignQueryDao {
	private static final long serialVersionUID = -9329159708218133L;

	@Override
	public String getNamespace() {
		return BpmUserTypeAssignPo.class.getName();
	}

}
