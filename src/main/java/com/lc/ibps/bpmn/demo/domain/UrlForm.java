/*
 * Domain service for the URL form demo records, keyed by a String ID and stored as UrlFormPo. The
 * framework base class runs create, update, delete and query only through the two DAO hooks below.
 * Each hook fetches its bean from the application context on first use and then reuses it.
 */
package com.lc.ibps.bpmn.demo.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.demo.persistence.dao.UrlFormDao;
import com.lc.ibps.bpmn.demo.persistence.dao.UrlFormQueryDao;
import com.lc.ibps.bpmn.demo.persistence.entity.UrlFormPo;

import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：URL表单示例 领域对象
 * </pre>
 */
@Service
public class UrlForm extends AbstractDomain<String, UrlFormPo> {

	private static final long serialVersionUID = -3412291776010285719L;

	private UrlFormDao urlFormDao;

	private UrlFormQueryDao urlFormQueryDao;

	@Override
	protected void init() {

	}

	/**
	 * The DAO is not injected; it is fetched from the context the first time the base class asks
	 * for the write DAO, and later calls return the field.
	 */
	private UrlFormDao urlFormDao() {
		if (this.urlFormDao == null) {
			this.urlFormDao = AppUtil.getBean(UrlFormDao.class);
		}
		return this.urlFormDao;
	}

	private UrlFormQueryDao urlFormQueryDao() {
		if (this.urlFormQueryDao == null) {
			this.urlFormQueryDao = AppUtil.getBean(UrlFormQueryDao.class);
		}
		return this.urlFormQueryDao;
	}

	@Override
	public Class<UrlFormPo> getPoClass() {
		return UrlFormPo.class;
	}

	@Override
	protected IQueryDao<String, UrlFormPo> getInternalQueryDao() {
		return this.urlFormQueryDao();
	}

	@Override
	protected IDao<String, UrlFormPo> getInternalDao() {
		return this.urlFormDao();
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.sys";
	}
}
