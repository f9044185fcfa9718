/*
 * Domain service for reminder records of task groups. Its DAO and query DAO are fetched from the
 * application context on first use and cached, and they serve AbstractDomain's generic operations.
 * delExpired finds expired records with a named query and removes each one through the base
 * delete.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderRecDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderRecQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderRecPo;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 流程任务组提醒记录
 */
@Service
public class BpmTaskReminderRec extends AbstractDomain<String, BpmTaskReminderRecPo> {


    @Override
    protected void init() {

    }

    private static final long serialVersionUID = 4982867957367478945L;
    //操作数据库
    private BpmTaskReminderRecDao bpmTaskReminderRecDao;
    private BpmTaskReminderRecQueryDao bpmTaskReminderRecQueryDao;

    /**
     * The lookup happens once; later calls return the cached bean, as the query DAO getter below
     * does too.
     */
    private BpmTaskReminderRecDao bpmTaskReminderRecDao() {
        if (bpmTaskReminderRecDao == null) {
            bpmTaskReminderRecDao = AppUtil.getBean(BpmTaskReminderRecDao.class);
        }
        return bpmTaskReminderRecDao;
    }

    private BpmTaskReminderRecQueryDao bpmTaskReminderRecQueryDao() {
        if (bpmTaskReminderRecQueryDao == null) {
            bpmTaskReminderRecQueryDao = AppUtil.getBean(BpmTaskReminderRecQueryDao.class);
        }
        return bpmTaskReminderRecQueryDao;
    }

    @Override
    public Class<BpmTaskReminderRecPo> getPoClass() {
        return BpmTaskReminderRecPo.class;
    }

    @Override
    protected IDao<String, BpmTaskReminderRecPo> getInternalDao() {
        return bpmTaskReminderRecDao();
    }

    @Override
    protected IQueryDao<String, BpmTaskReminderRecPo> getInternalQueryDao() {
        return bpmTaskReminderRecQueryDao();
    }

    @Override
    public String getInternalCacheName() {
        return "ibps.bpm.running";
    }

    /**
     * 移除过期数据。
     */
    public void delExpired(){
        // The named query findIds4Expired decides which records count as expired, and the returned
        // rows are used only for their ids. An empty result deletes nothing.
        List<BpmTaskReminderRecPo> list = bpmTaskReminderRecQueryDao().findByKey("findIds4Expired");
        for(BpmTaskReminderRecPo po:list){
            //删除
            delete(po.getId());
        }
    }
}
