/*
 * Writes one kind of setting into a process definition's BPMN XML and saves the result.
 * saveBpmnNodeXml asks the subclass's genNewXml for the complete new XML text, then updateXml
 * stores that text in the definition's XML record through the BpmDefine domain object. Subclasses
 * read the current XML through the shared, lazily injected repositories and reader.
 * genNewXmlByBpmnXml applies the same setting to XML text the caller already holds, without
 * touching storage.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.define.IBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmDefineXmlRepository;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;

/**
 * 流程定义节点XML处理程序，负责获取相应的数据构建XML
 *
 */
public abstract class AbstractBpmnNodeXmlHandler<T> implements IBpmnNodeXmlHandler<T>{
	/**
	 * The logger is created from getClass(), so entries carry the concrete subclass name rather
	 * than this base class.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());
	
	@Resource
	@Lazy
	protected IBpmDefineReader bpmDefineReader;
	
	@Resource
	@Lazy
	protected BpmDefineXmlRepository bpmDefineXmlRepository;
	
	@Resource
	@Lazy
	protected BpmDefineRepository bpmDefineRepository;
	
	@Resource
	@Lazy
	protected BpmDefine bpmDefineDomain;
	
	@Override
	public void saveBpmnNodeXml(String procDefineId, T setting) {
		// The empty node id is passed straight through to genNewXml; each subclass decides what an
		// empty id means.
		saveBpmnNodeXml(procDefineId, "", setting);
	}

	/**
	 * 保存节点设置到流程定义
	 * 
	 * @param defId
	 * @param nodeId
	 * @param setting
	 */
	@Override
	public void saveBpmnNodeXml(String defId, String nodeId, T setting) {
		// The returned string replaces the stored XML wholesale, so genNewXml must return the
		// whole definition, not just the node fragment.
		String xml = genNewXml(defId, nodeId, setting);
		updateXml(defId, xml);
	}

	/**
	 * 更新流程定义的XML
	 * 
	 * @param procDefineId
	 * @param bpmnXml
	 */
	protected void updateXml(String procDefineId, String bpmnXml) {
		// The existing record is loaded so that only its XML text changes and its other stored
		// fields are kept.
		BpmDefineXmlPo bpmnXmlPo = bpmDefineXmlRepository.get(procDefineId);
		bpmnXmlPo.setBpmnXml(bpmnXml);
		bpmDefineDomain.updateBpmXmlPo(bpmnXmlPo);
	}

	/**
	 * 根据实体和流程定义生成新的XML
	 * 
	 * @param defId
	 * @param nodeId
	 * @param data
	 * @return
	 */
	protected abstract String genNewXml(String defId, String nodeId, T data);
	
	/**
	 * 根据实体和流程定义XML生成新的XML
	 * 
	 * @param bpmnXml
	 * @param nodeId
	 * @param json
	 * @return
	 */
	public abstract String genNewXmlByBpmnXml(String bpmnXml, String nodeId, T json);

	/**
	 * 获取用户节点
	 * 
	 * @param procDefineId
	 * @return
	 */
	protected List<IBpmNodeDefine> getNodeList(String procDefineId) {
		List<IBpmNodeDefine> res = new ArrayList<IBpmNodeDefine>();
		// 返回流程中的所有节点
		List<IBpmNodeDefine> bpmNodeDefList = bpmDefineReader.findNodeWithSubProcess(procDefineId);

		// Only start, user-task and sign-task nodes are kept; nodes of every other type are
		// dropped, so a definition with none of these types yields an empty list.
		for (IBpmNodeDefine bpmNodeDefine : bpmNodeDefList) {
			if (NodeType.START.equals(bpmNodeDefine.getType()) || NodeType.USERTASK.equals(bpmNodeDefine.getType()) || NodeType.SIGNTASK.equals(bpmNodeDefine.getType())) {
				res.add(bpmNodeDefine);
			}
		}
		return res;
	}    
}
