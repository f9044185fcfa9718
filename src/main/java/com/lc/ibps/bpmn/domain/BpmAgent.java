/*
 * Domain object for agent settings. It saves and deletes a main agent row together with its child
 * agent definitions and conditions, which are managed through the injected BpmAgentDef and
 * BpmAgentCondition domains. The DAOs and repository are looked up lazily from the application
 * context. Single-entity loads go through the repository's loadCascade, and cached entries use the
 * "ibps.bpm.auth" region.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;
import com.lc.ibps.bpmn.repository.BpmAgentRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <pre> 
 * 描述：BPM_AGENT代理设置 领域对象
 * </pre>
 */
@Service
public class BpmAgent extends AbstractDomain<String, BpmAgentPo> {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 762001023953595146L;

	/**
	 * The DAOs and repository are resolved lazily by the accessor methods, while the two child
	 * domains below are injected as lazy proxies.
	 */
	private BpmAgentDao bpmAgentDao;
	
	private BpmAgentQueryDao bpmAgentQueryDao;
	
	private BpmAgentRepository bpmAgentRepository;
	
	@Resource
	@Lazy
	private BpmAgentDef bpmAgentDef;
	
	@Resource
	@Lazy
	private BpmAgentCondition bpmAgentCondition;
	
	@Override
	protected void init() {
		
	}
	
	private BpmAgentDao bpmAgentDao() {
		if(this.bpmAgentDao == null){
			this.bpmAgentDao = AppUtil.getBean(BpmAgentDao.class);
		}
		return this.bpmAgentDao;
	}
	
	private BpmAgentQueryDao bpmAgentQueryDao() {
		if(this.bpmAgentQueryDao == null){
			this.bpmAgentQueryDao = AppUtil.getBean(BpmAgentQueryDao.class);
		}
		return this.bpmAgentQueryDao;
	}
	
	private BpmAgentRepository bpmAgentRepository() {
		if(this.bpmAgentRepository == null){
			this.bpmAgentRepository = AppUtil.getBean(BpmAgentRepository.class);
		}
		return this.bpmAgentRepository;
	}

	@Override
	public Class<BpmAgentPo> getPoClass() {
		return BpmAgentPo.class;
	}

	@Override
	protected IQueryDao<String, BpmAgentPo> getInternalQueryDao() {
		return this.bpmAgentQueryDao();
	}
	
	@Override
	protected IDao<String, BpmAgentPo> getInternalDao() {
		return this.bpmAgentDao();
	}
	
	@Override
	protected Function<String, BpmAgentPo> getInternalFunctionGet() {
		// Gets by id are routed through loadCascade, so a loaded agent arrives with its related
		// data rather than the bare row.
		Function<String, BpmAgentPo> p = new Function<String, BpmAgentPo>() {
			@Override
			public BpmAgentPo apply(String id) {
				return BpmAgent.this.bpmAgentRepository().loadCascade(id);
			}
		};
		// Each call builds a new function and registers it again with the base class before
		// returning it.
		this.setFunctionGet(p);
		return p;
	}	
	
	@Override
	public String getInternalCacheName() {
		// This region is shared with BpmAgentCondition.
		return "ibps.bpm.auth";
	}
	
	/**
	 * 保存BPM_AGENT代理设置
	 *
	 * @param data
	 */
	public void saveCascade(BpmAgentPo data) {
		// The main row is saved first, and children are then stamped with data.getId().
		this.save(data);
		// Only when delBeforeSave is set are the existing definitions and conditions removed;
		// otherwise the new children are added beside the old ones.
		if(data.isDelBeforeSave()) {
			// 删除主表关联的代理定义
			this.bpmAgentDef.deleteByMainId(data.getId());
			// 删除主表关联的条件
			this.bpmAgentCondition.deleteByMainId(data.getId());
		}
		if(BeanUtils.isNotEmpty(data.getBpmAgentDefPoList())) {
			// The new list holds the same child objects, each given the agent id before the batch
			// insert.
			List<BpmAgentDefPo> agentDefList = new ArrayList<BpmAgentDefPo>();
			for(BpmAgentDefPo bpmAgentDefPo : data.getBpmAgentDefPoList()) {
				bpmAgentDefPo.setAgentId(data.getId());
				agentDefList.add(bpmAgentDefPo);
			}
			this.bpmAgentDef.createBatch(agentDefList);
		}
		if(BeanUtils.isNotEmpty(data.getBpmAgentConditionPoList())) {
			List<BpmAgentConditionPo> agentConditionList = new ArrayList<BpmAgentConditionPo>();
			for(BpmAgentConditionPo bpmAgentConditionPo : data.getBpmAgentConditionPoList()) {
				bpmAgentConditionPo.setAgentId(data.getId());
				agentConditionList.add(bpmAgentConditionPo);
			}
			this.bpmAgentCondition.createBatch(agentConditionList);
		}
	}
	
	/**
	 * 删除BPM_AGENT代理设置
	 *
	 * @param ids
	 */
	public void deleteByIdsCascade(String[] ids) {
		// Child definitions and conditions are deleted for every id before the main rows are
		// deleted.
		for (String id : ids) {
			this.bpmAgentDef.deleteByMainId(id);
			this.bpmAgentCondition.deleteByMainId(id);
		}
		super.deleteByIds(ids);
	}

	/**
	 * 设置是否启用
	 * 
	 * @param id
	 * @param isEnabled
	 */
	public void setEnable(String id, String isEnabled) {
		// setForUpdate and removeForUpdate bracket only the get, so the following update runs
		// outside that mode.
		this.bpmAgentRepository().setForUpdate();
		BpmAgentPo po = this.bpmAgentRepository().get(id);
		this.bpmAgentRepository().removeForUpdate();
		// Only isEnabled changes; the rest of the loaded PO is written back as read.
		po.setIsEnabled(isEnabled);
		this.update(po);
		
	}
}
