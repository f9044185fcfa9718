/* Stand-in replacement for the IBPS platform's database helper (com.lc.ibps.base.datasource.util.DbUtil): the type of the current database, read from the DataSource. */
package com.lc.ibps.base.datasource.util;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * 
 * <pre> 
 * 描述：数据库工具
 * </pre>
 */
public final class DbUtil {

	private static volatile String dbType;

	private DbUtil() {
	}

	/** 当前数据库类型（小写产品名，如 h2） */
	public static String getCurDBtype() {
		String type = DbContextHolder.getDbType();
		if (type != null) {
			return type;
		}
		if (dbType == null) {
			try (Connection connection = AppUtil.getBean(DataSource.class).getConnection()) {
				dbType = connection.getMetaData().getDatabaseProductName().toLowerCase();
			} catch (SQLException e) {
				throw new IllegalStateException("Cannot read database type", e);
			}
		}
		return dbType;
	}
}
