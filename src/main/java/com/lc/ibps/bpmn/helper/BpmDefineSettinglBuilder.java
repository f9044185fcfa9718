/*
 * Turns the given json string into a BpmDefineSetting by delegating to
 * JacksonBpmDefineSettinglBuilder.
 */
package com.lc.ibps.bpmn.helper;

import com.lc.ibps.bpmn.model.setting.BpmDefineSetting;

public class BpmDefineSettinglBuilder {

	public static BpmDefineSetting build(String json) {
		return JacksonBpmDefineSettinglBuilder.build(json);
	}
}
