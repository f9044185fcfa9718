/*
 * Base for jobs that remind people about process tasks or supervise them. It checks a task's
 * timing against its start time and evaluates Groovy conditions over process variables plus the
 * instance's business object. It fills placeholders in message text and sends notices through the
 * message queue by in-site message, SMS, mail, WeChat or DingTalk. It can also build a system-user
 * agree command that finishes a task. Every service it uses is held in a protected field looked up
 * through AppUtil when an instance is created, so subclasses share these beans rather than having
 * them injected.
 */
package com.lc.ibps.bpmn.job;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.engine.script.GroovyScriptEngine;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.DateFormatUtil;
import com.lc.ibps.base.core.util.time.TimeUtil;
import com.lc.ibps.bpmn.api.constant.TaskActionType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.service.BpmBoService;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.api.service.BpmTaskManagerService;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmTaskReminderRec;
import com.lc.ibps.bpmn.domain.BpmTaskSuperviseRec;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRecRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSuperviseRecRepository;
import com.lc.ibps.bpmn.utils.BpmCmdVariableUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.message.util.MessageQueueProductorUtil;
import com.lc.ibps.cloud.mq.core.constants.ContentType;
import com.lc.ibps.cloud.mq.core.constants.MessageType;
import com.lc.ibps.components.mail.model.Mail;
import com.lc.ibps.org.api.IPartyEmployeeService;
import com.lc.ibps.org.vo.IdKeyVo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import javax.mail.MessagingException;

import org.activiti.engine.RuntimeService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务督办领域模型：任务提醒和任务催办。
 *
 */
public abstract class AbsDomain {
	
	private static final Logger logger = LoggerFactory.getLogger(AbsDomain.class);

	/**
	 * 提醒
	 */
	public static final Short REMIND = (short)1;
	/**
	 * 完成
	 */
	public static final Short COMPLETE = (short)2;
	
	/**
	 * groovy 解析引擎。
	 */
	protected GroovyScriptEngine groovyScriptEngine = AppUtil.getBean(GroovyScriptEngine.class);
	
	/**
	 * The reminder and supervise repositories and domain beans are not used in this class; they
	 * are exposed so subclasses can reach them without their own lookup.
	 */
	protected BpmTaskReminderRepository bpmTaskReminderRepository = AppUtil.getBean(BpmTaskReminderRepository.class);
	protected BpmTaskReminderRec bpmTaskReminderRecDomain = AppUtil.getBean(BpmTaskReminderRec.class);
	
	protected BpmTaskSuperviseRecRepository bpmTaskSuperviseRecRepository = AppUtil.getBean(BpmTaskSuperviseRecRepository.class);
	protected BpmTaskSuperviseRec bpmTaskSuperviseRecDomain = AppUtil.getBean(BpmTaskSuperviseRec.class);
	
	protected BpmTaskReminderRecRepository bpmTaskReminderRecRepository = AppUtil.getBean(BpmTaskReminderRecRepository.class);
	
	protected IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
	protected BpmProcInstService bpmInstService = AppUtil.getBean(BpmProcInstService.class);
	protected BpmBoService bpmBoService = AppUtil.getBean(BpmBoService.class);
	
	protected BpmTaskRepository bpmTaskRepository = AppUtil.getBean(BpmTaskRepository.class);
	protected BpmTaskActionService bpmTaskActionService = AppUtil.getBean(BpmTaskActionService.class);
	protected BpmTaskManagerService bpmTaskManagerService = AppUtil.getBean(BpmTaskManagerService.class);

	
	/**
	 * Activiti runtime service, used only to read an instance's process variables in getVariables.
	 */
	protected RuntimeService runtimeService  = AppUtil.getBean(RuntimeService.class);
	
	protected IPartyEmployeeService partyEmployeeService = AppUtil.getBean(IPartyEmployeeService.class);
	protected BpmIdentityExtractService bpmIdentityExtractService = AppUtil.getBean(BpmIdentityExtractService.class);
	
