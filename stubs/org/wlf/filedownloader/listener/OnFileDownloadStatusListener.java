package org.wlf.filedownloader.listener;

/*
 * Stand-in for the file downloader library's status listener: told on the main thread when a
 * download starts, makes progress, completes or finally fails.
 */

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnFileDownloadStatusListener {

    /** The download started. */
    void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo);

    /** Bytes arrived; speed in KB/s and the estimated seconds left (-1 if unknown). */
    void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime);

    /** The download completed. */
    void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo);

    /** The download failed after all retries. */
    void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason);

    /** Why a download failed. */
    class FileDownloadStatusFailReason extends Exception {
        public FileDownloadStatusFailReason(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
