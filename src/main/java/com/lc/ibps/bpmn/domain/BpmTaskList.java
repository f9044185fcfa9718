/*
 * Domain service for task-list records. It plugs a lazily injected DAO and query DAO into
 * AbstractDomain through the getPoClass and getInternal hooks. Its status, lock and delete
 * operations each send one named statement with keyed arguments straight to the DAO, rather than
 * loading a record, changing it and saving it.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskListDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskListQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskListPo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 任务相关的领域模型对象
 */
@Service
public class BpmTaskList extends AbstractDomain<String, BpmTaskListPo> {


    @Override
    protected void init() {

    }

    private static final long serialVersionUID = -635035438247200129L;

    //操作数据库
    @Resource
    @Lazy
    private BpmTaskListDao bpmTaskListDao;

    @Resource
    @Lazy
    private BpmTaskListQueryDao bpmTaskListQueryDao;

    @Override
    public Class<BpmTaskListPo> getPoClass() {
        return BpmTaskListPo.class;
    }

    @Override
    protected IDao<String, BpmTaskListPo> getInternalDao() {
        return bpmTaskListDao;
    }

    @Override
    protected IQueryDao<String, BpmTaskListPo> getInternalQueryDao() {
        return bpmTaskListQueryDao;
    }

    @Override
    public String getInternalCacheName() {
        // Cache name that AbstractDomain uses for these records. It is ibps.bpm.def here, while
        // the reminder, reminder-record and sign domains use ibps.bpm.running.
        return "ibps.bpm.def";
    }



    public void updateInstStatus(String instId, String instStatus){
        bpmTaskListDao.updateByKey("updateInstStatus",b().a("instId",instId).a("instStatus",instStatus).p());
    }

    public void updateTaskStatus(String taskId, String taskStatus){
        bpmTaskListDao.updateByKey("updateTaskStatus",b().a("taskId",taskId).a("taskStatus",taskStatus).p());
    }

    public void updateTaskLocked(String taskId, String currentUserId, String locked){
        // The current user id is passed under the assigner key, so one call stores both who holds
        // the task and the locked flag.
        bpmTaskListDao.updateByKey("updateTaskLocked",b().a("taskId",taskId).a("assigner",currentUserId).a("locked",locked).p());
    }

    public void updateTasksStatus(List<String> ids, String status){
        // The whole id list goes into a single statement rather than one update per id.
        bpmTaskListDao.updateByKey("updateTasksStatus",b().a("ids",ids).a("taskStatus",status).p());
    }

    public void deleteByTaskIdUserIds(String taskId, List<String> assigners){
        // The assigner list is passed whole with the task id, so the removal is one delete call.
        bpmTaskListDao.deleteByKey("deleteByTaskIdUserIds",b().a("taskId",taskId).a("assigners",assigners).p());
    }
}
