/*
 * Opens after the launch screen: data setup clears host-generated files with the inherited
 * delDirectory, then runs judgeLoginMode. It skips the overlay check and plugin installation,
 * stays open even when it is not the task root, and logs an entry each time it goes to the
 * background.
 */
package com.jalroria.android.host.activity;

import android.os.Bundle;

import com.jalroria.android.commonlibrary.db.PivotalLogUtil;
import com.jalroria.android.host.R;
import com.jalroria.android.host.activity.base_activity.BaseActivity;
import com.jalroria.android.host.contract.LoginActivityContract;

public class LoginActivity extends BaseActivity implements LoginActivityContract.View {

    @Override
    protected void initData() {
        //清空主机生成的文件
        delDirectory();
        judgeLoginMode();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_login);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PivotalLogUtil.saveToLogThtf("INTO_BACKGROUND", false, "", "应用退出前台,进入后台!");
    }

    @Override
    protected boolean initOpenTransition() {
        return false;
    }

    @Override
    public void checkCanDrawOverlays() {

    }

    @Override
    protected void initInsertPlugin() {
    }
}
