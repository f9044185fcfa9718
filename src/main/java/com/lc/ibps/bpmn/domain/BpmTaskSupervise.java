/*
 * Domain service for supervise task records: it maps the record type to its DAO, query DAO and
 * repository, each fetched from the application context on first use, and adds cascading
 * operations over the child user rows that BpmTaskSuperviseUser handles. saveCascade stores the
 * parent before its children so the children can carry its id, and deleteByReminderId removes each
 * parent's children before the parent itself.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSuperviseDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSuperviseQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSupervisePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSuperviseUserPo;
import com.lc.ibps.bpmn.repository.BpmTaskSuperviseRepository;

import java.util.List;
import java.util.function.Function;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <pre> 
 * 描述：催办任务 领域模型实现类
 * </pre>
 */
@Service
public class BpmTaskSupervise extends AbstractDomain<String, BpmTaskSupervisePo> {

	private static final long serialVersionUID = 7783026493851654055L;
	
	/**
	 * These stay null until the matching private getter below first runs; the getter then looks
	 * the bean up through AppUtil and keeps it for later calls.
	 */
	private BpmTaskSuperviseDao bpmTaskSuperviseDao;
	private BpmTaskSuperviseQueryDao bpmTaskSuperviseQueryDao;
	private BpmTaskSuperviseRepository bpmTaskSuperviseRepository;
	
	@Resource
	@Lazy
	private BpmTaskSuperviseUser bpmTaskSuperviseUser;
	
	@Override
	protected void init() {
	}

	private BpmTaskSuperviseDao bpmTaskSuperviseDao() {
		if (bpmTaskSuperviseDao == null) {
			bpmTaskSuperviseDao = AppUtil.getBean(BpmTaskSuperviseDao.class);
		}
		return bpmTaskSuperviseDao;
	}
	
	private BpmTaskSuperviseQueryDao bpmTaskSuperviseQueryDao() {
		if (bpmTaskSuperviseQueryDao == null) {
			bpmTaskSuperviseQueryDao = AppUtil.getBean(BpmTaskSuperviseQueryDao.class);
		}
		return bpmTaskSuperviseQueryDao;
	}
	
	private BpmTaskSuperviseRepository bpmTaskSuperviseRepository() {
		if (bpmTaskSuperviseRepository == null) {
			bpmTaskSuperviseRepository = AppUtil.getBean(BpmTaskSuperviseRepository.class);
		}
		return bpmTaskSuperviseRepository;
	}

	@Override
	public Class<BpmTaskSupervisePo> getPoClass() {
		return BpmTaskSupervisePo.class;
	}

	@Override
	protected IQueryDao<String, BpmTaskSupervisePo> getInternalQueryDao() {
		return bpmTaskSuperviseQueryDao();
	}
	
	@Override
	protected IDao<String, BpmTaskSupervisePo> getInternalDao() {
		return bpmTaskSuperviseDao();
	}
	
	/**
	 * Each call builds a new lookup that reads by id through the repository, registers it with
	 * setFunctionGet and returns that same instance.
	 */
	@Override
	protected Function<String, BpmTaskSupervisePo> getInternalFunctionGet() {
		Function<String, BpmTaskSupervisePo> functionGet = new Function<String, BpmTaskSupervisePo>() {
			@Override
			public BpmTaskSupervisePo apply(String t) {
				return bpmTaskSuperviseRepository().get(t);
			}
		};
		this.setFunctionGet(functionGet);
		return functionGet;
	}
	
	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	/**
	 * Children go first: for each record found for the reminder, its user rows are deleted one by
	 * one by id, then the record itself. Two records with three users each give six user deletes
	 * and two record deletes; a null or empty user list goes straight to the record delete.
	 */
	public void deleteByReminderId(String reminderId) {
		List<BpmTaskSupervisePo> superviseList = bpmTaskSuperviseRepository().findByReminderId(reminderId);
		for (BpmTaskSupervisePo bpmTaskSupervisePo : superviseList) {
			List<BpmTaskSuperviseUserPo> userList = bpmTaskSupervisePo.getBpmTaskSuperviseUserList();
			if(BeanUtils.isNotEmpty(userList)){
				for (BpmTaskSuperviseUserPo bpmTaskSuperviseUserPo : userList) {
					bpmTaskSuperviseUser.delete(bpmTaskSuperviseUserPo.getId());
				}
			}
			this.delete(bpmTaskSupervisePo.getId());
		}
		
	}

	/**
	 * The parent is saved before its id is read, so each child user row is linked to the id the
	 * parent holds after saving; each child's own id is cleared before it is saved.
	 */
	public void saveCascade(BpmTaskSupervisePo bpmTaskSupervisePo) {
		this.save(bpmTaskSupervisePo);
		List<BpmTaskSuperviseUserPo> superviseUser = bpmTaskSupervisePo.getBpmTaskSuperviseUserList();
		if(BeanUtils.isNotEmpty(superviseUser)){
			for (BpmTaskSuperviseUserPo po : superviseUser) {
				po.setId(null);
				po.setSuperviseId(bpmTaskSupervisePo.getId());
				bpmTaskSuperviseUser.save(po);
			}
		}
	}
}
