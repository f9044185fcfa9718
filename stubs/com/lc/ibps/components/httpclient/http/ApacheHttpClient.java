/* Stand-in replacement for the IBPS platform's HTTP client (com.lc.ibps.components.httpclient.http.ApacheHttpClient): real GET and JSON POST through Apache HttpClient 4.5. */
package com.lc.ibps.components.httpclient.http;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

import com.lc.ibps.base.core.util.JacksonUtil;

/**
 * 
 * <pre> 
 * 描述：HTTP 客户端
 * </pre>
 */
public class ApacheHttpClient {

	/**
	 * POST，参数以 JSON 为请求体；charset 为空时用 UTF-8，config 为空时用默认配置。
	 */
	public static String doPost(String url, Object params, String charset, RequestConfig config, Header[] headers) throws Exception {
		Charset cs = charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset);
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(JacksonUtil.toJsonString(params), ContentType.APPLICATION_JSON.withCharset(cs)));
		return execute(post, cs, config, headers);
	}

	/**
	 * GET，参数拼为查询串。
	 */
	public static String doGet(String url, Map<String, String> params, String charset, RequestConfig config, Header[] headers) throws Exception {
		Charset cs = charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset);
		URIBuilder builder = new URIBuilder(url).setCharset(cs);
		if (params != null) {
			params.forEach(builder::addParameter);
		}
		return execute(new HttpGet(builder.build()), cs, config, headers);
	}

	private static String execute(HttpRequestBase request, Charset charset, RequestConfig config, Header[] headers) throws IOException {
		if (config != null) {
			request.setConfig(config);
		}
		if (headers != null) {
			request.setHeaders(headers);
		}
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			return client.execute(request, response -> EntityUtils.toString(response.getEntity(), charset));
		}
	}

	/**
	 * 
	 * <pre> 
	 * 描述：请求头构建（值为空的头忽略）
	 * </pre>
	 */
	public static class HearderBuilder {
		private final List<Header> headers = new ArrayList<Header>();

		public static HearderBuilder create() {
			return new HearderBuilder();
		}

		public HearderBuilder a(String name, String value) {
			if (value != null) {
				headers.add(new BasicHeader(name, value));
			}
			return this;
		}

		public Header[] build() {
			return headers.toArray(new Header[0]);
		}
	}
}
