/*
 * Imports CSV data into an SQLite table one row at a time and reports progress through a
 * caller-supplied ProgressEvent. Each import reads the data twice. The first pass counts the
 * records to set the progress maximum. The second pass reads the header row, turns each later
 * record into ContentValues keyed by the header names cleaned with parseHeader, and writes it with
 * SQLiteDatabase.replace. Any failure is logged, sent to the callback, followed by a two-second
 * pause, and rethrown wrapped in a new Exception.
 */
package com.jalroria.android.commonlibrary.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.csvreader.CsvReader;
import com.jalroria.android.commonlibrary.log.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.nio.charset.Charset;

public class CSVUtils {

    private static final String TAG = CSVUtils.class.getSimpleName();
    /**
     * Mutable static switch read on every record and field; when true, every field value of every
     * row is written to the debug log.
     */
    public static boolean DEBUG_LIFECYCLE = false;

    /**
     * The three-argument callback is called once with progress 0 before the first row and again
     * after each stored row; in this class the one-argument callback is used only to report a
     * failure.
     */
    public interface ProgressEvent {
        /**
         * 执行过程中 发布执行过程信息
         *
         * @param message
         */
        void publishProgress(String message);

        /**
         * 执行过程中 进度变化
         *
         * @param message
         * @param progress
         * @param max
         */
        void publishProgress(String message, int progress, int max);
    }

    // 去掉 UTF-8 BOM 和转义引号
    public static String parseHeader(String header) {
        header = header.replace(new String(new byte[]{-17, -69, -65}), "");
        // Drops only the two-character sequence backslash-quote, so a header written as \"name\"
        // becomes name, while bare quotes stay.
        header = header.replace("\\\"", "");
        return header;
    }

    // 復蓋或者添加相应的数据
    public static void saveOrReplaceData(SQLiteDatabase db, String tablename, InputStream in, Charset charset, ProgressEvent event) throws Exception {
        try {
            in = new BufferedInputStream(in);
            // The mark keeps every byte read so far, so the whole input is held in memory and
            // reset can rewind to the start after the counting pass.
            in.mark(Integer.MAX_VALUE);
            CsvReader reader = new CsvReader(in, charset);

            int sum;

            int rowno;

            // The count includes the header row, so a header plus 3 data rows gives 4 here and a
            // maximum of 3 below; an empty input gives -1.
            for (sum = 0; reader.readRecord(); ++sum)
                ;

            // 不计表头行
            sum = sum - 1;
            if (DEBUG_LIFECYCLE) {
                LogUtils.d(TAG, "=======================");
            }
            if (DEBUG_LIFECYCLE) {
                LogUtils.d(TAG, "数据表：" + tablename);
            }
            if (DEBUG_LIFECYCLE) {
                LogUtils.d(TAG, "记录数：" + sum);
            }
            rowno = 0;
            // Event is used without a null check, so callers must pass one.
            event.publishProgress("正在导入：" + tablename, rowno, sum);
            in.reset();
            reader = new CsvReader(in, charset);
            // If there is no header row, the method returns after the first progress call without
            // storing anything.
            if (reader.readHeaders()) {
                String[] head = reader.getHeaders();

                while (reader.readRecord()) {
                    if (DEBUG_LIFECYCLE) {
                        LogUtils.d(TAG, "=======================");
                    }
                    ContentValues record;
                    String[] row;
                    record = new ContentValues();
                    row = reader.getValues();

                    for (int k = 0; k < row.length && k < head.length; ++k) {
                        // Values are matched to columns by position, keyed by the cleaned header
                        // name, and always stored as strings; fields past the header have no
                        // column and are skipped.
                        record.put(parseHeader(head[k]), row[k]);
                        if (DEBUG_LIFECYCLE) {
                            LogUtils.d(TAG, "处理字段：" + head[k] + " = " + row[k]);
                        }
                    }
                    // replace returns -1 when the insert fails, and the exception thrown here is
                    // itself caught, reported and wrapped by the handler below.
                    if (db.replace(tablename, null, record) < 0L) {
                        throw new Exception("错误：数据文件格式错误！");
                    }

                    ++rowno;
                    event.publishProgress("正在导入：" + tablename, rowno, sum);

                    // Pauses one millisecond per row, so 1000 rows add at least a second to the
                    // import.
                    Thread.sleep(1L);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
            event.publishProgress("错误：数据文件格式错误！" + tablename);
            Thread.sleep(2000L);
            // Callers always get a new Exception whose cause is the original one, after the
            // two-second pause.
            throw new Exception(e);
        }
    }

    // 復蓋或者添加相应的数据
    public static void saveOrReplaceData(SQLiteDatabase db, String tablename, File file, ProgressEvent event) throws Exception {
        CsvReader reader = null;
        try {
            // FileReader decodes with the platform default charset, because this overload takes no
            // charset parameter.
            reader = new CsvReader(new FileReader(file));

            int sum;

            int rowno;

            // The counting reader is closed right after this pass, and the file is opened a second
            // time below instead of being rewound.
            for (sum = 0; reader.readRecord(); ++sum)
                ;
            reader.close();

            // 不计表头行
            sum = sum - 1;
            if (DEBUG_LIFECYCLE) {
                LogUtils.i(TAG, "=======================");
            }
            if (DEBUG_LIFECYCLE) {
                LogUtils.i(TAG, "导入文件：" + file.getPath());
            }
            if (DEBUG_LIFECYCLE) {
                LogUtils.i(TAG, "数据表：" + tablename);
            }
            if (DEBUG_LIFECYCLE) {
                LogUtils.i(TAG, "记录数：" + sum);
            }
            rowno = 0;
            event.publishProgress("正在导入：" + tablename, rowno, sum);
            reader = new CsvReader(new FileReader(file));
            if (reader.readHeaders()) {
                String[] head = reader.getHeaders();

                while (reader.readRecord()) {
                    if (DEBUG_LIFECYCLE) {
                        LogUtils.d(TAG, "=======================");
                    }
                    ContentValues record = new ContentValues();
                    String[] row = reader.getValues();

                    for (int k = 0; k < row.length && k < head.length; ++k) {
                        record.put(parseHeader(head[k]), row[k]);
                        if (DEBUG_LIFECYCLE) {
                            LogUtils.d(TAG, "处理字段：" + head[k] + " = " + row[k]);
                        }

                    }

                    if (db.replace(tablename, null, record) < 0L) {
                        throw new Exception("错误：数据文件格式错误！");
                    }

                    ++rowno;
                    event.publishProgress("正在导入：" + tablename, rowno, sum);

                    Thread.sleep(1L);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
            event.publishProgress("错误：数据文件格式错误！" + tablename);
            Thread.sleep(2000L);
            throw new Exception(e);
        } finally {
            // This closes only the second reader, or the first one if the failure happened while
            // counting.
            if (reader != null) {
                reader.close();
            }
        }
    }
}
