/*
 * Read-side DAO for process definitions. The single-definition getters load the row first. Only if
 * a row is found do they fetch the XML entity by the definition's id, through a lazily injected
 * XML query DAO. getMaxVersion runs a one-row filtered query and falls back to 0. The other
 * finders forward a value, map or named parameters to the statement named after the method.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程定义 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmDefineQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmDefinePo> implements BpmDefineQueryDao {
	
	private static final long serialVersionUID = -6223424391566514967L;
	/**
	 * Lazy injection resolves this bean on first use rather than at construction. It is only
	 * called once a definition has been found.
	 */
	@Resource
	@Lazy
	private BpmDefineXmlQueryDao bpmDefineXmlQueryDao;

	@Override
	public String getNamespace() {
		return BpmDefinePo.class.getName();
	}

	/**
	 * 获取流程定义，并附带其定义XML
	 */
	@Override
	public BpmDefinePo get(String id) {
		BpmDefinePo po = super.get(id);
		// Skipping the XML lookup when nothing came back avoids dereferencing a null po; the empty
		// result is returned as is.
		if(BeanUtils.isNotEmpty(po)){
			// The XML record is fetched with the definition's own id as its key.
			BpmDefineXmlPo xmlPo = bpmDefineXmlQueryDao.get(po.getId());
			po.setBpmDefineXmlPo(xmlPo);
		}
		return po;
	}

	 /** 
	* @see com.lc.ibps.bpmn.persistence.dao.BpmDefineQueryDao#getByDefKey(java.lang.String, boolean)
	*/ 
	@Override
	public BpmDefinePo getByDefKey(String defKey, boolean needXml) {
		// XML is attached only when a definition was found and needXml is true. getByDefId below
		// follows the same flow through getByIdWithXml.
		BpmDefinePo po = getByKey("getByKeyWithXml", defKey);
		if(BeanUtils.isNotEmpty(po)){
			if(needXml){
				BpmDefineXmlPo xmlPo = bpmDefineXmlQueryDao.get(po.getId());
				po.setBpmDefineXmlPo(xmlPo);
			}
		}
		return po;
	}

	 /** 
	* @see com.lc.ibps.bpmn.persistence.dao.BpmDefineQueryDao#getByDefId(java.lang.String, boolean)
	*/ 
	@Override
	public BpmDefinePo getByDefId(String defId, boolean needXml) {
		BpmDefinePo po = getByKey("getByIdWithXml", defId);
		if(BeanUtils.isNotEmpty(po)){
			if(needXml){
				BpmDefineXmlPo xmlPo = bpmDefineXmlQueryDao.get(po.getId());
				po.setBpmDefineXmlPo(xmlPo);
			}
		}
		return po;
	}

	 /** 
	* @see com.lc.ibps.bpmn.persistence.dao.BpmDefineQueryDao#getMaxVersion(java.lang.String)
	*/ 
	@Override
	public Integer getMaxVersion(String defKey) {
		// Combines a DEF_KEY_ equality filter, the pageNoCountKey parameter and a one-row page
		// limit into one query for the getMaxVersion statement.
		QueryFilter queryFilter = new DefaultQueryFilter();
		queryFilter.addFilterWithRealValue("DEF_KEY_", defKey, defKey, QueryOP.EQUAL);
		queryFilter.addParamsFilter("pageNoCountKey", "0");
		queryFilter.setPageLimitOne();
		List<BpmDefinePo> entities = queryByQueryFilter("getMaxVersion", queryFilter);
		// Example: a key with no matching rows yields 0, while a first returned row with version 3
		// yields 3.
		return BeanUtils.isEmpty(entities) ? 0 : entities.get(0).getVersion();
	}

	 /** 
	* @see com.lc.ibps.bpmn.persistence.dao.BpmDefineQueryDao#getByBpmnDefId(java.lang.String)
	*/ 
	@Override
	public BpmDefinePo getByBpmnDefId(String bpmnDefId) {
		return getByKey("getByBpmnDefId", bpmnDefId);
	}
	
	 /** 
	* @see com.lc.ibps.bpmn.persistence.dao.BpmDefineQueryDao#findByDefKey(java.lang.String)
	*/ 
	@Override
	public List<BpmDefinePo> findByDefKey(String defKey) {
		return findByKey("findByDefKey", defKey);
	}

	 /** 
	* @see com.lc.ibps.bpmn.persistence.dao.BpmDefineQueryDao#findByCreatorId(java.lang.String)
	*/ 
	@Override
	public List<BpmDefinePo> findByCreatorId(String userId) {
		return findByKey("findByCreatorId", userId);
	}

	@Override
	public List<BpmDefinePo> findHisByDefKey(String defKey) {
		return findByKey("findHisByDefKey", defKey);
	}

	@Override
	public BpmDefinePo getByBpmnDeployId(String bpmnDeployId) {
		return getByKey("getByBpmnDeployId", bpmnDeployId);
	}

	@Override
	public List<BpmDefinePo> findByMap(Map<String, Object> map) {
		return findByKey("findByMap", map);
	}

	@Override
	public List<BpmDefinePo> queryDef(Map<String, Object> map) {
		return findByKey("queryDef", map);
	}

	@Override
	public List<BpmDefinePo> findByBoCodes(String... boCodes) {
		// The varargs array is passed as one parameter named boCodes; calling with no arguments
		// sends an empty array.
		return findByKey("findByBoCodes", b().a("boCodes", boCodes).p());
	}

	@Override
	public BpmDefinePo getCallActivity(String parentDefId, String parentNodeId, String srcDefId) {
		// Matches on parent definition, parent node and source definition together, and returns a
		// single entity.
		return getByKey("getCallActivity", b().a("parentDefId", parentDefId).a("parentNodeId", parentNodeId).a("srcDefId", srcDefId).p());
	}
	
	@Override
	public List<BpmDefinePo> findCallActivity(String parentDefId) {
		return findByKey("findCallActivity", parentDefId);
	}
}
