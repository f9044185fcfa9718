/* Stand-in replacement for the IBPS platform's business object definition service (com.lc.ibps.form.api.IBoDefService): BO definitions by code (latest version) or code and version, from IBPS_FORM_BO_DEF. */
package com.lc.ibps.form.api;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.cloud.entity.APIResult;

/**
 * 
 * <pre> 
 * 描述：业务对象定义服务
 * </pre>
 */
@Service
public class IBoDefService {

	private static final String SELECT = "SELECT ID_, CODE_, NAME_, VERSION_, PK_CODE_ FROM IBPS_FORM_BO_DEF WHERE CODE_ = :code ";

	private final NamedParameterJdbcTemplate jdbc;

	public IBoDefService(DataSource dataSource) {
		this.jdbc = new NamedParameterJdbcTemplate(dataSource);
	}

	/** 最新版本；不存在时数据为空 */
	public APIResult<BoDefPo> getByCode(String code) {
		return result(SELECT + "ORDER BY VERSION_ DESC", Map.of("code", code));
	}

	/** 指定版本（为空时取最新）；不存在时数据为空 */
	public APIResult<BoDefPo> getByCodeVersion(String code, Integer version) {
		return version == null ? getByCode(code) : result(SELECT + "AND VERSION_ = :version", Map.of("code", code, "version", version));
	}

	private APIResult<BoDefPo> result(String sql, Map<String, ?> params) {
		List<BoDefPo> list = jdbc.query(sql, params, (rs, i) -> {
			BoDefPo po = new BoDefPo();
			po.setId(rs.getString("ID_"));
			po.setCode(rs.getString("CODE_"));
			po.setName(rs.getString("NAME_"));
			po.setVersion(rs.getInt("VERSION_"));
			BoAttributePo pk = new BoAttributePo();
			pk.setCode(rs.getString("PK_CODE_"));
			pk.setName(pk.getCode());
			po.setPkAttr(pk);
			return po;
		});
		return new APIResult<BoDefPo>(list.isEmpty() ? null : list.get(0));
	}
}
