package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;

/**
 * 
 * <pre> 
 * 描述：流程代理设置Dao接口
 * </pre>
 */
public interface BpmAgentDao extends IDao<String, BpmAgentPo> {

}
