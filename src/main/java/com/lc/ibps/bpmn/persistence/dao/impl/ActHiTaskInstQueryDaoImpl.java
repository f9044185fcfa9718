/*
 * Inherited MyBatis read access to engine history task instance rows, with no statements of its
 * own.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.ActHiTaskInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActHiTaskInstPo;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：ACT_HI_TASKINST 查询DAO实现类
 * </pre>
 */
@Repository
public class ActHiTaskInstQueryDaoImpl extends MyBatisQueryDaoImpl<String, ActHiTaskInstPo> implements ActHiTaskInstQueryDao {

	private static final long serialVersionUID = 12699553023395278L;

	/**
	 * Same namespace as ActHiTaskInstDaoImpl, so both classes resolve statements from one mapper.
	 */
	@Override
	public String getNamespace() {
		return ActHiTaskInstPo.class.getName();
	}
}
