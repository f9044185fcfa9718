/*
 * Write-side DAO for BpmTaskChangeAssignPo rows that adds only a namespace to MyBatisDaoImpl; its
 * key type is String.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeAssignDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：任务变更接收人 DAO实现类
 * </pre>
 */
@Repository
public class BpmTaskChangeAssignDaoImpl extends MyBatisDaoImpl<String, BpmTaskChangeAssignPo> implements BpmTaskChangeAssignDao {

	private static final long serialVersionUID = 520026739990732204L;

	/**
	 * The value is BpmTaskChangeAssignPo's fully qualified class name, so moving or renaming that
	 * class changes it.
	 */
	@Override
	public String getNamespace() {
		return BpmTaskChangeAssignPo.class.getName();
	}
}
