/*
 * Builds and stores error records (BpmExecErrPo) for process starts and task completions, as a
 * transactional Spring service on a domain base class. The saveStartBpmExecErr overloads fill a
 * record from plain strings, mark it with status "1" and persist it through save.
 * buildBpmExecErrPo picks the process-instance path or the task path by which command is non-null.
 * Each path serializes the command's fields to a JSON parameters string when the command is the
 * Ibps subtype, adds a looked-up flow name, subject or node name, and returns the record without
 * saving it. The DAOs and repositories are fetched from the application context on first use and
 * then kept in fields.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.persistence.dao.BpmExecErrDao;
import com.lc.ibps.bpmn.persistence.dao.BpmExecErrQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecErrPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 执行错误
 * 
 */
@Service
@Transactional
public class BpmExecErr extends AbstractDomain<String, BpmExecErrPo> {

	private static final long serialVersionUID = -5611322902897663071L;
	/**
	 * These collaborator fields stay null until their accessor is first called; code should go
	 * through the accessors rather than read the fields directly.
	 */
	private BpmExecErrDao bpmExecErrDao;// BpmExecErrDao
	private BpmExecErrQueryDao bpmExecErrQueryDao;// BpmExecErrQueryDao
	private BpmDefineRepository bpmDefineRepository;// BpmDefineRepository
	private IBpmDefineReader bpmDefineReader;// IBpmDefineReader
	private BpmInstRepository bpmInstRepository;// BpmInstRepository
	private BpmTaskRepository bpmTaskRepository;// BpmTaskRepository

	/***
	 * 初始化
	 * 
	 */
	@Override
	protected void init() {
	}

	/***
	 * BpmExecErrDao
	 * 
	 * @return
	 */
	private BpmExecErrDao bpmExecErrDao() {
		// The bean is looked up from the application context only while the field is null, so
		// later calls reuse the same instance.
		if (bpmExecErrDao == null) {
			bpmExecErrDao = AppUtil.getBean(BpmExecErrDao.class);
		}
		return bpmExecErrDao;
	}

	/***
	 * BpmExecErrQueryDao
	 * 
	 * @return
	 */
	private BpmExecErrQueryDao bpmExecErrQueryDao() {
		if (bpmExecErrQueryDao == null) {
			bpmExecErrQueryDao = AppUtil.getBean(BpmExecErrQueryDao.class);
		}
		return bpmExecErrQueryDao;
	}

	/**
	 * 获取流程定义仓库
	 */
	private BpmDefineRepository getBpmDefineRepository() {
		// This check goes through BeanUtils.isEmpty rather than a plain null check, but it has the
		// same effect here: the lookup runs only while no repository is held.
		if (BeanUtils.isEmpty(bpmDefineRepository)) {
			bpmDefineRepository = AppUtil.getBean(BpmDefineRepository.class);
		}
		return bpmDefineRepository;
	}

	/**
	 * 流程定义读取接口
	 */
	private IBpmDefineReader bpmDefineReader() {
		if (bpmDefineReader == null) {
			bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		}
		return bpmDefineReader;
	}

	/**
	 * 流程实例仓库
	 * 
	 */
	private BpmInstRepository bpmInstRepository() {
		if (bpmInstRepository == null) {
			bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
		}
		return bpmInstRepository;
	}

	/**
	 * 任务仓库
	 * 
	 */
	private BpmTaskRepository bpmTaskRepository() {
		if (bpmTaskRepository == null) {
			bpmTaskRepository = AppUtil.getBean(BpmTaskRepository.class);
		}
		return bpmTaskRepository;
	}

	/***
	 * 获取Po的Class
	 * 
	 * @return
	 */
	@Override
	public Class<BpmExecErrPo> getPoClass() {
		return BpmExecErrPo.class;
	}

	/***
	 * IQueryDao
	 * 
	 * @return
	 */
	@Override
	protected IQueryDao<String, BpmExecErrPo> getInternalQueryDao() {
		// The base class runs its reads through this query DAO, so queries and writes use separate
		// DAO beans.
		return bpmExecErrQueryDao();
	}

	/***
	 * IDao
	 * 
	 * @return
	 */
	@Override
	protected IDao<String, BpmExecErrPo> getInternalDao() {
		// The base class runs its writes, such as save, through this DAO.
		return bpmExecErrDao();
	}