	/**
	 * 执行结束表达式，如果返回true则会触发任务执行，如果是false则不执行。
	 * @param cronExpression
	 * @param vars
	 * @return
	 */
	protected boolean executeCronExpression(String cronExpression,Map<String,Object> vars){
		// A blank expression means no condition, so the job always proceeds instead of being
		// blocked by an empty script.
		if(StringUtil.isBlank(cronExpression)){
			return true;
		}
		return groovyScriptEngine.executeBoolean(cronExpression, vars);
	}

	/**
	 * 获取流程变量中的变量和表单变量。
	 * @param bpmnInstId	流程实例id。
	 * @return
	 */
	protected Map<String, Object> getVariables(String bpmnInstId)
	{
		Map<String,Object> vars =null;
		
		// Variables are keyed by the Activiti (bpmn) instance id, not the platform instance id;
		// that instance is looked up separately below.
		vars = runtimeService.getVariables(bpmnInstId);
		if(vars== null){
			vars = new HashMap<String,Object>();
		}
		IBpmProcInst bpmInst  = bpmInstService.getProcInstByBpmnInst(bpmnInstId);
		// When the platform instance or its data object is missing, only the raw process variables
		// are returned.
		if(BeanUtils.isNotEmpty(bpmInst)){
			DataObjectModel dataObject= bpmBoService.getDataObjectModelByInst(bpmInst);
			if (BeanUtils.isNotEmpty(dataObject)) {
				// The whole data object is stored under its business object code, so a Groovy
				// script can address the form data by that code next to ordinary process
				// variables.
				vars.put(dataObject.getBoDef().getCode(), dataObject);
			}
		}
		return vars;
	}
	
	
	/**
	 * 到了任务完成的时间。
	 * @param relCompleteTime
	 * @param taskStartTime
	 * @param relTimeType
	 * @param userId
	 * @return
	 */
	protected boolean isCompleteDate(int relCompleteTime, Date taskStartTime, String relTimeType, String userId) {
		// The deadline is strictly exceeded only when the computed date is earlier than now; at
		// the exact same millisecond this returns false.
		Date completeDate = parseBeginDate(relCompleteTime, taskStartTime, relTimeType);
		return completeDate.compareTo(new Date()) < 0;
	}
	

	/**
	 * 还没有到提醒时间。
	 * @param relBeginTime
	 * @param taskStartTime
	 * @param relTimeType
	 * @param userId
	 * @return
	 */
	protected boolean isNotBeginTime(int relBeginTime, Date taskStartTime, String relTimeType, String userId) {	
		// Uses the same relative-time conversion as isCompleteDate; the reminder window opens once
		// this date is no longer after now.
		Date beginDate = parseBeginDate(relBeginTime, taskStartTime, relTimeType);
		//都还没有到提示时间
		return beginDate.compareTo(new Date()) > 0;
	}
	

	/**
	 * 将相对的时间转换为具体的时间值。 转换 任务的开始时间加上设限的时间换成实际的时间。
	 * @param relBeginTime
	 * @param taskStartTime
	 * @param relTimeType
	 * @return
	 */
	protected Date parseBeginDate(int relBeginTime, Date taskStartTime, String relTimeType) {
		// Only the "caltime" type is handled here; for any other type the result stays null.
		Date beginDate = null;
		//日历时间。
		if("caltime".equals(relTimeType)){		
			// As the method's description says, the task start time is moved forward by
			// relBeginTime minutes; for example, a start of 10:00 and a value of 90 gives 11:30.
			beginDate = new Date(TimeUtil.getNextTime(Calendar.MINUTE, relBeginTime, taskStartTime.getTime()));
		}	
		return beginDate;
	}
	
