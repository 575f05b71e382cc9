/*
 * Wraps one concrete speech-evaluation engine behind a lazily created singleton, choosing the
 * TYPE_CS or TYPE_XS implementation from an asset configuration file and forwarding recording,
 * replay and teardown calls to it. Callers start with the public initEngine, which requests
 * runtime permissions and then either reuses a matching engine or destroys it and builds a new one
 * through startEvaluation or replayEvaluation. Each engine receives an internal SpeechListener
 * that tracks the recording flag, throttles repeated errors, remaps some error codes and relays
 * events to the registered listeners. The engine, its mode flag, the recording flag and the error
 * counters are mutable state shared across all these calls.
 */
package com.nd.pptshell.ai.speech;

import android.Manifest;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.nd.pptshell.ai.speech.a.ChivoxSpeechEngine;
import com.nd.pptshell.ai.speech.common.AppFactoryChecker;
import com.nd.pptshell.ai.speech.common.ComponentConfig;
import com.nd.pptshell.ai.speech.eval.EvalType;
import com.nd.pptshell.ai.speech.common.LazyInitHelper;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.nd.pptshell.ai.speech.eval.ScoreRank;
import com.nd.pptshell.ai.speech.singsound.XsSpeechEngine;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Observer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 语音引擎管理类，用于管理引擎初始化、录音回放、关闭资源等动作
 *
 */
public class SpeechEngineManager extends AbstractSpeechEngine {

    private static final String TAG = "g";
    /**
     * Rebuilt on every prepareEngine call and handed to the wrapped engine; it updates the
     * recording flag and the error counters before relaying events to the listeners registered on
     * this manager.
     */
    private SpeechListener callback;
    /**
     * The single wrapped implementation; null before the first successful prepareEngine and after
     * destroy, and every delegating method checks it before forwarding.
     */
    private AbstractSpeechEngine engine;
    /**
     * Requested type set by initEngine, then overwritten by loadEngineType whenever the asset file
     * names a type; prepareEngine uses it to pick the class to create.
     */
    private EngineType engineType;
    /**
     * errorCount, lastErrorTime and lastErrorCode together throttle bursts of one repeated error
     * code in the callback's onError.
     */
    private int errorCount = 0;
    private long lastErrorTime = 0;
    private int lastErrorCode = -1;
    /**
     * Raised by the callback's onStart and cleared by results, most errors, stopRecording and
     * prepareEngine; while set, the recording and replay entry points refuse with code 1003.
     */
    private boolean recording;
    /**
     * Assigned only when prepareEngine creates a new engine: true on the replay path, false on the
     * evaluation path. When false, recording calls first require a network connection; when true,
     * PASS_THROUGH evaluation is rejected.
     */
    private boolean online;

    /**
     * Last context given to initEngine or startEngine; loadEngineType reads assets through it and
     * the recording methods use it for the network check.
     */
    private Context context;

    /**
     * Private so that instances come only from getInstance.
     */
    private SpeechEngineManager() {

    }

