/*
 * Write access to notification receiver rows. It can remove all receivers of a notification or
 * mark one receiver's copy as read.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;

/**
 * 
 * <pre> 
 * 描述：流程通知接收人Dao接口
 * </pre>
 */
public interface BpmOperNotifyRecerDao extends IDao<String, BpmOperNotifyRecerPo> {

	void deleteByMainId(String notifyId);

	void read(String notifyId, String receiverId);
}
