package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmUserTypeAssignPo;

/**
 * 流程执行人分配Dao接口
 */
public interface BpmUserTypeAssignDao extends IDao<String, BpmUserTypeAssignPo> {

}
