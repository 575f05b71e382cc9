/*
 * Wraps a native speech-scoring engine and drives one recording session at a time. The caller
 * builds an init config with buildInitJson and hands it to setNewCfg. initEngine then picks a
 * server URL, directly or through an HTTP DNS lookup. newEngine's worker adds cloud, native and
 * VAD sections to that config and creates the native handle. start needs engineReady and a start
 * config from setStartCfg. It starts a native session, then records through RecordManager, whose
 * callbacks feed audio chunks to the engine and stop or cancel it. Engine creation and session
 * start run as tasks on one single-thread executor and share engineHandle, initJson, startJson,
 * isRecording and resultPath.
 */
package com.lansalix.engine;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.constraint.AudioFormat2;
import com.constraint.AudioType2;
import com.constraint.CoreType2;
import com.constraint.EngineMode;
import com.constraint.EngineSource;
import com.constraint.ResultBody;
import com.core.DnsCallback;
import com.core.cache.IpCacheStore;
import com.lansalix.engine.result.ResultListener;
import com.lansalix.audio.AudioPlayer;
import com.lansalix.recorder.AudioRecorder;
import com.lansalix.engine.audio.RecordManager;
import com.lansalix.engine.vad.VadResources;
import com.lansalix.util.DebugLog;
import com.lansalix.util.DeviceStorage;
import com.lansalix.engine.util.LocalLog;
import com.lansalix.util.Md5Util;
import com.lansalix.engine.util.PermissionChecker;
import com.lansalix.engine.util.ServerSelector;
import com.solvaren.resource.httpdns.HttpDnsResolver;
import com.tt.SSound;

import java.io.File;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DnsCallback so that the HTTP DNS lookup started in initEngine finishes by calling
 * onDnsSuccess or onDnsFail, which create the engine.
 */
public abstract class SpeechEngineBase implements DnsCallback {

    /**
     * Goes into the seed of a newly generated uuid and into each error line that dispatchError
     * writes to the local log.
     */
    private final String version = "2.0.3";

    protected String appKey;
    protected String secretKey;
    /**
     * Decides which sections buildEngineJson adds to the init config and whether initEngine goes
     * through HTTP DNS; AUTO is resolved again at each start by selectServerTypeWhenAuto.
     */
    protected EngineMode serverType = EngineMode.CLOUD;
    protected String nativeZipName;
    protected EngineListener engineListener;
    protected ErrorListener errorListener;

    /**
     * Sets the extension that withExtension appends to the result path and the code given to the
     * recorder: WAV maps to 1 and any other value maps to 0.
     */
    protected AudioFormat2 audioFormat = AudioFormat2.WAV;
    protected AudioType2 audioType = AudioType2.WAV;
    protected ServerUrlListener serverUrlListener;
    protected SessionIdListener sessionIdListener;
    protected ResultListener resultListener;
    protected EngineSource sourceType = EngineSource.SOURCE_EN;
    protected AudioRecorder recorder = null;
    protected AudioPlayer player = null;
    /**
     * Assigned only by setNewCfg; newEngine's worker puts the cloud, native and vad sections into
     * this same object, so it must be set before initEngine.
     */
    protected JSONObject initJson = null;
    /**
     * Assigned only by setStartCfg; start adds a vad section to it and, in AUTO mode, overwrites
     * coreProvideType, all in place.
     */
    protected JSONObject startJson = null;
    protected Context appContext;
    protected HttpDnsResolver authManager;
    protected String wavPath;
    protected ZipResourceManager resourceManager;
    protected String resultPath;
    protected boolean debugLog;
    /**
     * Both URLs come from the resolver's domain table; the trial URL is used when appKey starts
     * with "t", and the primary one when DNS fails or serverType is NATIVE.
     */
    protected String primaryServerUrl = "wss://" + HttpDnsResolver.domainNames[0];
    protected String trialServerUrl = "wss://" + HttpDnsResolver.domainNames[6];
    protected ExecutorService executor;
    /**
     * Set at every start by selectServerTypeWhenAuto; handleAudioData applies the per-core-type
     * recording time limits only when this equals the cloud value.
     */
    protected String resolvedServerType;

    //native路径
    protected String nativePath = null;
    /**
     * When non-empty it replaces the default extraction directory from getNativeResourcePath; the
     * first unzip failure resets it to an empty string.
     */
    protected String nativeResourcePath=null;

    protected String vadPath;
    protected boolean vadEnabled = false;
    /**
     * While true, buildVadPath resolves the VAD path on every call; while false, the first
     * resolved path is cached in vadPath.
     */
    protected boolean vadPathDirty = false;
    protected boolean httpDnsUsed=false;

    /**
     * Becomes true only after ssound_new returns a non-zero handle; until then start reports 60002
     * and returns.
     */
    protected boolean engineReady=false;
    protected long engineHandle = 0L;

    /**
     * Milliseconds; addVadInitJson divides them with long division, so 2000 becomes maxBeginSil 66
     * (2000/30) and rightMargin 40 (2000/50).
     */
    protected long vadMaxBeginSilence = 2000;
    protected long vadRightMargin = 2000;
    protected long logEnabled = 1;
    protected long logLevel = 0x0003;
    protected int recordSource = 1;
    /**
     * With 2 bytes per sample and one channel, 16000 samples per second gives 32000 bytes of audio
     * per second.
     */
    protected long sampleRate = 16000;
    protected int sampleBytes = 2;
    protected int channelCount = 1;
    /**
     * Both timeouts are copied unchanged into the cloud section of the init config.
     */
    protected long connectTimeout = 20;
    protected long serverTimeout = 60;
    /**
     * Sent as enableAsync in the cloud section; continuousNative below is sent as
     * enableContonative in the start config.
     */
    protected int asyncEnabled = 0;
    protected int continuousNative = 0;

