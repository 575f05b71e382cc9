/*
 * Shows the startup screen: it first asks for privacy-policy consent, then shows a guide or ad
 * fragment, and finally sends the user to the home or login screen. onCreate registers
 * configListener, checks consent and requests config data. Consent, whether recorded earlier or
 * given in the dialog, leads to startMain, which registers loginListener, requests a version
 * check, sets the static fgType from the stored last version and attaches the matching fragment.
 * exitAct acts only once dataReady is set, either by the version reply or by the update dialog
 * closing. It then either loads login info, whose reply lands in onLoginInfo, or opens the login
 * screen. loginStatusView is shared by the status helpers and exists only after startMain has run.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.jalvidor.base.R;
import com.jalvidor.base.api.BigDataManager;
import com.jalvidor.base.api.BigDataObserver;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.ItemListEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.MaidianHelper;
import com.jalvidor.base.common.util.PushManager;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.entity.TenantConfigEn;
import com.jalvidor.base.ui.fragment.GuideAdFragment;
import com.jalvidor.base.ui.fragment.GuideFragment;
import com.jalvidor.base.ui.versionupdate.VersionEn;
import com.jalvidor.base.ui.versionupdate.VersionUpdateDialog;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.Arrays;
import java.util.List;

public class GuideAdActivity extends TitlebarActivity implements VersionUpdateDialog.VersionUpdateListener {

    private Context context = null;
    private GuideAdFragment adFragment = null;
    private GuideFragment guideFragment = null;
    /**
     * Only a placeholder: initVersion replaces it with the first five characters of
     * DeviceUtil.VERSION before decideGuideType reads it.
     */
    private String appVersion = "2.9.7";
    public static final int FgGuide = 1;
    public static final int FgAd = 2;
    /**
     * Static, so the value written by decideGuideType is shared by every instance of this
     * activity.
     */
    public static int fgType;

    /**
     * Gate for exitAct. It becomes true when the version reply reports no update, when the update
     * dialog is dismissed, or on a skip while the ad fragment exists.
     */
    private boolean dataReady = false;
    private CommonDialog permissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.guideadact);
        context = this;
        // Registered before fetchBigData is called, so a reply dispatched during the fetch still
        // reaches configListener.
        appRuntime.registerObserver(configListener);
        checkPrivacyState(UserInfo2.getInstance(context));
        ((BigDataManager) appRuntime.getManager(8)).fetchBigData();
    }

    /**
     * When online, the server flag decides: "duoxue" values 1 or 3 show the dialog with the
     * changed-policy wording, and any other value goes straight on. When offline, a local flag is
     * used instead. A missing or non-numeric flag counts as any other value.
     */
    private void checkPrivacyState(UserInfo2 userInfo) {
        if (BusinessRuntime.isOnline() && userInfo != null && userInfo.getRead_privacy() != null) {
            try {
                Object value = userInfo.getRead_privacy().get("duoxue");
                int duoxue = value instanceof Number ? ((Number) value).intValue() : 0;
                if (duoxue == 1 || duoxue == 3) {
                    showPolicyDialog(duoxue);
                } else {
                    startMain();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The offline path shows the dialog with flag FgGuide (1), which selects the same
            // opening wording as server value 1.
            boolean policyRead = SpHelper.getInstance().getDefaultBoolean("key_no_login_read_policy", false);
            if (!policyRead) {
                showPolicyDialog(GuideAdActivity.FgGuide);
            } else {
                startMain();
            }
        }
    }

    private CommonDialog policyDialog;

    private void showPolicyDialog(final int flag) {
        // policyDialog is never reset to null, so the dialog is built at most once per activity
        // instance.
        if (policyDialog != null) return;
        policyDialog = CommonDialog.createDialog(context, context.getString(R.string.sweet_tips), "", context.getString(R.string.agree), (dialog, view) -> {
            policyDialog.dismiss();
            // Agreeing marks these keys as read on the server only when online. The local flag is
            // set in both cases, so the offline check skips the dialog from then on.
            List<String> list = Arrays.asList("duoxue", "e", "teacher", "mall");
            if (BusinessRuntime.isOnline()) {
                ((ElnRemoteBusiness) appRuntime.getManager(1)).saveReadPrivacy(list);
            }
            SpHelper.getInstance().putDefaultBoolean("key_no_login_read_policy", true);
            startMain();
        }, context.getString(R.string.disagree), (dialog, view) -> {
            // Disagreeing ends the whole process instead of just finishing this activity.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        });
        policyDialog.setCanceledOnTouchOutside(false);
        // Back is consumed and outside touches are ignored, so only the two buttons can close the
        // dialog.
        policyDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> isBackKey(dialogInterface, i, keyEvent));
        final String agreementText = getString(R.string.user_agreement);
        SpannableString string = new SpannableString(agreementText);
        // The whole agreement text is coloured and made clickable, and updateDrawState removes the
        // link underline.
        string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f)), 0, agreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                UserAgreementActivity.launch(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, agreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final String policyText = getString(R.string.privacy_policy);
        SpannableString spannableString = new SpannableString(policyText);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f)), 0, policyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                PrivacyPolicyActivity.launch(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, policyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyDialog.setKeepOpenOnPositive(true);
        policyDialog.show();
        // The content view is looked up after show(), when the dialog's layout exists. The text
        // placed here replaces the empty message passed to createDialog.
        TextView contentView = policyDialog.findViewById(R.id.dialog_content);
        // flag 1 (FgGuide or server value 1) selects policy_content_pre. Any other value, for
        // example server value 3, selects policy_content_change.
        contentView.setText(flag == GuideAdActivity.FgGuide ? R.string.policy_content_pre : R.string.policy_content_change);
        // A transparent highlight stops a tapped link from flashing a selection colour.
        contentView.setHighlightColor(0x00000000);
        contentView.append(string);
        contentView.append(getString(R.string.policy_content_middle));
        contentView.append(spannableString);
        contentView.append(getString(R.string.policy_content_after));
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static boolean isBackKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_BACK) return true;
        return false;
    }

    /**
     * The order matters. loginStatusView must be found before any callback calls
     * setProgressVisible. initVersion sets fgType before attachGuideOrAdFragment reads it.
     */
    private void startMain() {
        clearUserDataIfLoggedOut();
        loginStatusView = findViewById(R.id.login_status);
        appRuntime.registerObserver(loginListener);
        syncLoginData();
        initVersion();
        attachGuideOrAdFragment();
    }


    private void clearUserDataIfLoggedOut() {
        // When a ticket is stored, nothing happens. Only an empty or missing ticket pauses push.
        if (!TextUtils.isEmpty(SpHelper.getInstance().getDefaultString("ticket")))
            return;
        PushManager.pausePush();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(loginListener);
        appRuntime.unregisterObserver(configListener);
    }

    private ResponseDispatcher loginListener = new ResponseDispatcher() {
        @Override
        public void onLoginInfo(boolean ret, UserInfo2 userInfo) {
            setProgressVisible(false);
            if (ret) {
                Intent intent = new Intent(GuideAdActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                MaidianHelper.reportMaidian(5, "成功", 1, "", "");
                GuideAdActivity.this.finish();
            } else {
                if (adFragment != null) adFragment.setButtonsEnabled();
                ToastUtil.showLongToast(GuideAdActivity.this, getString(R.string.get_user_info_fail));
            }
        }

        @Override
        public void onNewestVersion(boolean ret, VersionEn ve) {
            // When an update exists and the activity is still alive, dataReady is left false until
            // onDismiss sets it. Otherwise exitAct is unblocked at once.
            if (ret && ve != null && ve.has_new_version) {
                if (!GuideAdActivity.this.isFinishing() && !GuideAdActivity.this.isDestroyed())
                    VersionUpdateDialog.newInstance(ve).show(getSupportFragmentManager(), null);
            } else {
                dataReady = true;
            }
        }

        @Override
        public void onHomePageAdvertisement(boolean success, ItemListEn adsEn) {
            if (adFragment != null)
                adFragment.onAdsLoaded(success, adsEn);
        }
    };

    private BigDataObserver configListener = new BigDataObserver() {
        @Override
        public void onBigData(boolean success, CallResult<TenantConfigEn> result) {
            // The config is stored as JSON under a fixed preference key. A failed or empty reply
            // leaves the previously stored value untouched.
            if (success && (null != result) && (null != result.data)) {
                TenantConfigEn configInfo;
                configInfo = result.data;
                try {
                    if (null != configInfo) {
                        String tmp = GsonUtil.fromObject2Json(configInfo);
                        SpHelper.getInstance().putDefaultString("maidianhelper_configinfo", tmp).commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Only the version request is sent here. Its reply arrives in onNewestVersion and decides
     * dataReady.
     */
    private void syncLoginData() {
        ((ElnRemoteBusiness) appRuntime.getManager(1)).requestVersionUpdate();
    }

    protected void attachGuideOrAdFragment() {
        // Attaches either the guide or the ad fragment according to fgType. With any other value,
        // nothing is shown.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (fgType) {
            case FgAd:
                if (adFragment == null) {
                    adFragment = GuideAdFragment.newInstance(true);
                }
                transaction.replace(R.id.content, adFragment).commit();
                break;
            case FgGuide:
                if (guideFragment == null) {
                    guideFragment = new GuideFragment();
                }
                transaction.replace(R.id.content, guideFragment).commit();
                break;
            default:
                break;
        }
    }

    protected void initVersion() {
        appVersion = DeviceUtil.VERSION.substring(0, 5);
        decideGuideType();
    }

    private void decideGuideType() {
        String lastVersion = SpHelper.getInstance().getDefaultString("last_version");
        String thisVersion = DeviceUtil.VERSION;
        FLog.d("GuideAdActivity", "lastVersion:" + lastVersion + " thisVersion:" + thisVersion);
        // appVersion is a prefix of thisVersion after initVersion, so the choice rests on the
        // version change. First launch (no stored value) or a new version gives the guide;
        // relaunching the same version gives the ad.
        if (thisVersion.startsWith(appVersion) && !thisVersion.equals(lastVersion)) {
            fgType = FgGuide;
        } else {
            fgType = FgAd;
        }
        // Stored after the decision, so the next launch of the same version shows the ad.
        SpHelper.getInstance().putDefaultString("last_version", thisVersion).commit();
    }

    public void exitAct(boolean skip) {
        if (dataReady) {
            if (BusinessRuntime.isOnline()) {
                // Online: a loading message is shown, and the login reply hides it in onLoginInfo.
                // With no network, offline mode is entered and the status view is hidden straight
                // away.
                showLoginStatus(getString(R.string.xlistview_header_hint_loading));
                if (NetworkUtil.isNetworkConnected(context)) {
                    ((ElnRemoteBusiness) appRuntime.getManager(1)).loadLoginInfo();
                } else {
                    appRuntime.enterOfflineMode(this);
                    setProgressVisible(false);
                }
            } else {
                if ("huaxin".equals("ccchr") || "huaxin".equals("BTXY") || "huaxin".equals("IKG")) {
                    if (!SpHelper.getInstance().getDefaultBoolean("AGREEMENT_PASS")) {
                        AgreementActivity.launch(this, 1);
                        return;
                    }
                }
                // When not online, the user goes to the login screen and this activity finishes.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        } else {
            // While not ready, a skip with the ad fragment present re-enables its buttons and sets
            // dataReady, so the next exitAct call proceeds.
            if (skip && adFragment != null) {
                adFragment.setButtonsEnabled();
                dataReady = true;
            }
        }
    }

    private View loginStatusView;

    private void showLoginStatus(String msg) {
        // Needs loginStatusView from startMain. Called earlier, it would dereference null.
        TextView message = loginStatusView.findViewById(R.id.login_status_message);
        message.setText(msg);
        int visibility = View.VISIBLE;
        loginStatusView.setVisibility(visibility);
    }

    private void setProgressVisible(boolean visible) {
        loginStatusView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDismiss() {
        dataReady = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed to AgreementActivity.launch in exitAct, so returning
        // from it retries the exit as a skip.
        if (requestCode == 1) {
            exitAct(true);
        }else if (requestCode == 2){
            // Request code 2 continues to startMain only if all five permissions are granted.
            // Otherwise the screen stays put.
            RxPermissions rxPermissions = new RxPermissions(this);
            boolean storage =  rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean camera =  rxPermissions.isGranted(Manifest.permission.CAMERA);
            boolean read =  rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
            boolean audio =  rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO);
            boolean location =  rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
            if (storage && camera && read && audio && location){
                // permissionDialog is never assigned in this class, so it may be null here.
                if (permissionDialog != null) permissionDialog.dismiss();
                startMain();
            }
        }
    }
}
