package org.wlf.filedownloader;

/*
 * Stand-in for the file downloader library's file info: one download task, its target file and
 * its progress.
 */

import java.io.File;

public class DownloadFileInfo {

    final String url;
    final File file;
    volatile long done;
    volatile long total = -1;
    // bumped by every start and pause; a worker stops once it no longer holds the current value
    volatile int run;
    boolean active;

    DownloadFileInfo(String url, String dir, String name) {
        this.url = url;
        this.file = new File(dir, name);
    }

    /** Bytes downloaded so far. */
    public long getDownloadedSizeLong() {
        return done;
    }

    /** Total size in bytes, -1 while unknown. */
    public long getFileSizeLong() {
        return total;
    }

    /** File name. */
    public String getFileName() {
        return file.getName();
    }
}
