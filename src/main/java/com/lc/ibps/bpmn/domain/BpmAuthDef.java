/*
 * Domain service for the processes and permissions granted by a process authorization. Base
 * persistence runs through the lazily resolved DAO hooks. The lazily resolved repository supplies
 * the rows that updateNameByDefKey renames and deleteByAuthId removes; each method reads under the
 * repository's for-update flag, then saves or deletes one row at a time. BpmAuth calls
 * deleteByAuthId before it recreates rows.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDefDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDefQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;
import com.lc.ibps.bpmn.repository.BpmAuthDefRepository;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：流程授权的流程及权限 领域对象
 * </pre>
 */
@Service
public class BpmAuthDef extends AbstractDomain<String, BpmAuthDefPo> {

	private static final long serialVersionUID = -2404927587131297447L;

	private BpmAuthDefDao bpmAuthDefDao;

	private BpmAuthDefQueryDao bpmAuthDefQueryDao;

	private BpmAuthDefRepository bpmAuthDefRepository;

	@Override
	protected void init() {

	}

	private BpmAuthDefDao bpmAuthDefDao() {
		if (this.bpmAuthDefDao == null) {
			this.bpmAuthDefDao = AppUtil.getBean(BpmAuthDefDao.class);
		}
		return this.bpmAuthDefDao;
	}

	private BpmAuthDefQueryDao bpmAuthDefQueryDao() {
		if (this.bpmAuthDefQueryDao == null) {
			this.bpmAuthDefQueryDao = AppUtil.getBean(BpmAuthDefQueryDao.class);
		}
		return this.bpmAuthDefQueryDao;
	}

	private BpmAuthDefRepository bpmAuthDefRepository() {
		if (this.bpmAuthDefRepository == null) {
			this.bpmAuthDefRepository = AppUtil.getBean(BpmAuthDefRepository.class);
		}
		return this.bpmAuthDefRepository;
	}

	@Override
	public Class<BpmAuthDefPo> getPoClass() {
		return BpmAuthDefPo.class;
	}

	@Override
	protected IQueryDao<String, BpmAuthDefPo> getInternalQueryDao() {
		return this.bpmAuthDefQueryDao();
	}

	@Override
	protected IDao<String, BpmAuthDefPo> getInternalDao() {
		return this.bpmAuthDefDao();
	}

	@Override
	public boolean isUpdateLogOpenning() {
		return false;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.auth";
	}

	/**
	 * 流程定义改名后，同步授权中的流程名称
	 *
	 * @param defKey
	 * @param defName
	 */
	public void updateNameByDefKey(String defKey, String defName) {
		// The for-update flag covers only the find and is removed before the per-row updates.
		this.bpmAuthDefRepository().setForUpdate();
		List<BpmAuthDefPo> list = this.bpmAuthDefRepository().findByDefKey(defKey);
		this.bpmAuthDefRepository().removeForUpdate();
		for (BpmAuthDefPo po : list) {
			// A null name changes nothing, and rows that already carry the new name are not saved
			// again, so only rows that actually differ are written.
			if (defName != null && !defName.equals(po.getDefName())) {
				po.setDefName(defName);
				this.update(po);
			}
		}
	}

	/**
	 * 根据授权ID删除其授权的流程及权限
	 *
	 * @param authId
	 */
	public void deleteByAuthId(String authId) {
		this.bpmAuthDefRepository().setForUpdate();
		List<BpmAuthDefPo> list = this.bpmAuthDefRepository().findByAuthId(authId);
		this.bpmAuthDefRepository().removeForUpdate();
		// Rows are deleted one by one by ID through the base delete; an authorization with no rows
		// leaves nothing to do.
		for (BpmAuthDefPo po : list) {
			this.delete(po.getId());
		}
	}
}
