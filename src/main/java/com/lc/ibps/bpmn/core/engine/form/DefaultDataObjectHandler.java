/*
 * Fills fields of a business data object from the form init settings of a process definition,
 * before the form is shown or saved. Each public entry point picks a FormInitItem. That item comes
 * from the start event when given a definition id, or from a node when given an instance and node
 * id; in a subprocess, an item keyed by the parent's definition key is preferred. The entry point
 * then takes the item's show or save settings and hands them to setDataObject. setDataObject
 * applies each setting for the matching BO code. A setting either draws a sequence number from the
 * identifier service or runs a Groovy script whose {…} placeholders buildScriptMap turns into
 * variables read from main-table fields or sub-table rows. getModelByBoCodeFromContext returns
 * business data from the current action command, or reloads it through the process instance.
 */
package com.lc.ibps.bpmn.core.engine.form;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.engine.script.GroovyScriptEngine;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.FieldInitSetting;
import com.lc.ibps.bpmn.api.model.define.FormInitItem;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmBoService;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.DataObjectHandler;
import com.lc.ibps.bpmn.core.xml.element.bpm.SourceType;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.api.IBoInstanceService;
import com.lc.ibps.identifier.api.IIdentifierService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 处理业务数据
 */
@Service("dataObjectHandler")
public class DefaultDataObjectHandler implements DataObjectHandler {

	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;
    @Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;
    @Resource
	@Lazy
	private GroovyScriptEngine groovyScriptEngine;
    @Resource
	@Lazy
	private BpmBoService bpmBoService;
    @Resource
	@Lazy
	private BpmProcInstService bpmInstService;
    @Autowired
    @Lazy
    private IIdentifierService identifierService;
    
    @Autowired
    @Lazy
    private IBoInstanceService boInstanceService;
    
    /**
     * Matches a sub-table column target: "order.items[i].amount" gives group 1 "order.items" (the
     * sub-table path) and group 2 "amount".
     */
    private static final Pattern COLUMN_PATTERN = Pattern.compile("^(\\w+\\.\\w+)\\[i\\]\\.(\\w+)$");
    
    /**
     * The non-greedy group makes "{m.price}*{m.qty}" yield two placeholders, "m.price" and
     * "m.qty", instead of a single span.
     */
    private static final Pattern SCRIPT_PATTERN = Pattern.compile("\\{(.*?)\\}");
    
    /*
     * 获取表单初始化项。
     * 1.子流程。
     * 2.主流程。
     */
    private FormInitItem getFormInitItem(IBpmProcInst instance,String nodeId) {
    	FormInitItem formInitItem = null;
    	IBpmNodeDefine bpmNodeDef = bpmDefineReader.getNode(instance.getProcDefId(), nodeId);
    	// Subprocess case: a parent instance id that is not zero or empty loads the parent and
    	// asks the node for the item registered under the parent's definition key. When there is
    	// none, the node's own item is used.
    	if(!StringValidator.isZeroEmpty(instance.getParentInstId())){
    		IBpmProcInst parentInst = bpmInstRepository.get(instance.getParentInstId());//父流程实例
    		String defKey = parentInst.getProcDefKey();
			formInitItem =  bpmNodeDef.getFormInitItemByParentKey(defKey);//子流程中获取表单定义项
    		if(formInitItem !=null){
    			return formInitItem ;
    		}
    	}
		formInitItem = bpmNodeDef.getFormInitItem();//从节点中获取到表单定义项
    	return formInitItem;
    }
    
    private FormInitItem getFormInitItem(String defId){
    	// Only the start event's form init item is consulted here, whatever node is current.
    	IBpmNodeDefine bpmNodeDef = bpmDefineReader.getStartEvent(defId);//从外边开始节点中获取到表单定义项
    	FormInitItem formInitItem = bpmNodeDef.getFormInitItem();
    	return formInitItem;
    }
    
