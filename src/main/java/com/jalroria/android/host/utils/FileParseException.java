/*
 * Checked exception carrying the list of file paths that could not be parsed; its message embeds
 * the list's toString.
 */
package com.jalroria.android.host.utils;

import java.util.List;

/**
 * 应用清单信息解析失败时抛出，携带无法解析的文件路径集合
 */
public class FileParseException extends Exception {

    /**
     * Held by reference, not copied.
     */
    private List<String> errorFileList;

    public FileParseException(List<String> errorFileList) {
        super("无法解析的文件：" + errorFileList);
        this.errorFileList = errorFileList;
    }

    /**
     * 获取无法解析的文件路径集合
     */
    public List<String> getErrorFileList() {
        return errorFileList;
    }
}
