/*
 * Domain service for reminder definitions on process nodes. Its DAOs and repository are fetched
 * from the application context on first use and cached in fields, while the supervise domain is
 * lazily injected. save replaces the stored reminders of a definition node by node with the
 * reminders now on each node, and stores a linked supervise record for every reminder that carries
 * one. deleteInternal removes a reminder's supervise records before the reminder itself.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.model.node.IReminderDef;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSupervisePo;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 任务相关的领域模型对象
 */
@Service
public class BpmTaskReminder extends AbstractDomain<String, BpmTaskReminderPo> {


    @Override
    protected void init() {

    }

    private static final long serialVersionUID = -9066794006766961926L;
    //操作数据库
    private BpmTaskReminderDao bpmTaskReminderDao;
    private BpmTaskReminderQueryDao bpmTaskReminderQueryDao;
    private BpmTaskReminderRepository bpmTaskReminderRepository;

    /**
     * The bean is looked up on the first call and reused afterwards; the query DAO and repository
     * getters below follow the same pattern.
     */
    private BpmTaskReminderDao bpmTaskReminderDao() {
        if (bpmTaskReminderDao == null) {
            bpmTaskReminderDao = AppUtil.getBean(BpmTaskReminderDao.class);
        }
        return bpmTaskReminderDao;
    }

    private BpmTaskReminderQueryDao bpmTaskReminderQueryDao() {
        if (bpmTaskReminderQueryDao == null) {
            bpmTaskReminderQueryDao = AppUtil.getBean(BpmTaskReminderQueryDao.class);
        }
        return bpmTaskReminderQueryDao;
    }

    private BpmTaskReminderRepository bpmTaskReminderRepository() {
        if (bpmTaskReminderRepository == null) {
            bpmTaskReminderRepository = AppUtil.getBean(BpmTaskReminderRepository.class);
        }
        return bpmTaskReminderRepository;
    }

    @Resource
    @Lazy
    private BpmTaskSupervise serpervise;

    @Override
    public Class<BpmTaskReminderPo> getPoClass() {
        return BpmTaskReminderPo.class;
    }

    @Override
    protected IDao<String, BpmTaskReminderPo> getInternalDao() {
        return bpmTaskReminderDao();
    }

    @Override
    protected IQueryDao<String, BpmTaskReminderPo> getInternalQueryDao() {
        return bpmTaskReminderQueryDao();
    }

    @Override
    public String getInternalCacheName() {
        return "ibps.bpm.running";
    }

    @Override
    protected void deleteInternal(String id_) {
        // Supervise rows tied to this reminder id are deleted first, so none are left pointing at
        // a removed reminder.
        serpervise.deleteByReminderId(id_);
        super.deleteInternal(id_);
    }

    /**
     * 根据流程ID、节点集跟新提醒表。<br/>
     * 先退后进。<br/>
     *     1.删除提醒根据defid和nodeid。<br/>
     *     2.插入新提醒。
     * @param defId
     * @param nodes
     */
    public void save(String defId,List<BpmDefineNode> nodes){
        List<IReminderDef> reminders =null;
        for(BpmDefineNode node:nodes){
            reminders = node.getReminders();

            // Old reminders for this definition and node are deleted before the new list is
            // checked, so a node that now has no reminders ends up with none stored.
            List<BpmTaskReminderPo> list = bpmTaskReminderRepository().findByDefIdAndNodeId(defId,node.getId());
            for(BpmTaskReminderPo po:list){
                delete(po.getId());
            }

            // An empty reminder list only skips creation; the deletion above has already run.
            if(BeanUtils.isEmpty(reminders)){
                continue;
            }
            for(IReminderDef reminder:reminders){
                // Only entries that are BpmTaskReminderPo instances are persisted; any other
                // IReminderDef implementation is skipped without notice.
                if(reminder instanceof BpmTaskReminderPo) {
                    create((BpmTaskReminderPo) reminder);

                    BpmTaskSupervisePo bpmTaskSupervise = ((BpmTaskReminderPo) reminder).getSupervise();
                    if (BeanUtils.isNotEmpty(bpmTaskSupervise)){
                        // The reminder id is read after create, so the supervise record is linked
                        // to the reminder that was just stored.
                        bpmTaskSupervise.setReminderId(reminder.getId());
                        serpervise.saveCascade(bpmTaskSupervise);
                    }
                }
            }
        }
    }
}
