package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSuperviseUserPo;

/**
 * 
 * <pre> 
 * 描述：任务督办人 查询DAO接口
 * </pre>
 */
public interface BpmTaskSuperviseUserQueryDao extends IQueryDao<String, BpmTaskSuperviseUserPo> {

}
