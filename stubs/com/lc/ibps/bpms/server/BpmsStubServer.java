/* Stand-in replacement for the outside BPMS service that BpmsHttpUtils syncs instance and task records to: a small HTTP server on 127.0.0.1 that keeps them in memory and answers {"code":1000,"data":...}. */
package com.lc.ibps.bpms.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 
 * <pre> 
 * 描述：BPMS 同步服务（替身）：接口路径同 application.yml 的 com.lc.ibps.bpms-sync-config，未知接口答 code 404
 * 启动：mvn spring-boot:run -Dstart-class=com.lc.ibps.bpms.server.BpmsStubServer（端口 18090，可作参数）
 * </pre>
 */
public class BpmsStubServer {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final HttpServer server;
	private final Map<String, Map<String, Object>> instances = new ConcurrentHashMap<String, Map<String, Object>>();
	private final List<Map<String, Object>> records = new CopyOnWriteArrayList<Map<String, Object>>();

	public static void main(String[] args) throws IOException {
		BpmsStubServer server = new BpmsStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
		System.out.println("BPMS stand-in listening on http://127.0.0.1:" + server.getPort());
	}

	/** 在 127.0.0.1 的端口上启动（0 为任一空闲端口） */
	public BpmsStubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** 登记的流程实例，按实例ID */
	public Map<String, Map<String, Object>> getInstances() {
		return instances;
	}

	/** 登记的任务记录 */
	public List<Map<String, Object>> getRecords() {
		return records;
	}

	@SuppressWarnings("unchecked")
	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Object data = null;
		int code = 1000;
		if (path.startsWith("/bpms/inst/query/")) {
			data = instances.get(path.substring("/bpms/inst/query/".length()));
		} else if (path.equals("/bpms/inst/insert")) {
			Map<String, Object> inst = MAPPER.readValue(exchange.getRequestBody(), Map.class);
			instances.put(String.valueOf(inst.get("id")), inst);
		} else if (path.startsWith("/bpms/inst/update/")) {
			Map<String, Object> changes = MAPPER.readValue(exchange.getRequestBody(), Map.class);
			Map<String, Object> inst = instances.computeIfAbsent(String.valueOf(changes.get("id")), id -> new HashMap<String, Object>());
			for (String field : path.substring("/bpms/inst/update/".length()).split(",")) {
				inst.put(field, changes.get(field));
			}
		} else if (path.equals("/bpms/record/insert")) {
			records.addAll(MAPPER.readValue(exchange.getRequestBody(), List.class));
		} else if (path.equals("/bpms/record/delete")) {
			Map<String, Object> condition = MAPPER.readValue(exchange.getRequestBody(), Map.class);
			List<Map<String, Object>> removed = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> record : records) {
				if (matches(record, condition)) {
					removed.add(record);
				}
			}
			records.removeAll(removed);
		} else {
			code = 404;
		}
		Map<String, Object> answer = new HashMap<String, Object>();
		answer.put("code", code);
		answer.put("data", data);
		answer.put("message", code == 1000 ? "ok" : "no such interface: " + path);
		byte[] body = MAPPER.writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** 条件的每一项都相等（xxxList 的列表条件：xxx 为其中之一） */
	private boolean matches(Map<String, Object> record, Map<String, Object> condition) {
		for (Map.Entry<String, Object> entry : condition.entrySet()) {
			Object expected = entry.getValue();
			boolean ok;
			if (expected instanceof Collection && entry.getKey().endsWith("List")) {
				ok = ((Collection<?>) expected).contains(record.get(entry.getKey().substring(0, entry.getKey().length() - 4)));
			} else {
				ok = String.valueOf(expected).equals(String.valueOf(record.get(entry.getKey())));
			}
			if (!ok) {
				return false;
			}
		}
		return true;
	}
}
