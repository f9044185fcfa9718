package com.lc.ibps.bpmn.helper.setting;

public class JacksonBpmDefineCommonSettinglBuilder {
}
