/*
 * Callback interface that DownloadQueue forwards OkDownload events to, with one listener
 * registered per task id.
 */
package unnamed;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

/**
 * What a DownloadQueue reports about one task, on the main thread.
 */
public interface DownloadListener {
    void onTaskStart(DownloadTask task);

    void onConnected(DownloadTask task, int blockCount, long currentOffset, long totalLength);

    void onProgress(DownloadTask task, long currentOffset, long totalLength);

    void onComplete(DownloadTask task);

    void onError(DownloadTask task, Exception e);

    void onCancel(DownloadTask task);

    /**
     * Called just before onRetry, when OkDownload retries a task whose resume failed.
     */
    void onResumeFailed(DownloadTask task, ResumeFailedCause cause);

    void onRetry(DownloadTask task);
}
