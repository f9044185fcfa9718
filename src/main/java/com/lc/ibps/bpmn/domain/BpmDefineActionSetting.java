/*
 * Turns the action settings configured on process nodes into persisted rows per process definition
 * and keeps the stored rows in step with the designer's current configuration. Rows are built from
 * start and end node scripts, from the JSON prev and post action attributes of user and sign
 * tasks, and from their create and complete scripts; each item's target map is checked for the
 * fields its mode needs. save then compares the built rows with the stored ones by id to sort them
 * into adds, updates and deletes. It then checks a per-node, per-type count limit before writing
 * anything.
 */
package com.lc.ibps.bpmn.domain;

import com.google.common.collect.Maps;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.model.define.UserActionSetting;
import com.lc.ibps.bpmn.api.model.define.UserActionSettingItem;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineActionSettingDao;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineActionSettingQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineActionSettingPo;
import com.lc.ibps.bpmn.repository.BpmDefineActionSettingRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <pre>
 *   任务节点动作设置Domain
 * </pre>
 * 
 */
@Service
public class BpmDefineActionSetting extends AbstractDomain<String, BpmDefineActionSettingPo> {
	private static final long serialVersionUID = 6463126419389832789L;
	/**
	 * The largest number of actions allowed per node and action type, 5 unless the
	 * bpm.task.action.setting.limit property sets another value.
	 */
	@Value("${bpm.task.action.setting.limit:5}")
	private int actionLimit;
	
	@Resource
	@Lazy
	private BpmDefineActionSettingDao bpmDefineActionSettingDao;
	@Resource
	@Lazy
	private BpmDefineActionSettingQueryDao bpmDefineActionSettingQueryDao;
	@Resource
	@Lazy
	private BpmDefineActionSettingRepository bpmDefineActionSettingRepository;

	protected void init() {

    }

	/**
	 * Falls back to an application context lookup when the injected DAO is still null, then caches
	 * it.
	 */
	private BpmDefineActionSettingDao BpmDefineActionSettingDao() {
		if (bpmDefineActionSettingDao == null) {
			bpmDefineActionSettingDao = (BpmDefineActionSettingDao) AppUtil.getBean(BpmDefineActionSettingDao.class);
		}
		return bpmDefineActionSettingDao;
	}

	private BpmDefineActionSettingQueryDao BpmDefineActionSettingQueryDao() {
		if (bpmDefineActionSettingQueryDao == null) {
			bpmDefineActionSettingQueryDao = (BpmDefineActionSettingQueryDao) AppUtil.getBean(BpmDefineActionSettingQueryDao.class);
		}
		return bpmDefineActionSettingQueryDao;
	}

	@Override
	public Class<BpmDefineActionSettingPo> getPoClass() {
		return BpmDefineActionSettingPo.class;
	}
		
	@Override
	protected IDao<String, BpmDefineActionSettingPo> getInternalDao() {
		return BpmDefineActionSettingDao();
	}

	@Override
	protected IQueryDao<String, BpmDefineActionSettingPo> getInternalQueryDao() {
		return BpmDefineActionSettingQueryDao();
	}

	/**
	 * Update logging is switched off for this domain.
	 */
	@Override
    public boolean isUpdateLogOpenning() {
        return false;
    }

	@Override
    public String getInternalCacheName() {
        return "ibps.bpm.def";
    }

	@Override
    public String getInternalType() {
        return "BpmDefineActionSetting";
    }
	
	@Override
	public void create(BpmDefineActionSettingPo defineJumpRangePo) {
		super.create(defineJumpRangePo);
	}
	
	/**
	 * The new rows replace the stored set for the definition: with both sides non-empty they are
	 * compared by id; with nothing stored all new rows are added; with nothing new all stored rows
	 * are deleted; with both empty nothing is written.
	 */
	public void save(String defId, List<BpmDefineNode> nodes) {
		List<BpmDefineActionSettingPo> newActionSettings = createActionSettings(defId, nodes);
		List<BpmDefineActionSettingPo> oldActionSettings = bpmDefineActionSettingRepository.findByDefId(defId);
		List<BpmDefineActionSettingPo> addPos = new ArrayList<>();
		List<BpmDefineActionSettingPo> updatePos = new ArrayList<>();
		List<String> deleteIds = new ArrayList<>();
		if(BeanUtils.isNotEmpty(newActionSettings) && BeanUtils.isNotEmpty(oldActionSettings)) {
			analysisAction(newActionSettings, oldActionSettings, addPos, updatePos, deleteIds);
		}else if(BeanUtils.isEmpty(oldActionSettings)) {
			addPos.addAll(newActionSettings);
		}else if(BeanUtils.isEmpty(newActionSettings) && BeanUtils.isNotEmpty(oldActionSettings)){
			for (BpmDefineActionSettingPo oldActionSetting : oldActionSettings) {
				deleteIds.add(oldActionSetting.getId());
			}
		}
		
		// 验证每个节点、事件下各类型动作数量总和是否超上限
		validationLimit(nodes, addPos, updatePos);
		
		if(BeanUtils.isNotEmpty(addPos)) {
			createBatch(addPos);
		}
		if(BeanUtils.isNotEmpty(updatePos)) {
			updateBatch(updatePos);
		}
		if(BeanUtils.isNotEmpty(deleteIds)) {
			deleteByIds(deleteIds.toArray(new String[] {}));
		}
	}

