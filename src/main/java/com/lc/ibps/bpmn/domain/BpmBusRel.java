/*
 * Domain service for links between business data and processes, with no behavior beyond the base
 * class's CRUD. The base class reaches storage only through the two DAO hooks, which fetch their
 * beans from the application context on first call and keep them in fields. Unlike the sibling
 * services here, it does not override the cache name.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmBusRelDao;
import com.lc.ibps.bpmn.persistence.dao.BpmBusRelQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;

import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：业务流程关联 领域对象
 * </pre>
 */
@Service
public class BpmBusRel extends AbstractDomain<String, BpmBusRelPo> {

	private static final long serialVersionUID = 3318766458437727410L;

	private BpmBusRelDao bpmBusRelDao;
	private BpmBusRelQueryDao bpmBusRelQueryDao;

	@Override
	protected void init() {
	}

	private BpmBusRelDao bpmBusRelDao() {
		if (bpmBusRelDao == null) {
			bpmBusRelDao = AppUtil.getBean(BpmBusRelDao.class);
		}
		return bpmBusRelDao;
	}

	private BpmBusRelQueryDao bpmBusRelQueryDao() {
		if (bpmBusRelQueryDao == null) {
			bpmBusRelQueryDao = AppUtil.getBean(BpmBusRelQueryDao.class);
		}
		return bpmBusRelQueryDao;
	}

	@Override
	public Class<BpmBusRelPo> getPoClass() {
		return BpmBusRelPo.class;
	}

	@Override
	protected IDao<String, BpmBusRelPo> getInternalDao() {
		return bpmBusRelDao();
	}

	@Override
	protected IQueryDao<String, BpmBusRelPo> getInternalQueryDao() {
		return bpmBusRelQueryDao();
	}
}
