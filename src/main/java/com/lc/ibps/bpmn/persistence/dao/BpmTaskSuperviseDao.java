package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSupervisePo;

/**
 * 
 * <pre> 
 * 描述：任务督办 DAO接口
 * </pre>
 */
public interface BpmTaskSuperviseDao extends IDao<String, BpmTaskSupervisePo> {

}
