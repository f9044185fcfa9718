package com.lc.ibps.bpmn.demo.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.demo.persistence.entity.UrlFormPo;

/**
 * 
 * <pre> 
 * 描述：URL表单示例查询Dao接口
 * </pre>
 */
public interface UrlFormQueryDao extends IQueryDao<String, UrlFormPo> {

}