    private List<FieldInitSetting> getFieldSetting(FormInitItem formInitItem,boolean isShow){
    	// A null item yields null, which every caller treats as nothing to apply.
    	if(formInitItem == null ){
			return null;
		}
    	if(isShow){
    		return formInitItem.getShowFieldsSetting();
    	}
    	return formInitItem.getSaveFieldsSetting();
    }
    
    public void handShowData(String defId, DataObjectModel dataObject){
    	FormInitItem formInitItem = getFormInitItem(defId);
    	List<FieldInitSetting> fieldInitSettings = getFieldSetting(formInitItem, true);
		if(fieldInitSettings == null){
			return;
		}
		setDataObject(fieldInitSettings, dataObject);
    }

	@Override
	public void handSaveData(IBpmProcInst instance,DataObjectModel dataObject) {
		// The save settings come from the definition's start event, not from any node of the
		// instance.
		FormInitItem formInitItem = getFormInitItem(instance.getProcDefId());
		List<FieldInitSetting> fieldInitSettings = getFieldSetting(formInitItem, false);
		if(fieldInitSettings == null){
			return;
		}
		setDataObject(fieldInitSettings, dataObject);
	}
	
	public void handSaveData(IBpmProcInst instance,String nodeId,DataObjectModel dataObject){
		FormInitItem formInitItem = getFormInitItem(instance,nodeId);
		List<FieldInitSetting> fieldInitSettings = getFieldSetting(formInitItem, false);
		if(fieldInitSettings == null){
			return;
		}
		setDataObject(fieldInitSettings, dataObject);
	}
	
	private void setDataObject(List<FieldInitSetting> fieldInitSettings,DataObjectModel dataObject){
		for (FieldInitSetting setting : fieldInitSettings) {
			// Settings for other BO codes are skipped, so one settings list can serve several
			// business objects.
			String boDefCode = dataObject.getBoDef().getCode();
			if(!boDefCode.equals(setting.getBoDefCode())){
				continue;//BO定义相同时候字段赋值
			}
			Object data = null;
			String fieldName = setting.getFieldName();
			String alias = setting.getSetting();
			// The setting string holds the identifier alias for sequence numbers and the script
			// text for every other source type.
			if(setting.getSourceType().equals(SourceType.SEQ_NO.value())){
				//单据编号
				 APIResult<String> nextResult = identifierService.getNextIdByAlias(alias);
				 if(nextResult.isSuccess()){
					 data = nextResult.getData();
					 dataObject.set(fieldName, data);
				 }else{
					 throw new NotRequiredI18nException(nextResult.getState(), nextResult.getCause());
				 }
			}else{ //脚本
				// Targets shaped like "m.sub[i].total" are computed once per sub-table row by
				// columnCalc. All other targets are set from a single script result.
				if(fieldName.matches("^\\w+\\.\\w+\\[i\\]\\.\\w+$")){
					//参数为子表数据
					columnCalc(fieldName, alias, dataObject);
				}else{
					data = getData(alias,dataObject);
					dataObject.set(fieldName, data);
				}
			}
		}
	}
	