	@Override
	public String getInternalCacheName() {
		// The key under which the base class caches records of this domain.
		return "bpmExecErr";
	}

	/**
	 * 保存actionType
	 * 
	 * @param actionType
	 * @param reqMethod
	 * @param parameters
	 */
	public void saveStartBpmExecErr(String actionType, String reqMethod, String parameters) {
		BpmExecErrPo tmpPo = new BpmExecErrPo();
		tmpPo.setActionType(actionType);
		tmpPo.setReqMethod(reqMethod);
		tmpPo.setParameters(parameters);
		// Status "1" is the value every record built or saved in this class starts with.
		tmpPo.setStatus("1");
		// Persists through the base class's save, which writes with the DAO from getInternalDao.
		save(tmpPo);
	}

	/**
	 * 保存错误信息
	 * 
	 * @param errType
	 * @param defKey
	 * @param busiDataId
	 * @param busiData
	 * @param formKey
	 * @param actionType
	 * @param reqMethod
	 * @param parameters
	 */
	public void saveStartBpmExecErr(String errType, String defKey, String busiDataId, String busiData, String formKey, String actionType, String reqMethod, String parameters) {
		BpmExecErrPo tmpPo = new BpmExecErrPo();
		tmpPo.setErrType(errType);
		tmpPo.setFlowKey(defKey);
		tmpPo.setBusiDataId(busiDataId);
		tmpPo.setBusiData(busiData);
		tmpPo.setFormKey(formKey);
		tmpPo.setActionType(actionType);
		tmpPo.setReqMethod(reqMethod);
		tmpPo.setParameters(parameters);
		// Unlike the record built by buildBpmExecErrPo, no flow name, subject, creator or repeat
		// count is set here; only the given strings and the status.
		tmpPo.setStatus("1");
		save(tmpPo);
	}

	/**
	 * 保存错误信息
	 * 
	 * @param errType
	 * @param defKey
	 * @param busiDataId
	 * @param busiData
	 * @param formKey
	 * @param actionType
	 * @param reqMethod
	 * @param parameters
	 * @param taskId
	 * @param opinion
	 */
	public void saveStartBpmExecErr(String errType, String defKey, String busiDataId, String busiData, String formKey, String actionType, String reqMethod, String parameters, String taskId, String opinion) {
		BpmExecErrPo tmpPo = new BpmExecErrPo();
		tmpPo.setErrType(errType);
		tmpPo.setFlowKey(defKey);
		tmpPo.setBusiDataId(busiDataId);
		tmpPo.setBusiData(busiData);
		tmpPo.setFormKey(formKey);
		tmpPo.setActionType(actionType);
		tmpPo.setReqMethod(reqMethod);
		tmpPo.setParameters(parameters);
		tmpPo.setTaskId(taskId);
		// The task id and opinion are the only fields this overload adds to the eight-argument
		// one.
		tmpPo.setOpinion(opinion);
		tmpPo.setStatus("1");
		save(tmpPo);
	}

	/**
	 * 构建BpmExecErrPo
	 * 
	 * @param reqMethod
	 * @param procInstCmd
	 * @param taskCmd
	 * @return
	 */
	public BpmExecErrPo buildBpmExecErrPo(String reqMethod, ProcInstCmd procInstCmd, TaskFinishCmd taskCmd) {
		// The process-instance command wins: if both commands are given, the task command is
		// ignored. If both are empty, no record is built and null is returned.
		if (BeanUtils.isNotEmpty(procInstCmd)) {
			return this.buildBpmExecErrPo(procInstCmd, reqMethod);
		}
		if (BeanUtils.isNotEmpty(taskCmd)) {
			return this.buildBpmTaskExecErrPo(taskCmd, reqMethod);
		}
		return null;
	}

