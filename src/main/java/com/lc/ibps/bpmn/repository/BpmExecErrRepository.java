/*
 * Repository contract for execution error records, adding nothing beyond the IRepository methods.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmExecErr;
import com.lc.ibps.bpmn.persistence.entity.BpmExecErrPo;

public interface BpmExecErrRepository  extends IRepository<String, BpmExecErrPo, BpmExecErr>{
	
}
