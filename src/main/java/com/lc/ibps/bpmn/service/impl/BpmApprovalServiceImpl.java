/*
 * Reads, reshapes and records approval history for workflow process instances. Read methods query
 * running approval records and fall back to the history tables when the running data is absent,
 * then decorate each record with status names and parsed qualified executors. Countersign records
 * are collapsed per sign batch in mergeSignApproval, call-activity nodes are flagged, and
 * delegated pending tasks have their qualified lists rewritten from running task changes.
 * getNodeApprovalMap builds a map with "hasApproval" and "data" keys for one node, falling back to
 * the node's candidate identities when no approval applies. Each repository query is bracketed by
 * setForUpdate and removeForUpdate on the same repository.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.CallActivityNodeDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.model.vo.ApprovalVo;
import com.lc.ibps.bpmn.api.model.vo.QualifiedExecutor;
import com.lc.ibps.bpmn.api.service.BpmApprovalService;
import com.lc.ibps.bpmn.api.service.BpmIdentityService;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmApproveHisRepository;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;
import com.lc.ibps.bpmn.utils.BpmApprovalUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.transaction.annotation.Transactional;

/**
 *
 * @Description 审批记录服务接口实现
 */
@Transactional
public abstract class BpmApprovalServiceImpl implements BpmApprovalService {

	@Resource
	@Lazy
	private BpmApprove bpmApproveDomain;
	@Resource
	@Lazy
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	@Lazy
	private BpmApproveHisRepository bpmApproveHisRepository;
	@Resource
	@Lazy
	private BpmIdentityService bpmIdentityService;
	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;
	@Resource
	@Lazy
	private BpmTaskSignRepository bpmTaskSignRepository;
	@Resource
	@Lazy
	private BpmInstHisRepository bpmInstHisRepository;
	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;
	@Resource
	@Lazy
	private BpmDefineRepository bpmDefineRepository;
	@Resource
	@Lazy
	private BpmTaskChangeRepository bpmTaskChangeRepository;

	public List<IBpmTaskApproval> findInstApproves(String procInstId) {
		// The flag set here is cleared right after the query, so it covers only this one read; the
		// other readers use the same pairing.
		bpmApproveRepository.setForUpdate();
		List<BpmApprovePo> list = bpmApproveRepository.getByInstId(procInstId);
		bpmApproveRepository.removeForUpdate();
		return convert(list);
	}

	public List<IBpmTaskApproval> findByInstNodeId(String instId, String nodeId, boolean isAuditorNull) {
		bpmApproveRepository.setForUpdate();
		List<BpmApprovePo> list = bpmApproveRepository.findByInstNodeId(instId, nodeId, isAuditorNull);
		bpmApproveRepository.removeForUpdate();
		return convert(list);
	}

	public List<IBpmTaskApproval> findHisByInstNodeId(String instId, String nodeId, boolean isAuditorNull) {
		bpmApproveHisRepository.setForUpdate();
		List<BpmApprovePo> list = bpmApproveHisRepository.findHisByInstNodeId(instId, nodeId, isAuditorNull);
		bpmApproveHisRepository.removeForUpdate();
		return convert(list);
	}

	public List<IBpmTaskApproval> getFormOpinionByInstId(String procInstId) {
		bpmApproveRepository.setForUpdate();
		List<BpmApprovePo> list = bpmApproveRepository.getFormOpinionByInstId(procInstId);
		bpmApproveRepository.removeForUpdate();
		return convert(list);
	}