	/**
	 * 获取命令对象，然后构建 BpmExecErrPo
	 * 
	 * @param procInstCmd
	 * @param reqMethod
	 * @return
	 */
	public BpmExecErrPo buildBpmExecErrPo(ProcInstCmd procInstCmd, String reqMethod) {
		// Parameters stays null for a ProcInstCmd that is not an IbpsProcInstCmd; the record is
		// still built from the base interface's getters.
		String parameters = null;
		if (procInstCmd instanceof IbpsProcInstCmd) {
			// 流程实例信息
			IbpsProcInstCmd cmd = (IbpsProcInstCmd) procInstCmd;
			Map<String, Object> parametersMap = new HashMap<String, Object>();
			parametersMap.put("defId", cmd.getProcDefId());
			parametersMap.put("defKey", cmd.getFlowKey());
			parametersMap.put("proInstId", cmd.getInstId());
			parametersMap.put("version", cmd.getVersion());
			parametersMap.put("jumpType", cmd.getJumpType());
			parametersMap.put("destination", cmd.getDestination());
			parametersMap.put("nodeUsers", cmd.getNodeUsers());
			parametersMap.put("busiData", cmd.getBusData());
			parametersMap.put("busiDataId", cmd.getBusinessKey());
			parametersMap.put("directHandlerSign", cmd.getDirectHandlerSign());
			parametersMap.put("backHandMode", cmd.getBackHandMode());
			parametersMap.put("destination", cmd.getDestination());
			parametersMap.put("formOptions", cmd.getFormOptions());
			parametersMap.put("dataSaveMode", cmd.getDataMode());
			parametersMap.put("variables", cmd.getVariables());
			parametersMap.put("transitVars", cmd.getTransitVars());
			// The whole map becomes one JSON string, so a retry can recover the start request's
			// options from the parameters column.
			parameters = JacksonUtil.toJsonString(parametersMap);
		}

		String flowName = null;
		BpmDefinePo bpmDefine = null;
		// The definition id takes priority over the flow key; the key is used only when no id is
		// given. If neither is set, no definition is loaded.
		if (StringUtil.isNotEmpty(procInstCmd.getProcDefId())) {
			bpmDefine = this.getBpmDefineRepository().get(procInstCmd.getProcDefId());
		} else if (StringUtil.isNotEmpty(procInstCmd.getFlowKey())) {
			bpmDefine = this.getBpmDefineRepository().getByDefKey(procInstCmd.getFlowKey(), false);
		}
		IBpmProcDefine<IBpmProcExtendDefine> processDef = null;
		// Without a definition, the flow name and parsed process definition stay null, and the
		// subject below cannot be derived.
		if (bpmDefine != null) {
			flowName = bpmDefine.getName();
			processDef = this.bpmDefineReader().getBpmProcDefine(bpmDefine.getDefId());
		}
		// Inst is always null here; it is passed to getSubject only to fill that argument.
		BpmInstPo inst = null;
		String subject = procInstCmd.getSubject();
		// A subject given in the command is kept as is. Only a blank subject is derived, and only
		// when the process definition was found.
		if (StringUtils.isBlank(subject) && processDef != null) {
			try {
				subject = this.bpmInstRepository().getSubject(processDef, procInstCmd, inst);
			} catch (Exception e) {
				// 主题由业务数据生成失败（启动也因此失败）时，记录的错误不带主题
			}
		}

		BpmExecErrPo tmpPo = new BpmExecErrPo();
		// "bpmInst" marks records from the process-start path; the task path uses "task".
		tmpPo.setErrType("bpmInst");
		tmpPo.setProcDefId(procInstCmd.getProcDefId());
		tmpPo.setFlowKey(procInstCmd.getFlowKey());
		tmpPo.setFlowName(flowName);
		tmpPo.setBusiDataId(procInstCmd.getBusinessKey());
		tmpPo.setBusiData(procInstCmd.getBusData());
		tmpPo.setSubject(subject);
		// Both the action type and the request method take the reqMethod argument, so on this path
		// the two columns hold the same value.
		tmpPo.setActionType(reqMethod);
		tmpPo.setReqMethod(reqMethod);
		tmpPo.setProInstId(procInstCmd.getInstId());
		tmpPo.setParameters(parameters);
		// The version is stored as its string form, so a version of 3 is saved as "3".
		tmpPo.setVersion(String.valueOf(procInstCmd.getVersion()));
		// A new record starts at zero repeats with status "1".
		tmpPo.setRepeatTimes(0);
		tmpPo.setStatus("1");
		// The creator and updater are both the user of the current request context.
		tmpPo.setCreateBy(ContextUtil.getCurrentUserId());
		tmpPo.setUpdateBy(ContextUtil.getCurrentUserId());
		return tmpPo;
	}

