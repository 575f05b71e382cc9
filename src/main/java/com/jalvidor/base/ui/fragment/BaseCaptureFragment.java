/*
 * Base fragment for screens that start a QR scan: it gets camera permission before opening the
 * capture screen, and it routes scan results to a knowledge detail screen or a plain-text screen.
 * requestCameraPermission first goes through PermissionRequester. Only when that returns false
 * does it use RxPermissions and onCameraPermissionResult, which launches the capture screen on
 * grant, shows a toast when a rationale applies and a dialog otherwise. handleScanResult copies a
 * QrCodeScanAction into the inner ScanRawTextAction before running it, so the raw text goes
 * through this fragment's own handling.
 */
package com.jalvidor.base.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.BaseSignData;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.PermissionCallback;
import com.jalvidor.base.common.util.PermissionRequester;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.ui.activity.CaptureActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.KnowledgeDetailActivity;
import com.jalvidor.base.ui.activity.ScanTextViewActivity;
import com.jalvidor.base.ui.entity.QrCodeAction;
import com.jalvidor.base.ui.entity.QrCodeScanAction;
import com.jalvidor.base.ui.entity.RawTextEn;
import com.jalvidor.base.ui.permission.PermissionHelper;
import com.jalvidor.lib.util.ToastUtil;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.ArrayList;
import java.util.List;

public class BaseCaptureFragment extends BaseFragment<HomeActivity> implements PermissionCallback {
    /**
     * Holds the inflated layout so subclasses can look up their views after onCreateView.
     */
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    /**
     * Subclasses override this to supply their layout resource; the base value 0 is passed
     * unchanged to inflate in onCreateView.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected void launchActivity(Class<?> clazz) {
        startActivity(new Intent(getActivity(), clazz));
    }

    /**
     * Only needKnowledgeQuery together with an id other than -1 opens the knowledge detail for
     * that id; every other combination shows the raw scanned text.
     */
    public void onScanResult(boolean needKnowledgeQuery, RawTextEn en){
        if (needKnowledgeQuery) {
            if (en.id != -1) {
                KnowledgeDetailActivity.launch(getActivity(), en.id);
            } else {
                ScanTextViewActivity.launch(getActivity(), en.rawText);
            }
        } else {
            ScanTextViewActivity.launch(getActivity(), en.rawText);
        }
    }

    public void handleScanResult(CallResult<BaseSignData> result){
        // A null result or null data ends the call without any action.
        if (result != null && result.data != null) {

            // A QrCodeScanAction is rebuilt as a ScanRawTextAction with the same plan id, check
            // time and raw text; QrCodeAction and any other BaseSignData run their own action on
            // the host activity.
            if (result.data instanceof QrCodeScanAction) {
                QrCodeScanAction action = (QrCodeScanAction) result.data;

                ScanRawTextAction scanRawTextAction = new ScanRawTextAction();
                scanRawTextAction.plan_id = action.plan_id;
                scanRawTextAction.checkTime = action.checkTime;
                scanRawTextAction.rawText = action.rawText;
                scanRawTextAction.action(mActivity);
            } else if (result.data instanceof QrCodeAction) {
                QrCodeAction qrCodeAction = (QrCodeAction) result.data;
                qrCodeAction.action(mActivity);
            } else {
                result.data.action(mActivity);
            }
        }
    }

    @Override
    public void callBackPerFun() {
        // The permission callback restarts the whole request flow rather than launching the
        // capture screen directly.
        requestCameraPermission();
    }

    protected void requestCameraPermission() {
        List<String> needRequestPermissonList = new ArrayList<>();
        needRequestPermissonList.add(Manifest.permission.CAMERA);
        // A true return leaves the flow to PermissionRequester, which was given this fragment as
        // its callback; only false goes on to the RxPermissions path.
        if (PermissionRequester.requestPermissions(getActivity(), needRequestPermissonList, this)) {
        }else {
            RxPermissions rxPermissions = new RxPermissions(mActivity);
            if (!PermissionHelper.isCameraGranted()) {
                // The system request is made only when PermissionHelper reports the camera as not
                // granted; the granted flag is forwarded to onCameraPermissionResult.
                rxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> onCameraPermissionResult(granted));
            } else {
                CaptureActivity.launch(mActivity);
            }
        }
    }

    private void onCameraPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            CaptureActivity.launch(mActivity);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                Manifest.permission.CAMERA)){
            ToastUtil.showToast(mActivity, R.string.toast_permission_camera);

        } else {
            CommonDialog.showDialog(mActivity,
                    mActivity.getString(R.string.dlg_title),
                    mActivity.getString(R.string.permission_camera_tips), mActivity.getString(R.string.okay));
        }
    }

    /**
     * Declared as an inner class so handleRawText can reach the enclosing fragment's appRuntime.
     */
    public class ScanRawTextAction extends QrCodeScanAction {

        @Override
        protected void handleRawText(Context context) {
            ElnRemoteBusiness business = (ElnRemoteBusiness) appRuntime.getManager(1);
            // When manager 1's knowledgeEnabled flag is set, the raw text is sent to
            // getKnowledgeCodes on manager 3; otherwise it is shown as plain text at once.
            if (business.knowledgeEnabled) {
                ApiManager manager = (ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
                manager.getKnowledgeCodes(rawText);
            } else {
                ScanTextViewActivity.launch(context, rawText);
            }
        }
    }
}
