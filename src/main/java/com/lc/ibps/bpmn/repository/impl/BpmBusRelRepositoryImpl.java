/*
 * Repository for relations between business records and process instances, passing lookups
 * straight to BpmBusRelQueryDao. getByBusKey finds one relation by business key together with form
 * identity, and getByInst lists the relations of an instance. Both call the DAO directly rather
 * than the inherited findByKey helpers that other repositories here use.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmBusRel;
import com.lc.ibps.bpmn.persistence.dao.BpmBusRelQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;
import com.lc.ibps.bpmn.repository.BpmBusRelRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * <pre> 
 * 描述：业务流程关联 处理实现类
 * </pre>
 */
@Repository
public class BpmBusRelRepositoryImpl extends AbstractRepository<String, BpmBusRelPo, BpmBusRel> implements BpmBusRelRepository{
	@Resource
	@Lazy
	private BpmBusRelQueryDao bpmBusRelQueryDao;
	
	@Override
	public Class<BpmBusRelPo> getPoClass() {
		return BpmBusRelPo.class;
	}
	
	@Override
	protected IQueryDao<String, BpmBusRelPo> getQueryDao() {
		return this.bpmBusRelQueryDao;
	}

	@Override
	public BpmBusRelPo getByBusKey(String businessKey,String formIdentity) {
		return bpmBusRelQueryDao.getByBusKey(businessKey, formIdentity);
	}

	@Override
	public List<BpmBusRelPo> getByInst(String instId) {
		return bpmBusRelQueryDao.getByInst(instId);
	}
}
