package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSuperviseRecPo;

/**
 * 
 * <pre> 
 * 描述：任务督办记录 查询DAO接口
 * </pre>
 */
public interface BpmTaskSuperviseRecQueryDao extends IQueryDao<String, BpmTaskSuperviseRecPo> {

}
