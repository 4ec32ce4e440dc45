package org.b.a;

/*
 * Stand-in for the file downloader library's configuration: where files go by default, how many
 * downloads run at once, how often a failed download is retried and the connect timeout.
 * Built with g_2.a_2 and handed to i.a(g_2).
 */

import android.content.Context;

public class g_2 {

    final String downloadDir;
    final int maxTasks;
    final int retries;
    final int connectTimeoutMs;

    private g_2(a_2 builder) {
        downloadDir = builder.downloadDir != null
                ? builder.downloadDir : builder.context.getFilesDir().getAbsolutePath();
        maxTasks = builder.maxTasks;
        retries = builder.retries;
        connectTimeoutMs = builder.connectTimeoutMs;
    }

    /** Builder. */
    public static class a_2 {

        private final Context context;
        private String downloadDir;
        private int maxTasks = 2;
        private int retries;
        private int connectTimeoutMs = 15 * 1000;

        public a_2(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** Default folder that detected files are saved into. */
        public a_2 a(String downloadDir) {
            this.downloadDir = downloadDir;
            return this;
        }

        /** How many downloads run at the same time. */
        public a_2 a(int maxTasks) {
            this.maxTasks = Math.max(1, maxTasks);
            return this;
        }

        /** How many times a failed download is tried again. */
        public a_2 b(int retries) {
            this.retries = Math.max(0, retries);
            return this;
        }

        /** Connect (and read) timeout in milliseconds. */
        public a_2 e(int connectTimeoutMs) {
            this.connectTimeoutMs = connectTimeoutMs;
            return this;
        }

        public g_2 a() {
            return new g_2(this);
        }
    }
}
