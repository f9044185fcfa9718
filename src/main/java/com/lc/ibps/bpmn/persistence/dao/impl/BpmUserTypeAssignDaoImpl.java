/*
 * Write-side DAO for user-type assignment records (BpmUserTypeAssignPo); it keeps the inherited
 * MyBatisDaoImpl operations and only supplies the entity's fully qualified class name as
 * namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmUserTypeAssignDao;
import com.lc.ibps.bpmn.persistence.entity.BpmUserTypeAssignPo;

import org.springframework.stereotype.Repository;

@Repository
public class BpmUserTypeAssignDaoImpl extends MyBatisDaoImpl<String, BpmUserTypeAssignPo> implements BpmUserTypeAssignDao {
	private static final long serialVersionUID = 952114913701650274L;

	@Override
	public String getNamespace() {
		return BpmUserTypeAssignPo.class.getName();
	}

}
