/*
 * Gates service start commands on a one-time send-time token. A start intent whose action matches
 * the subclass's flag reaches receiveServiceSuccess only when its "KEY_SEND_TIME" extra equals the
 * value last stored in shared preferences. Accepting it replaces the stored value with the current
 * time. A mismatch is only logged.
 */
package com.jalroria.android.host.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.limpoxe.fairy.util.LogUtil;
import com.jalroria.android.host.MyApplication;
import com.jalroria.android.host.utils.SharedPreferencesUtil;

public abstract class BaseService extends Service {
    protected abstract void receiveServiceSuccess(Intent intent);

    protected abstract String getActionFlag();


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        try {
            final String action = intent != null ? intent.getAction() : null;
            if (action != null) {
                final SharedPreferencesUtil sharedPreferencesManager = MyApplication.getSharedPreferencesManager();
                // Commands with any other action are ignored without logging.
                if (action.equals(getActionFlag())) {
                    String sendTime = intent.getStringExtra("KEY_SEND_TIME");
                    // When nothing is stored, the default is the current time, so a first command
                    // matches only if its extra equals that exact millisecond string.
                    if (sendTime != null && sendTime.equals(sharedPreferencesManager.getSharedPreferences().getString("KEY_SEND_TIME",
                            getCurrentTimeMillis()))) {
                        // The stored time is replaced before the callback runs, so a redelivered
                        // copy of the same intent no longer matches.
                        sharedPreferencesManager.editor().putString("KEY_SEND_TIME",
                                getCurrentTimeMillis()).commit();
                        receiveServiceSuccess(intent);
                    } else {
                        LogUtil.e("Intent的测试时间值", intent.getStringExtra("KEY_SEND_TIME"));
                        LogUtil.e("Shared的测试时间值", sharedPreferencesManager.getSharedPreferences().getString("KEY_SEND_TIME", "0"));
                    }
                }

            }
        } catch (NullPointerException e) {
            // A null intent or a missing send time is handled above, so this is a fault in the
            // subclass's work, passed on rather than taken as handled.
            e.printStackTrace();
            throw e;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    protected String getCurrentTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so this service is driven only through start commands.
        return null;
    }
}
