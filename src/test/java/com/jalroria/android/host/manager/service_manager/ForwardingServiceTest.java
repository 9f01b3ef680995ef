/*
 * Drives SkipService, CatchErrorService and ScreenChangeService under Robolectric by building each
 * with an intent, issuing one start command, then reading the next activity the application
 * started. A service forwards only when its intent carries its own action and a KEY_SEND_TIME
 * equal to the one stored in the app's shared preferences. A stored time is honoured once across
 * the services. Reading the started-activity queue consumes an entry, so each start's result is
 * read right after it.
 */
package com.jalroria.android.host.manager.service_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.jalroria.android.host.MyApplication;
import com.jalroria.android.host.activity.HomeActivity;
import com.jalroria.android.host.activity.TurnPluginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 9: a plug-in stores KEY_SEND_TIME in the shared preferences and starts a service with it;
 * SkipService and CatchErrorService forward through TurnPluginActivity to the named class,
 * ScreenChangeService to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardingServiceTest {

    /**
     * One action per service. TARGET is sent as KEY_SKIPTO_CLASSPACKAGENAME and expected as the
     * final activity's class.
     */
    private static final String SKIP = "action.skip.skipService.com.thtf.zyqycyzd2022";
    private static final String CATCH = "action.catchService.com.thtf.zyqycyzd2022";
    private static final String SCREEN = "action.screenChangeService.com.thtf.zyqycyzd2022";
    private static final String TARGET = "com.jalroria.android.rwplugin.activity.RwActivity";

    @Test
    public void forwardsToTheNamedClassAndHome() {
        for (Class<? extends Service> service : java.util.Arrays.asList(SkipService.class, CatchErrorService.class)) {
            // The time is stored again in each pass because a time, once used, starts nothing
            // more.
            storeSendTime("1700000000001");
            Intent turn = start(service, send(service == SkipService.class ? SKIP : CATCH, "1700000000001"));
            assertNotNull(service.getSimpleName(), turn);
            assertEquals(TurnPluginActivity.class.getName(), turn.getComponent().getClassName());
            // The activity is started from a service, not from an activity context, so it needs
            // FLAG_ACTIVITY_NEW_TASK.
            assertTrue((turn.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

            // Running TurnPluginActivity's lifecycle with the forwarded intent makes it start the
            // named class and finish itself.
            TurnPluginActivity turnActivity = Robolectric.buildActivity(TurnPluginActivity.class, turn).setup().get();
            Intent plugin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(TARGET, plugin.getComponent().getClassName());
            // The DATA extra survives both hops.
            assertEquals("plug-in data", plugin.getStringExtra("DATA"));
            assertTrue(turnActivity.isFinishing());
        }

        storeSendTime("1700000000002");
        // ScreenChangeService goes straight to HomeActivity, without TurnPluginActivity.
        Intent home = start(ScreenChangeService.class, send(SCREEN, "1700000000002"));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("plug-in data", home.getStringExtra("DATA"));
    }

    @Test
    public void startsNothingWithoutTheStoredSendTimeOrTwice() {
        storeSendTime("1700000000003");
        // A send time of ...004 against the stored ...003 starts nothing, for either service.
        assertNull(start(SkipService.class, send(SKIP, "1700000000004")));
        assertNull(start(ScreenChangeService.class, send(SCREEN, "1700000000004")));
        // another service's action
        assertNull(start(SkipService.class, send(CATCH, "1700000000003")));

        // The first matching start forwards; repeating the same time gives null.
        assertNotNull(start(CatchErrorService.class, send(CATCH, "1700000000003")));
        assertNull(start(CatchErrorService.class, send(CATCH, "1700000000003")));
        // ScreenChangeService also refuses the time CatchErrorService just used.
        assertNull(start(ScreenChangeService.class, send(SCREEN, "1700000000003")));

        // a restart without an intent, and an intent without the send time
        Robolectric.buildService(SkipService.class).create().get().onStartCommand(null, 0, 1);
        assertNull(start(SkipService.class, new Intent(SKIP)));
    }

    private static void storeSendTime(String time) {
        // commit() writes synchronously, so the service reads the new value when it starts.
        MyApplication.getSharedPreferencesManager().editor().putString("KEY_SEND_TIME", time).commit();
    }

    private static Intent send(String action, String time) {
        return new Intent(action).putExtra("KEY_SEND_TIME", time)
                .putExtra("KEY_SKIPTO_CLASSPACKAGENAME", TARGET).putExtra("DATA", "plug-in data");
    }

    /** Starts the service with the intent as the system does; returns the activity it started. */
    private static Intent start(Class<? extends Service> service, Intent intent) {
        // create() then startCommand with flags 0 and start id 1, as a first system start.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
        // This is null when the service started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
