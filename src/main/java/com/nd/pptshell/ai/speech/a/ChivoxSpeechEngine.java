/*
 * Wraps a speech-evaluation engine behind AbstractSpeechEngine. initEngine and startEngine store
 * the config, check authorization and set cloudMode, then prepare resources on a background
 * thread; when the provision file is ready, initCore builds a cloud or native core and stores the
 * resulting Engine. Evaluation runs either from the microphone through coreService.recordStart, or
 * from a WAV file that FileRecorder streams chunk by chunk into AIEngineProxy. Both paths pass
 * their JSON to dispatchResult, which routes it to the error, result or volume callbacks. The last
 * RecordFile is kept so initialize can replay it, and the replaying and recording flags decide
 * which stop path runs.
 */
package com.nd.pptshell.ai.speech.a;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import com.chivox.AIConfig;
import com.chivox.AIEngine;
import com.chivox.AIEngineProxy;
import com.chivox.core.CoreService;
import com.chivox.core.CoreType;
import com.chivox.core.Engine;
import com.chivox.core.OnCreateProcessListener;
import com.chivox.core.OnLaunchProcessListener;
import com.chivox.cube.NativeResource;
import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.param.CoreCreateParam;
import com.chivox.cube.param.CoreLaunchParam;
import com.chivox.cube.pattern.AudioType;
import com.chivox.cube.pattern.Rank;
import com.chivox.cube.util.FileHelper;
import com.chivox.cube.util.constant.ErrorCode;
import com.chivox.media.AudioFormat;
import com.chivox.media.FileRecorder;
import com.chivox.media.OnRecordListener;
import com.chivox.media.OnRecordStateListener;
import com.chivox.media.OnReplayListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.nd.pptshell.ai.speech.AbstractSpeechEngine;
import com.nd.pptshell.ai.speech.EngineConfig;
import com.nd.pptshell.ai.speech.EngineType;
import com.nd.pptshell.ai.speech.R;
import com.nd.pptshell.ai.speech.SpeechListener;
import com.nd.pptshell.ai.speech.b.Authorization;
import com.nd.pptshell.ai.speech.eval.EvalType;
import com.nd.pptshell.ai.speech.b.ExecutorHolder;
import com.nd.pptshell.ai.speech.eval.ScoreRank;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Chivox语音评测引擎
 */

public class ChivoxSpeechEngine extends AbstractSpeechEngine {

    /**
     * Tag used for every Log call in this class.
     */
    private static final String LOG_TAG = "b";
    /**
     * Null until initCore's onCompletion stores the created engine; isInitialized reports that,
     * and both recording entry points throw a RuntimeException while it is null.
     */
    Engine engine;//返回引擎实例
    /* 1.创建CoreService对象 */
    private CoreService coreService;
    /* 引擎配置 */
    private EngineConfig config;
    /**
     * Assigned at the start of initCore, before createCoreParam reads it, so the profiling log is
     * enabled whenever a core is created through initCore.
     */
    private Context context;
    /*cloudMode 标志当前引擎运行在什么模式*/
    boolean cloudMode = false;
    /**
     * 回调接口
     */
    private SpeechListener callback;
    /**
     * 评测录音完成后生成的录音文件
     */
    private RecordFile recordFile;
    /**
     * Set while a replay is in progress; startRecording refuses to start while it is true. The
     * playPcmFile loop runs until it becomes false, and stopReplay clears it to end playback.
     */
    private boolean replaying = false;
    /**
     * Used only for .pcm playback in playPcmFile; stopReplay stops and releases it.
     */
    private AudioTrack audioTrack ;
    /**
     * Created for each file-based evaluation and read later by stopWithFile to stop the streaming.
     */
    private FileRecorder fileRecorder; //使用文件方式录音。
    // 评测使用的线程池
    private Executor executor;
    /*离线模式用的资源文件*/
    private File vadFile = null;
    /**
     * Cached once extraction succeeds, so a later prepareResources call skips the extraction; a
     * null value makes the next call try again.
     */
    private File resourcesFile = null;
    private File provisionFile = null;


