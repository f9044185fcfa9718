/*
 * Handles a task-creation event by choosing who works on the new task, creating and assigning it,
 * and recording a pending approval. Call-activity variables are first folded into curUser and
 * prevUser. The ActionCmd registered for the instance then supplies transit variables, node-user
 * maps and the process instance. Identity sources are tried in a fixed order until one gives a
 * non-empty list, with the task's own executors last.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.NoExecutorModel;
import com.lc.ibps.bpmn.api.event.TaskCreateEvent;
import com.lc.ibps.bpmn.api.exception.NoTaskUserException;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmApprovalUtil;
import com.lc.ibps.bpmn.utils.BpmIdentityUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.ProcessEngine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/**
 * 负责创建任务并且分配任务执行人
 *
 */
@Service
public class TaskCreateEventListener implements ApplicationListener<TaskCreateEvent>,Ordered {
	
	private static final Logger logger = LoggerFactory.getLogger(TaskCreateEventListener.class);
	
	@Resource @Lazy 
	private BpmTaskRepository bpmTaskRepository;
	
	@Resource @Lazy 
	private BpmApproveRepository bpmApproveRepository;
	
	@Resource @Lazy 
	private ProcessEngine processEngine;
	
	@Resource @Lazy 
	private BpmApprove bpmApproveDomain;
	@Resource @Lazy 
	private BpmTask bpmTaskDomain;


	//排序为5
	@Override
	public int getOrder(){
		return 5;
	}
	
	@Override
	public void onApplicationEvent(TaskCreateEvent event) {
		BpmDelegateTask delegateTask = (BpmDelegateTask) event.getSource();
		
		//处理子流程变量
		Map<String,Object> vars = handleCallActivityVars(delegateTask);
		
		String subject = delegateTask.getVariableString("subject_");
		String instId = delegateTask.getVariableString("instanceId_");
		// Read after handleCallActivityVars, which may have just overwritten curUser from
		// call-activity variables; this value is passed to createAndAssignUser.
		String userId = delegateTask.getVariableString("curUser");
		String nodeId = delegateTask.getTaskDefinitionKey();
		
		if(logger.isDebugEnabled()){
			logger.debug("任务创建--->流程主题【{}】,流程实例ID【{}】,流程节点ID【{}】,节点名称【{}】",subject,instId,nodeId,delegateTask.getName());
		}
		
		List<BpmIdentity> identityList = null;
		Map<String, List<BpmIdentity>> identityMap = null;
		
		//获取当前节点任务人员信息
		ActionCmd taskCmd = BpmnContextUtil.getActionCmd(instId);
		
		// taskCmd is used without a null check from here on, so an ActionCmd must already be
		// registered for instId when a task is created.
		if(logger.isDebugEnabled()){
			logger.debug("destination --> {}.",taskCmd.getDestination());
		}
		// A node-user map on the task variables is read and removed at once, so it is not left in
		// the variables; only the final else branch below consults it, not the two sub-process
		// branches.
		if(BeanUtils.isNotEmpty(delegateTask.getVariable("bpm_node_users_"))){
			identityMap = (Map<String, List<BpmIdentity>>) delegateTask.getVariable("bpm_node_users_");
			//取出后移除节点人员变量
			delegateTask.removeVariable("bpm_node_users_");
		}
		// 如果是子流程节点
		if(BeanUtils.isNotEmpty(taskCmd.getTransitVars())&&BeanUtils.isNotEmpty(taskCmd.getTransitVars().get("isSubProcess_")) && (Boolean)taskCmd.getTransitVars().get("isSubProcess_")){
			// Sub-process branch: subProcessUsers_ wins; if empty, the task key of the approval
			// returned by findByInstIdStatus picks users from the command's bpm_node_users_.
			// Without such an approval the list stays empty and the fallbacks below apply.
			identityList = (List<BpmIdentity>) taskCmd.getTransitVars("subProcessUsers_");
			if(BeanUtils.isEmpty(identityList) && BeanUtils.isNotEmpty(taskCmd.getTransitVars("bpm_node_users_"))){
				BpmApprovePo bpmApprovePo = bpmApproveRepository.findByInstIdStatus(instId);
				if (BeanUtils.isNotEmpty(bpmApprovePo)) {
					identityList = BpmApprovalUtil.getApprovalCurUser((Map)taskCmd.getTransitVars("bpm_node_users_"), bpmApprovePo.getTaskKey());
				}
			}
		}
		//多实例子流程开始事件或子流程开始/结束事件
		else if(BeanUtils.isNotEmpty(taskCmd.getTransitVars())&&(BeanUtils.isNotEmpty(taskCmd.getTransitVars().get("SubProcessMultiStartOrEndEvent"))&&"SubProcessMultiStartEvent".equals((String)taskCmd.getTransitVars().get("SubProcessMultiStartOrEndEvent"))||BeanUtils.isNotEmpty(taskCmd.getTransitVars().get("CurrentEventType"))&&"SubProcessStartOrEndEvent".equals((String)taskCmd.getTransitVars().get("CurrentEventType")))){
			// Users are picked by the SuperSubProcessTaskKey transit variable instead of this
			// node's id; without that key or the map, the task's executors are used.
			String taskKey = (String) taskCmd.getTransitVars().get("SuperSubProcessTaskKey");
			if(StringUtil.isNotBlank(taskKey) && BeanUtils.isNotEmpty(taskCmd.getTransitVars("bpm_node_users_"))){
				identityList = BpmApprovalUtil.getApprovalCurUser((Map)taskCmd.getTransitVars("bpm_node_users_"), taskKey);
			}
			else{
				identityList = delegateTask.getExecutors();
			}
		}
		else{
			// Normal nodes index the map by this node id, e.g. {UserTask2=[u1]} gives [u1] for
			// node UserTask2 but null for UserTask3, which falls through to the checks below.
			if(BeanUtils.isEmpty(identityMap)){
				identityMap = (Map) taskCmd.getTransitVars("bpm_node_users_");
			}
			if(logger.isDebugEnabled()){
				logger.debug("任务创建--->节点人员【{}】",identityMap);
			}
			if (BeanUtils.isNotEmpty(identityMap)) {
				identityList = identityMap.get(nodeId);
			}
		}

	    // The command's identities for this node come next, then delegateTask.getExecutors().
	    if(BeanUtils.isEmpty(identityList)) {
	    	identityMap = taskCmd.getBpmIdentities();// 从命令中获取节点人员
			if (BeanUtils.isNotEmpty(identityMap)) {
				identityList = identityMap.get(nodeId);
			}
	    }
	    if(BeanUtils.isEmpty(identityList)){
	    	// 从流程执行信息中获取节点执行人信息
	    	identityList = delegateTask.getExecutors();
	    }
	    
	    // processInstance must be in the transit variables; its definition id drives the
	    // empty-identity check and its key is used for agents and the error text.
	    IBpmProcInst instance = (IBpmProcInst) taskCmd.getTransitVars("processInstance");
	    //是允许为空的节点
	    boolean isAllowEmptyIdentity = BpmnXmlUtil.isAllowEmptyIdentity(instance.getProcDefId(),nodeId);
	    
	    // Unless the node allows no executor, an empty list publishes a no-executor event and
	    // throws, so no assignment or approval record is made; allowed nodes go on with a null or
	    // empty list.
	    if(!isAllowEmptyIdentity){
		    if(BeanUtils.isEmpty(identityList)){ // 流程实例定义中也找不到执行人信息
			    NoExecutorModel noExcutor = NoExecutorModel.getNoExecutorModel( //
			    		delegateTask.getId(),  //任务ID
			    		delegateTask.getProcessInstanceId(), //流程实例ID
			    		subject, //流程实例主题
			    		delegateTask.getTaskDefinitionKey(), //任务key
			    		delegateTask.getName(),//任务名称
			    		delegateTask.getBpmnDefId() //流程定义ID
			    		);
		    	//发布无执行人事件
		    	BpmUtil.publishNoExecutorEvent(noExcutor);
		    	throw new NoTaskUserException(StringUtil.build("流程定义【",instance.getProcDefKey(),"】下个任务执行节点【",nodeId,": ", delegateTask.getName(),"】找不到执行人，请配置后再进行操作!"));
		    }
	    }
		// Agents are resolved from the chosen identities, the definition key and the variables
		// returned by handleCallActivityVars.
		String procDefKey = instance.getProcDefKey();
		//构建代理人信息
		Map<String, List<BpmIdentity>> agentIdentityMap = BpmIdentityUtil.buildAgentIdentityMap(identityList,procDefKey,vars);

		//创建任务并分配人员
		bpmTaskDomain.createAndAssignUser(delegateTask, identityList, userId, agentIdentityMap);
		
		//添加审批记录
		addApproval(delegateTask,identityList);
	}



