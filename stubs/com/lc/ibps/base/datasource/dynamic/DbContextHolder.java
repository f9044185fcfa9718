/* Stand-in replacement for the IBPS platform's dynamic data source switch (com.lc.ibps.base.datasource.dynamic.DbContextHolder): one data source here; switching to it records the choice for the thread. */
package com.lc.ibps.base.datasource.dynamic;

/**
 * 
 * <pre> 
 * 描述：当前线程的数据源（仅有默认数据源）
 * </pre>
 */
public final class DbContextHolder {

	/** 默认数据源别名 */
	public static final String DEFAULT_ALIAS = "dataSource_Default";

	private static final ThreadLocal<String[]> DATA_SOURCE = new ThreadLocal<String[]>();

	private DbContextHolder() {
	}

	/** 切换数据源；只有默认数据源，其它别名不存在 */
	public static void setDataSource(String alias, String dbType) {
		if (alias != null && !DEFAULT_ALIAS.equals(alias)) {
			throw new IllegalArgumentException("Data source not defined: " + alias);
		}
		DATA_SOURCE.set(new String[] { DEFAULT_ALIAS, dbType });
	}

	/** 当前数据源别名 */
	public static String getDataSource() {
		String[] ds = DATA_SOURCE.get();
		return ds == null ? DEFAULT_ALIAS : ds[0];
	}

	/** 当前数据库类型，未切换时为 null */
	public static String getDbType() {
		String[] ds = DATA_SOURCE.get();
		return ds == null ? null : ds[1];
	}

	public static void clearDataSource() {
		DATA_SOURCE.remove();
	}
}
