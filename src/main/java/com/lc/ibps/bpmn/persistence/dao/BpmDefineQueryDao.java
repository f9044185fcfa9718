/*
 * Read access to process definitions by key, id, engine definition id, deployment id, creator,
 * business object codes and parent call-activity node.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：流程定义 查询DAO接口
 * </pre>
 */
public interface BpmDefineQueryDao extends IQueryDao<String, BpmDefinePo> {

	/**
	 * The needXml flag lets callers skip loading the definition XML when only the metadata is
	 * needed; getByDefId takes the same flag.
	 */
	BpmDefinePo getByDefKey(String defKey, boolean needXml);

	BpmDefinePo getByDefId(String defId, boolean needXml);

	Integer getMaxVersion(String defKey);

	BpmDefinePo getByBpmnDefId(String bpmnDefId);

	List<BpmDefinePo> findByDefKey(String defKey);

	List<BpmDefinePo> findByCreatorId(String userId);

	List<BpmDefinePo> findHisByDefKey(String defKey);

	BpmDefinePo getByBpmnDeployId(String bpmnDeployId);

	List<BpmDefinePo> findByMap(Map<String, Object> map);

	List<BpmDefinePo> queryDef(Map<String, Object> map);

	List<BpmDefinePo> findByBoCodes(String... boCodes);

	/**
	 * Resolves a called sub-process definition from the parent definition, the parent node and the
	 * source definition id.
	 */
	BpmDefinePo getCallActivity(String parentDefId, String parentNodeId, String srcDefId);

	List<BpmDefinePo> findCallActivity(String parentDefId);
}
