/*
 * Uploads one local file on a worker thread and reports the outcome through a callback. run builds
 * a client from the host, port, user name and password given to the constructor, uploads the file
 * at the local path into the remote directory, then calls onSuccess when the upload returns true
 * and onFailure otherwise.
 */
package com.jalroria.android.commonlibrary.util;

import java.io.File;
import java.io.IOException;

/**
 * 上传线程类
 */
public class UploadProcessor extends Thread {
    private String IP_ADDRESS;
    private int    PORT;
    private String USER_INFO;
    private String PASSWORD;
    private String LOCAL_ZIP_PATH;
    private String FTP_DIR;
    private final String ZIP_NAME;
    CommonCallBack callBack;
    public UploadProcessor(CommonCallBack callBack,String IP_ADDRESS,int PORT,String USER_INFO,String PASSWORD,
                           String LOCAL_ZIP_PATH,String FTP_DIR,String ZIP_NAME){
        this.callBack=callBack;
        this.PORT=PORT;
        this.FTP_DIR=FTP_DIR;
        this.ZIP_NAME=ZIP_NAME;
        this.PASSWORD=PASSWORD;
        this.USER_INFO=USER_INFO;
        this.IP_ADDRESS=IP_ADDRESS;
        this.LOCAL_ZIP_PATH=LOCAL_ZIP_PATH;
    }
    /**
     * Call start(), not run(), to keep the upload off the calling thread; the callback then runs
     * on this worker thread, so UI work inside it must be posted to the main thread.
     */
    @Override
    public void run() {
        super.run();
        try {

            //Build构建
            FtpClientUtil ftpClientUtil = new FtpClientUtil.Builder()
                    .host(IP_ADDRESS)           /* 主机地址*/
                    .port(PORT)                          /* 端口号*/
                    .username(USER_INFO)                  /* 用户名*/
                    .password(PASSWORD)       /* 密码*/
                    .build();

            boolean UPLOAD_RESULT = ftpClientUtil.uploadOneStep(new File(LOCAL_ZIP_PATH),                   /* 上传文件*/
                    FTP_DIR
            );   /* 上传目录*/
            if(UPLOAD_RESULT){
                callBack.onSuccess(UPLOAD_RESULT);
            }else{
                callBack.onFailure("上传失败!");
            }

        } catch (Exception e) {
            // Any exception, including an IOException thrown by onSuccess itself, is reported
            // through onFailure, so a callback can receive onSuccess followed by onFailure; the
            // message passed may be null.
            e.printStackTrace();
            callBack.onFailure(e.getMessage());
        }
    }
    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface CommonCallBack {
         void onSuccess(boolean result) throws IOException;
         void onFailure(String message);
    }
}
