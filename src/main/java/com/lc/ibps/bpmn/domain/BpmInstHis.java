/*
 * Domain service for process instance history records: it deletes them, re-tags them with a type,
 * and purges execution data for instances not yet cleared. The DAOs and repositories are fetched
 * from the application context on first use and kept in fields, and the base class reaches the
 * DAOs through getInternalDao and getInternalQueryDao. remove picks the deletion scope from the
 * record's status and, for finished trees, also calls actExecution. clear builds an ordered map of
 * DELETE statements for each pending instance and hands it to mybatisTemplateProvider in one
 * execute call.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.mybatis.MybatisTemplateProvider;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：流程实例历史 处理实现类
 * </pre>
 */
@Service
public class BpmInstHis extends AbstractDomain<String, BpmInstHisPo> {

    private static final long serialVersionUID = -4466467234854278090L;

    private BpmInstHisDao bpmInstHisDao;

    private BpmInstHisQueryDao bpmInstHisQueryDao;

    private BpmInstRepository bpmInstRepository;

    private BpmInstHisRepository bpmInstHisRepository;

    @Resource
    @Lazy
    private ActExecution actExecution;
    
    /**
     * Used only by clear to run the collected SQL map.
     */
    @Autowired
    @Lazy
    protected MybatisTemplateProvider mybatisTemplateProvider;

    @Override
    protected void init() {
    }

    /**
     * Looked up on first call and cached, so the bean does not have to exist while this service is
     * being built; the other three getters below work the same way.
     */
    private BpmInstHisDao bpmInstHisDao() {
        if (this.bpmInstHisDao == null) {
            this.bpmInstHisDao = AppUtil.getBean(BpmInstHisDao.class);
        }
        return this.bpmInstHisDao;
    }

    private BpmInstHisQueryDao bpmInstHisQueryDao() {
        if (this.bpmInstHisQueryDao == null) {
            this.bpmInstHisQueryDao = AppUtil.getBean(BpmInstHisQueryDao.class);
        }
        return this.bpmInstHisQueryDao;
    }

    private BpmInstRepository bpmInstRepository() {
        if (this.bpmInstRepository == null) {
            this.bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
        }
        return this.bpmInstRepository;
    }

    private BpmInstHisRepository bpmInstHisRepository() {
        if (this.bpmInstHisRepository == null) {
            this.bpmInstHisRepository = AppUtil.getBean(BpmInstHisRepository.class);
        }
        return this.bpmInstHisRepository;
    }

    @Override
    public Class<BpmInstHisPo> getPoClass() {
        return BpmInstHisPo.class;
    }

    @Override
    protected IDao<String, BpmInstHisPo> getInternalDao() {
        return this.bpmInstHisDao();
    }

    @Override
    protected IQueryDao<String, BpmInstHisPo> getInternalQueryDao() {
        return this.bpmInstHisQueryDao();
    }

    /**
     * 获取缓存区,实际上是获取缓存的名称
     *
     * @return 缓存名称
     */
    @Override
    public String getInternalCacheName() {
        // Returned as the cache name for this domain.
        return "ibps.bpm.running";
    }
    
    /**
     * With no history record for the id, only the children found by findIdsByParentId(id, false)
     * are deleted and the instance itself is kept.
     */
    public void remove(String processInstId) {
        BpmInstHisPo inst = bpmInstHisRepository().get(processInstId);
        if (inst == null) {// 运行中的实例：删除其已结束的子流程
            this.removeCascade(bpmInstHisRepository().findIdsByParentId(processInstId, false));
            return;
        }
        // A draft is deleted by its own id alone, with no children and no engine data.
        if (ProcInstStatus.STATUS_DRAFT.getKey().equals(inst.getStatus())) {
            this.delete(processInstId);
        } else {
            // Any other status deletes from the top of the tree down, so removing a subprocess
            // also removes its parent, its siblings and their engine data.
            IBpmProcInst topInstance = bpmInstHisRepository().getTopBpmProcInst(processInstId);
            String topInstId = topInstance.getId();
            String topBpmnInstId = topInstance.getBpmnInstId();
            // 根据 顶级流程实例 获取 所有子流程
            List<String> instIdList = bpmInstHisRepository().findIdsByParentId(topInstId, true);
            // The engine instance ids are read through the running-instance repository before any
            // history row is deleted.
            List<String> bpmnInstList = bpmInstRepository().findInstIdsByIds(instIdList);
            this.removeCascade(instIdList);
            this.actExecution.delByInstList(bpmnInstList);
            this.actExecution.delete(topBpmnInstId);
        }
    }
    
