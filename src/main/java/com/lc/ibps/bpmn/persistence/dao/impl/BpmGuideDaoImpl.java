/*
 * Inherited MyBatis write access for BpmGuidePo rows, adding only the namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmGuideDao;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程操作指引 处理实现类
 * </pre>
 */
@Repository
public class BpmGuideDaoImpl extends MyBatisDaoImpl<String, BpmGuidePo> implements BpmGuideDao {

	private static final long serialVersionUID = 799312572073614816L;

	/**
	 * Shares this value with BpmGuideQueryDaoImpl, so both DAOs use one mapper.
	 */
	@Override
	public String getNamespace() {
		return BpmGuidePo.class.getName();
	}
}