	/**
	 * Counts the rows that will exist after saving (adds plus updates; deletions are ignored)
	 * under the key nodeId$$type. For example, with the default limit of 5, six postHandler rows
	 * on node n1 give "n1$$postHandler" = 6, and the message lists n1, the node name and the
	 * translated type.
	 */
	private void validationLimit(List<BpmDefineNode> nodes, List<BpmDefineActionSettingPo> addPos, List<BpmDefineActionSettingPo> updatePos) {
		Map<String, Integer> sumMap = Maps.newHashMap();
		// 计算每个节点、事件下各类型动作数量总和
		if(BeanUtils.isNotEmpty(addPos)) {
			addPos.forEach(po -> {
				String key = StringUtil.build(po.getNodeId(), "$$", po.getType());
				int sum = sumMap.getOrDefault(key, 0);
				sumMap.put(key, ++sum);
			});
		}
		if(BeanUtils.isNotEmpty(updatePos)) {
			updatePos.forEach(po -> {
				String key = StringUtil.build(po.getNodeId(), "$$", po.getType());
				int sum = sumMap.getOrDefault(key, 0);
				sumMap.put(key, ++sum);
			});
		}
		// 验证每个节点、事件下各类型动作数量总和是否超上限
		if(BeanUtils.isNotEmpty(sumMap)) {
			Map<String, String> nodeMap = Maps.newHashMap();
			// Node ids map to names so the error can name each node; a node without a name is
			// shown by its id.
			nodes.forEach(node -> nodeMap.put(node.getId(), Optional.ofNullable(node.getNodeName()).orElse(node.getId())));
			StringBuilder error = new StringBuilder();
			Set<Entry<String, Integer>> entries = sumMap.entrySet();
			for (Entry<String, Integer> entry : entries) {
				if(entry.getValue() > actionLimit) {
					// The "$$" separator is escaped because "$" is a regex anchor in String.split.
					String[] key = entry.getKey().split("\\$\\$");
					String type = key[1];
					error.append(key[0]).append(":").append(nodeMap.get(key[0])).append(":").append(I18nUtil.getMessage(type)).append(",");
				}
			}
			if(error.length() > 0) {
				// Drops the trailing comma left by the last appended entry.
				error.setLength(error.length() - 1);
				throw new BaseException(StateEnum.ERROR_BPMN_NODE_ACTION_SETTING_DATA_VALIDATION_LIMIT.getCode(), String.format(StateEnum.ERROR_BPMN_NODE_ACTION_SETTING_DATA_VALIDATION_LIMIT.getText(), error.toString(), actionLimit), error.toString(), actionLimit);
			}
		}
	}