    /**
     * Deletes each id through the base-class delete; an empty list does nothing.
     */
    private void removeCascade(List<String> instList) {
    	for (String id : instList) {
    		super.delete(id);
    	}
    }

    /**
     * Each record found for the key with flag "N" goes through remove, so non-draft records take
     * their whole top-level tree with them.
     */
    public void removeTestInstByDefKey(String defKey) {
        List<BpmInstHisPo> hisList = bpmInstHisRepository().findByDefKeyFormal(defKey, "N");
        for(BpmInstHisPo instance : hisList){
            remove(instance.getId());
        }
    }

    public void updateTypeIdByDefId(String typeId, List<String> defIds) {
        List<String> ids = new ArrayList<String>();
        List<BpmInstHisPo> list = bpmInstHisRepository().findByDefId(defIds);
        for(BpmInstHisPo po : list) {
            ids.add(po.getId());
        }
        // The HashSet drops duplicate ids but loses their order.
        ids = new ArrayList<String>(new HashSet<String>(ids));
        // Runs the named update "updateTypeIdByDefId" with the distinct ids and the typeId and
        // defIds parameters.
        super.update("updateTypeIdByDefId", ids, b().a("typeId", typeId).a("defIds", defIds).p());
    }
    
    public void clear() {
    	Map<String, List<Object[]>>sqls = new LinkedHashMap<String, List<Object[]>>();
    	// Operation logs and notifications are purged only when this property is true; it defaults
    	// to false.
    	boolean isClearOperDatas = (boolean) AppUtil.getProperty("auto.clear.bpm.oper.enabled",Boolean.class,false);
    	List<BpmInstHisPo> datas = bpmInstHisRepository().findMainNotClearDatas();
    	for (BpmInstHisPo po : datas) {
    		// Keys are SQL text that embeds the instance id, so statements for different instances
    		// do not overwrite each other, and LinkedHashMap keeps them in build order.
    		sqls.putAll(createClearSqlMaps(isClearOperDatas, po.getId()));
		}
        mybatisTemplateProvider.execute(sqls);
    }
    
    private Map<String, List<Object[]>> createClearSqlMaps(boolean isClearOperDatas, String instId) {
    	Map<String, List<Object[]>>sqls = new LinkedHashMap<String, List<Object[]>>();
    	List<Object[]> args = new ArrayList<Object[]>();
    	// For instance id "A" this builds " PROC_INST_ID_='A'", which is appended to each
    	// statement below; every statement shares the same empty argument list.
    	String instSql = StringUtil.build(" PROC_INST_ID_='",instId,"'");
        //删除数据SQL
        String execIdSql = StringUtil.build("select id_ from ibps_bpm_exec where ",instSql);
        // Runs before the ibps_bpm_exec delete because its subqueries select from ibps_bpm_exec;
        // in the other order they would match nothing.
        String sql3 = StringUtil.build("DELETE from ibps_bpm_exec_seq where SRC_EXEC_ID_ in (",execIdSql,") or SRC_PROC_EXEC_ID_ in (",execIdSql,") or TARGET_EXEC_ID_ in (",execIdSql,")");
        sqls.put(sql3, args);
        String sql4 = StringUtil.build("DELETE from ibps_bpm_exec where ",instSql);
        sqls.put(sql4, args);
        String sql9 = StringUtil.build("DELETE from ibps_bpm_task_supervise_rec where ",instSql);
        sqls.put(sql9, args);
        String sql10 = StringUtil.build("DELETE from ibps_bpm_task_reminder_rec where ",instSql);
        sqls.put(sql10, args);
        if(isClearOperDatas){
        	String sql11 = StringUtil.build("DELETE from ibps_bpm_oper_log where ",instSql);
        	sqls.put(sql11, args);
            // Receivers are deleted before their notifications because this subquery reads
            // ibps_bpm_oper_notify.
            String sql12 = StringUtil.build("DELETE from ibps_bpm_oper_notify_recer where NOTIFY_ID_ in (SELECT id_ from ibps_bpm_oper_notify where ",instSql,")");
            sqls.put(sql12, args);
            String sql13 = StringUtil.build("DELETE from ibps_bpm_oper_notify where ",instSql);
            sqls.put(sql13, args);
        }
		return sqls;
    }
}
