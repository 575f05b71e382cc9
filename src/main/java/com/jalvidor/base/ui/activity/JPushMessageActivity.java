/*
 * Shows a log of received push messages and lets the user switch the push service on or off and
 * set or clear the device alias and tags. initViews registers manageCallback with appRuntime and
 * fills the log view from the StringBuilder returned by the api-package PushManager's getLog. Each
 * push callback then redisplays that same builder. Button clicks go to the static util-package
 * PushManager, with this activity passed as the TagAliasCallback, so alias and tag results come
 * back through gotResult as toasts. onDestroy unregisters the callback that initViews registered.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.TagAliasCallback;

import com.jalvidor.base.R;
import com.jalvidor.base.api.JPushCallbackListener;
import com.jalvidor.base.common.util.PushManager;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.util.ToastUtil;

import java.util.Set;

/**
 * 极光推送 Activity
 */
public class JPushMessageActivity extends TitlebarActivity implements View.OnClickListener, TagAliasCallback {

    private Button pushButton = null;
    private TextView messageView = null;
    /**
     * Fetched once in initViews. The callbacks show its current text and never call getLog again.
     */
    private StringBuilder messageText;

    private EditText aliasInput;
    private EditText tagInput;

    /**
     * Holds the result of PushManager.isPushStopped() as of the last refreshPushButton call.
     * onClick uses it to choose between resuming and pausing.
     */
    private boolean serviceClosed;


    public static void launch(Context context) {
        Intent i = new Intent(context, JPushMessageActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush_message);
        setTitle("消息推送");

        initViews();
    }

    private void initViews() {
        appRuntime.registerObserver(manageCallback);
        pushButton = (Button) findViewById(R.id.btn_jpush);
        pushButton.setOnClickListener(this);
        refreshPushButton();

        messageView = (TextView) findViewById(R.id.tv_ui_jpush);
        // The placeholder includes the alias stored under "alias" in SpHelper. It is replaced
        // below when the log already has text.
        messageView.setText("还没接收到推送消息。(别名:" + SpHelper.getInstance().getDefaultString("alias") + ")");

        // Two PushManager types are in use here. This one comes from the api package, is fetched
        // from appRuntime and is cast. The imported util PushManager handles the button actions.
        messageText = ((com.jalvidor.base.api.PushManager) appRuntime.getManager(11)).getLog();

        // TextUtils.isEmpty takes any CharSequence, so a null or zero-length builder keeps the
        // placeholder.
        if (!TextUtils.isEmpty(messageText)) {
            messageView.setText(messageText.toString());
        }

        aliasInput = (EditText) findViewById(R.id.et_alias);
        tagInput = (EditText) findViewById(R.id.et_tag);

        findViewById(R.id.btn_alias).setOnClickListener(this);
        findViewById(R.id.btn_tag).setOnClickListener(this);
        findViewById(R.id.btn_clean_alias).setOnClickListener(this);
        findViewById(R.id.btn_clean_tag).setOnClickListener(this);
    }

    /**
     * All three callbacks ignore their arguments and only redisplay the builder obtained in
     * initViews.
     */
    JPushCallbackListener manageCallback = new JPushCallbackListener() {

        @Override
        public void onPushReceived(boolean isSuccess, String message, String alias, String tags, String error) {
            messageView.setText(messageText.toString());
        }

        @Override
        public void onPushOpened(boolean isSuccess, String message, String alias, String tags, String error, int index) {
            messageView.setText(messageText.toString());
        }

        @Override
        public void onPushReceived(boolean isSuccess, String message, String alias, String tags, String error, int index) {
            messageView.setText(messageText.toString());
        }


    };

    /**
     * Reads the stopped state again on each call rather than flipping serviceClosed locally. The
     * label therefore follows whatever state PushManager reports after a pause or resume.
     */
    private void refreshPushButton() {
        serviceClosed = PushManager.isPushStopped();
        if (serviceClosed) {
            pushButton.setText("服务已关闭，点击开启");
        } else {
            pushButton.setText("服务已开启，点击关闭");
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the observer added in initViews, so the runtime stops calling into this
        // activity's views.
        appRuntime.unregisterObserver(manageCallback);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_clean_tag:
                PushManager.clearTags(this);
                break;
            case R.id.btn_clean_alias:
                PushManager.clearAlias(this);
                break;
            case R.id.btn_tag:
                String tag = tagInput.getText().toString();
                if (!TextUtils.isEmpty(tag)) {
                    // Tags are split on commas with no trimming. For example, "a, b," gives "a"
                    // and " b", because String.split drops trailing empty strings, while ",a"
                    // gives an empty first tag.
                    String[] tagStrArray = tag.split(",");
                    PushManager.setTags(tagStrArray, this);
                } else {
                    ToastUtil.showToast(this, "标签不能为空");
                }
                break;
            case R.id.btn_alias:
                String alias = aliasInput.getText().toString();
                if (!TextUtils.isEmpty(alias)) {
                    // The outcome is not known here. It arrives later in gotResult, because this
                    // activity is passed as the callback.
                    PushManager.setAlias(alias, this);
                } else {
                    ToastUtil.showToast(this, "别名不能为空");
                }
                break;
            case R.id.btn_jpush:
                // The button resumes a stopped service or pauses a running one, then re-reads the
                // state so its label matches.
                if (serviceClosed) {
                    PushManager.resumePush();
                } else {
                    PushManager.pausePush();
                }

                refreshPushButton();
                break;
            default:
                break;
        }
    }

    /**
     * Receives result codes from the alias and tag calls made in onClick, each of which passes
     * this activity as the callback. Code 0 and each listed non-zero code show their own toast;
     * any other code shows nothing. The alias and tags arguments are not used.
     */
    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        String subCode = "";
        switch (code) {
            case 0:

                subCode = "设置成功";
                ToastUtil.showToast(this,subCode);
                break;
            case 6001:
                subCode = "无效的设置，标签/别名 不应参数都为 null";
                ToastUtil.showToast(this,subCode);
                break;
            case 6002:
                subCode = "设置超时";
                ToastUtil.showToast(this,subCode);
                break;
            case 6003:
                subCode = "别名字符串不合法";
                ToastUtil.showToast(this,subCode);
                break;
            case 6004:
                subCode = "别名超长,最多40个字节";
                ToastUtil.showToast(this,subCode);
                break;
            case 6005:
                subCode = "某一个标签字符串不合法";
                ToastUtil.showToast(this,subCode);
                break;
            case 6006:
                subCode = "某一个标签超长,最多40个字节";
                ToastUtil.showToast(this,subCode);
                break;
            case 6007:
                subCode = "一台设备最多只能设置100个标签";
                ToastUtil.showToast(this,subCode);
                break;
            case 6008:
                subCode = "标签超出总长度限制";
                ToastUtil.showToast(this,subCode);
                break;
            case 6011:
                subCode = "短时间内操作过于频繁";
                ToastUtil.showToast(this,subCode);
            default:
                break;

        }


    }
}
