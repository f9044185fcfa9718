/* Stand-in replacement for the IBPS platform's rights definition service (com.lc.ibps.common.api.IRightsDefService): rights owners of entities kept in IBPS_RIGHTS_DEF, and the entities a user is granted. */
package com.lc.ibps.common.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.rights.builder.RightsDefBuilder;
import com.lc.ibps.common.rights.persistence.entity.RightsDefPo;

/**
 * 
 * <pre> 
 * 描述：权限定义服务
 * </pre>
 */
@Service
public class IRightsDefService {

	private static final String SELECT = "SELECT ID_ id, ENTITY_TYPE_ entityType, ENTITY_ID_ entityId, TYPE_ type, RIGHTS_ID_ rightsId,"
			+ " RIGHTS_NAME_ rightsName FROM IBPS_RIGHTS_DEF WHERE ENTITY_TYPE_ = :entityType ";

	private final NamedParameterJdbcTemplate jdbc;

	public IRightsDefService(DataSource dataSource) {
		this.jdbc = new NamedParameterJdbcTemplate(dataSource);
	}

	public APIResult<List<RightsDefPo>> findByEntityTypeId(String entityType, String entityId) {
		return new APIResult<List<RightsDefPo>>(jdbc.query(SELECT + "AND ENTITY_ID_ = :entityId ORDER BY TYPE_, RIGHTS_ID_",
				Map.of("entityType", entityType, "entityId", entityId), new BeanPropertyRowMapper<RightsDefPo>(RightsDefPo.class)));
	}

	/** 实体ID -> 权限定义列表 */
	public APIResult<Map<String, List<RightsDefPo>>> trans(String entityType, String[] entityIds) {
		Map<String, List<RightsDefPo>> result = new LinkedHashMap<String, List<RightsDefPo>>();
		for (String entityId : entityIds) {
			result.put(entityId, findByEntityTypeId(entityType, entityId).getData());
		}
		return new APIResult<Map<String, List<RightsDefPo>>>(result);
	}

	/**
	 * 授予用户的实体ID：所有人、用户本人，或用户所属的组织、岗位、角色、用户组。
	 */
	public APIResult<List<Object>> buildCrossIds(String entityType, String userId) {
		List<Object> ids = new ArrayList<Object>(jdbc.queryForList("SELECT DISTINCT ENTITY_ID_ FROM IBPS_RIGHTS_DEF"
				+ " WHERE ENTITY_TYPE_ = :entityType AND (TYPE_ = 'all' OR RIGHTS_ID_ = :userId OR RIGHTS_ID_ IN"
				+ " (SELECT PARTY_ID_ FROM IBPS_PARTY_REL WHERE USER_ID_ = :userId))",
				Map.of("entityType", entityType, "userId", userId), String.class));
		return new APIResult<List<Object>>(ids);
	}

	/** 以 RightsDefBuilder 格式的JSON替换实体的权限定义（空串即清空） */
	public APIResult<Void> save(String entityType, String entityId, String rightsOwnerJson) {
		jdbc.update("DELETE FROM IBPS_RIGHTS_DEF WHERE ENTITY_TYPE_ = :entityType AND ENTITY_ID_ = :entityId",
				Map.of("entityType", entityType, "entityId", entityId));
		if (rightsOwnerJson != null && !rightsOwnerJson.trim().isEmpty()) {
			for (RightsDefPo po : RightsDefBuilder.parse(entityType, entityId, rightsOwnerJson)) {
				po.setId(UniqueIdUtil.getId());
				jdbc.update("INSERT INTO IBPS_RIGHTS_DEF (ID_, ENTITY_TYPE_, ENTITY_ID_, TYPE_, RIGHTS_ID_, RIGHTS_NAME_)"
						+ " VALUES (:id, :entityType, :entityId, :type, :rightsId, :rightsName)",
						new BeanPropertySqlParameterSource(po));
			}
		}
		return new APIResult<Void>();
	}
}
