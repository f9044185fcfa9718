/*
 * Repository contract for process notifications, with a cascading load.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmOperNotify;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;

/**
 * 
 * <pre> 
 * 描述：流程通知 仓库接口
 * </pre>
 */
public interface BpmOperNotifyRepository extends IRepository<String, BpmOperNotifyPo, BpmOperNotify> {

	BpmOperNotifyPo loadCascade(String id);

	/**
	 * Read state of one notification for one receiver, returned as a String.
	 */
	String isRead(String notifyId, String receiverId);
}
