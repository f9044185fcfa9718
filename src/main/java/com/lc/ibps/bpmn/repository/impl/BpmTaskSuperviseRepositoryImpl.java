/*
 * Repository for task supervisions that also loads the supervisor users of each supervision. The
 * supervise DAO and the 'ibps.bpm.running' cache name go to AbstractRepository. The getInternal
 * override attaches users that a second DAO finds by the supervision id.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTaskSupervise;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSuperviseQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSuperviseUserQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSupervisePo;
import com.lc.ibps.bpmn.repository.BpmTaskSuperviseRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述：任务督办 Repository类
 * </pre>
 */
@Repository
public class BpmTaskSuperviseRepositoryImpl extends AbstractRepository<String, BpmTaskSupervisePo, BpmTaskSupervise> implements BpmTaskSuperviseRepository {
	@Resource
	@Lazy
	private BpmTaskSuperviseQueryDao bpmTaskSuperviseQueryDao;
	/**
	 * Used only by getInternal, to fill a supervision's user list.
	 */
	@Resource
	@Lazy
	private BpmTaskSuperviseUserQueryDao bpmTaskSuperviseUserQueryDao;

	@Override
	public Class<BpmTaskSupervisePo> getPoClass() {
		return BpmTaskSupervisePo.class;
	}

	@Override
	protected IQueryDao<String, BpmTaskSupervisePo> getQueryDao() {
		return this.bpmTaskSuperviseQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	/**
	 * 附带督办人。
	 */
	@Override
	protected void getInternal(BpmTaskSupervisePo po) {
		// The bare supervision id is passed as the query parameter, and the result replaces any
		// user list the record already held.
		po.setBpmTaskSuperviseUserList(bpmTaskSuperviseUserQueryDao.findByKey("findBySuperviseId", po.getId()));
	}

	@Override
	public List<BpmTaskSupervisePo> findByReminderId(String reminderId) {
		// The inherited findByKey receives both a record query name and an id query name, with the
		// bare reminder id as the parameter.
		return findByKey("findByReminderId", "findIdsByReminderId", reminderId);
	}
}