    /**
     * Requested together in initEngine, where the single Boolean received in onNext is treated as
     * the answer for the whole set.
     */
    final String[] permissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 初始化引擎
     *
     * @param context   上下文ctx
     * @param evalType  初始化的引擎类型,若传入的引擎类型与当前环境支持的引擎类型不一致,则会自动切换引擎类型
     * @param preOnline 是否为回放模式
     */
    public void initEngine(final Context context, final EngineType evalType, final String appKey, final SpeechListener listener, final boolean preOnline) {
        // Without a context neither the permission request nor the asset lookups can run, so the
        // call returns and no listener is told.
        if (context == null) {
            Log.e(TAG, "context is null");
            return;
        }
        // Engine setup runs only inside this subscriber, once the permission result is delivered.
        RxPermissions.getInstance(context)
                .request(permissions)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure of the permission stream is only printed; no listener is
                        // notified and no engine is built.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            if (engine != null) {
                                AbstractSpeechEngine preEngine = engine;
                                // Reuse needs both the mode flag and the engine type to match: an
                                // existing TYPE_XS engine in evaluation mode is kept when this
                                // call asks for TYPE_XS with preOnline false, but asking for
                                // replay mode tears it down.
                                if (online == preOnline && preEngine.getEngineType() == evalType) {
                                    Log.d(TAG, "\u5df2\u7ecf\u521d\u59cb\u5316\u8fc7\u540c\u7c7b\u5f15\u64ce\uff0c\u4e0d\u4e88\u521d\u59cb\u5316" + engine.isInitialized());
                                    // If the engine is not yet initialized, no success is reported
                                    // here; only the later onEngineSuccess of the internal
                                    // callback reports it.
                                    if (engine.isInitialized()) {
                                        // A supplied listener alone is told; without one,
                                        // notifyEngineSuccess reports to the listeners already
                                        // registered.
                                        if (listener != null) {
                                            listener.onEngineSuccess();
                                        } else {
                                            notifyEngineSuccess();
                                        }
                                    }
                                    addListener(listener);
                                    return;
                                }
                                // destroy clears the engine and all registered listeners, so
                                // prepareEngine will create a fresh engine and only the listener
                                // passed now gets re-registered.
                                destroy();
                            }
                            try {
                                // Set before dispatch so prepareEngine creates this type unless
                                // the asset file names another.
                                engineType = evalType;
                                // In the replay branch the appKey argument is passed on as the
                                // file path.
                                if (preOnline) {
                                    replayEvaluation(context, appKey, listener);
                                } else {
                                    startEvaluation(context, appKey, listener);
                                }
                            } catch (Exception e) {
                                // Exceptions during setup are only printed; listeners get no error
                                // for them.
                                e.printStackTrace();
                            }
                        } else {
                            // A refusal is reported as code 1002, to the given listener alone or,
                            // without one, to the registered listeners.
                            Log.e(TAG, "\u4e3a\u4fdd\u969c\u8bed\u97f3\u8bc4\u6d4b\u6b63\u5e38\u8fd0\u884c\uff0c\u8bf7\u5c06\u7981\u6b62\u7684\u76f8\u5173\u6743\u9650\u5f00\u542f\uff0c\u5426\u5219\u65e0\u6cd5\u6b63\u5e38\u8fd0\u884c\uff01");
                            if (listener != null) {
                                listener.onError(1002, "\u4e3a\u4fdd\u969c\u8bed\u97f3\u8bc4\u6d4b\u6b63\u5e38\u8fd0\u884c\uff0c\u8bf7\u5c06\u7981\u6b62\u7684\u76f8\u5173\u6743\u9650\u5f00\u542f\uff0c\u5426\u5219\u65e0\u6cd5\u6b63\u5e38\u8fd0\u884c\uff01");
                            } else {
                                notifyError(1002, "\u4e3a\u4fdd\u969c\u8bed\u97f3\u8bc4\u6d4b\u6b63\u5e38\u8fd0\u884c\uff0c\u8bf7\u5c06\u7981\u6b62\u7684\u76f8\u5173\u6743\u9650\u5f00\u542f\uff0c\u5426\u5219\u65e0\u6cd5\u6b63\u5e38\u8fd0\u884c\uff01");
                            }
                        }
                    }
                });
    }

    /**
     * 已废弃，等同于 initEngine
     */
    @Deprecated
    public void initEngineLegacy(final Context context, final EngineType evalType, final String evalId, final SpeechListener listener
            , final boolean replay) {
        // Arguments pass through in the same order, so evalId reaches initEngine as the appKey and
        // replay as preOnline.
        initEngine(context, evalType, evalId, listener, replay);
    }


    /**
     * 加载engine_configure.property配置文件，用来确定语音引擎的类型
     */
    private EngineType loadEngineType() {
        AssetManager assetManager;
        // Returning null without a context makes prepareEngine keep the caller's engineType.
        if (context != null) {
            assetManager = context.getAssets();
        } else {
            return null;
        }

        InputStream inputStream = null;
        try {
            // Any IOException, such as a missing asset, ends in the null return at the end of the
            // method.
            inputStream = assetManager.open("engine_configure.property");
            String line;
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = reader.readLine()) != null) {
                // Lines starting with # after trimming are skipped. For the line "switch_library =
                // XS" the split yields "switch_library " and " XS", which trim to the key and XS,
                // so TYPE_XS is returned; the first switch_library line with CS or XS wins and
                // other values keep the scan going.
                if (!line.trim().startsWith("#")) {
                    String[] key_value = line.trim().split("=");
                    if ("switch_library".equals(key_value[0].trim())) {
                        if ("CS".equals(key_value[1].trim())) {
                            return EngineType.TYPE_CS;
                        } else if ("XS".equals(key_value[1].trim())) {
                            return EngineType.TYPE_XS;
                        }
                    }
                }
            }
            // Reached when the file holds no usable switch_library entry.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile SpeechEngineManager instance;

    public static SpeechEngineManager getInstance() {
        // The unlocked check avoids synchronizing once the instance exists; the second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (SpeechEngineManager.class) {
                if (instance == null) {
                    instance = new SpeechEngineManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when it has just created an engine, which tells the caller to initialize
     * it; an existing engine yields false, with an error through the callback on a type or mode
     * mismatch.
     */
    private boolean prepareEngine(boolean online) {
        // The flag is reset and the callback replaced on every call, even when an existing engine
        // is kept.
        recording = false;
        callback = new SpeechListener() {
            @Override
            public void onError(int errno, String message) {
                Log.d(TAG, "SpeechCallback: onError ," + "message:" + message);

                // 1003 is the code raised by the entry points while the recording flag is set, so
                // it leaves that flag untouched.
                if (errno != 1003) {
                    recording = false;
                }
                // A burst counts only while the same code repeats within 1000 ms of the previous
                // error. After a first error, eleven more of that code, each within a second of
                // the one before, raise errorCount to 11, which passes 10, so recording and replay
                // stop, the error is reported once more and the count restarts; the earlier
                // repeats were each reported through the normal path below.
                if ((System.currentTimeMillis() - lastErrorTime < 1000) && lastErrorCode == errno) {
                    errorCount++;

                    if (errorCount > 10) {
                        Log.e(TAG, "cbErrorCount:" + errorCount + ",errorCode:" + errno + ",message:" + message);
                        errorCount = 0;
                        stopRecording();
                        stopReplay();
                        notifyError(errno, message);
                        // Returning here skips the timestamp update, so the next error is measured
                        // against the error before this one.
                        return;
                    }
                } else {
                    // A different code or a gap of a second or more restarts the count.
                    errorCount = 0;
                }
                lastErrorTime = System.currentTimeMillis();
                lastErrorCode = errno;

                // For TYPE_CS, codes 922014 and 1006 are reported unchanged and recording and
                // replay keep running.
                if ((errno == 922014 || errno == 1006) && getEngineType() == EngineType.TYPE_CS) {
                    notifyError(errno, message);
                } else if (errno == 70005 && getEngineType() == EngineType.TYPE_XS) {
                    notifyError(1006, message);
                    return;
                } else {
                    // Every other code stops recording and replay before being reported, except
                    // 1003 and 1004.
                    if (errno != 1003 && errno != 1004) {
                        stopRecording();
                        stopReplay();
                    }

                    if ((errno == 923010 && (getEngineType() == EngineType.TYPE_CS || getEngineType() == EngineType.TYPE_CS_FILE)) ||
                            (errno == 70006 && getEngineType() == EngineType.TYPE_XS)) {
                        // 引擎相关的错误码统一转为 3001
                        notifyError(3001, message);
                    } else {
                        // 直接提示出去
                        notifyError(errno, message);
                    }
                }
            }

            @Override
            public void onEngineSuccess() {
                Log.d(TAG, "SpeechCallback: onEngineSuccess");
                notifyEngineSuccess();
            }

            @Override
            public void onResult(String resultJson, String errorCode) {
                Log.d(TAG, "SpeechCallback: onResult");
                // A result ends the session, so the flag is cleared before listeners are told.
                recording = false;
                notifyResult(resultJson, errorCode);
            }

            @Override
            public void onReplayCompleted() {
                Log.d(TAG, "SpeechCallback: onReplayCompleted");
                notifyReplayCompleted();
            }

            @Override
            public void onStart() {
                Log.d(TAG, "SpeechCallback: onStart");
                // onStart is the only place the recording flag is raised.
                recording = true;
                notifyStart();
            }

            @Override
            public void onRealTimeVolume(double actureVolumn) {
                Log.d(TAG, "SpeechCallback: onRealTimeVolume");
                notifyRealTimeVolume(actureVolumn);
            }
        };

        // The asset file overrides the requested type: a caller asking for TYPE_CS in an app whose
        // file says XS gets an XsSpeechEngine after a warning.
        EngineType type = loadEngineType();
        if (type != null) {
            if (engineType != type) {
                Log.w(TAG, "\u5f53\u524d\u4f9d\u8d56\u7684\u8bed\u97f3\u8bc4\u6d4b\u6240\u652f\u6301\u7684\u5f15\u64ce\u73af\u5883\u4e0e\u8c03\u7528\u4f20\u5165\u7684\u4e0d\u4e00\u81f4\uff0c\u5f53\u524d\u73af\u5883\u53ea\u652f\u6301\uff1aEngineType\uff1a" + type
                        + ";\u5c06\u5f3a\u5236\u5207\u6362\u5230\u8be5\u5f15\u64ce");
            }
            engineType = type;
        }

        if (engine == null) {
            // Only TYPE_CS and TYPE_XS have implementations here; any other type, including null,
            // leaves engine null and returns false with only a log entry.
            if (engineType == EngineType.TYPE_CS) {
                engine = new ChivoxSpeechEngine();
            } else if (engineType == EngineType.TYPE_XS) {
                engine = new XsSpeechEngine();
            }
            if (engine == null) {
                Log.e(TAG, "unsupported engine type: " + engineType);
                return false;
            }
            // The mode flag changes only together with a new engine, which is why switching mode
            // needs destroy first.
            this.online = online;
            return true;
        } else if (engine.getEngineType() != engineType) {
            callback.onError(1001, "please call destroy before you switch to another engine");
        } else if (this.online != online) {
            callback.onError(1002, "please call destroy before you change online mode");
        }
        return false;
    }

    /**
     * 初始化评测引擎
     *
     * @param context
     */
    public void startEvaluation(final Context context, final String appKey, final SpeechListener listener) {
        // A null config makes the overriding initEngine look up credentials from component
        // configuration.
        initEngine(context, appKey, listener, null);
    }


    /**
     * 初始化评测引擎，未传入配置时从组件配置中读取
     *
     * @param context
     */
    @Override
    protected void initEngine(final Context context, String appKey, SpeechListener listener, EngineConfig engineConfig) {
        // Stored before prepareEngine, which reads the asset file through it.
        this.context = context;
        // Registered before prepareEngine so the listener can receive a mismatch error raised
        // through the callback.
        addListener(listener);
        if (prepareEngine(false)) {
            if (engineConfig == null) {
                String componentName = null;
                // The component name depends on whether the offline resource archive is in assets:
                // if opening it fails, the online component is chosen. Names are set only when
                // AppFactoryChecker reports availability, otherwise componentName stays null.
                if (getEngineType() == EngineType.TYPE_CS) {
                    if (AppFactoryChecker.isAvailable()) {
                        componentName = "com.nd.sdp.component.voiceevaluation.chivox.voiceevaluation-chivox";
                    }
                    AssetManager assetManager = context.getAssets();
                    try {
                        assetManager.open("Resources.zip");
                    } catch (IOException e) {
                        if (AppFactoryChecker.isAvailable()) {
                            componentName = "com.nd.sdp.component.voiceevaluation.chivox.voiceevaluation-chivox-online";
                        }
                    }
                } else if (getEngineType() == EngineType.TYPE_XS) {

                    if (AppFactoryChecker.isAvailable()) {
                        componentName = "com.nd.sdp.component.voiceevaluation.singsound.voiceevaluation-singsound";
                    }
                    AssetManager assetManager = context.getAssets();
                    try {
                        // The two engine types probe differently cased archive names, and asset
                        // paths are case-sensitive.
                        assetManager.open("resources.zip");
                    } catch (IOException e) {
                        if (AppFactoryChecker.isAvailable()) {
                            componentName = "com.nd.sdp.component.voiceevaluation.singsound.voiceevaluation-singsound-online";
                        }
                    }
                }
                if (componentName != null) {
                    if (AppFactoryChecker.isAvailable()) {
                        LazyInitHelper.initLazyComponent(componentName);
                    }
                }
                // A config is built only when neither appKey nor secretKey is an empty string;
                // otherwise engineConfig stays null and the engine gets null.
                if (AppFactoryChecker.isAvailable()) {
                    String appKey_serial = ComponentConfig.getProperty(componentName, "appKey");
                    String secretKey = ComponentConfig.getProperty(componentName, "secretKey");
                    String provisionFileName = ComponentConfig.getProperty(componentName, "provisionFileName");
                    if (!"".equals(appKey_serial) && !"".equals(secretKey)) {
                        engineConfig = new EngineConfig();
                        engineConfig.appId = appKey_serial;
                        engineConfig.apiKey = secretKey;
                        engineConfig.endpoint = provisionFileName;
                    }
                }
            }
            // Reached only for a freshly created engine; it receives the internal callback rather
            // than the caller's listener, so every event passes through the throttling and
            // remapping above.
            engine.initEngine(context, appKey, callback, engineConfig);
        }

    }

    /**
     * 回放录音内容时调用
     *
     * @param context  上下文ctx
     */
    public void replayEvaluation(final Context context, final String filePath, final SpeechListener listener) {
        // filePath is forwarded as the path argument of startEngine.
        startEngine(context, filePath, listener, null);
    }

    @Override
    protected void startEngine(Context context, String filePath, SpeechListener listener, EngineConfig engineConfig) {
        this.context = context;
        addListener(listener);
        // true selects the replay mode flag, so an engine created here later rejects PASS_THROUGH
        // and skips the network check.
        if (prepareEngine(true)) {
            if (engineConfig == null) {
                String componentName = null;
                // Unlike the evaluation path, no resource archive is probed, so the online
                // component names are never chosen here.
                if (AppFactoryChecker.isAvailable()) {
                    if (getEngineType() == EngineType.TYPE_CS) {
                        componentName = "com.nd.sdp.component.voiceevaluation.chivox.voiceevaluation-chivox";
                    } else if (getEngineType() == EngineType.TYPE_XS) {
                        componentName = "com.nd.sdp.component.voiceevaluation.singsound.voiceevaluation-singsound";
                    }
                    if (componentName != null) {
                        LazyInitHelper.initLazyComponent(componentName);
                    }
                }
                if (AppFactoryChecker.isAvailable()) {
                    String appKey_serial = ComponentConfig.getProperty(componentName, "appKey");
                    String secretKey = ComponentConfig.getProperty(componentName, "secretKey");
                    String provisionFileName = ComponentConfig.getProperty(componentName, "provisionFileName");
                    // Here the config is skipped only when both values are empty; if just one is
                    // empty a config is still built.
                    if ("".equals(appKey_serial) && "".equals(secretKey)) {
                    } else {
                        engineConfig = new EngineConfig();
                        engineConfig.appId = appKey_serial;
                        engineConfig.apiKey = secretKey;
                        engineConfig.endpoint = provisionFileName;
                    }
                }
            }
            // The file path and the internal callback go to the wrapped engine's own startEngine.
            engine.startEngine(context, filePath, callback, engineConfig);
        }
    }


    /**
     * 开始录音
     *
     * @param evalType  评测类型，PASS_THROUGH 仅在线模式支持，离线模式会返回错误
     */
    @Override
    public boolean startRecording(final Context context, final String appKey, EvalType evalType, ScoreRank scoreRank) {
        if (engine != null) {
            try {
                // The busy check is bypassed for TYPE_XS, so that engine may be asked to start
                // while the flag is still set.
                if (recording && getEngineType() != EngineType.TYPE_XS) {
                    if (callback != null) {
                        callback.onError(1003, "\u5f15\u64ce\u7e41\u5fd9");
                    }
                    return false;
                }
                // The network is checked only when the mode flag is false and a context was
                // stored; with no stored context the check is skipped.
                if (!online && this.context != null) {
                    if (!NetworkUtil.isNetworkConnected(this.context)) {
                        if (callback != null) {
                            callback.onError(2006, "\u7f51\u7edc\u672a\u8fde\u63a5\u8bf7\u68c0\u6d4b\u7f51\u7edc\u8bbe\u7f6e");
                        }
                        return false;
                    }
                }
                // Checked last, so a busy or disconnected state is reported before this one.
                if (online && evalType == EvalType.PASS_THROUGH) {
                    if (callback != null) {
                        callback.onError(2005, "\u79bb\u7ebf\u6a21\u5f0f\u4e0d\u652f\u6301\u900f\u4f20");
                    }
                    return false;
                }
                return engine.startRecording(context, appKey, evalType, scoreRank);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "can't startRecord! Please initialize the engine first ");
        }
        return false;
    }

    /**
     * 停止录音
     */
    @Override
    public void stopRecording() {

        if (engine != null) {
            try {
                // Cleared before delegating so the flag stays cleared even if the engine throws.
                recording = false;
                engine.stopRecording();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始回放录音
     */
    @Override
    public void initialize(Context context) {

        if (engine != null) {
            // Refuses with 1003 while recording; with no engine it only logs and tells no
            // listener.
            if (recording) {
                if (callback != null) {
                    callback.onError(1003, "\u5f15\u64ce\u7e41\u5fd9");
                }
                return;
            }
            engine.initialize(context);
        } else {
            Log.e(TAG, "can't startReplay! Please initialize the engine first ");
        }
    }
    @Override
    public void stopReplay() {
        if (engine != null) {
            try {
                // Engine errors are printed and swallowed, which lets destroy and the error
                // callback call this without guarding.
                engine.stopReplay();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 销毁语音引擎
     */
    @Override
    public void destroy() {

        // Replay and recording are stopped while the engine reference still exists, since both do
        // nothing once it is null.
        stopReplay();
        stopRecording();
        if (engine != null) {
            try {
                engine.destroy();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            // Listeners are cleared only when an engine existed; engineType, the mode flag and the
            // context are kept.
            engine = null;
            removeAllListeners();
        } else {
            Log.w(TAG, "The engine seems to have been destroyed.");
        }

    }


    /**
     * 获取当前engine的引擎类型
     */
    @Override
    public EngineType getEngineType() {
        // Delegates so the value reflects the class actually created; null without an engine, so
        // the type comparisons in the callback then all fail.
        if (engine != null) {
            return engine.getEngineType();
        } else {
            return null;
        }
    }

    @Override
    public boolean isInitialized() {
        if (engine != null) {
            return engine.isInitialized();
        } else {
            return false;
        }
    }

    /**
     * 向引擎直接传入音频文件进行评测
     */
    @Override
    public boolean startRecordingFromFile(File file, String appKey, EvalType evalType, ScoreRank scoreRank) {
        if (engine != null) {
            // Unlike startRecording, the busy check applies to every engine type, there is no
            // PASS_THROUGH check, and exceptions are not caught here.
            if (recording) {
                if (callback != null) {
                    callback.onError(1003, "\u5f15\u64ce\u7e41\u5fd9");
                }
                return false;
            }
            if (!online && this.context != null) {
                if (!NetworkUtil.isNetworkConnected(this.context)) {
                    if (callback != null) {
                        callback.onError(2006, "\u7f51\u7edc\u672a\u8fde\u63a5\u8bf7\u68c0\u6d4b\u7f51\u7edc\u8bbe\u7f6e");
                    }
                    return false;
                }
            }
            return engine.startRecordingFromFile(file, appKey, evalType, scoreRank);
        }
        return false;
    }

    /**
     * Reports the flag set at engine creation; destroy does not reset it, so it keeps its last
     * value.
     */
    public boolean isOnlineMode() {
        return online;
    }
}
