/*
 * Holds one form binding for a process node, with separate desktop and mobile form settings
 * (value, URL, rights, name and version) plus template and source fields, all reached through
 * plain getters and setters. Instances are either built empty and filled by setters, or copied
 * from another IForm through the copying constructor. Two methods add logic. getParentFlowKey
 * substitutes a fixed key when none is set. hasFormOpinion parses the JSON in formData and
 * searches every field, including nested column definitions at any depth, for one whose field_type
 * is "approval_opinion".
 */
package com.lc.ibps.bpmn.model.form;

import com.lc.ibps.api.form.constants.RightsScope;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.form.IFormModel;

import java.util.List;
import java.util.Map;

public class DefaultForm extends AbstractPo<String> implements IFormModel  {
	private static final long serialVersionUID = 1L;
	private String nodeId;
	private String parentFlowKey;
	private FormCategory type;
	private String formValue;
	private String editUrl;
    /**
     * 表单权限信息
     */
    private String editFormRights;
    private String mobileValue;
    private String mobileUrl;
	private String mobileFormRights;
	private String mobileName;
	private String id;
	private String name;
	private String key;
	private Integer version;
	private Integer mobileVersion;
	private String formData;
	private String templateId;
	private String templateName;
	/**
	 * Starts as the FORM rights scope key; the no-argument constructor keeps this default, but the
	 * copying constructor replaces it with whatever the source returns.
	 */
	private String formSource = RightsScope.FORM.key();
	public DefaultForm() {

	}

	/**
	 * Copies the node, name, key, both versions, parent flow key, type, desktop and mobile
	 * settings, template id and form source from frm. It does not copy id, formData or
	 * templateName, which stay null until their setters are called.
	 */
	public DefaultForm(IForm frm) {
		this.nodeId = frm.getNodeId();
		this.name = frm.getName();
		this.key = frm.getKey();
		this.version = frm.getVersion();
		this.mobileVersion = frm.getMobileVersion();
		this.parentFlowKey = frm.getParentFlowKey();
		this.type = frm.getType();
		this.formValue = frm.getFormValue();
		this.editUrl = frm.getEditUrl();
		this.editFormRights = frm.getEditFormRights();
		this.mobileValue = frm.getMobileValue();
		this.mobileUrl = frm.getMobileUrl();
		this.mobileFormRights = frm.getMobileFormRights();
		this.mobileName = frm.getMobileName();
		this.templateId = frm.getTemplateId();
		this.formSource = frm.getFormSource();
	}

	@Override
	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	@Override
	public String getParentFlowKey() {
		// The getter never hands back an empty value: when the stored key is empty by
		// StringUtil.isEmpty it returns "local_" instead. The setter still stores the raw value,
		// so a field set to "" reads back as "local_".
		if(StringUtil.isEmpty(parentFlowKey)){
			return "local_";
		}
		return parentFlowKey;
	}

	@Override
	public void setParentFlowKey(String parentFlowKey) {
		this.parentFlowKey = parentFlowKey;
	}

	@Override
	public FormCategory getType() {
		return type;
	}


	@Override
	public void setType(FormCategory type) {
		this.type = type;
	}

	@Override
	public String getFormValue() {
		return formValue;
	}

	@Override
	public void setFormValue(String formValue) {
		this.formValue = formValue;
	}

	@Override
	public String getEditUrl() {
		return editUrl;
	}

	@Override
	public void setEditUrl(String editUrl) {
		this.editUrl = editUrl;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setKey(String key) {
		this.key = key;
	}

	public String getFormData() {
		return formData;
	}

	@Override
	public void setFormData(String formData) {
		this.formData = formData;
	}

	@Override
	public Integer getVersion() {
		return version;
	}

	@Override
	public void setVersion(Integer version) {
		this.version = version;
	}


	@Override
	public Integer getMobileVersion() {
		return mobileVersion;
	}

	@Override
	public void setMobileVersion(Integer mobileVersion) {
		this.mobileVersion = mobileVersion;
	}

	@Override
	public String getMobileName() {
		return mobileName;
	}

	@Override
	public void setMobileName(String mobileName) {
		this.mobileName = mobileName;
	}

	@Override
	public String getTemplateId() {
		return templateId;
	}

	@Override
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	@Override
	public String getTemplateName() {
		return templateName;
	}

	@Override
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	@Override
	public String getMobileValue() {
		return mobileValue;
	}

	@Override
	public void setMobileValue(String mobileValue) {
		this.mobileValue = mobileValue;
	}

	@Override
	public String getMobileUrl() {
		return mobileUrl;
	}

	@Override
	public void setMobileUrl(String mobileUrl) {
		this.mobileUrl = mobileUrl;
	}

    @Override
    public String getEditFormRights() {
        return editFormRights;
    }

    @Override
    public void setEditFormRights(String editFormRights) {
        this.editFormRights = editFormRights;
    }

    @Override
	public String getMobileFormRights() {
		return mobileFormRights;
	}

	@Override
	public void setMobileFormRights(String mobileFormRights) {
		this.mobileFormRights = mobileFormRights;
	}

	@Override
	public String getFormSource() {
		return formSource;
	}

	@Override
	public void setFormSource(String formSource) {
		this.formSource = formSource;
	}

	@Override
	public boolean hasFormOpinion() {
		// formData must be set before this call, since it is the only input; the parsed top-level
		// object is expected to hold its controls as a list under "fields".
		Map<String,Object> map =(Map<String,Object>) JacksonUtil.getDTO(formData, Map.class);
		//获取所有的控件
		List<Map<String,Object>> fields = (List<Map<String,Object>>)map.get("fields");
		// Checks each top-level field directly, then searches inside it through hasColumns;
		// returns true at the first match, so the scan order affects only speed, not the result,
		// and false is returned only after every field has been checked.
		for(Map<String,Object> entry:fields){
			if("approval_opinion".equals(entry.get("field_type"))){
				return true;
			}
			//判断多控件中是否有审批意见
			boolean hasFormOpinion = hasColumns(entry);
			if(hasFormOpinion){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Searches the "columns" entry of a field's "field_options" for an approval opinion control,
	 * descending depth-first so columns nested inside columns are found too.
	 */
	private boolean hasColumns(Map<String,Object> entry){
		Map<String,Object> fieldOptionsMap = (Map<String,Object>) MapUtil.get(entry, "field_options");
		Object columnsObj = MapUtil.get(fieldOptionsMap, "columns");
		List<Map> columnsList = null;
		//如果是list则直接转换,如果是字符串转换为list
		if(columnsObj instanceof List){
			columnsList = (List<Map>) columnsObj;
		}else if(BeanUtils.isNotEmpty(columnsObj) && columnsObj instanceof String){
			columnsList = JacksonUtil.getDTOList(columnsObj.toString());
		}
		//判断子控件中是否存在指定类型的控件
		if(BeanUtils.isNotEmpty(columnsList)){
			// Each column is tested itself and then passed back into hasColumns, so a match at any
			// nesting level ends the whole search with true.
			for(Map<String,Object> columnEntry:columnsList){
				if("approval_opinion".equals(columnEntry.get("field_type"))){
					return true;
				}
				//递归
				boolean hasFormOpinion = hasColumns(columnEntry);
				if(hasFormOpinion){
					return true;
				}
			}
		}
		return false;
	}
}
