/*
 * Inherited MyBatis read access to engine runtime task rows; the class only names its namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.ActTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：ACT_RU_TASK 查询DAO实现类
 * </pre>
 */
@Repository
public class ActTaskQueryDaoImpl extends MyBatisQueryDaoImpl<String, ActTaskPo> implements ActTaskQueryDao {

	private static final long serialVersionUID = 57388804692634045L;

	/**
	 * Same namespace as ActTaskDaoImpl, so the query and write DAOs share statements.
	 */
	@Override
	public String getNamespace() {
		return ActTaskPo.class.getName();
	}
}
