/*
 * Inherited MyBatis read access for BpmGuidePo rows; the class only names its namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmGuideQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程操作指引 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmGuideQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmGuidePo> implements BpmGuideQueryDao {

	private static final long serialVersionUID = 674322907239413579L;

	/**
	 * Same namespace as BpmGuideDaoImpl, so reads and writes share mapper statements.
	 */
	@Override
	public String getNamespace() {
		return BpmGuidePo.class.getName();
	}
}
