package com.lc.ibps.bpmn.demo.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.demo.persistence.entity.UrlFormPo;

/**
 * 
 * <pre> 
 * 描述：URL表单示例Dao接口
 * </pre>
 */
public interface UrlFormDao extends IDao<String, UrlFormPo> {

}
