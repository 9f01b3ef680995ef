/*
 * Turns a plugin install result code into a message for the user and writes a matching log entry
 * with current memory figures. Code 0 is success, and codes 1 to 8 each name a failure stage such
 * as a missing plugin, a copy failure, an invalid signature or a manifest parse failure.
 * installCallValue is the check callers use to decide which of those two paths applies.
 */
package com.jalroria.android.host.manager;

import com.limpoxe.fairy.util.LogUtil;

public class LoadPluginErrorManager {

    /**
     * Success returns the plugin name followed by " SUCCESS" and logs total, free and used memory
     * at debug level. Each failure code returns text starting with a newline and logs free memory
     * and free SD card space as an error tagged with the plugin name plus " 安装失败". Any other code
     * matches no case, so an empty string comes back and nothing is logged. For example, code 3
     * with "a.apk" returns the invalid-signature text and logs under the tag "a.apk 安装失败".
     */
    public static String installLog(int INSTALL_PLUGIN_CALL, String str){
        StringBuffer INSTALL_PLUGIN_MS = new StringBuffer();
        switch (INSTALL_PLUGIN_CALL){
            case 0:
                {
                    INSTALL_PLUGIN_MS.append(str + " SUCCESS");
                    LogUtil.d(str, "运行内存总数：" + MemoryManager.TotalMemory() + "M " + "剩余运行内存：" + MemoryManager.RunFreeMemory() + "M " + "使用运行内存：" + MemoryManager.BusyMemory() + "M");
                }
                break;
            case 1:
                {
                    INSTALL_PLUGIN_MS.append("\n没有发现此插件!");
                    LogUtil.e(str + " 安装失败", "没有发现插件  当前运行内存：" + MemoryManager.RunFreeMemory() + "M " + "当前SDCard内存：" + MemoryManager.SDCardFreeMemory() + "M");
                }
                break;
            case 2:
                {
                    INSTALL_PLUGIN_MS.append("\n插件复制失败!");
                    LogUtil.e(str + " 安装失败", "插件复制失败  当前运行内存：" + MemoryManager.RunFreeMemory() + "M " + "当前SDCard内存：" + MemoryManager.SDCardFreeMemory() + "M");
                }
                break;
            case 3:
                {
                    INSTALL_PLUGIN_MS.append("\n插件签名无效!");
                    LogUtil.e(str + " 安装失败", "插件签名无效  当前运行内存：" + MemoryManager.RunFreeMemory() + "M " + "当前SDCard内存：" + MemoryManager.SDCardFreeMemory() + "M");
                }
                break;
            case 4:
                {
                    INSTALL_PLUGIN_MS.append("\n插件验证签名失败!");
                    LogUtil.e(str + " 安装失败", "插件验证签名失败  当前运行内存：" + MemoryManager.RunFreeMemory() + "M " + "当前SDCard内存：" + MemoryManager.SDCardFreeMemory() + "M");
                }
                break;
            case 5:
                {
                    INSTALL_PLUGIN_MS.append("\n插件解析清单文件失败!");
                    LogUtil.e(str + " 安装失败", "插件解析清单文件失败  当前运行内存：" + MemoryManager.RunFreeMemory() + "M " + "当前SDCard内存：" + MemoryManager.SDCardFreeMemory() + "M");
                }
                break;
            case 6:
                {
                    INSTALL_PLUGIN_MS.append("\n插件加载失败!");
                    LogUtil.e(str + " 安装失败", "插件加载失败  当前运行内存：" + MemoryManager.RunFreeMemory() + "M " + "当前SDCard内存：" + MemoryManager.SDCardFreeMemory() + "M");
                }
                break;
            case 7:
                {
                    INSTALL_PLUGIN_MS.append("\n插件安装失败!");
                    LogUtil.e(str + " 安装失败", "插件安装失败  当前运行内存：" + MemoryManager.RunFreeMemory() + "M " + "当前SDCard内存：" + MemoryManager.SDCardFreeMemory() + "M");
                }
                break;
            case 8:
                {
                    INSTALL_PLUGIN_MS.append("\n插件验证文件读取失败!");
                    LogUtil.e(str + " 安装失败", "插件验证文件读取失败  当前运行内存：" + MemoryManager.RunFreeMemory() + "M " + "当前SDCard内存：" + MemoryManager.SDCardFreeMemory() + "M");
                }
        }
        return INSTALL_PLUGIN_MS.toString();
    }

    /**
     * Only code 0 counts as success; every nonzero code, including codes installLog does not
     * recognise, is treated as a failure.
     */
    public static boolean installCallValue(int INSTALL_PLUGIN_CALL){
           return INSTALL_PLUGIN_CALL == 0;
    }
}
