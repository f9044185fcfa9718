/*
 * Writes two business-data flags into an action command's variables under fixed keys: a boolean
 * for whether to save, and a string for the save mode.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;

/**
 * 
 * <pre> 
 * 描述：命令中与业务数据保存有关的流程变量：是否保存业务数据（isSaveBusinessData_）、
 * 业务数据保存方式（saveBusinessDataMode_，如 update）。
 * </pre>
 */
public class BpmCmdVariableUtil {

	/** 是否保存业务数据 */
	public static final String IS_SAVE_BUSINESS_DATA = "isSaveBusinessData_";
	/** 业务数据保存方式 */
	public static final String SAVE_BUSINESS_DATA_MODE = "saveBusinessDataMode_";

	public static void setIsSaveBusinessData(ActionCmd cmd, boolean isSave) {
		cmd.addVariable(IS_SAVE_BUSINESS_DATA, isSave);
	}

	public static void setSaveBusinessDataMode(ActionCmd cmd, String mode) {
		cmd.addVariable(SAVE_BUSINESS_DATA_MODE, mode);
	}
}
