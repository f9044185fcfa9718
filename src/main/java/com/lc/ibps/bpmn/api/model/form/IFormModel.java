package com.lc.ibps.bpmn.api.model.form;

/**
 * 
 * <pre> 
 * 描述：带表单设计数据的表单模型
 * </pre>
 */
public interface IFormModel extends IForm {

	/** 设置表单设计数据（JSON） */
	void setFormData(String formData);

	/**
	 * 表单设计中是否含有审批意见控件。
	 */
	boolean hasFormOpinion();
}
