/*
 * Fills display names on process trigger rules for listing. The flow name comes from the
 * definition looked up by trigger key, or falls back to the key itself. build resolves the action
 * name through NodeStatus and falls back to the raw action. buildList resolves it against the
 * given node buttons and throws when there are no buttons or no match.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.service.BpmDefineService;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;

import java.util.List;

/**
 * <pre>
 * 描述：流程触发规则 业务对象
 * </pre>
 */
public class BpmTrigerFlowBuilder {
	
	/**
	 * A null or empty list is ignored; otherwise each record is filled in place through the
	 * single-record overload.
	 */
	public static void build(List<BpmTrigerFlowPo> bpmTrigerFlowPo) {
		if (BeanUtils.isEmpty(bpmTrigerFlowPo)) {
			return;
		}

		for (BpmTrigerFlowPo po : bpmTrigerFlowPo) {
			build(po);
		}
	}

	public static void build(BpmTrigerFlowPo bpmTrigerFlowPo) {
		if (BeanUtils.isEmpty(bpmTrigerFlowPo)) {
			return;
		}
		if(StringUtil.isNotEmpty(bpmTrigerFlowPo.getTrigerFlowKey())){
			BpmDefineService bpmDefineService = AppUtil.getBean(BpmDefineService.class);
			// Each record triggers its own definition lookup; records without a trigger key keep
			// their current name.
			IBpmDefine bpmDefine = bpmDefineService.getBpmDefinitionByDefKey(bpmTrigerFlowPo.getTrigerFlowKey());
			if(BeanUtils.isEmpty(bpmDefine)){
				bpmTrigerFlowPo.setTrigerFlowName(bpmTrigerFlowPo.getTrigerFlowKey());
			}else{
				bpmTrigerFlowPo.setTrigerFlowName(bpmDefine.getName());
			}
		}
		if(StringUtil.isNotEmpty(bpmTrigerFlowPo.getAction())){
			NodeStatus status = NodeStatus.fromKey(bpmTrigerFlowPo.getAction());
			// For example, an action with no matching NodeStatus key shows the action string
			// itself as its name.
			if(BeanUtils.isEmpty(status)){ // 未知状态时直接显示动作
				bpmTrigerFlowPo.setActionName(bpmTrigerFlowPo.getAction());
			}else{
				bpmTrigerFlowPo.setActionName(status.getValue());
			}
		}
	}
	
	/**
	 * The same btns list is checked against every record, and processing stops at the first record
	 * that throws.
	 */
	public static void buildList(List<BpmTrigerFlowPo> bpmTrigerFlowPo,List<Button> btns) {
		if (BeanUtils.isEmpty(bpmTrigerFlowPo)) {
			return;
		}

		for (BpmTrigerFlowPo po : bpmTrigerFlowPo) {
			buildList(po,btns);
		}
	}

	public static void buildList(BpmTrigerFlowPo bpmTrigerFlowPo,List<Button> btns) {
		if (BeanUtils.isEmpty(bpmTrigerFlowPo)) {
			return;
		}
		if(StringUtil.isNotEmpty(bpmTrigerFlowPo.getTrigerFlowKey())){
			BpmDefineService bpmDefineService = AppUtil.getBean(BpmDefineService.class);
			IBpmDefine bpmDefine = bpmDefineService.getBpmDefinitionByDefKey(bpmTrigerFlowPo.getTrigerFlowKey());
			if(BeanUtils.isEmpty(bpmDefine)){
				bpmTrigerFlowPo.setTrigerFlowName(bpmTrigerFlowPo.getTrigerFlowKey());
			}else{
				bpmTrigerFlowPo.setTrigerFlowName(bpmDefine.getName());
			}
		}
		if(StringUtil.isNotEmpty(bpmTrigerFlowPo.getAction())){
			// Only records with an action need buttons; a record without an action passes even
			// when btns is empty.
			if(BeanUtils.isEmpty(btns)){
                String message = String.format(StateEnum.ERROR_BPMN_NODE_BUTTON_CLEARED.getText());
                throw new BaseException(StateEnum.ERROR_BPMN_NODE_BUTTON_CLEARED.getCode(), message);
            }
			int len = btns.size();
			// The loop does not break, so the last button whose code or alias equals the action
			// decides the name. For example, if button 1 matches by code and button 3 by alias,
			// button 3's name wins.
			for (int i = 0; i < len; i++) {
				Button btn = btns.get(i);
				if(bpmTrigerFlowPo.getAction().equals(btn.getCode()) || bpmTrigerFlowPo.getAction().equals(btn.getAlias())){
					bpmTrigerFlowPo.setActionName(btn.getName());
				}
			}
			// The check reads actionName itself, so a name already set on the record before this
			// call also satisfies it when no button matches.
			if(StringUtil.isBlank(bpmTrigerFlowPo.getActionName())){
                String message = String.format(StateEnum.ERROR_BPMN_NODE_BUTTON_NOT_EXISTED.getText());
                throw new BaseException(StateEnum.ERROR_BPMN_NODE_BUTTON_NOT_EXISTED.getCode(), message);
            }

		}
	}
}
