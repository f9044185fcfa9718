/*
 * Repository for process model XML records, cached under 'ibps.bpm.def' with the internal type
 * 'BpmDefineXml'. checkPrintTempalteUsed passes the id array under 'ids' to the statement of the
 * same name, counts the matches and reports whether the count is above zero.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmDefineXml;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.repository.BpmDefineXmlRepository;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * <pre> 
 * 描述：流程模型XML 处理实现类
 * </pre>
 */
@Repository
public class BpmDefineXmlRepositoryImpl extends AbstractRepository<String, BpmDefineXmlPo, BpmDefineXml> implements BpmDefineXmlRepository{
	@Resource
	@Lazy
	private BpmDefineXmlQueryDao bpmDefineXmlQueryDao;
	
	@Override
	public Class<BpmDefineXmlPo> getPoClass() {
		return BpmDefineXmlPo.class;
	}
	
	@Override
	protected IQueryDao<String, BpmDefineXmlPo> getQueryDao() {
		return this.bpmDefineXmlQueryDao;
	}
	
	@Override
	public String getInternalCacheName() {
        return "ibps.bpm.def";
    }
	
	@Override
	public String getInternalType() {
        return "BpmDefineXml";
    }

	@Override
	public Boolean checkPrintTempalteUsed(String[] printTemIds) {
        // Any positive count returns true, so a count of 2 gives true and 0 gives false; intValue
        // converts the count before the comparison.
        return this.bpmDefineXmlQueryDao.countByKey("checkPrintTempalteUsed", b().a("ids", printTemIds).p()).intValue() > 0;
    }
}