	/**
	 * 替换所有的变量根据提供的流程任务。
	 * @param task
	 * @param content
	 * @return
	 */
	protected String replaceContent(BpmTaskPo task,String content){
		// Blank content becomes an empty string, while a null task returns the content with its
		// placeholders left in place.
		if(StringUtil.isBlank(content)){
			return "";
		}
		if(task==null){
			return content;
		}
		if(content.contains("{title}")){
			// replaceAll reads the replacement as a pattern in which $ and \ are special, so the
			// subject is quoted to survive titles that contain those characters.
			content=content.replaceAll("\\{title\\}", Matcher.quoteReplacement(task.getSubject()));
		}
		
		if(content.contains("{time}")){
			// The task's creation time is what fills {time}, formatted as a date-time string.
			String strTime=DateFormatUtil.formatDateTime(task.getCreateTime());
			content=content.replaceAll("\\{time\\}",strTime);
		}
		
		if(content.contains("{assign}")){
			
			// Raw candidate identities of the task may include groups; the extract service expands
			// them into the people who must handle it.
			List<BpmIdentity> identities=bpmTaskRepository.findIdentitysByTask(task.getId());
			//取得要处理的人
			List<BpmIdentity> extIdentities =bpmIdentityExtractService.extractBpmIdentity(identities);
			String assign ="Unknow";
			StringBuilder builder=new StringBuilder();
			for(BpmIdentity extIdentity:extIdentities){
				builder.append(extIdentity.getName()).append(",");
			}
			// Names are joined with commas and the trailing comma is cut, so A and B give "A,B";
			// with no people the placeholder becomes "Unknow".
			if(builder.length()>0){
				builder.setLength(builder.length()-1);
			}else{
				builder.append(assign);
			}
			content=content.replaceAll("\\{assign\\}",builder.toString());
		}
		return content;
	}
	
	/**
	 * 发送消息队列给站内信。
	 * @param subject
	 * @param content
	 * @param senderId
	 * @param receivers
	 */
	protected void send2JMS(String subject, String content, String senderId,List<String> receivers,String notifyType,BpmTaskPo task) {
		// notifyType is a comma-separated list of channel values; a blank list sends nothing.
		if(StringUtil.isBlank(notifyType)) return;
		String[] aryType = notifyType.split(",");
		for(String type : aryType) {
			// Only the in-site message type is sent here, so other entries in the list are skipped
			// by this method; the receivers are passed through as given.
			if(MessageType.INNER.value().equals(type)) {
				MessageQueueProductorUtil.send("-1", "System", type, receivers, null, subject, content, ContentType.getByMessageType(type).name(), null, null, true);
			}
		}
	}
	
	/**
	 * 发送短信。
	 * @param subject
	 * @param content
	 * @param senderId
	 * @param receivers
	 * @param notifyType
	 * @param task
	 */
	protected void send2SMS(String subject, String content, String senderId,List<String> receivers,String notifyType,BpmTaskPo task) {
		// Receiver ids are turned into per-user attribute maps by the employee service; the map
		// values are read by key ("mobile", "name").
		IdKeyVo idKeyVo=new IdKeyVo(receivers);
		APIResult<Map<String,Map<String,String>>> userResult=partyEmployeeService.transfer(idKeyVo);
		if(userResult.isSuccess() && BeanUtils.isNotEmpty(userResult.getData()) ) {
			Map<String,Map<String,String>> userIdMap = userResult.getData();
			List<String> mobiles = new ArrayList<String>();
			
			for(Map<String,String> userMap : userIdMap.values()) {
				String mobile = userMap.get("mobile");
				String fullname = userMap.get("name");
				if(StringUtil.isNotBlank(mobile)){
					// Users without a mobile number are logged and skipped, not treated as errors,
					// and the rest still receive the message.
					mobiles.add(mobile);
				} else {
					logger.warn("{} => {}'s mobile is empty.",this.getClass().getName(),fullname);
				}
			}
			if(BeanUtils.isNotEmpty(mobiles)) {
				// One SMS message carries every collected number at once, and it is sent only when
				// at least one number was found.
				MessageQueueProductorUtil.send("-1", "System", MessageType.SMS.value(), mobiles, null, subject, content, ContentType.PLAIN.name(), null, null, true);
			}
		}else{
			// A failed or empty lookup is only logged, preferring the cause over the message, and
			// nothing is sent.
			logger.warn(StringUtil.isBlank(userResult.getCause()) ? userResult.getMessage() : userResult.getCause());
		}
	}
	
