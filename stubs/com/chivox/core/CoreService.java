// Stand-in for the Chivox speech evaluation SDK's CoreService (com.chivox.core), which no registry serves and whose native
// engine can't load here: creates engines (an online one needs the app key and
// secret, an offline one its license file and resource folder), records sessions from the
// microphone into a WAV file while the engine scores the audio, and replays recordings.
package com.chivox.core;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.chivox.AIConfig;
import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.param.CoreCreateParam;
import com.chivox.cube.param.CoreLaunchParam;
import com.chivox.cube.util.FileHelper;
import com.chivox.cube.util.constant.ErrorCode;
import com.chivox.media.OnRecordStateListener;
import com.chivox.media.OnReplayListener;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CoreService {
    /** Engine creation failed. */
    static final int ERROR_CREATE = 923010;
    /** The microphone could not be used. */
    static final int ERROR_RECORD = 1006;
    private static final int SAMPLE_RATE = 16000;
    private static final CoreService INSTANCE = new CoreService();

    private volatile boolean stopRequested;
    private MediaPlayer player;

    public static CoreService getInstance() {
        return INSTANCE;
    }

    public void initCore(Context context, CoreCreateParam param, OnCreateProcessListener listener) {
        AIConfig config = AIConfig.getInstance();
        if (param.isCloud()) {
            if (TextUtils.isEmpty(config.getAppKey()) || TextUtils.isEmpty(config.getSecretKey())) {
                listener.onError(ERROR_CREATE, new ErrorCode.ErrorMsg("创建引擎失败", "缺少appKey或secretKey", "设置AIConfig的appKey和secretKey"));
                return;
            }
        } else {
            String provision = config.getProvisionFile();
            String resources = config.getResdirectory();
            if (provision == null || !new File(provision).isFile()) {
                listener.onError(ERROR_CREATE, new ErrorCode.ErrorMsg("创建引擎失败", "授权文件不存在", "检查provision文件"));
                return;
            }
            if (resources == null || !new File(resources).isDirectory() || param.getNativeResources() == null
                    || param.getNativeResources().isEmpty()) {
                listener.onError(ERROR_CREATE, new ErrorCode.ErrorMsg("创建引擎失败", "离线资源不存在", "检查Resources资源"));
                return;
            }
        }
        listener.onCompletion(0, new Engine(param));
    }

    /**
     * Records from the microphone (source below 0: the default one) until recordStop; the final
     * result comes with the recording, volume messages before it without.
     */
    public void recordStart(final Context context, final Engine engine, int source, CoreLaunchParam param,
                            final OnLaunchProcessListener launchListener, final OnRecordStateListener stateListener) {
        try {
            if (engine.begin(param.getCoreLaunchParams()) != 0) {
                launchListener.onError(ERROR_CREATE, new ErrorCode.ErrorMsg("启动评测失败", "引擎不可用或参数错误", "重新初始化引擎"));
                return;
            }
        } catch (JSONException e) {
            launchListener.onError(ERROR_CREATE, new ErrorCode.ErrorMsg("启动评测失败", e.getMessage(), "检查参数"));
            return;
        }
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 10 * 2);
        final AudioRecord recorder;
        try {
            recorder = new AudioRecord(source < 0 ? MediaRecorder.AudioSource.MIC : source, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (RuntimeException e) {
            engine.cancel();
            launchListener.onError(ERROR_RECORD, new ErrorCode.ErrorMsg("录音失败", e.getMessage(), "检查录音权限"));
            return;
        }
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            recorder.release();
            engine.cancel();
            launchListener.onError(ERROR_RECORD, new ErrorCode.ErrorMsg("录音失败", "录音设备不可用", "检查录音权限"));
            return;
        }
        final File wav = new File(new File(FileHelper.getFilesDir(context), "record"), engine.getTokenId() + ".wav");
        wav.getParentFile().mkdirs();
        final byte[] buffer = new byte[bufferSize];
        stopRequested = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long dataBytes = 0;
                try (RandomAccessFile out = new RandomAccessFile(wav, "rw")) {
                    out.setLength(0);
                    out.write(new byte[44]);
                    recorder.startRecording();
                    stateListener.onStart();
                    launchListener.onBeforeLaunch(0);
                    while (!stopRequested) {
                        int read = recorder.read(buffer, 0, buffer.length);
                        if (read < 0) {
                            throw new IOException("read audio failed: " + read);
                        }
                        out.write(buffer, 0, read);
                        dataBytes += read;
                        double volume = engine.feed(buffer, read);
                        if (engine.wantsVolume()) {
                            launchListener.onAfterLaunch(0, new JsonResult("{\"sound_intensity\":" + Math.round(volume * 100) / 100.0 + "}"), null);
                        }
                        launchListener.onRealTimeVolume(volume);
                    }
                    out.seek(0);
                    out.write(FileHelper.wavHeader(dataBytes));
                } catch (IOException | RuntimeException e) {
                    engine.cancel();
                    launchListener.onError(ERROR_RECORD, new ErrorCode.ErrorMsg("录音失败", e.getMessage(), "检查录音权限"));
                    return;
                } finally {
                    try {
                        recorder.stop();
                    } catch (IllegalStateException ignored) {
                        // never started
                    }
                    recorder.release();
                    stateListener.onStop();
                }
                String result = engine.finish();
                if (result != null) {
                    launchListener.onAfterLaunch(0, new JsonResult(result), new RecordFile(wav));
                }
            }
        }, "chivox-record").start();
    }

    public void recordStop(Engine engine) {
        stopRequested = true;
    }

    public synchronized void replayStart(Context context, File file, final OnReplayListener listener) {
        replayStop();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            mediaPlayer.release();
            listener.onError(-1, new ErrorCode.ErrorMsg("回放失败", e.getMessage(), "检查录音文件"));
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                synchronized (CoreService.this) {
                    if (player == mp) {
                        player = null;
                    }
                }
                mp.release();
                listener.onAfterReplay(0);
            }
        });
        player = mediaPlayer;
        listener.onBeforeReplay(mediaPlayer.getDuration());
        mediaPlayer.start();
    }

    public synchronized void replayStop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not playing
            }
            player.release();
            player = null;
        }
    }
}
