/*
 * Uploads one local file to an FTP server with Apache Commons Net, using the host, port and login
 * taken from its Builder. Each call to uploadOneStep opens a fresh FTPClient, connects, checks the
 * reply, logs in, switches to binary passive mode, enters or creates the remote directory, stores
 * the file under its own name and logs out. The outer finally disconnects the client whenever it
 * is still connected.
 */
package com.jalroria.android.commonlibrary.util;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * FTP上传工具类（commons-net），通过Builder构建
 */
public class FtpClientUtil {

    private String host;//主机地址
    private int port;//端口号
    private String username;//用户名
    private String password;//密码

    private FtpClientUtil(Builder builder) {
        this.host = builder.host;
        this.port = builder.port;
        this.username = builder.username;
        this.password = builder.password;
    }

    /**
     * 一步上传：连接、登录、进入（没有则创建）远程目录、上传文件、退出
     * @param file 上传文件
     * @param remoteDir 远程目录
     * @return 是否上传成功
     */
    public boolean uploadOneStep(File file, String remoteDir) throws IOException {
        FTPClient ftpClient = new FTPClient();
        try {
            // A failed connect throws IOException, which leaves the method through the finally
            // block.
            ftpClient.connect(host, port);
            // A refused connection or a failed login gives false without uploading.
            if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode()) || !ftpClient.login(username, password)) {
                return false;
            }
            // Binary type keeps the file's bytes unchanged, and passive mode makes the client open
            // the data connection.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            ftpClient.enterLocalPassiveMode();
            // The results of makeDirectory and the second changeWorkingDirectory are not checked,
            // so storeFile writes into whichever directory is current after them.
            if (!ftpClient.changeWorkingDirectory(remoteDir)) {
                ftpClient.makeDirectory(remoteDir);
                ftpClient.changeWorkingDirectory(remoteDir);
            }
            boolean result;
            InputStream in = new FileInputStream(file);
            try {
                // The remote file takes the local file's name, and the stream is closed even if
                // storeFile throws.
                result = ftpClient.storeFile(file.getName(), in);
            } finally {
                in.close();
            }
            // Logout is reached only when storeFile returns; its result does not change the
            // returned value, which is storeFile's.
            ftpClient.logout();
            return result;
        } finally {
            if (ftpClient.isConnected()) {
                ftpClient.disconnect();
            }
        }
    }

    /**
     * FtpClientUtil构建器
     */
    public static class Builder {
        private String host;
        /**
         * The port stays 21 when port() is never called.
         */
        private int port = 21;
        private String username;
        private String password;

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public FtpClientUtil build() {
            return new FtpClientUtil(this);
        }
    }
}
