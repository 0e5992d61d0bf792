/*
 * Holds one DAO per entity for a single session, each DAO built on its own copy of the shared
 * schema config. The constructor clones every config from the map that DaoMaster filled and sets
 * the session's identity scope type on the clone. It then builds the DAO from that clone and
 * registers it under its entity class, so that the superclass's generic entity operations can find
 * it. Because the configs are cloned, two sessions made from one DaoMaster do not share identity
 * scopes. The getters return the instances built once in the constructor.
 */
package com.jalroza.mediashare.utils.dao;

import com.jalroza.mediashare.entiy.Account;
import com.jalroza.mediashare.entiy.Categories;
import com.jalroza.mediashare.entiy.FavCategory;
import com.jalroza.mediashare.entiy.MediaOption;
import com.jalroza.mediashare.entiy.Packages;
import com.jalroza.mediashare.entiy.Program;
import com.jalroza.mediashare.entiy.Stream;
import com.jalroza.mediashare.entiy.SubCategory;
import com.jalroza.mediashare.entiy.SubMediaOption;
import com.jalroza.mediashare.entiy.VodAccount;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session that holds one DAO for each entity.
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; they carry this session's identity scope and are
     * not shared with other sessions.
     */
    private final DaoConfig accountDaoConfig;
    private final DaoConfig categoriesDaoConfig;
    private final DaoConfig favCategoryDaoConfig;
    private final DaoConfig mediaOptionDaoConfig;
    private final DaoConfig packagesDaoConfig;
    private final DaoConfig programDaoConfig;
    private final DaoConfig streamDaoConfig;
    private final DaoConfig subCategoryDaoConfig;
    private final DaoConfig subMediaOptionDaoConfig;
    private final DaoConfig vodAccountDaoConfig;

    /**
     * Created once in the constructor and never replaced, so each getter returns the same object
     * for the whole session.
     */
    private final AccountDao accountDao;
    private final CategoriesDao categoriesDao;
    private final FavCategoryDao favCategoryDao;
    private final MediaOptionDao mediaOptionDao;
    private final PackagesDao packagesDao;
    private final ProgramDao programDao;
    private final StreamDao streamDao;
    private final SubCategoryDao subCategoryDao;
    private final SubMediaOptionDao subMediaOptionDao;
    private final VodAccountDao vodAccountDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below; if one is missing, get
     * returns null and clone throws a NullPointerException. The type argument applies to all ten
     * DAOs.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The superclass keeps the database and the entity-to-DAO map that registerDao fills
        // below.
        super(db);

        // Clones before initIdentityScope, because setting the scope on the shared config from
        // daoConfigMap would carry it into every later session made from the same DaoMaster.
        accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        // With IdentityScopeType.None no scope is created for this DAO; with Session a new one is
        // made that belongs only to this cloned config.
        accountDaoConfig.initIdentityScope(type);

        categoriesDaoConfig = daoConfigMap.get(CategoriesDao.class).clone();
        categoriesDaoConfig.initIdentityScope(type);

        favCategoryDaoConfig = daoConfigMap.get(FavCategoryDao.class).clone();
        favCategoryDaoConfig.initIdentityScope(type);

        mediaOptionDaoConfig = daoConfigMap.get(MediaOptionDao.class).clone();
        mediaOptionDaoConfig.initIdentityScope(type);

        packagesDaoConfig = daoConfigMap.get(PackagesDao.class).clone();
        packagesDaoConfig.initIdentityScope(type);

        programDaoConfig = daoConfigMap.get(ProgramDao.class).clone();
        programDaoConfig.initIdentityScope(type);

        streamDaoConfig = daoConfigMap.get(StreamDao.class).clone();
        streamDaoConfig.initIdentityScope(type);

        subCategoryDaoConfig = daoConfigMap.get(SubCategoryDao.class).clone();
        subCategoryDaoConfig.initIdentityScope(type);

        subMediaOptionDaoConfig = daoConfigMap.get(SubMediaOptionDao.class).clone();
        subMediaOptionDaoConfig.initIdentityScope(type);

        vodAccountDaoConfig = daoConfigMap.get(VodAccountDao.class).clone();
        vodAccountDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all configs are ready, and each one gets this session so
        // it can reach the session it belongs to.
        accountDao = new AccountDao(accountDaoConfig, this);
        categoriesDao = new CategoriesDao(categoriesDaoConfig, this);
        favCategoryDao = new FavCategoryDao(favCategoryDaoConfig, this);
        mediaOptionDao = new MediaOptionDao(mediaOptionDaoConfig, this);
        packagesDao = new PackagesDao(packagesDaoConfig, this);
        programDao = new ProgramDao(programDaoConfig, this);
        streamDao = new StreamDao(streamDaoConfig, this);
        subCategoryDao = new SubCategoryDao(subCategoryDaoConfig, this);
        subMediaOptionDao = new SubMediaOptionDao(subMediaOptionDaoConfig, this);
        vodAccountDao = new VodAccountDao(vodAccountDaoConfig, this);

        // Maps each entity class to its DAO, so the superclass's generic calls pick a DAO by the
        // entity's class; an entity class that is not registered here cannot be passed to those
        // calls.
        registerDao(Account.class, accountDao);
        registerDao(Categories.class, categoriesDao);
        registerDao(FavCategory.class, favCategoryDao);
        registerDao(MediaOption.class, mediaOptionDao);
        registerDao(Packages.class, packagesDao);
        registerDao(Program.class, programDao);
        registerDao(Stream.class, streamDao);
        registerDao(SubCategory.class, subCategoryDao);
        registerDao(SubMediaOption.class, subMediaOptionDao);
        registerDao(VodAccount.class, vodAccountDao);
    }

    /**
     * Returns the instance built in the constructor rather than creating a new one.
     */
    public AccountDao getAccountDao() {
        return accountDao;
    }

    public CategoriesDao getCategoriesDao() {
        return categoriesDao;
    }

    public FavCategoryDao getFavCategoryDao() {
        return favCategoryDao;
    }

    public PackagesDao getPackagesDao() {
        return packagesDao;
    }

    public ProgramDao getProgramDao() {
        return programDao;
    }

    public StreamDao getStreamDao() {
        return streamDao;
    }

    public SubCategoryDao getSubCategoryDao() {
        return subCategoryDao;
    }

}
