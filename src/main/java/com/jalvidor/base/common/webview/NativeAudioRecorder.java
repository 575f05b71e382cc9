/*
 * Lets a web page record microphone audio as AAC in an MPEG-4 file under the app's external cache
 * directory, play such files back and probe microphone access, through methods exposed to
 * JavaScript. Results reach the page only by loading javascript: URLs that call page functions.
 * Starting a recording sets the path, prepares a MediaRecorder and schedules two callbacks on a
 * main-looper Handler: a level report every interval and a one-second countdown. Stopping cancels
 * both, clears the recording flag, then sends the whole file to the page as a byte array or
 * reports a failure code.
 */
package com.jalvidor.base.common.webview;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 放在webview中的原生语音录制类
 * <p>
 * 录制的音频文件为AAC编码的mp4文件
 */
public class NativeAudioRecorder {
    private WebView webView;
    private Context context;
    private String cacheDir;
    private String outputPath;
    private MediaRecorder recorder;
    private Handler handler;
    /**
     * Set when recording starts; on a failed stop, under 1000 ms since this time selects failure
     * code 1 instead of -1.
     */
    private long recordStartTime = 0;

    /**
     * Compared with elapsedSeconds each second; when they become equal the countdown ends the
     * recording.
     */
    private float maxDurationSeconds = 60;
    private int elapsedSeconds = 0;
    private boolean recording;

    private int intervalMs;

    private String currentRecordName;
    private MediaPlayer player;

    public NativeAudioRecorder(WebView webView) {
        this.handler = new Handler(Looper.getMainLooper());
        this.webView = webView;
        this.context = webView.getContext();
        // Every record and playback path is built as this directory plus '/' plus the name plus
        // '.mp4', and must stay inside it.
        cacheDir = this.context.getExternalCacheDir().getPath();
    }

    /**
     * 准备录音
     */
    private void prepareRecorder() {
        // Runs before any file is touched, so a name such as ../x throws IllegalArgumentException,
        // which the start method catches and reports as ddiRecordFail(-1, ...).
        ensureInsideCacheDir(outputPath);

        File mp3 = new File(outputPath);
        // Removes any earlier file with this name; parent directories are then created in case the
        // name contains subfolders.
        mp3.delete();

        mp3.getParentFile().mkdirs();

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // MediaRecorder needs the source and then the output format set before the encoder, so
        // this order matters.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(outputPath);
        recorder.setOnErrorListener(errorListener);
    }

