/*
 * Relays intents to TurnPluginActivity: each intent given to receiveServiceSuccess is copied,
 * keeping its action and extras, and started from the application context.
 */
package com.jalroria.android.host.manager.service_manager;

import android.content.Intent;

import com.jalroria.android.host.MyApplication;
import com.jalroria.android.host.activity.TurnPluginActivity;
import com.jalroria.android.host.base.BaseService;

public class CatchErrorService extends BaseService {
    @Override
    protected String getActionFlag() {
        return "action.catchService.com.thtf.zyqycyzd2022";
    }

    @Override
    protected void receiveServiceSuccess(Intent intent) {
        Intent intentRe = new Intent(intent);
        intentRe.setClass(CatchErrorService.this, TurnPluginActivity.class);
        // Required because the launch comes from the application object, not from an activity.
        intentRe.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(intentRe);
    }
}