	/**
	 * 
	 * <pre>
	 * 描述：发送mail给用户
	 * 构建组：ibps-bpmn-cloud
	 * </pre>
	 * @param subject
	 * @param content
	 * @param senderId
	 * @param receivers
	 * @param notifyType
	 * @param task
	 * @throws MessagingException
	 */
	protected void send2Mail(String subject, String content, String senderId,List<String> receivers,String notifyType,BpmTaskPo task) throws MessagingException {
		
		Mail mail=null;
		IdKeyVo idKeyVo=new IdKeyVo(receivers);
		APIResult<Map<String,Map<String,String>>> userResult=partyEmployeeService.transfer(idKeyVo);
		if(userResult.isSuccess() && BeanUtils.isNotEmpty(userResult.getData()) ) {
			Map<String,Map<String,String>> userIdMap = userResult.getData();
			List<String> emails = new ArrayList<String>();
			for(Map<String,String> userMap : userIdMap.values()) {
				String email = userMap.get("email");
				String fullname = userMap.get("name");
				
				// genMail returns null when the address is blank, which is how users without an
				// email reach the warning branch.
				mail = genMail(email,fullname,content,subject, senderId, notifyType, null);
				
				if(BeanUtils.isNotEmpty(mail)) {
					// The single-element list is reused: it is cleared before each send so every
					// mail goes to exactly one address with content built for that user's name.
					emails.clear();
					emails.add(email);
					MessageQueueProductorUtil.send("-1", "System", MessageType.MAIL.value(), emails, null, subject, mail.getContent(), ContentType.HTML.name(), null, null, true);
				} else {
					logger.warn("{} => {}'s email is empty.",this.getClass().getName(),fullname);
				}
			}
		}else{
			logger.warn(StringUtil.isBlank(userResult.getCause()) ? userResult.getMessage() : userResult.getCause());
		}
	}

	/**
	 * 
	 * <pre>
	 * 描述：发送微信消息
	 * 构建组：ibps-bpmn-cloud
	 * </pre>
	 * @param subject
	 * @param content
	 * @param senderId
	 * @param receivers
	 * @param notifyType
	 * @param task
	 * @throws MessagingException
	 */
	protected void send2Wechat(String subject, String content, String senderId,List<String> receivers,String notifyType,BpmTaskPo task) throws MessagingException {
		IdKeyVo idKeyVo=new IdKeyVo(receivers);
		APIResult<Map<String,Map<String,String>>> userResult=partyEmployeeService.transfer(idKeyVo);
		if(userResult.isSuccess() && BeanUtils.isNotEmpty(userResult.getData()) ) {
			Map<String,Map<String,String>> userIdMap = userResult.getData();
			List<String> wechats = new ArrayList<String>();

			for(Map<String,String> userMap : userIdMap.values()) {
				String wechat = userMap.get("wcAccount");
				String fullname = userMap.get("name");

				// As with mail, each user gets a separate send with a one-element list; users
				// lacking a WeChat account are logged and skipped.
				if(BeanUtils.isNotEmpty(wechat)) {
					wechats.clear();
					wechats.add(wechat);

					MessageQueueProductorUtil.send("-1", "System", MessageType.WECHAT.value(), wechats, null, subject, content, ContentType.getByMessageType(MessageType.WECHAT.value()).name(), MessageType.WECHAT.value(), null, true);
				} else {
					logger.warn("{} => {}'s wcAccount is empty.",this.getClass().getName(),fullname);
				}
			}
		}else{
			logger.warn(StringUtil.isBlank(userResult.getCause()) ? userResult.getMessage() : userResult.getCause());
		}
	}

