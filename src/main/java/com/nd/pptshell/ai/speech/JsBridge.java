/*
 * Connects a WebView page to the shared speech engine manager in both directions. Methods exposed
 * to JavaScript turn page calls into manager calls and map the page's integer codes to engine,
 * evaluation-type and rank enums. In the other direction, a listener forwards each engine event by
 * loading a javascript: URL. That URL calls a page function named by the constructor's prefix plus
 * the event, such as OnResult. Only init registers this listener with the manager, so engine
 * events reach the page only after init has run.
 */
package com.nd.pptshell.ai.speech;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nd.pptshell.ai.speech.eval.ScoreRank;
import com.nd.pptshell.ai.speech.eval.EvalType;

import java.io.File;

public class JsBridge
{

    /**
     * Taken from the WebView; stays null when the view passed in is null.
     */
    private Context context;
    private final WebView webView;
    private final String jsObjectName;

    public JsBridge(WebView webView, String jsObjectName)
    {
        this.webView = webView;

        // A null prefix becomes empty, so page functions are then called by bare names such as
        // OnError.
        if (jsObjectName != null)
        {
            this.jsObjectName = jsObjectName;
        } else
        {
            this.jsObjectName = "";
        }

        if (webView != null)
        {
            context = webView.getContext();
        }

    }

    public void notifyFileChosen(final String filePath)
    {
        // Escapes single quotes because the path sits inside a single-quoted JavaScript string:
        // a'b.wav becomes a\'b.wav. A null path arrives in the page as the text null.
        final String path = filePath == null ? null : filePath.replaceAll("'", "\\\\'");
        // JavaScript interface calls and engine callbacks can arrive off the UI thread, so loadUrl
        // is posted to the view's own thread.
        webView.post(new Runnable()
        {
            @Override
            public void run()
            {
                webView.loadUrl("javascript:" + jsObjectName + "OnChooseFile('" + path + "')");
            }
        });
    }