	/**
	 * 获取会签审批记录历史
	 */
	@Override
	public List<IBpmTaskApproval> findSignApprovalHis(String batch) {
		// The batch's sign rows drive everything below: the first row supplies the instance id,
		// and the full list later decides which approvals are kept.
		List<BpmTaskSignPo> taskSignPoList = bpmTaskSignRepository.findByBatch(batch);
		if(BeanUtils.isEmpty(taskSignPoList)) {
			return Collections.emptyList();
		}else {
			String procInstId = taskSignPoList.get(0).getInstId();
			bpmApproveRepository.setForUpdate();
			List<BpmApprovePo> list = bpmApproveRepository.getByInstId(procInstId);
			bpmApproveRepository.removeForUpdate();
			// History is consulted only when the running table has no record for this instance, so
			// an instance with running approvals never mixes in archived ones.
			if(list.isEmpty()) {
				bpmApproveHisRepository.setForUpdate();
				list = bpmApproveHisRepository.queryHistorys(procInstId);
				bpmApproveHisRepository.removeForUpdate();
			}
			// Mutates list in place, dropping approvals whose task is not part of this batch
			// before conversion.
			filterApprovalSign(list,taskSignPoList);
			return convert(list);
		}
	}

	/**
	 * 将对象转换为接口
	 *
	 * @param list
	 * @return
	 */
	private List<IBpmTaskApproval> convert(List<BpmApprovePo> list) {
		if (BeanUtils.isEmpty(list)) {
			return Collections.emptyList();
		}
		List<IBpmTaskApproval> rtnList = new ArrayList<IBpmTaskApproval>();
		for (BpmApprovePo opinion : list) {
			// Fills the display status name from the stored status key; the same record objects
			// are returned, not copies.
			NodeStatus status = NodeStatus.fromKey(opinion.getStatus());
			opinion.setStatusName(status.getValue());
			rtnList.add(opinion);
		}
		return rtnList;
	}

	/**
	 * Fetched up front because it is needed both to decide the history fallback and as the subject
	 * of the FLOW_HISTORY log entry written at the end.
	 */
	public List<IBpmTaskApproval> findApprovalHis(String procInstId, String curUser) {
		IBpmProcInst procInst = bpmInstRepository.get(procInstId);
		bpmApproveRepository.setForUpdate();
		List<BpmApprovePo> list = bpmApproveRepository.getByInstId(procInstId);
		bpmApproveRepository.removeForUpdate();
		// 当待办你不具备审批的资格下是，就是表明已经转任务了；暂不在代办中体现
		filterAgent(list);
		// 如果流程实例存在则实例的审批历史就从 BPMN_INST 中去获取
		// 如果为空则去 流程实例历史 BPMN_INST_HIS 表中 获取审批历史
		if (list.isEmpty() && BeanUtils.isEmpty(procInst)) {
			procInst = bpmInstHisRepository.get(procInstId);
			bpmApproveHisRepository.setForUpdate();
			list = bpmApproveHisRepository.queryHistorys(procInstId);
			bpmApproveHisRepository.removeForUpdate();
		}
		// 合并审批意见
		list = mergeSignApproval(list);
		// 将CALL节点调用的子流程的审批记录
		list = signCallSubApproval(list);
		// 保存历史日志
		saveLog(procInst, BpmOperTypeEnum.FLOW_HISTORY, curUser);
		return convertSign(list);
	}

