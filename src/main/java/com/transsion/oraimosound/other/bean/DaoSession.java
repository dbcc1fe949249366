/*
 * Sets up one database session in its constructor, which runs in three steps that must stay in
 * this order. First it takes each of the five DAO configs from the shared map, clones it and gives
 * the clone its identity scope. Then it builds a DAO from each clone. Last, it registers each DAO
 * under its entity class. After construction nothing changes, and the getters return the same five
 * DAO objects for the life of the session.
 */
package com.transsion.oraimosound.other.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * One session over the database: a DAO per entity, each with its own copy of the master's
 * configuration and identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Because each config is a clone, the identity scope belongs to this session alone, so cached
     * entities are not shared with another session built from the same map.
     */
    private final DaoConfig cYDeviceBeanDaoConfig;
    private final DaoConfig cYEqBeanDaoConfig;
    private final DaoConfig cYToneBeanDaoConfig;
    private final DaoConfig historyRecordBeanDaoConfig;
    private final DaoConfig sportBeanDaoConfig;

    private final CYDeviceBeanDao cYDeviceBeanDao;
    private final CYEqBeanDao cYEqBeanDao;
    private final CYToneBeanDao cYToneBeanDao;
    private final HistoryRecordBeanDao historyRecordBeanDao;
    private final SportBeanDao sportBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // If the map has no entry for a DAO class, get returns null and clone() throws a
        // NullPointerException, so the map must hold all five DAO classes.
        cYDeviceBeanDaoConfig = daoConfigMap.get(CYDeviceBeanDao.class).clone();
        // type chooses the cache: with IdentityScopeType.None nothing is cached, and with Session,
        // loading the same key twice in this session returns the same object.
        cYDeviceBeanDaoConfig.initIdentityScope(type);

        cYEqBeanDaoConfig = daoConfigMap.get(CYEqBeanDao.class).clone();
        cYEqBeanDaoConfig.initIdentityScope(type);

        cYToneBeanDaoConfig = daoConfigMap.get(CYToneBeanDao.class).clone();
        cYToneBeanDaoConfig.initIdentityScope(type);

        historyRecordBeanDaoConfig = daoConfigMap.get(HistoryRecordBeanDao.class).clone();
        historyRecordBeanDaoConfig.initIdentityScope(type);

        sportBeanDaoConfig = daoConfigMap.get(SportBeanDao.class).clone();
        sportBeanDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have a scope, because each DAO reads the
        // scope from its config when it is constructed.
        cYDeviceBeanDao = new CYDeviceBeanDao(cYDeviceBeanDaoConfig, this);
        cYEqBeanDao = new CYEqBeanDao(cYEqBeanDaoConfig, this);
        cYToneBeanDao = new CYToneBeanDao(cYToneBeanDaoConfig, this);
        historyRecordBeanDao = new HistoryRecordBeanDao(historyRecordBeanDaoConfig, this);
        sportBeanDao = new SportBeanDao(sportBeanDaoConfig, this);

        // Registering by entity class is how the inherited generic calls, such as insert(entity),
        // find the right DAO for an object's class.
        registerDao(CYDeviceBean.class, cYDeviceBeanDao);
        registerDao(CYEqBean.class, cYEqBeanDao);
        registerDao(CYToneBean.class, cYToneBeanDao);
        registerDao(HistoryRecordBean.class, historyRecordBeanDao);
        registerDao(SportBean.class, sportBeanDao);
    }

    public CYDeviceBeanDao getCYDeviceBeanDao() {
        return cYDeviceBeanDao;
    }

    public CYEqBeanDao getCYEqBeanDao() {
        return cYEqBeanDao;
    }

    public CYToneBeanDao getCYToneBeanDao() {
        return cYToneBeanDao;
    }

    public HistoryRecordBeanDao getHistoryRecordBeanDao() {
        return historyRecordBeanDao;
    }

    public SportBeanDao getSportBeanDao() {
        return sportBeanDao;
    }

}