	/**
	 * 处理子流程变量callActivityVars_，设置当前用户和上一用户。
	 * @param delegateTask
	 * @return Map<String, Object>
	 */
	private Map<String, Object> handleCallActivityVars(BpmDelegateTask delegateTask) {
		// Each variable whose name starts with callActivityVars_ must hold a Map; each match
		// overwrites curUser and prevUser, so a single match supplies both.
		Map<String,Object> vars = delegateTask.getVariables();
		int count = 0;
		String curUser = "";
		String prevUser = "";
		for(Map.Entry<String, Object> entry:vars.entrySet()){
			if(entry.getKey().startsWith("callActivityVars_")){
				Map<String,Object> callVars = ((Map<String,Object>)entry.getValue());
				curUser = MapUtil.getString(callVars, "curUser");
				prevUser = MapUtil.getString(callVars, "prevUser");
				count++;
			}
		}
		//存在多个callActivityVars_变量时，使用当前用户
		if(count>1){
			// With two or more matches the winner would depend on map iteration order, so both
			// become the logged-in user id, e.g. count 2 gives curUser = prevUser = current user.
			curUser=ContextUtil.getCurrentUserId();
			prevUser=curUser;
		}
		// With no matches the task variables are left untouched.
		if(count>0){
			delegateTask.setVariable("curUser", curUser);
			delegateTask.setVariable("prevUser", prevUser);
		}
		return delegateTask.getVariables();
	}
	

	/**
	 * 添加任务审批记录。
	 * @param delegateTask
	 * @param identityList
	 */
	private void addApproval(BpmDelegateTask delegateTask,List<BpmIdentity> identityList) {
		// Executors are stored as a JSON array string, or an empty string when none were resolved,
		// which can only happen on nodes allowing empty identity.
		String qualfieds = "";
		if(BeanUtils.isNotEmpty(identityList)){
			qualfieds = BpmIdentityUtil.buildQualfiedExecutorsJsonArrStr(identityList);
		}
	
		String instId = (String) delegateTask.getVariable("instanceId_");
		
		BpmApprovePo approvePo = BpmApprovalUtil.buildTaskBpmApproval(delegateTask,instId);
		
		approvePo.setQualfieds(qualfieds);
		// Each new task's approval record starts in PENDING status.
		approvePo.setStatus(NodeStatus.PENDING.getKey());
		
		bpmApproveDomain.create(approvePo);
	}
}
