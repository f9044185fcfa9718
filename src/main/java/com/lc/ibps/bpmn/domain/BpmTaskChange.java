/*
 * Manages task change records (BpmTaskChangePo) and their executor child rows, which are kept
 * through BpmTaskChangeAssign. shift saves a record with its children, writes an operation log,
 * publishes a pending-removal event for the task and calls BpmActionService to move the task to
 * the listed executors. unshift stamps a cancel time, logs a revoke, publishes the same event and
 * calls BpmActionService to undo the move. assign creates one "assignee" record in "running"
 * status for each owner in a map, and complete later marks every running record of a task as
 * "finish" while the rows are locked. Each delete path removes the child rows before their parent
 * record.
 */
package com.lc.ibps.bpmn.domain;

import com.google.common.collect.Maps;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.service.BpmActionService;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmTaskChangeAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;

import io.seata.spring.annotation.GlobalTransactional;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class BpmTaskChange extends AbstractDomain<String, BpmTaskChangePo> {
	private static final long serialVersionUID = -1001087364797764974L;
	
	private BpmTaskChangeDao bpmTaskChangeDao;
	
	private BpmTaskChangeQueryDao bpmTaskChangeQueryDao;
	
	private BpmTaskChangeRepository bpmTaskChangeRepository;
	
	private BpmTaskRepository bpmTaskRepository;
	
	/**
	 * Spring injects these fields lazily. The repository also has a getter that falls back to
	 * AppUtil while the field is still null.
	 */
	@Resource
	@Lazy
	private BpmTaskChangeAssignRepository bpmTaskChangeAssignRepository;
	
	@Resource
	@Lazy
	private BpmTaskChangeAssign bpmTaskChangeAssign;
	
	@Resource
	@Lazy
	private BpmActionService bpmActionService;
	
	@Override
	protected void init() {
		
	}

	/**
	 * Public lazy getters: each fetches its bean from the application context on first call and
	 * caches it in the field.
	 */
	public BpmTaskChangeDao bpmTaskChangeDao(){
		if(bpmTaskChangeDao==null){
			bpmTaskChangeDao=AppUtil.getBean(BpmTaskChangeDao.class);
		}
		return bpmTaskChangeDao;
	}
	
	public BpmTaskChangeQueryDao bpmTaskChangeQueryDao(){
		if(bpmTaskChangeQueryDao==null){
			bpmTaskChangeQueryDao=AppUtil.getBean(BpmTaskChangeQueryDao.class);
		}
		return bpmTaskChangeQueryDao;
	}
	
	public BpmTaskChangeRepository bpmTaskChangeRepository(){
		if(bpmTaskChangeRepository==null){
			bpmTaskChangeRepository=AppUtil.getBean(BpmTaskChangeRepository.class);
		}
		return bpmTaskChangeRepository;
	}
	
	public BpmTaskRepository bpmTaskRepository() {
		if(bpmTaskRepository==null){
			bpmTaskRepository=AppUtil.getBean(BpmTaskRepository.class);
		}
		return bpmTaskRepository;
	}
	
	public BpmTaskChangeAssignRepository bpmTaskChangeAssignRepository() {
		if(bpmTaskChangeAssignRepository==null){
			bpmTaskChangeAssignRepository=AppUtil.getBean(BpmTaskChangeAssignRepository.class);
		}
		return bpmTaskChangeAssignRepository;
	}

	@Override
	public Class<BpmTaskChangePo> getPoClass() {
		return BpmTaskChangePo.class;
	}

	@Override
	protected IQueryDao<String, BpmTaskChangePo> getInternalQueryDao() {
		return this.bpmTaskChangeQueryDao();
	}

	@Override
	protected IDao<String, BpmTaskChangePo> getInternalDao() {
		return this.bpmTaskChangeDao();
	}
	
	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	/**
	 * 获取函数执行
	 * @return
	 */
	@Override
	protected Function<String, BpmTaskChangePo> getInternalFunctionGet() {
		// The framework's get-by-id then loads a record together with its children through
		// loadCascade. The function is registered through setFunctionGet before it is returned.
		Function<String, BpmTaskChangePo> functionGet = new Function<String, BpmTaskChangePo>() {
			@Override
			public BpmTaskChangePo apply(String id) {
				return bpmTaskChangeRepository().loadCascade(id);
			}
		};
		setFunctionGet(functionGet);
		return functionGet;
	}
	
	/**
	 * 转办.
	 * 
	 * @param data
	 *            转办对象 {@link BpmTaskChangePo}
	 * @param curUser
	 *            当前用户ID
	 */
	@GlobalTransactional
	public void shift(BpmTaskChangePo data, String curUser) {
		/** 转办处理 */
		this.saveCascade(data);

		/** 转办日志 */
		this.saveLog(data, BpmOperTypeEnum.SHFIT, curUser);
		
		//转办移除待办
		BpmUtil.publishTaskPenddingRemoveEventByTaskId(data.getTaskId());
		//==分派机制更新==
	    if(BeanUtils.isNotEmpty(data.getBpmTaskChangeAssignPoList())){
	    	// Executor ids are gathered in child-list order and passed with the task and owner.
	    	// This happens only when the record carries child rows.
	    	List<String> assigners = new ArrayList<String>();
			for (BpmTaskChangeAssignPo po : data.getBpmTaskChangeAssignPoList()) {
				assigners.add(po.getExecutor());
			}
			bpmActionService.shiftTaskDatas(data.getTaskId(), data.getOwnerId(), assigners);
		}
		// Runs even when there are no child rows. The parameter map re-reads the task to obtain
		// its definition id.
		bpmActionService.updateBpmsShiftDatas(createShiftParams(data,curUser));
	}

	/**
	 * 撤回转办。
	 * @param data 转办对象 {@link BpmTaskChangePo}
	 * @param curUser
	 * 		当前用户ID
	 */
	public void unshift(BpmTaskChangePo data, String curUser){
		// The cancel time is set on the same object that is then updated, so the stored record is
		// marked as withdrawn.
		data.setCancelTime(new Date());
		this.update(data);
		/** 撤回日志 */
		this.saveLog(data, BpmOperTypeEnum.REVOKE, curUser);
		
		//转办移除待办
		BpmUtil.publishTaskPenddingRemoveEventByTaskId(data.getTaskId());
		//==撤销转办机制更新==
		List<BpmTaskChangeAssignPo> pos = bpmTaskChangeAssignRepository.findByMainId(data.getId());
	    if(BeanUtils.isNotEmpty(pos)){
	    	List<String> assigners = new ArrayList<String>();
			for (BpmTaskChangeAssignPo po : pos) {
				assigners.add(po.getExecutor());
			}
			bpmActionService.unshiftTaskDatas(data.getTaskId(), data.getOwnerId(), assigners);
		}	
	}
	
	/**
	 * 创建shiftParams
	 * @param data
	 * @param curUser
	 * @return
	 */
	private Map<String,Object> createShiftParams(BpmTaskChangePo data, String curUser){
		// Builds the map sent to updateBpmsShiftDatas. It uses the task's definition id and the
		// record's task, instance, node and child rows, plus the given user id and the full name
		// of the user in the current context.
		Map<String,Object> params = Maps.newHashMap();
		IBpmTask bpmTask = bpmTaskRepository().get(data.getTaskId());
		params.put("defId", bpmTask.getProcDefId());
		params.put("curTaskId", data.getTaskId());
		params.put("instId", data.getProcInstId());
		params.put("changeAssigns", data.getBpmTaskChangeAssignPoList());
		params.put("nodeId", data.getNodeId());
		params.put("nodeName", data.getTaskName());
		params.put("curUser", curUser);
		params.put("curUserName", ContextUtil.getCurrentUserFullName());
		return params;
	}
	
	/**
	 * The log is built from the stored task, not from the change record, and then persisted
	 * through BpmUtil.
	 */
	private void saveLog(BpmTaskChangePo data, BpmOperTypeEnum operType, String curUser) {
		IBpmTask bpmTask = bpmTaskRepository().get(data.getTaskId());
		BpmOperLogPo po = BpmOperLogBuilder.build(bpmTask, operType, curUser);
		BpmUtil.createBpmOperLog(po);
	}
	
	/**
	 * 保存转办
	 * */
	public void saveCascade(BpmTaskChangePo data){
		// The parent is saved before the children because each child takes data.getId() as its
		// parent key.
		this.save(data);
		// When the record asks for it, existing children are removed first, so the new child list
		// replaces the old one instead of being added to it.
		if(data.isDelBeforeSave()){
			bpmTaskChangeAssign.deleteByMainId(data.getId());
		}
		if(BeanUtils.isNotEmpty(data.getBpmTaskChangeAssignPoList())){
			for (BpmTaskChangeAssignPo bpmTaskChangeAssignPo : data.getBpmTaskChangeAssignPoList()) {
				bpmTaskChangeAssignPo.setTaskChangeId(data.getId());
				bpmTaskChangeAssign.create(bpmTaskChangeAssignPo);
			}
		}
	}
	
	/**
	 * 删除转办时，同时删除子表数据
	 * @param ids
	 */
	public void deleteByIdsCascade(String[] ids){
		// Child rows are removed for every id before the parent rows are deleted together.
		for(String id:ids){
			bpmTaskChangeAssign.deleteByMainId(id);
		}
		deleteByIds(ids);
	}
	
	/**
	 * 流程委托<br/>
	 * 
	 * @param agentIdentityMap
	 *              流程委托接收人
	 * @param delegateTask
	 *              被委托任务<br>
	 */
	public void assign(BpmDelegateTask delegateTask, Map<String,List<BpmIdentity>> agentIdentityMap) {
		// An empty map is a no-op. The stored task is found through the delegate task's id used as
		// the related-task key.
		if(BeanUtils.isEmpty(agentIdentityMap)){
			return;
		}
		BpmTaskPo bpmTask = bpmTaskRepository().getByRelateTask(delegateTask.getId());
		assign(bpmTask,agentIdentityMap);
	}
	
	public void assign(BpmTaskPo bpmTask, Map<String,List<BpmIdentity>> agentIdentityMap) {
		if(BeanUtils.isEmpty(agentIdentityMap)){
			return;
		}
		
		// Each map entry becomes its own change record: the key is the owner and the value lists
		// the agents. For example, {u1:[a,b], u2:[]} yields one record owned by u1 with two child
		// rows, a and b, and nothing for u2.
		Set<Map.Entry<String,List<BpmIdentity>>> entrySet = agentIdentityMap.entrySet();
		for (Map.Entry<String, List<BpmIdentity>> entry : entrySet) {
			List<BpmIdentity> agentIdentityList = entry.getValue();
			if(BeanUtils.isEmpty(agentIdentityList)){
				continue;
			}
			//任务委托
			BpmTaskChangePo bpmTaskChangePo = new BpmTaskChangePo();
			bpmTaskChangePo.setOwnerId(entry.getKey());
			// The type "assignee" and status "running" are what complete() later searches for with
			// findByTask.
			bpmTaskChangePo.setChangeType("assignee");
			bpmTaskChangePo.setStatus("running");
			bpmTaskChangePo.setTaskId(bpmTask.getId());
			bpmTaskChangePo.setTaskName(bpmTask.getName());
			bpmTaskChangePo.setTaskSubject(bpmTask.getSubject());
			bpmTaskChangePo.setNodeId(bpmTask.getNodeId());
			bpmTaskChangePo.setProcInstId(bpmTask.getProcInstId());
			bpmTaskChangePo.setCreateTime(new Date());
			bpmTaskChangePo.setComment("默认代理描述");
			
			List<BpmTaskChangeAssignPo> agentAssignList = new ArrayList<BpmTaskChangeAssignPo>();
			
			//委托执行者数据
			for (BpmIdentity identity : agentIdentityList) {
				BpmTaskChangeAssignPo bpmTaskChangeAssignPo = new BpmTaskChangeAssignPo();
				bpmTaskChangeAssignPo.setType(identity.getType());
				bpmTaskChangeAssignPo.setExecutor(identity.getId());
				agentAssignList.add(bpmTaskChangeAssignPo);
			}
			bpmTaskChangePo.setBpmTaskChangeAssignPoList(agentAssignList);
			this.saveCascade(bpmTaskChangePo);
			// The delegation call and the shift-data update both pass the entry's owner as the
			// acting user.
			if(BeanUtils.isNotEmpty(bpmTaskChangePo.getBpmTaskChangeAssignPoList())){
				List<String> assigners = new ArrayList<String>();
	            for (BpmTaskChangeAssignPo po : bpmTaskChangePo.getBpmTaskChangeAssignPoList()) {
	            	assigners.add(po.getExecutor());
	    		}
	            bpmActionService.delegateTaskDatas(bpmTaskChangePo.getTaskId(), entry.getKey(), assigners);
			}
			bpmActionService.updateBpmsShiftDatas(createShiftParams(bpmTaskChangePo,entry.getKey()));
		}
	}
	
	/**
	 * 流程委托完成<br/>
	 * 
	 * @param delegateTask
	 *              被委托任务<br>
	 * @param uid
	 *              实际用户<br>
	 */
	public void complete(BpmDelegateTask delegateTask, String uid) {
		// Nothing happens without a delegate task.
		if (BeanUtils.isEmpty(delegateTask)) {
			return;
		}
		//加锁查询运行中的委托记录
		bpmTaskChangeRepository().setForUpdate();
		List<BpmTaskChangePo> list = bpmTaskChangeRepository().findByTask(delegateTask.getId(), "running");
		bpmTaskChangeRepository().removeForUpdate();
		// Every running record of the task is closed with the given user as executor, the current
		// time and status "finish".
		for (BpmTaskChangePo po : list) {
			po.setExecutorId(uid);
			po.setCompleteTime(new Date());
			po.setStatus("finish");
			this.update(po);
		}
	}

	
	/**
	 * 根据实例删除转办数据。
	 * 
	 * @param instList
	 *            实例ID列表
	 */
	public void delByInst(List<String> instList) {
		// An empty instance list, or no records found for it, returns at once.
		if (BeanUtils.isEmpty(instList)) {
			return;
		}
		List<BpmTaskChangePo> rs = bpmTaskChangeRepository().findByInst(instList);
		if (BeanUtils.isEmpty(rs)) {
			return;
		}
		for (BpmTaskChangePo bpmTaskChangePo : rs) {
			// Children are removed before each parent record.
			bpmTaskChangeAssign.deleteByMainId(bpmTaskChangePo.getId());
			delete(bpmTaskChangePo.getId());
		}
	}
}
