/*
 * Checks which plug-in login fragment LoginActivity shows, with app state reset and the SDK pinned
 * to 30 before each test. A test plug-in exports three fragment ids mapped to the nested classes,
 * each drawing its own simple class name, so loginFragment can report both the fragment's tag and
 * its text. Config rows PHONE_LOGIN_MODE, PAD_LOGIN_MODE and IS_XZXDL are changed between starts,
 * and the pad case comes from switching Robolectric qualifiers to xlarge.
 */
package com.jalroria.android.host.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalroria.android.host.LaunchApp;
import com.jalroria.android.host.R;
import com.jalroria.android.host.TestData;
import com.jalroria.android.host.config.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.util.Map;

/** The login screen (job 5): the login mode from the database picks the plug-in's login fragment. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** A plug-in's login fragment; shows its class name. */
    public static class Login extends Fragment {
        /**
         * The tag the fragment must be found under, as in the checked string "LoginFragment
         * [Login]".
         */
        public static final String TAG = "LoginFragment";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(getActivity());
            view.setText(getClass().getSimpleName());
            return view;
        }
    }

    /**
     * Subclasses change only the tag and, through getSimpleName, the shown text.
     */
    public static class LoginNew extends Login {
        public static final String TAG = "LoginNewFragment";
    }

    public static class LoginPhone extends Login {
        public static final String TAG = "LoginPhoneFragment";
    }

    @Before
    public void setUp() throws Exception {
        LaunchApp.clean();
        LaunchApp.setSdk(30);
    }

    @Test
    public void startWithoutPluginsShowsLoginWithTheMissingPluginToast() {
        Activity shown = LaunchApp.start();

        assertTrue(shown instanceof LoginActivity);
        // With no plug-in the container holds no fragment, printed as "null []", and a toast
        // reports the missing plug-in.
        assertEquals("null []", loginFragment(shown));
        assertEquals("插件丢失无法打开页面", LaunchApp.lastToast());
    }

    @Test
    public void loginModeAndIsXzxdlPickThePluginsLoginFragment() throws Exception {
        TestData.pluginApk(new File(Constants.PLUGINS_PATH, "login.apk"), "com.test.login", "1.0", 1, Map.of(
                "exported-fragment:user_fragment_plugin", Login.class.getName(),
                "exported-fragment:user_new_fragment_plugin", LoginNew.class.getName(),
                "exported-fragment:user_phone_fragment_plugin", LoginPhone.class.getName()));

        // a phone reads PHONE_LOGIN_MODE: 0 the ordinary login, else the phone login
        assertEquals("LoginFragment [Login]", loginFragment(LaunchApp.start()));
        TestData.setConfig("PHONE_LOGIN_MODE", "1");
        // login() starts LoginActivity directly, skipping the lead screen, so the new config value
        // is read by a fresh activity.
        assertEquals("LoginPhoneFragment [LoginPhone]", loginFragment(login()));

        // a pad reads PAD_LOGIN_MODE
        RuntimeEnvironment.setQualifiers("xlarge");
        // As a pad the screen reads PAD_LOGIN_MODE, still at its default, giving the ordinary
        // login; an empty value gives no fragment and a toast.
        assertEquals("LoginFragment [Login]", loginFragment(login()));
        TestData.setConfig("PAD_LOGIN_MODE", "");
        assertEquals("null []", loginFragment(login()));
        assertEquals("不能获取登陆模式相关标识", LaunchApp.lastToast());

        // IS_XZXDL 1 (the app first asks the server, here not reachable) gives the new login
        TestData.setConfig("PAD_LOGIN_MODE", "0");
        TestData.setConfig("IS_XZXDL", "1");
        // A port bound and released at once has no listener, so the server request fails and the
        // new login must be chosen anyway.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // XDLJBXXZC holds the server address and port as JSON.
        TestData.setConfig("XDLJBXXZC", "{\"HTTP_URL\":\"127.0.0.1\",\"HTTP_PORT\":\"" + port + "\",\"dccode\":\"DC2022001\"}");
        assertEquals("LoginNewFragment [LoginNew]", loginFragment(LaunchApp.start()));
    }

    private static Activity login() {
        return LaunchApp.follow(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    /** The shown login fragment's tag and texts. */
    private static String loginFragment(Activity login) {
        assertTrue(login instanceof LoginActivity);
        Fragment fragment = login.getFragmentManager().findFragmentById(R.id.fragment_container_activity_login);
        // Formats "tag [texts]", with "null" in place of the tag when no fragment was added.
        return (fragment == null ? null : fragment.getTag()) + " "
                + LaunchApp.texts(login.findViewById(R.id.fragment_container_activity_login));
    }
}
