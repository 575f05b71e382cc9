/*
 * Displays one course's details and turns the user's taps on favor, like, download, evaluate,
 * share and lecturer into requests and screen changes. All course data comes from the DataProvider
 * delegate: onCreate reads the finish flag and challenge from the arguments, onCreateView binds
 * the views, loads the HTML description, calls refreshView and then asks the ApiManager for the
 * lecturer's presence. Replies come back through the public callbacks onFavorResult, onLikeResult,
 * updatePresence, onDownloadDone and onDownloadFailed, which update shared fields and icons. The
 * drawable id in downloadIconRes both paints the download icon and decides which branch a download
 * tap takes.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.PresenceStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.service.download.DownloadController;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.service.download.entity.CourseDownloadInfo;
import com.jalvidor.base.ui.activity.CourseEvaluateActivity;
import com.jalvidor.base.ui.activity.CourseEvaluateAddActivity;
import com.jalvidor.base.ui.activity.LecturerDetailActivity;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseLabelEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.holder.CourseChallengeHolder;
import com.jalvidor.base.ui.holder.CourseStatusHolder;
import com.jalvidor.base.view.CollapseWebView;
import com.jalvidor.lib.ui.widget.ExpandableTextView;
import com.jalvidor.lib.ui.widget.taggroup.TagGroup;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.NDTextUtil;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The type parameter is the delegate type whose two queries supply the course resource and the
 * course info shown here.
 */
public class CourseInfoFragment extends BaseFragment<CourseInfoFragment.DataProvider> implements View.OnClickListener {
	private ImageView collectionIcon = null, praiseIcon = null, downloadIcon = null;
	private TextView courseNameText = null, lectureNameText = null;
	private RatingBar starRating = null;
	private SimpleDraweeView courseImage = null;
	private TagGroup targetTags = null;
	private WordWrapView keywordView = null;
	private LinearLayout keywordLayout = null;
	private TextView moreText = null;
	private TextView evaluateButton = null;
	private List<String> displayLabels = null;
	private List<String> keywords = null;
	private WebView webView;
	private CollapseWebView collapseWebView;
	/**
	 * Holds one of three drawables: normal, press or update. onClick compares against it, so it
	 * serves as the download state as well as the icon.
	 */
	private int downloadIconRes;
	/**
	 * Makes only the first successful refreshView put the course name into descText. Later
	 * refreshes leave that view alone.
	 */
	private boolean descSet;

	/**
	 * Set just before a favor request is sent and cleared in onFavorResult. While it is true, taps
	 * on the collection icon are ignored.
	 */
	private boolean favorPending = false;
	/**
	 * Set just before a like request is sent and cleared in onLikeResult. While it is true, taps
	 * on the praise icon are ignored.
	 */
	private boolean likePending = false;
	private boolean finishState;
	/**
	 * True from onDownloadStarted until onDownloadDone or onDownloadFailed. While it is true, a
	 * download tap only shows a toast.
	 */
	private boolean downloading = false;
	private boolean enabled = true;

	private ImageView shareIcon = null;

	/**
	 * Live task from DownloadController for this plan, series and course. It is null when the
	 * controller has none.
	 */
	private DownloadTask downloadTask;
	/**
	 * Finished-download record that the DAO holds for the current user and the same three ids.
	 */
	private CourseDownloadInfo userDownloadTask;
	private CourseChallengeEn challenge;

	private View rootView;

	private String userId;
	private TextView avgScoreText;

	private ExpandableTextView descText;
	private TextView lectureLabel;
	private LinearLayout studyTimeLayout;
	private TextView validStartText;
	private TextView validEndText;
	private TextView tillOrAfterText;
	private TextView deadlineText;
	private TextView timeStatusText;
	private ImageView timeStatusIcon;
	private ImageView studyStatusIcon;

