/*
 * Repository contract for operation log records, with one added batch query.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmOperLog;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;

import java.util.List;
import java.util.Map;

/**
 * The added query returns a map of string keys to integer values, not log objects.
 */
public interface BpmOperLogRepository extends IRepository<String, BpmOperLogPo, BpmOperLog> {

    /**
     * 通过实例ID获得操作日志
     * @param instIds
     * @param operType
     * @return
     */
    Map<String, Integer> findRecordsByInstIdsOperType(List<String> instIds, String operType);
}