	/**
	 * Each stored row whose id appears among the new rows is updated from the first new row with
	 * that id; any stored row with no match is deleted. New rows with a blank id get a fresh
	 * generated id and are added, and new rows whose id matches no stored row are added once.
	 * Example: stored {a, b}, new {a, c, blank} gives update a, delete b, add c and the generated
	 * one.
	 */
	private void analysisAction(List<BpmDefineActionSettingPo> newActionSettings, List<BpmDefineActionSettingPo> oldActionSettings, List<BpmDefineActionSettingPo> addPos, List<BpmDefineActionSettingPo> updatePos, List<String> deleteIds) {
		// 应进行更新的ID集合，用于解析是否有新增动作时ID的回退
		List<String> updateIds = new ArrayList<>();
		// 在更新和删除集合中过滤旧配置信息
		for (BpmDefineActionSettingPo oldActionSetting : oldActionSettings) {
			boolean isDelete = true;
			for (BpmDefineActionSettingPo newActionSetting : newActionSettings) {
				// The updateIds check keeps a repeated id in the new list from being queued for
				// update twice.
				if(oldActionSetting.getId().equals(newActionSetting.getId()) && !updateIds.contains(newActionSetting.getId())) {
					updatePos.add(newActionSetting);
					updateIds.add(newActionSetting.getId());
					isDelete = false;
					break;
				}
			}
			// 如果以上条件不成立则去除此旧配置，放入删除集合中
			if(isDelete) {
				deleteIds.add(oldActionSetting.getId());
			}
		}
		
		// 在新增集合中过滤配置信息
		List<String> addIds = new ArrayList<>();
		for (BpmDefineActionSettingPo newActionSetting : newActionSettings) {
			if(StringUtil.isBlank(newActionSetting.getId())) {
				String id = UniqueIdUtil.getId();
				newActionSetting.setId(id);
				addPos.add(newActionSetting);
				addIds.add(id);
			}else {
				for (BpmDefineActionSettingPo oldActionSetting : oldActionSettings) {
					// Because the test fails for any id already in updateIds, a row matching a
					// stored row is never also added, and addIds keeps one new id from being added
					// once per stored row.
					if(!oldActionSetting.getId().equals(newActionSetting.getId()) && !addIds.contains(newActionSetting.getId()) && !updateIds.contains(newActionSetting.getId())) {
						addPos.add(newActionSetting);
						addIds.add(newActionSetting.getId());
					}
				}
			}
		}
	}
	
	/**
	 * Checks the target map against its mode: insert needs a target table and target fields,
	 * update and insertOrUpdate also need filter condition fields, and delete needs a table and
	 * filter fields. Any other mode passes without checks.
	 */
	private void userActionSettingTargetValidation(Map<String, Object> targetMap, String mode) {
		String targetTable = (String) targetMap.get("target");
		Object targetFields = targetMap.get("targetFields");
		Object filterConditionFields = targetMap.get("filterConditionFields");
		if(mode.equals("insert")) {
			if(StringUtil.isBlank(targetTable) || BeanUtils.isEmpty(targetFields)) {
				throw new BaseException(StateEnum.ERROR_BPMN_NODE_ACTION_SETTING_DATA_VALIDATION_TABLE_FIELDS.getCode(), StateEnum.ERROR_BPMN_NODE_ACTION_SETTING_DATA_VALIDATION_TABLE_FIELDS.getText());
			}
		}else if(mode.equals("update") || mode.equals("insertOrUpdate")) {
			if(StringUtil.isBlank(targetTable) || BeanUtils.isEmpty(targetFields) || BeanUtils.isEmpty(filterConditionFields)) {
				throw new BaseException(StateEnum.ERROR_BPMN_NODE_ACTION_SETTING_DATA_VALIDATION_TABLE_FILTER_FIELDS.getCode(), StateEnum.ERROR_BPMN_NODE_ACTION_SETTING_DATA_VALIDATION_TABLE_FILTER_FIELDS.getText());
			}
		}else if(mode.equals("delete")) {
			if(StringUtil.isBlank(targetTable) || BeanUtils.isEmpty(filterConditionFields)) {
				throw new BaseException(StateEnum.ERROR_BPMN_NODE_ACTION_SETTING_DATA_VALIDATION_TABLE_FILTER.getCode(), StateEnum.ERROR_BPMN_NODE_ACTION_SETTING_DATA_VALIDATION_TABLE_FILTER.getText());
			}
		}
	}

	/**
	 * Only start, end, sign task and user task nodes produce rows; rows are appended in node order
	 * and other node types add nothing.
	 */
	private List<BpmDefineActionSettingPo> createActionSettings(String defId, List<BpmDefineNode> nodes) {
		List<BpmDefineActionSettingPo> list = new ArrayList<>();
		for (BpmDefineNode node : nodes) {
			String nodeId = node.getId();
			if(node.getNodeType().equals(NodeType.START.getKey()) || node.getNodeType().equals(NodeType.END.getKey())) {
				// 创建开始/结束节点脚本动作配置
				createStartOrEndScriptActions(defId, list, node, nodeId);
			}
			if(node.getNodeType().equals(NodeType.SIGNTASK.getKey()) || node.getNodeType().equals(NodeType.USERTASK.getKey())){
				// 创建前置动作配置
				String prevActionSettingItems = node.getAttribute("prevActionSettingItems");
				if(StringUtil.isNotBlank(prevActionSettingItems)) {
					createPrevOrPostAction(defId, list, nodeId, prevActionSettingItems, "prevHandler");
				}
				// 创建后置动作配置
				String postActionSettingItems = node.getAttribute("postActionSettingItems");
				if(StringUtil.isNotBlank(postActionSettingItems)) {
					createPrevOrPostAction(defId, list, nodeId, postActionSettingItems, "postHandler");
				}
				// 创建创建/完成动作脚本配置
				List<UserActionSetting> actionSettings = node.getActionSettings();
				if(BeanUtils.isNotEmpty(actionSettings)) {
					createCreateOrCompleteScriptActions(defId, list, nodeId, actionSettings);
				}
			}
		}
		return list;
	}

