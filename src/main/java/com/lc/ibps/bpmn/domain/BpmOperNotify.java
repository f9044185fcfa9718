/*
 * Domain service for process operation notifications together with their receiver rows. Single
 * reads go through the repository's loadCascade, and create and saveCascade link each receiver to
 * its notification by setting its notify id before batch-creating the receivers. Deletes remove
 * receivers before notifications. Marking a notification as read is passed to the receiver DAO for
 * one id or each id of an array.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyDao;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyRecerDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;
import com.lc.ibps.bpmn.repository.BpmOperNotifyRepository;

import java.util.function.Function;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：流程操作通知 处理实现类
 * </pre>
 */
@Service
public class BpmOperNotify extends AbstractDomain<String, BpmOperNotifyPo> {

	private static final long serialVersionUID = -473945811681718110L;
	private BpmOperNotifyDao bpmOperNotifyDao;
	private BpmOperNotifyQueryDao bpmOperNotifyQueryDao;
	private BpmOperNotifyRecerDao bpmOperNotifyRecerDao;
	/**
	 * The receiver service and the repository are injected as lazy proxies, while the DAOs are
	 * fetched from the application context by the getters below.
	 */
	@Resource
	@Lazy
	private BpmOperNotifyRecer bpmOperNotifyRecer;
	@Resource
	@Lazy
	private BpmOperNotifyRepository bpmOperNotifyRepository;

	@Override
	protected void init() {
	}

	public BpmOperNotifyDao bpmOperNotifyDao() {
		if (this.bpmOperNotifyDao == null) {
			this.bpmOperNotifyDao = AppUtil.getBean(BpmOperNotifyDao.class);
		}
		return this.bpmOperNotifyDao;
	}

	public BpmOperNotifyQueryDao bpmOperNotifyQueryDao() {
		if (this.bpmOperNotifyQueryDao == null) {
			this.bpmOperNotifyQueryDao = AppUtil.getBean(BpmOperNotifyQueryDao.class);
		}
		return this.bpmOperNotifyQueryDao;
	}
	
	public BpmOperNotifyRecerDao bpmOperNotifyRecerDao() {
		if (this.bpmOperNotifyRecerDao == null) {
			this.bpmOperNotifyRecerDao = AppUtil.getBean(BpmOperNotifyRecerDao.class);
		}
		return this.bpmOperNotifyRecerDao;
	}

	@Override
	public Class<BpmOperNotifyPo> getPoClass() {
		return BpmOperNotifyPo.class;
	}

	@Override
	protected IQueryDao<String, BpmOperNotifyPo> getInternalQueryDao() {
		return this.bpmOperNotifyQueryDao();
	}

	@Override
	protected IDao<String, BpmOperNotifyPo> getInternalDao() {
		return this.bpmOperNotifyDao();
	}

	@Override
	public boolean isUpdateLogOpenning() {
		return false;
	}
	
	/**
	 * 获取实际的获取数据的方法，按主键级联加载。
	 *
	 * @return 获取数据的方法
	 */
	@Override
	protected Function<String, BpmOperNotifyPo> getInternalFunctionGet() {
		// The function loads the notification through loadCascade and is registered with
		// setFunctionGet before it is returned.
		Function<String, BpmOperNotifyPo> functionGet = new Function<String, BpmOperNotifyPo>() {
			@Override
			public BpmOperNotifyPo apply(String id) {
				return bpmOperNotifyRepository.loadCascade(id);
			}
		};
		setFunctionGet(functionGet);
		return functionGet;
	}

	@Override
	protected void createInternal(BpmOperNotifyPo notifyPo) {
		// The base create runs first, and each receiver then takes the id held on notifyPo
		// afterwards.
		super.createInternal(notifyPo);
		if(BeanUtils.isNotEmpty(notifyPo.getBpmOperNotifyRecerPoList())) {
			for (BpmOperNotifyRecerPo bpmOperNotifyRecerPo : notifyPo.getBpmOperNotifyRecerPoList()) {
				bpmOperNotifyRecerPo.setNotifyId(notifyPo.getId());
			}
			this.bpmOperNotifyRecer.createBatch(notifyPo.getBpmOperNotifyRecerPoList());
		}
	}
	
	public void saveCascade(BpmOperNotifyPo notifyPo) {
		save(notifyPo);
		// Old receivers are deleted only when this flag is set; otherwise the list is added to the
		// existing rows.
		if(notifyPo.isDelBeforeSave()) {
			this.bpmOperNotifyRecerDao().deleteByMainId(notifyPo.getId());
		}
		if(BeanUtils.isNotEmpty(notifyPo.getBpmOperNotifyRecerPoList())) {
			for (BpmOperNotifyRecerPo bpmOperNotifyRecerPo : notifyPo.getBpmOperNotifyRecerPoList()) {
				bpmOperNotifyRecerPo.setNotifyId(notifyPo.getId());
			}
			this.bpmOperNotifyRecer.createBatch(notifyPo.getBpmOperNotifyRecerPoList());
		}
	}
	
	public void deleteByIdsCascade(String[] ids) {
		// Receivers go first, then the notifications via deleteByIds.
		for (String id : ids) {
			this.bpmOperNotifyRecerDao().deleteByMainId(id);
		}
		deleteByIds(ids);
	}
	
	public void read(String id, String uid) {
		this.bpmOperNotifyRecerDao().read(id, uid);
	}
	
	public void read(String[] ids, String uid) {
		// A null or empty array returns at once.
		if(BeanUtils.isEmpty(ids)) {return;}
		for (String id : ids) {
			this.read(id, uid);
		}
	}
	
}
