/*
 * Loads the guide record attached to a process definition. getByDefId runs the getIdByDefId
 * statement and returns null when it finds no row; otherwise it reloads the full record by the
 * found id through the inherited get. The repository reports the same cache name as the favorites
 * and form-rights repositories.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.form.sql.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmGuide;
import com.lc.ibps.bpmn.persistence.dao.BpmGuideQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;
import com.lc.ibps.bpmn.repository.BpmGuideRepository;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmGuideRepositoryImpl extends AbstractRepository<String, BpmGuidePo, BpmGuide> implements BpmGuideRepository {
	@Resource
	@Lazy
	private BpmGuideQueryDao bpmGuideQueryDao;

	@Override
	public Class<BpmGuidePo> getPoClass() {
		return BpmGuidePo.class;
	}

	@Override
	protected IQueryDao<String, BpmGuidePo> getQueryDao() {
		return bpmGuideQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.def";
	}

	@Override
	public BpmGuidePo getByDefId(String defId) {
		BpmGuidePo po= (BpmGuidePo) bpmGuideQueryDao.getByKey("getIdByDefId", defId);
		if(BeanUtils.isEmpty(po)){
			return null;
		}
		return (BpmGuidePo) get(po.getId());
	}
}
