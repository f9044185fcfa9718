package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;

/**
 * 
 * <pre> 
 * 描述：流程操作指引查询Dao接口
 * </pre>
 */
public interface BpmGuideQueryDao extends IQueryDao<String, BpmGuidePo> {

}
