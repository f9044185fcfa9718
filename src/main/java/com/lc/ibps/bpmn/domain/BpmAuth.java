/*
 * Domain service for process authorizations. Every create or update through the base class also
 * runs saveRights. saveRights sends the authorized owners to the rights service and replaces the
 * authorization's process-and-permission rows, which BpmAuthDef holds. Base persistence uses the
 * lazily resolved DAO hooks, while BpmAuthDef and the rights service are injected lazily.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.api.common.rights.constants.RightsKey;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.api.IRightsDefService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：流程授权 领域对象
 * </pre>
 */
@Service
public class BpmAuth extends AbstractDomain<String, BpmAuthPo> {

	private static final long serialVersionUID = -5541398532470419736L;

	private BpmAuthDao bpmAuthDao;

	private BpmAuthQueryDao bpmAuthQueryDao;

	@Resource
	@Lazy
	private BpmAuthDef bpmAuthDef;

	@Autowired
	@Lazy
	private IRightsDefService rightsDefService;

	@Override
	protected void init() {

	}

	private BpmAuthDao bpmAuthDao() {
		if (this.bpmAuthDao == null) {
			this.bpmAuthDao = AppUtil.getBean(BpmAuthDao.class);
		}
		return this.bpmAuthDao;
	}

	private BpmAuthQueryDao bpmAuthQueryDao() {
		if (this.bpmAuthQueryDao == null) {
			this.bpmAuthQueryDao = AppUtil.getBean(BpmAuthQueryDao.class);
		}
		return this.bpmAuthQueryDao;
	}

	@Override
	public Class<BpmAuthPo> getPoClass() {
		return BpmAuthPo.class;
	}

	@Override
	protected IQueryDao<String, BpmAuthPo> getInternalQueryDao() {
		return this.bpmAuthQueryDao();
	}

	@Override
	protected IDao<String, BpmAuthPo> getInternalDao() {
		return this.bpmAuthDao();
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.auth";
	}

	@Override
	protected void createInternal(BpmAuthPo po) {
		// The base save runs first; saveRights then writes the rights and the child rows keyed by
		// po.getId().
		super.createInternal(po);
		saveRights(po);
	}

	@Override
	protected void updateInternal(BpmAuthPo po) {
		super.updateInternal(po);
		saveRights(po);
	}

	/**
	 * 保存授权人员（rightsOwner）和授权的流程及权限（rightsDefList，或 rightsDef 的JSON）
	 *
	 * @param po
	 */
	private void saveRights(BpmAuthPo po) {
		// Owners are saved only when set. A failed result is turned into an exception that carries
		// its state and cause, so nothing after this point runs.
		if (po.getRightsOwner() != null) {
			APIResult<Void> result = rightsDefService.save(RightsKey.BPM_AUTH.getKey(), po.getId(), po.getRightsOwner());
			if (!result.isSuccess()) {
				throw new NotRequiredI18nException(result.getState(), result.getCause());
			}
		}
		List<BpmAuthDefPo> defs = po.getRightsDefList();
		// When rightsDefList is empty, the method falls back to parsing the rightsDef string if it
		// is JSON.
		if (BeanUtils.isEmpty(defs) && JacksonUtil.isJson(po.getRightsDef())) {
			defs = JacksonUtil.getDTOList(po.getRightsDef(), BpmAuthDefPo.class);
		}
		// When neither a list nor a rightsDef string was supplied, the existing child rows are
		// kept. An empty list, or a rightsDef string that is not JSON, still reaches the delete
		// below, which clears the rows and creates none.
		if (defs == null && po.getRightsDef() == null) {
			return;
		}
		bpmAuthDef.deleteByAuthId(po.getId());
		if (BeanUtils.isNotEmpty(defs)) {
			for (BpmAuthDefPo def : defs) {
				// Incoming IDs are discarded and each row is pointed at this authorization before
				// the batch insert.
				def.setId(null);
				def.setAuthId(po.getId());
			}
			bpmAuthDef.createBatch(defs);
		}
	}
}