	/**
	 * 获取任务命令对象，然后构建 BpmExecErrPo
	 * 
	 * @param taskCmd
	 * @param reqMethod
	 * @return
	 */
	public BpmExecErrPo buildBpmTaskExecErrPo(TaskFinishCmd taskCmd, String reqMethod) {
		// As on the start path, parameters stays null when the command is not an
		// IbpsTaskFinishCmd.
		String parameters = null;
		if (taskCmd instanceof IbpsTaskFinishCmd) {
			IbpsTaskFinishCmd cmd = (IbpsTaskFinishCmd) taskCmd;
			Map<String, Object> parametersMap = new HashMap<String, Object>();
			// 任务执行信息
			parametersMap.put("taskId", cmd.getTaskId());
			parametersMap.put("taskIds", cmd.getTaskIds());
			parametersMap.put("skipFormValidation", cmd.isSkipFormValidation());
			parametersMap.put("actionName", cmd.getActionName());
			parametersMap.put("busiData", cmd.getBusData());
			parametersMap.put("busiDataId", cmd.getBusinessKey());
			parametersMap.put("nodeUsers", cmd.getNodeUsers());
			parametersMap.put("triggerMultiInstance", cmd.getTriggerMultiInstance());
			parametersMap.put("triggerUsers", cmd.getTriggerUsers());
			parametersMap.put("version", cmd.getVersion());
			parametersMap.put("directHandlerSign", cmd.getDirectHandlerSign());
			parametersMap.put("backHandMode", cmd.getBackHandMode());
			parametersMap.put("destination", cmd.getDestination());
			parametersMap.put("formOptions", cmd.getFormOptions());
			parametersMap.put("opinionIdentity", cmd.getOpinionIdentity());
			parametersMap.put("approvalOpinion", cmd.getApprovalOpinion());
			parametersMap.put("dataSaveMode", cmd.getDataMode());
			parametersMap.put("variables", cmd.getVariables());
			parametersMap.put("transitVars", cmd.getTransitVars());
			// The map holds the task's approval settings as well, such as opinionIdentity,
			// approvalOpinion and triggerUsers, so the JSON keeps what the user submitted.
			parameters = JacksonUtil.toJsonString(parametersMap);
		}
		String nodeName = null;
		// The node name is read from the stored task only when a task id is given. A blank id or a
		// task that is not found leaves it null.
		if (StringUtils.isNotBlank(taskCmd.getTaskId())) {
			IBpmTask task = this.bpmTaskRepository().get(taskCmd.getTaskId());
			if (task != null) {
				nodeName = task.getName();
			}
		}
		BpmExecErrPo tmpPo = new BpmExecErrPo();
		tmpPo.setErrType("task");
		// The procDefId column is filled from the command's bpmnInstId, the same value as
		// proInstId below. No flow key or flow name is set on this path.
		tmpPo.setProcDefId(taskCmd.getBpmnInstId());
		tmpPo.setBusiDataId(taskCmd.getBusinessKey());
		tmpPo.setBusiData(taskCmd.getBusData());
		// getActionType must be non-null here, since both its value and key are read. Its value
		// becomes the subject and its key becomes the action type.
		tmpPo.setSubject(taskCmd.getActionType().getValue());
		tmpPo.setActionType(taskCmd.getActionType().getKey());
		tmpPo.setReqMethod(reqMethod);
		tmpPo.setParameters(parameters);
		tmpPo.setProInstId(taskCmd.getBpmnInstId());
		tmpPo.setTaskId(taskCmd.getTaskId());
		tmpPo.setNodeName(nodeName);
		tmpPo.setOpinion(taskCmd.getApprovalOpinion());
		// The destination and back-hand mode are copied to their own columns, so they can be read
		// without parsing the JSON parameters.
		tmpPo.setDestination(taskCmd.getDestination());
		tmpPo.setBackHandMode(taskCmd.getBackHandMode());
		// Same string conversion as the start path, so a task version of 2 becomes "2".
		tmpPo.setVersion(String.valueOf(taskCmd.getVersion()));
		tmpPo.setRepeatTimes(0);
		tmpPo.setStatus("1");
		tmpPo.setCreateBy(ContextUtil.getCurrentUserId());
		tmpPo.setUpdateBy(ContextUtil.getCurrentUserId());
		return tmpPo;
	}

}
