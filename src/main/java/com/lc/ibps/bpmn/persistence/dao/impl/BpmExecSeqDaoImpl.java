/*
 * Write-side DAO for execution-sequence entities. It only sets the namespace to the entity's class
 * name, leaving every write to the inherited base.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：BpmExecSeq 处理实现类
 * </pre>
 */
@Repository
public class BpmExecSeqDaoImpl extends MyBatisDaoImpl<String, BpmExecSeqPo> implements BpmExecSeqDao {
	private static final long serialVersionUID = 5741817610312093067L;

	@Override
    public String getNamespace() {
        return BpmExecSeqPo.class.getName();
    }
}
