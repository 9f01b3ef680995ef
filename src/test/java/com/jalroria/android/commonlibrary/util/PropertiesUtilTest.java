/*
 * Checks PropertiesUtil's two paths. The static helpers write ContentValues to a properties file
 * and read it back as ContentValues. load gives an instance with typed getters, and each getter
 * takes a string default. The tests also cover missing files, blank paths and folders that do not
 * exist.
 */
package com.jalroria.android.commonlibrary.util;

import static org.junit.Assert.*;

import android.content.ContentValues;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

/** Job 14: a plug-in's config.properties written, read back and loaded. */
@RunWith(RobolectricTestRunner.class)
public class PropertiesUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void propertiesAreWrittenReadAndLoaded() {
        File file = new File(tmp.getRoot(), "config.properties");
        ContentValues values = new ContentValues();
        values.put("host", "127.0.0.1");
        // Stored as an Integer, but a properties file holds only text, so it is read back as the
        // string "21".
        values.put("port", 21);
        values.put("debug", "TRUE");
        assertTrue(PropertiesUtil.createPropertiesFile(file.getPath(), values));
        assertEquals("21", PropertiesUtil.getContentValueFromProperties(PropertiesUtil.readPropertiesFile(file.getPath())).getAsString("port"));

        PropertiesUtil config = PropertiesUtil.load(file);
        assertEquals("127.0.0.1", config.getString("host", ""));
        // getInt and getboolean parse the stored text; "TRUE" counts as true, and the defaults are
        // passed as strings.
        assertEquals(21, config.getInt("port", "0"));
        assertTrue(config.getboolean("debug", "false"));
        assertEquals("none", config.getString("user", "none"));

        // A new load or a rewritten file keeps nothing of the old keys.
        config = PropertiesUtil.load(new ByteArrayInputStream("port=2121".getBytes(StandardCharsets.ISO_8859_1)));
        assertEquals(2121, config.getInt("port", "0"));
        assertEquals("", config.getString("host", ""));
        ContentValues user = new ContentValues();
        user.put("user", "u");
        assertTrue(PropertiesUtil.createPropertiesFile(file, user));
        // The rewritten file must hold exactly the new values, with none of host, port or debug
        // left.
        assertEquals(user, PropertiesUtil.getContentValueFromProperties(PropertiesUtil.readPropertiesFile(file)));
    }

    @Test
    public void missingOrBlankFilesGiveNothing() {
        File missing = new File(tmp.getRoot(), "missing.properties");
        // load returns null for a missing file.
        assertNull(PropertiesUtil.load(missing));
        assertNull(PropertiesUtil.readPropertiesFile(""));
        // Reading a missing file creates it empty.
        assertTrue(PropertiesUtil.readPropertiesFile(missing).isEmpty() && missing.isFile());
        // Writing fails with false when the parent folder does not exist.
        assertFalse(PropertiesUtil.createPropertiesFile(new File(tmp.getRoot(), "no/dir.properties"), new ContentValues()));
    }
}
