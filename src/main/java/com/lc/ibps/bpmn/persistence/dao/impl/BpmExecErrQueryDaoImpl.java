/*
 * Read-side DAO for execution-error entities. It only sets the namespace to the same entity class
 * name as the write DAO, so every query is inherited.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmExecErrQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecErrPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：BpmExecErr 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmExecErrQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmExecErrPo> implements BpmExecErrQueryDao {
	private static final long serialVersionUID = 1972372176418603178L;

	@Override
    public String getNamespace() {
        return BpmExecErrPo.class.getName();
    }
}
