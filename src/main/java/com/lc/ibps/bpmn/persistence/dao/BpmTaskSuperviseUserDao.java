package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSuperviseUserPo;

/**
 * 
 * <pre> 
 * 描述：任务督办人 DAO接口
 * </pre>
 */
public interface BpmTaskSuperviseUserDao extends IDao<String, BpmTaskSuperviseUserPo> {

}