	/**
	 * Puts both values into the arguments bundle under the keys that onCreate reads back. Android
	 * keeps these arguments when it recreates the fragment.
	 */
	public static CourseInfoFragment newInstance(boolean finishState, CourseChallengeEn challenge) {
		CourseInfoFragment fragment = new CourseInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("finish_state", finishState);
		bundle.putParcelable("course_challenge", challenge);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displayLabels = new ArrayList<String>();
		keywords = new ArrayList<String>();

		// With no arguments, finishState stays false and challenge stays null.
		Bundle bundle = getArguments();
		if (null != bundle) {
			finishState = bundle.getBoolean("finish_state", false);
			challenge = (CourseChallengeEn) bundle.getParcelable("course_challenge");
		}


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_courseinfo, container, false);
		rootView = view;

		courseNameText = (TextView) view.findViewById(R.id.course_name_label);
		descText = (ExpandableTextView) view.findViewById(R.id.expand_text_view);
		studyTimeLayout = (LinearLayout) view.findViewById(R.id.ll_study_time);
		validStartText = (TextView) view.findViewById(R.id.tv_valid_time_start);
		validEndText = (TextView) view.findViewById(R.id.tv_valid_time_end);
		tillOrAfterText = (TextView) view.findViewById(R.id.tv_till_or_after);
		deadlineText = (TextView) view.findViewById(R.id.tv_deadline);
		timeStatusText = (TextView) view.findViewById(R.id.tv_time_status);
		timeStatusIcon = (ImageView) view.findViewById(R.id.iv_time_status);
		studyStatusIcon = (ImageView) view.findViewById(R.id.iv_study_status);
		lectureLabel = (TextView) view.findViewById(R.id.tv_lecture_label);
		lectureNameText = (TextView) view.findViewById(R.id.tv_lecture_name_label);
		starRating = (RatingBar) view.findViewById(R.id.stars);
		keywordView = (WordWrapView) view.findViewById(R.id.key_list);
		keywordLayout = (LinearLayout) view.findViewById(R.id.ll_key);
		targetTags = (TagGroup) view.findViewById(R.id.target_list);
		courseImage = (SimpleDraweeView) view.findViewById(R.id.iv_course_image);
		collapseWebView = (CollapseWebView) view.findViewById(R.id.clw_desc);
		avgScoreText = (TextView) view.findViewById(R.id.course_avg_score);
		// The delegate must already return course info when the view is built, because the result
		// is used here and in loadDescription with no null check.
		String thumb_url = mDelegate.queryInfoData().getThumbnail_url();

		DraweeController generic = courseImage.getController();
		courseImage.setController(ImageUtil2.buildController(generic, thumb_url));

		moreText = (TextView) view.findViewById(R.id.more_text);

		loadDescription();

