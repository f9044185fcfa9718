/* Stand-in replacement for the IBPS platform's job log service (com.lc.ibps.timer.api.IJobLogService): job run logs kept in IBPS_JOB_LOG. */
package com.lc.ibps.timer.api;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.common.quartz.persistence.entity.JobLogPo;

/**
 * 
 * <pre> 
 * 描述：定时任务日志服务
 * </pre>
 */
@Service
public class IJobLogService {

	private final NamedParameterJdbcTemplate jdbc;

	public IJobLogService(DataSource dataSource) {
		this.jdbc = new NamedParameterJdbcTemplate(dataSource);
	}

	public void save(JobLogPo po) {
		if (po.getId() == null) {
			po.setId(UniqueIdUtil.getId());
		}
		jdbc.update("INSERT INTO IBPS_JOB_LOG (ID_, JOB_NAME_, TRIG_NAME_, GROUP_, START_TIME_, END_TIME_, RUN_TIME_, CONTENT_, STATE_)"
				+ " VALUES (:id, :jobName, :trigName, :group, :startTime, :endTime, :runTime, :content, :state)",
				new BeanPropertySqlParameterSource(po));
	}

	/** 某任务的日志，最近的在前 */
	public List<JobLogPo> findByJobName(String jobName) {
		return jdbc.query("SELECT ID_ id, JOB_NAME_ jobName, TRIG_NAME_ trigName, GROUP_ \"group\", START_TIME_ startTime,"
				+ " END_TIME_ endTime, RUN_TIME_ runTime, CONTENT_ content, STATE_ state FROM IBPS_JOB_LOG WHERE JOB_NAME_ = :jobName"
				+ " ORDER BY START_TIME_ DESC", Map.of("jobName", jobName), new BeanPropertyRowMapper<JobLogPo>(JobLogPo.class));
	}
}
