package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskSupervise;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSupervisePo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：任务督办 仓库接口
 * </pre>
 */
public interface BpmTaskSuperviseRepository extends IRepository<String, BpmTaskSupervisePo, BpmTaskSupervise> {

	/** 催办定义的督办设置（附带督办人） */
	List<BpmTaskSupervisePo> findByReminderId(String reminderId);

}
