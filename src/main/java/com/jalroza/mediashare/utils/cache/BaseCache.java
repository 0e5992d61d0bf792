/*
 * Base class for the table caches: its constructor binds the shared DaoManager to a context and
 * takes its session, and it offers single and batch inserts that log failures and report them as
 * false.
 */
package com.jalroza.mediashare.utils.cache;

import android.content.Context;
import android.util.Log;

import com.jalroza.mediashare.utils.dao.DaoSession;

import java.util.List;

public class BaseCache<T> {
    public DaoManager manager;
    public DaoSession session;
    public static final String TAG = "";

    public BaseCache(Context c){
        manager = DaoManager.getInstance();
        // Rebinds the shared manager's context on each construction; the context matters only
        // until the session has first been created.
        manager.setContext(c);
        session = manager.getSession();

        // enable SQL query logging
        manager.setLogging(true);
    }

    public boolean insertEntity(T entity) {
        try{
            long rowId = manager.getSession().insert(entity);
            if(rowId != -1) return true;
        }catch(Exception e){
            Log.e(TAG,e.toString());
        }
        return false;
    }

    public boolean insertEntities(final List<T> entities) {
        if(entities == null || entities.isEmpty())return false;

        boolean ok = true;

        try {
            // runInTx commits all rows or none: if one write throws, nothing is kept and false is
            // returned. insertOrReplace overwrites rows with an existing key, so when the list
            // holds duplicates, the last one wins.
            manager.getSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (T t : entities) {
                        manager.getSession().insertOrReplace(t);
                    }
                }
            });
        }catch(Exception e){
            Log.e(TAG,e.toString());
            ok = false;
        }
        return ok;
    }
}
