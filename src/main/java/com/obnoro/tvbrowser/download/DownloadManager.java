/*
 * Singleton that downloads HTTP files into a download folder under the app's files directory and
 * reports state changes to listeners. addTask validates the request, returns an existing task for
 * a repeated URL, and records a new task before queueing it on a single-thread executor, so
 * downloads run one after another in the order they were added. download streams the body into a
 * .part file and renames it on success; exit cancels everything. The instance lock guards tasks,
 * running and executor. Listeners live in a copy-on-write list, so notifyState runs without the
 * lock.
 */
package com.obnoro.tvbrowser.download;

import android.text.TextUtils;

import com.quamerio.lib.android.app.BaseApplication;
import com.quamerio.lib.android.common.HttpUtil;
import com.quamerio.lib.android.util.LogUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files over HTTP into the app's files folder, one at a time on a worker thread. Listeners
 * hear each state change on that thread.
 */
public enum DownloadManager {
    INSTANCE;

    /** The task could not be started (no usable URL). */
    public static final int STATE_FAILED = 0;
    /**
     * Reported on the caller's thread once the task is recorded, just before it is queued.
     */
    public static final int STATE_ADDED = 3;
    /** The download stopped on an HTTP or storage error. */
    public static final int STATE_ERROR = 7;
    /**
     * The body was fully written and the .part file was renamed to the final path.
     */
    public static final int STATE_DONE = 16;
    /** The same URL was added again while it is downloading, or while it waits its turn. */
    public static final int STATE_RUNNING = 18;
    /**
     * Reported instead of STATE_RUNNING when the repeated URL is still queued and not yet running.
     */
    public static final int STATE_WAITING = 21;

    private static final String TAG = "DownloadManager";

    public interface DownloadListener {
        void onDownloadStateChanged(int state, DownloadTask task);
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners while notifyState is iterating.
     */
    private final CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /** Tasks not finished yet, by URL; the one running is marked in running. */
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();
    /**
     * Set by the worker just before fetching and cleared when the download ends; compared by
     * identity in addTask.
     */
    private DownloadTask running;
    /**
     * Created lazily and set to null by exit, so the next addTask starts a new worker.
     */
    private ExecutorService executor;

    /**
     * Starts downloading url into the app's storage under fileName; states reach the listeners.
     */
    public DownloadTask addTask(String url, String fileName) {
        // The "http" prefix also admits https. A rejected task has a null file path and is never
        // stored, so repeating a bad URL fails again rather than matching.
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || TextUtils.isEmpty(fileName)) {
            DownloadTask task = new DownloadTask(url, null);
            notifyState(STATE_FAILED, task);
            return task;
        }
        final DownloadTask task;
        // Lookup and insert share one lock, so two threads adding the same URL get the same task.
        synchronized (this) {
            DownloadTask known = tasks.get(url);
            if (known != null) {
                notifyState(known == running ? STATE_RUNNING : STATE_WAITING, known);
                return known;
            }
            File dir = new File(BaseApplication.getContext().getFilesDir(), "download");
            task = new DownloadTask(url, new File(dir, fileName).getAbsolutePath());
            tasks.put(url, task);
        }
        // Notified outside the lock, so a listener can call back into the manager without
        // deadlock.
        notifyState(STATE_ADDED, task);
        synchronized (this) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    download(task);
                }
            });
        }
        return task;
    }

    /**
     * Runs on the executor's single worker thread, one task at a time.
     */
    private void download(DownloadTask task) {
        synchronized (this) {
            // Skips a task that exit cancelled while it waited in the queue.
            if (task.cancelled) {
                return;
            }
            running = task;
        }
        File file = new File(task.getFilePath());
        // Bytes go to a sibling .part file, so the final path only ever holds a complete download.
        File part = new File(file.getPath() + ".part");
        boolean done = false;
        try {
            // Creates the download folder on first use; the result is ignored, and a failure
            // surfaces when the output stream is opened.
            file.getParentFile().mkdirs();
            Response response = HttpUtil.execute(new Request.Builder().url(task.getUrl()).build());
            if (response.isSuccessful()) {
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    // The flag is checked before each read of up to 8192 bytes, so a cancel stops
                    // the copy within one chunk.
                    while (!task.cancelled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // Counts as done only when no cancel arrived and the rename succeeded; a failed
                // rename leaves the part file to be deleted.
                done = !task.cancelled && part.renameTo(file);
            } else {
                // The body of a failed response is closed without being read.
                response.body().close();
                LogUtil.d(TAG, "download " + task.getUrl() + ": HTTP " + response.code());
            }
        } catch (IOException e) {
            LogUtil.d(TAG, "download " + task.getUrl() + ": " + e);
        }
        // Removing the task frees its URL, so a later addTask for it starts a fresh download.
        synchronized (this) {
            tasks.remove(task.getUrl());
            running = null;
        }
        if (!done) {
            // Drops partial data after an HTTP error, an IOException, a cancel or a failed rename.
            part.delete();
        }
        // Cancelled tasks end silently; every other task ends with DONE or ERROR.
        if (!task.cancelled) {
            notifyState(done ? STATE_DONE : STATE_ERROR, task);
        }
    }

    private void notifyState(int state, DownloadTask task) {
        for (DownloadListener listener : listeners) {
            listener.onDownloadStateChanged(state, task);
        }
    }

    public void addOnDownloadListener(DownloadListener listener) {
        // A listener already registered is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnDownloadListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Stops every download; the files not finished are dropped.
     */
    public synchronized void exit() {
        for (Iterator<DownloadTask> it = tasks.values().iterator(); it.hasNext(); ) {
            // The flag also reaches a task already running, whose copy loop stops at its next
            // check.
            it.next().cancelled = true;
            it.remove();
        }
        if (executor != null) {
            // Interrupts the worker and discards queued runnables. The next addTask builds a new
            // executor.
            executor.shutdownNow();
            executor = null;
        }
    }
}
