/*
 * Relays each intent given to receiveServiceSuccess to HomeActivity by copying it, keeping its
 * action and extras, and starting the copy from the service itself.
 */
package com.jalroria.android.host.manager.service_manager;

import android.content.Intent;

import com.jalroria.android.host.activity.HomeActivity;
import com.jalroria.android.host.base.BaseService;

public class ScreenChangeService extends BaseService {
    @Override
    protected String getActionFlag() {
        return "action.screenChangeService.com.thtf.zyqycyzd2022";
    }

    @Override
    protected void receiveServiceSuccess(Intent intent) {
        Intent intentRe=new Intent(intent);
        intentRe.setClass(ScreenChangeService.this,HomeActivity.class);
        // Starting an activity from a service, not an activity, requires the new-task flag.
        intentRe.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentRe);
    }
}
