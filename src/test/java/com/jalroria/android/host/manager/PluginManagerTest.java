/*
 * Tests PluginManager's discovery and install against the plug-in framework under Robolectric.
 * Each plug-in APK is written into a "plugins" cache folder with a metadata entry that maps an
 * exported fragment id to a class. findPlugin turns the folder into a package-name-to-path map,
 * and installPlugin installs that map and reports each step through the ProgressHelp set in setUp.
 * PluginLoader then resolves the fragment ids. The progress list records every report as
 * "value/max message", with "error " in front for failures, so tests check both the count and the
 * order of reports.
 */
package com.jalroria.android.host.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalroria.android.host.TestData;
import com.jalroria.android.host.activity.LoginActivityTest;
import com.limpoxe.fairy.core.PluginLoader;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The plug-in framework as the host uses it: find, install, load an exported fragment class. */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    /**
     * Filled only by the ProgressHelp callbacks. JUnit builds a new test instance per test, so the
     * list starts empty each time.
     */
    private final List<String> progress = new ArrayList<>();
    private final PluginManager manager = new PluginManager();
    private File dir;

    @Before
    public void setUp() {
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plugins");
        manager.setProgress(new PluginManager.ProgressHelp() {
            @Override
            public void installPluginProgress(int value, int max, String message) {
                progress.add(value + "/" + max + " " + message);
            }

            @Override
            public void installPluginError(int value, int max, String message) {
                progress.add("error " + value + "/" + max + " " + message);
            }
        });
    }

    @Test
    public void findsAndInstallsTwoPluginsWhoseFragmentsThenLoad() throws Exception {
        File a = plugin("a.apk", "com.test.a", "1.0_20", "a_fragment", LoginActivityTest.Login.class);
        File b = plugin("b.apk", "com.test.b", "2.0", "b_fragment", LoginActivityTest.LoginPhone.class);
        // This file is not a valid APK; the next assertion shows that findPlugin leaves it out
        // instead of failing.
        FileUtils.write(new File(dir, "broken.apk"), "not an apk", StandardCharsets.UTF_8);

        Map<String, String> found = manager.findPlugin(dir.getPath());
        assertEquals(Map.of("com.test.a", a.getPath(), "com.test.b", b.getPath()), found);
        manager.installPlugin(found, -1);

        // The install makes one report per plug-in, counting 1/2 then 2/2. Only the four-character
        // prefix is compared, because the message text is not pinned here.
        assertEquals(2, progress.size());
        assertEquals("1/2 ", progress.get(0).substring(0, 4));
        assertEquals("2/2 ", progress.get(1).substring(0, 4));
        assertEquals(LoginActivityTest.Login.class, PluginLoader.loadPluginFragmentClassById("a_fragment"));
        assertEquals(LoginActivityTest.LoginPhone.class, PluginLoader.loadPluginFragmentClassById("b_fragment"));
        // An id that no installed plug-in exports resolves to null.
        assertNull(PluginLoader.loadPluginFragmentClassById("c_fragment"));

        // installed plug-ins are found again only in a newer version; "_" suffixes do not count
        FileUtils.cleanDirectory(dir);
        // 1.0_31 differs from the installed 1.0_20 only after "_", and 1.9 is older than the
        // installed 2.0, so neither package is offered.
        plugin("a.apk", "com.test.a", "1.0_31", "a_fragment", LoginActivityTest.Login.class);
        plugin("b.apk", "com.test.b", "1.9", "b_fragment", LoginActivityTest.Login.class);
        assertEquals(Map.of(), manager.findPlugin(dir.getPath()));
        // 2.1 is newer than the installed 2.0 of com.test.b, so only this file comes back.
        File newer = plugin("b-new.apk", "com.test.b", "2.1", "b_fragment", LoginActivityTest.LoginNew.class);
        assertEquals(Map.of("com.test.b", newer.getPath()), manager.findPlugin(dir.getPath()));
    }

    @Test
    public void brokenPluginStopsTheInstallWithItsMessage() throws Exception {
        File broken = new File(dir, "broken.apk");
        FileUtils.write(broken, "not an apk", StandardCharsets.UTF_8);
        // A LinkedHashMap keeps the broken entry first, so the install tries it before the valid
        // one.
        Map<String, String> plugins = new LinkedHashMap<>();
        plugins.put("com.test.broken", broken.getPath());
        plugins.put("com.test.a", plugin("a.apk", "com.test.a", "1.0", "a_fragment", LoginActivityTest.Login.class).getPath());

        manager.installPlugin(plugins, 0);

        // The install ends on the broken file with a single error report, numbered 1/1.
        assertEquals(List.of("error 1/1 \n插件验证文件读取失败!"), progress);
        // a_fragment stays unresolvable, which shows the valid plug-in after the failure was never
        // installed.
        assertNull(PluginLoader.loadPluginFragmentClassById("a_fragment"));
    }

    /**
     * The key "exported-fragment:<id>" with the class name as value is what
     * loadPluginFragmentClassById looks up. Every plug-in here gets version code 1.
     */
    private File plugin(String file, String packageName, String version, String fragmentId, Class<?> fragment) throws Exception {
        return TestData.pluginApk(new File(dir, file), packageName, version, 1,
                Map.of("exported-fragment:" + fragmentId, fragment.getName()));
    }
}
