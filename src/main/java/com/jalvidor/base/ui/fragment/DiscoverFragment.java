/*
 * Builds the Discover tab: a list of rows that each open another screen, plus one optional
 * external-app row with a button. Row visibility follows boolean flags on the manager that
 * appRuntime returns for key 1, and the live row follows the module list loaded through that
 * manager. The external-app button is a small state machine held in the string m_strState, which
 * moves between open, install, download, downloading and cancel as the user clicks and as download
 * events arrive. The two observers are registered when the view is created and removed in
 * onDestroy. onResume and onHiddenChanged(false) request the app list and the module list again,
 * and the results come back through externalListener.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.api.DownloadManager;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.common.util.TitleBarHelper;
import com.jalvidor.base.ui.activity.BaoMingCenterActivity;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.BirthdayActivity;
import com.jalvidor.base.ui.activity.DepartmentReportActivity;
import com.jalvidor.base.ui.activity.ExchangeActivity;
import com.jalvidor.base.ui.activity.KnowledgeBaseActivity;
import com.jalvidor.base.ui.activity.LearningMapActivity;
import com.jalvidor.base.ui.activity.LecturerCenterActivity;
import com.jalvidor.base.ui.activity.LiveActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;
import com.jalvidor.base.ui.activity.MagazineListActivity;
import com.jalvidor.base.ui.activity.MyHomeWorkActivity;
import com.jalvidor.base.ui.activity.MyStudyNotesActivity;
import com.jalvidor.base.ui.activity.QuizAuthorizeActivity;
import com.jalvidor.base.ui.entity.ExternalApp;
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.base.ui.versionupdate.UpdateService;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.device.DeviceUtil;

import java.io.File;
import java.util.List;

/**
 * 发现
 */
