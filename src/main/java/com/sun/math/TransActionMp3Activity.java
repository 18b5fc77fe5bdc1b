/*
 * Extracts the audio of the media at the "url" extra into an MP3 file in the public Downloads
 * folder using FFmpeg, and shows a first-frame preview and a percentage. onCreate wires the views,
 * installs the FFmpeg statistics callback and builds a main-looper Handler, then loadMediaMetadata
 * reads the duration and size and sizes the preview once the layout is done. Message codes then
 * chain on the main thread: 8 shows the frame, 5 starts the asynchronous command, and the
 * command's result sends 6 on success or 7 otherwise. onDestroy removes the callback, drops
 * pending 5 and 8 messages and releases the retriever.
 */
package com.sun.math;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.arthenica.mobileffmpeg.Config;

import java.io.File;

import unnamed.FfmpegCommand;
import unnamed.FfmpegExecuteCallback;
import unnamed.FfmpegStatistics;
import unnamed.FragmentUtil;
import unnamed.StatisticsCallback;

public class TransActionMp3Activity extends BaseActivity {

    /**
     * Holds the latest update from the statistics callback, which updateProgress reads. onDestroy
     * sets it to null.
     */
    public FfmpegStatistics statistics;
    public MediaMetadataRetriever retriever;
    public AppCompatImageView previewImage;

    public String defaultText = "";
    public View loadingView;
    public View previewContainer;
    public View overlayView;
    /**
     * Whole seconds, truncated: a 2500 ms clip gives 2.
     */
    public int durationSeconds;
    public View closeView;
    public AppCompatTextView progressText;
    public String mediaUrl;
    public String outputPath;
    public AppCompatTextView resultText;
    public Handler messageHandler;
    public int screenWidth;

    /**
     * Config.enableStatisticsCallback is static, so this hook stays in place until onDestroy
     * replaces it with null. Each update is stored and then turned into a percentage.
     */
    public void enableProgressCallback() {
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void onStatistics(FfmpegStatistics newStatistics) {
                statistics = newStatistics;
                updateProgress();
            }
        });
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    public final void loadMediaMetadata(String path) {
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // extractMetadata returns null when a key is unavailable, and parseInt then throws. A
            // failed setDataSource also lands in the catch below, which shows a toast, so no 8
            // message is sent and no conversion starts.
            durationSeconds = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // The post defers the sizing until the container has been laid out, so that getHeight
            // and getWidth return real sizes.
            previewContainer.post(new Runnable() {
                @Override
                public void run() {
                    int containerHeight = previewContainer.getHeight();
                    float containerRatio = containerHeight * 1.0f / previewContainer.getWidth();
                    float videoRatio = Integer.parseInt(height) * 1.0f / Integer.parseInt(width);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewImage.getLayoutParams();
                    // A video wider than the container fills its width, a taller one its height.
                    if (videoRatio < containerRatio) {
                        // For a 1080x1920 container (ratio 1.78) and a 1920x1080 video (ratio
                        // 0.5625), this gives height 1080*0.5625 = 607 and then width 607/0.5625 =
                        // 1079.
                        layoutParams.height = (int) (previewContainer.getWidth() * videoRatio);
                    } else {
                        layoutParams.height = containerHeight;
                    }
                    // The width always comes from the height, which keeps the video's aspect ratio
                    // in both branches.
                    layoutParams.width = (int) (layoutParams.height / videoRatio);
                    // The frame is only shown after sizing, and this message starts the chain.
                    messageHandler.sendEmptyMessage(8);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.intents_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public void updateProgress() {
        // A clip shorter than one second has durationSeconds 0 and shows no percentage.
        if (statistics == null || durationSeconds == 0) {
            return;
        }
        // Divides the time by the duration in milliseconds. For example, getTime() 30000 over 60
        // seconds gives 3000000/60000 = 50. Because the duration is truncated, the result can pass
        // 100 near the end.
        int progress = (int) (statistics.getTime() * 100 / (durationSeconds * 1000L));
        // The text is set through runOnUiThread, so the view is changed on the main thread
        // whatever thread delivers the statistics.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressText.setText(progress + "%");
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_action_mp3);
        FragmentUtil.setTranslucentStatus(this);
        FragmentUtil.setStatusBarLightText(this);
        enableProgressCallback();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        progressText = findViewById(R.id.progress_text);
        loadingView = findViewById(R.id.loading_layout);
        previewContainer = findViewById(R.id.preview_container);
        overlayView = findViewById(R.id.result_layout);
        // An empty listener makes the result overlay clickable, so it takes the touches meant for
        // the views under it.
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        resultText = findViewById(R.id.result_text);
        closeView = findViewById(R.id.close_button);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.status_bar_view).getLayoutParams().height = FragmentUtil.getStatusBarHeight(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mediaUrl = getIntent().getStringExtra("url");
        // On the main looper, every message step below may change views, even when the FFmpeg
        // callback sends from another thread.
        messageHandler = new Handler(Looper.getMainLooper()) {
            @SuppressLint("SetTextI18n")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 8) {
                    // Takes the sync frame nearest to time 0. getFrameAtTime returns null when
                    // there is no frame, and the image is then cleared.
                    Bitmap frameAtTime = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    previewImage.setImageBitmap(frameAtTime);
                    messageHandler.sendEmptyMessage(5);
                } else if (msg.what == 5) {
                    loadingView.setVisibility(View.VISIBLE);
                    // The name uses Unix seconds, so two runs in the same second produce the same
                    // path.
                    File outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                            "VID_" + System.currentTimeMillis() / 1000 + ".mp3");
                    // -f mp3 forces the MP3 muxer and -vn drops the video. The command runs
                    // asynchronously, so its result is passed on through messages.
                    FfmpegCommand.execute(new String[]{"-i", mediaUrl, "-f", "mp3", "-vn", outputFile.getAbsolutePath()}, new FfmpegExecuteCallback() {
                        @Override
                        public void onExecute(long executionId, int returnCode) {
                            // A return code of 0 means success and 255 means the command was
                            // cancelled. Cancellation and other failures both send 7 and differ
                            // only in the log.
                            if (returnCode == 0) {
                                // outputPath is set before 6 is sent, because the 6 branch reads
                                // it.
                                outputPath = outputFile.getAbsolutePath();
                                messageHandler.sendEmptyMessage(6);
                                Log.i("TAG", "Async command execution completed successfully.");
                            } else if (returnCode == 255) {
                                Log.i("TAG", "Async command execution cancelled by user.");
                                messageHandler.sendEmptyMessage(7);
                            } else {
                                Log.i("TAG", String.format("Async command execution failed with returnCode=%d.", returnCode));
                                messageHandler.sendEmptyMessage(7);
                            }
                        }
                    });
                } else if (msg.what == 6) {
                    loadingView.setVisibility(View.GONE);
                    overlayView.setVisibility(View.VISIBLE);
                    resultText.setText(outputPath);
                } else if (msg.what == 7) {
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(TransActionMp3Activity.this, R.string.intents_failed, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Assigned before loadMediaMetadata, whose posted runnable reads its layout params.
        previewImage = findViewById(R.id.preview_image);
        loadMediaMetadata(mediaUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        statistics = null;
        // Drops any pending preview or start step, so a destroyed screen does not launch a new
        // command.
        messageHandler.removeMessages(5);
        messageHandler.removeMessages(8);
        // Clears the static hook so it no longer holds this activity.
        Config.enableStatisticsCallback(null);
        try {
            // Frees the retriever's resources. The try keeps an exception from escaping onDestroy.
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
