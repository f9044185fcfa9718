/* Stand-in replacement for the IBPS platform's XSS helper (com.lc.ibps.base.web.util.XssUtil): turns HTML that was escaped against XSS back into markup. */
package com.lc.ibps.base.web.util;

/**
 * 
 * <pre> 
 * 描述：XSS 转义工具
 * </pre>
 */
public final class XssUtil {

	private XssUtil() {
	}

	/**
	 * 还原被转义的 HTML 字符（&lt; &gt; &quot; &#39; &#40; &#41; &amp;）
	 */
	public static String disescapeXSS(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&#40;", "(").replace("&#41;", ")").replace("&amp;", "&");
	}

}
