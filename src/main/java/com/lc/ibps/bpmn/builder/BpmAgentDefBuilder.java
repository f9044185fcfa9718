/*
 * Sets the process definition name on agent definition records from their definition key. Each
 * item in the list is built by the single-record method, so one missing definition stops the whole
 * list with an exception.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.service.BpmDefineService;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;

import java.util.List;

/**
 * 构造流程授权数据。
 */
public class BpmAgentDefBuilder {
	/**
	 * 给流程授权关系列表进行数据构造。
	 * @param bpmAgentDefList
	 */
    public static void build(List<BpmAgentDefPo> bpmAgentDefList){
    	if(BeanUtils.isEmpty(bpmAgentDefList)){
    		return;
    	}
    	for(BpmAgentDefPo po:bpmAgentDefList){
    		build(po);
    	}
    }
	
    /**
     * 给授权关系对象进行数据构造。
     * @param bpmAgentDef
     */
    public static void build(BpmAgentDefPo bpmAgentDef){
    	if(BeanUtils.isEmpty(bpmAgentDef)) {
    		return;
    	}
    	BpmDefineService bpmDefineService= AppUtil.getBean(BpmDefineService.class);
        // An empty lookup result throws a BaseException with the definition-not-exist code, and
        // its message is formatted with the definition key. Otherwise only the definition name is
        // copied onto the record.
        IBpmDefine bpmDefine = bpmDefineService.getBpmDefinitionByDefKey(bpmAgentDef.getProcDefKey(), false);
        if(BeanUtils.isEmpty(bpmDefine)) {
			throw new BaseException(StateEnum.ERROR_BPMN_DEFINITION_NOT_EXIST.getCode(),String.format(StateEnum.ERROR_BPMN_DEFINITION_NOT_EXIST.getText(), bpmAgentDef.getProcDefKey()), bpmAgentDef.getProcDefKey());
		}
        bpmAgentDef.setProcDefName(bpmDefine.getName());
    }
}
