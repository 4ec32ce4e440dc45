package org.b.a.g;

/*
 * Stand-in for the file downloader library's detect listener: the result of i.a(url, listener),
 * told on the main thread.
 */

public interface a_2 {

    /** A task for this url already exists. */
    void a(String url);

    /** Detecting failed. */
    void a(String url, a_3 exception);

    /** A new file: its suggested name, the configured download folder and its size (-1 if unknown). */
    void a(String url, String suggestName, String saveDir, long size);

    /** Why detecting failed. */
    class a_3 extends Exception {
        public a_3(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
