/*
 * Tests the view intent FileIntentUtil builds for a file path: a VIEW action, the file URI and a
 * MIME type chosen from the extension. It also tests JsonUtil turning a JSON object into a map of
 * strings, with an empty map for any other input.
 */
package com.jalroria.android.commonlibrary.file;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Job 14: the intent that opens a file, typed by its extension; JSON text (a nav menu item's DATA) into a map. */
@RunWith(RobolectricTestRunner.class)
public class FileIntentUtilTest {

    @Test
    public void openIntentCarriesTheFileAndItsType() {
        Intent apk = FileIntentUtil.getFileOpenIntent("/sdcard/app/host.APK");
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/app/host.APK")), apk.getData());
        // The extension is upper case here, so the type lookup ignores case.
        assertEquals("application/vnd.android.package-archive", apk.getType());
        assertEquals("application/pdf", FileIntentUtil.getFileOpenIntent("/sdcard/help.pdf").getType());
        // A name without an extension falls back to the catch-all type, as does an unknown
        // extension on the next line.
        assertEquals("*/*", FileIntentUtil.getFileOpenIntent("/sdcard/README").getType());
        assertEquals("*/*", FileIntentUtil.getFileOpenIntent("/sdcard/data.zzz").getType());
    }

    @Test
    public void jsonObjectBecomesAMapOfStringsAndBadJsonAnEmptyMap() {
        Map<String, String> expected = new HashMap<>();
        expected.put("className", "com.a.MainActivity");
        expected.put("level", "2");
        expected.put("flag", "true");
        expected.put("extra", "{\"k\":\"v\"}");
        // The number 2 and the boolean true become their text, and the nested object becomes its
        // compact JSON text.
        assertEquals(expected, JsonUtil.getMapfromJson("{\"className\":\"com.a.MainActivity\",\"level\":2,\"flag\":true,\"extra\":{\"k\":\"v\"}}"));
        assertTrue(JsonUtil.getMapfromJson("not json").isEmpty());
        // A JSON array is valid JSON but not an object, so it also gives an empty map rather than
        // an exception.
        assertTrue(JsonUtil.getMapfromJson("[1]").isEmpty());
    }
}
