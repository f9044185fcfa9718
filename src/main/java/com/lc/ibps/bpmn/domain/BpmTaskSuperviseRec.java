/*
 * Domain service for supervise record rows: it supplies the base class with a DAO and query DAO,
 * and uses a repository for one bulk cleanup. Each of the three collaborators is fetched from the
 * application context on first use and cached in its field, and delExpired is the only operation
 * added beyond the base class.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSuperviseRecDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSuperviseRecQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSuperviseRecPo;
import com.lc.ibps.bpmn.repository.BpmTaskSuperviseRecRepository;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <pre> 
 * 描述：催办任务记录表 领域模型实现类
 * </pre>
 */
@Service
public class BpmTaskSuperviseRec extends AbstractDomain<String, BpmTaskSuperviseRecPo> {

	private static final long serialVersionUID = 5465429230979619570L;
	
	/**
	 * All three fields stay null until their getters run; nothing injects them, so code that reads
	 * a field directly instead of through its getter can see null.
	 */
	private BpmTaskSuperviseRecDao bpmTaskSuperviseRecDao;
	private BpmTaskSuperviseRecQueryDao bpmTaskSuperviseRecQueryDao;
	private BpmTaskSuperviseRecRepository bpmTaskSuperviseRecRepository;
	
	@Override
	protected void init() {
	}

	private BpmTaskSuperviseRecDao bpmTaskSuperviseRecDao() {
		if (bpmTaskSuperviseRecDao == null) {
			bpmTaskSuperviseRecDao = AppUtil.getBean(BpmTaskSuperviseRecDao.class);
		}
		return bpmTaskSuperviseRecDao;
	}
	
	private BpmTaskSuperviseRecQueryDao bpmTaskSuperviseRecQueryDao() {
		if (bpmTaskSuperviseRecQueryDao == null) {
			bpmTaskSuperviseRecQueryDao = AppUtil.getBean(BpmTaskSuperviseRecQueryDao.class);
		}
		return bpmTaskSuperviseRecQueryDao;
	}
	
	private BpmTaskSuperviseRecRepository bpmTaskSuperviseRecRepository() {
		if (bpmTaskSuperviseRecRepository == null) {
			bpmTaskSuperviseRecRepository = AppUtil.getBean(BpmTaskSuperviseRecRepository.class);
		}
		return bpmTaskSuperviseRecRepository;
	}

	@Override
	public Class<BpmTaskSuperviseRecPo> getPoClass() {
		return BpmTaskSuperviseRecPo.class;
	}

	@Override
	protected IQueryDao<String, BpmTaskSuperviseRecPo> getInternalQueryDao() {
		return bpmTaskSuperviseRecQueryDao();
	}
	
	@Override
	protected IDao<String, BpmTaskSuperviseRecPo> getInternalDao() {
		return bpmTaskSuperviseRecDao();
	}
	
	/**
	 * Shares its cache name with BpmTaskSupervise and BpmTaskSuperviseUser.
	 */
	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	/**
	 * The repository decides which rows count as expired; each returned row is deleted separately
	 * by id, and an empty result deletes nothing.
	 */
	public void delExpired() {
		List<BpmTaskSuperviseRecPo> list = bpmTaskSuperviseRecRepository().findExpired();
		for (BpmTaskSuperviseRecPo po : list) {
			this.delete(po.getId());
		}
	}

}
