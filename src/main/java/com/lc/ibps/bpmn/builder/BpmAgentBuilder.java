/*
 * Fills display fields on agent records in place. The list form runs two passes. The first pass
 * gathers every party id, expands condition-type agents into a comma-joined agenter id string and
 * sets process definition id and name from the definition key. The second pass resolves all
 * gathered ids in one PartyUtil.findNamesByIds call and writes agenter and delegator names. The
 * single-record form does the same name and definition steps without condition expansion.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.service.BpmDefineService;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;
import com.lc.ibps.bpmn.repository.BpmAgentConditionRepository;
import com.lc.ibps.bpmn.utils.PartyUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 构造流程授权数据。
 */
public class BpmAgentBuilder {
	/**
	 * 给流程授权关系列表进行数据构造。
	 * @param bpmAgentList
	 */
    public static void build(List<BpmAgentPo> bpmAgentList){
    	if(BeanUtils.isEmpty(bpmAgentList)){
    		return;
    	}
    	BpmAgentConditionRepository bpmAgentConditionRepository=(BpmAgentConditionRepository) AppUtil.getBean(BpmAgentConditionRepository.class);
    	// The ids list collects agenter and delegator ids from all agents so names can be fetched
    	// in one lookup.
    	List<String> ids=new ArrayList<String>();
    	StringBuilder agenterStr=new StringBuilder();
    	for(BpmAgentPo po:bpmAgentList){
    		// For a condition-type agent, the condition rows found by the agent's id supply the
    		// agenter ids. These ids replace the agent's agenterId as a comma list; rows with
    		// agenters a and b give "a,b".
    		if(BpmAgentPo.AGENT_TYPE_CONDITION.equals(po.getAgentType())){
    			List<BpmAgentConditionPo> conditionPoList=bpmAgentConditionRepository.findByMainId(po.getId());
				for(BpmAgentConditionPo bpmAgentConditionPo:conditionPoList){
					ids.add(bpmAgentConditionPo.getAgenterId());
					if(agenterStr.length()>0){
						agenterStr.append(",");
					}
					agenterStr.append(bpmAgentConditionPo.getAgenterId());
				}
				po.setAgenterId(agenterStr.toString());
				// The shared builder is emptied after each agent so the next join starts from
				// nothing.
				agenterStr.setLength(0);
    		}
    		else{
    			ids.add(po.getAgenterId());
    		}
    		ids.add(po.getDelegatorId());
        	// The definition service is asked for the definition with this key, and its id and
        	// name are copied onto the agent.
        	if(BeanUtils.isNotEmpty(po.getProcDefKey())){
        		BpmDefineService bpmDefineService = (BpmDefineService) AppUtil.getBean(BpmDefineService.class);
	            IBpmDefine bpmDefine = bpmDefineService.getBpmDefinitionByDefKey(po.getProcDefKey(), false);
	            po.setProcDefId(bpmDefine.getDefId());
				po.setProcDefName(bpmDefine.getName());
        	}
    	}
    	// Duplicate ids are removed before the name lookup; the HashSet does not keep the original
    	// order.
    	ids=new ArrayList<String>(new HashSet<String>(ids));
    	Map<String,String> entityMap=PartyUtil.findNamesByIds(ids);
    	for(BpmAgentPo po:bpmAgentList){
    		// The comma list built above is split again, and each id's name is joined in the same
    		// order. For "a,b" the name becomes the name of a, a comma, then the name of b.
    		if(BpmAgentPo.AGENT_TYPE_CONDITION.equals(po.getAgentType())&&BeanUtils.isNotEmpty(po.getAgenterId())){
    			String agenterIdStr=po.getAgenterId();
    			String[] agenterIds=agenterIdStr.split(",");
				for(String id:agenterIds){
					if(agenterStr.length()>0){
						agenterStr.append(",");
					}
					agenterStr.append(entityMap.get(id));
				}
				po.setAgenterName(agenterStr.toString());
				agenterStr.setLength(0);
    		}
    		else{
    			po.setAgenterName(entityMap.get(po.getAgenterId()));
    		}
    		po.setDelegatorName(entityMap.get(po.getDelegatorId()));
    	}
    }
	
    /**
     * 给授权关系对象进行数据构造。
     * @param bpmAgent
     */
    public static void build(BpmAgentPo bpmAgent){
    	if(BeanUtils.isEmpty(bpmAgent)){
    		return;
    	}
    	// Only non-empty ids are looked up. Names are set only when at least one id exists, and an
    	// empty id yields an empty name.
    	List<String> ids=new ArrayList<String>();
    	if(BeanUtils.isNotEmpty(bpmAgent.getAgenterId())){
    		ids.add(bpmAgent.getAgenterId());
    	}
    	if(BeanUtils.isNotEmpty(bpmAgent.getDelegatorId())){
    		ids.add(bpmAgent.getDelegatorId());
    	}
    	if(BeanUtils.isNotEmpty(ids)){
    		Map<String,String> entityMap=PartyUtil.findNamesByIds(ids);
    		bpmAgent.setAgenterName(BeanUtils.isNotEmpty(bpmAgent.getAgenterId())?entityMap.get(bpmAgent.getAgenterId()):"");
    		bpmAgent.setDelegatorName(BeanUtils.isNotEmpty(bpmAgent.getDelegatorId())?entityMap.get(bpmAgent.getDelegatorId()):"");
    	}
    	if(BeanUtils.isNotEmpty(bpmAgent.getProcDefKey())){
    		BpmDefineService bpmDefineService = (BpmDefineService) AppUtil.getBean(BpmDefineService.class);
            IBpmDefine bpmDefine = bpmDefineService.getBpmDefinitionByDefKey(bpmAgent.getProcDefKey(), false);
            bpmAgent.setProcDefId(bpmDefine.getDefId());
			bpmAgent.setProcDefName(bpmDefine.getName());
    	}
    	
    }
}
