package com.lc.ibps.bpmn.persistence.entity;

/**
 * 
 * <pre> 
 * 描述：流程实例历史 实体对象
 * </pre>
 */
public class BpmInstHisPo extends BpmInstPo {

	private static final long serialVersionUID = 72688889404594951L;


}
