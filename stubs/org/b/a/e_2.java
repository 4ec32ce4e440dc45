package org.b.a;

/*
 * Stand-in for the file downloader library's file info: one download task, its target file and
 * its progress.
 */

import java.io.File;

public class e_2 {

    final String url;
    final File file;
    volatile long done;
    volatile long total = -1;
    // bumped by every start and pause; a worker stops once it no longer holds the current value
    volatile int run;
    boolean active;

    e_2(String url, String dir, String name) {
        this.url = url;
        this.file = new File(dir, name);
    }

    /** Bytes downloaded so far. */
    public long c() {
        return done;
    }

    /** Total size in bytes, -1 while unknown. */
    public long g() {
        return total;
    }

    /** File name. */
    public String l() {
        return file.getName();
    }
}
