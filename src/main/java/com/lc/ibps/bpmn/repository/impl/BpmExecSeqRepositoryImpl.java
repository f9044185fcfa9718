/*
 * Gives access to process execution-sequence records. The base repository is handed the record
 * class and the injected query DAO. Three lookups go straight to that DAO: by target execution id,
 * by source execution id, or by source process execution id. They return the DAO's lists as they
 * are, without reloading each row through the inherited get.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmExecSeq;
import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;
import com.lc.ibps.bpmn.repository.BpmExecSeqRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 流程执行路径
 */
@Repository
public class BpmExecSeqRepositoryImpl extends AbstractRepository<String, BpmExecSeqPo, BpmExecSeq> implements BpmExecSeqRepository {
    @Resource
    @Lazy
    private BpmExecSeqQueryDao bpmExecSeqQueryDao;

    @Override
    public Class<BpmExecSeqPo> getPoClass() {
        return BpmExecSeqPo.class;
    }

    @Override
    protected IQueryDao<String, BpmExecSeqPo> getQueryDao() {
        return bpmExecSeqQueryDao;
    }

    @Override
    public List<BpmExecSeqPo> findByTargetExecId(String targetExecId) {
        return bpmExecSeqQueryDao.findByTargetExecId(targetExecId);
    }

    @Override
    public List<BpmExecSeqPo> findBySrcExecId(String srcExecId) {
        return bpmExecSeqQueryDao.findBySrcExecId(srcExecId);
    }

    @Override
    public List<BpmExecSeqPo> findBySrcProcExecId(String srcProcExecId) {
        return bpmExecSeqQueryDao.findBySrcProcExecId(srcProcExecId);
    }
}
