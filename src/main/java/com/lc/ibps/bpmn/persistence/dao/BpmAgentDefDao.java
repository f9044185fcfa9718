package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;

/**
 * 
 * <pre> 
 * 描述：流程代理的流程定义Dao接口
 * </pre>
 */
public interface BpmAgentDefDao extends IDao<String, BpmAgentDefPo> {

}