	/**
	 * Only the last record is examined, and only when it is still PENDING; earlier records are
	 * left untouched.
	 */
	private void filterAgent(List<BpmApprovePo> list) {
		if(BeanUtils.isEmpty(list)) {
			return;
		}
		// With bpm.delegator.visible false (the default), an owner who handed the task over is
		// removed from the qualified list; with true the owner stays alongside the delegates.
		boolean visible = AppUtil.getProperty("bpm.delegator.visible", Boolean.class, false);
		if(NodeStatus.PENDING.getKey().equals(list.get(list.size()-1).getStatus())) {
			BpmApprovePo po=list.get(list.size()-1);
 			String qualfields = po.getQualfieds();
			List<Map> jsonList = JacksonUtil.getDTOList(qualfields, Map.class);

			List<Map> agentMap = new ArrayList<>();
			// Only task changes for this task in running state are applied, so finished or
			// cancelled delegations do not alter the list.
			List<BpmTaskChangePo> bpmTaskChangePos=bpmTaskChangeRepository.findByTask(po.getTaskId(), ProcInstStatus.STATUS_RUNNING.getKey());
			for(BpmTaskChangePo bpmTaskChangePo:bpmTaskChangePos) {
				Iterator<Map> it=jsonList.iterator();
				while(it.hasNext()) {
							Map item = it.next();
					// Match is by the "id" key of each qualified entry against the change's owner
					// id.
					if(bpmTaskChangePo.getOwnerId().equals(item.get("id"))) {
						if (!visible) {
							// 那么就要将该用户移除
							it.remove();
						}

						// Reloaded with cascade so the assignee list of the change is populated.
						BpmTaskChangePo bpmTaskChangePoTmp=bpmTaskChangeRepository.loadCascade(bpmTaskChangePo.getId());
						List<BpmTaskChangeAssignPo> assigns=bpmTaskChangePoTmp.getBpmTaskChangeAssignPoList();
						for(BpmTaskChangeAssignPo assign:assigns) {
							// 将代理人加入该审批中
							Map<String, Object> user = new HashMap<String, Object>();
							user.put("id", assign.getExecutor());
							user.put("name", assign.getExecutorName());
							user.put("type", PartyType.EMPLOYEE.getValue());
							// 需要判定代理人是否已经不再审批中了
							boolean has = false;
							Iterator<Map> ite = jsonList.iterator();
							while (ite.hasNext()) {
								Map nextMap = ite.next();
								// If a delegate already appears in the qualified list, that entry
								// is tagged with agentId set to the owner instead of adding a
								// duplicate.
								if (assign.getExecutor().equals(nextMap.get("id"))) {
									// 那么就要标记是代理人审批的
									has = true;
									nextMap.put("agentId", bpmTaskChangePo.getOwnerId());
									break;
								}
							}

							// New delegates are collected separately and appended after the loop,
							// so they are not iterated while the list is still being scanned and
							// carry no agentId.
							if (!has) {
								// 待办中新增代理人进行代理审批
								agentMap.add(user);
							}
						}
					}
				}
			}
			if(BeanUtils.isEmpty(jsonList))
				jsonList = new ArrayList<Map>();
			jsonList.addAll(agentMap);
			// Writes the rewritten list back as the JSON string in qualfieds, which is what later
			// parsing reads.
			po.setQualfieds(JacksonUtil.toJsonString(jsonList));
			list.set(list.size()-1, po);
		}
	}

	private List<BpmApprovePo> signCallSubApproval(List<BpmApprovePo> list) {
		if (BeanUtils.isEmpty(list)) {
			return null;
		}
		// For each record the owning instance is looked up in running then history; records whose
		// instance is found in neither are left unflagged.
		for (BpmApprovePo opinion : list) {
			String instId = opinion.getProcInstId();
			IBpmProcInst instPo = bpmInstRepository.get(instId);
			if (BeanUtils.isEmpty(instPo)) {
				instPo = bpmInstHisRepository.get(instId);
			}
			if(BeanUtils.isEmpty(instPo)){
				continue;
			}
			String defId = instPo.getProcDefId();
			// 流程节点定义
			IBpmNodeDefine nodeDefine = this.bpmDefineReader.getNode(defId, opinion.getTaskKey());
			if (!BeanUtils.isEmpty(nodeDefine)) {
				// Flags records whose task key resolves to a call-activity node, so callers can
				// offer the sub-process approvals via findCallSubApprovalHis.
				if (nodeDefine instanceof CallActivityNodeDefine) {
					opinion.setCallSub(true);
				}
			}
		}
		return list;
	}

	private List<IBpmTaskApproval> convertSign(List<BpmApprovePo> list) {
		if (BeanUtils.isEmpty(list)) {
			return Collections.emptyList();
		}
		List<IBpmTaskApproval> rtnList = new ArrayList<IBpmTaskApproval>();
		for (BpmApprovePo opinion : list) {
			NodeStatus status = NodeStatus.fromKey(opinion.getStatus());
			opinion.setStatusName(status.getValue());
			rtnList.add(opinion);
		}
		return rtnList;
	}

