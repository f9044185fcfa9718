package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;

/**
 * 
 * <pre> 
 * 描述：流程代理条件Dao接口
 * </pre>
 */
public interface BpmAgentConditionDao extends IDao<String, BpmAgentConditionPo> {

}
