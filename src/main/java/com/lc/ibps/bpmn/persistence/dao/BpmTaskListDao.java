package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskListPo;

/**
 * 任务列表Dao接口
 */
public interface BpmTaskListDao extends IDao<String, BpmTaskListPo> {

}
