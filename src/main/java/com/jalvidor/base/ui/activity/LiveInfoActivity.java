/*
 * Collects a name and target contacts for a live inspection, creates the inspection on the server
 * and then starts a Gensee live session from the room details it returns. Tapping begin checks
 * that the name is not empty and that at least one contact is chosen, makes sure media permissions
 * are held, and then createLive sends an InspectionEn built from evaluationId, the name and the
 * receivers. The button is disabled and a progress view is shown until respPostLiveInspection
 * arrives on the registered observer; on success that callback passes the room fields to
 * startLive. Contacts are picked in InvitePersonActivity and come back through onActivityResult,
 * which replaces selectedContacts and shows up to six names.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.InspectionEn;
import com.jalvidor.base.common.entity.LiveRoomEn;
import com.jalvidor.base.common.entity.ReceiverEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.permission.PermissionHelper;
import com.jalvidor.lib.util.ToastUtil;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.utils.StringUtil;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.ArrayList;
import java.util.List;

public class LiveInfoActivity extends TitlebarActivity {
    private EditText nameEdit;
    private TextView inviteUserView, beginButton;
    private RelativeLayout inviteLayout;
    private ImageView inviteIcon;

    /**
     * Replaced as a whole by onActivityResult, passed to every picker launch, and mapped to
     * receivers by buildReceivers; never null, since initData creates it and only a non-null list
     * replaces it.
     */
    private ArrayList<ContactEn> selectedContacts;
    /**
     * Read from the launch extras under evaluation_id, 0 when absent, and copied into the created
     * inspection.
     */
    private int evaluationId;

    public static void launch(Context context, ArrayList<ReceiverEn> receiverEnList, int evaluationId) {
        Intent intent = new Intent(context, LiveInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("receiverEnList", receiverEnList);
        bundle.putInt("evaluation_id", evaluationId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_info);

        initData();

        initViews();
    }

    private void initData() {
        // Registered before any request can be sent; onDestroy removes it.
        appRuntime.registerObserver(liveApiCallback);
        // startLive configures and uses this config, so it must exist before any creation response
        // arrives.
        liveConfig = new GSFastConfig();
        selectedContacts = new ArrayList<>();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                evaluationId = bundle.getInt("evaluation_id", 0);
            }
        }
    }

    private void initViews() {
        setTitle(R.string.fill_live_info);

        nameEdit = findViewById(R.id.et_inspection_name);

        inviteUserView = findViewById(R.id.tv_invite_user);
        inviteLayout = findViewById(R.id.rl_invite_choose);
        inviteIcon = findViewById(R.id.iv_invite_choose);

        beginButton = findViewById(R.id.tv_live_begin);

        // 监听输入框的字符
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //限制名称15个字符
                int editStart = nameEdit.getText().length();
                int limit = 15;
                if (editStart > limit) {
                    nameEdit.setText(nameEdit.getText().subSequence(0, limit));
                    nameEdit.setSelection(nameEdit.getText().length());
                    ToastUtil.showToast(LiveInfoActivity.this, R.string.toast_live_title_limit);
                }
            }
        });

        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 4 passed here is the value onActivityResult matches as requestCode to read
                // back the chosen contacts.
                InvitePersonActivity.launch(self, 4, InvitePersonActivity.TYPE_CHOOSE_LIVE_TARGET, selectedContacts, null);
            }
        });

        inviteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same launch as the row, so either the row or its icon opens the picker.
                InvitePersonActivity.launch(self, 4, InvitePersonActivity.TYPE_CHOOSE_LIVE_TARGET, selectedContacts, null);
            }
        });

        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked before the contacts, so only one toast is shown per tap.
                if (StringUtil.isEmpty(nameEdit.getText().toString())) {
                    ToastUtil.showToast(LiveInfoActivity.this, R.string.toast_fill_inspection_name);
                    return;
                }

                if (selectedContacts.size() == 0) {
                    ToastUtil.showToast(LiveInfoActivity.this, R.string.toast_fill_live_target);
                    return;
                }

                // 检查存储、相机和录音权限
                checkPermissionAndCreate();
            }
        });
    }

    private void checkPermissionAndCreate() {
        RxPermissions rxPermissions = new RxPermissions(self);
        // When PermissionHelper reports the media permissions as held, creation goes ahead at
        // once; otherwise all four are requested together and onPermissionResult gets a single
        // combined result.
        if (!PermissionHelper.isMediaGranted()) {
            rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO)
                    .subscribe(this::onPermissionResult);
        } else {
            createLive();
        }
    }

    private void onPermissionResult(Permission permission) throws Throwable {
        // In a combined RxPermissions result, granted means every requested permission was
        // allowed; otherwise a toast is shown while the system would still show a rationale, and a
        // dialog when it would not.
        if (permission.granted) {
            // 权限都允许了，执行相应的操作
            createLive();
        } else {
            if (permission.shouldShowRequestPermissionRationale) {
                // 至少有一个权限未允许
                ToastUtil.showToast(self, R.string.permission_tips);
            } else {
                // 弹出权限提示对话框
                CommonDialog.showDialog(self, self.getString(R.string.dlg_title),
                        self.getString(R.string.permission_tips),
                        self.getString(R.string.okay));
            }
        }
    }


    private void createLive() {
        ApiManager liveManager = (ApiManager) appRuntime.getManager(3);
        InspectionEn inspectionEn = new InspectionEn();
        inspectionEn.evaluation_id = evaluationId;
        inspectionEn.inspection_name = nameEdit.getText().toString();
        // The receiver list is created fresh on each call, so a retried creation sends the current
        // selection only.
        inspectionEn.receiver = new ArrayList<>();
        //添加成员
        inspectionEn.receiver.addAll(buildReceivers());

        liveManager.createInspection(inspectionEn);

        // Stays disabled until respPostLiveInspection re-enables it, so a second tap cannot send
        // another creation request while one is pending.
        beginButton.setEnabled(false);
        showProgress(getString(R.string.create_wait));
    }

    private List<ReceiverEn> buildReceivers() {
        ArrayList<ReceiverEn> list = new ArrayList<>();
        for (ContactEn en : selectedContacts) {
            // Each contact keeps only its user_id and account_name.
            list.add(new ReceiverEn(en.user_id, en.account_name));
        }
        return list;
    }

    /**
     * Created in initData, filled in and handed to GenseeLive in startLive.
     */
    private GSFastConfig liveConfig;

    /**
     * Arguments come from LiveRoomEn: the API host as domain, the room number, the sponsor token
     * used as join password and the business id as live id; the nickname and user data come from
     * the stored UserInfo2.
     */
    protected void startLive(String domain, String number, String token, int liveId) {
        UserInfo2 userInfo = UserInfo2.getInstance(this);
        String nickName = userInfo.person_name;
        InitParam initParam = new InitParam();
        initParam.setDomain(domain);
        initParam.setNumber(number);
        initParam.setLoginAccount("");
        initParam.setLoginPwd("");
        initParam.setNickName(nickName);
        initParam.setJoinPwd(token);
        initParam.setK("");
        initParam.setServiceType(ServiceType.TRAINING);
        initParam.setUserData(UserInfo2.getInstance(this).user_id);

        liveConfig.setPublish(true);
        //视频内容显示模式
        liveConfig.setPublishScreenMode(0);
        liveConfig.setWatchScreenMode(1);
        //是否硬件编码
        liveConfig.setHardEncode(true);
        // 发布质量
        liveConfig.setPubQuality(0);

        liveConfig.setShowCloseVideo(true);

        liveConfig.setLiveId(liveId);
        GenseeLive.startLive(this, liveConfig, initParam);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.appRuntime.unregisterObserver(liveApiCallback);
    }

    private ApiResponseDispatcher liveApiCallback = new ApiResponseDispatcher() {
        @Override
        public void respPostLiveInspection(boolean success, LiveRoomEn liveRoomEn) {
            // The progress view is closed and the button re-enabled whether or not the call
            // succeeded; liveRoomEn is read only on success.
            dismissProgress();
            beginButton.setEnabled(true);
            if (success) {
                startLive(liveRoomEn.genseeLiveApiHost, liveRoomEn.roomNumber, liveRoomEn.sponsorToken, liveRoomEn.businessId);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent or extras bundle leaves the previous selection untouched.
        if (requestCode == 4) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The bundle needs a class loader that knows the app's Parcelable classes before
                // getParcelableArrayList can rebuild the ContactEn items.
                bundle.setClassLoader(UserInfo2.class.getClassLoader());
                ArrayList<ContactEn> arrayList = bundle.getParcelableArrayList(InvitePersonActivity.INTENT_LIST_KEY);
                if (arrayList != null) {
                    selectedContacts = arrayList;
                    showSelectedContacts(selectedContacts);
                }
            }
        }
    }

    private void showSelectedContacts(ArrayList<ContactEn> arrayList) {
        StringBuilder sb = new StringBuilder();
        // Example: eight contacts show the first six names joined by commas, with the trailing
        // comma removed; an empty list gives max 0, so nothing is deleted and the text becomes
        // empty.
        int max = Math.min(6, arrayList.size());
        for (int i = 0; i < max; i++) {
            sb.append(arrayList.get(i).account_name);
            sb.append(",");
        }

        if (max > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        inviteUserView.setText(sb.toString());
    }
}
