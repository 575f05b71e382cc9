/*
 * Coordinates speech synthesis, pronunciation evaluation, file recognition, microphone recording
 * and replay through one process-wide instance, and reports each outcome to every registered
 * SpeechListener via notifyListeners. init must run first: it stores a weak context and the host,
 * resets all engines, keeps the credentials, attaches recordListener to AudioRecorder and
 * registers engineCallback with the host. Recording pairs AudioRecorder with a 100 ms RxJava timer
 * that stops it after the requested time. File recognition and file evaluation send Base64 audio
 * to the manager the host returns for 10, and their results come back through engineCallback.
 * ttsReady and evalReady gate synthesis and evaluation calls.
 */
package com.lansalix;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import android.util.Base64;
import com.jalvidor.base.api.SpeechBusinessManager;
import com.jalvidor.base.api.SpeechObserver;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.common.entity.OralProcessResult;
import com.jalvidor.base.common.entity.SentenceEvalRequest;
import com.jalvidor.base.common.entity.SpeechEvalRequest;
import com.jalvidor.base.common.entity.SpeechEvalResult;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.GsonUtil;
import com.nd.pptshell.ai.recognize.VoiceRecognizer;
import com.nd.pptshell.ai.speech.SpeechEngineManager;
import com.nd.pptshell.ai.tts.TtsManager;
import com.lansalix.recorder.AudioRecorder;
import com.lansalix.recorder.RecordCallback;
import com.lansalix.util.SpeechResources;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SpeechManager {
    /**
     * Tag passed to every Log and FLog call in this class.
     */
    private static final String TAG = "b";
    private static SpeechManager instance;
    private BusinessRuntime host;
    /**
     * Held weakly so this singleton does not keep the Activity alive; get() returns null once the
     * Activity is collected, and checkPermissionAndRecord then only logs.
     */
    private WeakReference<Context> contextRef;
    /**
     * Registration order is notification order. addListener skips duplicates, so each listener
     * receives an event once per notifyListeners call.
     */
    private List<SpeechListener> listeners = new ArrayList<>();
    //判断语音合成是否初始化完毕
    private boolean ttsReady = false;
    //判断语音评测是否初始化完毕
    private boolean evalReady = false;
    /**
     * Wall-clock stamps set by RecordListener when the recorder starts and stops; onRecordResult
     * reports their difference when useFixedDuration is false.
     */
    private long recordStartTime = 0;
    private long recordStopTime = 0;
    /**
     * Requested recording length in milliseconds, as the 100 ms timer implies: beginRecording
     * stops at tick recordDuration/100.
     */
    private long recordDuration = 0;
    /**
     * Selects the duration onRecordResult reports: recordDuration when true, stop minus start time
     * when false. stopRecord sets it false whenever it stops an active recording, and the timer
     * sets it true just before calling stopRecord.
     */
    private boolean useFixedDuration = true;
    /**
     * One instance for the manager's lifetime, so reset detaches the same object that init
     * attached.
     */
    private RecordListener recordListener = new RecordListener();
    private String appId;
    private String appKey;
    private String secretKey;
    /**
     * Id returned by TtsManager.synthesize. It is cleared to empty on result, error, end and
     * reset, and cancelSynthesize does nothing while it is empty.
     */
    private String synthesisSessionId;
    /**
     * Auto-stop timer of the current recording; disposed before a new one starts and when
     * stopRecord stops the recorder.
     */
    private io.reactivex.disposables.Disposable timerDisposable;

    private SpeechManager() {
    }

    public void addListener(SpeechListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(SpeechListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    /**
     * Double-checked creation under the class lock; the outer check skips locking once the
     * instance exists.
     */
    public static SpeechManager getInstance() {
        if (instance == null) {
            synchronized (SpeechManager.class) {
                if (instance == null)
                    instance = new SpeechManager();
            }
        }

        return instance;
    }

    /**
     * Must be called before recording, synthesis, evaluation or recognition, since those
     * dereference host, contextRef or the stored credentials. Calling it again rebinds the context
     * and host and starts from a cleared state.
     */
    public void init(Context context, BusinessRuntime host, String appId, String appKey, String secretKey) {
        this.contextRef = new WeakReference<>(context);
        this.host = host;
        // reset must follow the host assignment because it calls host.unregisterObserver. It also
        // releases the engines and clears ttsReady, evalReady and the session id.
        reset();
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        // Gives the recorder the same weak context and re-attaches recordListener, which reset has
        // just detached.
        AudioRecorder.getInstance().setContext(contextRef);
        AudioRecorder.getInstance().addListener(recordListener);
        RetrofitClient.getInstance().initRetrofit();
        // engineCallback receives the results of recognizeFile and testAudioFile from the host.
        host.registerObserver(engineCallback);
    }

    //synthesize*********************************
    public void startSynthesize() {
        // Marked ready at once, before the engine reports anything, so speak and cancelSynthesize
        // pass checkTtsReady as soon as this runs.
        ttsReady = true;
        TtsManager.TtsParams ttsParams = new TtsManager.TtsParams();
        ttsParams.appId = appId;
        ttsParams.appKey = appKey;
        ttsParams.secretKey = secretKey;
        // Starts the engine with a fixed female voice and the credentials from init; the callbacks
        // below turn engine events into listener calls.
        TtsManager.getInstance().start(contextRef.get(), TtsManager.VoiceType.Female, ttsParams, new TtsManager.TtsListener() {
            @Override
            public void onAudioReady(String sn, final String path) {
                FLog.d(TAG, "语音合成onResult, sn: " + sn + " path: " + path);
                Log.d(TAG, "语音合成onResult, sn: " + sn + " path: " + path);
                // Clearing the id here makes a later cancelSynthesize log and return instead of
                // stopping a finished session.
                synthesisSessionId = "";
                notifyListeners(new ListenerCallback() {
                    @Override
                    public void onEvent(SpeechListener listener) {
                        // Code 0 with an empty message and the audio file path as data.
                        listener.onSynthetizeCompleted(0, "", path);
                    }
                });
            }

            @Override
            public void onError(String sn, final String message) {
                FLog.d(TAG, "语音合成onError, sn: " + sn + " message: " + message);
                Log.d(TAG, "语音合成onError, sn: " + sn + " message: " + message);
                synthesisSessionId = "";
                notifyListeners(new ListenerCallback() {
                    @Override
                    public void onEvent(SpeechListener listener) {
                        // Code -1 with the engine's message and no data.
                        listener.onSynthetizeCompleted(-1, message, "");
                    }
                });
            }

            @Override
            public void onBegin(String sn) {
                FLog.d(TAG, "语音合成onStart, sn: " + sn);
                Log.d(TAG, "语音合成onStart, sn: " + sn);
                notifyListeners(new ListenerCallback() {
                    @Override
                    public void onEvent(SpeechListener listener) {
                        listener.onStartSynthetize();
                    }
                });
            }

            @Override
            public void onEnd(String sn) {
                FLog.d(TAG, "语音合成onStop, sn: " + sn);
                Log.d(TAG, "语音合成onStop, sn: " + sn);
                // Only clears the id; listeners get no event for the end of synthesis.
                synthesisSessionId = "";
            }
        });
    }
    //synthesize***********************************

    public void initAsrEngine(){
        notifyListeners(new ListenerCallback() {
            @Override
            public void onEvent(SpeechListener listener) {
                listener.onInitASREngine();
            }
        });
    }

    /**
     * Reports readiness immediately when the evaluation engine is already up. Otherwise it starts
     * the engine, and onEngineSuccess sets evalReady and sends the same code-0 notification, so
     * callers get the same readiness event on either path.
     */
    public void initAudioFileTest() {
        if (evalReady) {
            notifyListeners(new ListenerCallback() {
                @Override
                public void onEvent(SpeechListener listener) {
                    listener.onInitAudioFileTestEngine(0, "");
                }
            });
        } else {
            SpeechEngineManager.getInstance().startEvaluation(contextRef.get(), appId, new com.nd.pptshell.ai.speech.SpeechListener() {
                @Override
                public void onStart() {
                    FLog.d(TAG, "语音评测onStart");
                    Log.d(TAG, "语音评测onStart");
                    notifyListeners(new ListenerCallback() {
                        @Override
                        public void onEvent(SpeechListener listener) {
                            listener.onStartAudioFileTest();
                        }
                    });
                }

                @Override
                public void onRealTimeVolume(double volume) {

                }

                @Override
                public void onResult(final String result, String localAudioPath) {
                    FLog.d(TAG, "语音评测onResult: " + result);
                    Log.d(TAG, "语音评测onResult: " + result);
                    notifyListeners(new ListenerCallback() {
                        @Override
                        public void onEvent(SpeechListener listener) {
                            // Engine results are reported with code 0 and the raw result string as
                            // data; the local audio path is not passed on.
                            listener.onAudioFileTestCompleted(0, "语音评测成功", result);
                        }
                    });
                }

                @Override
                public void onError(int errorCode, final String message) {
                    FLog.d(TAG, "语音评测onError, errorCode: " + errorCode + "， message:" + message);
                    Log.d(TAG, "语音评测onError, errorCode: " + errorCode + "， message:" + message);
                    notifyListeners(new ListenerCallback() {
                        @Override
                        public void onEvent(SpeechListener listener) {
                            // Failure uses code -1 and puts the engine message in the data
                            // argument, not in errorMessage.
                            listener.onAudioFileTestCompleted(-1, "语音评测失败", message);
                        }
                    });
                }

                @Override
                public void onEngineSuccess() {
                    FLog.d(TAG, "语音评测onEngineSuccess");
                    Log.d(TAG, "语音评测onEngineSuccess");
                    // Set before notifying, so a listener reacting to the event already finds
                    // evalReady true, for example when it calls stopAudioFileTest.
                    evalReady = true;
                    notifyListeners(new ListenerCallback() {
                        @Override
                        public void onEvent(SpeechListener listener) {
                            listener.onInitAudioFileTestEngine(0, "");
                        }
                    });
                }

                @Override
                public void onReplayCompleted() {
                    FLog.d(TAG, "语音评测onReplayCompleted");
                    Log.d(TAG, "语音评测onReplayCompleted");
                }
            });
        }

    }

    /**
     * Posts to the main looper so the permission check, the RxPermissions request and the recorder
     * start run on the UI thread, whichever thread calls this.
     */
    public void startRecord(final long duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                checkPermissionAndRecord(duration);
            }
        });
    }

    private void beginRecording(final long duration) {
        recordDuration = duration;
        // Cancels any timer from an earlier recording so it cannot stop this one.
        if (timerDisposable != null && !timerDisposable.isDisposed())
            timerDisposable.dispose();
        // Ticks every 100 ms starting at 0. For duration 3000, tick 30 arrives after 3000 ms and
        // satisfies 30 >= 3000/100, which stops the recording; take(recordDuration) only caps the
        // tick count. With duration 0, take(0) emits nothing and the recording never stops by
        // itself. Below 100, tick 0 stops it at once. Ticks are observed on the main thread.
        timerDisposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS).take(recordDuration).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                FLog.d(TAG, "开始录音：" + aLong);
                Log.d(TAG, "开始录音：" + aLong);
                //录音时长到达后自动停止
                if (aLong >= recordDuration/100) {
                    useFixedDuration = true;
                    timerDisposable.dispose();
                    stopRecord();
                }
            }
        });
        // The recorder starts after the timer is subscribed; recordStartTime is stamped only when
        // the recorder reports onRecordStart.
        AudioRecorder.getInstance().startRecord();
    }

    private void checkPermissionAndRecord(final long duration) {
        // RxPermissions needs a FragmentActivity; any other or cleared context is only logged.
        Context context = contextRef.get();
        if (!(context instanceof FragmentActivity)) {
            Log.e(TAG, "传入的context必须为activity类型");
            FLog.e(TAG, "传入的context必须为activity类型");
            return;
        }
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);
        if (rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
            beginRecording(duration);
        } else if (contextRef.get() instanceof Activity) {
            // Asks the user. A grant starts recording. A denial notifies every listener with
            // onStopRecord, empty data, zero duration and error code 1, whether or not the
            // rationale should be shown.
            rxPermissions.request(Manifest.permission.RECORD_AUDIO)
                    .subscribe(new io.reactivex.rxjava3.functions.Consumer() {
                        @Override
                        public void accept(Object o) throws Throwable {
                            onPermissionResult((boolean) o);
                        }

                        public void onPermissionResult(Boolean granted) throws Throwable {
                            if (granted) {
                                beginRecording(duration);
                            } else {
                                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) contextRef.get(), Manifest.permission.RECORD_AUDIO)) {
                                    notifyListeners(new ListenerCallback() {
                                        @Override
                                        public void onEvent(SpeechListener listener) {
                                            listener.onStopRecord("", 0, 1);
                                        }
                                    });
                                } else {
                                    notifyListeners(new ListenerCallback() {
                                        @Override
                                        public void onEvent(SpeechListener listener) {
                                            listener.onStopRecord("", 0, 1);
                                        }
                                    });
                                }
                            }
                        }
                    });
        } else {
            Log.e(TAG, "传入的context必须为activity类型");
            FLog.e(TAG, "传入的context必须为activity类型");
        }
    }

    /**
     * Acts only while the recorder is recording, so calls after the recording has ended change
     * nothing.
     */
    public void stopRecord() {
        if (AudioRecorder.getInstance().isRecording()) {
            // Makes onRecordResult report recordStopTime minus recordStartTime instead of
            // recordDuration.
            useFixedDuration = false;
            AudioRecorder.getInstance().stopRecord();
            if (timerDisposable != null && !timerDisposable.isDisposed())
            timerDisposable.dispose();
         }
    }

    /**
     * Playback events return through RecordListener as onStartReplay, onStopReplay and
     * onReplayCompleted.
     */
    public void replayRecord(int type, String path) {
        AudioRecorder.getInstance().play(path);
    }

    public void stopReplay() {
        AudioRecorder.getInstance().stopPlay();
    }

    /**
     * Without startSynthesize first, checkTtsReady reports code 5 and nothing is synthesized. The
     * returned id is kept for cancelSynthesize.
     */
    public void speak(String text, int speakerType) {
        if (!checkTtsReady())
            return;
        synthesisSessionId = TtsManager.getInstance().synthesize(contextRef.get(), text);
    }

    /**
     * Stops the session started by speak and notifies listeners. It needs both startSynthesize and
     * a session id that no engine callback has cleared yet.
     */
    public void cancelSynthesize() {
        if (!checkTtsReady())
            return;
        if (TextUtils.isEmpty(synthesisSessionId)) {
            FLog.d(TAG, "未开始合成语音");
            Log.d(TAG, "未开始合成语音");
            return;
        }
        TtsManager.getInstance().stopSynthesize(synthesisSessionId);
        notifyListeners(new ListenerCallback() {
            @Override
            public void onEvent(SpeechListener listener) {
                listener.onCancelSynthetize();
            }
        });
    }

    /**
     * Reads the whole file, Base64-encodes it and hands it to the host's recognition manager.
     * Listeners hear onStartFileRecognition now and the outcome later through
     * engineCallback.onSentenceRecognized. A missing or unreadable file only prints a stack trace
     * and returns, with no listener event.
     */
    public void recognizeFile(String path, SpeechEvalRequest obj) {
        String data = "";
        final File file = new File(path);
        int len = 0;
        try {
            FileInputStream in = new FileInputStream(file);
            // One read call fills a buffer 100 bytes larger than the file length at that moment.
            // Only the len bytes actually read are encoded, and NO_WRAP keeps the Base64 on one
            // line.
            byte[] buffer = new byte[(int) file.length() + 100];
            len = in.read(buffer);
            data = Base64.encodeToString(buffer, 0, len, Base64.NO_WRAP);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // DataLen is the raw byte count len, not the length of the Base64 text.
        obj.SourceType = 1;
        obj.VoiceFormat = "wav";
        obj.Data = data;
        obj.DataLen = len;
        ((SpeechBusinessManager) host.getManager(10)).recognizeFile(obj);
        // Fired after the request is submitted, so it follows the call into the host manager.
        notifyListeners(new ListenerCallback() {
            @Override
            public void onEvent(SpeechListener listener) {
                listener.onStartFileRecognition();
            }
        });
    }

    /**
     * Nothing is aborted; listeners are only told of the cancellation, and the host may still
     * deliver a result through engineCallback.
     */
    public void cancelFileRecognition() {
        Log.d(TAG, "现在支持方式为在线识别，不可取消识别");
        notifyListeners(new ListenerCallback() {
            @Override
            public void onEvent(SpeechListener listener) {
                listener.onCancelFileRecognition();
            }
        });
    }

    /**
     * Sends the file as Base64 UserVoiceData for sentence evaluation; the result arrives through
     * engineCallback.onOralProcessInit, and no start event is sent. A missing file reports code 3
     * at once; a read failure only prints a stack trace.
     */
    public void testAudioFile(String url, SentenceEvalRequest obj) {
        String data = "";
        final File file = new File(url);
        if (!file.exists()) {
            notifyListeners(new ListenerCallback() {
                @Override
                public void onEvent(SpeechListener listener) {
                    listener.onAudioFileTestCompleted(3, "路径为空", "");
                }
            });
            return;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            // Same single-read scheme as recognizeFile: a buffer of the file length plus 100, with
            // only the bytes read encoded.
            byte[] buffer = new byte[(int) file.length() + 100];
            int len = in.read(buffer);
            data = Base64.encodeToString(buffer, 0, len, Base64.NO_WRAP);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        obj.UserVoiceData = data;

        ((SpeechBusinessManager) host.getManager(10)).testAudioFile(obj);
    }

    /**
     * Needs evalReady from initAudioFileTest, otherwise code 5 is reported. It stops the
     * evaluation engine's recording and notifies listeners.
     */
    public void stopAudioFileTest() {
        if (!checkEvalReady())
            return;
        SpeechEngineManager.getInstance().stopRecording();
        notifyListeners(new ListenerCallback() {
            @Override
            public void onEvent(SpeechListener listener) {
                listener.onStopAudioFileTest();
            }
        });
    }

    /**
     * 重置语音相关模块
     */
    public void reset() {
        // Runs during init as well, so host must already be assigned. Releases the synthesis,
        // recognition and evaluation engines before clearing the flags that gate them.
        TtsManager.getInstance().release();
        VoiceRecognizer.create().release();
        SpeechEngineManager.getInstance().destroy();
        synthesisSessionId = "";
        ttsReady = false;
        evalReady = false;
        // init re-attaches both callbacks detached here after it calls reset.
        AudioRecorder.getInstance().removeListener(recordListener);
        SpeechResources.release();
        host.unregisterObserver(engineCallback);
    }

    public interface ListenerCallback {
        void onEvent(SpeechListener listener);
    }

    /**
     * Calls back synchronously on the caller's thread in registration order. A callback that adds
     * or removes a listener changes the list mid-iteration, which the ArrayList for-each loop
     * rejects with ConcurrentModificationException.
     */
    private void notifyListeners(ListenerCallback callback) {
        for (SpeechListener listener : listeners) {
            callback.onEvent(listener);
        }
    }

    /**
     * Reports code 5 through onSynthetizeCompleted when startSynthesize has not run since the last
     * reset.
     */
    private boolean checkTtsReady() {
        if (!ttsReady) {
            FLog.d(TAG, "请先初始化语音合成引擎");
            Log.d(TAG, "请先初始化语音合成引擎");
            notifyListeners(new ListenerCallback() {
                @Override
                public void onEvent(SpeechListener listener) {
                    listener.onSynthetizeCompleted(5, "", "");
                }
            });
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reports code 5 through onAudioFileTestCompleted until the evaluation engine has signalled
     * onEngineSuccess.
     */
    private boolean checkEvalReady() {
        if (!evalReady) {
            FLog.d(TAG, "请先初始化语音评测引擎");
            Log.d(TAG, "请先初始化语音评测引擎");
            notifyListeners(new ListenerCallback() {
                @Override
                public void onEvent(SpeechListener listener) {
                    listener.onAudioFileTestCompleted(5, "", "");
                }
            });
            return false;
        } else {
            return true;
        }
    }

    /****************************音频录制回调*******************************/
    public class RecordListener implements RecordCallback {

        @Override
        public void onRecordStart() {
            FLog.d(TAG, "录音onRecordStart");
            Log.d(TAG, "录音onRecordStart");
            recordStartTime = System.currentTimeMillis();
            notifyListeners(new ListenerCallback() {
                @Override
                public void onEvent(SpeechListener listener) {
                    listener.onStartRecord();
                }
            });
        }

        @Override
        public void onRecordStop() {
            FLog.d(TAG, "录音onRecordStop");
            Log.d(TAG, "录音onRecordStop");
            // Only stamps the stop time, which onRecordResult reads for the measured duration;
            // listeners get no event here.
            recordStopTime = System.currentTimeMillis();
        }

        @Override
        public void onRecordResult(final String result) {
            FLog.d(TAG, "录音onRecordResult : " + result);
            Log.d(TAG, "录音onRecordResult : " + result);
            // Example: a recording started at 1000 and stopped at 3500 with useFixedDuration false
            // gives duration 2500; with it true, the requested recordDuration is sent instead.
            if (useFixedDuration) {
                notifyListeners(new ListenerCallback() {
                    @Override
                    public void onEvent(SpeechListener listener) {
                        listener.onStopRecord(result, recordDuration, 0);
                    }
                });
            } else {
                notifyListeners(new ListenerCallback() {
                    @Override
                    public void onEvent(SpeechListener listener) {
                        listener.onStopRecord(result, (recordStopTime - recordStartTime), 0);
                    }
                });
            }
        }

        @Override
        public void onRecordError(final int errorCode) {
            FLog.d(TAG, "录音onRecordError: " + errorCode);
            Log.d(TAG, "录音onRecordError: " + errorCode);
            notifyListeners(new ListenerCallback() {
                @Override
                public void onEvent(SpeechListener listener) {
                    listener.onStopRecord("", 0, errorCode);
                }
            });
        }

        @Override
        public void onPlayStart() {
            FLog.d(TAG, "播放录音onPlayStart ");
            Log.d(TAG, "播放录音onPlayStart ");
            notifyListeners(new ListenerCallback() {
                @Override
                public void onEvent(SpeechListener listener) {
                    listener.onStartReplay();
                }
            });
        }

        @Override
        public void onPlayStop() {
            FLog.d(TAG, "播放录音onPlayStop ");
            Log.d(TAG, "播放录音onPlayStop ");
            notifyListeners(new ListenerCallback() {
                @Override
                public void onEvent(SpeechListener listener) {
                    listener.onStopReplay();
                }
            });
        }

        @Override
        public void onPlayComplete(final int errCode) {
            FLog.d(TAG, "onPlayComplete，errCode： " + errCode);
            Log.d(TAG, "onPlayComplete，errCode： " + errCode);
            notifyListeners(new ListenerCallback() {
                @Override
                public void onEvent(SpeechListener listener) {
                    listener.onReplayCompleted(errCode);
                }
            });
        }
    }

    /**************************语音业务回调*****************************/
    private final SpeechObserver engineCallback = new SpeechObserver() {
        // Success with a result sends its text and code 0, and success without one sends code -1.
        // A failure is forwarded only when it carries an error object; otherwise listeners hear
        // nothing.
        @Override
        public void onSentenceRecognized(boolean success, final SpeechEvalResult result) {
            if (success) {
                notifyListeners(new ListenerCallback() {
                    @Override
                    public void onEvent(SpeechListener listener) {
                        if (result != null) {
                            listener.onFileRecognitionCompleted(result.result, 0);
                        } else {
                            listener.onFileRecognitionCompleted("result no data", -1);
                        }
                    }
                });
            } else {
                if (result != null && result.error != null) {
                    notifyListeners(new ListenerCallback() {
                        @Override
                        public void onEvent(SpeechListener listener) {
                            listener.onFileRecognitionCompleted("", result.error.code, result.error.message);
                        }
                    });
                }
            }
        }

        @Override
        public void onOralProcessInit(boolean success, final OralProcessResult result) {
            if (success) {
                notifyListeners(new ListenerCallback() {
                    @Override
                    public void onEvent(SpeechListener listener) {
                        if (result != null) {
                            listener.onAudioFileTestCompleted(0, "语音评测成功", GsonUtil.fromObject2Json(result));
                        } else {
                            listener.onAudioFileTestCompleted(-1, "result no data", "");
                        }
                    }
                });
            } else {
                notifyListeners(new ListenerCallback() {
                    @Override
                    public void onEvent(SpeechListener listener) {
                        listener.onAudioFileTestCompleted(-1, "", "");
                    }
                });
            }
        }
    };

}