public class DiscoverFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment hands the view back to its container instead
		// of adding it itself.
		View v = inflater.inflate(R.layout.fragment_home_discorver, container, false);
		TitleBarHelper.setTitle(v, getResources().getString(R.string.home_discovery));
		// INVISIBLE rather than GONE, so the title bar keeps the button's space and the title
		// stays where it is.
		v.findViewById(R.id.left_btn).setVisibility(View.INVISIBLE);
		bindViews(v);
		// These registrations are paired with the unregister calls in onDestroy.
		appRuntime.registerObserver(externalListener);
		appRuntime.registerObserver(downloadListener);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		appRuntime.unregisterObserver(externalListener);
		appRuntime.unregisterObserver(downloadListener);
	}

	/**
	 * Routes the results of loadExternalApps and loadModuleList to the handlers near the end of
	 * this class.
	 */
	private ResponseDispatcher externalListener = new ResponseDispatcher() {
		@Override
		public void onExternalApps(boolean success, List<ExternalApp> result) {
			onExternalAppsLoaded(success, result);
		}

		@Override
		public void onExternalModules(boolean success, CallResult<List<Module>> result) {
			onModulesLoaded(success, result);
		}
	};

	// download events come from the download thread
	private AppEventObserver downloadListener = new AppEventObserver() {
		@Override
		public void onProgressFileDownload(String url, long downloaded, long total) {
			// Each callback posts to the UI thread because the handlers change m_OpenBtn text and
			// m_strState, and views may only be touched there.
			mActivity.runOnUiThread(() -> onDownloadProgress(url, downloaded, total));
		}

		@Override
		public void onSucFileDownload(String url) {
			mActivity.runOnUiThread(() -> onDownloadFinished(url));
		}

		@Override
		public void onFailFileDownload(String url, int code) {
			mActivity.runOnUiThread(() -> onDownloadFailed(url, code));
		}

		@Override
		public void onCancelFileDownload(String url) {
			mActivity.runOnUiThread(() -> onDownloadPaused(url));
		}
	};

	@Override
	protected void fixTransparentStatusBar(View v) {
		BaseActivity.addTransparentStatusBarBgView(mActivity, v);
		View statusBarView = v.findViewById(R.id.status_bar_background);
		// OPPO or Vivo devices below API 23 get the b_1_b color, and every other device gets the
		// title bar color.
		if (DeviceUtil.isOppoOrVivo() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			statusBarView.setBackgroundColor(getResources().getColor(R.color.b_1_b));
		} else {
			statusBarView.setBackgroundColor(getResources().getColor(R.color.titlebar_bg));
		}
	}

	private TextView departmentReportText;
	private View departmentReportDivider;

	private TextView learningMapText;

	private TextView knowledgeText;

	private TextView mallText;

	private TextView lecturerText;

	private TextView studyNotesText;

	private View learningMapDivider;

	private View knowledgeDivider;

	private View mallDivider;

	private View lecturerDivider;
	private View homeworkManageDivider;
	private View signCenterDivider;
	private Button m_OpenBtn = null;
	/**
	 * Empty until refreshOpenButton runs; while empty, no branch in the btn_open case matches, so
	 * a click does nothing.
	 */
	private String m_strState = "";
	/**
	 * Passed to LiveActivity, and onModulesLoaded switches it to "liveinspection" when that module
	 * is the enabled one found.
	 */
	private String mLiveType = "live";
	private RelativeLayout mQuiekLayout = null;
	private View mQuiekLayoutDivider = null;
	/**
	 * Null until a successful load returns at least one app; every external-app path checks it
	 * first.
	 */
	private ExternalApp mExternalApp = null;

	private TextView mSmallLive;
	private View mSmallLiveDivider;

	/**
	 * Must run before any visibility or button update, since those methods dereference the fields
	 * assigned here.
	 */
	private void bindViews(View parent) {
		departmentReportText = parent.findViewById(R.id.tv_department_report);
		departmentReportDivider = parent.findViewById(R.id.divider_report);
		mQuiekLayout = parent.findViewById(R.id.rl_quiz);
		mQuiekLayoutDivider = parent.findViewById(R.id.divider_quiz);
		m_OpenBtn = parent.findViewById(R.id.btn_open);
		m_OpenBtn.setOnClickListener(this);

		mSmallLive = parent.findViewById(R.id.txt_live);
		mSmallLiveDivider = parent.findViewById(R.id.divider_live);

		departmentReportText.setOnClickListener(this);
		learningMapText = parent.findViewById(R.id.txt_learn_map);
		knowledgeText = parent.findViewById(R.id.txt_knowledge);
		mallText = parent.findViewById(R.id.txt_mall);
		lecturerText = parent.findViewById(R.id.txt_lecturer);
		learningMapDivider = parent.findViewById(R.id.divider_learning_map);
		knowledgeDivider = parent.findViewById(R.id.divider_knowledge);
		mallDivider = parent.findViewById(R.id.divider_mall);
		lecturerDivider = parent.findViewById(R.id.divider_lecturer);
		studyNotesText = parent.findViewById(R.id.txt_study_notes);
		homeworkManageDivider = parent.findViewById(R.id.divider_homework_manage);
		signCenterDivider = parent.findViewById(R.id.divider_sign_center);

		parent.findViewById(R.id.txt_birthday_wishes).setOnClickListener(this);
		parent.findViewById(R.id.txt_business_magazine).setOnClickListener(this);
		parent.findViewById(R.id.txt_lottery_center).setOnClickListener(this);
		parent.findViewById(R.id.txt_mall).setOnClickListener(this);
		parent.findViewById(R.id.txt_lecturer).setOnClickListener(this);
		parent.findViewById(R.id.txt_learn_map).setOnClickListener(this);
		parent.findViewById(R.id.txt_live).setOnClickListener(this);
		parent.findViewById(R.id.txt_knowledge).setOnClickListener(this);
		parent.findViewById(R.id.txt_study_notes).setOnClickListener(this);
		parent.findViewById(R.id.tv_homework_manage).setOnClickListener(this);
		parent.findViewById(R.id.tv_sign_center).setOnClickListener(this);
	}

	/**
	 * Each of the four rows is shown or hidden together with its divider, from the matching flag
	 * on the manager at key 1.
	 */
	private void updateModuleVisibility() {
		ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
		if (remoteBusiness.learningMapEnabled) {
			learningMapText.setVisibility(View.VISIBLE);
			learningMapDivider.setVisibility(View.VISIBLE);
		} else {
			learningMapText.setVisibility(View.GONE);
			learningMapDivider.setVisibility(View.GONE);
		}
		if (remoteBusiness.knowledgeEnabled) {
			knowledgeText.setVisibility(View.VISIBLE);
			knowledgeDivider.setVisibility(View.VISIBLE);
		} else {
			knowledgeText.setVisibility(View.GONE);
			knowledgeDivider.setVisibility(View.GONE);
		}
		if (remoteBusiness.mallEnabled) {
			mallText.setVisibility(View.VISIBLE);
			mallDivider.setVisibility(View.VISIBLE);
		} else {
			mallText.setVisibility(View.GONE);
			mallDivider.setVisibility(View.GONE);
		}
		if (remoteBusiness.lecturerEnabled) {
			lecturerText.setVisibility(View.VISIBLE);
			lecturerDivider.setVisibility(View.VISIBLE);
		} else {
			lecturerText.setVisibility(View.GONE);
			lecturerDivider.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateModuleVisibility();
		// Runs with the app kept from an earlier load, if any, before the new requests below
		// finish; a fresh result calls refreshOpenButton again through onExternalAppsLoaded.
		refreshOpenButton();
		ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
		updateReportVisibility(remoteBusiness);
		remoteBusiness.loadExternalApps();
		remoteBusiness.loadModuleList();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only re-checks the button and reloads lists when the tab becomes visible; the row flags
		// are applied again by onResume or refreshData, not here.
		if (!hidden) {
			refreshOpenButton();
			ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
			remoteBusiness.loadExternalApps();
			remoteBusiness.loadModuleList();
		}
	}

	private void updateReportVisibility(ElnRemoteBusiness remoteBusiness) {
		if (remoteBusiness.departmentReportEnabled) {
			departmentReportText.setVisibility(View.VISIBLE);
			departmentReportDivider.setVisibility(View.VISIBLE);
		} else {
			departmentReportText.setVisibility(View.GONE);
			departmentReportDivider.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean isFixTransparentStatusBar() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_business_magazine: // 商学院
			openActivity(MagazineListActivity.class);
			break;
		case R.id.txt_lecturer: // 讲师中心
			LecturerCenterActivity.launch(getActivity());
			break;
		case R.id.txt_mall: // 积分兑换
			ExchangeActivity.launch(getActivity());
			break;
		case R.id.txt_learn_map: // 学习地图
			LearningMapActivity.launch(getActivity());
			break;
		case R.id.txt_knowledge: // 知识库
			KnowledgeBaseActivity.launch(mActivity);
			break;
		case R.id.txt_study_notes: // 学习笔记
			MyStudyNotesActivity.launch(mActivity);
			break;
		case R.id.txt_birthday_wishes:
			BirthdayActivity.launch(getActivity());
			break;
		case R.id.txt_lottery_center:
			LotteryWebActivity.launch(getActivity());
			break;
		case R.id.tv_department_report:
			DepartmentReportActivity.launch(getActivity());
			break;
		// Example cycle: from STATE_DOWNLOAD a click starts the download and moves to
		// STATE_DOWNLOADING; the next click cancels and moves to STATE_CANCEL, and
		// onDownloadPaused shows go_on; a further click downloads to the same path again and
		// returns to STATE_DOWNLOADING.
		case R.id.btn_open:
			if (mExternalApp != null) {
				if ("STATE_OPEN".equals(m_strState)) {
					String action = Intent.ACTION_VIEW;
					// 自定义启动hybird open url action
					Intent intent = new Intent(action);
					// open_url already carries the "://authorization" suffix added in
					// onExternalAppsLoaded, so this is a URI made of a scheme and that suffix.
					Uri uri = Uri.parse(mExternalApp.open_url);
					intent.setData(uri);
					// 我们是否有此intent的处理者
					List<ResolveInfo> infos = mActivity.getPackageManager().queryIntentActivities(intent,
							PackageManager.MATCH_DEFAULT_ONLY);
					// Starts the activity only when at least one activity resolves the intent;
					// with none, the click does nothing, because startActivity would throw
					// ActivityNotFoundException.
					if (infos.size() > 0) {
						String ticket = SpHelper.getInstance().getDefaultString("ticket");
						String tenantCode = SpHelper.getInstance().getDefaultString("tenantCode");
						// Adds two values from SpHelper, this app's package name and label, and
						// the class name of QuizAuthorizeActivity.
						intent.putExtra("ticket", ticket);
						intent.putExtra("packageName", mActivity.getPackageName());
						intent.putExtra("appName", getAppName());
						intent.putExtra("authorizeActivity", QuizAuthorizeActivity.class.getCanonicalName());
						intent.putExtra("tenant", tenantCode);
						startActivity(intent);
					}
				} else if ("STATE_INSTALL".equals(m_strState)) {
					// The APK path is APK_DIR plus the hashCode of down_url plus ".apk"; download,
					// install and refresh all build this same expression, so they point at the
					// same file. hashCode can be negative, which puts a minus sign in the name.
					File file = new File(UpdateService.APK_DIR + mExternalApp.down_url.hashCode() + ".apk");
					// If the file is gone, the click does nothing and the state stays
					// STATE_INSTALL.
					if (file.exists()) {
						UpdateService.installApk(mActivity, UpdateService.APK_DIR + mExternalApp.down_url.hashCode() + ".apk");
					}
				} else if ("STATE_DOWNLOAD".equals(m_strState)) {
					// The state changes before download is called, so the next click takes the
					// cancel branch.
					m_strState = "STATE_DOWNLOADING";
					DownloadManager downloadManager = (DownloadManager) appRuntime
							.getManager(12);
					downloadManager.download(mExternalApp.down_url,
							UpdateService.APK_DIR + mExternalApp.down_url.hashCode() + ".apk");
				} else if ("STATE_DOWNLOADING".equals(m_strState)) {
					m_strState = "STATE_CANCEL";
					DownloadManager downloadManager = (DownloadManager) appRuntime
							.getManager(12);
					downloadManager.cancel(mExternalApp.down_url);
				} else if ("STATE_CANCEL".equals(m_strState)) {
					m_strState = "STATE_DOWNLOADING";
					DownloadManager downloadManager = (DownloadManager) appRuntime
							.getManager(12);
					downloadManager.download(mExternalApp.down_url,
							UpdateService.APK_DIR + mExternalApp.down_url.hashCode() + ".apk");
				}
			}
			break;
		case R.id.txt_live:
			LiveActivity.launch(mActivity, mLiveType);
			break;
		case R.id.tv_homework_manage:
			MyHomeWorkActivity.launch(mActivity);
			break;
		case R.id.tv_sign_center:
			BaoMingCenterActivity.launch(mActivity);
			break;
		}
	}

	/**
	 * Picks the state from two checks: if some activity resolves open_url, the state is OPEN and
	 * any leftover APK is deleted; otherwise it is INSTALL when the APK file exists and DOWNLOAD
	 * when it does not. Because only these checks are made, a call during a download replaces
	 * STATE_DOWNLOADING or STATE_CANCEL.
	 */
	private void refreshOpenButton() {
		if (mExternalApp != null) {
			String action = Intent.ACTION_VIEW;
			// 自定义启动hybird open url action
			Intent intent = new Intent(action);
			Uri uri = Uri.parse(mExternalApp.open_url);
			intent.setData(uri);
			// 我们是否有此intent的处理者
			List<ResolveInfo> infos = mActivity.getPackageManager().queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (infos.size() > 0) {
				m_OpenBtn.setText(R.string.open);
				m_strState = "STATE_OPEN";
				File file = new File(UpdateService.APK_DIR + mExternalApp.down_url.hashCode() + ".apk");
				if (file.exists()) {
					file.delete();
				}
			} else {
				File file = new File(UpdateService.APK_DIR + mExternalApp.down_url.hashCode() + ".apk");
				if (file.exists()) {
					m_OpenBtn.setText(R.string.install);
					m_strState = "STATE_INSTALL";
				} else {
					m_OpenBtn.setText(R.string.download);
					m_strState = "STATE_DOWNLOAD";
				}
			}
		}
	}

	private void openActivity(Class<?> cls) {
		Intent intent = new Intent(getActivity(), cls);
		startActivity(intent);
	}

	/**
	 * Returns this app's own label from PackageManager, cast to String, for the open intent.
	 */
	private String getAppName() {
		PackageManager pm = null;
		ApplicationInfo ai = null;
		try {
			pm = mActivity.getApplicationContext().getPackageManager();
			ai = pm.getApplicationInfo(mActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return (String) pm.getApplicationLabel(ai);
	}

	/**
	 * Time of the last progress text update; starting at 0 makes the first progress event update
	 * the text.
	 */
	private long mLastDownloadTime = 0;

	public void onDownloadProgress(String strUrl, long nPos, long nTotal) {
		if (mExternalApp != null && mExternalApp.down_url.equals(strUrl)) {
			long now = System.currentTimeMillis();
			long time = now - mLastDownloadTime;
			// update the button text at most every 500 ms
			if (time > 500) {
				// Multiplying before dividing keeps integer precision: 3,000,000 of 12,000,000
				// bytes gives 300,000,000 / 12,000,000 = 25, shown as "25%".
				long percent = nPos * 100 / nTotal;
				m_OpenBtn.setText("" + percent + "%");
				mLastDownloadTime = now;
			}
		}
	}

	/**
	 * Puts the button back to download so a click starts over; reason code 2 shows the network
	 * message, and any other code shows the generic failure message.
	 */
	public void onDownloadFailed(String strUrl, int nReason) {
		if (mExternalApp != null && mExternalApp.down_url.equals(strUrl)) {
			m_OpenBtn.setText(R.string.download);
			m_strState = "STATE_DOWNLOAD";
			if (2 == nReason) {
				ToastUtil.showToast(mActivity, R.string.request_fail_network);
			} else {
				ToastUtil.showToast(mActivity, R.string.daren_download_fail);
			}
		}
	}

	/**
	 * Moves to STATE_INSTALL and starts the installer at once for the file at the shared path.
	 */
	public void onDownloadFinished(String strUrl) {
		if (mExternalApp != null && mExternalApp.down_url.equals(strUrl)) {
			m_OpenBtn.setText(R.string.install);
			m_strState = "STATE_INSTALL";
			UpdateService.installApk(mActivity, UpdateService.APK_DIR + mExternalApp.down_url.hashCode() + ".apk");
		}
	}

	/**
	 * Changes only the text; onClick has already set the state to STATE_CANCEL, so the next click
	 * resumes.
	 */
	public void onDownloadPaused(String strUrl) {
		if (mExternalApp != null && mExternalApp.down_url.equals(strUrl)) {
			m_OpenBtn.setText(R.string.go_on);
		}
	}

	/**
	 * A failed load leaves the row and mExternalApp unchanged. A successful load with a null or
	 * empty list hides the row, and otherwise only the first app is used. Null URLs are replaced
	 * with empty strings so the later equals and hashCode calls on them cannot throw.
	 */
	public void onExternalAppsLoaded(boolean bOk, List<ExternalApp> listApp) {
		if (bOk) {
			if (listApp != null && listApp.size() > 0) {
				mQuiekLayout.setVisibility(View.VISIBLE);
				mQuiekLayoutDivider.setVisibility(View.VISIBLE);
				mExternalApp = listApp.get(0);
				if (mExternalApp.down_url == null) {
					mExternalApp.down_url = "";
				}
				if (mExternalApp.open_url == null) {
					mExternalApp.open_url = "";
				}
				// This changes the list element itself, appending the suffix that the open intent
				// and refreshOpenButton use as the URI to resolve.
				mExternalApp.open_url += "://authorization";
				refreshOpenButton();
			} else {
				mQuiekLayout.setVisibility(View.GONE);
				mQuiekLayoutDivider.setVisibility(View.GONE);
			}
		}
	}

	public void onModulesLoaded(boolean flag, CallResult<List<Module>> result) {
		// data is read before the flag is checked.
		List<Module> moudles = result.data;
		if (flag) {
			// These fields are null until bindViews runs, so a result that arrives earlier is
			// ignored.
			if (mSmallLiveDivider != null && mSmallLive != null) {
				// The first enabled "live" or "liveinspection" module shows the row, sets
				// mLiveType and stops the loop; each module before it hides the row. Example:
				// [quiz enabled, liveinspection enabled] hides the row, then shows it with type
				// "liveinspection". An empty list leaves the visibility as it was.
				for (Module module : moudles) {
					if ("live".equals(module.module) && module.enable) {
						mSmallLiveDivider.setVisibility(View.VISIBLE);
						mSmallLive.setVisibility(View.VISIBLE);
						mLiveType = "live";
						break;
					} else if ("liveinspection".equals(module.module) && module.enable) {
						mSmallLiveDivider.setVisibility(View.VISIBLE);
						mSmallLive.setVisibility(View.VISIBLE);
						mLiveType = "liveinspection";
						break;
					} else {
						mSmallLiveDivider.setVisibility(View.GONE);
						mSmallLive.setVisibility(View.GONE);
					}
				}
			}
		}
	}


	/**
	 * Applies the current report and module flags again without sending any request, and leaves
	 * the external-app row and the live row as they are.
	 */
	public void refreshData() {
		ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
		updateReportVisibility(remoteBusiness);
		updateModuleVisibility();
	}
}
