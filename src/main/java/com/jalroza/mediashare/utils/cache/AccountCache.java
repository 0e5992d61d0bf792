/*
 * Stores a single account row in the local greenDAO database and reads it back.
 */
package com.jalroza.mediashare.utils.cache;

import android.content.Context;

import com.jalroza.mediashare.entiy.Account;
import com.jalroza.mediashare.utils.dao.AccountDao;

import org.greenrobot.greendao.query.QueryBuilder;

public class AccountCache extends BaseCache<Account> {

    /**
     * Field initializers run after super(c), so session is already set when this line runs.
     */
    private AccountDao dao = session.getAccountDao();

    public AccountCache(Context c) {
        super(c);
    }

    public Account getAccount() {
        QueryBuilder<Account> queryBuilder = dao.queryBuilder();
        // unique returns null when there is no row and throws when several match, so clearAccount
        // must run before a new saveAccount, because insert adds a row rather than replacing one.
        return queryBuilder.build().unique();
    }

    public void saveAccount(Account account) {
        if (account == null) return;
        dao.insert(account);
    }

    public void clearAccount() {
        dao.deleteAll();
    }
}
