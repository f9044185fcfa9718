/*
 * Stores the receivers of operation notifications. The base repository gets the record class and
 * the injected DAO. findByMainId returns the DAO's receiver list for one notification id directly,
 * without reloading each row through the inherited get.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmOperNotifyRecer;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyRecerQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;
import com.lc.ibps.bpmn.repository.BpmOperNotifyRecerRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmOperNotifyRecerRepositoryImpl extends AbstractRepository<String, BpmOperNotifyRecerPo, BpmOperNotifyRecer> implements BpmOperNotifyRecerRepository {
	@Resource
	@Lazy
	private BpmOperNotifyRecerQueryDao bpmOperNotifyRecerQueryDao;

	@Override
	public Class<BpmOperNotifyRecerPo> getPoClass() {
		return BpmOperNotifyRecerPo.class;
	}

	@Override
	protected IQueryDao<String, BpmOperNotifyRecerPo> getQueryDao() {
		return bpmOperNotifyRecerQueryDao;
	}

	@Override
	public List<BpmOperNotifyRecerPo> findByMainId(String mainId) {
		return bpmOperNotifyRecerQueryDao.findByMainId(mainId);
	}
}
