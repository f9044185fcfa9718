/*
 * Builds the transfer view for process tasks and decides whether each task may still be handed on
 * to someone else. The list overload creates one PartyEntityTransVo and passes each task to the
 * per-task overload. That overload adds a TransVo, fills it from the task's assignments and
 * running change records, and reads the bpm.delegator.visible and bpm.delegator.type properties.
 * It then changes the task's status and allowShfit flag using the process extend attributes and,
 * through hasShfit, the node's buttons.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.TaskType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.helper.BpmButtonConfig;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.org.vo.PartyEntityTransVo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BpmTaskBuilder {

	/**
	 * 转办设置
	 */
	public static PartyEntityTransVo buildTrans(List<BpmTaskPo> list,String uid) {
		// A null or empty list yields an empty PartyEntityTransVo rather than null.
		PartyEntityTransVo trans = new PartyEntityTransVo();
		if(BeanUtils.isEmpty(list)){
			return trans;
		}
		for (BpmTaskPo po : list) {
			buildTrans(po,uid,trans);
		}
		return trans;
	}
	//构建是否转办
	public static void buildTrans(BpmTaskPo task,String uid,PartyEntityTransVo trans) {
		// Mutates both trans and task; uid must be non-null whenever the task has running change
		// records, because it is dereferenced in the comparison below.
		if(BeanUtils.isEmpty(task)){
			return;
		}
		PartyEntityTransVo.TransVo transVo = new PartyEntityTransVo.TransVo(
				task.getId());
		// The TransVo is attached before any lookup, so it stays in trans even if the node check
		// below throws.
		trans.getTrans().add(transVo);
		// Insertion order is kept: assignees first, then users from running change records. A user
		// already present keeps their position, but their value is replaced by "employee".
		Map<String, String> transUserMap = new LinkedHashMap<String, String>();
		//获取任务的办理人
		BpmTaskAssignRepository bpmTaskAssignRepository = AppUtil.getBean(BpmTaskAssignRepository.class);
		List<BpmTaskAssignPo> assigns = bpmTaskAssignRepository.getByTask(task.getId());
		if(BeanUtils.isNotEmpty(assigns)){
			for(BpmTaskAssignPo assign : assigns){
				// If one executor appears in several assignments, the type of the last one wins.
				transUserMap.put(assign.getExecutor(), assign.getType());
			}
		}

		// 走多实例任务移交的逻辑
		// 1. 被移交的时候， 不可以在进行移交.
		boolean isShfit = false;
		BpmTaskChangeRepository bpmTaskChangeRepository = AppUtil.getBean(BpmTaskChangeRepository.class);
		//查询任务是否存在转办未处理记录
		List<Map<String, String>> lists = bpmTaskChangeRepository.findUserByTask(task.getId(), "running");
		boolean delegatorVisible = AppUtil.getProperty("bpm.delegator.visible", Boolean.class, false);
		if(BeanUtils.isNotEmpty(lists)){
			for(Map<String, String> map : lists){
				String eid = map.get("id");
				String oid = map.get("oid");
				// With the default of false, each record's oid is added to removeIds, so the view
				// can hide that party.
				if (!delegatorVisible) {// 不可见，则隐藏对应移交人
					transVo.getRemoveIds().add(oid);
				}
				transUserMap.put(eid, "employee");
				if(uid.equals(eid)){
					isShfit = true;
				}
			}
		}
		transVo.setTransMap(transUserMap);

		// 获取多实例移交策略
		String delegatorType = AppUtil.getProperty("bpm.delegator.type", "all");
		// Only in "single" mode is the status reset to NORMAL, and only when uid is not among the
		// running change users; the default "all" leaves the status as loaded.
		if("single".equalsIgnoreCase(delegatorType)){
			if(!isShfit){
				task.setStatus(TaskType.NORMAL.name());
			}
		}

		IBpmDefineReader bmpDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		IBpmProcDefine<IBpmProcExtendDefine> bpmProcDefine = bmpDefineReader.getBpmProcDefine(task.getProcDefId());
		IBpmNodeDefine bpmNodeDef = bmpDefineReader.getNode(task.getProcDefId(), task.getNodeId());
		if(BeanUtils.isEmpty(bpmNodeDef)) {
            String message = String.format(StateEnum.ERROR_BPMN_NODE_NOT_EXISTED.getText(), bpmProcDefine.getProcDefineName(), task.getNodeId());
            throw new BaseException(StateEnum.ERROR_BPMN_NODE_NOT_EXISTED.getCode(), message, bpmProcDefine.getProcDefineName(), task.getNodeId());
        }
		IBpmProcExtendDefine ext = bpmProcDefine.getBpmProcExtendDefine();
		BpmDefineAttributes extAttr = ext.getExtendAttributes();
		// allowShfit is only ever set to "N" here. It is forced off when the process disallows
		// transfer, when uid itself received the task by a change, or when the node has no
		// delegate button; otherwise the loaded value is kept.
		if(BeanUtils.isNotEmpty(extAttr) && extAttr.isAllowTransTo()){
			//被移交的任务
			if(isShfit){
				task.setAllowShfit("N");
			}
			//没有转办的按钮，不允许转办
			if(!hasShfit(bpmNodeDef)){
				task.setAllowShfit("N");
			}
		} else{// 禁止任务委托后，将对应任务改为不允许委托
			task.setAllowShfit("N");
		}
	}

	//判断按钮是否包含转办
	private static boolean hasShfit(final IBpmNodeDefine bpmNodeDef) {
		List<Button> buttons = null;
		NodeAttributes nodeAttributes = bpmNodeDef.getLocalProperties();
		// Uses the node's own button list once buttons are initialized. Otherwise it marks the
		// node definition as initialized and checks the default buttons for its node type, so a
		// later call on the same definition object takes the first branch.
		if(BeanUtils.isNotEmpty(nodeAttributes) && nodeAttributes.isButtonInitialized()){
			buttons = bpmNodeDef.getButtonList();
		}else{
			if(BeanUtils.isNotEmpty(nodeAttributes)){
				bpmNodeDef.getLocalProperties().setButtonInitialized(true);
			}
			buttons = BpmButtonConfig.getButtons(NodeType.get(bpmNodeDef.getType().getKey()),true);
		}
		if(BeanUtils.isEmpty(buttons)){
			return false;
		}
		for(Button button : buttons){
			// The alias match is exact and case-sensitive; the first match returns true.
			if("delegate".equals(button.getAlias())){
				return true;
			}
		}
		return false;
	}

}
