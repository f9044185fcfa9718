/* Stand-in replacement for the IBPS platform's SQL runner (com.lc.ibps.base.db.mybatis.MybatisTemplateProvider): runs plain SQL statements with their argument rows through JDBC on the DataSource. */
package com.lc.ibps.base.db.mybatis;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 
 * <pre> 
 * 描述：SQL 执行器（参与当前 Spring 事务）
 * </pre>
 */
@Component
public class MybatisTemplateProvider {

	@Resource
	private DataSource dataSource;

	/**
	 * 按顺序执行 SQL：每条 SQL 对每行参数执行一次，无参数行时执行一次
	 *
	 * @param sqls SQL -&gt; 参数行
	 */
	public void execute(Map<String, List<Object[]>> sqls) {
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
		for (Map.Entry<String, List<Object[]>> entry : sqls.entrySet()) {
			List<Object[]> rows = entry.getValue();
			if (rows == null || rows.isEmpty()) {
				jdbcTemplate.update(entry.getKey());
			} else {
				jdbcTemplate.batchUpdate(entry.getKey(), rows);
			}
		}
	}
}
