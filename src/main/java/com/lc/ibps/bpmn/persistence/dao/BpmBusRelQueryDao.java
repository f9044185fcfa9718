/*
 * Read access to links between business records and process instances.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：业务流程关联 查询DAO接口
 * </pre>
 */
public interface BpmBusRelQueryDao extends IQueryDao<String, BpmBusRelPo> {

	/**
	 * Looks up one link from a business key paired with a form identity.
	 */
	BpmBusRelPo getByBusKey(String businessKey, String formIdentity);

	List<BpmBusRelPo> getByInst(String instId);
}
