/*
 * Repository contract for notification receivers, listed by the ID of their notification.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmOperNotifyRecer;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程通知接收人 仓库接口
 * </pre>
 */
public interface BpmOperNotifyRecerRepository extends IRepository<String, BpmOperNotifyRecerPo, BpmOperNotifyRecer> {

	/**
	 * mainId is the owning notification's ID.
	 */
	List<BpmOperNotifyRecerPo> findByMainId(String mainId);
}
