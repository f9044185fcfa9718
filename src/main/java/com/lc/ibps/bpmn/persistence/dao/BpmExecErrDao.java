package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecErrPo;

/**
 * 流程异常Dao接口
 */
public interface BpmExecErrDao extends IDao<String, BpmExecErrPo> {

}
