/* Stand-in replacement for the IBPS platform's identifier service (com.lc.ibps.identifier.api.IIdentifierService): sequence numbers by alias from IBPS_IDENTIFIER (rule with {yyyy}{MM}{dd} and a zero-padded {NO}). */
package com.lc.ibps.identifier.api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import com.lc.ibps.cloud.entity.APIResult;

/**
 * 
 * <pre> 
 * 描述：流水号服务
 * </pre>
 */
@Service
public class IIdentifierService {

	private final JdbcTemplate jdbc;

	public IIdentifierService(DataSource dataSource) {
		this.jdbc = new JdbcTemplate(dataSource);
	}

	/** 取下一个流水号 */
	public synchronized APIResult<String> getNextIdByAlias(String alias) {
		if (jdbc.update("UPDATE IBPS_IDENTIFIER SET CUR_VALUE_ = CUR_VALUE_ + STEP_ WHERE ALIAS_ = ?", alias) == 0) {
			return APIResult.failed("流水号不存在：" + alias);
		}
		List<Map<String, Object>> rows = jdbc.queryForList("SELECT RULE_, NO_LENGTH_, CUR_VALUE_ FROM IBPS_IDENTIFIER WHERE ALIAS_ = ?", alias);
		Map<String, Object> row = rows.get(0);
		Date now = new Date();
		String no = String.format("%0" + row.get("NO_LENGTH_") + "d", ((Number) row.get("CUR_VALUE_")).longValue());
		String value = ((String) row.get("RULE_")).replace("{yyyy}", new SimpleDateFormat("yyyy").format(now))
				.replace("{MM}", new SimpleDateFormat("MM").format(now)).replace("{dd}", new SimpleDateFormat("dd").format(now))
				.replace("{NO}", no);
		return new APIResult<String>(value);
	}
}
