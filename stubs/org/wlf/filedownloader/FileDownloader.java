/*
 * Downloads in this stub always start over: a start or retry streams the whole URL again into a
 * fresh .part file. The wlf file downloader library instead offers resuming from the bytes already
 * saved.
 */
package org.wlf.filedownloader;

/*
 * Stand-in for the file downloader library's facade: detects a URL's size and name, downloads
 * URLs into files on a pool of worker threads with retries, and reports to the registered
 * status listeners on the main thread.
 */

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

public final class FileDownloader {

    private static final long PROGRESS_INTERVAL_MS = 200;

    private static FileDownloadConfiguration config;
    private static ExecutorService pool;
    private static final Map<String, DownloadFileInfo> tasks = new ConcurrentHashMap<>();
    private static final List<OnFileDownloadStatusListener> listeners = new CopyOnWriteArrayList<>();
    /** Detections run one at a time, in the order they were asked for. */
    private static final ExecutorService DETECTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "downloader-detect");
        t.setDaemon(true);
        return t;
    });

    private FileDownloader() {
    }

    /** Init: keeps the config and starts afresh, without earlier tasks or listeners. */
    public static synchronized void init(FileDownloadConfiguration configuration) {
        release();
        config = configuration;
        pool = Executors.newFixedThreadPool(configuration.maxTasks, r -> {
            Thread t = new Thread(r, "downloader");
            t.setDaemon(true);
            return t;
        });
    }

    /** Release: stops all downloads and forgets tasks and listeners. */
    public static synchronized void release() {
        pauseAll();
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
        tasks.clear();
        listeners.clear();
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        listeners.remove(listener);
    }

    /** Pauses all running downloads; each stops at its next chunk. */
    public static synchronized void pauseAll() {
        for (DownloadFileInfo task : tasks.values()) {
            task.run++;
            task.active = false;
        }
    }

    /** Detects url's size and name in the background and reports to listener on the main thread. */
    public static void detect(final String url, final OnDetectBigUrlFileListener listener) {
        FileDownloadConfiguration c = requireConfig();
        final int timeout = c.connectTimeoutMs;
        final String saveDir = c.downloadDir;
        DETECTOR.execute(() -> {
            HttpURLConnection conn = null;
            try {
                conn = open(url, timeout);
                final long size = conn.getContentLengthLong();
                String name = Uri.parse(url).getLastPathSegment();
                final String suggestName = TextUtils.isEmpty(name) ? "download" : name;
                post(() -> {
                    if (tasks.containsKey(url)) {
                        listener.onDetectUrlFileExist(url);
                    } else {
                        listener.onDetectNewDownloadFile(url, suggestName, saveDir, size);
                    }
                });
            } catch (Exception e) {
                post(() -> listener.onDetectUrlFileFailed(url,
                        new OnDetectBigUrlFileListener.DetectBigUrlFileFailReason(e.getMessage(), e)));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    /** Creates a task that saves url into dir/name and starts it. */
    public static synchronized void createAndStart(String url, String dir, String name) {
        requireConfig();
        DownloadFileInfo task = new DownloadFileInfo(url, dir, name);
        DownloadFileInfo old = tasks.put(url, task);
        if (old != null) {
            old.run++;
            old.active = false;
        }
        start(task);
    }

    /** Starts the known task for url again (from the beginning); nothing if it is running. */
    public static synchronized void start(String url) {
        requireConfig();
        DownloadFileInfo task = tasks.get(url);
        if (task != null && !task.active) {
            start(task);
        }
    }

    private static FileDownloadConfiguration requireConfig() {
        if (config == null) {
            throw new IllegalStateException("downloader not initialized: call FileDownloader.init first");
        }
        return config;
    }

    private static void start(final DownloadFileInfo task) {
        task.active = true;
        final int run = ++task.run;
        final int retries = config.retries;
        final int timeout = config.connectTimeoutMs;
        pool.execute(() -> {
            // one worker per task at a time: a restarted task waits here until the old one stopped
            synchronized (task) {
                if (task.run != run) {
                    return;
                }
                post(() -> {
                    for (OnFileDownloadStatusListener l : listeners) {
                        l.onFileDownloadStatusPreparing(task);
                    }
                });
                Exception failure = null;
                boolean completed = false;
                for (int attempt = 0; attempt <= retries && task.run == run; attempt++) {
                    try {
                        completed = download(task, run, timeout);
                        failure = null;
                        break;
                    } catch (Exception e) {
                        failure = e;
                    }
                }
                synchronized (FileDownloader.class) {
                    if (task.run != run) {
                        return; // paused or replaced: no report
                    }
                    task.active = false;
                }
                if (completed) {
                    post(() -> {
                        for (OnFileDownloadStatusListener l : listeners) {
                            l.onFileDownloadStatusCompleted(task);
                        }
                    });
                } else if (failure != null) {
                    final OnFileDownloadStatusListener.FileDownloadStatusFailReason reason =
                            new OnFileDownloadStatusListener.FileDownloadStatusFailReason(failure.getMessage(), failure);
                    post(() -> {
                        for (OnFileDownloadStatusListener l : listeners) {
                            l.onFileDownloadStatusFailed(task.url, task, reason);
                        }
                    });
                }
            }
        });
    }

    /** Streams the url into a ".part" file renamed at the end. Returns false if stopped on the way. */
    private static boolean download(final DownloadFileInfo task, int run, int timeout) throws IOException {
        File dir = task.file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File part = new File(task.file.getPath() + ".part");
        HttpURLConnection conn = open(task.url, timeout);
        // The count goes back to zero on every attempt and no Range header is sent, so a paused or
        // failed download never continues where it stopped, unlike the library's resume.
        task.done = 0;
        task.total = conn.getContentLengthLong();
        long start = System.currentTimeMillis();
        long lastReport = 0;
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (task.run != run) {
                    return false;
                }
                out.write(buffer, 0, n);
                task.done += n;
                long now = System.currentTimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    progress(task, now - start);
                }
            }
        } finally {
            conn.disconnect();
        }
        if (task.total >= 0 && task.done != task.total) {
            throw new IOException("incomplete: " + task.done + " of " + task.total + " bytes");
        }
        task.total = task.done;
        if (task.file.exists() && !task.file.delete() || !part.renameTo(task.file)) {
            throw new IOException("cannot write " + task.file);
        }
        progress(task, System.currentTimeMillis() - start);
        return true;
    }

    private static void progress(final DownloadFileInfo task, long elapsedMs) {
        final float bytesPerSec = task.done * 1000f / Math.max(1, elapsedMs);
        final float speed = bytesPerSec / 1024f;
        final long remaining = task.total < 0 ? -1 : (long) ((task.total - task.done) / Math.max(1f, bytesPerSec));
        post(() -> {
            for (OnFileDownloadStatusListener l : listeners) {
                l.onFileDownloadStatusDownloading(task, speed, remaining);
            }
        });
    }

    private static HttpURLConnection open(String url, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        int code = conn.getResponseCode();
        if (code >= 400) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return conn;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
