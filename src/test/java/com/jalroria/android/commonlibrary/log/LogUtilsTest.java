/*
 * Tests LogUtils by setting up logback from a configuration file with a log directory, logging
 * through the level methods and reading the file back with LogParseUtil, which groups the records
 * by tag. The pattern in CONFIG places the date, thread, logger, line and message between " |- "
 * separators, ending in " @ ". These are the fields the parsed LogDto returns. Loading the app's
 * logback-no.xml from assets stops any more records reaching that file. A second directory
 * replaces the first, and a configuration that cannot be parsed still leaves the root logger an
 * appender.
 */
package com.jalroria.android.commonlibrary.log;

import static org.junit.Assert.*;

import ch.qos.logback.classic.Logger;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayInputStream;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** Job 15: logging through a logback configuration file into a log file that LogParseUtil reads back, then the app's console-only configuration. */
@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A file appender at ${LOG_DIR}/log.log writing records as LogParseUtil reads them (%nopex keeps the space after "@"). */
    private static final String CONFIG = "<configuration><appender name=\"FILE\" class=\"ch.qos.logback.core.FileAppender\">"
            + "<file>${LOG_DIR}/log.log</file><encoder><charset>UTF-8</charset>"
            + "<pattern>%d{yyyy-MM-dd HH:mm:ss} |- %thread |- %logger |- %line |- %msg @ %nopex</pattern></encoder></appender>"
            + "<root level=\"DEBUG\"><appender-ref ref=\"FILE\"/></root></configuration>";

    @Test
    public void logsGoToTheConfiguredFileAndParseBackByTag() throws Exception {
        File config = tmp.newFile("logback.xml");
        FileUtils.writeStringToFile(config, CONFIG, StandardCharsets.UTF_8);
        File logDir = new File(tmp.getRoot(), "log");
        // The directory argument fills ${LOG_DIR} in the file, so records go to log/log.log.
        LogUtils.initLogConfig(config, logDir.getPath());

        LogUtils.i("PluginA", "安装完成");
        LogUtils.w("PluginA", "版本过低");
        // Passing an object instead of a tag string logs under that object's class name, which is
        // looked up further down.
        LogUtils.d(this, "debug");
        // The SQL and its arguments become a single message. The arguments are joined by commas
        // without spaces: [1,a].
        LogUtils.sql("PluginB", "select ?", new String[]{"1", "a"});
        LogUtils.e("PluginB", "失败");

        File log = new File(logDir, "log.log");
        Map<String, List<LogDto>> logs = LogParseUtil.parse(log.getPath());
        // The three tags are PluginA, PluginB and this test class's name.
        assertEquals(3, logs.size());
        List<LogDto> pluginA = logs.get("PluginA");
        assertEquals(2, pluginA.size());
        assertEquals("安装完成", pluginA.get(0).getMessage());
        assertEquals("版本过低", pluginA.get(1).getMessage());
        assertEquals(Thread.currentThread().getName(), pluginA.get(0).getThread());
        // The 19 characters match yyyy-MM-dd HH:mm:ss, the date format in CONFIG.
        assertEquals(19, pluginA.get(0).getDate().length());
        assertEquals("debug", logs.get(LogUtilsTest.class.getName()).get(0).getMessage());
        List<LogDto> pluginB = logs.get("PluginB");
        assertEquals("SQL_DUMP:{SQL: select ?,ARGS:[1,a]}", pluginB.get(0).getMessage());
        assertEquals("失败", pluginB.get(1).getMessage());

        // The app's own configuration logs to the console only, so the file gets no more records.
        LogUtils.initLogConfig(RuntimeEnvironment.getApplication().getAssets().open("logback-no.xml"));
        long length = log.length();
        LogUtils.i("PluginA", "console");
        assertEquals(length, log.length());

        // A log file that does not exist gives null rather than an empty map.
        assertNull(LogParseUtil.parse(new File(logDir, "none.log")));
    }

    @Test
    public void eachDirectoryIsTakenAndABrokenConfigurationStillLogs() throws Exception {
        File config = tmp.newFile("logback.xml");
        FileUtils.writeStringToFile(config, CONFIG, StandardCharsets.UTF_8);
        LogUtils.initLogConfig(config, new File(tmp.getRoot(), "first").getPath());
        File second = new File(tmp.getRoot(), "second");
        // The second call must take its own directory rather than keep the first one.
        LogUtils.initLogConfig(config, second.getPath());
        LogUtils.i("PluginA", "second");
        // The ${LOG_DIR} value is applied without rewriting the configuration file on disk.
        assertEquals(CONFIG, FileUtils.readFileToString(config, StandardCharsets.UTF_8));
        assertEquals("second", LogParseUtil.parse(new File(second, "log.log").getPath()).get("PluginA").get(0).getMessage());

        // The XML is cut off after its opening tag, so this configuration cannot be parsed.
        LogUtils.initLogConfig(new ByteArrayInputStream("<configuration>".getBytes(StandardCharsets.UTF_8)));
        // Logging is not left without output, because the root logger still has at least one
        // appender.
        assertTrue(((Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)).iteratorForAppenders().hasNext());
    }
}
