/*
 * Fills owner and executor display names on task change records, and creates new change records
 * from a task. The list overload resolves all names with one batched party lookup. The
 * single-record overload looks each name up as an employee. The third overload returns a new
 * record owned by the current user, with status "running".
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.utils.PartyUtil;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * 描述：流程办理设置 流程任务移交业务对象
 * </pre>
 */
public class BpmTaskChangeBuilder {

	public static void build(List<BpmTaskChangePo> bpmTaskChangeList) {
		if (BeanUtils.isEmpty(bpmTaskChangeList)) {
			return;
		}

		//收集用户ID
		Set<String> ids = new HashSet<String>();
		// The set removes duplicate ids, so a single findByIds call serves every record, even when
		// many records share one owner.
		for (BpmTaskChangePo po : bpmTaskChangeList) {
			ids.add(po.getOwnerId());
			ids.add(po.getExecutorId());
		}

		Map<String, PartyEntityPo> userMap = PartyUtil.findByIds(new ArrayList<String>(ids));
		
		for (BpmTaskChangePo po : bpmTaskChangeList) {
			// An id not found in the map gives an empty-string name rather than null.
			po.setOwnerName(BeanUtils.isNotEmpty(userMap.get(po.getOwnerId())) ? userMap.get(po.getOwnerId()).getName() : "");
			po.setExecutorName(BeanUtils.isNotEmpty(userMap.get(po.getExecutorId())) ? userMap.get(po.getExecutorId()).getName() : "");
		}
	}

	public static void build(BpmTaskChangePo bpmTaskChange) {
		if (BeanUtils.isEmpty(bpmTaskChange)) {
			return;
		}
		// The owner name is always looked up. The executor name is set only when an executor id is
		// present, so otherwise any existing executorName is left as is.
		bpmTaskChange.setOwnerName(PartyUtil.get(PartyType.EMPLOYEE.getValue(), bpmTaskChange.getOwnerId()));
		if(BeanUtils.isNotEmpty( bpmTaskChange.getExecutorId())){
			bpmTaskChange.setExecutorName(PartyUtil.get(PartyType.EMPLOYEE.getValue(), bpmTaskChange.getExecutorId()));
		}
	}
	
	public static BpmTaskChangePo build(BpmTaskPo bpmTask, String changeType,String comment, User cuser) {
		// Returns null for an empty task; cuser is dereferenced without a check, and no executor
		// is set on the new record.
		if(BeanUtils.isEmpty(bpmTask)){
			return null;
		}
		BpmTaskChangePo bpmTaskChange = new BpmTaskChangePo();
		bpmTaskChange.setOwnerId(cuser.getUserId());
		bpmTaskChange.setOwnerName(cuser.getFullname());
		bpmTaskChange.setChangeType(changeType);
		bpmTaskChange.setStatus("running"); // 构建状态均为正在运行中
		bpmTaskChange.setTaskId(bpmTask.getId());
		bpmTaskChange.setTaskName(bpmTask.getName());
		bpmTaskChange.setTaskSubject(bpmTask.getSubject());
		bpmTaskChange.setNodeId(bpmTask.getNodeId());
		bpmTaskChange.setProcInstId(bpmTask.getProcInstId());
		bpmTaskChange.setCreateTime(new Date());
		bpmTaskChange.setComment(comment);
		return bpmTaskChange;
	}

}
