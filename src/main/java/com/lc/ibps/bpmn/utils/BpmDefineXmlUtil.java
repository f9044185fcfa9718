package com.lc.ibps.bpmn.utils;

public class BpmDefineXmlUtil {
}
