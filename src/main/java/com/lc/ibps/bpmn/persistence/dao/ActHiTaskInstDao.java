package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.ActHiTaskInstPo;

/**
 * 
 * <pre> 
 * 描述：ACT_HI_TASKINST DAO接口
 * </pre>
 */
public interface ActHiTaskInstDao extends IDao<String, ActHiTaskInstPo> {
}
