/*
 * Defines an embedded subprocess node that holds the subprocess's own flow definition and carries
 * the multi-instance switches.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;

/**
 * 
 * <pre> 
 * 描述：内嵌子流程节点定义，持有子流程自身的流程定义
 * </pre>
 */
public class SubProcNodeDefine extends BaseNodeDefine implements IMultiInstanceDefine {

	private static final long serialVersionUID = 4487106398563618521L;

	private IBpmProcDefine<IBpmProcExtendDefine> bpmChildProcDefine;
	/**
	 * Both multi-instance flags default to false.
	 */
	private boolean supportMuliInstance;
	private boolean parallel;

	public SubProcNodeDefine() {
		// Fixes the node type to SUBPROCESS at construction.
		setType(NodeType.SUBPROCESS);
	}

	/**
	 * Jackson skips this property, so the nested flow definition is not written out when the node
	 * is serialized.
	 */
	@JsonIgnore
	public IBpmProcDefine<IBpmProcExtendDefine> getBpmChildProcDefine() {
		return bpmChildProcDefine;
	}

	@SuppressWarnings("unchecked")
	public void setBpmChildProcDefine(IBpmProcDefine<? extends IBpmProcExtendDefine> bpmChildProcDefine) {
		// The unchecked cast narrows the wildcard type; generics are erased, so nothing is checked
		// at runtime.
		this.bpmChildProcDefine = (IBpmProcDefine<IBpmProcExtendDefine>) bpmChildProcDefine;
	}

	@Override
	public boolean supportMuliInstance() {
		return supportMuliInstance;
	}

	@Override
	public void setSupportMuliInstance(boolean supportMuliInstance) {
		this.supportMuliInstance = supportMuliInstance;
	}

	@Override
	public boolean isParallel() {
		return parallel;
	}

	@Override
	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}
}
