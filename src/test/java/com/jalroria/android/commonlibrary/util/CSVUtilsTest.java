/*
 * Tests CSVUtils importing CSV files and streams into T_CSV, which setUp recreates before each
 * test and tearDown drops. The first CSV line names the columns, and each later line is written as
 * a row, replacing any row with the same ID. Progress messages are collected so their text and
 * counts can be checked. RecordCSVUtils is tested for writing CSV text to a file in UTF-8,
 * replacing what was there.
 */
package com.jalroria.android.commonlibrary.util;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import com.jalroria.android.commonlibrary.db.DBInitializeHelper;
import com.jalroria.android.host.TestData;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 14: CSV files and streams into a table of the app database, and CSV text written to a file. */
@RunWith(RobolectricTestRunner.class)
public class CSVUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DBInitializeHelper helper;
    private SQLiteDatabase db;
    private final List<String> progress = new ArrayList<>();
    private final CSVUtils.ProgressEvent event = new CSVUtils.ProgressEvent() {
        @Override
        public void publishProgress(String message) {
            progress.add(message);
        }

        @Override
        public void publishProgress(String message, int rowno, int max) {
            progress.add(message + " " + rowno + "/" + max);
        }
    };

    @Before
    public void setUp() {
        TestData.db().close();
        helper = DBInitializeHelper.getInstance();
        helper.execSQL("DROP TABLE IF EXISTS T_CSV");
        // ID is the primary key, so an imported row with an existing ID replaces that row.
        helper.execSQL("CREATE TABLE T_CSV (ID INTEGER PRIMARY KEY, NAME TEXT)");
        // CSVUtils writes through this handle rather than through the helper.
        db = helper.getWritableDatabase();
    }

    @After
    public void tearDown() {
        helper.execSQL("DROP TABLE IF EXISTS T_CSV");
    }

    private List<String> rows() {
        // Each row is flattened to "ID:NAME" in ID order, so whole tables compare as lists.
        return helper.rawQueryFirstColumn("SELECT ID || ':' || NAME FROM T_CSV ORDER BY ID", null);
    }

    @Test
    public void csvFileAndStreamGoIntoTheTable() throws Exception {
        File csv = tmp.newFile("T_CSV.csv");
        FileUtils.writeStringToFile(csv, "ID,NAME\n1,a\n2,b\n", StandardCharsets.US_ASCII);
        CSVUtils.saveOrReplaceData(db, "T_CSV", csv, event);
        assertEquals(Arrays.asList("1:a", "2:b"), rows());
        // Progress is reported once before the first row and once after each row, so two rows give
        // three messages, starting at 0/2.
        assertEquals(Arrays.asList("正在导入：T_CSV 0/2", "正在导入：T_CSV 1/2", "正在导入：T_CSV 2/2"), progress);

        progress.clear();
        byte[] text = "ID,NAME\n2,乙\n3,丙\n".getBytes(StandardCharsets.UTF_8);
        CSVUtils.saveOrReplaceData(db, "T_CSV", new ByteArrayInputStream(text), StandardCharsets.UTF_8, event);
        // Row 2 is replaced by the stream's value, while row 1 from the earlier file stays.
        assertEquals(Arrays.asList("1:a", "2:乙", "3:丙"), rows());
        assertEquals("正在导入：T_CSV 2/2", progress.get(progress.size() - 1));
    }

    @Test
    public void aTrailingSeparatorAddsNoColumn() throws Exception {
        File csv = tmp.newFile("T_CSV.csv");
        // Each data line ends with a comma, which would otherwise give a third column that the
        // header does not have.
        FileUtils.writeStringToFile(csv, "ID,NAME\n1,a,\n2,b,\n", StandardCharsets.US_ASCII);
        CSVUtils.saveOrReplaceData(db, "T_CSV", csv, event);
        byte[] text = "ID,NAME\n3,c,\n".getBytes(StandardCharsets.UTF_8);
        CSVUtils.saveOrReplaceData(db, "T_CSV", new ByteArrayInputStream(text), StandardCharsets.UTF_8, event);
        assertEquals(Arrays.asList("1:a", "2:b", "3:c"), rows());
    }

    @Test
    public void aCsvThatDoesNotFitTheTableIsReported() {
        // AGE is not a column of T_CSV, so the import cannot write this row.
        byte[] text = "ID,AGE\n4,9\n".getBytes(StandardCharsets.UTF_8);
        try {
            CSVUtils.saveOrReplaceData(db, "T_CSV", new ByteArrayInputStream(text), StandardCharsets.UTF_8, event);
            fail("a wrong column was imported");
        } catch (Exception expected) {
        }
        // The last progress message is the error report and ends with the table name.
        assertEquals("错误：数据文件格式错误！T_CSV", progress.get(progress.size() - 1));
        // Row 4 is not written, so the table stays empty.
        assertEquals(0, rows().size());
    }

    @Test
    public void recordCsvIsWrittenOverInUtf8() throws Exception {
        File dir = new File(tmp.getRoot(), "csv");
        // The csv folder does not exist yet, so the write must create it.
        RecordCSVUtils.write(dir.getPath(), "record.csv", "old");
        RecordCSVUtils.write(dir.getPath(), "record.csv", "DCDXXTM,AUDIOCODE\n甲,1\n");
        // Only the second text remains, so a write replaces the file's contents rather than
        // appending.
        assertEquals("DCDXXTM,AUDIOCODE\n甲,1\n", FileUtils.readFileToString(new File(dir, "record.csv"), StandardCharsets.UTF_8));
    }
}
