/*
 * Keeps a static reference to the running Application so any code can reach it and its context,
 * and reports login state from the account cache.
 */
package com.jalroza.mediashare;

import android.app.Application;
import android.content.Context;

import com.jalroza.mediashare.utils.cache.CacheProvider;

public class IptvApplication extends Application {

    private static IptvApplication application;

    public String user_agent;

    private boolean vodUpdated;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned only here, so getApplication returns null and getContext throws
        // NullPointerException if called before onCreate has run.
        application = this;
    }

    public static IptvApplication getApplication() {
        return application;
    }

    public static Context getContext() {
        return application.getApplicationContext();
    }

    public void setVodUpdated(boolean vodUpdated) {
        this.vodUpdated = vodUpdated;
    }

    public boolean isLoggedIn() {
        // The cache is initialised first, so this works from any screen; any stored Account counts
        // as logged in.
        CacheProvider.init(this);
        return CacheProvider.getAccountCache().getAccount() != null;
    }
}
