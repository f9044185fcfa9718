/*
 * Handles the process start event in its PREV phase. When the start command carries business data
 * and the definition has a business object, it builds a data object from that data. It then lets
 * the data object handler apply its save-time processing. Finally it writes the processed data and
 * the data object back into the command. Both services are injected lazily.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.constant.AopType;
import com.lc.ibps.bpmn.api.event.BpmStartEvent;
import com.lc.ibps.bpmn.api.event.BpmStartModel;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.service.DataObjectHandler;
import com.lc.ibps.bpmn.service.impl.BpmBoServiceImpl;

import javax.annotation.Resource;

import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：流程启动前事件监听器：命令带业务数据时，按开始节点表单初始化的保存设置给字段赋值，结果写回命令（业务数据和数据对象）
 * </pre>
 */
@Service
public class BpmStartEventListener implements ApplicationListener<BpmStartEvent> {

	@Resource
	@Lazy
	private BpmBoServiceImpl bpmBoService;
	@Resource
	@Lazy
	private DataObjectHandler dataObjectHandler;

	@Override
	public void onApplicationEvent(BpmStartEvent ev) {
		BpmStartModel model = (BpmStartModel) ev.getSource();
		ActionCmd cmd = model.getCmd();
		// Only the PREV phase with non-blank business data is handled; other phases and empty data
		// return at once.
		if (!AopType.PREV.equals(model.getAopType()) || StringUtil.isBlank(cmd.getBusData())) {
			return;
		}
		ProcBoDefine boDef = bpmBoService.getBoDefine(model.getProcInst().getProcDefId());
		// A definition with no business object leaves the command untouched.
		if (boDef == null) {
			return;
		}
		DataObjectModel dataObject = bpmBoService.createDataObject(boDef, cmd.getBusData());
		// Save processing runs before the write-back, so the command receives the processed data
		// rather than the raw input.
		dataObjectHandler.handSaveData(model.getProcInst(), dataObject);
		((BaseActionCmd) cmd).setBusData(dataObject.getData());
		// The data object is also registered under the business object key, so later steps can
		// read it from the command's map.
		cmd.getBoInstDataMap().put(boDef.getKey(), dataObject);
	}
}
