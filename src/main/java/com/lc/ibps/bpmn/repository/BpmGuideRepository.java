/*
 * Repository contract for process operation guides, one guide fetched per definition ID.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmGuide;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;

/**
 * 
 * <pre> 
 * 描述：流程操作指引 仓库接口
 * </pre>
 */
public interface BpmGuideRepository extends IRepository<String, BpmGuidePo, BpmGuide> {

	BpmGuidePo getByDefId(String defId);
}
