package com.lc.ibps.bpmn.repository;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.query.BpmDefFieldSorts;
import com.lc.ibps.bpmn.persistence.query.BpmDefQueryFields;

import java.util.List;
import java.util.Map;

public interface BpmDefineRepository extends IRepository<String, BpmDefinePo, BpmDefine> {

	/**
	 * @Title: getByDefKey
	 * @Description:获取流程
	 * @param defKey
	 * @return 
	 */
	BpmDefinePo getByDefKey(String defKey);

	/**
	 * @Title: getCallActivity
	 * @Description:获取一个流程
	 * @param defKey, activityId, parentDefId
	 * @return 
	 */
	BpmDefinePo getCallActivity(String defKey, String activityId, String parentDefId);
	
	List<BpmDefinePo> findCallActivity(String defKey);

	/**
	 * @Title: getByDefId
	 * @Description:获取一个流程
	 * @param defId
	 * @return 
	 */
	BpmDefinePo getByDefId(String defId);

	/**
	 * 读取草稿或正式流程
	 * @param defKey
	 * @param isFormal
	 * @return
	 */
	BpmDefinePo getByDefKey(String defKey, boolean isFormal);

	/**
	 * 读取草稿或正式流程
	 * @param defId
	 * @param isFormal
	 * @return
	 */
	BpmDefinePo getByDefId(String defId, boolean isFormal);

	/**
	 * @Title: getDefIdByBpmnDefId
	 * @Description:根据bpmn2.0id获取流程定义ID
	 * @param bpmDefKey
	 * @return 
	 */
	String getDefIdByBpmnDefId(String bpmDefKey);

	/**
	 * @Title: getByBpmnDefId
	 * @Description:获取一个流程
	 * @param bpmDefKey
	 * @return 
	 */
	BpmDefinePo getByBpmnDefId(String bpmDefKey);

	/**
	 * 获取所有过流程定义
	 * @param defKey
	 * @return
	 */
	List<BpmDefinePo> findByDefKey(String defKey);

	/**
	 * 通过流程创建人
	 * @param creatorId
	 * @return
	 */
	List<BpmDefinePo> findByCreatorId(String creatorId);

	/**
	 * 获取所有过流程定义
	 * @param defKey
	 * @return
	 */
	List<BpmDefinePo> findHisByDefKey(String defKey);

	/**
	 * @Title: getMaxVersion
	 * @Description:获取最大版本号
	 * @param defKey
	 * @return 
	 */
	Integer getMaxVersion(String defKey);

	/**
	 * 查询所有正式流程信息
	 * @param queryFields
	 * @param fieldRelation
	 * @param page
	 * @return
	 */
	List<BpmDefinePo> query(BpmDefQueryFields queryFields, FieldRelation fieldRelation, Page page);

	/**
	 * 查询所有正式流程信息
	 * @param queryFields
	 * @param fieldRelation
	 * @param queryOrders
	 * @return
	 */
	List<BpmDefinePo> find(BpmDefQueryFields queryFields, FieldRelation fieldRelation, BpmDefFieldSorts queryOrders);

	/**
	 * @Title: query
	 * @Description:查询
	 * @param filter
	 * @param userId
	 * @param isMine
	 * @return 
	 */
	List<BpmDefinePo> query(QueryFilter filter, String userId, boolean isMine);

	/**
	 * @Title: queryCount
	 * @Description:查询
	 * @param filter
	 * @param userId
	 * @param isMine
	 * @return 
	 */
	Integer queryCount(QueryFilter filter, String userId, boolean isMine);
	
	/**
	 * @Title: queryByFavorites
	 * @Description:查询收藏的流程
	 * @param queryFilter
	 * @param userId
	 * @param isMine
	 * @return 
	 */
	List<BpmDefinePo> queryByFavorites(QueryFilter queryFilter, String userId, boolean isMine);

