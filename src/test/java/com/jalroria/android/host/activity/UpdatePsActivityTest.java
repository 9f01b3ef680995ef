/*
 * Drives the change password screen against a local AppServer started for each test on a free port
 * and stopped after it. setUp seeds the server and the shared preferences with the same phone and
 * password, stores the server address and builds the activity. change fills the three fields, taps
 * confirm and waits for the resulting toast, which each test compares together with the password
 * the server then holds.
 */
package com.jalroria.android.host.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalroria.android.host.LaunchApp;
import com.jalroria.android.host.R;
import com.jalroria.android.host.config.Constants;
import com.jalroria.android.host.utils.ShareUtils;
import com.jalroria.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

/**
 * Job 8: the change password screen, started as the nav menu starts it, with the login side's
 * phone and password and the server address in the "sharePre" preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePsActivityTest {

    private static final String PHONE = "13800000000";

    private AppServer server;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        // Binding port 0 and closing the socket picks a free port for the server.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new AppServer(port, new File("."));
        server.start();
        // The server and the stored AccountPwd start with the same password, so the first change
        // is accepted.
        server.setPassword(PHONE, "Old#pass1");
        android.content.Context app = RuntimeEnvironment.getApplication();
        ShareUtils.put(app, Constants.HTTP_URL, "127.0.0.1");
        ShareUtils.put(app, Constants.HTTP_PORT, port);
        ShareUtils.put(app, "login_phone", PHONE);
        ShareUtils.put(app, "AccountPwd", "Old#pass1");
        screen = Robolectric.buildActivity(UpdatePsActivity.class, new Intent(app, UpdatePsActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void changesPasswordOnServerAndAgainWithTheNewOne() {
        // The second change gives the first new password as the old one and must also succeed.
        assertEquals("修改成功", change("Old#pass1", "New#pass2", "New#pass2"));
        assertEquals("New#pass2", server.getPassword(PHONE));
        assertEquals("修改成功", change("New#pass2", "Third#pw3", "Third#pw3"));
        assertEquals("Third#pw3", server.getPassword(PHONE));
    }

    @Test
    public void refusesBadInput() {
        // Each refusal has its own toast and leaves the server password as it was: empty old,
        // empty new, wrong old, differing repeat, under eight characters, and "abcdefg12" with
        // only two kinds of character where three are required.
        assertEquals("请输入原密码", change("", "New#pass2", "New#pass2"));
        assertEquals("请输入新密码", change("Old#pass1", "", ""));
        assertEquals("原密码不正确", change("Wrong#pw1", "New#pass2", "New#pass2"));
        assertEquals("新密码两次输入不一致，请确认！", change("Old#pass1", "New#pass2", "New#pass3"));
        assertEquals("新密码长度至少八位，请确认！", change("Old#pass1", "Ab#1234", "Ab#1234"));
        assertEquals("密码应该包含大写字母、小写字母、数字、特殊字符至少三项", change("Old#pass1", "abcdefg12", "abcdefg12"));
        assertEquals("Old#pass1", server.getPassword(PHONE));
        // the server refuses an old password it does not hold, with its message
        server.setPassword(PHONE, "Other#pw1");
        // The stored AccountPwd still matches the old password typed, so this refusal and its
        // message come from the server.
        assertEquals("原密码不正确", change("Old#pass1", "New#pass2", "New#pass2"));
        assertEquals("Other#pw1", server.getPassword(PHONE));
    }

    /** Fills the three fields, taps the button and returns the toast it brings. */
    private String change(String old, String password, String again) {
        ((EditText) screen.findViewById(R.id.et_ps)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_ps)).setText(password);
        ((EditText) screen.findViewById(R.id.et_ensure_ps)).setText(again);
        // Cleared first so a toast from an earlier change is not read as this one's.
        ShadowToast.reset();
        screen.findViewById(R.id.bt_ensure).performClick();
        // Settles up to 20 times until a toast appears, giving the server request time to answer.
        for (int i = 0; i < 20 && ShadowToast.getLatestToast() == null; i++) {
            LaunchApp.settle();
        }
        return LaunchApp.lastToast();
    }
}
