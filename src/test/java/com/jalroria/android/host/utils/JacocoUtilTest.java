package com.jalroria.android.host.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalroria.android.host.config.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