	@SuppressWarnings("rawtypes")
	private List<BpmApprovePo> mergeSignApproval(List<BpmApprovePo> list) {
		if (BeanUtils.isEmpty(list)) {
			return null;
		}
		List<BpmApprovePo> rs = new ArrayList<>();
		List<QualifiedExecutor> qeList = null;
		BpmTaskSignPo taskSignPo = null;
		String batch = null;
		Set<String> batchSet = new HashSet<>();
		BpmApprovePo approvalSignPo = null;
		for (BpmApprovePo approvalPo : list) {
			// Parsed for every record; it ends up on plain records directly, while sign records
			// feed their executors into the merged entry.
			qeList = BpmApprovalUtil.buildQualifiedExecutor(approvalPo.getQualfieds());
			// 判定是否是会签类型
			if (StringUtil.isNotEmpty(approvalPo.getTaskId()) && bpmTaskSignRepository.isSign(approvalPo.getTaskId())) {
				taskSignPo = null;
				// The sign row is found by trying each qualified executor, using the agent id when
				// present so delegated executors resolve to the sign row of the delegator.
				for (QualifiedExecutor qe : qeList) {
					if (StringUtil.isNotBlank(qe.getAgentId())) {
						taskSignPo = bpmTaskSignRepository.getByTaskId(approvalPo.getTaskId(), qe.getAgentId());
					} else {
						taskSignPo = bpmTaskSignRepository.getByTaskId(approvalPo.getTaskId(), qe.getExecutId());
					}
					if (null != taskSignPo) {
						break;
					}
				}
				// A sign task with no matching sign row for any executor is dropped from the
				// result entirely.
				if (null == taskSignPo) {
					continue;
				}
				// batch is null after a plain record or at the start; if that batch was already
				// seen, no new entry is added and merging continues into approvalSignPo, the
				// merged entry created most recently.
				if (StringUtil.isEmpty(batch)) {
					batch = taskSignPo.getBatch();
					if (!batchSet.contains(batch)) {
						// 第一次进来 添加第一条
						approvalSignPo = addFirstSign(rs, batch, approvalPo);
					}
				}
				// Reached on the first record of a batch too, so that record's own qualified
				// executors are merged into the entry just created from it.
				if (taskSignPo.getBatch().equals(batch)) {
					// 已经是同一批次了 需要合并资格人类型
					mergeSameSignQualfieds(approvalSignPo, approvalPo);
				} else {
					// 新的批次
					batch = taskSignPo.getBatch();
					if (!batchSet.contains(batch)) {
						// 第一次进来 添加第一条
						approvalSignPo = addFirstSign(rs, batch, approvalPo);
					}
					mergeSameSignQualfieds(approvalSignPo, approvalPo);
				}

				// A manually ended record overrides the batch status computed in addFirstSign,
				// since transStatus only looks at sign results.
				if(NodeStatus.MANUAL_END.getKey().equals(approvalPo.getStatus())){
					//人工结束
					approvalSignPo.setStatus(NodeStatus.MANUAL_END.getKey());
					approvalSignPo.setStatusName(NodeStatus.MANUAL_END.getValue());
				}

				// 将该批次放入set
				batchSet.add(batch);
			} else {
				approvalPo.setQualifiedExecutor(qeList);
				rs.add(approvalPo);
				// Resetting batch makes the next sign record re-enter the first-in-batch branch
				// above.
				batch = null;
			}
		}
		return rs;
	}

	/**
	 * 合并同一批次会签资格人
	 *
	 * @param approvalSignPo
	 * @param approvalPo
	 */
	private void mergeSameSignQualfieds(BpmApprovePo approvalSignPo, BpmApprovePo approvalPo) {
		// Merging is left to BpmApprovalUtil; the executor list is then rebuilt from the merged
		// JSON so both representations agree.
		BpmApprovalUtil.mergeQualfieds(approvalSignPo, approvalPo);
		approvalSignPo.setQualifiedExecutor(BpmApprovalUtil.buildQualifiedExecutor(approvalSignPo.getQualfieds()));
	}