    protected int soundIntensityEnabled = 1;

    /**
     * Sets up file logging in the app directory; the constructor calls it before anything else is
     * logged there.
     */
    protected void initLocalLog(Context context) {
        DebugLog.info("BaseSingEngine", "initLocalLog");
        LocalLog.init("singsound");
        LocalLog.setErrorTag("SSError");
        LocalLog.setup(false, true);
        File dir = DeviceStorage.getAppDir(context.getApplicationContext());
        LocalLog.setLogDir(dir.getPath());
    }

    /**
     * Returns the app directory plus "/record/"; the trailing separator lets resolveWavPath append
     * the session id directly.
     */
    public static String getRecordDir(Context context){
        File file=DeviceStorage.getAppDir(context.getApplicationContext());
        return file.getPath()+"/record/";
    }

    /**
     * Stores the application context, creates crash.txt (the same path that buildInitJson sets as
     * the prof output), and sets the default record directory. A low-storage signal from the
     * resource manager becomes error 70013. The single-thread executor runs engine creation and
     * each session start one after another on the same worker.
     */
    protected SpeechEngineBase(Context context) {
        DebugLog.info("BaseSingEngine", "BaseSingEngine Structure");
        appContext = context.getApplicationContext();
        initLocalLog(context);
        setWavPath(getRecordDir(context));
        String filePath = DeviceStorage.getAppDir(context.getApplicationContext()).getPath() + "/crash.txt";
        DeviceStorage.ensureFile(filePath);
        resourceManager = new ZipResourceManager(appContext);
        resourceManager.setCallback(new ZipResourceManager.LowStorageCallback() {
            @Override
            public void onLowStorage() {
                reportError(70013, "space is not enough");
            }
        });
        executor = Executors.newSingleThreadExecutor();
    }
    public void setEngineListener(EngineListener engineListener) {
        this.engineListener = engineListener;
    }
    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }
    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setServerType(EngineMode serverType) {
        DebugLog.info("BaseSingEngine", "setServerType: " + serverType.getValue());
        this.serverType = serverType;
    }

    /**
     * The resource name goes into a static field that all instances share, and it is only written
     * when VAD is enabled. Call this before initEngine, because the VAD init section is built in
     * newEngine's worker.
     */
    public void setOpenVad(boolean isopenVad, String resourceName) {
        DebugLog.info("BaseSingEngine", "setOpenVad isOpenVAD: "+isopenVad+"  resourceName: "+resourceName);
        this.vadEnabled = isopenVad;
        if (isopenVad) {
            VadResources.resourceName = resourceName;
        }
    }

    /**
     * A non-empty name here takes priority over the default zip name that getNativeZipName derives
     * from sourceType.
     */
    public void setNativeZip(String nativeZipName) {
        DebugLog.info("BaseSingEngine", "setNativeZip: " + nativeZipName);
        this.nativeZipName = nativeZipName;
    }

    /**
     * Chooses the default resource zip and which score entries (Chinese, English or both)
     * buildNativeZipJson adds.
     */
    public void setSourceType(EngineSource source) {
        DebugLog.info("BaseSingEngine", "setShareType: " + source.getValue());
        this.sourceType = source;
    }

    public String getResultPath() {
        return resultPath;
    }

    /**
     * Takes either a directory, to which each session id is appended, or a full file path ending
     * in .wav, .pcm or .m, which is reused for every session.
     */
    public void setWavPath(String wavPath) {
        DebugLog.info("BaseSingEngine", "setWavPath: " + wavPath);
        this.wavPath = wavPath;
    }

    /**
     * Stores the keys and returns a new init config with the log settings and a prof block that
     * writes to crash.txt. It does not set initJson; the caller passes the result to setNewCfg. A
     * null key reports 60000, but the method still stores the keys and builds the config.
     */
    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        DebugLog.info("BaseSingEngine", "buildInitJson appKey: "+appKey);
        if (appKey == null || secretKey == null) {
            reportError(60000, "please check your appKey,secretKey");
        }
        this.appKey = appKey;
        this.secretKey = secretKey;
        String path = DeviceStorage.getAppDir(appContext.getApplicationContext()).getPath() + "/crash.txt";
        JSONObject prof = new JSONObject();
        prof.put("enable", 1);
        prof.put("output", path);
        JSONObject initCfg = new JSONObject();
        initCfg.put("appKey", appKey).put("secretKey", secretKey).put("logEnable", logEnabled).put("logLevel", logLevel).put("prof", prof);
        return initCfg;
    }

    //设置定制内核cfg
    public void setNewCfg(JSONObject newCfgJson){
        // The object passed in is kept by reference, and newEngine later adds sections to it.
        DebugLog.info("BaseSingEngine", "setNewCfg: "+newCfgJson);
        initJson=newCfgJson;
    }

    /**
     * Creates the engine against the resolved IP with httpDns set to true; a JSONException is only
     * printed.
     */
    @Override
    public void onDnsSuccess(String ip) {
        DebugLog.info("BaseSingEngine", "httpDNSDataSuccess ip: "+ip);
        try {
            newEngine(true, "wss://" + ip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the primary server URL with httpDns set to false; a JSONException is ignored.
     */
    @Override
    public void onDnsFail() {
        DebugLog.info("BaseSingEngine", "httpDNSDataFail");
        try {
            newEngine(false, primaryServerUrl);
        } catch (JSONException e) {
        }
    }

    /**
     * Calls startsWith on appKey, so appKey must be non-null; initEngine replaces null with an
     * empty string first, and an empty key counts as non-trial.
     */
    private boolean isTrialAccount() {
        return appKey.startsWith("t");
    }

    /**
     * Chooses one of three routes. A key starting with "t" (for example "tabc") always uses the
     * trial URL, whatever serverType is. Otherwise AUTO and CLOUD start an HTTP DNS lookup, and
     * the engine is created later in onDnsSuccess or onDnsFail. NATIVE uses the primary URL
     * directly.
     */
    public void initEngine() {
        try {
            if (TextUtils.isEmpty(appKey)) appKey = "";
            if (isTrialAccount()) {
                newEngine(false, trialServerUrl);
            } else if (serverType == EngineMode.AUTO || serverType == EngineMode.CLOUD) {
                authManager = new HttpDnsResolver(appContext, appKey, "187654");
                authManager.setListener(this);
                if (authManager != null) {
                    authManager.start();
                }
            } else {
                newEngine(false, primaryServerUrl);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Records whether the URL came from DNS and reports the URL to serverUrlListener before any
     * check. It returns silently if the executor is shut down or the URL fails isEnvironmentMatch.
     * Otherwise the config building and native creation run on the executor thread.
     */
    private void newEngine(final boolean httpDns, final String url) throws JSONException {
        httpDnsUsed = httpDns;
        if (serverUrlListener != null) {
            serverUrlListener.onUrl(url);
        }
        DebugLog.info("BaseSingEngine", "newEngine");
        if (executor.isShutdown()) return;
        if (!isEnvironmentMatch(url)) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    logMessage("before buildEngine");
                    // The order matters: the cloud and native sections, then the vad section, must
                    // be in initJson before it is serialized for ssound_new.
                    SpeechEngineBase.this.buildEngineJson(url);
                    logMessage("after buildEngine and before buildAvd");
                    addVadInitJson();
                    logMessage("after buildAvd and before ssound_new");
                    logMessage("NewCfg"+SpeechEngineBase.this.initJson.toString());
                    engineHandle = SSound.ssound_new(SpeechEngineBase.this.initJson.toString(), appContext);
                    logMessage("after ssound_new");
                    // A zero handle reports 60001 and leaves engineReady false, so later start
                    // calls are refused with 60002.
                    if (engineHandle == 0) {
                        reportError(60001, " init fail, please check param");
                    } else {
                        // player is assigned only here; playback and stopPlayBack use it, so they
                        // depend on successful creation.
                        player = AudioPlayer.getInstance();
                        engineReady = true;
                        notifyEngineReady();
                        logThread("ssound_new", Thread.currentThread().getId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * NATIVE mode skips the check. A non-empty, non-trial key with a URL containing "trial" is
     * refused with 70016, and so is a trial key with a URL that lacks "trial". Example: appKey
     * "abc" with a trial URL returns false. An empty appKey always passes.
     */
    private boolean isEnvironmentMatch(String url) {
        if (serverType == EngineMode.NATIVE) return true;
        if (!TextUtils.isEmpty(appKey) && !isTrialAccount() && url.contains("trial")) {
            reportError(70016, " The account does not match the environment");
            return false;
        } else if (!TextUtils.isEmpty(appKey) && isTrialAccount() && !url.contains("trial")) {
            reportError(70016, " The account does not match the environment");
            return false;
        }
        return true;
    }

    /**
     * Builds a start config but does not store it; the caller passes it to setStartCfg. A null
     * user id becomes "guest" and the id is trimmed. attachAudioUrl=1 is written into the caller's
     * own request object. coreProvideType comes from serverType and is overwritten at start in
     * AUTO mode.
     */
    public JSONObject buildStartJson(String UserId, JSONObject requestCfg) throws JSONException {
        DebugLog.info("BaseSingEngine", "buildStartJson UserId: "+UserId+"  request: "+requestCfg);
        if (UserId == null) {
            UserId = "guest";
        }
        JSONObject json = new JSONObject();
        JSONObject app = new JSONObject();
        JSONObject audio = new JSONObject();
        String convertUserId = UserId.trim();
        app.put("userId", convertUserId);
        app.put("uuid", getOrCreateUuid());
        if (null != requestCfg) {
            requestCfg.put("attachAudioUrl", 1);
        }
        audio.put("audioType", audioType.getValue()).put("sampleRate", sampleRate).put("sampleBytes", sampleBytes).put("channel", channelCount);
        json.put("coreProvideType", serverType.getValue()).put("soundIntensityEnable", soundIntensityEnabled).put("enableRetry", 1).put("enableContonative", continuousNative).put("app", app).put("audio", audio).put("request", requestCfg);
        return json;
    }

    /**
     * Returns the uuid stored in IpCacheStore if there is one. Otherwise it hashes "Android" +
     * version + appKey + current millis + a random number and saves the result, so later calls
     * reuse it. nextInt(990000) + 10000 yields a number from 10000 to 999999.
     */
    private String getOrCreateUuid() {
        String uuid = IpCacheStore.getInstance(appContext).getUuid();
        if (!TextUtils.isEmpty(uuid)) return uuid;
        Random random = new Random();
        int i = random.nextInt(990000) + 10000;
        uuid = "Android" + version + appKey + System.currentTimeMillis() + i;
        DebugLog.debug("BaseSingEngine", uuid);
        uuid = Md5Util.md5(uuid);
        IpCacheStore.getInstance(appContext).saveUuid(uuid);
        return uuid;
    }

    public void setStartCfg(JSONObject startCfg) {
        DebugLog.info("BaseSingEngine", "setStartCfg: "+startCfg);
        this.startJson = startCfg;
    }

    /**
     * There are three guards before any work is queued. A not-ready engine gives 60002. An active
     * recording gives 70012. A missing RECORD_AUDIO permission returns, and reports 70006 only
     * when engineListener is set. The session itself starts on the executor thread.
     */
    public void start() {
        DebugLog.info("BaseSingEngine", "start");
        if (!engineReady) {
            reportError(60002, "Engine is reIniting.");
            return;
        }
        if (isRecording) {
            reportError(70012, "Please try again later.");
            return;
        }
        if (!PermissionChecker.hasPermission(appContext, "android.permission.RECORD_AUDIO")) {
            if (engineListener != null) {
                reportError(70006, "no record authority");
            }
            return;
        }
        //开始录音前
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    logThread("start", Thread.currentThread().getId());
                    // The vad section and the resolved server type must be in startJson before
                    // startNative serializes it.
                    addVadStartJson();
                    selectServerTypeWhenAuto();
                    logMessage(" "+startJson.toString());
                    // The native call fills this 64-byte buffer with the session id; trim()
                    // removes the NUL padding because it strips every character up to U+0020.
                    byte[] sessionId = new byte[64];
                    // startNative has already called stop() when it returns non-zero, so the task
                    // just ends.
                    if (startNative(sessionId) != 0) return;
                    notifySessionId(new String(sessionId).trim());
                    // resolveWavPath appends the session id for directory paths, and the recorder
                    // gets that path. resultPath adds the format extension. For example,
                    // ".../record/" with session "s1" and the WAV format gives ".../record/s1" and
                    // ".../record/s1.wav".
                    String recordPath = resolveWavPath(new String(sessionId).trim());
                    resultPath = withExtension(recordPath);
                    boolean startState = RecordManager.getInstance().start(recordPath, recordSource,getAudioFormatCode(), new RecordManager.RecordListener() {

                        // isRecording and recordStartTime are set only once the recorder actually
                        // begins; handleAudioData measures its time limits from this timestamp.
                        @Override
                        public void onBeginRecorder() {
                            DebugLog.info("BaseSingEngine", "onBeginRecorder: ");
                            notifyRecordBegin();
                            isRecording = true;
                            recordStartTime = System.currentTimeMillis();
                        }

                        // The native stop runs before the flag is cleared and onRecordEnd is sent,
                        // so the engine has finished stopping when listeners hear that recording
                        // ended.
                        @Override
                        public void onRecordStop() {
                            DebugLog.info("BaseSingEngine", "onRecordStop() called");
                            DebugLog.debug("BaseSingEngine", "pcmToWav:   onRecordStop  start  ");
                            stopNative();
                            DebugLog.debug("BaseSingEngine", "pcmToWav:   onRecordStop  stop   ");
                            isRecording = false;
                            notifyRecordEnd();
                        }

                        // A cancel from the recorder cancels the native session too, then reports
                        // the end of recording.
                        @Override
                        public void onCancel() {
                            DebugLog.info("BaseSingEngine", "onCancel: ");
                            isRecording = false;
                            cancelNative();
                            notifyRecordEnd();
                        }

                        // This path frees the native handle and clears the listeners through
                        // delete().
                        @Override
                        public void onCancelQuiet() {
                            DebugLog.info("BaseSingEngine", "onCancelQuiet() called");
                            delete();
                        }

                        @Override
                        public void onAudioData(byte[] data, int size) {
                            DebugLog.info("BaseSingEngine", "onAudioData() called with: data = [" + data + "], size = [" + size + "]");
                            handleAudioData(data, size);
                        }

                        // Clears the flag and forwards only the code, and only when errorListener
                        // is set; the message is logged and dropped.
                        @Override
                        public void onError(int code, String message) {
                            DebugLog.info("BaseSingEngine", "onError 权限错误: " + message);
                            if (errorListener != null) {
                                isRecording = false;
                                errorListener.onError(code);
                                return;
                            }
                        }
                    });
                    // A false result from RecordManager reports 70004; the native session started
                    // above is not stopped here.
                    if (!startState) {
                        reportError(70004, "StreamAudioRecorder start error");
                    } else {
                        logMessage("success ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Appends "." plus the current audioFormat value unless the path already ends in the WAV or
     * PCM extension or ".m". Example: "/r/s1" becomes "/r/s1.wav" when the format is WAV.
     */
    private String withExtension(String path) {
        if (!path.endsWith("." + AudioFormat2.WAV.getValue()) && !path.endsWith("." + AudioFormat2.PCM.getValue()) && !path.endsWith(".m")) {
            path += "." + audioFormat.getValue();
        }
        return path;
    }

    private int getAudioFormatCode() {
        int enum_value = 0;
        switch (audioFormat) {
            case WAV: {
                enum_value = 1;
                break;
            }
            default: {
            }
        }
        return enum_value;
    }

    /**
     * Passes each chunk to engineListener.onAudioData2 before the native feed. A non-zero feed
     * result calls stop(), which ends recording through the recorder's onRecordStop.
     */
    private void feedNative(byte[] data, int size) {
        DebugLog.info("ssoundFeed", "end flag: " + "  data: " + Arrays.toString(data));
        dispatchAudio(data, size);
        if (SSound.ssound_feed(engineHandle, data, size) != 0) {
            stop();
        }
        logThread("ssound_feed", Thread.currentThread().getId());
    }

    /**
     * Every branch feeds the chunk; only cloud sessions also check elapsed time by core type. The
     * limits are 18000 ms for en and cn word scoring, 38000 ms for en sentences, and 295000 ms for
     * en pred, cn sentences and cn pred. Example: start at 1000 and a chunk at 19000 gives 18000,
     * which is at least 18000, so a word session times out. After the limit, each further chunk
     * sends another timeout notice until recording stops.
     */
    private void handleAudioData(byte[] data, int size) {
        DebugLog.info("BaseSingEngine", "playR");
        if (resolvedServerType != null && resolvedServerType.equals(EngineMode.CLOUD.getValue())) {
            String coreType = startJson.optJSONObject("request").optString("coreType");
            lastAudioTime = System.currentTimeMillis();
            long occurrenceTime = lastAudioTime - recordStartTime;
            if (coreType != null && coreType.equals(CoreType2.EN_WORD_SCORE.getValue())) {
                feedNative(data, size);
                if (occurrenceTime >= 18000) {
                    logMessage("record timeout : en word");
                    notifyRecordTimeout();
                }
            } else if (coreType != null && coreType.equals(CoreType2.EN_SENT_SCORE.getValue())) {
                feedNative(data, size);
                if (occurrenceTime >= 38000) {
                    logMessage("record timeout : en sent");
                    notifyRecordTimeout();
                }
            } else if (coreType != null && coreType.equals(CoreType2.EN_PRED_SCORE.getValue())) {
                feedNative(data, size);
                if (occurrenceTime >= 295000) {
                    logMessage("record timeout : en pred");
                    notifyRecordTimeout();
                }
            } else if (coreType != null && coreType.equals(CoreType2.CN_WORD_SCORE.getValue())) {
                feedNative(data, size);
                if (occurrenceTime >= 18000) {
                    logMessage( "record timeout : cn word");
                    notifyRecordTimeout();
                }
            } else if (coreType != null && coreType.equals(CoreType2.CN_SENT_SCORE.getValue())) {
                feedNative(data, size);
                if (occurrenceTime >= 295000) {
                    logMessage("record timeout : cn sent");
                    notifyRecordTimeout();
                }
            } else if (coreType != null && coreType.equals(CoreType2.CN_PRED_SCORE.getValue())) {
                feedNative(data, size);
                if (occurrenceTime >= 295000) {
                    logMessage("record timeout : cn pred");
                    notifyRecordTimeout();
                }
            } else {
                feedNative(data, size);
            }
        } else {
            feedNative(data, size);
        }
    }

    /**
     * Only asks the recorder to stop; the native stop and onRecordEnd follow from the recorder's
     * onRecordStop callback.
     */
    public void stop() {
        DebugLog.info("BaseSingEngine", "stop");
        DebugLog.debug("BaseSingEngine", "stop:  run  ");
        isRecording = false;
        RecordManager.getInstance().stop();
    }

    public void cancel() {
        DebugLog.info("BaseSingEngine", "cancel");
        // While a recording is active this clears the flag and tells the recorder to cancel. The
        // recorder's onCancel callback then cancels the native engine.
        if (RecordManager.getInstance().isRecording()) {
            isRecording = false;
            RecordManager.getInstance().cancel();
        } else {
            return;
        }
    }

    /**
     * Frees the native handle (a non-zero result reports 70010) and detaches this object from the
     * DNS resolver. It clears the engine, error and URL listeners. engineReady, resultListener and
     * sessionIdListener are left as they are.
     */
    public void delete() {
        DebugLog.info("BaseSingEngine", "delete");
        if (SSound.ssound_delete(engineHandle) != 0) {
            reportError(70010, "delete error");
        }
        logThread("ssound_delete", Thread.currentThread().getId());
        if (authManager != null) authManager.setListener(null);
        engineListener = null;
        errorListener = null;
        serverUrlListener = null;
    }

    /**
     * Plays only when a result path exists and contains ".wav", ".pcm" or ".m" anywhere in it;
     * onPlaybackEnd is forwarded to engineListener, and exceptions are printed.
     */
    public void playback() {
        DebugLog.info("BaseSingEngine", "playback");
        try {
            if (resultPath == null) return;
            if (resultPath.contains(".wav") || resultPath.contains(".pcm") || resultPath.contains(".m")) {
                player.play(resultPath, new AudioPlayer.PlaybackListener() {
                    @Override
                    public void onPlaybackEnd() {
                        notifyPlaybackEnd();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPlayBack() {
        DebugLog.info("BaseSingEngine", "stopPlayBack");
        player.stop();
    }

    /**
     * recordStartTime is set when the recorder begins; lastAudioTime is updated for each cloud
     * chunk in handleAudioData.
     */
    protected long recordStartTime;
    protected long lastAudioTime;

    /**
     * Volatile because recorder callbacks and executor tasks write it while start() reads it on
     * the caller's thread.
     */
    protected volatile boolean isRecording = false;

    /**
     * Starts a native session from the serialized startJson. The native callback decodes the first
     * size bytes of each result with the default charset into a ResultBody for resultListener, and
     * always returns 0. A non-zero start code calls stop(), and an exception returns -1.
     */
    private int startNative(byte[] sessionID) {
        DebugLog.info("BaseSingEngine", "SSoundStart");
        try {
            logThread("ssound_ssound_start_test", Thread.currentThread().getId());
            int code = SSound.ssound_start(engineHandle, startJson.toString(), sessionID, new SSound.ssound_callback() {
                @Override
                public int run(byte[] id, int type, byte[] data, int size) {
                    if (resultListener != null) {
                        ResultBody body = new ResultBody();
                        body.setMessage(new String(data, 0, size));
                        resultListener.onResult(body);
                    }
                    return 0;
                }
            }, appContext);
            if (code != 0) {
                stop();
            }
            return code;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Times the native stop call for the debug log; a non-zero result reports 70002.
     */
    private void stopNative() {
        DebugLog.info("BaseSingEngine", "stopNative");
        long startCheckTime = System.currentTimeMillis();
        DebugLog.debug("BaseSingEngine", "stopNative: start   : " + startCheckTime);
        int code = SSound.ssound_stop(engineHandle);
        DebugLog.debug("BaseSingEngine", "stopNative:  end    : " + (System.currentTimeMillis() - startCheckTime));
        if (code != 0) {
            reportError(70002, "engine stop error");
        }
        logThread("ssound_stop", Thread.currentThread().getId());
    }

    /**
     * A non-zero native cancel result reports 70003.
     */
    private void cancelNative() {
        DebugLog.info("BaseSingEngine", "cancelNative");
        if (SSound.ssound_cancel(engineHandle) != 0) {
            reportError(70003, "cancel error");
        }
        logThread("ssound_cancel", Thread.currentThread().getId());
    }

    /**
     * AUTO adds both the cloud and native sections, CLOUD adds only cloud, and NATIVE adds only
     * native.
     */
    private void buildEngineJson(String url) throws JSONException {
        DebugLog.info("BaseSingEngine", "buildEngineJson");
        if (serverType == EngineMode.AUTO) {
            addCloudInitJson(url);
            addNativeInitJson();
        } else if (serverType == EngineMode.CLOUD) {
            addCloudInitJson(url);
        } else if (serverType == EngineMode.NATIVE) {
            addNativeInitJson();
        }
    }

    private void addNativeInitJson() throws JSONException {
        DebugLog.info("BaseSingEngine", "addNativeInitJson");
        initJson.put("native", buildNativeJson());
    }

    private void addCloudInitJson(String url) throws JSONException {
        DebugLog.info("BaseSingEngine", "addCloudInitJson");
        JSONObject cloud = new JSONObject();
        cloud.put("enable", 1).put("server", url).put("connectTimeout", connectTimeout).put("serverTimeout", serverTimeout).put("enableAsync", asyncEnabled);
        initJson.put("cloud", cloud);
    }

    /**
     * Unzips the resource zip into the resource directory. If that fails, it clears
     * nativeResourcePath and retries in the manager's default location. A second failure deletes
     * the engine when a handle exists and reports 70014 with the exception message. The resulting
     * directory is then scanned for score resources.
     */
    private JSONObject buildNativeJson() {
        //  解压zip 到sd 卡
        DebugLog.info("BaseSingEngine", "buildNativePath");
        String nativeResourcePathNew=getNativeResourcePath();
        nativePath = resourceManager.unzipAssetTo(getNativeZipName(), nativeResourcePathNew, sourceType, new ZipResourceManager.ErrorCallback() {
            @Override
            public void onError(Exception e) {
                // 第一次解压失败，再次解压
                nativeResourcePath="";
                DebugLog.debug("BaseSingEngine", "第一次解析zip资源失败 ： error_msg = " + e.getMessage() +
                        " cause = " + e.getCause() + " LocalizedMessag = " + e.getLocalizedMessage());
                nativePath = resourceManager.unzipAsset(getNativeZipName(), sourceType, new ZipResourceManager.ErrorCallback() {

                    @Override
                    public void onError(Exception e) {

                        String ex=e.getMessage();
                        DebugLog.debug("BaseSingEngine", "第二次解析zip资源失败 ： error_msg = " + ex +
                                " cause = " + e.getCause() + " LocalizedMessag = " + e.getLocalizedMessage());
                        if(engineHandle!=0){
                            delete();
                        }
                        reportError(70014,ex);

                    }
                }).toString();
            }
        }).toString();

        JSONObject native_json = buildNativeZipJson(nativePath);
        DebugLog.debug("BaseSingEngine", "buildNativePath: " + native_json.toString());
        return native_json;
    }

    /**
     * Uses nativeResourcePath when it is set. Otherwise it uses a storage directory named after
     * the zip with its last extension removed: "resource_en.zip" gives "resource_en", and
     * "a.b.zip" gives "a.b".
     */
    private String getNativeResourcePath() {
        String nativeResourcePathNew;
        if(!TextUtils.isEmpty(nativeResourcePath)){
            nativeResourcePathNew=nativeResourcePath;
        } else {
            File file = new File(DeviceStorage.getStorageDir(appContext),getNativeZipName().replaceAll("\\.[^.]*$", ""));
            nativeResourcePathNew =file.getPath();
        }
        return nativeResourcePathNew;
    }

    /**
     * 获取资源包
     */
    public String getNativeZipName() {
        // An explicit name from setNativeZip wins; otherwise EN maps to resource_en.zip, CH to
        // resource_cn.zip, and any other source to resource.zip.
        if(!TextUtils.isEmpty(nativeZipName)){return nativeZipName;}
        String res_name;
        if (sourceType == EngineSource.SOURCE_EN) {
            res_name = "resource_en.zip";
        } else if(sourceType == EngineSource.SOURCE_CH){
            res_name = "resource_cn.zip";
        }else{
            res_name = "resource.zip";
        }
        return res_name;
    }

    /**
     * Always writes shareType. BOTN adds both Chinese and English score entries, CH adds only
     * Chinese, and every other source adds only English. A JSONException is printed and the
     * partial object is returned.
     */
    private JSONObject buildNativeZipJson(String NativePath) {
        JSONObject nativeJson = new JSONObject();
        try {
            nativeJson.put("shareType", sourceType.getValue());
            switch (sourceType) {
                case SOURCE_BOTN: {
                    addChineseScores(nativeJson, NativePath);
                    addEnglishScores(nativeJson, NativePath);
                    break;
                }
                case SOURCE_CH: {
                    addChineseScores(nativeJson, NativePath);
                    break;
                }
                default: {
                    addEnglishScores(nativeJson, NativePath);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DebugLog.info("BaseSingEngine", "nativeZipJson: " + nativeJson);
        return nativeJson;
    }

    /**
     * Scans nativePath/eval/bin for files starting with "chn" and keys them by the second
     * dot-separated part: "wrd" gives cn.word.score, "snt" gives cn.sent.score, and any other X
     * gives cn.X.score. Example: "chn.wrd.bin" maps to cn.word.score. A missing directory adds
     * nothing, names without a dot are skipped, and a later file with the same key replaces an
     * earlier one.
     */
    private void addChineseScores(JSONObject nativeZip, String nativePath) {
        try {
            File cnFuse = new File(nativePath + "/eval/bin");
            File[] files = cnFuse.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                if (fileName.startsWith("chn")) {
                    String[] names = fileName.split("\\.");
                    if (names.length >= 2) {
                        if (TextUtils.equals("wrd", names[1])) {
                            nativeZip.put("cn.word.score", buildResJson(nativePath + "/eval/bin/" + fileName));
                        } else if (TextUtils.equals("snt", names[1])) {
                            nativeZip.put("cn.sent.score", buildResJson(nativePath + "/eval/bin/" + fileName));
                        } else {
                            nativeZip.put("cn." + names[1] + ".score", buildResJson(nativePath + "/eval/bin/" + fileName));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same mapping for files starting with "eng", producing en.* keys; for example, "eng.snt.bin"
     * maps to en.sent.score.
     */
    private void addEnglishScores(JSONObject nativeZip, String nativePath) {
        try {
            File enFuse = new File(nativePath + "/eval/bin");
            File[] files = enFuse.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                if (fileName.startsWith("eng")) {
                    //检查文件名
                    String[] names = fileName.split("\\.");
                    if (names.length >= 2) {
                        if (TextUtils.equals("wrd", names[1])) {
                            nativeZip.put("en.word.score", buildResJson(nativePath + "/eval/bin/" + fileName));
                        } else if (TextUtils.equals("snt", names[1])) {
                            nativeZip.put("en.sent.score", buildResJson(nativePath + "/eval/bin/" + fileName));
                        } else {
                            nativeZip.put("en." + names[1] + ".score", buildResJson(nativePath + "/eval/bin/" + fileName));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a file path as {"res": path}, the form used by each score entry in the native section.
     */
    private JSONObject buildResJson(String path) {
        JSONObject json = new JSONObject();
        try {
            json.put("res", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Does nothing unless VAD is enabled. Otherwise it adds the resource path and the silence
     * settings converted from milliseconds: the defaults of 2000 give maxBeginSil 66 and
     * rightMargin 40.
     */
    private void addVadInitJson() throws JSONException {
        DebugLog.info("BaseSingEngine", "buildAvdInitJson");
        if (vadEnabled) {
            JSONObject vad_json = new JSONObject();
            vad_json.put("enable", 1);
            String buildVadPath = buildVadPath();
            vad_json.put("res", buildVadPath);
            vad_json.put("maxBeginSil", vadMaxBeginSilence / 30);
            vad_json.put("rightMargin", vadRightMargin / 50);
            initJson.put("vad", vad_json);
        }
    }

    /**
     * Both branches resolve the path from the static VadResources name; the only difference is
     * whether an existing cached value is reused.
     */
    private String buildVadPath() throws JSONException {
        DebugLog.info("BaseSingEngine", "buildAvdPath");
        if (vadPathDirty) {
            vadPath = DeviceStorage.resolveVadPath(appContext, VadResources.resourceName);
        } else {
            if (vadPath == null) {
                vadPath = DeviceStorage.resolveVadPath(appContext, VadResources.resourceName);
            }
        }
        return vadPath;
    }

    /**
     * Replaces any vad key already in startJson with {"vadEnable":1} when VAD is on; exceptions
     * are printed.
     */
    private void addVadStartJson() {
        DebugLog.info("BaseSingEngine", "buildAvdStartJson");
        try {
            if (vadEnabled) {
                JSONObject avd = new JSONObject();
                avd.put("vadEnable", 1);
                startJson.put("vad", avd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CLOUD and NATIVE are copied as they are. AUTO asks ServerSelector at each start and writes
     * the choice into both startJson's coreProvideType and resolvedServerType.
     */
    private void selectServerTypeWhenAuto() {
        DebugLog.info("BaseSingEngine", "selectServerTypeWhenAuto");
        try {
            if (serverType == EngineMode.CLOUD) {
                this.resolvedServerType = EngineMode.CLOUD.getValue();
                return;
            } else if (serverType == EngineMode.NATIVE) {
                this.resolvedServerType = EngineMode.NATIVE.getValue();
                return;
            }
            boolean cloudAvailable = ServerSelector.getInstance().shouldUseCloud(appContext);
            if (!cloudAvailable) {
                startJson.put("coreProvideType", EngineMode.NATIVE.getValue());
                this.resolvedServerType = EngineMode.NATIVE.getValue();
            } else {
                startJson.put("coreProvideType", EngineMode.CLOUD.getValue());
                this.resolvedServerType = EngineMode.CLOUD.getValue();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For directory-style paths, a missing separator is appended to the wavPath field itself, so
     * the change persists. Example: "/x/rec" with session "s1" sets wavPath to "/x/rec/" and
     * returns "/x/rec/s1". A path ending in a file extension is returned unchanged.
     */
    private String resolveWavPath(String sessionId) {
        if (!wavPath.endsWith("." + AudioFormat2.WAV.getValue()) && !wavPath.endsWith("." + AudioFormat2.PCM.getValue())&&!wavPath.endsWith(".m")) {
            if (!wavPath.endsWith(File.separator)) {
                wavPath += File.separator;
            }
            return wavPath + sessionId;
        }
        return wavPath;
    }

    /**
     * Errors raised in this class go through this method, so the logging and listener fan-out in
     * dispatchError apply to them.
     */
    protected void reportError(int code, String message) {
        dispatchError(code, message);
    }

    private void logMessage( String message) {
        DebugLog.debug("BaseSingEngine", message);
    }
    private void logThread(String tag, long threadId) {
        DebugLog.debug(tag, "线程ID：" + threadId);
    }

    private void notifySessionId(String sessionId) {
        if (sessionIdListener != null) {
            sessionIdListener.onSessionId(sessionId);
        }
    }

    /**
     * onEngineReady is called on the executor's worker thread from newEngine; onAudioData2 and the
     * record callbacks come from RecordManager's listener.
     */
    public interface EngineListener {
        void onRecordBegin();

        /**
         * dispatchError still calls this for every reported error, with both the code and the
         * message.
         */
        @Deprecated
        void onError(int code, String message);

        void onAudioData2(byte[] data, int size);

        void onPlaybackEnd();

        void onEngineReady();

        void onRecordTimeout();

        void onRecordEnd();
    }

    public interface ServerUrlListener {
        void onUrl(String url);
    }

    /**
     * Receives only the codes from the recorder's onError callback; errors from reportError go to
     * EngineListener and ResultListener instead.
     */
    public interface ErrorListener {
        void onError(int code);
    }
    public interface SessionIdListener {
        void onSessionId(String sessionId);
    }

    protected void notifyRecordBegin() {
        if (engineListener != null) {
            engineListener.onRecordBegin();
        }
    }

    /**
     * When debugLog is true and the code is non-zero, a tab-separated line with the version, code,
     * message, both configs, OS release and device model is written to the local log. The error
     * then goes to engineListener.onError and, as a ResultBody carrying the code and message, to
     * resultListener.
     */
    protected void dispatchError(int code, String message) {
        if (debugLog && code != 0) {
            LocalLog.write("BaseSingEngine", String.format("version:%s;\terrorCode:%d;\terrorMsg:%s;\tinitCfg:%s;\tstartCfg:%s;\tsystem:%s;\tmodel:%s", version, code, message, initJson, startJson, Build.VERSION.RELEASE, Build.MODEL));
        }
        if (engineListener != null) {
            engineListener.onError(code, message);
        }
        if (resultListener != null) {
            ResultBody body = new ResultBody();
            body.setCode(code);
            body.setMessage(message);
            resultListener.onResult(body);
        }
    }

    /**
     * Gives listeners each raw chunk before it reaches the native engine.
     */
    protected void dispatchAudio(byte[] data, int size) {
        if (engineListener != null) {
            engineListener.onAudioData2(data, size);
        }
    }

    protected void notifyRecordTimeout() {
        if (engineListener != null) {
            engineListener.onRecordTimeout();
        }
    }

    protected void notifyEngineReady() {
        if (engineListener != null) {
            engineListener.onEngineReady();
        }
    }

    protected void notifyPlaybackEnd() {
        if (engineListener != null) {
            engineListener.onPlaybackEnd();
        }
    }

    protected void notifyRecordEnd() {
        if (engineListener != null) {
            engineListener.onRecordEnd();
        }
    }
}
