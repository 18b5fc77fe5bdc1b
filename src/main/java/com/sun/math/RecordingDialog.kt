/*
 * Records microphone audio to a timestamped file in the external cache and shows a full-screen
 * dialog whose icon level follows the input volume. startRecording prepares the MediaRecorder and
 * shows the dialog only if recording started. A self-reposting 100 ms task then samples the
 * amplitude and sends it as decibels to a main-thread handler that sets the drawable level. It
 * also stops the recording after about 30 seconds. Stopping by button or by that limit reports the
 * file path to the callback and dismisses; a plain dismiss stops without reporting.
 */
package com.sun.math

import android.app.Dialog
import android.content.Context
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import java.io.File
import unnamed.FileUtils

/**
 * 录音对话框
 */
class RecordingDialog : Dialog {

    /**
     * Bound to the main looper, so both the level messages and the repeating tick run on the UI
     * thread.
     */
    private val handler: Handler = LevelHandler(this, Looper.getMainLooper())
    private var audioFile: File? = null
    private var recorder: MediaRecorder? = null
    private val tickTask = Runnable { onTick() }

    /**
     * 音量级别
     */
    var levelIcon: AppCompatImageView? = null
        private set
    /**
     * 停止录音
     */
    var stopButton: AppCompatTextView? = null
        private set

    private var callback: RecordingCallback? = null
    private var recording = false
    /**
     * Counts ticks, not wall-clock time; startRecording resets it before the first tick adds to
     * it.
     */
    private var elapsedMs = 0
    private val amplitudeDivisor = 1
    private val tickIntervalMs = 100

    constructor(context: Context):this(context,0)

    constructor(context: Context, themeResId: Int):super(context, R.style.b) {
        setContentView(R.layout.h)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setGravity(Gravity.CENTER)
        this.levelIcon = findViewById(R.id.N)
        this.stopButton = findViewById(R.id.A0)
        stopButton?.setOnClickListener(this::onStopClicked)
    }

    /**
     * Stops without saving once the window is gone. When stopRecording(true) calls this, the
     * recorder field is already null, so this nested stopRecording(false) does nothing.
     */
    override fun dismiss() {
        try {
            super.dismiss()
            stopRecording(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 开始录音
     */
    fun startRecording(callback: RecordingCallback) {
        this.callback = callback
        // The name is the current epoch milliseconds, so each start writes a new file.
        val audioFile = File(context.externalCacheDir.toString() + "/audio/",
                System.currentTimeMillis().toString() + ".mp3")
        this.audioFile = audioFile
        FileUtils.createFile(audioFile)
        elapsedMs = 0
        stopButton?.setText(R.string.y)
        prepareRecorder(audioFile.absolutePath)
        // A failed prepare or start leaves recording false, so only the toast appears and the
        // dialog stays hidden.
        if (recording) {
            super.show()
        }
    }

    private fun prepareRecorder(path: String) {
        var recorder = this.recorder
        if (recorder == null) {
            recorder = MediaRecorder()
            this.recorder = recorder
        }
        // MediaRecorder requires this order: source, then format, then encoder and output file,
        // then prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)  // 音频输入源
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)   // 设置输出格式
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)   // 设置音频编码
        recorder.setOutputFile(path)
        try {
            recorder.prepare()
            recorder.start()
            // Starts the 100 ms tick chain. If prepare or start throws, no tick is scheduled,
            // recording stays false and the recorder is released, so the next start makes a new
            // one.
            updateLevel()
            recording = true
        } catch (e: Exception) {
            e.printStackTrace()
            recorder.release()
            this.recorder = null
            Toast.makeText(context, R.string.record_failed, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * With saving true, the path is reported only if stop succeeded, and the dialog closes. With
     * false, the recorder is only released. Clearing the field before dismiss ends the tick chain,
     * because the next pending tick finds no recorder.
     */
    private fun stopRecording(saving: Boolean) {
        val recorder = this.recorder
        if (recorder != null) {
            recording = false
            // stop throws when no audio was captured, e.g. right after start; that file is unusable
            val stopped = try {
                recorder.stop()
                true
            } catch (e: RuntimeException) {
                e.printStackTrace()
                false
            }
            recorder.reset()
            recorder.release()
            this.recorder = null
            //保存文件
            if (saving) {
                levelIcon?.drawable?.setLevel(0)
                if (stopped) {
                    callback?.onRecordingSaved(audioFile!!.absolutePath)
                }
                dismiss()
            }
        }
    }

    private fun updateLevel() {
        val recorder = this.recorder
        if (recorder != null) {
            //更新录音音量级别
            val amplitude = recorder.maxAmplitude / amplitudeDivisor
            // Example: a peak of 1000 gives 20 × log10(1000) = 60 dB. Peaks of 0 or 1 give 0, so
            // log10 never sees zero.
            val db = if (amplitude > 1) 20 * Math.log10(amplitude.toDouble()) else 0.0
            elapsedMs += tickIntervalMs
            // The first tick runs inside prepareRecorder with elapsedMs at 100. The 301st tick, at
            // 30100, therefore stops and saves.
            if (elapsedMs > 30000) {
                stopRecording(true)
            } else {
                handler.postDelayed(tickTask, tickIntervalMs.toLong())
                handler.sendEmptyMessage(db.toInt())
            }
        }
    }

    private fun onTick() {
        updateLevel()
    }

    private fun onStopClicked(view: View) {
        stopRecording(true)
    }

    /**
     * Caps the decibel value from msg.what at 100 and scales it onto the drawable level range 0 to
     * 10000. For example, 60 becomes 6000.
     */
    class LevelHandler(private val owner: RecordingDialog, looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            var level = msg.what
            if (level > 100) {
                level = 100
            }
            owner.levelIcon?.drawable?.setLevel((10000.0 * level / 100.0).toInt())
        }
    }

    interface RecordingCallback {
        /**
         * 录音保存
         * @param fileUrl 文件路径
         */
        fun onRecordingSaved(fileUrl: String)
    }

}