    /**
     * Turns each engine callback into a call of the page function named prefix plus event. With
     * prefix callJs, onStart runs callJsOnStart().
     */
    private SpeechListener listener = new SpeechListener()
    {
        @Override
        public void onError(final int code, String message)
        {
            // Same quote escaping as notifyFileChosen; the code is inserted as a bare number.
            final String msg = message == null ? null : message.replaceAll("'", "\\\\'");
            webView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    webView.loadUrl("javascript:" + jsObjectName + "OnError(" + code + ",'" + msg + "')");
                }
            });
        }

        @Override
        public void onEngineSuccess()
        {
            webView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    webView.loadUrl("javascript:" + jsObjectName + "OnEngineSuccess()");
                }
            });
        }

        @Override
        public void onResult(String jsonResult, final String localAudioPath)
        {
            final String json = jsonResult == null ? null : jsonResult.replaceAll("'", "\\\\'");
            webView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    webView.loadUrl("javascript:" + jsObjectName + "OnResult('" + json + "','" + localAudioPath + "')");
                }
            });
        }

        @Override
        public void onReplayCompleted()
        {
            webView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    webView.loadUrl("javascript:" + jsObjectName + "OnReplayCompleted()");
                }
            });
        }

        @Override
        public void onStart()
        {
            webView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    webView.loadUrl("javascript:" + jsObjectName + "OnStart()");
                }
            });
        }

        @Override
        public void onRealTimeVolume(final double volume)
        {
            webView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The cast drops the fraction, so a volume of 42.9 is sent as 42.
                    webView.loadUrl("javascript:" + jsObjectName + "OnRealTimeVolume(" + (int)volume + ")");
                }
            });
        }
    };





    @JavascriptInterface
    public void init(int engineType, boolean isOffline)
    {
        // Only the TYPE_XS code selects that engine. Any other number, including TYPE_CS_FILE's 2,
        // gives TYPE_CS.
        EngineType type = EngineType.TYPE_CS;
        if (engineType == EngineType.TYPE_XS.getValue())
        {
            type = EngineType.TYPE_XS;
        }

        // With an engine present, it is rebuilt with this listener only when the manager's mode
        // flag or engine type does not match this call. Otherwise the page is told at once that
        // the engine is ready.
        if (SpeechEngineManager.getInstance().isInitialized())
        {
            //引擎已经存在，不管有无注册过回调，都直接注册回调，工作回调
            //引擎不存在，则先注册回调，进行engine创建
            if(SpeechEngineManager.getInstance().isOnlineMode() != isOffline || SpeechEngineManager.getInstance().getEngineType()!=type)
            {
                SpeechEngineManager.getInstance().initEngineLegacy(context,type, context.getApplicationContext().getPackageName(), listener, isOffline);
            }else{
                listener.onEngineSuccess();
            }
        }else {
            // Registering before creation lets any event the manager raises while building the
            // engine reach the page.
            SpeechEngineManager.getInstance().addListener(listener);
            SpeechEngineManager.getInstance().initEngineLegacy(context,type, context.getApplicationContext().getPackageName(), null, isOffline);
        }
    }

    @JavascriptInterface
    public boolean isInitialized()
    {
        // Judged by whether the manager has an engine type, not by the manager's own
        // isInitialized.
        return SpeechEngineManager.getInstance().getEngineType() != null;
    }

    @JavascriptInterface
    public boolean startRecord(String text, int typeIndex, int rankIndex)
    {
        // Unknown indexes fall back to CN_WORD. Index 5 maps to PASS_THROUGH.
        EvalType type = EvalType.CN_WORD;
        if (typeIndex == 0)
        {
            type = EvalType.CN_WORD;
        } else if (typeIndex == 1)
        {
            type = EvalType.CN_SENT;
        } else if (typeIndex == 2)
        {
            type = EvalType.EN_WORD;
        } else if (typeIndex == 3)
        {
            type = EvalType.EN_SENT;
        } else if (typeIndex == 4)
        {
            type = EvalType.EN_PRED;
        }
        else if (typeIndex == 5)
        {
            type = EvalType.PASS_THROUGH;
        }

        // Only rank code 4 gives RANK_4. The page's 100 and any other value give RANK_100.
        ScoreRank rank = ScoreRank.RANK_100;
        if (rankIndex == 4)
        {
            rank = ScoreRank.RANK_4;
        }

        return SpeechEngineManager.getInstance().startRecording(context,text, type, rank);

    }

    @JavascriptInterface
    public boolean startWithFile(String filePath,String text, int typeIndex, int rankIndex)
    {
        // A null path reaches the manager as a null File.
        File file = null;
        if(filePath!=null)
        {
            file = new File(filePath);
        }
        // Same mapping as startRecord.
        EvalType type = EvalType.CN_WORD;
        if (typeIndex == 0)
        {
            type = EvalType.CN_WORD;
        } else if (typeIndex == 1)
        {
            type = EvalType.CN_SENT;
        } else if (typeIndex == 2)
        {
            type = EvalType.EN_WORD;
        } else if (typeIndex == 3)
        {
            type = EvalType.EN_SENT;
        } else if (typeIndex == 4)
        {
            type = EvalType.EN_PRED;
        }
        else if (typeIndex == 5)
        {
            type = EvalType.PASS_THROUGH;
        }

        ScoreRank rank = ScoreRank.RANK_100;
        if (rankIndex == 4)
        {
            rank = ScoreRank.RANK_4;
        }

        return SpeechEngineManager.getInstance().startRecordingFromFile(file,text, type, rank);

    }

    @JavascriptInterface
    public void stopRecord()
    {
        SpeechEngineManager.getInstance().stopRecording();
    }

    @JavascriptInterface
    public void startReplay()
    {
        // Forwards to the manager's initialize with the page's context.
        SpeechEngineManager.getInstance().initialize(context);
    }

    @JavascriptInterface
    public void chooseFile()
    {
        // Without read permission, the request dialog is shown and nothing else happens. The
        // picker opens only on a later call made after permission is granted.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            // The cast requires the WebView's context to be an Activity.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    0);
            return;
        }



        // Lets the user pick any openable file of any type. The chosen Uri comes back to
        // WebSampleActivity.onActivityResult under request code 1.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        ((Activity)context).startActivityForResult(intent,/*请求码*/1);
    }

    @JavascriptInterface
    public void stopReplay()
    {
        SpeechEngineManager.getInstance().stopReplay();
    }

    @JavascriptInterface
    public void destroy()
    {
        SpeechEngineManager.getInstance().destroy();
    }



    @JavascriptInterface
    public void log(String str)
    {
        Log.i(JsBridge.class.getSimpleName(), str);
    }

    @JavascriptInterface
    public void toast(final String str)
    {
        // Shows the toast only when the context is an Activity, and switches to its UI thread for
        // it.
        if (context instanceof Activity)
        {
            ((Activity) context).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


}
