/*
 * Extends IForm with the names of a pre-handler and a post-handler, each a plain string with a
 * getter and a setter.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.model.form.IForm;

/**
 * 
 * <pre> 
 * 描述：流程的全局表单或节点表单：在表单之上增加前置、后置处理器
 * </pre>
 */
public interface IExtForm extends IForm {

	String getPrevHandler();

	void setPrevHandler(String prevHandler);

	String getPostHandler();

	void setPostHandler(String postHandler);
}