	/**
	 * 
	 * <pre>
	 * 描述：发送到钉钉
	 * 构建组：ibps-bpmn-cloud
	 * </pre>
	 * @param subject
	 * @param content
	 * @param senderId
	 * @param receivers
	 * @param notifyType
	 * @param task
	 * @throws MessagingException
	 */
	protected void send2DingTalk(String subject, String content, String senderId,List<String> receivers,String notifyType,BpmTaskPo task) throws MessagingException {
		IdKeyVo idKeyVo=new IdKeyVo(receivers);
		// DingTalk uses transferWithAttr rather than transfer, because the "ddAccount" key read
		// below comes from this attribute-aware lookup.
		APIResult<Map<String,Map<String,String>>> userResult=partyEmployeeService.transferWithAttr(idKeyVo);
		if(userResult.isSuccess() && BeanUtils.isNotEmpty(userResult.getData()) ) {
			Map<String,Map<String,String>> userIdMap = userResult.getData();
			List<String> dingTalks = new ArrayList<String>();

			for(Map<String,String> userMap : userIdMap.values()) {
				String dingTalk = userMap.get("ddAccount");
				String fullname = userMap.get("name");

				if(BeanUtils.isNotEmpty(dingTalk)) {
					dingTalks.clear();
					dingTalks.add(dingTalk);

					MessageQueueProductorUtil.send("-1", "System", MessageType.DINGTALK.value(), dingTalks, null, subject, content, ContentType.getByMessageType(MessageType.DINGTALK.value()).name(), MessageType.DINGTALK.value(), null, true);
				} else {
					logger.warn("{} => {}'s ddAccount is empty.",this.getClass().getName(),fullname);
				}
			}
		}else{
			logger.warn(StringUtil.isBlank(userResult.getCause()) ? userResult.getMessage() : userResult.getCause());
		}
	}
  
	/**
	 * 生成Mail.
	 * @param reAddr
	 * @param fullname
	 * @param mailContent
	 * @param title
	 * @param url
	 * @param time
	 * @param vars
	 * @return
	 */
	protected Mail genMail(String reAddr,String fullname,String mailContent,String title,String url,String time,Map<String,Object> vars) {
		// Returning null for a blank address is the signal the send methods use to skip that user.
		if(StringUtil.isBlank(reAddr)){
			return null;
		}
		// The jump placeholder becomes an HTML link whose text is the title; the link is built
		// from the url argument.
		String jumpUrl  =StringUtil.build("<a href='", url,"'>",title,"</a>");
		// String.replace swaps these placeholders literally with no regex, so special characters
		// in names or titles need no quoting.
		mailContent=mailContent.replace("${收件人}", fullname)
				.replace("${发件人}", "系统邮件")
				.replace("${跳转地址}", jumpUrl)
				.replace("${剩余时间}", time)
				.replace("${事项名称}", title);
		
		// Any remaining ${key} placeholders are then filled from vars; with null vars the content
		// is left as it is.
		mailContent=replaceVars(mailContent,vars);
		
		Mail mailModel=new Mail();
		mailModel.setSubject(title);
		mailModel.setReceiverAddresses(reAddr);
		mailModel.setContent(mailContent);
		mailModel.setSendDate(new Date());
		return mailModel;
	}

	/**
	 * 替换全局的变量。
	 * @param content
	 * @param vars
	 * @return
	 */
	private String replaceVars(String content,Map<String,Object> vars){
		if(BeanUtils.isEmpty(vars)){
			return content;
		}
		for(Map.Entry<String ,Object> entry:vars.entrySet()){
			String hold=StringUtil.build("${",entry.getKey(),"}");
			// Entries with empty values are skipped, so their placeholders stay in the text
			// unchanged.
			if(BeanUtils.isNotEmpty( entry.getValue() ) ){
				content=content.replace(hold, entry.getValue().toString());
			}
		}
		return content;
	}
	