	/**
	 * 字段为子表数据。
	 * 
	 * @param fieldName 子表字段名称
	 * @param script	脚本
	 * @param dataObject
	 */
	private void columnCalc(String fieldName,String script,DataObjectModel dataObject){
		// Example trace: "order.items[i].amount" gives path "order.items" and field "amount". The
		// script then runs once per row of that sub-table.
		Matcher regexMatcher = COLUMN_PATTERN.matcher(fieldName);
    	if(regexMatcher.matches()){
    		String path = regexMatcher.group(1);//子表完全名称
    		String field = regexMatcher.group(2);//子表字段
    		List<DataObjectModel> dataObjects = null;
    		//获取数据
			dataObject.setKey(path);
			APIResult<List<DataObjectModel>> dataObjectsResult = boInstanceService.getDataObjectModels(dataObject);
			if(dataObjectsResult.isFailed()){
				throw new NotRequiredI18nException(dataObjectsResult.getState(), dataObjectsResult.getCause());
			}
			dataObjects = dataObjectsResult.getData();	
			if(BeanUtils.isNotEmpty(dataObjects)){
				for (DataObjectModel subDataObject: dataObjects) {
					Object data= getData(script, subDataObject);
					// The row's field name is built as the row BO definition's name, ".", and the
					// field, for example "items.amount". The updated rows are stored back under
					// the path; when no rows exist, nothing is written.
					subDataObject.set(StringUtil.build(subDataObject.getBoDef().getName(),".", field), data);
				}
				dataObject.setDataObjects(path, dataObjects);
			}
    	}
	}
	
	
	
	
	
	
	/**
	 * 计算表达式中的值并返回执行结果。
	 * 
	 * @param script 表达式
	 * @param dataObject 业务数据
	 * @return 执行结果
	 */
	private Object getData(String script,DataObjectModel dataObject){
		// The map gathers the script's variable bindings, while resultString collects the script
		// with each recognised placeholder replaced by its variable name.
		Map<String, Object> map = new HashMap<String, Object>();
		StringBuffer resultString = new StringBuffer();
        Matcher regexMatcher = SCRIPT_PATTERN.matcher(script);
        while (regexMatcher.find()) {
        	String field = regexMatcher.group(1);
        	String mapKey = buildScriptMap(field, dataObject,map);
        	// For a placeholder with no variable, appendReplacement is skipped, so appendTail
        	// later keeps its original "{…}" text in the script. Example: "{m.price}*{m.qty}"
        	// becomes "bo_field_path_price*bo_field_path_qty", with both values in the map.
        	if(BeanUtils.isNotEmpty(mapKey)){
        		regexMatcher.appendReplacement(resultString, mapKey);
        	}
        }
        regexMatcher.appendTail(resultString);
        // The rewritten script runs with the map as its bindings, and the script's result becomes
        // the field value.
        Object obj = groovyScriptEngine.executeObject(resultString.toString(), map);
        return obj;
	}
	