    /**
     * 初始化引擎
     */
    @Override
    protected void initEngine(final Context context, String enginename, SpeechListener callback, EngineConfig config) {

        // A null config is replaced by a default EngineConfig whose keys are then handed to
        // AIConfig in initCore.
        if (config == null) {
            this.config = new EngineConfig();
            this.config.appId = "YOUR_APP_KEY";
            this.config.apiKey = "YOUR_SECRET_KEY";
        } else {
            this.config = config;
        }
        // 检测是否授权通过
        if (!Authorization.isAuthorized(enginename)) {
            // Reports through the parameter because the callback field is still unassigned here;
            // returning now leaves executor and engine unset, so isInitialized stays false.
            callback.onError(0, "授权不通过，请联系管理人员");
            return;
        }

        /* 默认走的是在线引擎*/
        cloudMode = true;
        // cloudMode is set before prepareResources runs, so the ready listener builds a cloud
        // core; startEngine follows the same steps but sets it false to build a native core.
        this.callback = callback;
        /* 引擎线程池，用于回调通知 */
        executor = ExecutorHolder.getInstance().getExecutor();

        /* 资源准备 */
        prepareResources(context, new ReadyListener() {
            @Override
            public void onReady() {
                /* 创建离线或者在线引擎 */
                initCore(context, cloudMode);
            }
        });
    }

    /**
     * 启动引擎
     */
    @Override
    protected void startEngine(final Context context, String enginename, final SpeechListener callback, EngineConfig config) {
        // Same defaulting as initEngine; a caller-supplied config is stored as it is.
        if (config == null) {
            this.config = new EngineConfig();
            this.config.appId = "YOUR_APP_KEY";
            this.config.apiKey = "YOUR_SECRET_KEY";
        } else {
            this.config = config;
        }
        // 检测是否授权通过
        if (!Authorization.isAuthorized(enginename)) {
            callback.onError(0, "授权不通过，请联系管理人员");
            return;
        }
        /* 默认走的是离线引擎*/
        cloudMode = false;
        // With cloudMode false, the ready listener below creates the native core with the five
        // local score types from createCoreParam.
        this.callback = callback;
        /* 引擎线程池，用于回调通知 */
        executor = ExecutorHolder.getInstance().getExecutor();
        /* 资源准备 */
        prepareResources(context, new ReadyListener() {
            @Override
            public void onReady() {
                /* 创建离线或者在线引擎 */
                initCore(context, cloudMode);
            }
        });

    }

