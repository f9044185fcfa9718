/*
 * Domain service for the approval records of process instances. Besides base CRUD through the
 * lazily resolved DAO hooks, it copies an instance's records to history and deletes them. It also
 * closes open records: updStatusByWait and updateByVo each read records under the repository's
 * for-update flag, then stamp status, completion time and duration on each record and save it with
 * update.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.model.vo.ApprovalVo;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveDao;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：流程审批记录 领域对象
 * </pre>
 */
@Service
public class BpmApprove extends AbstractDomain<String, BpmApprovePo> {

	private static final long serialVersionUID = -2353410960126826373L;

	private BpmApproveDao bpmApproveDao;
	private BpmApproveQueryDao bpmApproveQueryDao;
	private BpmApproveRepository bpmApproveRepository;

	@Override
	protected void init() {
	}

	private BpmApproveDao bpmApproveDao() {
		if (bpmApproveDao == null) {
			bpmApproveDao = AppUtil.getBean(BpmApproveDao.class);
		}
		return bpmApproveDao;
	}

	private BpmApproveQueryDao bpmApproveQueryDao() {
		if (bpmApproveQueryDao == null) {
			bpmApproveQueryDao = AppUtil.getBean(BpmApproveQueryDao.class);
		}
		return bpmApproveQueryDao;
	}

	private BpmApproveRepository bpmApproveRepository() {
		if (bpmApproveRepository == null) {
			bpmApproveRepository = AppUtil.getBean(BpmApproveRepository.class);
		}
		return bpmApproveRepository;
	}

	@Override
	public Class<BpmApprovePo> getPoClass() {
		return BpmApprovePo.class;
	}

	@Override
	protected IDao<String, BpmApprovePo> getInternalDao() {
		return bpmApproveDao();
	}

	@Override
	protected IQueryDao<String, BpmApprovePo> getInternalQueryDao() {
		return bpmApproveQueryDao();
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	@Override
	public boolean isUpdateLogOpenning() {
		return false;
	}

	/**
	 * 将实例的审批记录复制到历史表
	 */
	public void archiveHistory(String instId) {
		bpmApproveDao().archiveHistory(instId);
	}

	/**
	 * 删除实例的审批记录
	 */
	public void delByInstId(String instId) {
		bpmApproveDao().delByInstId(instId);
	}

	/**
	 * 删除多个实例的审批记录
	 */
	public void delByInstList(List<String> instIdList) {
		bpmApproveDao().delByInstList(instIdList);
	}

	/**
	 * 实例中等待处理（状态为 oldStatus，为空时为待审批）的审批记录，改为 newStatus 并记下处理人、原因和完成时间（如人工终止）
	 */
	public void updStatusByWait(String instId, String procDefId, String oldStatus, String newStatus, String curUser, String cause, String nodeId) {
		// A null oldStatus means the pending status, so a caller that passes null closes every
		// record still waiting for approval.
		String waitStatus = oldStatus == null ? NodeStatus.PENDING.getKey() : oldStatus;
		// The flag is set only around the read and is removed right after it, so only the fetch
		// runs in for-update mode.
		bpmApproveRepository().setForUpdate();
		List<BpmApprovePo> list = bpmApproveRepository().getByInstId(instId, waitStatus);
		bpmApproveRepository().removeForUpdate();
		// One timestamp is taken before the loop, so every record closed in this call gets the
		// same completion time.
		Date now = new Date();
		for (BpmApprovePo po : list) {
			po.setStatus(newStatus);
			po.setAuditor(curUser);
			po.setOpinion(cause);
			complete(po, now);
			update(po);
		}
	}

	/**
	 * 按节点结果更新节点上未完成的审批记录（如子流程结束时更新调用节点的记录）
	 */
	public void updateByVo(ApprovalVo vo) {
		bpmApproveRepository().setForUpdate();
		List<BpmApprovePo> list = bpmApproveRepository().getListByInstNodeId(vo.getInstId(), vo.getNodeId());
		bpmApproveRepository().removeForUpdate();
		Date now = new Date();
		for (BpmApprovePo po : list) {
			// Records that already have a completion time are left alone. When both the vo and the
			// record carry a task ID and the two differ, the record belongs to another task on the
			// node and is skipped. If either ID is empty, the record is updated.
			if (po.getCompleteTime() != null
					|| (BeanUtils.isNotEmpty(vo.getTaskId()) && BeanUtils.isNotEmpty(po.getTaskId()) && !vo.getTaskId().equals(po.getTaskId()))) {
				continue;
			}
			po.setStatus(vo.getStatus().getKey());
			complete(po, now);
			update(po);
		}
	}

	/**
	 * Sets the completion time and, when a create time exists, the duration in milliseconds. For
	 * example, a record created at 10 000 ms and completed at 75 000 ms gets durMs 65 000. Without
	 * a create time, durMs keeps its previous value.
	 */
	private void complete(BpmApprovePo po, Date completeTime) {
		po.setCompleteTime(completeTime);
		if (po.getCreateTime() != null) {
			po.setDurMs(completeTime.getTime() - po.getCreateTime().getTime());
		}
	}
}
