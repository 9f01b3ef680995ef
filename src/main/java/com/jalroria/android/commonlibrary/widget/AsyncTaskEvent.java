/*
 * Callback for reporting text, or text with current and total progress counts.
 */
package com.jalroria.android.commonlibrary.widget;

public interface AsyncTaskEvent {

    void publishProgress(String result);
    void publishProgress(String currentText, final int currentProgress, final int totalProgress);
}
