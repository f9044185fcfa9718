package com.lc.ibps.bpmn.helper;

public class JacksonBpmDefineSettinglBuilder {
}
