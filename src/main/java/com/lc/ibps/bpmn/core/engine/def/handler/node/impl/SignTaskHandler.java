/*
 * Fills a countersign node definition from its XML flow element. It first runs the inherited
 * user-task handling, then reads the sign setting once and copies its vote rule and its privilege
 * items onto the node. handleRule and handlePrivilege each return early when the setting, or their
 * own part of it, is empty, and in that case they leave the node's rule or privilege list unset.
 * Privilege members become user assign rules only when the members object is a DOM element that
 * has child nodes.
 */
package com.lc.ibps.bpmn.core.engine.def.handler.node.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.constant.DecideType;
import com.lc.ibps.bpmn.api.constant.FollowMode;
import com.lc.ibps.bpmn.api.constant.PrivilegeMode;
import com.lc.ibps.bpmn.api.constant.VoteType;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.core.xml.element.FlowElement;
import com.lc.ibps.bpmn.core.xml.element.bpm.SignSetting;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;
import org.w3c.dom.Element;

/**
 * 会签任务的节点事件处理器
 * @see <UserTaskHandler>用户任务节点事件处理器
 */

@Component
public class SignTaskHandler extends UserTaskHandler {
 
	@Override
	public void handleNode(BaseNodeDefine nodeDefine, FlowElement flowElement) {
		 // The parent call casts the node to UserTaskNodeDefine and fills its base data,
		 // sub-forms, variables and jump rules. Because this line then casts to SignNodeDefine,
		 // the node passed in must be both kinds.
		 super.handleNode(nodeDefine, flowElement);
    	SignNodeDefine signNodeDefine= (SignNodeDefine)nodeDefine;
    	handleSignRule(signNodeDefine, flowElement);
	}
	
	/**
	 * 处理会签规则，包含规则
	 * 
	 * @param signNodeDefine
	 * @param flowElement
	 */
	private void handleSignRule(SignNodeDefine signNodeDefine, FlowElement flowElement){
		// The setting is read once and shared by the rule and privilege steps. Each step checks it
		// for emptiness on its own.
		SignSetting setting = BpmnXmlUtil.getSignSetting(flowElement);
		handleRule(signNodeDefine, setting);
	    handlePrivilege(signNodeDefine,setting);
	}
	
	/**
     * 处理规则权限：
     * @param signNodeDefine
     * @param setting
     */
	private void handleRule( SignNodeDefine signNodeDefine,SignSetting setting){
		if( BeanUtils.isEmpty(setting) ) return ;
		SignSetting.SignRule signRule = setting.getSignRule();
		if(  BeanUtils.isEmpty(signRule) ) return ;  	
    	// Each enum is looked up through the value() key of its XML counterpart. The built
    	// SignRule carries the decide type, vote type, follow mode and vote amount, and it
    	// replaces any rule the node already held.
    	DecideType decideType = DecideType.fromKey( signRule.getDecideType().value());
		VoteType voteType = VoteType.fromKey(signRule.getVoteType().value());
		FollowMode flowMode = FollowMode.fromKey(signRule.getFollowMode().value());
    	SignRule sign=  new SignRule(decideType,voteType,flowMode,signRule.getVoteAmount());
    	signNodeDefine.setSignRule(sign);
	}
	
    /**
     * 处理权限、访问权限
     * @param signNodeDefine
     * @param setting
     */
	private  void handlePrivilege(SignNodeDefine signNodeDefine,SignSetting setting){
		if( BeanUtils.isEmpty(setting) ) return ;
       	if( setting.getPrivilege() == null ) return ;
       	List<SignSetting.Privilege.Item> items=	setting.getPrivilege().getItem();
       	if(  BeanUtils.isEmpty(items) ) return ;  	
       	// A fresh list is built on each call, with one PrivilegeItem per XML item in XML order. An
       	// item whose members are not an Element still gets added, with its mode set but no user
       	// rules.
       	List<PrivilegeItem> privilegeList=new ArrayList<PrivilegeItem>();
       	for(SignSetting.Privilege.Item item:items){
       	  PrivilegeItem priItem=new PrivilegeItem();
       	  priItem.setPrivilegeMode(PrivilegeMode.fromKey(item.getMode().value()));
       	  Object obj=item.getMembers();
       	  if(obj instanceof Element){
       		  handlePrivilegeItem(priItem,(Element)obj);
       	  }
   
       	  privilegeList.add(priItem);
       	}
       	signNodeDefine.setPrivilegeList(privilegeList);
	}
	
	private  void handlePrivilegeItem(PrivilegeItem priItem,Element elMembers){
		// An element with no children returns at once, so the item's user rule list is never set.
		if(elMembers.getChildNodes()==null||elMembers.getChildNodes().getLength()==0){
			return;
		}
		List<UserAssignRule>  assignRules = UserAssignRuleParser.parse(elMembers);
		priItem.setUserRuleList(assignRules);
		return ;
		
	}

}
