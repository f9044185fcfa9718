/*
 * Write-side DAO for BpmOperLogPo whose own code only supplies a namespace; all other behaviour
 * comes from MyBatisDaoImpl with a String key.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmOperLogDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程操作日志 处理实现类
 * </pre>
 */
@Repository
public class BpmOperLogDaoImpl extends MyBatisDaoImpl<String, BpmOperLogPo> implements BpmOperLogDao {

	private static final long serialVersionUID = 109798554326555155L;

	/**
	 * The value is BpmOperLogPo's fully qualified class name, so moving or renaming that class
	 * changes it.
	 */
	@Override
	public String getNamespace() {
		return BpmOperLogPo.class.getName();
	}
}
