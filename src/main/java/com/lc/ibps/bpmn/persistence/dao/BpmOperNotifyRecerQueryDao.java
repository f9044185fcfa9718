/*
 * Read access to notification receivers. It lists every receiver of a notification, or only the
 * rows that match one receiver.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程通知接收人查询Dao接口
 * </pre>
 */
public interface BpmOperNotifyRecerQueryDao extends IQueryDao<String, BpmOperNotifyRecerPo> {

	List<BpmOperNotifyRecerPo> findByMainId(String notifyId);

	List<BpmOperNotifyRecerPo> findByMainIdRecId(String notifyId, String receiverId);
}
