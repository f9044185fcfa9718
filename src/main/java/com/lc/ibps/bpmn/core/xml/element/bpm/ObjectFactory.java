/*
 * Registry of fourteen factory methods, one per bpm root element type, each just calling the
 * no-argument constructor. JAXB inspects these methods when a context is built for this package,
 * so the returned classes are bound without being listed by hand. Objects made here start with
 * every attribute null and every list unset until its getter is first called.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * 
 * <pre> 
 * 描述：bpm:扩展元素的工厂，向JAXB上下文登记各元素类
 * </pre>
 */
@XmlRegistry
public class ObjectFactory {

	public Attributes createAttributes() {
		return new Attributes();
	}

	public BoDefine createBoDefine() {
		return new BoDefine();
	}

	public Buttons createButtons() {
		return new Buttons();
	}

	public Form createForm() {
		return new Form();
	}

	public FormInitSetting createFormInitSetting() {
		return new FormInitSetting();
	}

	public FormOpinions createFormOpinions() {
		return new FormOpinions();
	}

	public GlobalForm createGlobalForm() {
		return new GlobalForm();
	}

	public InstForm createInstForm() {
		return new InstForm();
	}

	public Plugins createPlugins() {
		return new Plugins();
	}

	public SignSetting createSignSetting() {
		return new SignSetting();
	}

	public SubProcessForm createSubProcessForm() {
		return new SubProcessForm();
	}

	public TransformRules createTransformRules() {
		return new TransformRules();
	}

	public UserScripts createUserScripts() {
		return new UserScripts();
	}

	public Variables createVariables() {
		return new Variables();
	}
}
