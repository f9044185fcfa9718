/*
 * Fills in the creator's display name on lists of process instance history records and process
 * instance records, changing the records in place. Each method gathers the distinct creator ids,
 * looks them up with a single PartyUtil.findByIds call, then copies each found party's name onto
 * every record with that creator.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.utils.PartyUtil;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 构造流程实例历史数据。
 */
public class BpmInstHisBuilder {
	/**
	 * 给流程实例历史列表进行数据构造。
	 * @param bpmInstHisList
	 */
    public static void build(List<BpmInstHisPo> bpmInstHisList){
    	// An empty list returns at once, so no lookup is made.
    	if(BeanUtils.isEmpty(bpmInstHisList)){
    		return;
    	}
    	// The set drops duplicate creator ids, so ten records created by two users query only two
    	// ids.
    	Set<String> idSet=new HashSet<String>();
    	for(BpmInstHisPo po:bpmInstHisList){
    		idSet.add(po.getCreateBy());
    	}
    	Map<String,PartyEntityPo> userMap=PartyUtil.findByIds(new ArrayList<String>(idSet));
    	for(BpmInstHisPo po:bpmInstHisList){
    		PartyEntityPo party=userMap.get(po.getCreateBy());
    		// Records whose creator id is not in the lookup result keep their current creator
    		// value.
    		if(party!=null){
    			po.setCreator(party.getName());
    		}
    	}
    }
    
    /**
     * 给流程实例进行数据构造。
     * @param bpmInstList
     */
    public static void buildInst(List<BpmInstPo> bpmInstList){
    	// Same steps as build, applied to instance records instead of history records.
    	if(BeanUtils.isEmpty(bpmInstList)){
    		return;
    	}
    	Set<String> idSet=new HashSet<String>();
    	for(BpmInstPo po:bpmInstList){
    		idSet.add(po.getCreateBy());
    	}
    	Map<String,PartyEntityPo> userMap=PartyUtil.findByIds(new ArrayList<String>(idSet));
    	for(BpmInstPo po:bpmInstList){
    		PartyEntityPo party=userMap.get(po.getCreateBy());
    		if(party!=null){
    			po.setCreator(party.getName());
    		}
    	}
    }
}
