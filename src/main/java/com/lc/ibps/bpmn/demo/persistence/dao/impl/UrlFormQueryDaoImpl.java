/*
 * Read-only MyBatis DAO for UrlFormPo, sharing its namespace with the write DAO so both use one
 * mapper.
 */
package com.lc.ibps.bpmn.demo.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.demo.persistence.dao.UrlFormQueryDao;
import com.lc.ibps.bpmn.demo.persistence.entity.UrlFormPo;

import org.springframework.stereotype.Repository;

@Repository
public class UrlFormQueryDaoImpl  extends MyBatisQueryDaoImpl<String, UrlFormPo> implements UrlFormQueryDao {
	private static final long serialVersionUID = 7245108941169499941L;

	@Override
	public String getNamespace() {
		// This returns the same namespace as UrlFormDaoImpl, so both DAOs resolve statements from
		// that one mapper.
		return UrlFormPo.class.getName();
	}
}
