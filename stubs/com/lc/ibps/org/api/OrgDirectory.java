/* Stand-in replacement for the IBPS platform's organisation module storage (com.lc.ibps.org.api.OrgDirectory): the shared queries of the org service stand-ins over the IBPS_PARTY_* tables (stubs/org-schema.sql). */
package com.lc.ibps.org.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;

/**
 * 
 * <pre> 
 * 描述：组织目录查询（参与者、员工、关系）
 * </pre>
 */
@Component
public class OrgDirectory {

	static final String ENTITY_SQL = "SELECT E.ID_ id, E.NAME_ name, E.ALIAS_ alias, E.PARTY_TYPE_ partyType, E.PARENT_ID_ parentId FROM IBPS_PARTY_ENTITY E ";
	static final String USER_SQL = "SELECT E.ID_ id, E.NAME_ name, E.ALIAS_ alias, E.PARTY_TYPE_ partyType, E.PARENT_ID_ parentId,"
			+ " U.ACCOUNT_ account, U.STATUS_ status, U.EMAIL_ email, U.MOBILE_ mobile, U.WC_ACCOUNT_ wcAccount,"
			+ " U.DD_ACCOUNT_ ddAccount, U.IS_SUPER_ isSuper FROM IBPS_PARTY_ENTITY E JOIN IBPS_PARTY_EMPLOYEE U ON U.ID_ = E.ID_ ";
	/** 用户所属的参与者（关系表） */
	static final String USER_PARTIES = "E.ID_ IN (SELECT R.PARTY_ID_ FROM IBPS_PARTY_REL R WHERE R.USER_ID_ = :userId) ";

	private final NamedParameterJdbcTemplate jdbc;

	public OrgDirectory(DataSource dataSource) {
		this.jdbc = new NamedParameterJdbcTemplate(dataSource);
	}

	/** 查询参与者，where 为 E 表条件 */
	public <T extends PartyEntityPo> List<T> entities(String where, Map<String, ?> params, Class<T> cls) {
		return jdbc.query(ENTITY_SQL + "WHERE " + where + " ORDER BY E.ID_", params, new BeanPropertyRowMapper<T>(cls));
	}

	/** 查询员工，where 为 E、U 表条件 */
	public <T extends PartyEmployeePo> List<T> users(String where, Map<String, ?> params, Class<T> cls) {
		return jdbc.query(USER_SQL + "WHERE " + where + " ORDER BY E.ID_", params, new BeanPropertyRowMapper<T>(cls));
	}

	public <T extends PartyEntityPo> T entity(String id, Class<T> cls) {
		List<T> list = entities("E.ID_ = :id", Collections.singletonMap("id", id), cls);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T extends PartyEmployeePo> T user(String id, Class<T> cls) {
		List<T> list = users("E.ID_ = :id", Collections.singletonMap("id", id), cls);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T extends PartyEntityPo> List<T> entitiesByIds(Collection<String> ids, Class<T> cls) {
		if (ids == null || ids.isEmpty()) {
			return new ArrayList<T>();
		}
		return entities("E.ID_ IN (:ids)", Collections.singletonMap("ids", ids), cls);
	}

	/**
	 * 参与者包含的用户：员工即其本人，其余为与该参与者有关系的用户。
	 */
	public <T extends PartyEmployeePo> List<T> usersOfParty(String partyId, String partyType, Class<T> cls) {
		Map<String, String> params = Collections.singletonMap("partyId", partyId);
		if ("employee".equals(partyType) || "user".equals(partyType)) {
			return users("E.ID_ = :partyId", params, cls);
		}
		return users("E.ID_ IN (SELECT R.USER_ID_ FROM IBPS_PARTY_REL R WHERE R.PARTY_ID_ = :partyId)", params, cls);
	}

	/** 参与者别名转ID */
	public String aliasToId(String alias, String partyType) {
		List<String> ids = jdbc.queryForList("SELECT ID_ FROM IBPS_PARTY_ENTITY WHERE ALIAS_ = :alias AND PARTY_TYPE_ = :type",
				Map.of("alias", alias, "type", "user".equals(partyType) ? "employee" : partyType), String.class);
		return ids.isEmpty() ? null : ids.get(0);
	}

}