	private void createCreateOrCompleteScriptActions(String defId, List<BpmDefineActionSettingPo> list, String nodeId, List<UserActionSetting> actionSettings) {
		for (UserActionSetting userActionSetting : actionSettings) {
			List<UserActionSettingItem> userActionSettingItems = userActionSetting.getActionSettingItems();
			if(BeanUtils.isNotEmpty(userActionSettingItems)) {
				// Any script type other than CREATE is stored as completeScript.
				String type = userActionSetting.getScriptType().getKey().equals(ScriptType.CREATE.getKey()) ? "createScript" : "completeScript";
				list.addAll(createActionSettings(userActionSettingItems, defId, nodeId, type));
			}
		}
	}

	private void createStartOrEndScriptActions(String defId, List<BpmDefineActionSettingPo> list, BpmDefineNode node, String nodeId) {
		List<UserActionSetting> actionSettings = node.getActionSettings();
		if(BeanUtils.isNotEmpty(actionSettings)) {
			for (UserActionSetting userActionSetting : actionSettings) {
				List<UserActionSettingItem> userActionSettingItems = userActionSetting.getActionSettingItems();
				if(BeanUtils.isNotEmpty(userActionSettingItems)) {
					// Any script type other than START is stored as endScript.
					String type = userActionSetting.getScriptType().getKey().equals(ScriptType.START.getKey()) ? "startScript" : "endScript";
					list.addAll(createActionSettings(userActionSettingItems, defId, nodeId, type));
				}
			}
		}
	}

	/**
	 * Prev and post items get their sequence number from their position in the parsed JSON list,
	 * starting at 1; an empty or unparsable list produces no rows. For example, three postHandler
	 * items get sn 1, 2 and 3.
	 */
	private void createPrevOrPostAction(String defId, List<BpmDefineActionSettingPo> list, String nodeId, String actionSettingItems, String type) {
		List<UserActionSettingItem> userActionSettingItems = JacksonUtil.getDTOList(actionSettingItems, UserActionSettingItem.class);
		if(BeanUtils.isEmpty(userActionSettingItems)) {
			return;
		}
		Integer sn = 1;
		for (UserActionSettingItem userActionSettingItem : userActionSettingItems) {
			Map<String, Object> targetMap = userActionSettingItem.getTarget();
			String mode = MapUtil.getString(targetMap, "mode");
			// 验证目标表及字段配置是否完整
			userActionSettingTargetValidation(targetMap, mode);
			
			String id = userActionSettingItem.getId();
			String name = MapUtil.getString(targetMap, "name");
			String action = MapUtil.getString(targetMap, "action");
			// The whole target map is kept as JSON on the row, alongside the name, mode and action
			// pulled out of it.
			String targetJson = JacksonUtil.toJsonString(userActionSettingItem.getTarget());
			Integer currentSn = sn;
			sn++;
			list.add(new BpmDefineActionSettingPo(id, name, defId, nodeId, type, mode, action, targetJson, currentSn));
		}
	}

	/**
	 * Unlike prev and post actions, script rows keep the sequence number carried by each item
	 * rather than numbering by position.
	 */
	private List<BpmDefineActionSettingPo> createActionSettings(List<UserActionSettingItem> userActionSettingItems, String defId, String nodeId, String type) {
		List<BpmDefineActionSettingPo> actionSettingPos = new ArrayList<>();
		for (UserActionSettingItem userActionSettingItem : userActionSettingItems) {
			Map<String, Object> targetMap = userActionSettingItem.getTarget();
			String mode = MapUtil.getString(targetMap, "mode");
			// 验证目标表及字段配置是否完整
			userActionSettingTargetValidation(targetMap, mode);
			
			String id = userActionSettingItem.getId();
			String actionName = MapUtil.getString(targetMap, "action");
			String name = MapUtil.getString(targetMap, "name");
			Integer sn = userActionSettingItem.getSn();
			actionSettingPos.add(new BpmDefineActionSettingPo(id, name, defId, nodeId, type, mode, actionName, JacksonUtil.toJsonString(targetMap), sn));
		}
		return actionSettingPos;
	}
}
