/*
 * Domain object for history task instance rows. It supplies the base AbstractDomain with its PO
 * class and with write and query DAOs that are fetched from the application context on first use
 * and kept in fields.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.ActHiTaskInstDao;
import com.lc.ibps.bpmn.persistence.dao.ActHiTaskInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActHiTaskInstPo;

import org.springframework.stereotype.Service;

/**
 * <pre> 
 * 描述：ACT_HI_TASKINST 领域对象
 * </pre>
 */
@Service
public class ActHiTaskInst extends AbstractDomain<String, ActHiTaskInstPo> {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -4063949264885653849L;
	/**
	 * These fields are set only by the lazy accessors below and start out null.
	 */
	private ActHiTaskInstDao actHiTaskInstDao;
	private ActHiTaskInstQueryDao actHiTaskInstQueryDao;
	
	/**
	 * init is empty because the DAOs are resolved lazily rather than at construction.
	 */
	@Override
	protected void init() {
		
	}
	/**
	 * The bean is fetched via AppUtil on the first call and cached for later calls.
	 */
	private ActHiTaskInstDao actHiTaskInstDao(){
		if(this.actHiTaskInstDao==null){
			this.actHiTaskInstDao=AppUtil.getBean(ActHiTaskInstDao.class);
		}
		return this.actHiTaskInstDao;
	}
	private ActHiTaskInstQueryDao actHiTaskInstQueryDao(){
		if(this.actHiTaskInstQueryDao==null){
			this.actHiTaskInstQueryDao=AppUtil.getBean(ActHiTaskInstQueryDao.class);
		}
		return this.actHiTaskInstQueryDao;
	}

	@Override
	public Class<ActHiTaskInstPo> getPoClass() {
		return ActHiTaskInstPo.class;
	}

	@Override
	protected IDao<String, ActHiTaskInstPo> getInternalDao() {
		return this.actHiTaskInstDao();
	}

	@Override
	protected IQueryDao<String, ActHiTaskInstPo> getInternalQueryDao() {
		return this.actHiTaskInstQueryDao();
	}
}
