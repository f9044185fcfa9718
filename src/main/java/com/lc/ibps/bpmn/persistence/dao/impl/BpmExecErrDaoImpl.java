/*
 * Write-side DAO for execution-error entities. It only sets the namespace to the entity's class
 * name, so every operation is inherited.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmExecErrDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecErrPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：BpmExecErr 处理实现类
 * </pre>
 */
@Repository
public class BpmExecErrDaoImpl extends MyBatisDaoImpl<String, BpmExecErrPo> implements BpmExecErrDao {
	private static final long serialVersionUID = 6951008319023700553L;

	@Override
    public String getNamespace() {
        return BpmExecErrPo.class.getName();
    }
}
