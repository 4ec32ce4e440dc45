package org.wlf.filedownloader.listener;

/*
 * Stand-in for the file downloader library's detect listener: the result of
 * FileDownloader.detect(url, listener), told on the main thread.
 */

public interface OnDetectBigUrlFileListener {

    /** A task for this url already exists. */
    void onDetectUrlFileExist(String url);

    /** Detecting failed. */
    void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);

    /** A new file: its suggested name, the configured download folder and its size (-1 if unknown). */
    void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize);

    /** Why detecting failed. */
    class DetectBigUrlFileFailReason extends Exception {
        public DetectBigUrlFileFailReason(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
