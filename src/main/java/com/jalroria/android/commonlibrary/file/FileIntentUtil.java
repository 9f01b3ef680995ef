package com.jalroria.android.commonlibrary.file;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 打开文件的Intent工具类
 */
public class FileIntentUtil {

    /**
     * 获取打开文件的Intent（按扩展名取得MIME类型）
     * @param filePath 文件路径
     * @return ACTION_VIEW Intent
     */
    public static Intent getFileOpenIntent(String filePath) {
        File file = new File(filePath);
        String name = file.getName();
        // The extension is the text after the last dot, in lower case; a name without a dot, or
        // an unknown extension, gets the type "*/*".
        String extension = name.lastIndexOf(".") == -1 ? "" : name.substring(name.lastIndexOf(".") + 1).toLowerCase();
        String mimeType;
        if ("apk".equals(extension)) {
            mimeType = "application/vnd.android.package-archive";
        } else {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (mimeType == null) {
            mimeType = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        return intent;
    }
}
