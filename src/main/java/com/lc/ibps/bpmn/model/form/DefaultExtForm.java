/*
 * Extends the basic form with two handler strings, one run before and one after, which makes it
 * satisfy IExtForm. getForm in the settings builder always builds this class. buildFlowForm emits
 * the two handler fields only for forms of this kind.
 */
package com.lc.ibps.bpmn.model.form;

import com.lc.ibps.bpmn.api.model.node.IExtForm;

/**
 * 
 * <pre> 
 * 描述：带前置、后置处理器的表单（节点表单、全局表单）。
 * </pre>
 */
public class DefaultExtForm extends DefaultForm implements IExtForm {

	private static final long serialVersionUID = -2618402231948410934L;

	/** 前置处理器 */
	private String prevHandler;
	/** 后置处理器 */
	private String postHandler;

	@Override
	public String getPrevHandler() {
		return prevHandler;
	}

	@Override
	public void setPrevHandler(String prevHandler) {
		this.prevHandler = prevHandler;
	}

	@Override
	public String getPostHandler() {
		return postHandler;
	}

	@Override
	public void setPostHandler(String postHandler) {
		this.postHandler = postHandler;
	}
}
