/*
 * Read-side DAO for definition XML that only sets the namespace. Every lookup, including the get
 * used by BpmDefineQueryDaoImpl, is inherited.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程定义 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmDefineXmlQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmDefineXmlPo> implements BpmDefineXmlQueryDao {
	private static final long serialVersionUID = 3756156548930038724L;

	@Override
	public String getNamespace() {
		return BpmDefineXmlPo.class.getName();
	}

}
