/*
 * Domain service for process operation log records that plugs its DAO and query DAO into the
 * AbstractDomain base class. Both DAOs are fetched from the application context on first use and
 * cached in fields.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmOperLogDao;
import com.lc.ibps.bpmn.persistence.dao.BpmOperLogQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;

import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：流程操作记录表 处理实现类
 * </pre>
 */
@Service
public class BpmOperLog extends AbstractDomain<String, BpmOperLogPo> {

    private static final long serialVersionUID = 8935623307248542895L;

    private BpmOperLogDao bpmOperLogDao;

    private BpmOperLogQueryDao bpmOperLogQueryDao;

    @Override
    protected void init() {
    }

    /**
     * Looked up on first call and kept; bpmOperLogQueryDao works the same way.
     */
    private BpmOperLogDao bpmOperLogDao() {
        if (this.bpmOperLogDao == null) {
            this.bpmOperLogDao = AppUtil.getBean(BpmOperLogDao.class);
        }
        return this.bpmOperLogDao;
    }

    private BpmOperLogQueryDao bpmOperLogQueryDao() {
        if (this.bpmOperLogQueryDao == null) {
            this.bpmOperLogQueryDao = AppUtil.getBean(BpmOperLogQueryDao.class);
        }
        return this.bpmOperLogQueryDao;
    }

    @Override
    public Class<BpmOperLogPo> getPoClass() {
        return BpmOperLogPo.class;
    }

    @Override
    protected IQueryDao<String, BpmOperLogPo> getInternalQueryDao() {
        return this.bpmOperLogQueryDao();
    }

    @Override
    protected IDao<String, BpmOperLogPo> getInternalDao() {
        return this.bpmOperLogDao();
    }

    /**
     * Returns false, so the base class's update-log switch is off for these log records.
     */
    @Override
    public boolean isUpdateLogOpenning() {
        return false;
    }
}
