/*
 * Domain service that stores one user-type assignment per process definition node. Unlike the
 * other domains here, its DAO and query DAO are injected by Spring as lazy proxies instead of
 * being fetched on first use. save(defId, nodes) reads each node's assignment from JSON and then
 * removes the stored row, creates a new one or updates the existing one.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;
import com.lc.ibps.bpmn.persistence.dao.BpmUserTypeAssignDao;
import com.lc.ibps.bpmn.persistence.dao.BpmUserTypeAssignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmUserTypeAssignPo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <pre> 
 * 描述：用户类型赋值器 领域模型实现类
 * </pre>
 */
@Service
public class BpmUserTypeAssign extends AbstractDomain<String, BpmUserTypeAssignPo> {

	private static final long serialVersionUID = -635035438247200129L;
	
	@Resource
	@Lazy
	private BpmUserTypeAssignDao bpmUserTypeAssignDao;
	@Resource
	@Lazy
	private BpmUserTypeAssignQueryDao bpmUserTypeAssignQueryDao;
	
	@Override
	protected void init() {
	}

	@Override
	public Class<BpmUserTypeAssignPo> getPoClass() {
		return BpmUserTypeAssignPo.class;
	}

	@Override
	protected IDao<String, BpmUserTypeAssignPo> getInternalDao() {
		return bpmUserTypeAssignDao;
	}

	@Override
	protected IQueryDao<String, BpmUserTypeAssignPo> getInternalQueryDao() {
		return bpmUserTypeAssignQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.def";
	}

	/**
	 * Each node's userTypes string is parsed into a record; an empty parse result deletes any row
	 * for this definition and node through the removeByDefIdNodeId statement, passing defId and
	 * the node id as procDefId and nodeId, and moves on to the next node.
	 */
	public void save(String defId, List<BpmDefineNode> nodes) {
		String typeUsers = null;
		BpmUserTypeAssignPo po = null;
		for (BpmDefineNode node : nodes) {
			typeUsers = node.getUserTypes();
			po = (BpmUserTypeAssignPo) JacksonUtil.getDTO(typeUsers,BpmUserTypeAssignPo.class);
			if(BeanUtils.isEmpty(po)){
				bpmUserTypeAssignDao.deleteByKey("removeByDefIdNodeId",b().a("procDefId",defId).a("nodeId",node.getId()).p());
				continue;
			}
			po.setProcDefId(defId);
			po.setNodeId(node.getId());
			//若已存在则更新，否则新增
			QueryFilter queryFilter = new DefaultQueryFilter();
			// Existence is checked with the countExists query, filtered by definition id and node
			// id and limited to one row: no row means create, any row means update.
			queryFilter.addParamsFilter("pageNoCountKey", "0");
			queryFilter.setPageLimitOne();
			queryFilter.addParamsFilter("procDefId",defId);
			queryFilter.addParamsFilter("nodeId",node.getId());
			List<BpmUserTypeAssignPo> existingList = bpmUserTypeAssignQueryDao.queryByQueryFilter("countExists", queryFilter);
			if(BeanUtils.isEmpty(existingList)){
				this.create(po);
			}else{
				this.update(po);
			}
		}
		
	}

}