	/**
	 * Builds the summary entry for a batch from a copy of its first record, so the original record
	 * is not altered and is not itself added to rs.
	 */
	private BpmApprovePo addFirstSign(List<BpmApprovePo> rs, String batch, BpmApprovePo approvalPo) {
		BpmApprovePo approvalSignPo = new BpmApprovePo();
		BeanUtils.copyNotNullProperties(approvalSignPo, approvalPo);
		approvalSignPo.setBatch(batch);

		List<BpmTaskSignPo> taskSignPoList = bpmTaskSignRepository.findByBatch(batch);
		// Status and completion time come from all sign rows of the batch, not from the record
		// being copied.
		String status = transStatus(taskSignPoList);
		NodeStatus nstatus = NodeStatus.fromKey(status);
		approvalSignPo.setStatus(status);
		approvalSignPo.setStatusName(nstatus.getValue());
		// 会签的完成时间取第一个有值的表决时间
		Date completeTime = transCompleteTime(taskSignPoList);
		approvalSignPo.setCompleteTime(completeTime);
		// When the first record has an auditor, its qualified list is narrowed to that auditor and
		// its opinion is prefixed with the auditor id; e.g. auditor u1 with a blank opinion gives
		// "`u1`:无;".
		if (StringUtil.isNotEmpty(approvalSignPo.getAuditor())) {
			approvalSignPo.setQualfieds(StringUtil.build("[{\"id\":\"", approvalSignPo.getAuditor(), "\",\"type\":\"employee\"}]"));
			approvalSignPo.setOpinion(StringUtil.build("`", approvalSignPo.getAuditor(), "`:", StringUtil.isBlank(approvalSignPo.getOpinion()) ? "无" : approvalSignPo.getOpinion(), ";"));
		}
		// Cleared so the merged entry names no single auditor.
		approvalSignPo.setAuditor("");
		rs.add(approvalSignPo);
		return approvalSignPo;
	}

	/**
	 * Returns the vote time of the first sign row that has a result, in list order, or null when
	 * no row has voted yet.
	 */
	private Date transCompleteTime(List<BpmTaskSignPo> taskSignPoList) {
		Date completeTime = null;
		for (BpmTaskSignPo po : taskSignPoList) {
			if (StringUtil.isNotEmpty(po.getSignResult())) {
				completeTime = po.getVoteTime();
				break;
			}
		}
		return completeTime;
	}

	/**
	 * The first row with a non-empty result decides the batch status: AGREE maps to SIGN_PASS,
	 * OPPOSE to SIGN_NO_PASS, any other result is used as is; with no result the batch stays
	 * PENDING. Example: rows [none, OPPOSE, AGREE] give SIGN_NO_PASS.
	 */
	private String transStatus(List<BpmTaskSignPo> taskSignPoList) {
		String signResult = NodeStatus.PENDING.getKey();
		for (BpmTaskSignPo po : taskSignPoList) {
			if (!StringUtil.isNotEmpty(po.getSignResult())) {
				continue;
			}
			if (NodeStatus.AGREE.getKey().equals(po.getSignResult())) {
				signResult = NodeStatus.SIGN_PASS.getKey();
			} else if (NodeStatus.OPPOSE.getKey().equals(po.getSignResult())) {
				signResult = NodeStatus.SIGN_NO_PASS.getKey();
			} else {
				signResult = po.getSignResult();
			}
			break;
		}
		return signResult;
	}

