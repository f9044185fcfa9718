/*
 * Domain object for runtime task rows. It gives AbstractDomain its PO class and its DAOs, which
 * are looked up from the application context the first time they are needed.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.ActTaskDao;
import com.lc.ibps.bpmn.persistence.dao.ActTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;

import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：ACT_RU_TASK 领域对象
 * </pre>
 */
@Service
public class ActTask extends AbstractDomain<String, ActTaskPo> {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 2084031451341750249L;

    /**
     * These fields are filled only by the lazy accessors below, never by injection.
     */
    private ActTaskDao actTaskDao;
    private ActTaskQueryDao actTaskQueryDao;

    /**
     * init is empty because the DAOs are resolved on demand.
     */
    @Override
    protected void init() {

    }

    /**
     * The first call stores the bean from AppUtil, and later calls return the cached instance.
     */
    private ActTaskDao actTaskDao() {
        if (this.actTaskDao == null) {
            this.actTaskDao = AppUtil.getBean(ActTaskDao.class);
        }
        return this.actTaskDao;
    }

    private ActTaskQueryDao actTaskQueryDao() {
        if (this.actTaskQueryDao == null) {
            this.actTaskQueryDao = AppUtil.getBean(ActTaskQueryDao.class);
        }
        return this.actTaskQueryDao;
    }

    @Override
    public Class<ActTaskPo> getPoClass() {
        return ActTaskPo.class;
    }

    @Override
    protected IDao<String, ActTaskPo> getInternalDao() {
        return this.actTaskDao();
    }

    @Override
    protected IQueryDao<String, ActTaskPo> getInternalQueryDao() {
        return this.actTaskQueryDao();
    }
}
