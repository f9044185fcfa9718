/*
 * Domain service for countersign records of task nodes. Its DAOs and repository are fetched from
 * the application context on first use and cached. Each update method loads one record through the
 * repository, calling setForUpdate just before the lookup and removeForUpdate just after it, then
 * changes fields and saves through update. Vote results, the sequential task id, the sign result
 * and executor privileges are all written this way. The delete methods load the matching records
 * and delete them one at a time.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSignDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class BpmTaskSign extends AbstractDomain<String, BpmTaskSignPo> {


    private static final long serialVersionUID = 3669506478264863794L;

    private BpmTaskSignDao bpmTaskSignDao;

    private BpmTaskSignDao bpmTaskSignDao() {
        if (bpmTaskSignDao == null) {
            bpmTaskSignDao = AppUtil.getBean(BpmTaskSignDao.class);
        }
        return bpmTaskSignDao;
    }

    private BpmTaskSignRepository bpmTaskSignRepository;

    private BpmTaskSignRepository bpmTaskSignRepository() {
        if (bpmTaskSignRepository == null) {
            bpmTaskSignRepository = AppUtil.getBean(BpmTaskSignRepository.class);
        }
        return bpmTaskSignRepository;
    }

    private BpmTaskSignQueryDao bpmTaskSignQueryDao;

    private BpmTaskSignQueryDao bpmTaskSignQueryDao() {
        if (bpmTaskSignQueryDao == null) {
            bpmTaskSignQueryDao = AppUtil.getBean(BpmTaskSignQueryDao.class);
        }
        return bpmTaskSignQueryDao;
    }


    @Override
    protected void init() {

    }

    @Override
    public Class<BpmTaskSignPo> getPoClass() {
        return BpmTaskSignPo.class;
    }

    @Override
    protected IDao<String, BpmTaskSignPo> getInternalDao() {
        return this.bpmTaskSignDao();
    }

    @Override
    protected IQueryDao<String, BpmTaskSignPo> getInternalQueryDao() {
        return this.bpmTaskSignQueryDao();
    }

    @Override
    public String getInternalCacheName() {
        return "ibps.bpm.running";
    }

    /**
     * null is passed as the third filter of getVoteByInstNode, and every record it returns for
     * this instance and node is deleted.
     */
    public void delByInstNode(String instId, String nodeId) {

        List<BpmTaskSignPo> list = bpmTaskSignRepository().getVoteByInstNode(instId, nodeId, null);
        for (BpmTaskSignPo bpmTaskSignPo : list) {
            this.delete(bpmTaskSignPo.getId());
        }

    }

    /**
     * Accepts several instance ids in one call, but each matching record is still deleted
     * separately.
     */
    public void delByInst(List<String> instList) {
        List<BpmTaskSignPo> list = bpmTaskSignRepository().findByInstId(instList);
        for (BpmTaskSignPo bpmTaskSignPo : list) {
            this.delete(bpmTaskSignPo.getId());
        }
    }

    public void vote(BpmTaskSignPo data, String curUser) {

        String instId = data.getInstId();
        String nodeId = data.getNodeId();
        String taskId = data.getTaskId();
        Integer index = data.getIndex();

        String actionName = data.getVoteResult();
        // setForUpdate and removeForUpdate bracket only this lookup, so the mode they set does not
        // carry over to later repository reads.
        bpmTaskSignRepository().setForUpdate();
        // The record is matched by instance, node, index and batch, and it must exist, because its
        // fields are set without a null check.
        BpmTaskSignPo signData = bpmTaskSignRepository().getByInstNodeIdx(instId, nodeId, index, data.getBatch());
        bpmTaskSignRepository().removeForUpdate();

        //修改会签数据
        signData.setVoteResult(actionName);
        // A missing current user is stored as voter "-1" rather than left null.
        signData.setVoteId(curUser != null ? curUser : "-1");
        signData.setTaskId(taskId);
        signData.setVoteTime(new Date());

        this.update(signData);


    }


    public void setSequentialTaskId(String batch, Integer idx, String taskId) {
        bpmTaskSignRepository().setForUpdate();
        // The record is matched by batch and index, and only its task id is changed.
        BpmTaskSignPo signData = bpmTaskSignRepository().getByBatchIdx(batch, idx);
        bpmTaskSignRepository().removeForUpdate();
        signData.setTaskId(taskId);
        this.update(signData);
    }

    public void delByTask(String taskId) {
        List<BpmTaskSignPo> list = bpmTaskSignRepository().findByTaskId(taskId);
        for (BpmTaskSignPo bpmTaskSignPo : list) {
            this.delete(bpmTaskSignPo.getId());
        }
    }

    public void setSignResult(String taskId, Integer loopCounter, String signResult) {
        bpmTaskSignRepository().setForUpdate();
        BpmTaskSignPo signData = bpmTaskSignRepository().getByTaskId(taskId, loopCounter);
        bpmTaskSignRepository().removeForUpdate();
        //修改签收状态
        signData.setSignResult(signResult);
        this.update(signData);
    }

    /**
     * 设置执行人权限。
     *
     * @param taskId
     * @param loopCounter
     * @param privilege
     */
    public void setPrivilege(String taskId, Integer loopCounter, String privilege) {
        bpmTaskSignRepository().setForUpdate();
        BpmTaskSignPo signData = bpmTaskSignRepository().getByTaskId(taskId, loopCounter);
        bpmTaskSignRepository().removeForUpdate();
        // An empty privilege is replaced outright. Otherwise the old value, "," and the new
        // privilege are passed to StringUtil.build, so repeated calls with "a" and then "b" supply
        // the parts "a", ",", "b".
        if (BeanUtils.isEmpty(signData.getPrivilege())) {
            signData.setPrivilege(privilege);
        } else {
            signData.setPrivilege(StringUtil.build(signData.getPrivilege(), ",", privilege));
        }
        this.update(signData);
    }

    /**
     * 设置执行人权限。
     *
     * @param taskId
     * @param privilege
     * @param isSuper
     * @param uid
     */
    public void setPrivilege(String taskId, String privilege, Boolean isSuper, String uid) {
        bpmTaskSignRepository().setForUpdate();
        // Here the record is looked up by task id and user id instead of by loop counter.
        BpmTaskSignPo signData = bpmTaskSignRepository().getByTaskId(taskId, uid);
        bpmTaskSignRepository().removeForUpdate();
        // For a super user with no record, the call returns silently; in every other case a record
        // is expected. isSuper is unboxed here, so it must not be null.
        if (isSuper && BeanUtils.isEmpty(signData)) {
            return;
        }
        if (BeanUtils.isEmpty(signData.getPrivilege())) {
            signData.setPrivilege(privilege);
        } else {
            signData.setPrivilege(StringUtil.build(signData.getPrivilege(), ",", privilege));
        }
        this.update(signData);
    }

    /**
     * Works on a record the caller already holds, so there is no repository lookup and no
     * setForUpdate bracket; the comma merge is the same as above.
     */
    public void setPrivilege(BpmTaskSignPo bpmTaskSignPo, String privilege) {
        if (BeanUtils.isEmpty(bpmTaskSignPo.getPrivilege())) {
            bpmTaskSignPo.setPrivilege(privilege);
        } else {
            bpmTaskSignPo.setPrivilege(StringUtil.build(bpmTaskSignPo.getPrivilege(), ",", privilege));
        }
        update(bpmTaskSignPo);
    }
}
