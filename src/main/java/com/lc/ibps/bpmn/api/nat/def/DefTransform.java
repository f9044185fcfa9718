package com.lc.ibps.bpmn.api.nat.def;

/**
 * 
 * <pre> 
 * 描述：把流程设计文件转换为引擎可部署的BPMN XML
 * </pre>
 */
public interface DefTransform {

	/**
	 * 转换设计文件
	 *
	 * @param defKey 流程定义KEY（作为BPMN流程ID）
	 * @param name 流程名称
	 * @param designXml 设计文件
	 * @return BPMN XML
	 * @throws Exception 设计文件无法解析时
	 */
	String convert(String defKey, String name, String designXml) throws Exception;
}
