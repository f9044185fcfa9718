/*
 * Transactional Spring service that reads task change records for a task and change status through
 * the repository.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.service.BpmTaskChangeService;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.transaction.annotation.Transactional;

@org.springframework.stereotype.Service
@Transactional
public class BpmTaskChangeServiceImpl implements BpmTaskChangeService{
	@Resource
	@Lazy
	private BpmTaskChangeRepository bpmTaskChangeRepository;
	
	public String findByTask(String taskId,String changeStatus) {
		List<BpmTaskChangePo> list = bpmTaskChangeRepository.findByTask(taskId, changeStatus);
		// Returns the list's string form; a null or empty result becomes "[]", the toString of an
		// empty list.
		return BeanUtils.isEmpty(list) ? Collections.emptyList().toString() : list.toString();
	}

	public List<Map<String, String>> findUserByTask(String taskId, String changeStatus) {
		// Passed straight through from the repository.
		return bpmTaskChangeRepository.findUserByTask(taskId, changeStatus);
	}

}
