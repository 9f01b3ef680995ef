/*
 * Gives presenter subclasses, through protected getters, a main-thread executor, a ThreadExecutor,
 * an ExecuteDao and the app's shared-preferences helper.
 */
package com.jalroria.android.host.base;

import com.jalroria.android.host.MyApplication;
import com.jalroria.android.host.dao.ExecuteDao;
import com.jalroria.android.host.utils.SharedPreferencesUtil;

public class BasePresenter {
    private MainThreadExecutor main;
    private ThreadExecutor thread;
    private SharedPreferencesUtil sharedPreferencesManager;
    private ExecuteDao executeDao;

    public BasePresenter() {
        this.main = new MainThreadExecutor();
        this.thread = new ThreadExecutor();
        this.executeDao = new ExecuteDao();
        // This is read once from MyApplication when the presenter is built, so the application
        // must have set up its preferences manager before any presenter exists. Each instance
        // builds its own executors and DAO.
        sharedPreferencesManager = MyApplication.getSharedPreferencesManager();
    }

    protected ExecuteDao getExecuteDao() {
        return executeDao;
    }

    protected SharedPreferencesUtil getSharedPreferencesManager() {
        return sharedPreferencesManager;
    }

    protected MainThreadExecutor getMainThread() {
        return this.main;
    }

    protected ThreadExecutor getChildThread() {
        return this.thread;
    }
}
