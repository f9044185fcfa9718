/*
 * Reads process operation logs and condenses them into per-instance counts for one operation type.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmOperLog;
import com.lc.ibps.bpmn.persistence.dao.BpmOperLogQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.repository.BpmOperLogRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmOperLogRepositoryImpl extends AbstractRepository<String, BpmOperLogPo, BpmOperLog> implements BpmOperLogRepository {
    @Resource
    @Lazy
    private BpmOperLogQueryDao bpmOperLogQueryDao;

    @Override
    public Class<BpmOperLogPo> getPoClass() {
        return BpmOperLogPo.class;
    }

    @Override
    protected IQueryDao<String, BpmOperLogPo> getQueryDao() {
        return bpmOperLogQueryDao;
    }

    /**
     * Maps each row's process instance id to its operation count; if two rows share an instance
     * id, the later row wins. When no rows come back the method returns null, not an empty map, so
     * callers must check for null. For example, rows (i1, 2) and (i2, 5) give {i1=2, i2=5}.
     */
    @Override
    public Map<String, Integer> findRecordsByInstIdsOperType(List<String> instIds, String operType) {
        Map<String, Integer> map = new HashMap<>();
        List<BpmOperLogPo> bpmOperLogPos = findByKey("findRecordsByInstIdsOperType", "findRecordsByInstIdsOperType", b().a("instIds", instIds).a("operType", operType).p());
        if (BeanUtils.isNotEmpty(bpmOperLogPos)) {
            for (BpmOperLogPo po : bpmOperLogPos) {
                map.put(po.getProcInstId(), po.getOperTypeTimes());
            }
        }
        return BeanUtils.isNotEmpty(map) ? map : null;
    }
}
