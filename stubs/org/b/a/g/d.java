package org.b.a.g;

/*
 * Stand-in for the file downloader library's status listener: told on the main thread when a
 * download starts, makes progress, completes or finally fails.
 */

import org.b.a.e_2;

public interface d {

    /** The download started. */
    void a(e_2 task);

    /** Bytes arrived; speed in KB/s and the estimated seconds left (-1 if unknown). */
    void a(e_2 task, float downloadSpeed, long remainingTime);

    /** The download completed. */
    void b(e_2 task);

    /** The download failed after all retries. */
    void a(String url, e_2 task, a_2 failReason);

    /** Why a download failed. */
    class a_2 extends Exception {
        public a_2(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
