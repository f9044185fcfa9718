/* Stand-in replacement for the IBPS platform's dom4j helper (com.lc.ibps.base.core.util.Dom4jUtil): parses XML text into a dom4j Document and reads attributes. */
package com.lc.ibps.base.core.util;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.lc.ibps.base.core.exception.BaseException;

/**
 * 
 * <pre> 
 * 描述：dom4j 工具类
 * </pre>
 */
public final class Dom4jUtil {

	private Dom4jUtil() {
	}

	/**
	 * 解析 XML 字符串，为空时返回 null
	 */
	public static Document loadXml(String xml) {
		if (BeanUtils.isEmpty(xml)) {
			return null;
		}
		try {
			return DocumentHelper.parseText(xml);
		} catch (DocumentException e) {
			throw new BaseException(e);
		}
	}

	/**
	 * 取元素的属性值，没有该属性时返回空串
	 */
	public static String getString(Element element, String attrName) {
		if (element == null) {
			return "";
		}
		String value = element.attributeValue(attrName);
		return value == null ? "" : value;
	}

}
