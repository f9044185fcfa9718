/*
 * Repository for process trigger rules under the cache name 'ibps.bpm.def'. It loads each rule's
 * trigger parameters through BpmTrigerParamRepository. getInternal attaches parameters by rule id.
 * loadCascade reads a rule from the DAO and calls getInternal itself. The list queries by
 * definition, or by definition and node, pass a record query name and an id query name to the
 * inherited findByKey.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTrigerFlow;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerFlowQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerParamRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程触发规则 仓库实现类
 * </pre>
 */
@Repository
public class BpmTrigerFlowRepositoryImpl extends AbstractRepository<String, BpmTrigerFlowPo, BpmTrigerFlow> implements BpmTrigerFlowRepository {

	@Resource
	@Lazy
	private BpmTrigerFlowQueryDao bpmTrigerFlowQueryDao;
	/**
	 * Parameters are fetched through the parameter repository, not a DAO, so they come from that
	 * repository's findByMainId.
	 */
	@Resource
	@Lazy
	private BpmTrigerParamRepository bpmTrigerParamRepository;

	@Override
	public Class<BpmTrigerFlowPo> getPoClass() {
		return BpmTrigerFlowPo.class;
	}

	@Override
	protected IQueryDao<String, BpmTrigerFlowPo> getQueryDao() {
		return this.bpmTrigerFlowQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.def";
	}

	/**
	 * 加载触发规则的触发参数
	 */
	@Override
	protected void getInternal(BpmTrigerFlowPo po) {
		// Replaces the rule's parameter list with the parameters whose owner id equals this rule's
		// id.
		po.setBpmTrigerParamPoList(bpmTrigerParamRepository.findByMainId(po.getId()));
	}

	/**
	 * 获取触发规则（读库），并附带其触发参数
	 */
	@Override
	public BpmTrigerFlowPo loadCascade(String id) {
		// A null or empty id returns null with no query. Otherwise the record comes from the DAO's
		// get rather than the inherited get, so parameters are attached explicitly below.
		BpmTrigerFlowPo po = StringUtil.isNotEmpty(id) ? bpmTrigerFlowQueryDao.get(id) : null;
		if (po != null) {
			// Only a rule that was found gets its parameters. A missing rule is returned as null.
			getInternal(po);
		}
		return po;
	}

	@Override
	public List<BpmTrigerFlowPo> findByDefIdAndNodeId(String defId, String nodeId) {
		// Both defId and nodeId go into one parameter map for the record query and the id query.
		return this.findByKey("findByDefIdAndNodeId", "findIdsByDefIdAndNodeId", b().a("defId", defId).a("nodeId", nodeId).p());
	}

	@Override
	public List<BpmTrigerFlowPo> findByDefId(String defId) {
		return this.findByKey("findByDefId", "findIdsByDefId", b().a("defId", defId).p());
	}
}
