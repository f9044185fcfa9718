/*
 * Reads a user's favorite process definitions. Single lookups run a named statement only to find
 * the matching row, then reload that record by its id through the inherited get. List lookups pass
 * the statement's rows to the inherited transferPoList. The cache name it reports is the same one
 * returned by the form-rights and guide repositories.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.form.sql.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmFavorites;
import com.lc.ibps.bpmn.persistence.dao.BpmFavoritesQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmFavoritesPo;
import com.lc.ibps.bpmn.repository.BpmFavoritesRepository;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmFavoritesRepositoryImpl extends AbstractRepository<String, BpmFavoritesPo, BpmFavorites> implements BpmFavoritesRepository {
    @Resource
    @Lazy
    private BpmFavoritesQueryDao bpmFavoritesQueryDao;

    @Override
    public Class<BpmFavoritesPo> getPoClass() {
        return BpmFavoritesPo.class;
    }

    @Override
    protected IQueryDao<String, BpmFavoritesPo> getQueryDao() {
        return bpmFavoritesQueryDao;
    }

    @Override
    public String getInternalCacheName() {
        return "ibps.bpm.def";
    }

    /**
     * Runs the getIdByDefIdCreateBy statement filtered by user and definition. An empty result
     * gives null; otherwise only the row's id is used, to load the full record.
     */
    @Override
    public BpmFavoritesPo getByDefIdCreateBy(String curUser, String defId) {
        BpmFavoritesPo bpmFavoritesPo = (BpmFavoritesPo) bpmFavoritesQueryDao.getByKey("getIdByDefIdCreateBy",b().a("currentUserId",curUser).a("defId",defId).p());
        if(BeanUtils.isEmpty(bpmFavoritesPo)){
            return null;
        }
        return (BpmFavoritesPo) get(bpmFavoritesPo.getId());
    }

    /**
     * Same two-step lookup as above, filtered only by the creating user, with the user id passed
     * as the whole parameter.
     */
    @Override
    public BpmFavoritesPo getLastByCreateBy(String currentUserId) {
        BpmFavoritesPo bpmFavoritesPo = (BpmFavoritesPo) bpmFavoritesQueryDao.getByKey("getIdLastByCreateBy",currentUserId);
        if(BeanUtils.isEmpty(bpmFavoritesPo)){
            return null;
        }
        return (BpmFavoritesPo) get(bpmFavoritesPo.getId());
    }

    /**
     * String.valueOf turns a missing map entry into the text "null", so an absent key reaches the
     * query as that string rather than as null.
     */
    @Override
    public BpmFavoritesPo getByDefIdCreateBy(Map<String,Object> params){

       return getByDefIdCreateBy(String.valueOf(params.get("currentUserId")),String.valueOf(params.get("defId")));
    }

    @Override
    public List<BpmFavoritesPo> findByKey(String sqlKey, Map<String, Object> params) {
        List<BpmFavoritesPo> idList = bpmFavoritesQueryDao.findByKey(sqlKey,params);
        return transferPoList(idList);
    }
}