	/**
	 * @Title: loadFavorites
	 * @Description:加载“我的收藏”
	 * @param defs
	 * @param userId 
	 */
	void loadFavorites(List<BpmDefinePo> defs, String userId);

	/**
	 * @Title: cannotDelete
	 * @Description:是否可以删除
	 * @param qf
	 * @param ownerId
	 * @param defIds 
	 */
	String cannotDelete(QueryFilter qf, String ownerId, String... defIds);
	
	void cannotDelete(QueryFilter qf,  String userId, Boolean isFormal, String... defIds);

	/**
	 * @Title: getByBpmnDeployId
	 * @Description: 通过activiti的deployId获取定义Po
	 * @param deployId
	 * @return 
	 */
	BpmDefinePo getByBpmnDeployId(String deployId);

	/**
	 * @Title: findByMap
	 * @Description:通过map获取流程
	 * @param params
	 * @return 
	 */
	List<BpmDefinePo> findByMap(Map<String, Object> params);

	/**
	 * @Title: export
	 * @Description:导出流程
	 * @param defIds 
	 * @param userId 
	 */
	void export(List<String> defIds, String userId);
	
	/**
	 * @Title: load
	 * @Description: 加载流程定义文件
	 * @param def
	 * @param defFileType
	 * @return 
	 */
	String load(BpmDefinePo def, DataFormat defFileType);

	/**
	 * @Title: parse
	 * @Description: 解析流程文件
	 * @param xmlString
	 * @param defFileType
	 * @return 
	 */
	BpmDefinePo parse(String xmlString, DataFormat defFileType);
	
	/**
	 * 查询可发起的流程
	 * @Title: queryDef
	 * @param userId
	 * @param isFormal
	 * @return
	 */
	List<BpmDefinePo> queryDef(String userId, boolean isFormal);

	/**
	 * @Title: operationJudgment
	 * @Description:权限判断
	 * @param defId
	 * @param userId
	 * @return 
	 */
	Map<String, Object> operationJudgment(String defId, String userId);

	/**
	 * @Title: findByBoCodes
	 * @Description:通过boCodes获取流程
	 * @param boCode
	 * @return 
	 */
	List<BpmDefinePo> findByBoCodes(String... boCode);

	/**
	 * @Title: findByBoCodeVersion
	 * @Description:通过boCode,版本号获取流程
	 * @param boCode
	 * @param boVersion
	 * @return 
	 */
	List<BpmDefinePo> findByBoCodeVersion(String boCode, int boVersion);

	/**
	 * @Title: isDefKeyExists
	 * @Description: 流程定义id是否已存在
	 * @param defId
	 * @param defKey
	 * @return 
	 */
	boolean isDefKeyExists(String defId,String defKey);

	/**
	 * @Title: findByDefKeys
	 * @Description: 批量根据key查询关联的流程定义
	 * @param defKeys
	 * @return 
	 */
	List<BpmDefinePo> findByDefKeys(List<String> defKeys);
	
	/**
	 * 批量根据流程标识获取流程
	 * @Title: findByParentDefIds
	 * @param parentDefIds
	 * @return
	 */
	List<BpmDefinePo> findByParentDefIds(List<String> parentDefIds);
	
	
	Map<String, BpmDefinePo> findBpmDefineMessageByIds(List<String> defIds);
	/**
	 * @Title: findApproveDefIconByInstIds
	 * @Description: 通过实例id查询关联的流程定义
	 * @param instIds
	 * @return 
	 */
	public Map<String,BpmDefinePo> findApproveDefIconByInstIds(List<String> instIds);

	public Map<String, BpmDefinePo> findTaskChangeDefIconByInstIds(List<String> instIds);

	/**
	 * @Title: getCallActByDefKey
	 * @Description:获取一个流程
	 * @param defKey, activityId, parentDefId, instId, isMail
	 * @return 
	 */
	BpmDefinePo getCallActByDefKey(String defKey, String activityId, String parentDefId,String instId, boolean isMail);


}
