package com.jalroria.android.commonlibrary.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;

/**
 * 录音数据写入CSV文件
 */
public class RecordCSVUtils {

    /**
     * 将文本写入CSV文件（覆盖原文件，UTF-8编码）
     * @param dir 文件目录，不存在时创建
     * @param fileName 文件名
     * @param text 写入的文本
     */
    public static void write(String dir, String fileName, String text) {
        try {
            // writeStringToFile creates the missing directories and replaces an existing file.
            FileUtils.writeStringToFile(new File(dir, fileName), text, Charset.forName("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
