/*
 * Domain service for trigger flows bound to process definition nodes, whose parameter rows go
 * through the BpmTrigerParam domain. save(defId, nodes) rebuilds each node's flows: it deletes the
 * stored flows with their parameters, checks each new flow against the node's buttons and stores
 * it through saveCascade, which writes the flow and then its parameters. deleteByIdsCascade
 * likewise removes parameters before the flows. The DAO, query DAO and both repositories are
 * fetched from the application context on first use.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.ITrigerFlow;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerFlowDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerFlowQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerParamRepository;

import java.util.List;
import java.util.function.Function;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <pre> 
 * 描述：触发任务表 领域模型实现类
 * </pre>
 */
@Service
public class BpmTrigerFlow extends AbstractDomain<String, BpmTrigerFlowPo> {

	private static final long serialVersionUID = -6971638723519066748L;
	
	/**
	 * Null until first use; each private getter below looks its bean up through AppUtil once and
	 * reuses it.
	 */
	private BpmTrigerFlowDao bpmTrigerFlowDao;
	private BpmTrigerFlowQueryDao bpmTrigerFlowQueryDao;
	private BpmTrigerParamRepository bpmTrigerParamRepository;
	private BpmTrigerFlowRepository bpmTrigerFlowRepository;
	/**
	 * Injected as a lazy proxy, so the parameter domain is resolved only when first called.
	 */
	@Resource
	@Lazy
	private BpmTrigerParam bpmTrigerParamDomain;
	
	@Override
	protected void init() {
	}

	private BpmTrigerFlowDao bpmTrigerFlowDao() {
		if (bpmTrigerFlowDao == null) {
			bpmTrigerFlowDao = AppUtil.getBean(BpmTrigerFlowDao.class);
		}
		return bpmTrigerFlowDao;
	}
	
	private BpmTrigerFlowQueryDao bpmTrigerFlowQueryDao() {
		if (bpmTrigerFlowQueryDao == null) {
			bpmTrigerFlowQueryDao = AppUtil.getBean(BpmTrigerFlowQueryDao.class);
		}
		return bpmTrigerFlowQueryDao;
	}
	
	private BpmTrigerParamRepository bpmTrigerParamRepository() {
		if (bpmTrigerParamRepository == null) {
			bpmTrigerParamRepository = AppUtil.getBean(BpmTrigerParamRepository.class);
		}
		return bpmTrigerParamRepository;
	}
	
	private BpmTrigerFlowRepository bpmTrigerFlowRepository() {
		if (bpmTrigerFlowRepository == null) {
			bpmTrigerFlowRepository = AppUtil.getBean(BpmTrigerFlowRepository.class);
		}
		return bpmTrigerFlowRepository;
	}

	@Override
	public Class<BpmTrigerFlowPo> getPoClass() {
		return BpmTrigerFlowPo.class;
	}

	@Override
	protected IQueryDao<String, BpmTrigerFlowPo> getInternalQueryDao() {
		return bpmTrigerFlowQueryDao();
	}
	
	@Override
	protected IDao<String, BpmTrigerFlowPo> getInternalDao() {
		return bpmTrigerFlowDao();
	}