	/**
	 * 过滤出有会签记录的审批进行二次判定
	 *
	 * @param list
	 * @param taskSignPoList
	 */
	private void filterApprovalSign(List<BpmApprovePo> list, List<BpmTaskSignPo> taskSignPoList) {
		// Keeps only approvals whose task id belongs to the given sign rows, removing the rest
		// through the iterator so the list can shrink while being walked.
		if (BeanUtils.isEmpty(list)) {
			return;
		}
		Iterator<BpmApprovePo> iterator = list.iterator();
		while (iterator.hasNext()) {
			BpmApprovePo bpmApprovePo = iterator.next();
			if (isSignApproval(taskSignPoList, bpmApprovePo.getTaskId())) {
				bpmApprovePo.setQualifiedExecutor(BpmApprovalUtil.buildQualifiedExecutor(bpmApprovePo.getQualfieds()));
			} else {
				iterator.remove();
			}
		}
	}

	/**
	 * Returns approvals of the child instances started from one call-activity node, grouped per
	 * child instance, running groups first and history groups after.
	 */
	public List<List<IBpmTaskApproval>> findCallSubApprovalHis(String procInstanceId, String nodeId) {
		IBpmProcInst instPo = bpmInstRepository.get(procInstanceId);
		if (BeanUtils.isEmpty(instPo)) {
			instPo = bpmInstHisRepository.get(procInstanceId);
		}
		if(BeanUtils.isEmpty(instPo)){
			return Collections.emptyList();
		}
		String defId = instPo.getProcDefId();

		IBpmNodeDefine nodeDefine = bpmDefineReader.getNode(defId, nodeId);
		// Any node that is not a call activity, or a node id that does not resolve, yields an
		// empty result.
		if (!BeanUtils.isEmpty(nodeDefine)) {
			if (nodeDefine instanceof CallActivityNodeDefine) {
				CallActivityNodeDefine callSubNodeDefine = (CallActivityNodeDefine) nodeDefine;
				String flowKey = callSubNodeDefine.getFlowKey();

				// The child flow is located through the node's flow key, and its BPMN definition
				// id narrows the query to child instances of that flow under this parent.
				IBpmDefine bpmDefine = bpmDefineRepository.getByDefKey(flowKey);
				String callBpmnDefId = bpmDefine.getBpmnDefId();

				List<BpmApprovePo> approveList = bpmApproveRepository.findByPinstDefId(procInstanceId, callBpmnDefId);
				List<BpmApprovePo> approveHisList = bpmApproveHisRepository.findHisByPinstDefId(procInstanceId, callBpmnDefId);
				List<List<IBpmTaskApproval>> result = new ArrayList<List<IBpmTaskApproval>>();
				if (BeanUtils.isEmpty(approveList) && BeanUtils.isEmpty(approveHisList)) {
					return Collections.emptyList();
				}

				if (BeanUtils.isNotEmpty(approveList)) {
					buildApproveList(result, approveList);
				}

				if (BeanUtils.isNotEmpty(approveHisList)) {
					buildApproveList(result, approveHisList);
				}
				return result;
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Starts a new group whenever the instance id changes from the previous record, so grouping
	 * relies on the input being ordered by instance; ids [a, a, b, a] give [[a, a], [b], [a]].
	 */
	private void buildApproveList(List<List<IBpmTaskApproval>> result, List<BpmApprovePo> approveList) {
		List<IBpmTaskApproval> rs = null;
		String instId = "";
		for (BpmApprovePo po : approveList) {
			if (StringUtil.isEmpty(instId) || !instId.equals(po.getProcInstId())) {
				rs = new ArrayList<>();
				result.add(rs);
			}
			rs.add(po);
			instId = po.getProcInstId();
		}
	}

	/**
	 * 判定该待办是否是会签的审批
	 *
	 * @param taskSignPoList
	 * @param taskId
	 * @return
	 */
	private boolean isSignApproval(List<BpmTaskSignPo> taskSignPoList, String taskId) {
		// Returns false for an empty sign list or a missing task id, so such approvals are removed
		// by filterApprovalSign.
		if (BeanUtils.isEmpty(taskSignPoList) || BeanUtils.isEmpty(taskId)) {
			return false;
		}
		for (BpmTaskSignPo taskSignPo : taskSignPoList) {
			if (taskId.equals(taskSignPo.getTaskId())) {
				return true;
			}
		}
		return false;
	}

	private void saveLog(IBpmProcInst instance, BpmOperTypeEnum operType, String curUser) {
		BpmOperLogPo po = BpmOperLogBuilder.build(instance, operType, curUser);
		BpmUtil.createBpmOperLog(po);
	}

	/**
	 * 更新审批记录
	 *
	 */
	@Override
	public void updateByVo(ApprovalVo vo) {
		// Delegates the update wholesale to the approval domain object.
		this.bpmApproveDomain.updateByVo(vo);
	}

	// 获得某一个节点历次审批信息
	@SuppressWarnings({ "unused" })
	public Map<String, Object> getNodeApprovalMap(String instId, String nodeId) {
		// 获取流程实例信息
		BpmInstHisPo instHisPo = bpmInstHisRepository.get(instId);
		BpmInstPo instPo = bpmInstRepository.get(instId);

		// 返回Map
		Map<String, Object> map = new HashMap<>();

		List<IBpmTaskApproval> approvalList = null;
		List<IBpmTaskApproval> rsApprovalList = null;
		List<IBpmTaskApproval> rsApprovalListTmp = new ArrayList<>();
		map.put("hasApproval", false);
		IBpmNodeDefine nodeDefine = null;

		String defId = null;

		// A missing running instance means the process has ended, so the definition id and the
		// later lookups switch to history sources.
		if (BeanUtils.isEmpty(instPo)) {
			defId = instHisPo.getProcDefId();
			nodeDefine = bpmDefineReader.getNode(defId, nodeId);
		} else {
			defId = instPo.getProcDefId();
			nodeDefine = bpmDefineReader.getNode(instPo.getProcDefId(), nodeId);
		}

		// 是否展示所有选项
		boolean isShowAllOption = Boolean.valueOf(AppUtil.getProperty("bpm.graph.option.show.all", "true"));
		boolean isAuditorNull = false;

		// 先获取人工的审批意见
		isAuditorNull = true;
		if (BeanUtils.isEmpty(instPo)) {
			approvalList = this.findHisByInstNodeId(instId, nodeId, isAuditorNull);
		} else {
			// 未结束的，从正在运行的流程实例中获取已有的审批信息
			approvalList = this.findByInstNodeId(instId, nodeId, isAuditorNull);
		}
		if (BeanUtils.isNotEmpty(approvalList)) {
			// 选项全展示 或者 节点类型为会签 这两种情况下需要聚合审批意见
			if (isShowAllOption) {
				rsApprovalList = getApprovalList(approvalList, isAuditorNull);
				rsApprovalListTmp.addAll(rsApprovalList);
			} else {
				if (nodeDefine instanceof SignNodeDefine) {
					rsApprovalList = getApprovalList(approvalList, isAuditorNull);
					rsApprovalListTmp.addAll(rsApprovalList);
				} else {
					// Neither show-all nor a sign node: the first pass with data alone becomes the
					// answer and returns at once.
					map = getApprovalMap(map, approvalList, isAuditorNull);
					return map;
				}
			}
		}

		// 获取手动录入的审批意见
		isAuditorNull = false;
		if (BeanUtils.isEmpty(instPo)) {
			approvalList = this.findHisByInstNodeId(instId, nodeId, isAuditorNull);
		} else {
			// 未结束的，从正在运行的流程实例中获取已有的审批信息
			approvalList = this.findByInstNodeId(instId, nodeId, isAuditorNull);
		}

		if (BeanUtils.isNotEmpty(approvalList)) {
			// 选项全展示 或者 节点类型为会签 这两种情况下需要聚合审批意见
			if (isShowAllOption) {
				rsApprovalList = getApprovalList(approvalList, isAuditorNull);
				rsApprovalListTmp.addAll(rsApprovalList);
			} else {
				if (nodeDefine instanceof SignNodeDefine) {
					rsApprovalList = getApprovalList(approvalList, isAuditorNull);
					rsApprovalListTmp.addAll(rsApprovalList);
				} else {
					map = getApprovalMap(map, approvalList, isAuditorNull);
					return map;
				}
			}
		}

		// 选项全展示 或者 节点类型为会签 这两种情况下需要返回一个的审批意见列表
		if ((!isShowAllOption && !(nodeDefine instanceof SignNodeDefine)) || !BeanUtils.isNotEmpty(rsApprovalListTmp)) {
			List<BpmIdentity> userList = null;
			if (BeanUtils.isEmpty(instPo)) {
				userList = bpmIdentityService.getHisByNode(instId, nodeId);
			} else {
				// For a running instance the candidates are computed from the definition node; for
				// an ended one they are read from stored history.
				userList = bpmIdentityService.findByDefIdNodeIdData(null, defId, instId, nodeId, true, true);
			}
			return getApprovalIdentityMap(map, userList);
		}

		map.put("hasApproval", true);
		map.put("data", rsApprovalListTmp);

		return map;
	}

	private Map<String, Object> getApprovalIdentityMap(Map<String, Object> map, List<BpmIdentity> userList) {
		// With no candidates the map is returned holding only hasApproval false and no data key.
		if (BeanUtils.isEmpty(userList)) {
			return map;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (BpmIdentity identity : userList) {
			Map<String, Object> identityMap = new HashMap<String, Object>();
			identityMap.put("id", identity.getId());
			identityMap.put("name", identity.getName());
			// Employee identities keep type employee; any other identity reports its group type
			// instead.
			String type = identity.getType().equals("employee") ? "employee" : identity.getGroupType();
			identityMap.put("type", type);
			list.add(identityMap);
		}
		map.put("data", list);
		return map;
	}

	private Map<String, Object> getApprovalMap(Map<String, Object> map, List<IBpmTaskApproval> approvalList, boolean isAuditorNull) {
		map.put("hasApproval", true);
		map.put("data", getApprovalList(approvalList, isAuditorNull));
		return map;
	}

	/**
	 * Parses qualfieds into executor objects only for the isAuditorNull pass; records are mutated
	 * in place and collected into a new list.
	 */
	private List<IBpmTaskApproval> getApprovalList(List<IBpmTaskApproval> approvalList, boolean isAuditorNull) {
		List<IBpmTaskApproval> rsApprovalList = new ArrayList<>();
		for (IBpmTaskApproval bto : approvalList) {
			if (isAuditorNull) {
				List<QualifiedExecutor> list = BpmApprovalUtil.buildQualifiedExecutor(bto.getQualfieds());
				bto.setQualifiedExecutor(list);
			}
			rsApprovalList.add(bto);
		}
		return (rsApprovalList != null) ? rsApprovalList : approvalList;
	}

    /**
     * Copies the displayable fields into a new record and stores it through the domain object.
     */
    public void create(IBpmTaskApproval approval) {
		BpmApprovePo po = new BpmApprovePo();
		po.setTaskName(approval.getTaskName());
		po.setTaskKey(approval.getTaskKey());
		po.setProcDefId(approval.getProcDefId());
		po.setProcInstId(approval.getProcInstId());
		po.setSupInstId(approval.getSupInstId());
		po.setCreateTime(approval.getCreateTime());
		po.setCompleteTime(approval.getCompleteTime());
		po.setQualfieds(approval.getQualfieds());
		po.setQualifiedExecutor(approval.getQualifiedExecutor());
		po.setAuditor(approval.getAuditor());
		po.setAuditorName(approval.getAuditorName());
		// The status is always set to AUTOTASK here, whatever status the incoming approval
		// carries.
		po.setStatus(NodeStatus.AUTOTASK.getKey());
		this.bpmApproveDomain.create(po);
    }
}
