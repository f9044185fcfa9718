/*
 * Fills in executor display names on a list of task change-assign records in place, collecting
 * their executor IDs, resolving all names in one lookup, then writing each name back onto its
 * record.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.utils.PartyUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 构建多实例转办信息
 */
public class BpmTaskChangeAssignBuilder {
	public static void build(List<BpmTaskChangeAssignPo> bpmTaskChangeAssignList) {
		if(BeanUtils.isEmpty(bpmTaskChangeAssignList)){
			return;
		}
		//收集用户ID
		Set<String> idSet = new HashSet<String>();
		// The set drops duplicate executor IDs, so each ID is looked up once.
		for(BpmTaskChangeAssignPo po : bpmTaskChangeAssignList){
			idSet.add(po.getExecutor());
		}
		Map<String,String> nameMap = PartyUtil.findNamesByIds(new ArrayList<String>(idSet));
		for(BpmTaskChangeAssignPo po : bpmTaskChangeAssignList){
			// Records whose executor ID has no entry in the returned map get no resolved name.
			po.setExecutorName(nameMap.get(po.getExecutor()));
		}
	}
}