	 /**
	  * Four placeholder forms: "a.b[i].c" reads field c of the current row; "a.b[]" gives the
	  * whole sub-table list; "a.b[].c" gives field c collected from every row; "a.c" reads
	  * main-table field c.
	  */
	 private static final Pattern BO_PATTERN = Pattern.compile("^\\w+\\.\\w+\\[i\\]\\.(\\w+)$");
	 private static final Pattern BO_SUB_PATTERN = Pattern.compile("^(\\w+\\.(\\w+))\\[\\]$");
	 private static final Pattern BO_SUB_PATTERN_SAMPLE = Pattern.compile("^(\\w+\\.\\w+)\\[\\]\\.(\\w+)$");
	 private static final Pattern BO_MAIN_PATTERN = Pattern.compile("^\\w+\\.(\\w+)$");
    
    
	/**
	 * 构建脚本执行参数
	 * @param boScript 脚本参数字段
	 * @param dataObject 业务数据
	 * @param map 生成map，脚本执行参数
	 * @return 参数表达式。替换到要执行的脚本中使用。
	 */
	private String buildScriptMap(String boScript,DataObjectModel dataObject, Map<String, Object> map){
		// Forms are tried in the order current-row field, whole sub-table, sub-table column, main
		// field. Each variable name is "bo_field_path_" plus the last captured word, so two
		// placeholders ending in the same word share one map entry, and the later one's value
		// wins.
		Matcher regexMatcher = BO_PATTERN.matcher(boScript);
    	   //子表字段
    	if(regexMatcher.matches()){
    		// Inside columnCalc the data object passed here is a single sub-table row, so an "[i]"
    		// field is read from that row.
    		String key = regexMatcher.group(1);
    		Object obj = dataObject.get(key);
    		map.put(StringUtil.build("bo_field_path_",key), obj);
    		return StringUtil.build("bo_field_path_",key);
    	}
    	//子表数据(一组数据)
    	regexMatcher = BO_SUB_PATTERN.matcher(boScript);
    	if(regexMatcher.matches()){
    		String path = regexMatcher.group(1);
    		String key = regexMatcher.group(2);
    		List<DataObjectModel> dataObjects = null;
			// For "order.items[]", the path "order.items" selects the rows, and the list is bound
			// under "bo_field_path_items".
			dataObject.setKey(path);//子表名称
			APIResult<List<DataObjectModel>> dataObjectsResult = boInstanceService.getDataObjectModels(dataObject);
			if(dataObjectsResult.isFailed()){
				throw new NotRequiredI18nException(dataObjectsResult.getState(), dataObjectsResult.getCause());
			}
			dataObjects = dataObjectsResult.getData();
    		map.put(StringUtil.build("bo_field_path_",key), dataObjects);
    		return StringUtil.build("bo_field_path_",key);
    	}
    	//子表数据(所有数据,从多组数据中找出指定字段,返回数组)
    	regexMatcher = BO_SUB_PATTERN_SAMPLE.matcher(boScript);
    	if(regexMatcher.matches()){
    		String path = regexMatcher.group(1);
    		String key = regexMatcher.group(2);
    		List<Object> list = new ArrayList<Object>();
    		List<DataObjectModel> dataObjects = null;
			dataObject.setKey(path);//子表名称
			APIResult<List<DataObjectModel>> dataObjectsResult = boInstanceService.getDataObjectModels(dataObject);
			if(dataObjectsResult.isFailed()){
				throw new NotRequiredI18nException(dataObjectsResult.getState(), dataObjectsResult.getCause());
			}
			dataObjects = dataObjectsResult.getData();
			// One value per row is collected in row order. For example, three rows give a
			// three-element list bound under "bo_field_path_" plus the field name.
			for (DataObjectModel subDataObject : dataObjects) {
				Object obj = subDataObject.get(key);
				list.add(obj);
			}
			map.put(StringUtil.build("bo_field_path_",key), list);
			return StringUtil.build("bo_field_path_",key);
    	}
    	//主表字段
    	regexMatcher = BO_MAIN_PATTERN.matcher(boScript);
    	if(regexMatcher.matches()){
    		String key = regexMatcher.group(1);
    		Object obj = dataObject.get(key);
     		map.put(StringUtil.build("bo_field_path_",key), obj);
    		return StringUtil.build("bo_field_path_",key);
    	}
    	// Null marks an unrecognised placeholder, and getData leaves it as it was in the script.
    	return null;
	}
	

	public void handShowData(IBpmProcInst instance,String nodeId,DataObjectModel dataObject) {
		FormInitItem formInitItem = getFormInitItem(instance,nodeId);
		List<FieldInitSetting> fieldInitSettings = getFieldSetting(formInitItem, true);
		if(fieldInitSettings == null){
			return;
		}
		setDataObject(fieldInitSettings, dataObject);
	}
    
	public DataObjectModel getModelByBoCodeFromContext(String instanceId, String boCode) {
		// When the context holds no action command for this id, the id must be a process instance
		// id so the data can be reloaded from the database.
		ActionCmd cmd=BpmnContextUtil.getActionCmd(instanceId);
		if(BeanUtils.isEmpty(cmd)){ //重新获取，从数据库，不过前提是要求instanceId 不为空，并且为流程实例id
			IBpmProcInst bpmProcessInstance = bpmInstService.getProcInst(instanceId);
			DataObjectModel dataObject = bpmBoService.getDataObjectModelByInst(bpmProcessInstance);
			return dataObject;
		}
		Map<String, DataObjectModel>  boMap = cmd.getBoInstDataMap();
		// When the command has a non-empty BO map, the entry for boCode is returned, or null if
		// that code is absent. When the map is empty, the data is rebuilt from the instance, and
		// boCode is not used.
		if( BeanUtils.isNotEmpty(boMap) ){
			return  boMap.get(boCode);
		}
		else{
			IBpmProcInst bpmProcessInstance = bpmInstService.getProcInst(instanceId);
			DataObjectModel dataObject = bpmBoService.getDataObjectModelByInst(bpmProcessInstance);
			return dataObject;
		}
	}

}
