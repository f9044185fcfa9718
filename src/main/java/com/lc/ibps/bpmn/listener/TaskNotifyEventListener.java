/*
 * Sends notifications for a task action when the node has a notify type configured. The process
 * instance comes from the repository by the command's instance id, or from the command's
 * processInstance transit variable when not found. Its definition id and the event's node id give
 * the notify type, and a blank type ends handling. Shared template variables are then added to the
 * model, and the action type chooses the template, with agent approvals split into separate
 * messages to agent and delegator.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.TemplateType;
import com.lc.ibps.bpmn.api.constant.TemplateVar;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.NotifyTaskModel;
import com.lc.ibps.bpmn.api.event.TaskNotifyEvent;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.bpmn.utils.NotifyUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/**
 *  任务中事件发送监听器
 */
@Service
public class TaskNotifyEventListener implements ApplicationListener<TaskNotifyEvent>,Ordered {
	
	@Resource @Lazy
	private BpmInstRepository bpmInstRepository;
	
	@Autowired @Lazy
	private IPartyUserService partyUserService;
	
	@Override
	public int getOrder(){
		return 5;
	}
	@Override
	public void onApplicationEvent(TaskNotifyEvent ev) {
		NotifyTaskModel model = (NotifyTaskModel) ev.getSource();
		ActionType actionType = model.getActionType();
		
		String procInstId = model.getProcInstId();
		ActionCmd taskCmd = BpmnContextUtil.getActionCmd(procInstId);
		
		// Looked up by the ActionCmd's instance id rather than the event's procInstId; a command
		// must be registered for procInstId or this dereference fails.
		IBpmProcInst bpmInst = (IBpmProcInst) bpmInstRepository.get(taskCmd.getInstId());
		if(BeanUtils.isEmpty(bpmInst)){
			bpmInst = (IBpmProcInst) taskCmd.getTransitVars("processInstance");
		}
		String notifyType = BpmUtil.getNotifyType(bpmInst.getProcDefId(), model.getNodeId());
		if(StringUtil.isBlank(notifyType)){
			return;
		}
		// Base URLs for web, WeChat and DingTalk links come from application properties.
		String baseUrl = AppUtil.getProperty(TemplateVar.BASE_URL.getKey());// 基础路径
		String wechatBaseUrl = AppUtil.getProperty(TemplateVar.WECHAT_BASE_URL.getKey());// 微信基础路径		
		String dingTalkBaseUrl = AppUtil.getProperty(TemplateVar.DINGTALK_BASE_URL.getKey());// 钉钉基础路径
		// The task subject is filled with the instance subject; access token, system id and tenant
		// id come from the current request and tenant context.
		model.addVars(TemplateVar.BASE_URL.getKey(), baseUrl)
				.addVars(TemplateVar.INST_SUBJECT.getKey(), bpmInst.getSubject())
				.addVars(TemplateVar.INST_ID.getKey(), bpmInst.getId())
				.addVars(TemplateVar.TASK_SUBJECT.getKey(), bpmInst.getSubject()) // 任务主题
				.addVars(TemplateVar.TASK_ID.getKey(), model.getTaskId()) // 任务主键
				.addVars(TemplateVar.CAUSE.getKey(), model.getOpinion()) // 审批意见
				.addVars(TemplateVar.WECHAT_BASE_URL.getKey(), wechatBaseUrl) // 微信地址
				.addVars(TemplateVar.DINGTALK_BASE_URL.getKey(), dingTalkBaseUrl) // 钉钉地址
				.addVars(TemplateVar.ACCESS_TOKEN.getKey(), ContextUtil.getCurrentAccessToken()) // accessToken
				.addVars(TemplateVar.SYSTEM_ID.getKey(), ContextUtil.getCurrentSystemId()) // 系统id
				.addVars(TemplateVar.TENANT_ID.getKey(), TenantContext.getCurrentTenantId());
		
		List<Map<String, String>> identitys = model.getIdentitys();

		// APPROVE uses the approval template unless the model marks an agent; REJECT and
		// REJECT_TO_START share the back template; OTHER means process end; every remaining action
		// type gets the recover template.
		if(ActionType.APPROVE.equals(actionType)){
			//代理
			if(model.isAgent()){
				handAgent(model, notifyType);
			}else{
				//同意
				NotifyUtil.notify(notifyType,TemplateType.BPMN_APPROVAL.getKey(),model, identitys);
			}
		}else if(ActionType.REJECT.equals(actionType) || ActionType.REJECT_TO_START.equals(actionType)){
			//驳回/驳回到发起人
			NotifyUtil.notify(notifyType,TemplateType.BPMN_BACK.getKey(),model, identitys);
		}else if(ActionType.OTHER.equals(actionType)){
			//流程结束
			NotifyUtil.notify(notifyType,TemplateType.PROCESS_END.getKey(),model, identitys);
		}else{
			//撤回
			NotifyUtil.notify(notifyType,TemplateType.BPMN_RECOVER.getKey(),model, identitys);
		}
	
	}
	
	
	/**
	 * Sends two notifications in turn, first to the agent with BPMN_AGENT, then to the delegator
	 * with BPMN_DELEGATE, each to one employee recipient built from the looked-up user.
	 */
	private void handAgent(NotifyTaskModel model,String notifyType){
		//代理人代办任务
		String agent = model.getAgent();
		User agentUser = null;
		APIResult<PartyUserPo> userResult =partyUserService.get(agent);
		// A failed user lookup throws with the service's state and cause, so nothing is sent to a
		// missing agent.
		if(userResult.isSuccess()){
			agentUser = userResult.getData();
			model.addVars("agent", agentUser.getFullname());
		}else{
			throw new NotRequiredI18nException(userResult.getState(),userResult.getCause());
		}
		List<Map<String, String>> aidentitys = new ArrayList<Map<String, String>>();
		Map<String, String> areceiverMap = new HashMap<String, String>();
		areceiverMap.put("id", agentUser.getUserId());
		areceiverMap.put("name", agentUser.getFullname());
		areceiverMap.put("type", "employee");
		aidentitys.add(areceiverMap);
		// The model's recipient list is replaced, so the original identities are no longer on the
		// model after this call.
		model.setIdentitys(aidentitys);
		
		NotifyUtil.notify(notifyType,TemplateType.BPMN_AGENT.getKey(),model, aidentitys);
		
		// The agent variable set above stays on the model, so the delegator's message can use both
		// names; a failure here comes after the agent was already notified.
		String delegate = model.getDelegator();
		User delegateUser = null;
		APIResult<PartyUserPo> delegateUserResult =partyUserService.get(delegate);
		if(delegateUserResult.isSuccess()){
			delegateUser = delegateUserResult.getData();
			model.addVars("delegate", delegateUser.getFullname());
		}else{
			throw new NotRequiredI18nException(delegateUserResult.getState(),delegateUserResult.getCause());
		}
		List<Map<String, String>> didentitys = new ArrayList<Map<String, String>>();
		Map<String, String> dreceiverMap = new HashMap<String, String>();
		dreceiverMap.put("id", delegateUser.getUserId());
		dreceiverMap.put("name", delegateUser.getFullname());
		dreceiverMap.put("type", "employee");
		didentitys.add(dreceiverMap);
		model.setIdentitys(didentitys);
		// 通知委托人
		NotifyUtil.notify(notifyType,TemplateType.BPMN_DELEGATE.getKey(),model, didentitys);
	}
	
}
