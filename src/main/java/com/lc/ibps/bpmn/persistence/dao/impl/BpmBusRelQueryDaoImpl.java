/*
 * Looks up business-to-instance links: one link by business key and form identity, or all links of
 * an instance.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmBusRelQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;
import java.util.List;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：业务流程关联 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmBusRelQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmBusRelPo> implements BpmBusRelQueryDao {

	private static final long serialVersionUID = 21966410352782452L;

	@Override
	public String getNamespace() {
		return BpmBusRelPo.class.getName();
	}

	@Override
	public BpmBusRelPo getByBusKey(String businessKey, String formIdentity) {
		// Returns a single link, so each business key and form identity pair is expected to match
		// at most one row.
		return getByKey("getByBusKey", b().a("businessKey", businessKey).a("formIdentity", formIdentity).p());
	}

	@Override
	public List<BpmBusRelPo> getByInst(String instId) {
		// instId is passed as the bare parameter, not wrapped in a map.
		return findByKey("getByInst", instId);
	}
}
