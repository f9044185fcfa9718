package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;

/**
 * 
 * <pre> 
 * 描述：业务流程关联 DAO接口
 * </pre>
 */
public interface BpmBusRelDao extends IDao<String, BpmBusRelPo> {
}
