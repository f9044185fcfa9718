/*
 * Repository contract for BpmDefineXml records, adding to the generic IRepository operations a
 * Boolean check over an array of print template ids.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmDefineXml;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;

/**
 * IRepository's type parameters pair String keys with the BpmDefineXmlPo persistence entity and
 * the BpmDefineXml domain type.
 */
public interface BpmDefineXmlRepository extends IRepository<String, BpmDefineXmlPo, BpmDefineXml> {
	/**
	 * 
	 * @Title: checkPrintTempalteUsed
	 * @Description:检查打印模板被引用
	 * @param templateIds
	 * @return Boolean
	 */
	Boolean checkPrintTempalteUsed(final String[] templateIds);
}
