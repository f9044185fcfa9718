/*
 * Write-side DAO for BpmOperNotifyPo that adds only a namespace to MyBatisDaoImpl; its key type is
 * String.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程通知 处理实现类
 * </pre>
 */
@Repository
public class BpmOperNotifyDaoImpl extends MyBatisDaoImpl<String, BpmOperNotifyPo> implements BpmOperNotifyDao {

	private static final long serialVersionUID = 122852623362363298L;

	/**
	 * The value is BpmOperNotifyPo's fully qualified class name, so moving or renaming that class
	 * changes it.
	 */
	@Override
	public String getNamespace() {
		return BpmOperNotifyPo.class.getName();
	}
}