    /**
     * 评测数据获取和回调
     * @param result     评测返回结果
     * @param recordFile 录音文件
     */
    public void dispatchResult(final int code, final JsonResult result, final RecordFile recordFile, boolean fromFile) {
        // Keeps only the first RecordFile delivered in a session; both start methods reset the
        // field to null beforehand, and later callbacks do not overwrite it.
        if (this.recordFile == null) {
            this.recordFile = recordFile;
        }
        if (callback == null) {
            //不需要回调或者没有设置回调，直接返回
            return;
        }
        // Logs every payload before classifying it, including volume updates.
        if (result != null && result.getJsonText() != null) {
            Log.d(LOG_TAG, "onAfterLaunch: " + result.getJsonText());
        }
        // A payload is treated as an error only when it contains both "errId" and "error"; the raw
        // JSON text becomes the message with code -1.
        if (result != null && result.getJsonText() != null &&
                result.getJsonText().indexOf("errId") != -1 &&  result.getJsonText().indexOf("error") != -1) {
            callback.onError(-1, result.getJsonText());
        }else if (result != null && result.getJsonText() != null &&
               ( (result.getJsonText().indexOf("sound_intensity") == -1 && fromFile) || recordFile != null)) {
            // ResultListener callers get the raw JsonResult on the executor thread, together with
            // the stored record file rather than the parameter.
            if (callback instanceof ResultListener) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ((ResultListener) callback).onResult(code, result, ChivoxSpeechEngine.this.recordFile);
                    }
                });

            } else {
                // Plain listeners are called on the current thread with the JSON text and the
                // stored file's absolute path, or null when no file is kept.
                String filePath = null;
                if (this.recordFile != null) {
                    File rf = this.recordFile.getRecordFile();
                    if (rf != null) {
                        filePath = rf.getAbsolutePath();
                    }
                }
                callback.onResult(result.getJsonText(), filePath);
            }
        }
        //音量回调
        else if (result != null) {
            String text = result.getJsonText();
            if (callback != null && text != null && text.indexOf("sound_intensity") != -1) {
                // Volume text is parsed by hand: {"sound_intensity":42.5} splits on ':' into two
                // parts, and "42.5}" cut at '}' gives 42.5. Text with any other number of colons
                // is ignored.
                String[] tt = text.split(":");
                if (tt.length ==2) {
                    try {
                        double intensity = Double.parseDouble(tt[1].split("\\}")[0]);
                        callback.onRealTimeVolume(intensity);
                    } catch (Exception ee) {
                        // A parse failure is only printed, so no volume update reaches the
                        // listener for that payload.
                        ee.printStackTrace();
                    }
                }
            }

        }
    }

    private boolean recording = false;

    /**
     * 开始评测录音
     *
     * @param content     评测内容
     * @param defaultType 策略
     */
    @Override
    public boolean startRecording(Context context, String content, EvalType defaultType, ScoreRank rank) {

        // Checks run in this order: no engine throws, a running engine reports 1003, an active
        // replay 1004, empty text 2001 and a null type 2002. Each error case except the first
        // returns false.
        if (engine != null) {
            if (engine.isRunning()) {
                if (callback != null)
                {
                    callback.onError(1003, "引擎繁忙");
                }
                return false;
            }
        } else {
            throw new RuntimeException("请先初始化引擎");
        }

        if (replaying) {
            if (callback != null) {
                callback.onError(1004, "正在播放回放，请等待回放结束或中止回放");
            }
            return false;
        }

        if (TextUtils.isEmpty(content)) {
            if (callback != null) {
                callback.onError(2001, "需要评测的文本为空");
            }
            return false;
        }

        if (defaultType == null) {
            if (callback != null) {
                callback.onError(2002, "评测类型为NULL");
            }
            return false;
        }

        //构建引擎参数
        CoreLaunchParam coreLaunchParam = buildLaunchParam(cloudMode, toCoreType(defaultType), rank, content, true, defaultType == EvalType.PASS_THROUGH);
        // Null only when the pass-through JSON failed to parse; buildLaunchParam has already
        // reported error 2005.
        if (coreLaunchParam == null) {
            return false;
        }
        // Cleared so dispatchResult adopts the record file of this session instead of the previous
        // one.
        recordFile = null;

        //开始录音和评测，声源为 -1
        coreService.recordStart(context, engine, -1, coreLaunchParam, new OnLaunchProcessListener() {
            @Override
            public void onBeforeLaunch(long vadTime) {

            }

            @Override
            public void onAfterLaunch(final int code, final JsonResult result, final RecordFile recordFile) {
                // fromFile is false here, so intermediate payloads without a RecordFile reach only
                // the volume branch or are dropped.
                dispatchResult(code, result, recordFile, false);
            }

            @Override
            public void onError(final int code, final ErrorCode.ErrorMsg error) {
                // Engine errors are posted to the executor, joining description, reason and
                // suggestion with commas.
                if (callback != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code, error.getDescription()+","+error.getReason()+","+error.getSuggest());
                        }
                    });

                }
            }

            @Override
            public void onRealTimeVolume(double value) {

            }
        }, new OnRecordStateListener() {
            @Override
            public void onStart() {
                // Keeps the flag false for microphone sessions so stopRecording takes the
                // recordStop path rather than stopWithFile.
                recording = false;
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onStop() {

            }

        });
        return true;
    }

    /**
     * 停止录音
     */
    @Override
    public void stopRecording() {

        // recording is true only while a file-based evaluation is running; otherwise the
        // microphone session is stopped through coreService, and any exception is only printed.
        if (recording) {
            stopWithFile();
        }else if (engine != null) {
            try {
                coreService.recordStop(engine);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放来自文件的录音文件
     */
    public void playPcmFile(File pcmFile) {

        // Stops any earlier playback first so its AudioTrack is released before a new one is
        // created.
        stopReplay();
        // Playback assumes 16 kHz mono 16-bit PCM; the minimum buffer size serves both as the
        // track buffer and as the chunk size read from the file.
        int minBuffSize = AudioTrack.getMinBufferSize(16000, android.media.AudioFormat.CHANNEL_OUT_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT);

        DataInputStream dins = null;
        try {

            dins = new DataInputStream(new BufferedInputStream(new FileInputStream(pcmFile)));
            // Blocks the calling thread until playback ends; initialize therefore calls this from
            // a new thread.
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, android.media.AudioFormat.CHANNEL_OUT_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT, minBuffSize, AudioTrack.MODE_STREAM);
            byte[] bys = new byte[minBuffSize];
            audioTrack.play();
            replaying = true;
            while (replaying) {
                int size = 0;
                try {
                    // Bytes are read one at a time until the chunk is full or the stream reports
                    // nothing more available.
                    while (dins.available() > 0 && size < bys.length) {
                        bys[size] = dins.readByte();
                        size++;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                audioTrack.write(bys, 0, bys.length);
                // A chunk shorter than the buffer marks the end of the file: the track is stopped
                // and released and the loop ends. For example, with a 1280-byte buffer, a final
                // 300-byte read ends playback.
                if (size != minBuffSize) {
                    audioTrack.stop();
                    audioTrack.release();
                    replaying = false;
                }
            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();

        }
        finally {
            if (dins != null) {
                try {
                    dins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 播放录音文件
     */
    @Override
    public void initialize(Context context) {
        // Replays the last evaluated recording; it fails with -1 when none is kept and with 1003
        // while the engine is busy.
        if (recordFile == null) {
            if (callback != null) {
                callback.onError(-1, "当前缓存的录音文件不存在");
            }
            return;
        }
        if (engine != null && engine.isRunning()) {
            if (callback != null) {
                callback.onError(1003, "引擎繁忙");
            }
            return;
        }
        final File file = recordFile.getRecordFile();
        // .pcm files are played with this class's own AudioTrack on a new thread, and any
        // exception there is discarded; every other format goes to coreService.replayStart.
        if (file != null && file.getName().toLowerCase().endsWith(".pcm")) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        playPcmFile(file);
                    }catch (Exception e) {

                    }
                }
            }.start();
            return;
        }
        coreService.replayStart(context, file, new OnReplayListener() {
            @Override
            public void onBeforeReplay(long feedTime) {
                // The replay listener sets the flag for the core's own playback, so startRecording
                // and stopReplay see the replay as active.
                replaying = true;
            }

            @Override
            public void onAfterReplay(int state) {
                // Clears the flag before notifying the listener, so a new recording can start from
                // inside onReplayCompleted.
                replaying = false;
                if (callback != null) {
                    callback.onReplayCompleted();
                }
            }

            @Override
            public void onError(final int code, final ErrorCode.ErrorMsg msg) {
                // On a replay error, playback is stopped before the error is posted to the
                // executor.
                stopReplay();
                replaying = false;
                if (callback != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code, msg.getDescription()+","+msg.getReason()+","+msg.getSuggest());
                        }
                    });

                }
            }
        });

    }


    /**
     * 停止播放录音
     */
    @Override
    public void stopReplay() {
        // The PCM branch is chosen when a track exists and the kept file ends in .pcm; stop and
        // release run only while the track is still initialized, because playPcmFile may already
        // have released it.
        if (audioTrack != null && recordFile != null && recordFile.getRecordFile() != null &&
                recordFile.getRecordFile().getName().toLowerCase().endsWith(".pcm")) {
            try {
                if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    audioTrack.stop();
                    audioTrack.release();
                }
                audioTrack = null;
            }catch (Exception e) {
                e.printStackTrace();
            }
            replaying = false;

        }else if (coreService != null && replaying ) {
            // Core replay is stopped only while the flag shows it is running, so calling
            // stopReplay when idle does nothing.
            coreService.replayStop();
            replaying = false;

        }
    }

    /**
     * destroy
     */
    @Override
    public void destroy() {
        // Runs only once an engine exists; it clears coreService and the kept record file and logs
        // the return code of destory.
        if (engine != null) {
            int retCode = engine.destory();
            replaying = false;
            coreService = null;
            recordFile = null;
            Log.d(LOG_TAG, "destory :" + retCode);
        }
    }

    /**
     * 拷贝Resources和vad文件
     */
    private void prepareResources(final Context context, final ReadyListener readyListener) {

        // Each call submits its work to a new single-thread executor, so file extraction and
        // onReady, and with it initCore, run off the caller's thread.
        Executors.newSingleThreadExecutor().submit(new Runnable() {

            @Override
            public void run() {
                // 加载vad资源文件
                if (vadFile == null)
                    vadFile = FileHelper.extractResourceOnce(context, "vad.zip");

                // 加载识别资源文件
                if (resourcesFile == null) {
                    // A failed Resources extraction is swallowed and leaves the field null, so the
                    // next call tries again.
                    try {
                        resourcesFile = FileHelper.extractResourceOnce(context, "Resources.zip");
                    } catch (Exception e) {

                    }
                }
                // 拷贝授权文件到内部存储
                if (provisionFile == null) {
                    // The file name must match the provision path that initCore hands to AIConfig.
                    File destination = new File(FileHelper.getFilesDir(context), "voiceevaluation_aiengine.provision");
                    try {
                        FileHelper.copyInputStreamToFile(context.getResources().openRawResource(R.raw.voiceevaluation_aiengine),
                                destination);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On copy failure the destination is dropped, which reports the missing
                        // provision file below.
                        destination = null;
                    }
                    provisionFile = destination;
                }

                // Readiness depends only on the provision file; missing VAD or Resources files do
                // not block it, and with a null callback onReady is still called.
                if (provisionFile == null && callback != null) {
                    callback.onError(0, "provision file " + "授权文件: " + "未找到");
                } else {
                    // 准备就绪
                    readyListener.onReady();
                }
            }

        });
    }



    /**
     * 初始化Core
     */
    private void initCore(final Context context, boolean cloudMode) {
        this.context = context;
        /*1. 设置参数*/
        AIConfig.getInstance().setAppKey(this.config.appId);
        // AIConfig is a shared instance, so these keys and paths apply to every core created after
        // this call.
        AIConfig.getInstance().setSecretKey(this.config.apiKey);
        AIConfig.getInstance().setUserId("pptShell.ai");//user id 的设置
        // The provision, VAD and Resources paths all point under the same files directory that
        // prepareResources writes to.
        AIConfig.getInstance().setProvisionFile(FileHelper.getFilesDir(context).getAbsolutePath() + "/voiceevaluation_aiengine.provision");//授权文件路径。
        AIConfig.getInstance().setVadRes(FileHelper.getFilesDir(context).getAbsolutePath() + "/vad/bin/vad.0.9/vad.0.9.bin");//vad资源文件路径
        AIConfig.getInstance().setResdirectory(FileHelper.getFilesDir(context).getAbsolutePath() + "/Resources");//资源文件夹
        AIConfig.getInstance().setAudioFormat(AudioFormat.wav);//录音文件类型：wav

        // CoreService comes from getInstance and is stored so that recording, replay and stop
        // calls use this same service.
        coreService = CoreService.getInstance();

        coreService.initCore(context, createCoreParam(cloudMode), new OnCreateProcessListener() {
            @Override
            public void onCompletion(int code, Engine engine) {

                // The engine is stored from the completion callback without checking code; from
                // then on isInitialized returns true and recording is allowed.
                ChivoxSpeechEngine.this.engine = engine;

                if (callback != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEngineSuccess();
                        }
                    });
                }
            }

            @Override
            public void onError(final int code,final  ErrorCode.ErrorMsg error) {

                if (callback != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Creation errors reach the listener on the executor thread, formatted
                            // like the other error strings.
                            callback.onError(code, error.getDescription() + "," + error.getReason() + "," + error.getSuggest());
                        }
                    });

                }
            }
        });
    }

    private CoreCreateParam createCoreParam(boolean cloudMode) {

        CoreCreateParam coreCreateParam;
        // Native mode registers exactly the five core types that toCoreType can return.
        if (!cloudMode) {
            //创建native 引擎
            List<NativeResource> natives = new ArrayList();
            natives.add(new NativeResource(CoreType.cn_word_score));
            natives.add(new NativeResource(CoreType.cn_sent_score));
            natives.add(new NativeResource(CoreType.en_sent_score));
            natives.add(new NativeResource(CoreType.en_word_score));
            natives.add(new NativeResource(CoreType.en_pred_score));

            coreCreateParam = new CoreCreateParam(natives, true);
        }else {
            //  创建cloud引擎(请注意设置云端超时时间)
            coreCreateParam = new CoreCreateParam("ws://cloud.chivox.com", 20, 60, true);
            // The connect and server timeouts passed to the constructor are set again through the
            // setters, with the same values of 20 and 60.
            coreCreateParam.setCloudConnectTimeout(20);
            coreCreateParam.setCloudServerTimeout(60);
        }

        // context is set by initCore before this runs, so profiling output goes to CSLog.txt in
        // the files directory.
        if (context != null) {
            //  设置和启用profEnable 日志
            coreCreateParam.setProfEnable(true);
            coreCreateParam.setProfOutput(FileHelper.getFilesDir(context).getAbsolutePath() + "/CSLog.txt");
        }

        //  设置VAD前端截取的时间值
        coreCreateParam.setVadSpeechLowSeek(500);

        return coreCreateParam;
    }

    protected CoreLaunchParam buildLaunchParam(boolean cloudMode, CoreType coreType, ScoreRank rank, String content, boolean useVAD, boolean passThrough) {

        // In pass-through mode the content is a JSON request object; it is wrapped in an envelope
        // with the provide type, app user id, audio settings and volume reporting, and coreType
        // and rank are ignored.
        if (passThrough) {
            try {

                Log.d(LOG_TAG, content);
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(Double.class,  new JsonSerializer<Double>() {
                            @Override
                            public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                                // Gson reads JSON numbers into a Map as Double; this serializer
                                // writes whole values as longs, so 16000.0 goes back out as 16000
                                // while 0.5 stays 0.5.
                                if (src == src.longValue())
                                    return new JsonPrimitive(src.longValue());
                                return new JsonPrimitive(src);
                            }
                        })
                        .create();
                Map request = gson.fromJson(content, Map.class);
                Map corepParam = new LinkedHashMap();
                corepParam.put("coreProvideType",cloudMode?"cloud":"native");
                Map app = new LinkedHashMap();
                app.put("userId","pptShell.ai");
                corepParam.put("app", app);

                Map audio = new LinkedHashMap();
                audio.put("audioType","wav");
                audio.put("channel",1);
                audio.put("sampleBytes",2);
                audio.put("sampleRate",16000);
                // The envelope always declares mono 16-bit WAV at 16000 Hz with speex compression,
                // whatever the request map contains.
                audio.put("compress","speex");
                corepParam.put("audio", audio);
                corepParam.put("soundIntensityEnable", 1);
                corepParam.put("request", request);
                CoreLaunchParam param = new  CoreLaunchParam(gson.toJson(corepParam));
                if (param.getRequest() != null) {
                    param.getRequest().setResultDetailsPhoneForEnWordScore(true);
                }
                return param;
            }catch (Exception e) {
            }
            // Any parse or build exception ends up here; the caller sees null and returns false.
            callback.onError(2005, "解析失败，透传内容或参数有误");
            return null;
        }
        //实例化 CoreLaunchParam
        CoreLaunchParam coreLaunchParam = null;
        // The two Chinese types use the constructor that takes useVAD and an extra false flag; all
        // other types use the four-argument form with true.
        if (coreType == CoreType.cn_word_score || coreType == CoreType.cn_sent_score) {
            coreLaunchParam = new CoreLaunchParam(cloudMode, coreType, false, content, useVAD);
        } else {
            coreLaunchParam = new CoreLaunchParam(cloudMode, coreType, content, true);
        }

        // RANK_4 and RANK_100 map to the core ranks; a rank matching neither keeps the param's
        // default, and a null rank selects the 100-point scale.
        if (rank != null) {
            if (rank.getValue() == ScoreRank.RANK_4.getValue()) {
                coreLaunchParam.getRequest().setRank(Rank.rank4);
            }else if (rank.getValue() == ScoreRank.RANK_100.getValue()) {
                coreLaunchParam.getRequest().setRank(Rank.rank100);
            }
        }else {
            //  默认使用百分制
            coreLaunchParam.getRequest().setRank(Rank.rank100);
        }
        //  是否在前端使用VAD截取音频头尾静音部分
        coreLaunchParam.setVadEnable(false);
        //  是否开启音量监控
        coreLaunchParam.setSoundIntensityEnable(true);
        //  设置录音文件的音频格式
        coreLaunchParam.setAudioType(AudioType.wav);
        // Phone-level detail is requested whenever a request object exists, the same as in the
        // pass-through branch.
        if (coreLaunchParam.getRequest() != null) {
            //开启这个参数后，评测结果将返回详细音素结果
            coreLaunchParam.getRequest().setResultDetailsPhoneForEnWordScore(true);
        }
        return coreLaunchParam;
    }

    /**
     * Maps the evaluation type to a core type; PASS_THROUGH and any other value fall to
     * en_word_score, which pass-through launches do not use.
     */
    protected CoreType toCoreType(EvalType evalType) {
        CoreType coreType = null;
        switch (evalType) {
            case CN_WORD:
                coreType = CoreType.cn_word_score;
                break;
            case CN_SENT:
                coreType = CoreType.cn_sent_score;
                break;
            case EN_WORD:
                coreType = CoreType.en_word_score;
                break;
            case EN_SENT:
                coreType = CoreType.en_sent_score;
                break;
            case EN_PRED:
                coreType = CoreType.en_pred_score;
                break;
            default:
                coreType = CoreType.en_word_score;
        }
        return coreType;
    }

    @Override
    public EngineType getEngineType() {
        return EngineType.TYPE_CS;
    }

    @Override
    public boolean isInitialized() {
        // True from the moment initCore's completion callback stores an engine.
        return engine != null;
    }


    @Override
    public boolean startRecordingFromFile(File file, String content, EvalType defaultType, ScoreRank rank) {
        // The empty branch only lets execution continue; a missing engine throws.
        if (engine != null) {

        } else {
            throw new RuntimeException("请先初始化引擎");
        }

        if (TextUtils.isEmpty(content)) {
            if (callback != null) {
                callback.onError(2001, "需要评测的文本为空");
            }
            return false;
        }

        if (defaultType == null) {
            if (callback != null) {
                callback.onError(2002, "评测类型为NULL");
            }
            return false;
        }
        if (file == null || !file.exists()) {
            if (callback != null) {
                callback.onError(2005, "待评测文件找不到");
            }
            return false;
        }
        // Only the extension is checked here, case-insensitively, so "a.wav" passes; the audio
        // format is checked after the track is read.
        if (!file.getPath().toUpperCase().endsWith(".WAV")) {
            if (callback != null) {
                callback.onError(2003, "评测文件类型不支持，只支持WAV格式(单通道、16kHz 采样率、16bits采样精度)");
            }
            return false;
        }

        if (engine.isRunning()) {
            if (callback != null) {
                callback.onError(1003, "引擎繁忙");
            }
            return false;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 查找第一条音频轨道
        MediaFormat mediaFormat = null;
        // Selects the first track whose MIME type starts with "audio/".
        for (int i = 0; i < extractor.getTrackCount(); ++i) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                mediaFormat = trackFormat;
                extractor.selectTrack(i);
                break;
            }
        }
        if (mediaFormat == null) {
            extractor.release();
            callback.onError(2005,"无效的音频文件,只支持WAV格式(单通道、16kHz 采样率、16bits采样精度)");

            return false;
        }
        // Missing keys take the accepted defaults of 16000 Hz, one channel and 16-bit PCM, so a
        // file without these keys passes the check below.
        int sampleRate =16000;
        if (mediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            sampleRate =mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }
        int channelCount = 1;
        if (mediaFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            channelCount =mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }
        // Duration is read only for the log line.
        long duration = mediaFormat.getLong(MediaFormat.KEY_DURATION);
        int pcmcoding = android.media.AudioFormat.ENCODING_PCM_16BIT;
        if (mediaFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
            pcmcoding = mediaFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
        }

        Log.d(LOG_TAG, sampleRate + "," + channelCount + "," + duration + "," + pcmcoding);
        // Anything other than 16 kHz mono 16-bit is rejected with 2005; for example, a 44100 Hz
        // stereo file fails on both rate and channel count.
        if (sampleRate != 16000 || channelCount != 1 || pcmcoding != android.media.AudioFormat.ENCODING_PCM_16BIT) {
            callback.onError(2005,"无效的音频文件,只支持WAV格式(单通道、16kHz 采样率、16bits采样精度)");
            return false;
        }
        // Cleared before the launch and then set to the source file after the start call, so a
        // later replay plays the evaluated WAV.
        recordFile = null;
        //构建引擎参数
        CoreLaunchParam coreLaunchParam = buildLaunchParam(cloudMode, toCoreType(defaultType), rank, content, true, defaultType == EvalType.PASS_THROUGH);
        if (coreLaunchParam == null) {
            return false;
        }
        try {
            int result = AIEngineProxy.aiengineStart(engine,coreLaunchParam.getCoreLaunchParams(),new byte[24]
                    , new AIEngine.aiengine_callback() {
                        @Override
                        public int run(byte[] id, int type, byte[] data, int size) {
                            // Each native callback buffer is turned into a string and dispatched
                            // with fromFile true, so any payload without "sound_intensity" is
                            // treated as the final result. Payloads containing the errId 60011
                            // marker are skipped.
                            String s = new String(data,0,size);
                            if (s.indexOf("\"errId\":60011") == -1) {
                                dispatchResult(0, new JsonResult(s), null, true);
                            }
                            return 0;
                        }
                    } ,context) ;
            Log.d(LOG_TAG, "aiengineStart:"+result);

            recordFile = new RecordFile(file);
            // Marks a file session so stopRecording routes to stopWithFile.
            recording = true;

            if (callback != null) {
                callback.onStart();
            }
        }catch (JSONException je) {
            je.printStackTrace();
            if (callback != null) {
                callback.onError(2005, "评测参数错误");
            }
        }
        // FileRecorder reads the WAV and feeds each chunk to the engine, and onRecordFileEnd stops
        // the engine so the final result is produced.
        fileRecorder = new FileRecorder();
        //设置是否同步停止
        fileRecorder.setSynchronizedStop(false);
        int result =fileRecorder.start(file, new OnRecordListener() {
            boolean started = true;
            @Override
            public void onError(final int code, final ErrorCode.ErrorMsg msg) {
                // A read error stops both the recorder and the engine before the message is
                // forwarded.
                stopWithFile();
                if (callback != null) {
                    callback.onError(code, msg.toString());
                }
            }

            @Override
            public void callback(byte[] buffer, int offset, int size) {
                AIEngineProxy.aiengineFeed(engine, buffer, size);
            }

            @Override
            public void onRecordFileEnd() {
                if (engine != null) {
                    AIEngineProxy.aiengineStop(engine);
                }
            }

            @Override
            public void onRealTimeVolume(double value) {

            }
        });
        // The recorder's start result is only logged; the method returns true once streaming has
        // begun.
        Log.i(LOG_TAG, "startWithFile result " + result );
        return true;
    }

    private void stopWithFile() {
        // The flag is cleared first, so a second stopRecording call goes to the recordStop path
        // instead of stopping the file again.
        recording = false;
        // Stopping runs on a new thread; the recorder is stopped before the engine is stopped and
        // then cancelled.
        new Thread() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "record running:" + fileRecorder.isRunning());
                if (fileRecorder != null) {
                    fileRecorder.stop();
                }
                if (engine != null) {
                    AIEngineProxy.aiengineStop(engine);
                    AIEngineProxy.aiengineCancel(engine);
                }
            }
        }.start();
        Log.d(LOG_TAG, "stopWithFile");
    }
}