	/**
	 * Reads by id through loadCascade rather than a plain get, and registers the lookup with
	 * setFunctionGet before returning it.
	 */
	@Override
	protected Function<String, BpmTrigerFlowPo> getInternalFunctionGet() {
		Function<String, BpmTrigerFlowPo> functionGet = new Function<String, BpmTrigerFlowPo>() {
			@Override
			public BpmTrigerFlowPo apply(String t) {
				return bpmTrigerFlowRepository().loadCascade(t);
			}
		};
		this.setFunctionGet(functionGet);
		return functionGet;
	}
	
	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.def";
	}

	/**
	 * 级联保存
	 * @param trigerFlow
	 */
	public void saveCascade(BpmTrigerFlowPo trigerFlow) {
		// The flow is saved first so its id can be read for the parameter lookup and for linking
		// each new parameter.
		this.save(trigerFlow);
		// When the flow asks for it, every parameter stored under its id is deleted before the new
		// list is written, so the list replaces the stored parameters instead of adding to them.
		if(trigerFlow.isDelBeforeSave()){
			List<BpmTrigerParamPo> params = bpmTrigerParamRepository().findByMainId(trigerFlow.getId());
			for (BpmTrigerParamPo bpmTrigerParamPo : params) {
				bpmTrigerParamDomain.delete(bpmTrigerParamPo.getId());
			}
		}
		// 参数设置
		if(BeanUtils.isNotEmpty(trigerFlow.getBpmTrigerParamPoList())){
			for(BpmTrigerParamPo bpmTrigerParamPo:trigerFlow.getBpmTrigerParamPoList()){
				// Each incoming parameter loses its own id and takes the flow's id as trigerId,
				// then goes through create.
				bpmTrigerParamPo.setId(null);
				bpmTrigerParamPo.setTrigerId(trigerFlow.getId());
				bpmTrigerParamDomain.create(bpmTrigerParamPo);
			}
		}
	}
	
	/**
	 * 级联删除
	 * @param ids
	 */
	public void deleteByIdsCascade(String[] ids) {
		// Parameters are removed only for a flow that is found with a non-empty id; ids that do
		// not resolve skip this step but are still passed to deleteByIds afterwards.
		for (String id : ids) {
			BpmTrigerFlowPo po = bpmTrigerFlowRepository().get(id);
			if(BeanUtils.isNotEmpty(po) && BeanUtils.isNotEmpty(po.getId())){
				List<BpmTrigerParamPo> params = bpmTrigerParamRepository().findByMainId(po.getId());
					for (BpmTrigerParamPo bpmTrigerParamPo : params) {
						bpmTrigerParamDomain.delete(bpmTrigerParamPo.getId());
					}
			}
		}
		this.deleteByIds(ids);
	}

	public void save(String defId, List<BpmDefineNode> nodes) {
		List<ITrigerFlow> trigerFlows = null;
		// For a node with two stored flows, their parameters are deleted, then both flows, and
		// only then are the node's new flows checked and saved; a node with no new flows ends with
		// none stored.
		for (BpmDefineNode node : nodes) {
			trigerFlows = node.getTrigerFlows();
			//清除对应的记录
			List<BpmTrigerFlowPo> opoList = bpmTrigerFlowRepository().findByDefIdAndNodeId(defId,node.getId());
			//查询参数
			if(BeanUtils.isNotEmpty(opoList)){
				for (BpmTrigerFlowPo po : opoList) {
					List<BpmTrigerParamPo> params = bpmTrigerParamRepository().findByMainId(po.getId());
						for (BpmTrigerParamPo bpmTrigerParamPo : params) {
							bpmTrigerParamDomain.delete(bpmTrigerParamPo.getId());
						}
				}
				List<BpmTrigerFlowPo> list = bpmTrigerFlowRepository().findByDefIdAndNodeId(defId,node.getId());
				for (BpmTrigerFlowPo po : list) {
					this.delete(po.getId());
				}
			}
			
			//空判断
			if (BeanUtils.isEmpty(trigerFlows)) {
				continue;
			}
			// A flow needs a matching button on its node: an action "agree" matches a button whose
			// non-empty code is "AGREE" or whose alias is "Agree", since both checks ignore case.
			// No buttons at all, or no match, throws a BaseException carrying the node id (and the
			// action in the second case).
			for (ITrigerFlow trigerFlow : trigerFlows) {	
				//判断节点按钮，如果未设置节点按钮，则抛出异常
				List<Button> btns = node.getButtons();
				if(BeanUtils.isEmpty(btns)){
					throw new BaseException(StateEnum.ERROR_BPMN_NODE_NOT_BUTTON.getCode(), String.format(StateEnum.ERROR_BPMN_NODE_NOT_BUTTON.getText(),node.getId()), node.getId());
				}
				boolean hasBtn=false;
				for (Button btn : btns) {
					if(BeanUtils.isNotEmpty(btn.getCode()) && btn.getCode().equalsIgnoreCase(trigerFlow.getAction()) || btn.getAlias().equalsIgnoreCase(trigerFlow.getAction())){
						hasBtn=true;
					}
				}
				// Past this check the flow is cast to BpmTrigerFlowPo for saveCascade, so any
				// other ITrigerFlow implementation fails with ClassCastException.
				if(!hasBtn){
					throw new BaseException(StateEnum.ERROR_BPMN_NODE_NOT_BUTTON_NUMBER.getCode(), String.format(StateEnum.ERROR_BPMN_NODE_NOT_BUTTON_NUMBER.getText(),node.getId(),trigerFlow.getAction()), node.getId(),trigerFlow.getAction());
				}
				//保存
				this.saveCascade((BpmTrigerFlowPo) trigerFlow);
			}
		}
	}

}
