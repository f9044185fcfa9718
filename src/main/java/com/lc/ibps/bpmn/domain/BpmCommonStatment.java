/*
 * Stores a user's frequently used statements (content, owner, action) and keeps per-statement
 * usage counts and a default flag, through the AbstractDomain create/update plumbing. The
 * data-access objects are fetched lazily from the application context on first use. updataTimes
 * either increments the count of a matching row or creates a new row with a count of one.
 * setDefault first clears the default flag on all of the owner's statements for that action, then
 * marks the chosen one, so each owner and action keeps a single default.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmCommonStatmentDao;
import com.lc.ibps.bpmn.persistence.dao.BpmCommonStatmentQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;
import com.lc.ibps.bpmn.repository.BpmCommonStatmentRepository;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class BpmCommonStatment extends AbstractDomain<String, BpmCommonStatmentPo>{
	private static final long serialVersionUID = 7048025620041042168L;
	private BpmCommonStatmentDao bpmCommonStatmentDao;
	private BpmCommonStatmentQueryDao bpmCommonStatmentQueryDao;
	private BpmCommonStatmentRepository bpmCommonStatmentRepository;

	protected void init() {

    }

	/**
	 * Looks the DAO up from the application context on first call and caches it in the field;
	 * later calls reuse it.
	 */
	public BpmCommonStatmentDao bpmCommonStatmentDao() {
		if (bpmCommonStatmentDao == null) {
			bpmCommonStatmentDao = (BpmCommonStatmentDao) AppUtil.getBean(BpmCommonStatmentDao.class);
		}
		return bpmCommonStatmentDao;
	}

	public BpmCommonStatmentQueryDao bpmCommonStatmentQueryDao() {
		if (bpmCommonStatmentQueryDao == null) {
			bpmCommonStatmentQueryDao = (BpmCommonStatmentQueryDao) AppUtil.getBean(BpmCommonStatmentQueryDao.class);
		}
		return bpmCommonStatmentQueryDao;
	}

	public BpmCommonStatmentRepository bpmCommonStatmentRepository() {
		if (bpmCommonStatmentRepository == null) {
			bpmCommonStatmentRepository = (BpmCommonStatmentRepository) AppUtil.getBean(BpmCommonStatmentRepository.class);
		}
		return bpmCommonStatmentRepository;
	}

	@Override
	public Class<BpmCommonStatmentPo> getPoClass() {
		return BpmCommonStatmentPo.class;
	}
		
	@Override
	protected IDao<String, BpmCommonStatmentPo> getInternalDao() {
		return bpmCommonStatmentDao();
	}

	@Override
	protected IQueryDao<String, BpmCommonStatmentPo> getInternalQueryDao() {
		return bpmCommonStatmentQueryDao();
	}

	@Override
    public String getInternalCacheName() {
        // Domain caching goes through the "ibps.bpm.def" cache name, the same name the other
        // definition domains in this package return.
        return "ibps.bpm.def";
    }

	/**
	 * A match is looked up by action, user and content; an existing row has a non-empty id, and
	 * the placeholder returned for no match has none, which sends the call to the create branch.
	 */
	public void updataTimes(String content, String userId, String actionName) {
		BpmCommonStatmentPo po = isExist(content, userId, actionName);
		if (BeanUtils.isNotEmpty(po.getId())) {
			po.setTimes(po.getTimes()+1);
			update(po);
		}else{
			po.setValue(content);
			po.setCreateBy(userId);
			po.setAction(actionName);
			po.setIsDefault("N");
			// A new statement starts at one use; for example, a second call with the same content,
			// user and action finds this row and raises it to 2.
			po.setTimes(1);
			create(po);
		}
	}
	
	/**
	 * Never returns null: with no match it returns a fresh, empty entity, and with several matches
	 * only the first in list order is used.
	 */
	private BpmCommonStatmentPo isExist(String content, String userId,String actionName) {
		// The lookup is bracketed by setForUpdate and removeForUpdate on the repository, so that
		// mode stays active only for this single query.
		bpmCommonStatmentRepository().setForUpdate();
		List<BpmCommonStatmentPo> list = bpmCommonStatmentRepository().findByParams(actionName, userId, content,null);
		bpmCommonStatmentRepository().removeForUpdate();
		return BeanUtils.isNotEmpty(list) ? list.get(0) : new BpmCommonStatmentPo();
	}

	public void cancelOtherDefault(String action, String userId) {
		bpmCommonStatmentRepository().setForUpdate();
		List<BpmCommonStatmentPo> list = bpmCommonStatmentRepository().findByActionAndUserId(action, userId);
		bpmCommonStatmentRepository().removeForUpdate();
		
		// Every statement of this owner and action is set to "N" and updated one by one, including
		// one that may later be marked default again.
		for (BpmCommonStatmentPo po : list) {
			po.setIsDefault("N");
			update(po);
		}
	}

	/**
	 * The order matters: the owner's statements for this action are cleared first, so setting "Y"
	 * afterwards leaves exactly this row as the default; reversing the two steps would clear the
	 * new default as well.
	 */
	public void setDefault(String id) {
		bpmCommonStatmentRepository().setForUpdate();
		BpmCommonStatmentPo po = (BpmCommonStatmentPo) bpmCommonStatmentRepository().get(id);
		bpmCommonStatmentRepository().removeForUpdate();
		
		// 将其它数据设置为非默认
		cancelOtherDefault(po.getAction(),po.getCreateBy());
		// 将当前数据设置为默认
		po.setIsDefault("Y");
		update(po);
	}
}
