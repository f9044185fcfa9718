/*
 * Write-side DAO for common-statement entities. Its namespace is the entity's class name, and its
 * one custom operation hands an action and a user id to the update statement keyed
 * cancelOtherDefault.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmCommonStatmentDao;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：常用语 处理实现类
 * </pre>
 */
@Repository
public class BpmCommonStatmentDaoImpl extends MyBatisDaoImpl<String, BpmCommonStatmentPo> implements BpmCommonStatmentDao {
	private static final long serialVersionUID = -7245455864694125822L;

	@Override
	public String getNamespace() {
		return BpmCommonStatmentPo.class.getName();
	}

	 /** 
	* @see com.lc.ibps.bpmn.persistence.dao.BpmCommonStatmentDao#cancelOtherDefault(java.lang.String, java.lang.String)
	*/ 
	@Override
	public void cancelOtherDefault(String action, String userId) {
		// The user id is stored under the key creator, so the statement must read creator, not
		// userId.
		Map<String, String> params = new HashMap<>();
		params.put("action", action);
		params.put("creator", userId);
		this.updateByKey("cancelOtherDefault", params);
	}
}
