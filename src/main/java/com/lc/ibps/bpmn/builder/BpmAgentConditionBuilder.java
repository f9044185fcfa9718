/*
 * Fills the agenter name on each agent condition from one batched PartyUtil lookup over the
 * distinct agenter ids.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.utils.PartyUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 构造流程授权数据。
 */
public class BpmAgentConditionBuilder {
	/**
	 * 给流程授权关系列表进行数据构造。
	 * @param bpmAgentConditionList
	 */
    public static void build(List<BpmAgentConditionPo> bpmAgentConditionList){
    	if(BeanUtils.isEmpty(bpmAgentConditionList)){
    		return;
    	}
    	// The set keeps each agenter id once even when several conditions share it.
    	Set<String> idSet=new HashSet<String>();
    	for(BpmAgentConditionPo po:bpmAgentConditionList){
    		idSet.add(po.getAgenterId());
    	}
    	Map<String,String> nameMap=PartyUtil.findNamesByIds(new ArrayList<String>(idSet));
    	for(BpmAgentConditionPo po:bpmAgentConditionList){
    		po.setAgenterName(nameMap.get(po.getAgenterId()));
    	}
    }
}
