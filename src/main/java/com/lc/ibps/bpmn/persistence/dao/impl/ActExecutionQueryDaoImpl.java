/*
 * Reads the ids of engine execution rows for a list of instances, sharing ActExecutionPo's
 * namespace with ActExecutionDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;
import java.util.List;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：ACT_RU_EXECUTION 查询DAO实现类
 * </pre>
 */
@Repository
public class ActExecutionQueryDaoImpl extends MyBatisQueryDaoImpl<String, ActExecutionPo> implements ActExecutionQueryDao {

	private static final long serialVersionUID = 87186739863436553L;

	@Override
	public String getNamespace() {
		return ActExecutionPo.class.getName();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<String> getByInstList(List<String> instList) {
		// findIdsByKey's result is cast raw to List<String>. The cast is unchecked, so the element
		// types are not verified here.
		return (List) findIdsByKey("getByInstList", b().a("instList", instList).p());
	}
}