		// 描述文本最多显示三行
		moreText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removes itself on the first pre-draw, so the three-line ellipsizing runs once,
				// after moreText has its measured width. Returning true lets that frame draw.
				moreText.getViewTreeObserver().removeOnPreDrawListener(this);
				NDTextUtil.setEllipsize(mActivity, moreText, mDelegate.queryInfoData().getCourse_info(), 3);
				return true;
			}
		});
		evaluateButton = (TextView) view.findViewById(R.id.btn_evaluate);

		// Cached for the finished-download lookups in refreshView and onClick.
		userId = UserInfo2.getInstance(getActivity()).user_id;

		collectionIcon = (ImageView) view.findViewById(R.id.collection_icon);
		praiseIcon = (ImageView) view.findViewById(R.id.praise_icon);
		downloadIcon = (ImageView) view.findViewById(R.id.down_icon);
		shareIcon = (ImageView) view.findViewById(R.id.share_icon);

		collectionIcon.setOnClickListener(this);
		praiseIcon.setOnClickListener(this);
		downloadIcon.setOnClickListener(this);
		shareIcon.setOnClickListener(this);

		// The lecturer name is clickable only when the lecturer feature is on. updatePresence
		// later enables or disables it from the presence reply.
		if (UserInfo2.getInstance(getActivity()).is_open_lecturer()) {
			lectureNameText.setOnClickListener(this);
		}

		refreshView();

		requestLecturerInfo();

		return view;
	}

	private void requestLecturerInfo() {

		ApiManager manager = (ApiManager) appRuntime.getManager(3);

		CourseInfoEn course = mDelegate.queryInfoData();
		manager.checkLecturerPresence(course.getLecturer_id());
	}

	public void setFinishState(boolean finishState) {
		this.finishState = finishState;
	}

	/**
	 * Can be called repeatedly. It returns early when the delegate, the info or its plan is
	 * missing, and otherwise rebuilds labels, keywords, icons, the evaluate button and the
	 * challenge view from the current info.
	 */
	public void refreshView() {
		if (mDelegate == null) {
			return;
		}
		CourseInfoEn info = mDelegate.queryInfoData();
		if (null ==  info ||  null == info.plan) {
			return;
		}
		if (!descSet) {
			descText.setText(info.getCourse_name());
			descSet = true;
		}
		// The study period row appears only when both the start and end strings are non-empty.
		if (!StringUtils.isEmpty(info.valid_time_start) && !StringUtils.isEmpty(info.valid_time_end)) {
			studyTimeLayout.setVisibility(View.VISIBLE);
			validStartText.setText(info.valid_time_start);
			validEndText.setText(info.valid_time_end);
		} else {
			studyTimeLayout.setVisibility(View.GONE);

		}

		// A fresh holder is bound to the root view on every refresh.
		new CourseStatusHolder(rootView).bind(info);

		lectureNameText.setText(info.getLecturer_name());
		starRating.setRating(info.getStar_level());

		DecimalFormat decimalFormat = new DecimalFormat("0.0");// 构造方法的字符格式这里如果小数不足1位,会以0补足.
		// Star level is doubled onto a ten-point scale with one decimal. For example, 4.5 gives
		// "9.0" and 3 gives "6.0".
		String avgScore = decimalFormat.format(info.getStar_level() * 2);
		avgScoreText.setText(avgScore);

		//标签字段拆分
		splitLabels(info.getLabels(), displayLabels, keywords);

		targetTags.setTags(displayLabels);
		// Cleared first so that repeated refreshes do not add the same keywords twice.
		keywordView.removeAllViews();
		for (String keyword: keywords) {
			TextView keywordText = (TextView) getLayoutInflater().inflate(R.layout.course_keyword, keywordView, false);
			keywordText.setId(R.id.txtHotKeyword);
			// Caps each keyword's width at the screen width minus 80dp.
			keywordText.setMaxWidth(EnvironmentUtils.getScreenWidth() - EnvironmentUtils.dip2px(80));
			keywordText.setText(keyword);
			keywordView.addView(keywordText);
		}

		// splitLabels always fills this list, so the null test never fails. The row is hidden when
		// the course has no "tag" labels.
		if (null != keywords && keywords.isEmpty()) {
			keywordLayout.setVisibility(View.GONE);
		}

		// A live task takes priority. It shows update when isNeedUpdate holds and press otherwise.
		// With no live task, a finished record with an older version (say 2 against course_version
		// 3) shows update, and an equal or newer one shows press. With neither, the icon is
		// normal.
		downloadTask = DownloadController.getInstance().getTask(String.valueOf(info.plan.getId()), String.valueOf(info.getSolution_id()), String.valueOf(info.getCourse_id()));
		userDownloadTask = DownloadController.getInstance().getDownloadDao().findFinishedInfo(String.valueOf(info.plan.getId()), String.valueOf(info.getSolution_id()), String.valueOf(info.getCourse_id()), userId);
		if (downloadTask != null) {
			if (isNeedUpdate(downloadTask, info)) {
				downloadIconRes = R.drawable.icon_download_update;
			} else {
				downloadIconRes = R.drawable.icon_download_press;
			}
		} else if (userDownloadTask != null) {
			if (userDownloadTask.version < info.course_version) {
				downloadIconRes = R.drawable.icon_download_update;
			} else {
				downloadIconRes = R.drawable.icon_download_press;
			}
		} else {
			downloadIconRes = R.drawable.icon_download_normal;
		}

		downloadIcon.setBackgroundResource(downloadIconRes);

		boolean isFavor = info.getIs_favor();
		int collectionIconRes = isFavor ? R.drawable.icon_collection_press : R.drawable.icon_collection_normal;
		collectionIcon.setBackgroundResource(collectionIconRes);

		boolean isLike = mDelegate.queryInfoData().getIs_like();
		int praiseIconRes = isLike ? R.drawable.icon_praise_press : R.drawable.icon_praise_normal;
		praiseIcon.setBackgroundResource(praiseIconRes);

		updateEvaluateButton();

		showChallenge(challenge);
	}

	/**
	 * Does nothing until onCreateView has set rootView, so an early call from outside is harmless.
	 */
	public void showChallenge(CourseChallengeEn challenge) {
		if (null == rootView)
			return;

		new CourseChallengeHolder(rootView).bind(getContext(), challenge, false);
	}

	/**
	 * Stores the info as the button's tag for onClick. The button text is chosen only when info,
	 * section and pass_way are all present; otherwise it keeps its previous text. Visibility of
	 * the button and the stars follows the study-evaluate feature flag.
	 */
	private void updateEvaluateButton() {

		CourseTrainAndChapterEn section = mDelegate.queryCourseResource();
		CourseInfoEn courseInfoEn = mDelegate.queryInfoData();
		evaluateButton.setTag(courseInfoEn);
		evaluateButton.setOnClickListener(this);
		// This local shadows the field: it is the pass_way of the course resource, not the
		// challenge from the arguments.
		CourseChallengeEn challenge = section == null ? null : section.pass_way;
		if (courseInfoEn!= null && section != null && challenge != null) {
			int pass_type = challenge.getPass_type();
			int evaluate_state = courseInfoEn.getEvaluation_state();
			int pass_state = challenge.getPass_state();
			// "Go comment" appears only when evaluation_state is 0, study is finished, and either
			// no pass rule is configured or pass_state is 2. In every other case the text shows
			// the evaluation count.
			if (evaluate_state == 0 && challenge.hasFinishStudy() && (!challenge.hasPassConfig() || pass_state == 2)) {
				evaluateButton.setText(getResources().getString(R.string.go_comment));
			} else {
				evaluateButton.setText(getString(R.string.share_count, courseInfoEn.evaluation_num));
			}

		}

		evaluateButton.setVisibility(UserInfo2.getInstance(mActivity).is_open_study_evaluate()?View.VISIBLE:View.GONE);
		starRating.setVisibility(UserInfo2.getInstance(mActivity).is_open_study_evaluate()?View.VISIBLE:View.GONE);
	}

	/**
	 * Requests the opposite of the current favor state. The local info is not changed until
	 * onFavorResult reports success.
	 */
	private void requestFavor() {
		CourseInfoEn info = mDelegate.queryInfoData();
		if (null == info || null == info.plan) {
			return;
		}
		boolean favor = false;
		favorPending = true;
		favor = info.getIs_favor() ? false : true;
		ApiManager manager = (ApiManager) appRuntime.getManager(3);
		manager.setCourseFavor(favor, info.plan.getId(), info.getSolution_id(), info.getCourse_id());
	}

	/**
	 * favor is the requested state. On success it is written back into the info and the icon
	 * follows it. Both the success and failure messages are chosen by that requested state.
	 */
	public void onFavorResult(boolean success, boolean favor) {
		favorPending = false;
		if (success) {
			mDelegate.queryInfoData().setIs_favor(favor);
			collectionIcon.setBackgroundResource(favor ? R.drawable.icon_collection_press : R.drawable.icon_collection_normal);
			ToastUtil.showToast(mActivity, getString(favor ? R.string.favor_success : R.string.canceled_favor));
		} else {
			ToastUtil.showToast(mActivity, getString(favor ? R.string.favor_fail : R.string.cancel_favor_fail));
		}
	}


	/**
	 * Does nothing on failure, on a null status, or when the lecturer feature is off. A present
	 * lecturer gets the highlight colour and a clickable name. An absent one gets a disabled name,
	 * and its colours are left unchanged.
	 */
	public void updatePresence(boolean success, PresenceStatus status) {

		if (!success || null == status) {
			return;
		}

		if (!UserInfo2.getInstance(getActivity()).is_open_lecturer()) {
			return;
		}
		if (status.isPresence) {
			lectureLabel.setTextColor(getResources().getColor(R.color.z_2_f));
			lectureNameText.setTextColor(getResources().getColor(R.color.z_2_f));
		}
		lectureNameText.setEnabled(status.isPresence);
	}

	/**
	 * Same toggle pattern as requestFavor, but the like call sends only the plan and course ids.
	 */
	private void requestLike() {
		CourseInfoEn info = mDelegate.queryInfoData();
		if (null == info || null == info.plan) {
			return;
		}
		boolean like = false;
		likePending = true;
		like = info.getIs_like() ? false : true;
		ApiManager manager = (ApiManager) appRuntime.getManager(3);
		manager.setCourseLike(like, info.plan.getId(), info.getCourse_id());
	}

	/**
	 * like is the requested state. On success it is stored and the praise icon is switched. The
	 * toast text is picked by the requested state in both outcomes.
	 */
	public void onLikeResult(boolean success, boolean like) {
		CourseInfoEn info = mDelegate.queryInfoData();
		if (null == info || null == info.plan) {
			return;
		}
		likePending = false;
		if (success) {
			info.setIs_like(like);
			praiseIcon.setBackgroundResource(like ? R.drawable.icon_praise_press : R.drawable.icon_praise_normal);
			ToastUtil.showToast(getActivity(), getString(like ? R.string.like_success : R.string.canceled_like));
		} else {
			ToastUtil.showToast(getActivity(), getString(like ? R.string.like_fail : R.string.cancel_like_fail));
		}
	}

	/**
	 * An update is needed only when the task's stored version is older and the course has a
	 * non-empty pack_url and a pack_status other than 0. For example, version 2 against 3 with a
	 * URL and status 1 gives true.
	 */
	private boolean isNeedUpdate(DownloadTask downloadTask, CourseInfoEn data) {
		int version = downloadTask.getCourse().version;
		boolean needUpdate = (version < data.course_version && data.pack_url != null && data.pack_url.length() > 0 && data.pack_status != 0)
				? true : false;
		return needUpdate;
	}

	/**
	 * The package counts as ready when pack_status is 1 with a non-empty URL, or when pack_status
	 * is -1. Otherwise only a toast is shown. On Wi-Fi the download starts at once. On mobile data
	 * the user must confirm first, and with no network only a toast is shown.
	 */
	private void startDownload() {
		CourseInfoEn info = mDelegate.queryInfoData();
		if (null == info || null == info.plan) {
			return;
		}
		int pack_status = info.pack_status;
		String pack_url = info.pack_url;
		boolean pkg_success = (pack_status == 1 && !TextUtils.isEmpty(pack_url)) || pack_status == -1;
		if (!pkg_success) {
			ToastUtil.showToast(getActivity(), R.string.course_not_pack_later_download);
			return;
		}

		if (NetworkUtil.isWifiConnected(getActivity())) {

			if (null == downloadTask) {
				ToastUtil.showToast(mActivity, R.string.course_add_to_download);
				String userId = UserInfo2.getInstance(mActivity).user_id;
				CourseDownloadInfo download = new CourseDownloadInfo(userId, String.valueOf(info.plan.getId()), info.plan.getName(), String.valueOf(info.getSolution_id()),
						String.valueOf(info.getCourse_id()), info.getCourse_name(), info.pack_url, info.pack_size, info.course_version, info.getThumbnail_url());
				DownloadController.getInstance().addOrUpdateTask(download);
				// Fetched back from the controller after adding, so downloadTask points at the
				// controller's own task object. onDownloadStarted needs that reference.
				downloadTask = DownloadController.getInstance().getTask(String.valueOf(info.plan.getId()), String.valueOf(info.getSolution_id()), String.valueOf(info.getCourse_id()));

			}

			onDownloadStarted();
		} else if (NetworkUtil.isMobileConnected(getActivity())) {
			confirmMobileDownload();
		} else {
			ToastUtil.showToast(mActivity, R.string.error_network_try);
		}
	}

	private void confirmMobileDownload() {
		CommonDialog.showDialog(getActivity(), getString(R.string.dlg_title), getString(R.string.current_net_not_wifi_will_cost),
				getString(R.string.goon_download), new CommonDialog.ButtonClickListener() {

					@Override
					public void onClick(CommonDialog dialog, View v) {
						// An existing task is reused. A new one is registered only when there is
						// none.
						if (null == downloadTask) {
							String userId = UserInfo2.getInstance(getActivity()).user_id;
							CourseInfoEn info = mDelegate.queryInfoData();
							if (null == info || null == info.plan) {
								return;
							}
							CourseDownloadInfo download = new CourseDownloadInfo(userId, String.valueOf(info.plan.getId()), info.plan.getName(), String.valueOf(info.getSolution_id()),
									String.valueOf(info.getCourse_id()), info.getCourse_name(), info.pack_url, info.pack_size, info.course_version, info.getThumbnail_url());
							DownloadController.getInstance().addOrUpdateTask(download);
							downloadTask = DownloadController.getInstance().getTask(String.valueOf(info.plan.getId()), String.valueOf(info.getSolution_id()), String.valueOf(info.getCourse_id()));
						}
						onDownloadStarted();
					}
				}, getString(R.string.cancel_download), null);
	}

	/**
	 * Shows the mobile-data cost warning. updateCourse runs only if the user confirms.
	 */
	private void confirmUpdate() {
		CommonDialog.showDialog(getActivity(), getString(R.string.dlg_title), getString(R.string.current_net_not_wifi_will_cost),
				getString(R.string.update), new CommonDialog.ButtonClickListener() {

					@Override
					public void onClick(CommonDialog dialog, View v) {
						updateCourse();
					}
				}, getString(R.string.cancel), null);
	}

	/**
	 * Always calls addOrUpdateTask with the current version and URL, even when a task already
	 * exists, and then refetches the task before starting it.
	 */
	private void updateCourse() {
		String userId = UserInfo2.getInstance(getActivity()).user_id;
		CourseInfoEn info = mDelegate.queryInfoData();

		if (null == info || null == info.plan)
			return;
		CourseDownloadInfo download = new CourseDownloadInfo(userId, String.valueOf(info.plan.getId()), info.plan.getName(),
				String.valueOf(info.getSolution_id()),
				String.valueOf(info.getCourse_id()), info.getCourse_name(),
				info.pack_url, info.pack_size, info.course_version, info.getThumbnail_url());
		DownloadController.getInstance().addOrUpdateTask(download);
		downloadTask = DownloadController.getInstance().getTask(String.valueOf(info.plan.getId()), String.valueOf(info.getSolution_id()), String.valueOf(info.getCourse_id()));

		onDownloadStarted();
	}

	/**
	 * Needs downloadTask to be non-null. After this, a tap hits the downloading guard first and,
	 * once that clears, the "downloaded" toast because of the press icon.
	 */
	private void onDownloadStarted() {
		downloadTask.resumeCourseTasks(true);
		downloadIconRes = R.drawable.icon_download_press;
		downloadIcon.setBackgroundResource(downloadIconRes);
		DownloadController.getInstance().showStartNotification();
		downloading = true;
	}

	/**
	 * Keeps only the first industry, post and experience label, in that order, and every "tag"
	 * label as a keyword. A repeated industry, post or experience label is dropped, and so are
	 * null entries. For example, [post A, tag x, post B, industry C] gives display [C, A] and
	 * keywords [x]. A null list leaves both lists empty.
	 */
	public static void splitLabels(ArrayList<CourseLabelEn> labels, List<String> displayLabels, List<String> keywords) {
		displayLabels.clear();
		keywords.clear();
		if (labels != null) {
			String industry = null;
			String post = null;
			String exper = null;
			for (int i = 0; i < labels.size(); i++) {
				CourseLabelEn label = labels.get(i);
				if (label == null)
					continue;
				if (industry == null && "industry".equals(label.getClassification())) {
					industry = label.getName();
				} else if (post == null && "post".equals(label.getClassification())) {
					post = label.getName();
				} else if (exper == null && "experience".equals(label.getClassification())) {
					exper = label.getName();
				} else if ("tag".equals(label.getClassification())) {
					keywords.add(label.getName());
				}
			}
			if (industry != null) {
				displayLabels.add(industry);
			}

			if (post != null) {
				displayLabels.add(post);
			}

			if (exper != null) {
				displayLabels.add(exper);
			}
		}
	}

	public void onDownloadDone() {
		downloading = false;
	}

	public void onDownloadFailed() {
		downloading = false;
	}

	@Override
	public void onClick(View src) {
		// Each case checks its own guards before acting. The download case checks the downloading
		// flag, then whether download is allowed, then the icon state, then the task state.
		switch (src.getId()) {
			case R.id.collection_icon:
				//收藏课程
				if (favorPending)
					return;
				if (NetworkUtil.isNetworkConnected(getActivity())) {
					requestFavor();
				} else {
					ToastUtil.showToast(getActivity(), R.string.net_ungivable_retry);
					return;
				}
				break;
			case R.id.praise_icon:
				//喜欢课程
				if (likePending)
					return;
				if (NetworkUtil.isNetworkConnected(getActivity())) {
					requestLike();
				} else {
					ToastUtil.showToast(getActivity(), R.string.net_ungivable_retry);
					return;
				}
				break;
			case R.id.down_icon: {
				if (downloading) {
					ToastUtil.showToast(mActivity, R.string.course_downloading);
					return;
				}
				if (!checkDownloadAllowed()) {
					return;
				}
				// Clears both references so that updateCourse registers a fresh task. On Wi-Fi the
				// prompt says the course is outdated, and on mobile data it warns about cost
				// instead.
				if (downloadIconRes == R.drawable.icon_download_update) {
					//更新课程
					downloadTask = null;
					userDownloadTask = null;
					if (NetworkUtil.isWifiConnected(getActivity())) {
						CommonDialog.showDialog(getActivity(), getString(R.string.dlg_title), getString(R.string.course_not_newest_if_update),
								getString(R.string.update), new CommonDialog.ButtonClickListener() {

									@Override
									public void onClick(CommonDialog dialog, View v) {
										updateCourse();
									}
								}, getString(R.string.cancel), null);
					} else if (NetworkUtil.isMobileConnected(getActivity())) {
						confirmUpdate();
					} else {
						ToastUtil.showToast(mActivity, R.string.error_network_try);
					}
					return;
				} else if (downloadIconRes == R.drawable.icon_download_press) {
					//课程已下载
					ToastUtil.showToast(mActivity, R.string.course_downloaded);
					return;
				}
				// Finished, started and waiting tasks only get a toast. Paused, to-start and
				// stopped tasks go to startDownload. Any other state does nothing.
				if (downloadTask != null) {
					DownloadState state;
					state = downloadTask.getCourse().downloadState;
					if (state == DownloadState.FINISHED
							|| state == DownloadState.STARTED
							|| state == DownloadState.WAIT) {
						ToastUtil.showToast(mActivity, R.string.course_add_to_download);
						return;
					} else if (state == DownloadState.PAUSED
							|| state == DownloadState.TOSTART
							|| state == DownloadState.STOPPED) {
						//下载课程
						startDownload();
					}
				} else {
					CourseInfoEn info = mDelegate.queryInfoData();
					if (null == info || null == info.plan) {
						return;
					}
					// With no live task, a finished record for this user blocks a new download.
					// Only when there is no record does startDownload run.
					userDownloadTask = DownloadController.getInstance().getDownloadDao().findFinishedInfo(String.valueOf(info.plan.getId()),
							String.valueOf(info.getSolution_id()),
							Long.toString(info.getCourse_id()),
							userId);
					if (userDownloadTask != null) {
						ToastUtil.showToast(mActivity, R.string.course_add_to_download);
						return;
					} else {
						//下载课程
						startDownload();
					}
				}
				break;
			}
			case R.id.btn_evaluate:
				// The action is picked by comparing the shown text with the "go comment" string,
				// so it depends on the text that updateEvaluateButton set.
				CourseInfoEn tag = (CourseInfoEn) evaluateButton.getTag();
				String textCenter = evaluateButton.getText().toString();
				if (getResources().getString(R.string.go_comment).equals(textCenter)) { // 去评论
					CourseEvaluateAddActivity.launch(mActivity, tag);

				} else { // 查看评论列表
					CourseTrainAndChapterEn section = mDelegate.queryCourseResource();
					CourseChallengeEn challenge = section == null ? null : section.pass_way;
					if (tag == null || section == null || challenge == null)
						break;

					int pass_type = challenge.getPass_type();
					int evaluate_state = tag.getEvaluation_state();
					int pass_state = challenge.getPass_state();
					// Uses the same finish and pass test as updateEvaluateButton, but without the
					// evaluation_state check. The result is passed to the list screen as a flag.
					if (challenge.hasFinishStudy() && (!challenge.hasPassConfig() || pass_state == 2)) {
						CourseEvaluateActivity.launch(mActivity, String.valueOf(tag.getCourse_id()), null, true);
					} else {
						CourseEvaluateActivity.launch(mActivity, String.valueOf(tag.getCourse_id()), null, false);
					}
				}
				break;

			case R.id.share_icon:
				CourseInfoEn info = mDelegate.queryInfoData();
				if (null == info || null == info.plan) {
					return;
				}
				// With plan 12, series 3 and course 45 the path is "plan/12/series/3/courses/45".
				// %d needs these ids to be integral types.
				String format = "plan/%d/series/%d/courses/%d";
				String url = String.format(format, info.plan.getId(), info.getSolution_id(), info.getCourse_id());
				url = AppConfig.SHARE_BASE_URL+url;
				String content = String.format(getResources().getString(R.string.node_share_content), getString(R.string.app_name), info.getCourse_name(), url);
				shareText(mActivity, "", content);
				break;
			case R.id.tv_lecture_name_label:
				CourseInfoEn courseInfoEn = mDelegate.queryInfoData();
				// The tap is ignored when the lecturer name is null, even if a lecturer id exists.
				if (null == courseInfoEn || null == courseInfoEn.getLecturer_name()) {
					return;
				}
				LecturerDetailActivity.launch(mActivity, courseInfoEn.getLecturer_id());
				break;
		}
	}

	/**
	 * A null resource allows the download silently. If every node is a third node, a toast is
	 * shown and the download is refused. If only some are, a warning toast is shown and the
	 * download is still allowed.
	 */
	private boolean checkDownloadAllowed() {
		CourseTrainAndChapterEn section = mDelegate.queryCourseResource();
		if (section == null) {
			return true;
		}
		boolean first = true;
		if (section.isAllThirdNode()) {
			first = false;
			ToastUtil.showToast(mActivity, R.string.no_support_download);
		} else if (section.hasThirdNode()) {
			first = true;
			ToastUtil.showToast(mActivity, R.string.part_of_course_no_download);
		}
		return first;
	}

	/**
	 * Returns the icon to normal, so the next tap goes down the fresh-download path instead of the
	 * downloaded or update branches.
	 */
	public void resetDownloadIcon() {
		downloadIconRes = R.drawable.icon_download_normal;
		downloadIcon.setBackgroundResource(downloadIconRes);
	}

	/**
	 * Opens the system chooser for a plain-text send intent. If starting it throws, for example
	 * when no app can handle the intent, a toast is shown instead.
	 */
	public static void shareText(Context context, String title, String share_text) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		shareIntent.putExtra(Intent.EXTRA_TEXT, share_text);

		try {
			context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.more_share)));
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.cannot_find_share_software), Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Builds a new WebView each call and hands it to the collapsing container. The HTML is loaded
	 * with a null base URL and UTF-8 encoding.
	 */
	private void loadDescription() {
		webView = new WebView(getContext());
		collapseWebView.setWebView(webView);
		webView.loadDataWithBaseURL(null, mDelegate.queryInfoData().course_info_html, "text/html; charset=UTF-8", "utf-8", null);
	}

	/**
	 * queryInfoData may return null in the null-checked paths, but onCreateView and
	 * loadDescription expect a value. queryCourseResource may return null, which the evaluate and
	 * download checks allow for.
	 */
	public interface DataProvider {

		CourseTrainAndChapterEn queryCourseResource();

		CourseInfoEn queryInfoData();
	}
}
