/*
 * Stores and removes candidate executor rows (BpmTaskAssignPo) that link a task and its process
 * instance to an executor id and type. Both addCandidate overloads and addAssign walk their input
 * and, for each identity or user id, first ask BpmTaskAssignRepository whether a row with the same
 * task, executor and type exists, creating a row only when none does. Repeated calls with the same
 * input therefore add no duplicate rows. Removal goes by task or by a list of instances, deleting
 * each row through the framework's delete. All DAOs and repositories are fetched lazily from the
 * application context and kept in fields.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskAssignDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskAssignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class BpmTaskAssign extends AbstractDomain<String, BpmTaskAssignPo> {
	private static final long serialVersionUID = 3062084675443792101L;
	
	private BpmTaskAssignDao bpmTaskAssignDao;
	
	private BpmTaskAssignQueryDao bpmTaskAssignQueryDao;
	
	private BpmTaskAssignRepository bpmTaskAssignRepository;
	
	private BpmTaskRepository bpmTaskRepository;
	
	/**
	 * Each of these private getters fetches its bean through AppUtil on first use and caches it in
	 * the field.
	 */
	private BpmTaskAssignDao bpmTaskAssignDao(){
		if(bpmTaskAssignDao==null){
			bpmTaskAssignDao=AppUtil.getBean(BpmTaskAssignDao.class);
		}
		return bpmTaskAssignDao;
	}
	
	private BpmTaskAssignQueryDao bpmTaskAssignQueryDao(){
		if(bpmTaskAssignQueryDao==null){
			bpmTaskAssignQueryDao=AppUtil.getBean(BpmTaskAssignQueryDao.class);
		}
		return bpmTaskAssignQueryDao;
	}
	
	private BpmTaskAssignRepository bpmTaskAssignRepository(){
		if(bpmTaskAssignRepository==null){
			bpmTaskAssignRepository=AppUtil.getBean(BpmTaskAssignRepository.class);
		}
		return bpmTaskAssignRepository;
	}
	
	private BpmTaskRepository bpmTaskRepository(){
		if(bpmTaskRepository==null){
			bpmTaskRepository=AppUtil.getBean(BpmTaskRepository.class);
		}
		return bpmTaskRepository;
	}

	@Override
	protected void init() {
	}

	@Override
	public Class<BpmTaskAssignPo> getPoClass() {
		return BpmTaskAssignPo.class;
	}

	@Override
	protected IDao<String, BpmTaskAssignPo> getInternalDao() {
		return bpmTaskAssignDao();
	}

	@Override
	protected IQueryDao<String, BpmTaskAssignPo> getInternalQueryDao() {
		return bpmTaskAssignQueryDao();
	}
	
	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	/**
	 * 通过对象和类型，添加任务执行人。
	 * @param task	任务对象。
	 * @param idenList	类型列表。
	 */
	public void addCandidate(IBpmTask task,List<BpmIdentity> idenList){
		// A missing task or an empty identity list is a silent no-op.
		if(BeanUtils.isEmpty(task)||BeanUtils.isEmpty(idenList)){
			return;
		}
		String taskId=task.getId();
		String instId=task.getProcInstId();
		String type=null;
		BpmTaskAssignPo po=null;
		for(BpmIdentity iden:idenList){
			// For a "party" identity the stored type is its group type; for any other identity it
			// is the identity type itself. For example, a party identity with group type "org" is
			// stored with type "org".
			if("party".equals(iden.getType())){
				type=iden.getGroupType();
			}else{
				type=iden.getType();
			}
			// Skips identities that already have a row for this task, executor and type, so
			// repeated calls add no duplicates.
			po=bpmTaskAssignRepository().getByTaskExeType(taskId, iden.getId(), type);
			if(BeanUtils.isNotEmpty(po))continue;
			BpmTaskAssignPo taskAssign=new BpmTaskAssignPo();
			taskAssign.setTaskId(taskId);
			taskAssign.setProcInstId(instId);
			taskAssign.setType(type);
			taskAssign.setExecutor(iden.getId());
			
			create(taskAssign);
		}
	}
	
	/**
	 * 通过任务id，候选执行人类型，把人员赋值给任务
	 * @param taskId	任务id。
	 * @param idenList	候选执行人类型列表。
	 */
	public void addCandidate(String taskId, List<BpmIdentity> idenList){
		// Loads the task by id and hands it to the overload above. If no task is found, that
		// overload returns without doing anything.
		IBpmTask bpmTask = (IBpmTask) bpmTaskRepository().get(taskId);
		addCandidate(bpmTask, idenList);
	}
	
	public void addAssign(IBpmTask task,String[] userIds){
		if(BeanUtils.isEmpty(task)||BeanUtils.isEmpty(userIds)){
			return;
		}
		String taskId=task.getId();
		String instId=task.getProcInstId();
		// Every user id is stored with the fixed type "employee", so the duplicate check only
		// matches rows of that type.
		String type="employee";
		BpmTaskAssignPo po=null;
		for(String userId:userIds){
			po=bpmTaskAssignRepository().getByTaskExeType(taskId, userId, type);
			if(BeanUtils.isNotEmpty(po))continue;
			BpmTaskAssignPo taskAssign=new BpmTaskAssignPo();
			taskAssign.setTaskId(taskId);
			taskAssign.setProcInstId(instId);
			taskAssign.setType(type);
			taskAssign.setExecutor(userId);
			
			create(taskAssign);
		}
	}
	
	/**
	 * 通过任务删除候选执行人
	 * @param taskId 任务ID
	 */
	public void delByTask(String taskId){
		// Rows are deleted one at a time by id through the framework's delete rather than by a
		// bulk statement.
		List<BpmTaskAssignPo> list = bpmTaskAssignRepository().getByTask(taskId);
		for(BpmTaskAssignPo bpmTaskAssignPo:list){
			this.delete(bpmTaskAssignPo.getId());
		}
	}
	
	/**
	 * 通过实例删除候选执行人
	 * @param instList
	 */
	public void delByInst(List<String> instList){
		// Collects the rows of every listed instance, then deletes them one by one.
		List<BpmTaskAssignPo> list = bpmTaskAssignRepository().getByInst(instList);
		for(BpmTaskAssignPo bpmTaskAssignPo:list){
			this.delete(bpmTaskAssignPo.getId());
		}
	}
}
