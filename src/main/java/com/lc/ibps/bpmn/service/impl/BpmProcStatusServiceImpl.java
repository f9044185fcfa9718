/*
 * Builds a diagram style per node, a status key and a border color, for one engine process
 * instance. Approval records come from the runtime table, or else from history newest first. For
 * each record the definition id is taken from the runtime instance or else the history instance,
 * and the node status is derived from it. The status is then mapped to a color via
 * FlowStatusColorUtil. The first record seen for a node decides its style. Sign nodes get their
 * status from open tasks and the last sign result instead of the record.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.image.FlowImageStyle;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmProcStatusService;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmApproveHisRepository;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;
import com.lc.ibps.bpmn.utils.FlowStatusColorUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 
 * <pre> 
 * 描述：办理状态处理类
 * </pre>
 */
@Component("flowStatusService")
public class BpmProcStatusServiceImpl implements BpmProcStatusService{

	private static final Logger logger=LoggerFactory.getLogger(BpmProcStatusServiceImpl.class);
	
	@Resource
	@Lazy
	private BpmApproveRepository bpmApproveRepository;
	
	@Resource
	@Lazy
	private BpmApproveHisRepository bpmApproveHisRepository;

	@Resource
	@Lazy
	private BpmTaskRepository bpmTaskRepository;
	
	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;
	
	@Resource
	@Lazy
	private BpmInstHisRepository bpmInstHisRepository;
	
	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;
	
	@Resource
	@Lazy
	private BpmTaskSignRepository bpmTaskSignRepository;

	/**
	 * 获取实例的节点状态。
	 * @param bpmnInstId	流程实例
	 */
	@Override
	public Map<String,FlowImageStyle> getProcInstStatus(String bpmnInstId) {
		// Status key to color; a status missing from this map gives a null border color below.
		Map<String,String> statusColorMap= FlowStatusColorUtil.getStatusColorMap();
		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.setPage(null);
		filter.addFilterWithRealValue("proc_inst_id_", bpmnInstId, bpmnInstId, QueryOP.EQUAL);
		List<BpmApprovePo> statusList= bpmApproveRepository.query(filter);
		
		if(BeanUtils.isEmpty(statusList)){
			// History rows arrive newest first, so with the first-record-wins check below the
			// latest approval for a node sets its status.
			statusList= bpmApproveHisRepository.queryHistorys(bpmnInstId, "create_time_ desc");
		}
		Map<String,FlowImageStyle> colourMap=new HashMap<String,FlowImageStyle>();
		// With no approval rows at all, the caller gets an empty map.
		if(BeanUtils.isEmpty(statusList)){
			return colourMap;
		}
		BpmInstPo instPo=null;
		BpmInstHisPo instHisPo=null;
		String defId=null;
		String instId=null;
		BpmTaskSignPo taskSign=null;
		String nodeId=null;
		String status=null;
		String color=null;
		FlowImageStyle style = null;
		
		for(BpmApprovePo bpmApprove:statusList){
			// Reset for each record so a definition id from the previous record cannot carry over
			// when this instance is not found.
			defId=null;
			instId=bpmApprove.getProcInstId();
			instPo= bpmInstRepository.get(instId);
			if(BeanUtils.isNotEmpty(instPo)){
				defId=instPo.getProcDefId();
			}
			// The history instance is fetched on every record but only used when the runtime
			// instance gave no definition id.
			instHisPo= bpmInstHisRepository.get(instId);
			if(StringUtil.isEmpty(defId) && BeanUtils.isNotEmpty(instHisPo)){
				defId=instHisPo.getProcDefId();
			}
			nodeId=bpmApprove.getTaskKey();
			// Checked on the raw task key, before the "startNode" remap, while a start node's
			// style is stored under the start event's real id.
			if(colourMap.containsKey(nodeId)){
				continue;
			}
			// Without a definition the node type is unknown, so the record's own status is used
			// unchanged.
			if(StringUtil.isEmpty(defId)){
				status=bpmApprove.getStatus();
			}else{
				IBpmNodeDefine nodeDefine= bpmDefineReader.getNode(defId, nodeId);
				// The literal key "startNode" has no match in the definition, so it is resolved to
				// the definition's start event and its node id.
				if(null==nodeDefine && "startNode".equalsIgnoreCase(nodeId)){
					nodeDefine=bpmDefineReader.getStartEvent(defId);
					nodeId=nodeDefine.getNodeId();
				}
				
				if(null==nodeDefine){
					if(logger.isDebugEnabled()) {
						logger.debug("节点ID[{}]", nodeId);
					}
				}else{
					if(logger.isDebugEnabled()) {
						logger.debug("节点名称[{}]节点类型[{}]", nodeDefine.getName(), nodeDefine.getType());
					}
				}
				
				// Sign node cases: open tasks give PENDING. With no tasks and no sign result, the
				// status is MANUAL_END if the record says so, else SIGN_NO_PASS. A sign result of
				// AGREE gives SIGN_PASS, OPPOSE gives SIGN_NO_PASS, and any other result is used
				// as is. A null node definition falls to the else branch.
				if(nodeDefine instanceof SignNodeDefine){
					List<BpmTaskPo> tasks= bpmTaskRepository.findByInstAndNode(instId, nodeId);
					if(BeanUtils.isEmpty(tasks)){
						taskSign= bpmTaskSignRepository.getLastResult(instId, nodeId);
						if(BeanUtils.isEmpty(taskSign)){
							if(NodeStatus.MANUAL_END.getKey().equals(bpmApprove.getStatus())){
								status=NodeStatus.MANUAL_END.getKey();
							}else{
								status=NodeStatus.SIGN_NO_PASS.getKey();
							}
						}else{
							if(NodeStatus.AGREE.getKey().equals(taskSign.getSignResult())){
								status = NodeStatus.SIGN_PASS.getKey(); 
							}else if(NodeStatus.OPPOSE.getKey().equals(taskSign.getSignResult())){
								status=NodeStatus.SIGN_NO_PASS.getKey();
							}else{
								status=taskSign.getSignResult();
							}
						}
					}else{
						status=NodeStatus.PENDING.getKey();
					}
				}else{
					status=bpmApprove.getStatus();
				}
			}
			
			color=statusColorMap.get(status);
			
			// A new style object per node, stored under the resolved node id.
			style = new FlowImageStyle();
			style.setBorderColor(color);
			style.setStatus(status);
			colourMap.put(nodeId,style);
			
		}		
		return colourMap;
	}

}
