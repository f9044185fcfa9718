/*
 * Persistence domain for the XML of process definitions, handled through the AbstractDomain
 * plumbing. Its DAO and query DAO are resolved lazily from the application context. It shares the
 * "ibps.bpm.def" cache name with the other definition domains, and update logging is off.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlDao;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;

import org.springframework.stereotype.Service;

@Service
public class BpmDefineXml extends AbstractDomain<String, BpmDefineXmlPo>{
	private static final long serialVersionUID = 686113871548513438L;
	private BpmDefineXmlDao bpmDefineXmlDao;
	private BpmDefineXmlQueryDao bpmDefineXmlQueryDao;

	protected void init() {

    }

	/**
	 * Fetched from the application context on first call and cached in the field, so later calls
	 * reuse the same DAO.
	 */
	private BpmDefineXmlDao bpmDefineXmlDao() {
		if (bpmDefineXmlDao == null) {
			bpmDefineXmlDao = (BpmDefineXmlDao) AppUtil.getBean(BpmDefineXmlDao.class);
		}
		return bpmDefineXmlDao;
	}

	private BpmDefineXmlQueryDao bpmDefineXmlQueryDao() {
		if (bpmDefineXmlQueryDao == null) {
			bpmDefineXmlQueryDao = (BpmDefineXmlQueryDao) AppUtil.getBean(BpmDefineXmlQueryDao.class);
		}
		return bpmDefineXmlQueryDao;
	}

	@Override
	public Class<BpmDefineXmlPo> getPoClass() {
		return BpmDefineXmlPo.class;
	}
		
	@Override
	protected IDao<String, BpmDefineXmlPo> getInternalDao() {
		return bpmDefineXmlDao();
	}

	@Override
	protected IQueryDao<String, BpmDefineXmlPo> getInternalQueryDao() {
		return bpmDefineXmlQueryDao();
	}

	@Override
    public boolean isUpdateLogOpenning() {
        return false;
    }

	@Override
    public String getInternalCacheName() {
        return "ibps.bpm.def";
    }

	@Override
    public String getInternalType() {
        // Returns this fixed type name, "BpmDefineXml", to the AbstractDomain machinery.
        return "BpmDefineXml";
    }
}
