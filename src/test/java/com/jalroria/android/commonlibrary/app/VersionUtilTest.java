/*
 * Plain JUnit tests that fix the results of compareVersion and compareVersionSpecial on pairs of
 * version strings, with and without a leading v and with different numbers of segments.
 */
package com.jalroria.android.commonlibrary.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The version comparisons that the app's update and plug-in checks rest on. */
public class VersionUtilTest {

    @Test
    public void compareVersionTellsWhetherTheNewIsNotLower() {
        assertTrue(VersionUtil.compareVersion("v2.100", "v2.101"));
        assertFalse(VersionUtil.compareVersion("v2.101", "v2.100"));
        // The leading v is optional: v1.2.10 against 1.3 is decided in the second segment, because
        // 2 < 3.
        assertTrue(VersionUtil.compareVersion("v1.2.10", "1.3"));
        // An empty old version gives true against v1.0.
        assertTrue(VersionUtil.compareVersion("", "v1.0"));
        // A missing segment counts as 0.
        assertFalse(VersionUtil.compareVersion("v1.2.3", "v1.2"));
        assertTrue(VersionUtil.compareVersion("v1.2.0", "v1.2"));
    }

    @Test
    public void compareVersionSpecialTellsBigFromLittleChanges() {
        // compareVersionSpecial gives 1 when the first segment rises, 0 when only a later segment
        // rises, and -1 when nothing rises, equal versions included.
        assertEquals(1, VersionUtil.compareVersionSpecial("v1.9", "v2.0"));
        assertEquals(0, VersionUtil.compareVersionSpecial("v2.100", "v2.101"));
        assertEquals(-1, VersionUtil.compareVersionSpecial("v2.101", "v2.100"));
        assertEquals(-1, VersionUtil.compareVersionSpecial("v2.1", "v2.1"));
        assertEquals(0, VersionUtil.compareVersionSpecial("v2.1", "v2.1.1"));
        assertEquals(-1, VersionUtil.compareVersionSpecial("v2.1.1", "v2.1"));
    }
}