    /**
     * 确认录音文件路径位于缓存目录内
     *
     * @param path 录音文件路径
     */
    private void ensureInsideCacheDir(String path) {
        try {
            // Canonical paths resolve .. segments and symbolic links before comparing. Appending
            // the separator rejects siblings sharing a prefix, e.g. base /a/cache with target
            // /a/cache2/x.mp4, and also the base directory itself.
            String base = new File(cacheDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (!target.startsWith(base + File.separator)) {
                throw new IllegalArgumentException("Record path outside cache directory");
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid record path", e);
        }
    }

    /**
     * 配置录音信息
     *
     * @param pInterval             音量回调间隔(毫秒), 最小50
     * @param pInMaxDurationSeconds 最长录音秒数
     * @param pRecordName           录音文件名
     */
    private void configureRecording(int pInterval, int pInMaxDurationSeconds, String pRecordName) {
        // For the name clip, outputPath becomes cacheDir/clip.mp4.
        outputPath = cacheDir + "/" + pRecordName + ".mp4";
        intervalMs = pInterval;
        // Intervals under 50 ms are raised to 50, e.g. 20 becomes 50.
        if (intervalMs < 50) {
            intervalMs = 50;
        }
        maxDurationSeconds = pInMaxDurationSeconds;
        elapsedSeconds = 0;
    }

    /**
     * 开始录音
     *
     * @param pInterval             音量回调间隔(毫秒)
     * @param pInMaxDurationSeconds 最长录音秒数
     * @param pRecordName           录音文件名
     */
    @JavascriptInterface
    public boolean ddiStartNativeRecord(int pInterval, int pInMaxDurationSeconds, String pRecordName) {
        // 正在录音时不重复开始
        if (recording) {
            // A second start while recording returns false and leaves the running recording
            // untouched.
            return false;
        }

        configureRecording(pInterval, pInMaxDurationSeconds, pRecordName);

        // 设置录音开始时间的时间点
        recordStartTime = System.currentTimeMillis();

        try {
            ddiStopNativeRecord();

            prepareRecorder();

            // prepare must succeed before start; a failure in either lands in the catch below,
            // which reports code -1 with the quoted exception text.
            recorder.prepare();
            recorder.start();
            recording = true;

            // The first level report comes one interval after start, the first countdown tick one
            // second after start.
            handler.postDelayed(amplitudeRunnable, intervalMs);

            // 倒计时计时
            handler.postDelayed(timerRunnable, 1000);

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            runJavascript(String.format("javascript:ddiRecordFail(-1, %s)", JSONObject.quote(e.toString()).replace("%", "\\u0025")));

            if (recorder != null) {
                recorder.release();
            }
            return false;
        }
    }

    /**
     * 停止录音
     */
    @JavascriptInterface
    public void ddiStopNativeRecord() {
        // Makes repeated stops harmless, since the error listener, the timer, release and
        // pausePlayback all call this whether or not anything is recording.
        if (!recording) {
            return;
        }

        // 设置录音结束的时间点
        long recordEndTime = System.currentTimeMillis();

        // Callbacks are cancelled and the flag cleared before stopping, so no later level report
        // reads the recorder.
        handler.removeCallbacks(amplitudeRunnable);
        handler.removeCallbacks(timerRunnable);
        recording = false;

        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was received; that
            // case and any read failure reach the catch.
            recorder.stop();

            StringBuffer dataArrayString = new StringBuffer("[");

            // A null result from readFileBytes makes the loop throw, so it is also reported as a
            // failure.
            byte[] data = readFileBytes(outputPath);
            for (byte datum : data) {
                dataArrayString.append(",");
                dataArrayString.append(datum);
            }

            dataArrayString.append("]");

            // Each signed byte (-128 to 127) follows a comma and replaceFirst drops the leading
            // one, so bytes 1 and -2 give [1,-2], and an empty file gives [].
            runJavascript(String.format("javascript:ddiTransferLocalFile(%s)", dataArrayString.toString().replaceFirst(",", "")));
        } catch (Exception e) {
            // 录音不正常，要进行录音文件的删除操作
            deleteRecordFile();

            // 录音时间不足1秒
            if ((recordEndTime - recordStartTime) < 1000) {
                // Code 1 means under one second between start and stop; code -1 covers every other
                // failure.
                runJavascript(String.format("javascript:ddiRecordFail(1)"));
            } else {
                runJavascript(String.format("javascript:ddiRecordFail(-1)"));
            }
        }

        // Released on both paths and cleared, so prepareRecorder builds a fresh recorder next
        // time.
        recorder.release();
        recorder = null;
    }

    /**
     * 检查麦克风权限
     */
    @JavascriptInterface
    public boolean ddiCheckNativeMicrophonePermission() {
        boolean granted = hasMicrophonePermission();
        // The result is both pushed to the page and returned to the caller.
        runJavascript(String.format("javascript:ddiOnPermissionChanged(%s)", String.valueOf(granted)));
        return granted;
    }

    /**
     * 录音的文件删除
     */
    private void deleteRecordFile() {
        File mp3 = new File(outputPath);
        mp3.delete();
    }

    /**
     * 测试是否有麦克风权限(尝试录音并读取数据)
     */
    private boolean hasMicrophonePermission() {
        // Opens a 44.1 kHz mono 16-bit capture with a buffer 100 times the minimum and tries one
        // read; a start failure or a read of zero or fewer samples counts as no access.
        int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 100);

        short[] audioBuffer = new short[bufferSize];

        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            audioRecord.release();
            return false;
        }

        if (audioRecord.read(audioBuffer, 0, audioBuffer.length) <= 0) {
            audioRecord.stop();
            audioRecord.release();
            return false;
        }

