/*
 * Runs text-to-speech through a process-wide singleton with two paths: a local synthesis engine,
 * and an HTTP path that downloads speech audio to a cache file. start() first asks for runtime
 * permissions when given a FragmentActivity, then builds the engine once. The engine's events go
 * to one TtsCallback, which forwards them to every registered listener. synthesize() only works
 * after init has succeeded; each call queues a TimerTask that fetches an access token, downloads
 * the audio and posts onAudioReady to the main thread. The flags started and initializing, the
 * listener list and the volume, speed, pitch and voiceType fields are shared by both paths.
 */
package com.nd.pptshell.ai.tts.baidu;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.jalvidor.base.common.AppConfig;
import com.nd.ai.connector.ConnectorConfig;
import com.nd.ai.connector.network.request.RequestDetails;
import com.nd.ai.connector.permission.rx.PermissionRequester;
import com.nd.ai.connector.util.ConnectorLog;
import com.nd.ai.connector.util.StatisticsUtils;
import com.nd.pptshell.ai.tts.TtsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaiduTtsManager extends TtsManager {
	private static final String TAG = "TtsManagerImpl";

	/**
	 * volatile so that the double-checked locking in getInstance never hands out a partly
	 * constructed instance.
	 */
	private static volatile BaiduTtsManager instance;
	private BaiduSpeechEngine engine;
	/**
	 * Read only by cancelCurrent, which sends onEnd for this id when it is non-null and then
	 * clears it.
	 */
	private String currentUtteranceId = null;
	/**
	 * Built anew by each engine start; it is passed to the engine and is also the listener that
	 * every SynthesisTask reports to.
	 */
	protected TtsCallback callback;
	/**
	 * Set only by the engine's init result; synthesize refuses to run while it is false.
	 */
	protected boolean started = false;

	/**
	 * Each pair's second value is an sn. While the list is non-empty, onBegin and onEnd are
	 * filtered so listeners see one begin and one end for the whole group.
	 */
	private List<Pair<String, String>> segments;

	/**
	 * Stored by startEngine before buildParams reads it; each HTTP request also reads it for its
	 * speaker id.
	 */
	private VoiceType voiceType = VoiceType.Female;

	private List<TtsListener> listeners = new ArrayList<>();

	/**
	 * True from createEngine until the callback reports success or failure, so later start calls
	 * only join the listener list.
	 */
	private boolean initializing = false;

	// TTS参数
	Map<String, String> params = new HashMap<>();
	/**
	 * These three values go into the engine parameters and into every HTTP query string.
	 */
	private int volume = 9;
	private int speed = 5;
	private int pitch = 5;

	private BaiduTtsManager() {
	}

	/**
	 * Double-checked locking: the lock is taken only while no instance exists yet.
	 */
	public static TtsManager getInstance() {
		if (instance == null) {
			synchronized (BaiduTtsManager.class) {
				if (instance == null) {
					instance = new BaiduTtsManager();
				}
			}
		}
		return instance;
	}

	@Override
	public void start(Context context, VoiceType soundType, TtsParams ttsParams, final TtsListener listener) {
		// A context that is not a FragmentActivity skips the permission request and starts at once
		// with the application context. A null context returns without telling the listener.
		if(context==null||!(context instanceof FragmentActivity)){
			if(context!=null) {
				startEngine(context.getApplicationContext(), soundType, ttsParams, listener);
			}
			return;
		}

		// The subscription's Disposable is kept in ConnectorConfig, so release() can clear it.
		new PermissionRequester((FragmentActivity) context).request(permissions).subscribe(new Observer<Boolean>() {
			@Override
			public void onSubscribe(Disposable d) {
				ConnectorConfig.addDisposable(d);
			}

			@Override
			public void onNext(Boolean granted) {
				// A denial reaches the listener as onError with an empty sn, and no engine is
				// created.
				if (!granted) {
					String message = "为保障tts正常运行请将禁用的相关权限开启，否则无法正常运行！";
					Log.e(TAG, message);
					if(listener!=null){
						listener.onError("",message);
					}
				} else {
					// Locking on the singleton serializes engine starts when several permission
					// grants arrive close together.
					synchronized (instance) {
						startEngine(context.getApplicationContext(), soundType, ttsParams, listener);
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				// Errors from the permission stream are only printed; the listener is not told.
				e.printStackTrace();
			}

			@Override
			public void onComplete() {

			}
		});
	}

	// 申请的权限
	String[] permissions = {
			Manifest.permission.INTERNET,
			Manifest.permission.ACCESS_NETWORK_STATE,
			Manifest.permission.MODIFY_AUDIO_SETTINGS,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_WIFI_STATE,
			Manifest.permission.CHANGE_WIFI_STATE
	};

	private void startEngine(Context context, VoiceType soundType, TtsParams ttsParams, TtsListener listener) {
		// The engine is already running, so the caller is registered and, if it is a TtsCallback,
		// told of success right away.
		if(started) {
			addListener(listener);
			if(listener!=null&&listener instanceof TtsCallback){
				((TtsCallback) listener).onInitSuccess();
			}
			return;
		}

		// While an engine is being created, the new listener only joins the list, so it receives
		// that init's result.
		if(initializing){
			addListener(listener);
			ConnectorLog.debug("等待初始化完成中...");
			return;
		}
		// The listener is told before any shared state changes.
		if (soundType == null) {
			listener.onError(null,"AI SDK TTS init soundType == null");
			return;
		}

		// Must be set before createEngine, because buildParams picks the offline resource and
		// speaker from it.
		this.voiceType = soundType;

		if (listeners == null) {
			listeners = new ArrayList<>();
		}
		// Duplicate or null listeners are not added twice.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}

		// 初始化引擎
		callback = new TtsCallback() {

			@Override
			public void onInitSuccess() {
				// Flags flip first, so a listener reacting to success can already call synthesize.
				// Only listeners that are TtsCallback get init events.
				started = true;
				initializing = false;

				if (listeners != null) {
                    for (int i = 0; i < listeners.size(); i++) {
                    	TtsListener listener = listeners.get(i);
                        if (listener != null &&listener instanceof TtsCallback) {
                        	((TtsCallback)listener).onInitSuccess();
                        }
                    }
				}
			}

			@Override
			public void onInitFailed() {
				// started resets to false, so a later start call builds a new engine.
				started = false;
				initializing = false;

				if (listeners != null) {
					for (int i = 0; i < listeners.size(); i++) {
						TtsListener listener = listeners.get(i);
						if (listener != null &&listener instanceof TtsCallback) {
							((TtsCallback)listener).onInitFailed();
						}
					}
				}
			}

			@Override
			public void onAudioReady(String sn, String path) {
				// Every audio-ready event is counted in statistics before it is passed on.
				StatisticsUtils.report(RequestDetails.ServiceType2.SERVICE_TYPE_BAIDU, RequestDetails.ServiceCode.BAIDU_TTS);

				if (listeners != null) {
                    for (int i = 0; i < listeners.size(); i++) {
                        TtsListener listener = listeners.get(i);
                        if (listener != null) {
                            listener.onAudioReady(sn,path);
                        }
                    }
				}
			}

			@Override
			public void onError(String sn, String errorString) {
				// 报错和停止都回调onError，如果有正在说的内容，执行销毁操作
				if (sn != null) {
					// Only errors tied to an sn stop the engine and drop the segment group; init
					// errors pass a null sn and stop nothing.
					cancelCurrent();
					segments = null;
				}
				if (listeners != null) {
                    for (int i = 0; i < listeners.size(); i++) {
                        TtsListener listener = listeners.get(i);
                        if (listener != null) {
                            listener.onError(sn,errorString);
                        }
                    }
				}
			}

			@Override
			public void onBegin(String sn) {
				// With no segment group, each sn is passed through unchanged.
				if (segments == null || segments.size() <= 0) { // 整合单条文本
                    if (listeners != null) {
                        for (int i = 0; i < listeners.size(); i++) {
                            TtsListener listener = listeners.get(i);
                            if (listener != null) {
                                listener.onBegin(sn);
                            }
                        }
                    }
				} else { // 列表文分段本播放
                    // 两种情况，segment和onBegin同段，segment和onBegin有先后顺序时的多段
                    // 进行多段处理时，并不一定是依次回调，需要确定过滤不一致，避免影响外部处理逻辑
					if (sn != null && sn.equals(segments.get(0).second)) {
						// 与首段的sn相同，可认为全部开始播放，回调给外部listener
                        if (listeners != null) {
                            for (int i = 0; i < listeners.size(); i++) {
                                TtsListener listener = listeners.get(i);
                                if (listener != null) {
                                    // Listeners get the last segment's sn, so one group begins and
                                    // ends with the same id. Example: with segments a, b, c,
                                    // onBegin("a") reaches listeners as onBegin("c") and
                                    // onBegin("b") is dropped.
                                    listener.onBegin(getLastVoice());
                                }
                            }
                        }
					}
				}
			}

			@Override
			public void onEnd(String sn) {
				if (segments == null || segments.size() <= 0) { // 整合单条文本

                    if (listeners != null) {
                        for (int i = 0; i < listeners.size(); i++) {
                            TtsListener listener = listeners.get(i);
                            if (listener != null) {
                                listener.onEnd(sn);
                            }
                        }
                    }
				} else {
                    // 两种情况，segment和onEnd同段，segment和onEnd有先后顺序时的多段
                    // 进行多段处理时，并不一定是依次回调，需要确定过滤，避免影响外部处理逻辑
					if (sn == null || !sn.equals(getLastVoice())) {
						// Ends of earlier segments are dropped. Only the last segment's end clears
						// the group and reaches listeners; in the a, b, c example, onEnd("c") does
						// this.
						return;
					}
					// 与最后一段的sn相同，可认为全部播放完成，回调给外部listener
					segments = null;
                    if (listeners != null) {
                        for (int i = 0; i < listeners.size(); i++) {
                            TtsListener listener = listeners.get(i);
                            if (listener != null) {
                                listener.onEnd(sn);
                            }
                        }
                    }
				}
			}

			// Returns null when there is no group. onEnd then drops every sn, but onEnd only calls
			// this while a group exists.
			private String getLastVoice() {
				if (segments == null || segments.size() <= 0) {
					return null; // 整合单条文本
				}
				return segments.get(segments.size() - 1).second;
			}
		};

		// initializing is set only after createEngine returns.
		createEngine(context, ttsParams);
		initializing = true;

		ConnectorLog.debug(instance+", end");
	}

	/**
	 * Ignores null and duplicate listeners; this also runs when the engine has already started.
	 */
	public void addListener(TtsListener listener) {
		if (listener != null && listeners != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void release() {
		// cancelCurrent runs before engine.release so a pending onEnd can still be sent.
		// Exceptions are swallowed and the flags still reset, so the next start rebuilds the
		// engine.
		if (engine != null) {
			try {
				cancelCurrent();
				engine.release();
				engine=null;
			} catch (Exception e) {
			}
		}
		started = false;
		initializing = false;
		// This also drops permission subscriptions that start() has not finished yet.
		ConnectorConfig.clearDisposables();
	}

	/**
	 * Errors from the timer thread are posted to the Android main thread; a null listener means
	 * nothing is posted.
	 */
	protected void runOnMainThread(final String sn, final String errorMsg, final TtsListener listener){
		if(listener!=null) {
			AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
				@Override
				public void run() {
					listener.onError(sn,errorMsg);
				}
			});
		}
	}
	
	private void cancelCurrent() {
		if(engine != null) {
            try {
                // Any non-zero stop result is only logged.
                int result = engine.stop();
                if(callback!=null&&currentUtteranceId!=null){
                	callback.onEnd(currentUtteranceId);
                	currentUtteranceId=null;
                }
                reportErrorCode(result, "stop");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
	}

	/**
	 * 检查返回
	 *
	 * @param result
	 */
	private void reportErrorCode(int result, String method) {
		// Zero means success; any other code is logged with the method name.
		if (result != 0) {
			logInfo("error code :" + result + " method:" + method + ", 错误码文档:http://yuyin.baidu.com/docs/tts/122 ");

		}
	}

	/**
	 * 初始化引擎
	 */
	protected void createEngine(Context context, TtsParams ttsParams) {
		// 打印日志
		LoggerProxy.printable(true); // 日志打印在logcat中
		// The logging wrapper gets the same callback, so engine events still reach the listeners.
		LoggingListener isListener = new LoggingListener(callback);
		Map<String, String> prePrams = buildParams(context);

		// A null ttsMode falls back to MIX; ttsParams itself is dereferenced, so it must not be
		// null.
		SynthesizerConfig params = new SynthesizerConfig(ttsParams.appId, ttsParams.appKey, ttsParams.secretKey,
				ttsParams.ttsMode == null ? TtsMode.MIX : ttsParams.ttsMode, prePrams, isListener);
		engine = new BaiduSpeechEngine(context, params, callback);
	}

	/**
	 * 合成的参数
	 */
	protected Map<String, String> buildParams(Context context) {
		// 设置合成的音量
		params.put(SpeechSynthesizer.PARAM_VOLUME, String.valueOf(volume));
		// 设置合成的语速
		params.put(SpeechSynthesizer.PARAM_SPEED, String.valueOf(speed));
		// 设置合成的语调
		params.put(SpeechSynthesizer.PARAM_PITCH, String.valueOf(pitch));

		// 混合模式使用默认策略
		params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
		applySpeakerParams(context, params, voiceType);
		return params;
	}
	
	private void applySpeakerParams(Context context, Map<String, String> params,
									VoiceType voiceType) {
		OfflineResource offlineResource;

		// Male, DuBW and SpecialMale load the same resource as each other; any type not listed
		// falls back to the Female case.
		switch (voiceType) {

			case DuXiaoYao:
				offlineResource = loadOfflineResource(context, "X");
				break;

			case Male:
			case DuBW:
				offlineResource = loadOfflineResource(context, "M");
				break;
			case SpecialMale:
				offlineResource = loadOfflineResource(context, "M");
				break;
			case DuYaYa:
				offlineResource = loadOfflineResource(context, "Y");
				break;

			case Female:
			default:
				offlineResource = loadOfflineResource(context, "F");
				break;
		}
		// The speaker id is set even when the resource could not be loaded.
		params.put(SpeechSynthesizer.PARAM_SPEAKER, String.valueOf(voiceType.getSpeakerId()));
		// The error carries a null sn, so it does not cancel playback. The model-file entries keep
		// whatever an earlier call left in params.
		if (offlineResource == null) {
			if (callback != null) {
				callback.onError(null,"AI SDK TTS init offlineResource failure ");
			}
			return;
		}
		params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextModelFile());
		params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getSpeechModelFile());

	}

	/**
	 * Returns null instead of throwing when the resource files cannot be copied.
	 */
	protected OfflineResource loadOfflineResource(Context context, String gender) {
		OfflineResource offlineResource = null;
		try {
			offlineResource = new OfflineResource(context, gender);

		} catch (IOException e) {
			e.printStackTrace();
			logInfo("【error】:copy files from assets failed." +
					" (IO 错误自行处理，请检查权限及机器存储情况等)" + e.getMessage());
		}
		return offlineResource;
	}

	protected void logInfo(String msg) {
		// The message is appended right after the prefix with no separator.
		String message = "AI SDK TTS" + msg;
		Log.i(TAG, message);
	}

	@Override
	public String synthesize(Context context, String text) {
		// The error is posted to the callback, which passes it to the listeners. Because callback
		// is null before any engine start, nothing is reported then.
		if (!started) {
			runOnMainThread(null,"AI SDK TTS尚未初始化",callback);
			return null ;
		};

		// Long text is only logged as a warning; it is still submitted in full.
		if(text!=null&&text.length()>500){
			Log.e(TAG, "传入合成的文本过长，建议调用splitParagraph(text,TtsManagerImpl.LIMIT) 分段传入");
		}

		// The random sn is returned to the caller, sent as cuid in the request and used as the
		// audio file name.
		String sn=UUID.randomUUID().toString();
		SynthesisTask task=new SynthesisTask(context,sn,text,callback);
		// Registered before scheduling, so stopSynthesize can cancel the task even before it runs.
		pendingTasks.put(sn,task);
		// A Timer runs its tasks one at a time on one background thread, so requests are handled
		// in the order they were submitted.
		timer.schedule(task,0);
		return sn;
	}

	@Override
	public void stopSynthesize(String sn) {
		if(TextUtils.isEmpty(sn)){
			Log.e(TAG, "AI SDK TTS stopSynthesize sn为空");
			return;
		}

		// Removing the entry and calling cancel stops a queued task. For a running task it clears
		// the listener and aborts the HTTP call.
		TimerTask task=pendingTasks.remove(sn);
		if(task!=null){
			task.cancel();
		}
	}

	private class SynthesisTask extends TimerTask {
		private String cacheDir;
		private String utteranceId;
		private String text;
		private TtsListener listener;
		private Call httpCall;

		SynthesisTask(Context context, String utteranceId, String text, TtsListener listener) {
			// getExternalCacheDir can return null, and the internal cache dir is used in that case.
			this.cacheDir=(context.getExternalCacheDir()!=null?context.getExternalCacheDir():context.getCacheDir()).getAbsolutePath();
			this.utteranceId=utteranceId;
			this.listener=listener;
			this.text=text;
		}

		@Override
		public void run() {
			// onBegin runs on the timer thread, not the main thread.
			if(listener!=null) {
				listener.onBegin(utteranceId);
			}
			// The task is registered at submission and again once run() starts, after onBegin has
			// already fired.
			pendingTasks.put(utteranceId,this);

			String host = AppConfig.toServer("https://tsn.baidu.com/text2audio?");
			// A new token is fetched for every task. If this fails, the error is posted and null
			// is still passed to fetchAudio.
			String accessToken = fetchAccessToken(utteranceId, listener);
			fetchAudio(utteranceId, host, text, accessToken);

			// pendingTasks holds a task from submission until its run() finishes, so stopSynthesize
			// can reach a request that is queued or already in flight.
			pendingTasks.remove(utteranceId);
			// onEnd runs right away on the timer thread, while onAudioReady was posted to the main
			// thread, so a listener may see onEnd first.
			if(listener!=null) {
				listener.onEnd(utteranceId);
			}
		}

		@Override
		public boolean cancel() {
			// Clearing the listener mutes later callbacks. Cancelling the call makes execute
			// throw, and that error is then posted to nobody.
			listener=null;
			if(httpCall!=null){
				httpCall.cancel();
			}
			return super.cancel();
		}

		private int getSpeakerId(){
			if(voiceType!=null){
				return voiceType.getSpeakerId();
			}
			// Without a voice type, speaker id 0 is sent.
			return 0;
		}
		private void fetchAudio(final String utteranceId, String host, String words, String accessToken) {
			try {
				// A null text is sent as an empty string.
				words = URLEncoder.encode(words == null ? "" : words, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			int speakerId = getSpeakerId();
					host += "lan=zh&ctp=1&tex=" + words + "&tok=" + accessToken + "&cuid=" + utteranceId + "&vol=" + volume + "&spd=" + speed + "&pit=" + pitch + "&per=" + speakerId;
					Request request = new Request.Builder().url(host).build();
					// Kept in a field so cancel() on another thread can abort it.
					httpCall = new OkHttpClient.Builder().build().newCall(request);

			InputStream is = null;
			FileOutputStream os = null;
			try {
				Response response = httpCall.execute();


				// Only status 200 writes a file. It is named after the sn inside the cache dir, so
				// a repeated sn would overwrite it.
				if (response.code() == 200) {
					byte[] bytes = new byte[2048];
					int len;
					is = response.body().byteStream();

					final File outputFile = new File(cacheDir + File.separator + utteranceId + ".mp3");
					os = new FileOutputStream(outputFile);
					while ((len = is.read(bytes)) != -1) {
						os.write(bytes, 0, len);
					}
					// The listener is checked again inside the Runnable, because cancel may clear
					// it before the main thread runs it.
					if(listener!=null){
						AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
							@Override
							public void run() {
								TtsListener current=listener;
								if(current!=null){
									current.onAudioReady(utteranceId,outputFile.getAbsolutePath());
								}
							}
						});
					}
					os.flush();
					// The return still runs the finally block, which closes both streams.
					return;
				} else {
					// Other statuses reach the listener with the numeric code, for example "AI SDK
					// TTS: HTTP 500".
					runOnMainThread(utteranceId,"AI SDK TTS: HTTP "+ response.code(), listener);
				}
			} catch (IOException e) {
				Log.e(TAG, "", e);
				runOnMainThread(utteranceId,"AI SDK TTS:"+e.getMessage(), listener);
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * A concurrent map, because callers add and remove entries on their own threads while tasks do
	 * so on the timer thread.
	 */
	private Map<String,TimerTask> pendingTasks=new ConcurrentHashMap<>();
	private Timer timer=new Timer();

	/**
	 * 注意此方法不能在主线程里
	 * @return String accessToken
	 */
	private String fetchAccessToken(String sn, TtsListener listener) {
		// Unlike the engine path, which takes its keys from TtsParams, this request uses
		// credentials fixed here.
		String appKey="YOUR_API_KEY";
		String appSecret="YOUR_SECRET_KEY";
		return requestAccessToken(sn, appKey, appSecret, listener);
	}

	/**
	 * @param ak     Api Key
	 * @param sk     Secret Key
	 * @return String accessToken，失败时为null
	 */
	private String requestAccessToken(String sn, String ak, String sk, TtsListener listener) {
		String token = null;
		// The credentials travel as query parameters of a GET request.
		String authHost = AppConfig.toServer("https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials&client_id=" + ak + "&client_secret=" + sk);

		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) new URL(authHost).openConnection();
			conn.setRequestMethod("GET");
			conn.connect();
			Map<String, List<String>> headers = conn.getHeaderFields();
			for (String key : headers.keySet()) {
				// Every response header is printed to standard error before the body is read.
				System.err.println(key + "--->" + headers.get(key));
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			StringBuilder result = new StringBuilder();
			while ((line = in.readLine()) != null) {
				result.append(line);
			}

			// Reads the access_token field from the JSON body; a body without that field yields
			// null.
			token = com.alibaba.fastjson.JSON.parseObject(result.toString()).getString("access_token");
		} catch (Exception e) {
			Log.e(TAG, "获取token失败！", e);
			runOnMainThread(sn,"AI SDK TTS 获取token失败"+e.getMessage(),listener);
		}
		return token;
	}
}
