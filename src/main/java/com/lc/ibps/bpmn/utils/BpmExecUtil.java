/*
 * Static helpers that answer gateway and history questions for a running process instance by
 * walking its stored execution records and mapping them back to definition nodes. Walks follow
 * three kinds of links, each recursively and depth-first: an execution's srcExecList toward the
 * start, child executions found by parent id toward the end, or execution-sequence rows joining
 * source and target executions. getInComeGateways first tries to build one synthetic gateway node
 * from transit variables of the current ActionCmd, and otherwise searches chains of gateways in
 * the definition. multipleInstancesRejectAdjust resets task and execution tables after a
 * multi-instance rejection. The class holds no state beyond its logger and looks up every
 * repository and DAO through AppUtil.getBean on each call.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.domain.ActExecution;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionDao;
import com.lc.ibps.bpmn.persistence.dao.ActTaskDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.ActExecutionRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmExecSeqRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.activiti.engine.impl.entity.GatewayMetJoinEventModel;
import org.activiti.engine.impl.entity.GatewayUnmetJoinEventModel;
import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holder of static methods only; callers never need an instance.
 */
public class BpmExecUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger(BpmExecUtil.class);

	/**
	 * 根据cmd中的vars构造incoming节点：<br/>
	 * 1,vars中【SubProcessMultiStartOrEndEvent】!=null的incoming;   2，vars中【CurrentEventType】= SubProcessStartOrEndEvent的incoming;<br/>
	 * 3,vars中【CurrentEventType】= GatewayUnmetJoinEvent的incoming; 4,vars中【CurrentEventType】=
	 * GatewayMetJoinEvent的incoming;
	 */
	private static IBpmNodeDefine getIncoming(BpmExecPo parentExec, IBpmDefineReader bpmDefineReader, ActionCmd cmd) {

		String currentEventType = null;
		// toString runs only when the transit variable is present, so an absent key leaves
		// currentEventType null and none of the event branches below can match.
		if (cmd.getTransitVars("CurrentEventType") != null) {
			currentEventType = cmd.getTransitVars("CurrentEventType").toString();
		}

		/*
		 * 从子流程中的多实例开始网关或者结束网关传来的数据 vars中【SubProcessMultiStartOrEndEvent】
		 */
		String isSubProcessMultiStartOrEndEvent = null;
		// This flag is tested before currentEventType, so when both are set the sub-process
		// multi-instance branch wins and returns first.
		if (cmd.getTransitVars("SubProcessMultiStartOrEndEvent") != null) {
			isSubProcessMultiStartOrEndEvent = cmd.getTransitVars("SubProcessMultiStartOrEndEvent")
					.toString();
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("currentEventType=>{}, isSubProcessMultiStartOrEndEvent=>{}", currentEventType,
					isSubProcessMultiStartOrEndEvent);
		}

		String instId = null;
		BpmInstRepository bpmInstRepository = null;
		String defId = null;
		/*
		 * vars中【isSubProcessMultiStartOrEndEvent】!=null,
		 * 先查询该网关对应的incoming,然后用SubProcess上的网关替换掉这个incoming作为SubProcess结束网关的直接的上一个节点(incoming)
		 */
		if (isSubProcessMultiStartOrEndEvent != null) {
			// The process instance must exist because its definition id is needed to read the
			// node; a missing instance raises BaseException with instId formatted into the
			// message.
			instId = cmd.getInstId();
			bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
			BpmInstPo instPo = bpmInstRepository.get(instId);
			if (BeanUtils.isEmpty(instPo)) {
				throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_NO_EXIST.getCode(),
						String.format(StateEnum.ERROR_BPMN_INSTANCE_NO_EXIST.getText(), instId), instId);
			}
			defId = instPo.getProcDefId();
			// The cast requires the transit variable to hold a SubProcessStartOrEndEventModel; any
			// other type raises ClassCastException.
			SubProcessStartOrEndEventModel model = (SubProcessStartOrEndEventModel) cmd
					.getTransitVars("SubProcessMultiStartOrEndEventModel");
			String nodeType = model.getNodeType();
			IBpmNodeDefine tmpBpmNodeDef = bpmDefineReader.getNode(defId, model.getNodeId());
			IBpmNodeDefine bpmNodeDef = (IBpmNodeDefine) BeanUtils.cloneBean(tmpBpmNodeDef);
			// The synthetic id joins type and node id with a dash, e.g. type "X" and node "N1"
			// give "X-N1", which keeps it distinct from the real node id "N1".
			bpmNodeDef.setNodeId(StringUtil.build(nodeType, "-", model.getNodeId()));
			String name = bpmNodeDef.getName();
			// Only a type string containing "Start" gets the start-gateway suffix; every other
			// type gets the end-gateway suffix.
			name = StringUtil.build(name, nodeType.contains("Start") ? "开始网关" : "结束网关");
			bpmNodeDef.setName(name);
			// The node type is replaced by the enum looked up from the model's type string, so
			// callers see a gateway rather than the original node's type.
			bpmNodeDef.setType(NodeType.get(nodeType));
			return bpmNodeDef;
		}

		/*
		 * vars中【CurrentEventType】= SubProcessStartOrEndEvent , 先查询该网关对应的incoming,然后用SubProcess上的网关替换掉这个incoming
		 */
		if (currentEventType != null && currentEventType.equals("SubProcessStartOrEndEvent")) {
			// Same construction as the branch above, but the model is read from the
			// SubProcessStartOrEndEventModel transit key.
			SubProcessStartOrEndEventModel model = (SubProcessStartOrEndEventModel) cmd
					.getTransitVars("SubProcessStartOrEndEventModel");
			String nodeType = model.getNodeType();

			instId = cmd.getInstId();
			bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
			BpmInstPo instPo = bpmInstRepository.get(instId);
			if (BeanUtils.isEmpty(instPo)) {
				throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_NO_EXIST.getCode(),
						String.format(StateEnum.ERROR_BPMN_INSTANCE_NO_EXIST.getText(), instId), instId);
			}
			defId = instPo.getProcDefId();
			IBpmNodeDefine tmpBpmNodeDef = bpmDefineReader.getNode(defId, model.getNodeId());
			IBpmNodeDefine bpmNodeDef = (IBpmNodeDefine) BeanUtils.cloneBean(tmpBpmNodeDef);
			bpmNodeDef.setNodeId(StringUtil.build(nodeType, "-", model.getNodeId()));
			// 名称
			String name = bpmNodeDef.getName();
			name = StringUtil.build(name, nodeType.contains("Start") ? "开始网关" : "结束网关");
			bpmNodeDef.setName(name);
			// 类型
			bpmNodeDef.setType(NodeType.get(nodeType));
			return bpmNodeDef;
		} else if (currentEventType != null
				&& currentEventType.equals("GatewayUnmetJoinEvent")) {
			/*
			 * vars中【CurrentEventType】= GatewayUnmetJoinEvent.
			 * flag为ParallelMultiInstanceEnd时,用该网关构造结束网关节点
			 */
			GatewayUnmetJoinEventModel model = (GatewayUnmetJoinEventModel) cmd
					.getTransitVars("GatewayUnmetJoinEventModel");
			// Unless the flag is exactly ParallelMultiInstanceEnd, null is returned, which makes
			// getInComeGateways try the parent instance's command and then fall back to the
			// definition search.
			if (model.getFlag() == null || !model.getFlag().equals("ParallelMultiInstanceEnd")) {
				return null;
			}
			String nodeType = model.getNodeType();
			String gnodeId = model.getNodeId();

			instId = cmd.getInstId();
			bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
			BpmInstPo instPo = bpmInstRepository.get(instId);
			if (BeanUtils.isEmpty(instPo)) {
				throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_NO_EXIST.getCode(),
						String.format(StateEnum.ERROR_BPMN_INSTANCE_NO_EXIST.getText(), instId), instId);
			}
			defId = instPo.getProcDefId();
			IBpmNodeDefine tmpBpmNodeDef = bpmDefineReader.getNode(defId, gnodeId);
			IBpmNodeDefine bpmNodeDef = (IBpmNodeDefine) BeanUtils.cloneBean(tmpBpmNodeDef);
			bpmNodeDef.setNodeId(StringUtil.build(nodeType, "-", gnodeId));
			String name = bpmNodeDef.getName();
			// Unlike the sub-process branches, the suffix here is always the end-gateway one,
			// whatever nodeType holds.
			name = StringUtil.build(name,
							"结束网关");
			bpmNodeDef.setName(name);
			bpmNodeDef.setType(NodeType.get(nodeType));
			return bpmNodeDef;
		} else if (currentEventType != null && currentEventType.equals("GatewayMetJoinEvent")) {
			
			/*
			 * vars中【CurrentEventType】= GatewayMetJoinEvent.
			 * flag为ParallelMultiInstanceEnd时,用该网关构造结束网关节点
			 */
			GatewayMetJoinEventModel model = (GatewayMetJoinEventModel) cmd
					.getTransitVars("GatewayMetJoinEventModel");
			// Same flag filter as the unmet-join branch; only the end of a parallel multi-instance
			// builds a node.
			if (model.getFlag() == null || !model.getFlag().equals("ParallelMultiInstanceEnd")) {
				return null;
			}
			String nodeType = model.getNodeType();
			String gnodeId = model.getNodeId();

			instId = cmd.getInstId();
			bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
			BpmInstPo instPo = bpmInstRepository.get(instId);
			if (BeanUtils.isEmpty(instPo)) {
				throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_NO_EXIST.getCode(),
						String.format(StateEnum.ERROR_BPMN_INSTANCE_NO_EXIST.getText(), instId), instId);
			}
			defId = instPo.getProcDefId();
			IBpmNodeDefine tmpBpmNodeDef = bpmDefineReader.getNode(defId, gnodeId);
			IBpmNodeDefine bpmNodeDef = (IBpmNodeDefine) BeanUtils.cloneBean(tmpBpmNodeDef);
			bpmNodeDef.setNodeId(StringUtil.build(nodeType, "-", gnodeId));
			String name = bpmNodeDef.getName();
			name = StringUtil.build(name,
							"结束网关");
			bpmNodeDef.setName(name);
			bpmNodeDef.setType(NodeType.get(nodeType));
			return bpmNodeDef;
		}
		// Reached when no event type is set or it matches none of the three names.
		return null;
	}

	/**
	 * <pre>
	 * 	判断节点前（后）是否存在并行网关、包容网关或子流程网关.
	 *  
	 * <b>判断算法：</b><br>
	 *  1. 取该节点第一条已完成的执行记录，按执行线向前(后)递归查找网关. <br>
	 *  2. 未找到时，再按执行序列向前(后)查找最近的网关节点定义.
	 * </pre>
	 * @param bpmProcInstId
	 * @param nodeId
	 * @param direction 前后方向 pre:前置;after:后置;
	 * @return
	 */
	public static boolean hasAndOrGateway(String bpmProcInstId,String nodeId,String direction){
		//执行记录仓库
		BpmExecRepository bpmExecRepository= AppUtil.getBean(BpmExecRepository.class);
		//获取该节点第一条已完成的执行记录
		BpmExecPo bpmExec=bpmExecRepository.getFirstByInstNodeStatus(bpmProcInstId, nodeId, BpmExecPo.EXEC_STATUS_COMPLETE);
		//获取失败，或为空，未完成任务，退出
		if(BeanUtils.isEmpty(bpmExec)){
			// Without a completed execution of the node there is no record to walk from, so no
			// gateway is reported in either direction.
			return false;
		}
		
		// direction must be non-null because equals is called on it; any value other than "pre"
		// searches forward.
		boolean isContinue = false;
		//按方向查找
		if(direction.equals("pre")){
			//向前查找
			isContinue=parentIsGateway(bpmExec);
		}else{
			isContinue=behandIsGateway(bpmExec);
		}
		
		if(isContinue){
			// First pass follows execution links; the sequence-table pass below runs only when it
			// finds nothing.
			return true;
		}
		
		//任务实例获取,获取流程定义id
		BpmInstRepository bpmInstRepository=AppUtil.getBean(BpmInstRepository.class);
		// The instance is needed only for its definition id, which turns the gateway execution
		// found below into a definition node.
		IBpmProcInst instance=bpmInstRepository.get(bpmProcInstId);
		String defId=instance.getProcDefId();
		
		IBpmNodeDefine bpmNodeDef = null;
		
		//获取向前、向后的，最近的一个并行网关
		if ("pre".equals(direction)) {
			// Second pass walks execution-sequence rows rather than srcExecList or child links,
			// and succeeds only if the definition has a node for the gateway's id.
			bpmNodeDef = getPreParallelBpmNodeDef(bpmExec, defId);// 获取向前的，最近的一个并行网关
		} else {

			bpmNodeDef = getAfterParallelBpmNodeDef(bpmExec, defId);// 获取向后的，最近的一个并行网关
		}
		return bpmNodeDef != null;
	}

	/**
	 * 判断上节点
	 * @param bpmExec
	 * @return
	 */
	private static boolean parentIsGateway(BpmExecPo bpmExec){
		// Recursion stops at an empty record or at one with no sources, i.e. the start of the
		// execution chain.
		if(BeanUtils.isEmpty(bpmExec)){
			return false;
		}
		
		List<BpmExecPo> srcExecList=bpmExec.getSrcExecList();
		if(BeanUtils.isEmpty(bpmExec.getSrcExecList())){
			return false;
		}
		
		BpmExecRepository bpmExecRepository= AppUtil.getBean(BpmExecRepository.class);
		for(BpmExecPo po:srcExecList){
			// Each source is reloaded by id so the recursion reads the stored record's own
			// srcExecList, not the entry held in the list; sources that no longer exist are
			// skipped.
			bpmExec=bpmExecRepository.get(po.getId());
			
			if(BeanUtils.isEmpty(bpmExec)){
				continue;
			}
			String nodeType=bpmExec.getNodeType();
			// Parallel, inclusive, sub-process start, sub-process end and sub-process
			// multi-instance start gateways count; exclusive gateways do not.
			if(NodeType.PARALLELGATEWAY.getKey().equals(nodeType)|| NodeType.INCLUSIVEGATEWAY.getKey().equals(nodeType)
					|| NodeType.SUBSTARTGATEWAY.getKey().equals(nodeType)|| NodeType.SUBENDGATEWAY.getKey().equals(nodeType)
					|| NodeType.SUBMULTISTARTGATEWAY.getKey().equals(nodeType)){
				return true;
			}
			// Depth-first: the whole chain behind one source is searched before the next source is
			// tried, and the first hit returns true.
			boolean isGateway=parentIsGateway(bpmExec);
			if(isGateway){
				return true;
			}
		}
		return false;
	}
	/**
	 * 判断下节点
	 * @param bpmExec
	 * @return
	 */
	private static boolean behandIsGateway(BpmExecPo bpmExec){
		if(BeanUtils.isEmpty(bpmExec)){
			return false;
		}
		BpmExecRepository bpmExecRepository= AppUtil.getBean(BpmExecRepository.class);
		// Successors are the executions whose parent id is this execution's id; they are used as
		// loaded, without a reload by id.
		List<BpmExecPo> execList=bpmExecRepository.findByPId(bpmExec.getId());
		if(BeanUtils.isEmpty(execList)){
			return false;
		}
		
		for(BpmExecPo po:execList){
			String nodeType=po.getNodeType();
			if(NodeType.PARALLELGATEWAY.getKey().equals(nodeType)|| NodeType.INCLUSIVEGATEWAY.getKey().equals(nodeType)
					|| NodeType.SUBSTARTGATEWAY.getKey().equals(nodeType)|| NodeType.SUBENDGATEWAY.getKey().equals(nodeType)
						|| NodeType.SUBMULTISTARTGATEWAY.getKey().equals(nodeType)){
				return true;
			}
			boolean isGateway=behandIsGateway(po);
			if(isGateway){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Follows sequence rows whose target is exec back to their source executions and returns the
	 * definition node of the first gateway reached, or null when none exists.
	 */
	private static IBpmNodeDefine getPreParallelBpmNodeDef(BpmExecPo exec,String defId) {

		if (exec == null) {
			return null;
		}
		IBpmNodeDefine bpmNodeDef = null;
		
		//流程定义
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		
		//执行序列
		BpmExecSeqRepository bpmExecSeqRepository = AppUtil.getBean(BpmExecSeqRepository.class);
		//执行记录
		BpmExecRepository bpmExecRepository = AppUtil.getBean(BpmExecRepository.class);
		//获取srcProcExecId
		List<BpmExecSeqPo> seqs = bpmExecSeqRepository.findByTargetExecId(exec.getId());

		BpmExecPo execPo = null;
		String nodeType = null;
		for (BpmExecSeqPo seq : seqs) {
			execPo = bpmExecRepository.get(seq.getSrcProcExecId());
			if (BeanUtils.isEmpty(execPo)) {
				continue;
			}
			// nodeType must be non-null on every stored execution reached here, since equals is
			// called on it.
			nodeType = execPo.getNodeType();
			//判断节点
			if (nodeType.equals(NodeType.PARALLELGATEWAY.getKey())
					|| nodeType.equals(NodeType.INCLUSIVEGATEWAY.getKey())
					|| nodeType.equals(NodeType.SUBSTARTGATEWAY.getKey())
					|| nodeType.equals(NodeType.SUBENDGATEWAY.getKey())
					|| nodeType.equals(NodeType.SUBMULTISTARTGATEWAY.getKey())) {
				
				// Maps the gateway execution back to its definition node through defId and the
				// execution's node id.
				bpmNodeDef = bpmDefineReader.getNode(defId, execPo.getNodeId());
				break;
			}
			// Recurses behind a non-gateway source; a null result moves on to the next sequence
			// row.
			bpmNodeDef = getPreParallelBpmNodeDef(execPo, defId);
			if(bpmNodeDef!=null){
				break;
			}
		}

		return bpmNodeDef;

	}

	/**
	 * 后遍历
	 * 
	 * @param exec
	 * @param defId
	 * @return
	 */
	private static IBpmNodeDefine getAfterParallelBpmNodeDef(BpmExecPo exec,String defId) {
		
		// Mirror of the backward search: rows whose source is exec lead to their target
		// executions.
		if (exec == null) {
			return null;
		}
		IBpmNodeDefine bpmNodeDef = null;
		
		//流程定义
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		//执行序列
		BpmExecSeqRepository bpmExecSeqRepository =AppUtil.getBean(BpmExecSeqRepository.class);
		//执行记录
		BpmExecRepository bpmExecRepository = AppUtil.getBean(BpmExecRepository.class);
		//获取targetExecId
		List<BpmExecSeqPo> seqs = bpmExecSeqRepository.findBySrcProcExecId(exec.getId());

		BpmExecPo execPo = null;
		String nodeType = null;
		for (BpmExecSeqPo seq : seqs) {
			// Target executions that no longer exist are skipped rather than ending the search.
			execPo = bpmExecRepository.get(seq.getTargetExecId());
			if (BeanUtils.isEmpty(execPo)) {
				continue;
			}
			nodeType = execPo.getNodeType();
			
			if (nodeType.equals(NodeType.PARALLELGATEWAY.getKey())
					|| nodeType.equals(NodeType.INCLUSIVEGATEWAY.getKey())
					|| nodeType.equals(NodeType.SUBSTARTGATEWAY.getKey())
					|| nodeType.equals(NodeType.SUBENDGATEWAY.getKey())
					|| nodeType.equals(NodeType.SUBMULTISTARTGATEWAY.getKey())
					) {
				bpmNodeDef = bpmDefineReader.getNode(defId, execPo.getNodeId());
				break;
			}
			bpmNodeDef = getAfterParallelBpmNodeDef(execPo, defId);
			
			//找到网关即停止
			if(bpmNodeDef!=null){
				break;
			}
		}

		return bpmNodeDef;

	}

	/**
	 * 按方向（pre:前置;after:后置）递归获取执行过的历史节点，节点本身有已完成记录时也包含在内.
	 * 
	 * @param currBpmExec
	 * @param bpmProcDefId
	 * @param nodeId
	 * @param direction
	 * @return
	 */
	public static List<IBpmNodeDefine> getHistoryListBpmNodeDefine(BpmExecPo currBpmExec, String bpmProcDefId,
			String nodeId, String direction) {
		//获取历史节点，非驳回
		return getHistoryListBpmNodeDefine(false, currBpmExec, bpmProcDefId, nodeId, direction);
	}

	/**
	 * Adds the definition of nodeId when the instance has at least one completed execution of it,
	 * then recurses through source executions (pre) or child executions (any other direction).
	 * Each recursive call goes through the four-argument overload, so only the top call sees the
	 * given isReject value. When paths converge, a node is reached once per path and appears once
	 * per path in the result.
	 */
	public static List<IBpmNodeDefine> getHistoryListBpmNodeDefine(boolean isReject, BpmExecPo currBpmExec,
			String bpmProcDefId, String nodeId, String direction) {

		List<IBpmNodeDefine> resultList = new ArrayList<IBpmNodeDefine>();

		// An empty starting execution ends the recursion with an empty list.
		if (BeanUtils.isEmpty(currBpmExec)) {
			return resultList;
		}

		// 获取该节点
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		IBpmNodeDefine bpmNodeDef = bpmDefineReader.getNode(bpmProcDefId, nodeId);
		
		//获取已经执行完成的节点
		BpmExecRepository bpmExecRepository = AppUtil.getBean(BpmExecRepository.class);
		// Completion is checked per node and instance, not per execution, so any completed run of
		// the node makes it count.
		List<BpmExecPo> execCompletes = bpmExecRepository.findByInstNodeStatus(currBpmExec.getProcInstId(), nodeId, BpmExecPo.EXEC_STATUS_COMPLETE);
		if (bpmNodeDef != null && !resultList.contains(bpmNodeDef) && BeanUtils.isNotEmpty(execCompletes)) {
			resultList.add(bpmNodeDef);
		}
		
		List<IBpmNodeDefine> resultListTmp = null;
		BpmExecPo tmpBpmExec = null;
		List<BpmExecPo> execList = null;
		if("pre".equals(direction)) {
			execList = currBpmExec.getSrcExecList();
			// 递归执行完成
			if (BeanUtils.isEmpty(execList)) {
				return resultList;
			}

			for (BpmExecPo po : execList) {
				// Sources are reloaded by id so the next level reads the stored srcExecList;
				// missing records are skipped.
				tmpBpmExec = bpmExecRepository.get(po.getId());
				if (BeanUtils.isEmpty(tmpBpmExec)) {
					continue;
				}
				resultListTmp = getHistoryListBpmNodeDefine(tmpBpmExec, bpmProcDefId, tmpBpmExec.getNodeId(), direction);
				if (BeanUtils.isNotEmpty(resultListTmp)) {
					resultList.addAll(resultListTmp);
				}
			}
		} else {
			execList = bpmExecRepository.findByPId(currBpmExec.getId());
			// 递归执行完成
			if (BeanUtils.isEmpty(execList)) {
				return resultList;
			}
			for (BpmExecPo subBpmExec : execList) {
				if (BeanUtils.isEmpty(subBpmExec)) {
					continue;
				}
				resultListTmp = getHistoryListBpmNodeDefine(subBpmExec, bpmProcDefId, subBpmExec.getNodeId(), direction);
				if (BeanUtils.isNotEmpty(resultListTmp)) {
					resultList.addAll(resultListTmp);
				}
			}
		}
		return resultList;
	}

	/**
	 * 从 startNodeId 到 endNodeId 之间的节点中是否包含子流程多实例开始网关或子流程结束网关
	 */
	public static boolean hasMultiGatewayByBetweenNode(BpmExecPo currBpmExec, String bpmProcDefId, String startNodeId,
			String endNodeId) {
		// Only sub-process multi-instance start and sub-process end gateways match here, a
		// narrower set than hasAndOrGateway uses; getType must be non-null on every node returned.
		List<IBpmNodeDefine> list = getHistoryListByBetweenNode(currBpmExec, bpmProcDefId, startNodeId, endNodeId);

		for (IBpmNodeDefine bpmNodeDef : list) {
			String noteType = bpmNodeDef.getType().getKey();
			if (noteType.equals(NodeType.SUBMULTISTARTGATEWAY.getKey())
					|| noteType.equals(NodeType.SUBENDGATEWAY.getKey())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 获取历史上  startNodeId 到 endNodeId之间的节点集合，包括 startNodeId 和 endNodeId 的节点
	 * @param currBpmExec
	 * @param bpmProcDefId
	 * @param startNodeId
	 * @param endNodeId
	 * @return
	 */
	public static List<IBpmNodeDefine> getHistoryListByBetweenNode(BpmExecPo currBpmExec, String bpmProcDefId, String startNodeId, String endNodeId) {
		List<IBpmNodeDefine> list = new ArrayList<IBpmNodeDefine>();
		// Both walks start from currBpmExec; startNodeId and endNodeId only choose which node is
		// tested for completion at the top of each walk.
		List<IBpmNodeDefine> listStartNodeIdPre = getHistoryListBpmNodeDefine(currBpmExec, bpmProcDefId, startNodeId, "after");
		List<IBpmNodeDefine> listEndNodeIdAfter = getHistoryListBpmNodeDefine(currBpmExec, bpmProcDefId, endNodeId, "pre");

		// 得到从 startNodeId 到 endNodeId 整个过程中经历的所有节点集合
		for (IBpmNodeDefine startPre : listStartNodeIdPre) {
			for (IBpmNodeDefine endAfter : listEndNodeIdAfter) {
				// Nodes are kept in the order of the forward list and matched by node id, e.g.
				// forward [A,B,C] and backward [D,B,A] give [A,B]; a node listed twice in each
				// list is added four times.
				if (startPre.getNodeId().equals(endAfter.getNodeId())) {
					list.add(startPre);
				}
			}
		}
		return list;
	}

	
 	/**
 	 * 多实例驳回时的调整.
 	 * <br/>
 	 * 功能简介：<br/>  
 	 * 1. 根据执行对象id找到当前的执行对象，记录节点id和流程实例id <br/>
 	 * 2. 重置待办.<br/>
 	 * 3. 重置 ACT_TASK.<br/>
 	 * 4. 重置 ACT_EXECUTION，并将流程实例的执行对象的节点设回原节点.<br/>
	 * 
	 * @param rejectAfterExecutionId
	 * @return
	 */
	public static boolean multipleInstancesRejectAdjust(String rejectAfterExecutionId){
		ActExecutionRepository actExecutionRepository = AppUtil.getBean(ActExecutionRepository.class);
		ActExecutionPo currentExecution=actExecutionRepository.get(rejectAfterExecutionId);//获取
		// Node and instance ids are read before the resets below because the node id is written
		// back once the executions have been rewritten.
		String nodeId=currentExecution.getActId();
		String actProcInstanceId=currentExecution.getProcInstId();
		
		// 待办表重置
		BpmTaskDao bpmTaskDao = AppUtil.getBean(BpmTaskDao.class);
		// Waiting tasks are reset first, then engine tasks, then executions; each call is keyed by
		// the execution id except the execution reset, which takes the process instance id.
		bpmTaskDao.multipleInstancesRejectAdjust(rejectAfterExecutionId);//更新任务对象的值
		
		// ACT_TASK
		ActTaskDao actTaskDao = AppUtil.getBean(ActTaskDao.class);
		actTaskDao.multipleInstancesRejectAdjust(rejectAfterExecutionId);
		
		// 更新 ACT_EXECUTION
		ActExecutionDao actExecutionDao = AppUtil.getBean(ActExecutionDao.class);
		actExecutionDao.multipleInstancesRejectAdjust(actProcInstanceId);
		
		//重新读取流程实例的执行对象并设置节点
		currentExecution=actExecutionRepository.get(actProcInstanceId);//重置后进行数据重新调取
		currentExecution.setActId(nodeId);
		ActExecution actExecutionDomain = AppUtil.getBean(ActExecution.class);
		actExecutionDomain.update(currentExecution);
		
		// Always returns true; a missing execution or a failed update surfaces as an exception,
		// not as false.
		return true;
	}

	/**
	 * Returns at most one synthetic node when a command for the parent execution's instance, or
	 * failing that its parent instance, yields one; otherwise returns the gateway chain found in
	 * the definition.
	 */
	public static List<IBpmNodeDefine> getInComeGateways(String defId, String nodeId, BpmExecPo parentExec) {
		List<IBpmNodeDefine> gatewayList = new ArrayList<IBpmNodeDefine>();
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		if (parentExec != null) {
			ActionCmd cmd = BpmnContextUtil.getActionCmd(parentExec.getProcInstId());
			IBpmNodeDefine nodeDefine = null;
			if (BeanUtils.isNotEmpty(cmd)) {
				nodeDefine = getIncoming(parentExec, bpmDefineReader, cmd);
				if (BeanUtils.isNotEmpty(nodeDefine)) {
					gatewayList.add(nodeDefine);
					return gatewayList;
				}
			}
			// Tried only when the current instance has no command or its command built no node.
			cmd = BpmnContextUtil.getActionCmd(parentExec.getParentProcInstId());
			if (BeanUtils.isNotEmpty(cmd)) {
				nodeDefine = getIncoming(parentExec, bpmDefineReader, cmd);
				if (BeanUtils.isNotEmpty(nodeDefine)) {
					gatewayList.add(nodeDefine);
					return gatewayList;
				}
			}
		}

		// The node must exist in the definition, since its incoming list is read at once; with a
		// null parentExec the list stays empty.
		IBpmNodeDefine bpmNodeDef = bpmDefineReader.getNode(defId, nodeId);
		List<IBpmNodeDefine> inComeList = bpmNodeDef.getIncomeNodeList();
		if (parentExec != null) {// 判断条件
			String parentNodeId = parentExec.getNodeId();// 上一个节点的ID
			getContinuousGateway(gatewayList, inComeList, parentNodeId);
		}
		return gatewayList;
	}

	/**
	 * Searches back through chains of exclusive, parallel or inclusive gateways for parentNodeId
	 * and adds the gateways of the first chain that reaches it while unwinding, nearest to the
	 * parent first. E.g. P → G1 → G2 → node, starting from [G2]: G2 recurses to [G1], G1 to [P], P
	 * matches, then G1 is added and then G2, giving [G1, G2].
	 */
	private static Boolean getContinuousGateway(List<IBpmNodeDefine> gatewayList, List<IBpmNodeDefine> inComeList,
			String parentNodeId) {

		for (IBpmNodeDefine node : inComeList) {
			NodeType noteType = node.getType();
			if (noteType.equals(NodeType.EXCLUSIVEGATEWAY) || noteType.equals(NodeType.PARALLELGATEWAY)
					|| noteType.equals(NodeType.INCLUSIVEGATEWAY)) {
				List<IBpmNodeDefine> inList = node.getIncomeNodeList();
				Boolean isEnd = getContinuousGateway(gatewayList, inList, parentNodeId);
				if (isEnd) {
					gatewayList.add(node);
					return true;
				}
			} else {
				// A non-gateway node that is not the parent ends nothing; the loop moves on to the
				// next incoming node.
				if (node.getNodeId().equals(parentNodeId)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 通过流程定义id与流程实例id，获取已经执行经过的节点
	 * @param bpmProcDefId
	 * @param nodeId
	 * @param instId
	 * @return
	 */
	public static List<IBpmNodeDefine> getHistoryListBpmNodeDefine(String bpmProcDefId,String nodeId,String instId) {
		//流程定义接口
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		//获取流程定义节点
		IBpmNodeDefine bpmNodeDef = bpmDefineReader.getNode(bpmProcDefId, nodeId);
		
		//执行记录数据仓库
		BpmExecRepository bpmExecRepository = AppUtil.getBean(BpmExecRepository.class);
	
		
		List<IBpmNodeDefine> list = new ArrayList<IBpmNodeDefine>();
		// A node with a parent definition node lies inside a sub-process, so candidates are that
		// sub-process's nodes; otherwise they are the main process's nodes.
		if(BeanUtils.isNotEmpty(bpmNodeDef.getParentBpmNodeDefine())){//是否是子流程
			list=bpmDefineReader.findSubProcessNode(bpmProcDefId,bpmNodeDef.getParentBpmNodeDefine().getNodeId());
		}else{
			//主流程
			list=bpmDefineReader.findMainNode(bpmProcDefId, true);
		}
		
		//获取该流程实例的所有执行记录
		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		queryFilter.setPage(null);
		// Restricts the execution records to the given process instance through an equality filter
		// on PROC_INST_ID_.
		queryFilter.addFilterWithRealValue("PROC_INST_ID_", instId, instId, QueryOP.EQUAL);
		// setSkipInternal is switched on only around this single query and removed straight after
		// it.
		bpmExecRepository.setSkipInternal();
		List<BpmExecPo> execList = bpmExecRepository.query(queryFilter);
		bpmExecRepository.removeSkipInternal();
		
		//收集执行过的节点ID
		Set<String> nodeIds = new HashSet<String>();
		// A set keeps each executed node id once, however many executions a node had.
		for (BpmExecPo bpmExecPo : execList) {
			nodeIds.add(bpmExecPo.getNodeId());
		}
		
		//按执行过的节点筛选子流程或主流程的节点
		List<IBpmNodeDefine> result = new ArrayList<IBpmNodeDefine>();
		// An instance with no execution records returns an empty list without scanning the
		// definition.
		if (nodeIds.isEmpty()) {
			return result;
		}
		
		// Result order follows the definition list, not execution order, e.g. candidates [Start,
		// A, B, End] with executed {A, Start} give [Start, A].
		for (IBpmNodeDefine node : list) {
			if (nodeIds.contains(node.getNodeId())) {
				result.add(node);
			}
		}
		
		return result;
	}
}
