/*
 * Fills in each process instance's current-node text in place, from its open tasks or, when it has
 * none, from its approval records. The list method calls the single-instance method once per
 * element. Repositories are looked up from the application context on every call.
 */
package com.lc.ibps.bpmn.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 流程实例辅助
 */
public class BpmInstBuilder {


	private static final Logger LOGGER = LoggerFactory.getLogger(BpmInstBuilder.class);
	/**
	 * 组装数据
	 * @param bpmInstList
	 */
	public static void build(List<BpmInstPo> bpmInstList){
		if (BeanUtils.isEmpty(bpmInstList)) {
			return ;
		}

		// Each element is handled on its own, and empty elements are skipped by the
		// single-instance method.
		for(BpmInstPo po:bpmInstList){
			build(po);
		}
	}

	/**
	 * 组装单个对象
	 * @param bpmInst
	 */
	public static void build(BpmInstPo bpmInst){
		if (BeanUtils.isEmpty(bpmInst)) {
			return ;
		}
		//根据流程实例获取当前待办节点
		BpmTaskRepository bpmTaskRepository = (BpmTaskRepository)AppUtil.getBean(BpmTaskRepository.class);
		List<BpmTaskPo> tasks=  bpmTaskRepository.findByInstId(bpmInst.getId());
		if(BeanUtils.isEmpty(tasks)){
			BpmApproveRepository bpmApproveRepository = (BpmApproveRepository)AppUtil.getBean(BpmApproveRepository.class);
			List<BpmApprovePo> approveList=bpmApproveRepository.getByInstId(bpmInst.getId());
			//如果都不存在则是数据错误了
			if(BeanUtils.isEmpty(approveList)){
				// With neither tasks nor approvals, curNode keeps whatever value it had.
				LOGGER.warn("流程实例不存在任务及审批意见，有可能数据出了问题，请检查数据");
				return ;
			}
			String curNodeName="";
			// Keeps the task name of the last approval whose instance id matches this instance.
			for (BpmApprovePo bpmApprovePo : approveList){
				if(bpmApprovePo.getProcInstId().equals(bpmInst.getId())){
					curNodeName=bpmApprovePo.getTaskName();
				}
			}
			String curNode=approveList.get(approveList.size()-1).getTaskName();
			// The prefix is added only when the final approval belongs to a different instance id.
			// For example, approvals [A for this instance, B for another] give "A.B".
			if (StringUtil.isNotBlank(curNodeName) && !bpmInst.getId().equals(approveList.get(approveList.size()-1).getProcInstId())) {
				curNode = StringUtil.build(curNodeName, ".", approveList.get(approveList.size()-1).getTaskName());
			}
			bpmInst.setCurNode(curNode);
			return;
		}
		StringBuilder taskNameBuilder = new StringBuilder();
		Set<String> hasNode = new HashSet<String>();
		for (BpmTaskPo task:tasks) {
			// Tasks that share a node id are named once, in the order they are first seen.
			if(hasNode.contains(task.getNodeId())) {
				continue;
			}
			hasNode.add(task.getNodeId());
			taskNameBuilder.append(task.getName()).append(",");
		}
		// Removes the trailing comma. Tasks are non-empty here, so at least one name was appended.
		// For example, Review, Review and Sign on two nodes give "Review,Sign".
		taskNameBuilder.setLength(taskNameBuilder.length()-1);
		//当前待办节点
		bpmInst.setCurNode(taskNameBuilder.toString());
	}

}