        audioRecord.stop();
        audioRecord.release();
        return true;
    }

    /**
     * 将文件转化为字节流数组
     *
     * @param filePath 合成的文件路径
     * @return 合成的数据
     */
    private byte[] readFileBytes(String filePath) {
        try {
            File mFile = new File(filePath);
            FileInputStream inputStream = new FileInputStream(mFile);
            // Reads in 1000-byte chunks into memory; on an I/O error it logs and returns null.
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream(1000);
            byte[] buffer = new byte[1000];
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1) {
                bytestream.write(buffer, 0, len);
            }
            inputStream.close();
            bytestream.close();
            return bytestream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 录音的音量大小
     */
    private Runnable amplitudeRunnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself only while recording, so clearing the flag ends the chain even if
            // a post is already queued.
            if (recording && recorder != null) {
                runJavascript(String.format("javascript:ddiOnBeat(%d, %d)", elapsedSeconds,
                        amplitudeToDb(recorder.getMaxAmplitude())));
                handler.postDelayed(this, intervalMs);
            }
        }
    };

    private int amplitudeToDb(int amplitude) {
        // Converts peak amplitude to decibels: 1000 gives 20 * 3 = 60. An amplitude of 0, as on
        // the first call, gives log10(0) = -Infinity, which the int cast turns into
        // Integer.MIN_VALUE.
        return (int) (20 * Math.log10(amplitude / 1));
    }

    /**
     * 出现异常时停止录音
     */
    private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            ddiStopNativeRecord();
        }
    };

    /**
     * 录音的计时, 最大不超过输入的最大限制
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // With a 60 second maximum, the 60th tick tells the page ddiInterruptRecording(true)
            // and then stops, which sends the file.
            elapsedSeconds++;

            if (elapsedSeconds == maxDurationSeconds) {
                runJavascript(String.format("javascript:ddiInterruptRecording(true)"));
                ddiStopNativeRecord();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 运行Javascript
     *
     * @param statement 要执行的javascript语句
     */
    private void runJavascript(final String statement) {
        // Posting through the view queues loadUrl on its UI thread, so the handler callbacks and
        // the JavaScript-called methods can all use it.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(statement);
            }
        });
    }

    /**
     * 播放录音
     *
     * @param pRecordName 录音文件名
     */
    @JavascriptInterface
    public void ddiPlayNativeRecord(String pRecordName) {
        // Any earlier playback is stopped and freed before the new one.
        releasePlayer();

        String recordPath = cacheDir + "/" + pRecordName + ".mp4";

        // Stored before validation, so a later stop naming this record releases the player even if
        // starting failed.
        currentRecordName = pRecordName;

        try {
            ensureInsideCacheDir(recordPath);

            player = new MediaPlayer();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    runJavascript("javascript:ddiOnPlayingFinished(1)");
                }
            });

            player.setDataSource(recordPath);

            player.prepare();
            player.start();
        } catch (Exception e) {
            // Code -2 marks a playback failure, including a path outside the cache directory.
            runJavascript(String.format("javascript:ddiRecordFail(-2)"));
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    /**
     * 停止播放
     *
     * @param pRecordName 录音文件名
     */
    @JavascriptInterface
    public void ddiStopPlayingNativeRecord(String pRecordName) {
        // Only the record now loaded is stopped; other names are ignored, and a null name throws
        // here.
        if (pRecordName.equals(currentRecordName)) {
            releasePlayer();
        }
    }

    /**
     * 释放播放器的资源
     */
    private void releasePlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    /**
     * 释放录音与播放的资源
     */
    public void release() {
        ddiStopNativeRecord();
        releasePlayer();
    }

    /**
     * Set when pausePlayback pauses a playing player and cleared when resumePlayback restarts it.
     */
    private boolean paused = false;

    /**
     * 停止录音并暂停播放
     */
    public void pausePlayback() {
        // A recording in progress is stopped, and its file sent or its failure reported, before
        // playback is paused.
        ddiStopNativeRecord();

        if (player != null && player.isPlaying()) {
            paused = true;
            player.pause();
        }
    }

    /**
     * 恢复暂停的播放
     */
    public void resumePlayback() {
        if (player != null) {
            if (paused) {
                paused = false;
                player.start();
            }
        }
    }
}
