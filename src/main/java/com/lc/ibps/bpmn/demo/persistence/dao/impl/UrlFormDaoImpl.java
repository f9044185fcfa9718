/*
 * MyBatis write DAO for UrlFormPo, whose statements are resolved under the namespace returned
 * below.
 */
package com.lc.ibps.bpmn.demo.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.demo.persistence.dao.UrlFormDao;
import com.lc.ibps.bpmn.demo.persistence.entity.UrlFormPo;

import org.springframework.stereotype.Repository;

@Repository
public class UrlFormDaoImpl extends MyBatisDaoImpl<String, UrlFormPo> implements UrlFormDao {
	private static final long serialVersionUID = -1298792516479858240L;

	@Override
	public String getNamespace() {
		// The namespace is the entity's fully qualified class name, so the mapper namespace must
		// use the same name.
		return UrlFormPo.class.getName();
	}
}
