/*
 * Stand-in for the plug-in framework's com.limpoxe.fairy.manager.InstallResult (not served by any
 * registry): a result code as in the host's LoadPluginErrorManager table (0 success).
 */
package com.limpoxe.fairy.manager;

public class InstallResult {

    private final int result;

    public InstallResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
