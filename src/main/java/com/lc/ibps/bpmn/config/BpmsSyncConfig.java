/*
 * Holds the connection settings for syncing process instances with an external BPMS service, along
 * with int codes for the sync state of an instance. Spring Boot binds keys under the
 * com.lc.ibps.bpms-sync-config prefix to the string fields through the setters, so a key such as
 * ip-address fills ipAddress. A field whose key is absent stays null.
 */
package com.lc.ibps.bpmn.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 同步外部BPMS服务的基本配置。
 */
@Configuration
@ConfigurationProperties("com.lc.ibps.bpms-sync-config")
public class BpmsSyncConfig {
	/**
	 * 实例同步状态：未处理
	 */
	public static final int SYNC_INST_NOT_PROCESSED = 0;
	/**
	 * 实例同步状态：运行中
	 */
	public static final int SYNC_INST_RUNNING = 1;
	/**
	 * 实例同步状态：完成
	 */
	public static final int SYNC_INST_END = 2;
	/**
	 * 实例同步状态：已废弃
	 */
	public static final int SYNC_INST_ABANDONED = 3;

	/**
	 * 外部服务访问地址
	 */
	private String ipAddress;
	/**
	 * 插入流程实例的接口
	 */
	private String instInsert;
	/**
	 * 查询流程实例的接口
	 */
	private String instQuery;
	/**
	 * 更新流程实例的接口
	 */
	private String instUpdate;
	/**
	 * 插入流程实例状态变更记录的接口
	 */
	private String recordInsert;
	/**
	 * 删除实例状态变更记录的接口
	 */
	private String recordDelete;

	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * Called by Spring Boot during property binding; callers get the bound value back from the
	 * matching getter.
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getInstInsert() {
		return instInsert;
	}

	/**
	 * Filled from the inst-insert key under the prefix, and the other endpoint setters map to
	 * their keys in the same way.
	 */
	public void setInstInsert(String instInsert) {
		this.instInsert = instInsert;
	}

	public String getInstQuery() {
		return instQuery;
	}

	public void setInstQuery(String instQuery) {
		this.instQuery = instQuery;
	}

	public String getInstUpdate() {
		return instUpdate;
	}

	public void setInstUpdate(String instUpdate) {
		this.instUpdate = instUpdate;
	}

	public String getRecordInsert() {
		return recordInsert;
	}

	public void setRecordInsert(String recordInsert) {
		this.recordInsert = recordInsert;
	}

	public String getRecordDelete() {
		return recordDelete;
	}

	/**
	 * Last of the setters the binder uses; recordDelete stays null if its key is not configured.
	 */
	public void setRecordDelete(String recordDelete) {
		this.recordDelete = recordDelete;
	}

}