	/**
	 * 获取流程任务执行命令。
	 * @param task
	 * @return
	 */
	protected IbpsTaskFinishCmd getCmd(BpmTaskPo task){
		IbpsTaskFinishCmd taskFinishCmd = new IbpsTaskFinishCmd();			
		// The command runs as the system user "-1" with super-user rights, so it can finish a task
		// no matter who it is assigned to.
		taskFinishCmd.setCurUser("-1");
		taskFinishCmd.setCurUserName("sys");
		taskFinishCmd.setSuperUser(true);
		taskFinishCmd.setVersion(0);
		
		// Business data is loaded through the platform instance of the task's bpmn instance so it
		// can be saved again on completion.
		IBpmProcInst bpmInst = bpmInstService.getProcInstByBpmnInst(task.getBpmnInstId());
		DataObjectModel dataObjectModel = bpmBoService.getDataObjectModelByInst(bpmInst);
		
		IBpmProcDefine<BpmProcExtendDefine> bpmProcessDef = bpmDefineReader.getBpmProcDefine(task.getProcDefId());
		BpmProcExtendDefine bpmProcExtendDefine = bpmProcessDef.getBpmProcExtendDefine();
		
		//设置保存数据类型。
		String dataSaveMode ="table";
		// The global form type chooses the data mode: inner forms use the business object's save
		// type, URL forms use "pair", frame and no-form use "pk", and any other type keeps
		// "table".
		FormCategory formCategory = bpmProcExtendDefine.getGlobalForm().getType();
		if(FormCategory.INNER.equals(formCategory)){
			ProcBoDefine boDef = bpmProcExtendDefine.getBoDefine();
			dataSaveMode = boDef.getSaveType();
		}else if(FormCategory.URL_LOAD.equals(formCategory)){
			dataSaveMode  = "pair";
		}else if(FormCategory.FRAME.equals(formCategory))
		{
			dataSaveMode  = "pk";
		}else if(FormCategory.NONE.equals(formCategory)){
			dataSaveMode  = "pk";
			//设置表单类型为无。
			taskFinishCmd.addVariable("form_type_", FormCategory.NONE);
		}
		taskFinishCmd.setDataMode(dataSaveMode);
		//设置业务数据
		taskFinishCmd.setBusData(dataObjectModel.getData());
		taskFinishCmd.setTaskId(task.getTaskId());
		// The task is always finished with the agree action, and the flag below asks for the
		// business data to be saved along with it.
		taskFinishCmd.setActionName(TaskActionType.AGREE.getKey());
		BpmCmdVariableUtil.setIsSaveBusinessData(taskFinishCmd, true);
		return taskFinishCmd;
	}
	
	/**
	 * 是否指定了工作时的时间。
	 * @param dueTime
	 * @param taskStartTime
	 * @param userIdSet
	 * @return
	 */
	protected boolean isDueForWorkTimeUserId(Integer dueTime, Date taskStartTime, Set<String> userIdSet) {
		// Only the first user of the set is used; an empty set gives null, which is the same call
		// isDueForWorkTimeDefault makes.
		String userId = getSetFirst(userIdSet);
		return isDueForWorkTime(userId, dueTime, taskStartTime);
	}
	
	/**
	 * 获取第一个set的元素。
	 * @param userIdSet
	 * @return
	 */
	protected String getSetFirst(Set<String> userIdSet) {
		String userId = null;
		// Which element comes first depends on the set's own iteration order, which a HashSet does
		// not fix.
		Iterator<String> it = userIdSet.iterator();
		if(it.hasNext()){
			userId = it.next();
		}
		return userId;
	}

	/**
	 * 自然时间的处理。
	 * @param dueTime
	 * @param taskStartTime
	 * @return
	 */
	protected boolean isDueForWorkTimeDefault(Integer dueTime, Date taskStartTime) {
		return isDueForWorkTime(null, dueTime, taskStartTime);
	}
	
	/**
	 * 是否已经到了工作时间。
	 * @param userId
	 * @param dueTime
	 * @param taskStartTime
	 * @return
	 */
	protected boolean isDueForWorkTime(String userId,Integer dueTime, Date taskStartTime) {
		return false;
	}

	/**
	 * 判断时间是否超过。
	 * @param dueTime
	 * @param time
	 * @return
	 */
	protected boolean isDueForCalTime(Integer dueTime, long time) {
		//日历时间
		long dueTimeMillis = TimeUtil.getNextTime(Calendar.MINUTE, dueTime, time );	
		// dueTime is counted in minutes from the given epoch-millisecond time; with a start of
		// 09:00 and dueTime 30 the task is due once the current time is past 09:30.
		Date dueDate = new Date(dueTimeMillis);
		
		return dueDate.compareTo(new Date())<0;
	}
}
