/*
 * Channel package whose Stream list is loaded lazily from the database. getPkg_channels returns
 * the list already held; otherwise, once __setDaoSession has attached a session, its first call
 * queries Stream rows whose packageId equals pid and keeps that result for later calls.
 */
package com.jalroza.mediashare.entiy;

import com.jalroza.mediashare.utils.dao.DaoSession;
import com.jalroza.mediashare.utils.dao.StreamDao;

import java.util.List;

public class Packages {
    /**
     * pid, not pkg_id, is the value Stream.packageId is compared with.
     */
    private Long pid;
    private int pkg_id;
    private String pkg_name;
    private String pkg_icon;
    private String pkg_type;
    private int choice;
    private List<Stream> pkg_channels;

    /**
     * transient, so Java serialization skips the session.
     */
    private transient DaoSession daoSession;

    public Packages(Long pid, int pkg_id, String pkg_name, String pkg_icon, String pkg_type, int choice) {
        this.pid = pid;
        this.pkg_id = pkg_id;
        this.pkg_name = pkg_name;
        this.pkg_icon = pkg_icon;
        this.pkg_type = pkg_type;
        this.choice = choice;
    }

    public Packages() {
    }

    public Long getPid() {
        return this.pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public int getPkg_id() {
        return this.pkg_id;
    }

    public void setPkg_id(int pkg_id) {
        this.pkg_id = pkg_id;
    }

    public String getPkg_name() {
        return this.pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public String getPkg_icon() {
        return this.pkg_icon;
    }

    public void setPkg_icon(String pkg_icon) {
        this.pkg_icon = pkg_icon;
    }

    public String getPkg_type() {
        return this.pkg_type;
    }

    public void setPkg_type(String pkg_type) {
        this.pkg_type = pkg_type;
    }

    public int getChoice() {
        return this.choice;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    /** The channels from the JSON, else those stored with this package (to-many, packageId). */
    public List<Stream> getPkg_channels() {
        // An empty result is still kept, so channels stored later are not seen by this instance;
        // with neither a list nor a session it returns null.
        if (pkg_channels == null && daoSession != null) {
            pkg_channels = daoSession.getStreamDao().queryBuilder()
                    .where(StreamDao.Properties.packageId.eq(pid)).list();
        }
        return pkg_channels;
    }

    /**
     * Must be called before getPkg_channels for the database lookup to happen.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
