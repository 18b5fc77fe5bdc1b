/*
 * Pairs each OkDownload task with a DownloadListener under the task's id. The constructor installs
 * the OkDownload singleton once per process. enqueue only records the pair, and start(id) hands
 * the task to OkDownload with an adapter that turns DownloadListener1 callbacks into
 * DownloadListener calls.
 */
package unnamed;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.breakpoint.BreakpointStoreOnCache;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.sun.math.MusicApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads tasks through OkDownload: enqueue keeps a task with its listener, start(id) runs it.
 */
public class DownloadQueue {
    /**
     * The address of a remote file; the system property "storage.url" points the storage elsewhere.
     */
    public static String url(String fileName) {
        return System.getProperty("storage.url", "https://storage.example") + "/" + fileName;
    }

    /**
     * Static and checked under the class lock, so the OkDownload singleton is set at most once
     * however many queues are built.
     */
    private static boolean ready;
    /**
     * Keyed by DownloadTask.getId; enqueuing another task with the same id replaces the earlier
     * task and its listener.
     */
    private final Map<Integer, DownloadTask> tasks = new HashMap<>();
    private final Map<Integer, DownloadListener> listeners = new HashMap<>();

    /**
     * OkDownload takes its context from a provider this app doesn't declare, so it is given the
     * application here, before the first task is built.
     */
    public DownloadQueue() {
        synchronized (DownloadQueue.class) {
            if (!ready) {
                OkDownload.setSingletonInstance(new OkDownload.Builder(MusicApplication.getInstance())
                        .downloadStore(new BreakpointStoreOnCache()).build());
                ready = true;
            }
        }
    }

    public void enqueue(DownloadTask task, DownloadListener listener) {
        tasks.put(task.getId(), task);
        listeners.put(task.getId(), listener);
    }

    /**
     * The id must have been enqueued first; for an unknown id task is null and the call below
     * throws.
     */
    public void start(int id) {
        DownloadTask task = tasks.get(id);
        final DownloadListener listener = listeners.get(id);
        task.enqueue(new DownloadListener1() {
            @Override
            public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
                listener.onTaskStart(task);
            }

            @Override
            public void retry(DownloadTask task, ResumeFailedCause cause) {
                listener.onResumeFailed(task, cause);
                listener.onRetry(task);
            }

            @Override
            public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                listener.onConnected(task, blockCount, currentOffset, totalLength);
            }

            @Override
            public void progress(DownloadTask task, long currentOffset, long totalLength) {
                listener.onProgress(task, currentOffset, totalLength);
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause,
                                Listener1Assist.Listener1Model model) {
                // Only COMPLETED counts as success and CANCELED as cancel. Any other cause (ERROR,
                // FILE_BUSY and so on) goes to onError, with the cause's name wrapped in an
                // Exception when OkDownload gives no real cause.
                if (cause == EndCause.COMPLETED) {
                    listener.onComplete(task);
                } else if (cause == EndCause.CANCELED) {
                    listener.onCancel(task);
                } else {
                    listener.onError(task, realCause != null ? realCause : new Exception(cause.name()));
                }
            }
        });
    }
}
