package com.jalroria.android.host.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;

import com.jalroria.android.host.config.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class JacocoUtilTest {

    /** With the JaCoCo agent loaded (surefire's argLine), the host's coverage data is written. */
    @Test
    public void writesHostCoverageFile() throws Exception {
        InitDataUtil.initAppStructure();
        new JacocoUtil().writeHostJacoco();
        byte[] data = Files.readAllBytes(new File(Constants.DIR_PATH_CACHE, "hostCoverage.ec").toPath());
        assertTrue(data.length > 3);
        // JaCoCo's execution data begins with its header block: 0x01, then the magic 0xC0C0.
        assertEquals(0x01, data[0]);
        assertEquals((byte) 0xC0, data[1]);
        assertEquals((byte) 0xC0, data[2]);
    }

    /** A second run waits again for every module, the rw one too, before the process ends. */
    @Test
    public void writingAgainWaitsForEachModule() throws Exception {
        InitDataUtil.initAppStructure();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("jacoco", 0);
        prefs.edit().putBoolean("write_rw_jacoco", true).commit();
        new JacocoUtil().writeJacoco(RuntimeEnvironment.getApplication(), "com.jalroria.zyqycyzd2022", prefs);
        assertFalse(prefs.getBoolean("write_rw_jacoco", true));

        prefs.edit().putBoolean("write_setting_jacoco", true).putBoolean("write_report_jacoco", true)
                .putBoolean("write_dxdc_jacoco", true).putBoolean("write_rw_jacoco", true).commit();
        for (int i = 0; i < 100 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
