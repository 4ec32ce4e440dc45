package org.wlf.filedownloader;

/*
 * Stand-in for the file downloader library's configuration: where files go by default, how many
 * downloads run at once, how often a failed download is retried and the connect timeout.
 * Built with FileDownloadConfiguration.Builder and handed to FileDownloader.init.
 */

import android.content.Context;

public class FileDownloadConfiguration {

    final String downloadDir;
    final int maxTasks;
    final int retries;
    final int connectTimeoutMs;

    private FileDownloadConfiguration(Builder builder) {
        downloadDir = builder.downloadDir != null
                ? builder.downloadDir : builder.context.getFilesDir().getAbsolutePath();
        maxTasks = builder.maxTasks;
        retries = builder.retries;
        connectTimeoutMs = builder.connectTimeoutMs;
    }

    /** Builder. */
    public static class Builder {

        private final Context context;
        private String downloadDir;
        private int maxTasks = 2;
        private int retries;
        private int connectTimeoutMs = 15 * 1000;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** Default folder that detected files are saved into. */
        public Builder configFileDownloadDir(String downloadDir) {
            this.downloadDir = downloadDir;
            return this;
        }

        /** How many downloads run at the same time. */
        public Builder configDownloadTaskSize(int maxTasks) {
            this.maxTasks = Math.max(1, maxTasks);
            return this;
        }

        /** How many times a failed download is tried again. */
        public Builder configRetryDownloadTimes(int retries) {
            this.retries = Math.max(0, retries);
            return this;
        }

        /** Connect (and read) timeout in milliseconds. */
        public Builder configConnectTimeout(int connectTimeoutMs) {
            this.connectTimeoutMs = connectTimeoutMs;
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(this);
        }
    }
}
