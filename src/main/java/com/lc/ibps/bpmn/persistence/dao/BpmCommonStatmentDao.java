/*
 * Write access to saved common phrases (常用语), with one bulk update added to the inherited create,
 * update and delete.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;

/**
 * 
 * <pre> 
 * 描述：常用语Dao接口
 * </pre>
 */
public interface BpmCommonStatmentDao extends IDao<String, BpmCommonStatmentPo> {

	void cancelOtherDefault(String action, String userId);
}
