package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecErrPo;

/**
 * 流程异常Dao接口
 */
public interface BpmExecErrQueryDao extends IQueryDao<String, BpmExecErrPo> {

}
