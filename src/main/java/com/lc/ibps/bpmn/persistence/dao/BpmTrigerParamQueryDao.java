package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;

/**
 * 
 * <pre> 
 * 描述：流程触发参数查询Dao接口
 * </pre>
 */
public interface BpmTrigerParamQueryDao extends IQueryDao<String, BpmTrigerParamPo> {

}
