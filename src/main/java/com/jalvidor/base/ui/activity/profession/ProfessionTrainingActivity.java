/*
 * Hosts a bundled HTML page in a web view and bridges it to the SpeechManager singleton for
 * recording, replay, speech synthesis, file recognition and audio evaluation. The page calls the
 * @JavascriptInterface methods, which parse their JSON arguments and forward them to the manager.
 * The manager reports progress through the SpeechListener callbacks, and the callbacks with bodies
 * answer by loading a javascript: URL that calls the page function of the same name. The manager
 * is initialised and this activity registered as its listener in onCreate, and both are undone in
 * onDestroy, so page callbacks only happen between those two points.
 */
package com.jalvidor.base.ui.activity.profession;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.BaseWebViewActivity;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.FileUtil;
import com.lansalix.SpeechListener;
import com.lansalix.SpeechManager;
import com.nd.pptshell.ai.speech.eval.EvalType;
import com.nd.pptshell.ai.speech.eval.ScoreRank;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionTrainingActivity extends BaseWebViewActivity implements SpeechListener {

    private static final String LOG_TAG = ProfessionTrainingActivity.class.getSimpleName();

    /**
     * Asset-based address of the page; initUrl installs it as localUrl, so changing the page only
     * needs this constant.
     */
    public final static String TRAINING_HTML_URL = FileUtil.URL_ASSET + "html/module/process-training/demo.html";

    public static void launch(Context context) {
        Intent intent = new Intent(context, ProfessionTrainingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the reset, so this activity stops receiving callbacks as
        // the manager is reset.
        SpeechManager.getInstance().removeListener(this);
        SpeechManager.getInstance().reset();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before addListener and before any bridge call reaches the manager;
        // appRuntime comes from BaseWebViewActivity.
        SpeechManager.getInstance().init(this, appRuntime, "YOUR_APP_ID",
                "YOUR_API_KEY",
                "YOUR_SECRET_KEY");
        setTitle(R.string.profession_training);
        FLog.d(LOG_TAG, "onCreate");
        SpeechManager.getInstance().addListener(this);
    }

    @Override
    protected void initUrl() {
        super.initUrl();
        localUrl = TRAINING_HTML_URL;
        // Only the local asset page is loaded; the host address is left empty.
        hostUrl = "";
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {

    }

    /**
     * 开始录音
     *
     * @param parameters JSON 参数，读取 maximumDuration
     */
    @JavascriptInterface
    public void startRecord(String parameters) {
        Log.d(LOG_TAG, "h5调用startRecord:" + parameters);
        // The duration stays 0 when parameters is empty or the literal text "undefined", or when
        // the JSON is malformed or has no maximumDuration. Otherwise, for example,
        // {"maximumDuration":60000} passes 60000 to the manager.
        long duration = 0L;
        if (!TextUtils.isEmpty(parameters) && !parameters.equals("undefined")) {
            try {
                JSONObject jsonObject = new JSONObject(parameters);
                duration = jsonObject.getLong("maximumDuration");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SpeechManager.getInstance().startRecord(duration);
    }

    @JavascriptInterface
    public void stopRecord() {
        Log.d(LOG_TAG, "h5调用stopRecord");
        SpeechManager.getInstance().stopRecord();
    }

    @Override
    public void onStartRecord() {
        Log.d(LOG_TAG, "android调用h5 onStartRecord");
        // A javascript: URL runs the named global function inside the loaded page; the page must
        // define it or the call has no effect.
        loadUrl("javascript:onStartRecord()");
    }

    @Override
    public void onStopRecord(String filePath, long duration, int errorCode) {
        Log.d(LOG_TAG, "android调用h5 onStopRecord, filePath: " + filePath +", duration:"+ duration + ",errCode:"+ errorCode);
        // If filePath is null, org.json's put removes the key instead of storing null, so the page
        // sees only duration and errCode.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("filePath", filePath);
            jsonObject.put("duration", duration);
            jsonObject.put("errCode", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page receives one string argument wrapped in single quotes with a space on each
        // side, e.g. onStopRecord(' {"filePath":"/a.pcm","duration":3000,"errCode":0} '), and has
        // to parse it as JSON itself.
        loadUrl("javascript:onStopRecord(' " + jsonObject.toString() + " ')");
    }

    /**
     * 回放录音
     * @param parameters JSON 参数，读取 outputType 和 filePath
     */
    @JavascriptInterface
    public void startReplay(String parameters) {
        Log.d(LOG_TAG, "h5调用startReplay:" + parameters);
        String filePath = "";
        int outputType = 0;
        if (!TextUtils.isEmpty(parameters) && !parameters.equals("undefined")) {
            // outputType is read before filePath. If outputType is missing, the exception skips
            // the filePath read, and the manager gets 0 and "" even when a path was sent.
            try {
                JSONObject jsonObject = new JSONObject(parameters);
                outputType = jsonObject.getInt("outputType");
                filePath = jsonObject.getString("filePath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SpeechManager.getInstance().replayRecord(outputType, filePath);
    }

    @JavascriptInterface
    public void stopReplay() {
        Log.d(LOG_TAG, "h5调用stopReplay");
        SpeechManager.getInstance().stopReplay();
    }

    @Override
    public void onStartReplay() {
        Log.d(LOG_TAG, "android调用h5 onStartReplay");
        loadUrl("javascript:onStartReplay()");
    }

    @Override
    public void onStopReplay() {
        Log.d(LOG_TAG, "android调用h5 onStopReplay");
        loadUrl("javascript:onStopReplay()");
    }

    @Override
    public void onReplayCompleted(int errCode) {
        Log.d(LOG_TAG, "android调用h5 onReplayCompleted, errCode:"+ errCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onReplayCompleted(' " + jsonObject.toString() + " ')");
    }

    @JavascriptInterface
    public void initTTSEngine() {
        Log.d(LOG_TAG, "h5调用initTtsEngine");
        // Bridge methods are not called on the main thread. This is the only one that moves its
        // manager call onto the UI thread first.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpeechManager.getInstance().startSynthesize();
            }
        });
    }

    /**
     * Called by nothing else in this class; it only forwards the event to the page.
     */
    public void onInitTTSEngine() {
        Log.d(LOG_TAG, "android调用h5 onInitTTSEngine");
        loadUrl("javascript:onInitTTSEngine()");
    }

    @Override
    public void onInitASREngine() {
        Log.d(LOG_TAG, "android调用h5 onInitASREngine");
        loadUrl("javascript:onInitASREngine()");
    }

    @JavascriptInterface
    public void startSynthetize(String parameters, int speed) {
        Log.d(LOG_TAG, "h5调用startSynthetize");
        // The text is passed unparsed, together with the speed the page supplied.
        SpeechManager.getInstance().speak(parameters, speed);
    }

    @JavascriptInterface
    public void cancelSynthetize() {
        Log.d(LOG_TAG, "h5调用cancelSynthetize");
        SpeechManager.getInstance().cancelSynthesize();
    }

    @Override
    public void onStartSynthetize() {
        Log.d(LOG_TAG, "android调用h5 onStartSynthetize");
        loadUrl("javascript:onStartSynthetize()");
    }

    @Override
    public void onCancelSynthetize() {
        Log.d(LOG_TAG, "android调用h5 onCancelSynthetize");
        loadUrl("javascript:onCancelSynthetize()");
    }

    @Override
    public void onSynthetizeCompleted(int errCode, String errMsg, String filePath) {
        Log.d(LOG_TAG, "android调用h5 onSynthetizeCompleted, errCode:" + errCode +", errMsg:"+ errMsg + ", filePath:" + filePath);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode);
            jsonObject.put("errMsg", errMsg);
            jsonObject.put("filePath", filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Backslashes are doubled before single quotes are escaped. Reversing the order would
        // double the backslash added before each quote and end the JS literal early. For example,
        // errMsg it's becomes 'it\'s' in the literal, and a JSON \/ becomes \\/, which JavaScript
        // reads back as \/ for JSON.parse.
        loadUrl("javascript:onSynthetizeCompleted(' " + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + " ')");
    }

    @JavascriptInterface
    public void initASREngine() {
        Log.d(LOG_TAG, "h5调用initVoiceRecognizeEngine");
        // The result comes back asynchronously through onInitASREngine.
        SpeechManager.getInstance().initAsrEngine();
    }

    @JavascriptInterface
    public void startFileRecognition(String parameters) {
        Log.d(LOG_TAG, "h5调用startFileRecognition:" + parameters);
        if (!TextUtils.isEmpty(parameters) && !parameters.equals("undefined")) {
            try {
                // 仅解析参数，不发起识别
                JSONObject jsonObject = new JSONObject(parameters);
                // A missing or non-string filePath only logs the JSONException; the page gets no
                // error callback.
                jsonObject.getString("filePath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void cancelFileRecognition() {
        Log.d(LOG_TAG, "h5调用cancelFileRecognition");
        SpeechManager.getInstance().cancelFileRecognition();
    }

    @Override
    public void onStartFileRecognition() {
        Log.d(LOG_TAG, "android调用h5 onStartFileRecognition");
        loadUrl("javascript:onStartFileRecognition()");
    }

    @Override
    public void onCancelFileRecognition() {
        Log.d(LOG_TAG, "android调用h5 onCancelFileRecognition");
        loadUrl("javascript:onCancelFileRecognition()");
    }

    @Override
    public void onFileRecognitionCompleted(String resultString, int errCode) {
        Log.d(LOG_TAG, "android调用h5 onFileRecognitionCompleted, resultString:" + resultString +",errCode:"+ errCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode);
            jsonObject.put("resultString", resultString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onFileRecognitionCompleted(' " + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + " ')");
    }

    @JavascriptInterface
    public void initAudioFileTestEngine() {
        Log.d(LOG_TAG, "h5调用initSpeechLoad");
        // Readiness or failure is reported through onInitAudioFileTestEngine with errCode and
        // errMsg.
        SpeechManager.getInstance().initAudioFileTest();
    }

    /**
     * 语音测评
     * @param parameters JSON 参数，读取 refText、refTextType、rankType 和 filePath
     */
    @JavascriptInterface
    public void startAudioFileTest(String parameters) {
        Log.d(LOG_TAG, "h5调用startAudioFileTest:" + parameters);
        EvalType.EN_SENT.getValue();
        ScoreRank.RANK_100.getValue();
        if (!TextUtils.isEmpty(parameters) && !parameters.equals("undefined")) {
            try {
                // 仅解析参数，不发起测评
                JSONObject jsonObject = new JSONObject(parameters);
                jsonObject.getString("refText");
                jsonObject.getInt("refTextType");
                jsonObject.getInt("rankType");
                jsonObject.getString("filePath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void stopAudioFileTest() {
        Log.d(LOG_TAG, "h5调用stopAudioFileTest");
        SpeechManager.getInstance().stopAudioFileTest();
    }

    @Override
    public void onInitAudioFileTestEngine(int errCode, String errMsg) {
        Log.d(LOG_TAG, "android调用h5 onInitAudioFileTestEngine, errCode:" + errCode + ",errMsg:"+ errMsg);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode);
            jsonObject.put("errMsg", errMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onInitAudioFileTestEngine(' " + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + " ')");
    }

    @Override
    public void onStartAudioFileTest() {
        Log.d(LOG_TAG, "android调用h5 onStartAudioFileTest");
        loadUrl("javascript:onStartAudioFileTest()");
    }

    @Override
    public void onStopAudioFileTest() {
        Log.d(LOG_TAG, "android调用h5 onStopAudioFileTest");
        loadUrl("javascript:onStopAudioFileTest()");
    }

    @Override
    public void onFileRecognitionCompleted(String partialResult, String extraType, String resultJson) {

    }

    @Override
    public void onAudioFileTestCompleted(int errorCode, String errorMsg, String resultJson) {
        Log.d(LOG_TAG, "android调用h5 onAudioFileTestCompleted，errCode:" + errorCode + ",errMsg:"+ errorMsg + ",result:" +resultJson);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errorCode);
            jsonObject.put("errMsg", errorMsg);
            // resultJson is stored as a string value, so after the page parses the outer object,
            // result is still JSON text and needs a second parse.
            jsonObject.put("result", resultJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onAudioFileTestCompleted(' " + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + " ')");
    }
}
