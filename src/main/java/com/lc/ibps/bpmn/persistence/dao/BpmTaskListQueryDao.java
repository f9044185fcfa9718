package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskListPo;

/**
 * 任务列表Dao接口
 */
public interface BpmTaskListQueryDao extends IQueryDao<String, BpmTaskListPo> {

}
