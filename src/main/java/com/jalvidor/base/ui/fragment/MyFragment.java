/*
 * Builds the personal page: a profile header with avatar, name, level, gold and credit, a list of
 * entries that each open another screen, and a title bar driven by scrolling. Data arrives
 * asynchronously. onResume and onHiddenChanged ask the session and API managers to reload, and the
 * two listeners registered in onActivityCreated receive results and update fields and views.
 * onCreateView must have looked up the views before those callbacks touch them, and onDestroy
 * unregisters the listeners. Several entries are shown or hidden from flags on the cached user
 * profile, the help center config, the module list and the community configs.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.ConfigItem;
import com.jalvidor.base.common.entity.ConfigList;
import com.jalvidor.base.common.entity.FaceInfoEn;
import com.jalvidor.base.common.entity.LevelInfoEn;
import com.jalvidor.base.common.entity.MenuCountEn;
import com.jalvidor.base.common.entity.RegisterConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.ClickFilter;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.thirdpart.scrollview.NotifyingScrollView;
import com.jalvidor.base.ui.activity.AllInspectionRecordActivity;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.DailyTaskActivity;
import com.jalvidor.base.ui.activity.DebugToolActivity;
import com.jalvidor.base.ui.activity.FeedbackActivity;
import com.jalvidor.base.ui.activity.HelpCenterActivity;
import com.jalvidor.base.ui.activity.InfoCollectActivity;
import com.jalvidor.base.ui.activity.LearnFinishActivity;
import com.jalvidor.base.ui.activity.LiveHistoryActivity;
import com.jalvidor.base.ui.activity.MyApprovalActivity;
import com.jalvidor.base.ui.activity.MyCertificateActivity;
import com.jalvidor.base.ui.activity.MyCollectionActivity;
import com.jalvidor.base.ui.activity.MyCommunityActivity;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.base.ui.activity.MyExamActyivity;
import com.jalvidor.base.ui.activity.MyReportWebActivity;
import com.jalvidor.base.ui.activity.MyTaskActivity;
import com.jalvidor.base.ui.activity.MyTeachingActivity;
import com.jalvidor.base.ui.activity.MyTutorTaskActivity;
import com.jalvidor.base.ui.activity.PersonInfoActivity;
import com.jalvidor.base.ui.activity.RecognitionSuccessActivity;
import com.jalvidor.base.ui.activity.RewardDetailActivity;
import com.jalvidor.base.ui.activity.SettingActivity;
import com.jalvidor.base.ui.activity.SignInActivity;
import com.jalvidor.base.ui.activity.CourseVerificationActivity;
import com.jalvidor.base.ui.entity.HelpCenterConfig;
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MyFragment extends BaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Profile shown in the header. It starts as the cached instance and is replaced by each
	 * successful, non-null base-data result.
	 */
	private UserInfo2 userProfile;
    /**
     * Latest member club result. It stays null until the first successful response that carries
     * data.
     */
    private LevelInfoEn memberClubInfo;
	
	private CheckBox nightCheckBox;

	// 顶部学习信息
	private View headerLayout;
	private TextView nameView;
	private SimpleDraweeView avatarView;
	private TextView goldView;
	private TextView levelMeView;
	private TextView levelMeHeadView;
	private ImageView levelImageView;
	private TextView levelView;
	private TextView creditView;

	private TextView levelNameView;
	private ImageView standardIcon;
	
	private TextView taskRightUpCornerView;
	private TextView approvalCountView;
	private RelativeLayout approvalLayout;
	private TextView faceView;
	private TextView tutorAssessmentView;
	private TextView communityView;
	private TextView helpCenterView;
	private View communityDivider;
	private View inspectionRecordsView;
	private View inspectionDivider;
	private View helpCenterDivider;
    
	ApiManager myManager;
	private ElnRemoteBusiness sessionManager;
	/**
	 * Face info read by the face entry on click. It is taken from the cache in onActivityCreated
	 * and replaced by each successful respUserFaceGet.
	 */
	FaceInfoEn userFaceInfo;
	HelpCenterConfig helpCenterConfig;
	
	/**
	 * Receives API results once registered in onActivityCreated. Each callback stores its data in
	 * a field and refreshes the matching views.
	 */
	private ApiResponseDispatcher userInfoListener = new ApiResponseDispatcher() {

		@Override
		public void respMemberClubInfo(boolean success, CallResult<LevelInfoEn> result) {
			if (success){
				memberClubInfo = result.data;
				// A successful call can still carry no data; then the club level label keeps its
				// current state.
				if (memberClubInfo != null) {
					updateClubLevelView();
				}
			}
		}

		@Override
		public void respTenantInfo(boolean success, CallResult<RegisterConfig> result) {

		}

		@Override
		public void respUnReadApproval(boolean success, MenuCountEn result) {
			updateApprovalCount(success, result);
		}

		@Override
		public void respUserFaceGet(boolean success, CallResult<FaceInfoEn> result) {

			// On success the face info is persisted through updatefaceEv and becomes the copy the
			// face entry checks when tapped.
			if (success){
				FaceInfoEn info = result.data;
				FaceInfoEn.updatefaceEv(info);
				userFaceInfo = info;
				Log.i("UserFaceInfoGetSucc", info.toString());
			}

		}

		@Override
		public void respGetHelpCenterConfig(boolean isSuccess, HelpCenterConfig data) {

			// The help center entry and its divider appear only when the call succeeded, returned
			// a config, and that config's status is "0". Every other outcome hides both.
			if (isSuccess) {
				if (data == null){
					helpCenterDivider.setVisibility(View.GONE);
					helpCenterView.setVisibility(View.GONE);
				}else{
					helpCenterConfig = data;
					 if (helpCenterConfig.getStatus().equals("0")){

						 helpCenterDivider.setVisibility(View.VISIBLE);
						 helpCenterView.setVisibility(View.VISIBLE);
					 }else{
						 helpCenterDivider.setVisibility(View.GONE);
						 helpCenterView.setVisibility(View.GONE);
					 }
				}
			}else{
				helpCenterDivider.setVisibility(View.GONE);
				helpCenterView.setVisibility(View.GONE);
			}

		}
	};

    /**
     * Receives the module list and the base user data that refreshSessionData and onHiddenChanged
     * request.
     */
    private ResponseDispatcher moduleListListener = new ResponseDispatcher(){

    	@Override
    	public void onExternalModules(boolean success, CallResult<List<Module>> result) {
    		List<Module> list = result.data;
    		if (success){
    			// Only the first module named liveinspection is used. Its enable flag drives both
    			// the inspection records entry and its divider. If no such module is in the list,
    			// both views keep their current visibility.
    			for (Module item : list) {
    				if ("liveinspection".equals(item.module)) {
    					if (inspectionRecordsView != null){
        					inspectionRecordsView.setVisibility(item.enable ? View.VISIBLE : View.GONE);
							inspectionDivider.setVisibility(item.enable ? View.VISIBLE : View.GONE);
    					}
    					break;
    				}
    			}
    		}
		}

    	@Override
    	public void onBaseDataLoaded(boolean success, UserInfo2 result) {
    		onUserProfileChanged(success, result);
    	}
    	
    };
    
    //--------------------------------------------------------------------------------
    // 生命周期
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_my, container, false);

		//initTitleBar
		View right = view.findViewById(R.id.right_btn);
		right.setOnClickListener(this);

		// item
		View task = view.findViewById(R.id.my_task);
		task.setOnClickListener(this);

		View exam = view.findViewById(R.id.my_exam);
		exam.setOnClickListener(this);

		View course = view.findViewById(R.id.learnt_course);
		course.setOnClickListener(this);

		View liveHistory = view.findViewById(R.id.live_history);
		liveHistory.setOnClickListener(this);
		
		approvalLayout = (RelativeLayout) view.findViewById(R.id.rl_approval);
		approvalCountView = (TextView)view.findViewById(R.id.tv_approval_count);

		approvalLayout.setOnClickListener(this);

		helpCenterDivider = view.findViewById(R.id.divider_helpcenter);
		helpCenterView = (TextView) view.findViewById(R.id.tv_helpcenter);

		helpCenterView.setOnClickListener(this);

		View myReport = view.findViewById(R.id.my_report);
		myReport.setOnClickListener(this);

		View download = view.findViewById(R.id.my_download);
		download.setOnClickListener(this);

		View favorite = view.findViewById(R.id.my_favorites);
		favorite.setOnClickListener(this);
		
		View daily = view.findViewById(R.id.daily_task);
		daily.setOnClickListener(this);

		View signIn = view.findViewById(R.id.checkin_records);
		signIn.setOnClickListener(this);

		View liverecord = view.findViewById(R.id.inspection_records);
		liverecord.setOnClickListener(this);

		View feedBack = view.findViewById(R.id.suggestion_box);
		feedBack.setOnClickListener(this);

		View myTeaching = view.findViewById(R.id.my_teaching);
		myTeaching.setOnClickListener(this);

		View inforCollect = view.findViewById(R.id.info_collect);
		inforCollect.setOnClickListener(this);

		View community = view.findViewById(R.id.tv_community);
		community.setOnClickListener(this);

		View certificate = view.findViewById(R.id.tv_certificate);
		certificate.setOnClickListener(this);

		faceView = (TextView)view.findViewById(R.id.tv_face);
		faceView.setOnClickListener(this);

		tutorAssessmentView = (TextView) view.findViewById(R.id.tutor_assessment);
		tutorAssessmentView.setOnClickListener(this);

		// This is the same view as the community entry bound above. It is kept in a field so
		// updateCommunityVisibility can show or hide it.
		communityView = (TextView) view.findViewById(R.id.tv_community);
		communityDivider = view.findViewById(R.id.divider_my_community);

		// This is the same view as the inspection entry above, kept so the module list callback
		// can toggle it.
		inspectionRecordsView = view.findViewById(R.id.inspection_records);
		inspectionDivider = view.findViewById(R.id.divider_inspection_records);
		
		SpHelper spHelper = SpHelper.getInstance();
		spHelper.getBoolean("isAutoDownload", false);
        nightCheckBox = (CheckBox) view.findViewById(R.id.check_night);
        // The initial state mirrors the activity's night mode. setChecked runs before the listener
        // is attached, so it does not call change2night.
        nightCheckBox.setChecked(BaseActivity.isNight());
        nightCheckBox.setOnCheckedChangeListener(this);

        final TextView title_right = (TextView) view.findViewById(R.id.debug_tool);
		title_right.setText("调试工具");
		boolean b = DebugToolActivity.isDebugMode();
		if (!b) {
			// Outside debug mode, the debug tool entry gets no click listener; instead, two
			// children of its parent are removed. Index count-2 goes first so that removing it
			// does not shift count-3. With 10 children, indexes 8 and then 7 are removed.
			LinearLayout linearLayout = (LinearLayout) (title_right).getParent();
			int count = linearLayout.getChildCount();
			linearLayout.removeViewAt(count-2);
			linearLayout.removeViewAt(count-3);
		} else {
			title_right.setOnClickListener(this);
		}

		taskRightUpCornerView = (TextView)view.findViewById(R.id.my_task_right_up_corner);
		// The task badge starts hidden. updateMessageBadge shows it when a count above zero
		// arrives.
		taskRightUpCornerView.setVisibility(View.GONE);

		View title = view.findViewById(R.id.title_rl);
		TextView titleView = (TextView) title.findViewById(R.id.title);
		titleView.setText(getString(R.string.home_my));
		View back = title.findViewById(R.id.left_btn);
    	back.setVisibility(View.INVISIBLE);// 隐藏home页back按钮
    	title.setOnClickListener(this);
    	final ImageView settingIconView = (ImageView) title.findViewById(R.id.right_btn);
    	settingIconView.setImageResource(R.drawable.icon_my_setting_white);
    	
    	// The title background and text start fully transparent. They are handed to the scroll
    	// view below, which drives their alpha while scrolling.
    	title.getBackground().setAlpha(0);
    	titleView.setAlpha(0);

		headerLayout = view.findViewById(R.id.layout_header);
		View shadowView = view.findViewById(R.id.head_shadow);
		// The header shadow is shown only in night mode.
		if(BaseActivity.isNight()){
			shadowView.setVisibility(View.VISIBLE);
		}else{
			shadowView.setVisibility(View.GONE);
		}
    	// The cached profile lets the flag-driven entries and the header render before any network
    	// result arrives.
    	userProfile = UserInfo2.getInstance(mActivity);
    	boolean is_open_mine_teaching = userProfile.is_open_teaching();
    	view.findViewById(R.id.view_my_teaching).setVisibility(is_open_mine_teaching ? View.VISIBLE : View.GONE);
    	view.findViewById(R.id.my_teaching).setVisibility(is_open_mine_teaching ? View.VISIBLE : View.GONE);
    	boolean is_open_my_report = userProfile.is_open_my_report();

    	view.findViewById(R.id.my_report).setVisibility(is_open_my_report ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.my_report_divider).setVisibility(is_open_my_report ? View.VISIBLE : View.GONE);

    	//头部内容
    	// header view
		if (headerLayout != null) {
			nameView = (TextView) headerLayout.findViewById(R.id.tv_name);
			levelNameView = (TextView)headerLayout.findViewById(R.id.tv_level_name);
			levelView = (TextView) headerLayout.findViewById(R.id.tv_level);
			standardIcon = (ImageView)headerLayout.findViewById(R.id.iv_standard);
			avatarView = (SimpleDraweeView) headerLayout.findViewById(R.id.civ_user);
			goldView = (TextView) headerLayout.findViewById(R.id.tv_gold);
			creditView = (TextView) headerLayout.findViewById(R.id.tv_credit);
			levelMeView = (TextView) headerLayout.findViewById(R.id.tv_level_me);
			levelMeHeadView = (TextView) headerLayout.findViewById(R.id.tv_level_me_head);
			levelImageView = (ImageView) headerLayout.findViewById(R.id.img_level);
		}
		// Fills the header from the cached profile right away.
		updateProfileViews();
		
    	NotifyingScrollView scrollView = (NotifyingScrollView)view.findViewById(R.id.scroll_view);
    	scrollView.setNotifyingByView(headerLayout);
        scrollView.addAlphaView(titleView);
		scrollView.addAlphaDrawable(title.getBackground());

		//滚动时根据标题栏透明度切换设置图标
		scrollView.setOnAlphaChangeListener(new NotifyingScrollView.OnAlphaChangeListener() {
			@Override
			public void onAlphaChange(float mAlpha) {
				// Only the two end values switch the icon: white over the transparent bar at 0,
				// and the normal icon at 1. Values in between keep the current icon.
				if (mAlpha == 0) {
					settingIconView.setImageResource(R.drawable.icon_my_setting_white);
				} else if (mAlpha == 1) {
					settingIconView.setImageResource(R.drawable.icon_my_setting);
				}
			}
		});

		if (userProfile.isIs_open_face_recognition()){
			faceView.setVisibility(View.VISIBLE);
		}else {
			faceView.setVisibility(View.GONE);
		}

        if (userProfile.isHas_route_assess_switch()){
			tutorAssessmentView.setVisibility(View.VISIBLE);
		}else{
			tutorAssessmentView.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		appRuntime.registerObserver(moduleListListener);
		appRuntime.registerObserver(userInfoListener);
		// Managers are looked up by key and stay null until this runs. onResume, which follows in
		// the lifecycle, relies on them being set.
		sessionManager = (ElnRemoteBusiness)appRuntime.getManager(1);
		myManager = (ApiManager) appRuntime.getManager(3);
		userFaceInfo = FaceInfoEn.getInstance(mActivity);

		// Face info is fetched only when the cached copy has no app key. The result arrives in
		// respUserFaceGet.
		if (TextUtils.isEmpty(userFaceInfo.getApp_key())){
			myManager.getFaceEn();
		}
	}



	@Override
	protected void fixTransparentStatusBar(View rootView) {
    	View title = rootView.findViewById(R.id.title_rl);
		// Pushes the title below the status bar by the status bar's height. setBackgroundResource
		// gives the title a new drawable, so that drawable is made transparent and registered with
		// the scroll view as well.
		title.setPadding(0, (int) getResources().getDimension(R.dimen.status_bar_height),0,0);
		title.setBackgroundResource(R.color.titlebar_bg);
		title.getBackground().setAlpha(0);
		NotifyingScrollView scrollView = (NotifyingScrollView)rootView.findViewById(R.id.scroll_view);
		scrollView.addAlphaDrawable(title.getBackground());
    }
    
    public void onUserProfileChanged(boolean success, UserInfo2 userProfile) {
    	// Ignores failures and results that arrive while the fragment is not attached. A null
    	// profile keeps the current one but still redraws the header.
    	if (!success || !isAdded() || isDetached()) return;
    	if (userProfile != null)
    		this.userProfile = userProfile;
		
    	updateProfileViews();
	}

	private void refreshSessionData() {
		sessionManager.loadBaseData();
		sessionManager.loadModuleList();
	}

	public void updateMessageBadge(boolean success, int count) {
		if (taskRightUpCornerView == null) return;
		
		// Counts under 100 are shown as they are; larger ones show "99+", so 150 reads "99+". Zero
		// or a negative count hides the badge.
		if (count > 0) {
			String num = (count < 100) ? String.valueOf(count) : "99+";
			taskRightUpCornerView.setText(num);
			taskRightUpCornerView.setVisibility(View.VISIBLE);
		} else {
			taskRightUpCornerView.setVisibility(View.GONE);
		}
	}

	public void updateApprovalCount(boolean success, MenuCountEn data) {
		if (!success || approvalLayout == null || data == null) return;

		// The approval row's visibility follows hasMenu. The count bubble shows only for counts
		// above zero and is capped at "99+" from 100 upward.
		approvalLayout.setVisibility(data.hasMenu ? View.VISIBLE : View.GONE);
		String num = (data.count < 100) ? String.valueOf(data.count) : "99+";
		approvalCountView.setVisibility(data.count > 0 ? View.VISIBLE : View.GONE);
		approvalCountView.setText(num);
	}

	public void updateCommunityVisibility(boolean success, CallResult<ConfigList> data, 
			ElnRemoteBusiness sessionManager) {
		// Reads the first three configs by position, so the list must hold at least three.
		if (!success || data.data == null || data.data.configs == null) return;

		ConfigItem configCourseComment = data.data.configs.get(0);
		ConfigItem configCourseCommentVisible = data.data.configs.get(1);
		ConfigItem configTribeVisible = data.data.configs.get(2);
		boolean mIsShowCourseCommentConfigOpen = sessionManager.courseCommentConfigOpen;
		boolean mIsShowCourseCommentVisibleOpen = sessionManager.courseCommentVisibleOpen;
		// Community shows if the first config is displayable with its session flag on, or the
		// second with its flag on, or the third alone is displayable. For example, both session
		// flags false and the third display_status true still show it.
		boolean isShow = (mIsShowCourseCommentConfigOpen && configCourseComment.display_status)
				|| (mIsShowCourseCommentVisibleOpen && configCourseCommentVisible.display_status)
				|| configTribeVisible.display_status;
		if (communityView != null) {
			communityView.setVisibility(isShow ? View.VISIBLE : View.GONE);
			communityDivider.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	private void refreshManagerData() {
		// Requests the unfinished task count and the approval menu. The results arrive
		// asynchronously.
		ApiManager myManager = (ApiManager) appRuntime.getManager(3);
		myManager.loadUnFinishedTaskCount();
		myManager.loadApprovalMenu();

	}
	
	private void updateProfileViews(){
		if (headerLayout == null || userProfile == null) return;
		
		levelView.setText("LV"+userProfile.level);
		// Whole credits drop the decimal part: 12.0 becomes "12", while 12.5 stays "12.5". The
		// maximum gets the same treatment, so credit 12.5 with a max of 30.0 reads "12.5/30".
		double credit = userProfile.credit;
		int creditInt = (int)credit;
		String creditString;
		if (credit > creditInt) {
			creditString = String.valueOf(credit);
		} else {
			creditString = String.valueOf(creditInt);
		}
		double max_credit = userProfile.max_credit;
		int max_creditInt = (int)max_credit;
		// A maximum of zero or less shows only the credit, and the standard icon is hidden.
		if (max_credit>0.0){
			if (max_credit > max_creditInt) {
				creditView.setText(creditString+"/"+max_credit);
			} else {
				creditView.setText(creditString+"/"+max_creditInt);
			}
		}else{
			creditView.setText(creditString);
		}
		if (max_credit>0.0){
			standardIcon.setVisibility(View.VISIBLE);
		}else{
			standardIcon.setVisibility(View.GONE);
		}
		// The icon image is chosen from credit_status even when the icon itself is hidden.
		if (userProfile.credit_status){
			standardIcon.setImageResource(R.drawable.ic_credit_standard);
		}else{

			standardIcon.setImageResource(R.drawable.ic_credit_unstandard);
		}
		// Listeners are recreated on each refresh. The avatar's listener reads userProfile only
		// when clicked, so it opens the latest user id.
		headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RewardDetailActivity.launch(mActivity, 0);
			}
		});

		nameView.setText(userProfile.person_name);
		levelNameView.setText(userProfile.getLevelName());

		goldView.setText(String.valueOf(userProfile.getGoldCoin()));
		// An empty header URL leaves whatever image the avatar already shows.
		if (!StringUtils.isEmpty(userProfile.header_url)) {
			avatarView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(userProfile.header_url)));
		}
		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonInfoActivity.launch(mActivity, userProfile.user_id);
			}
		});
	}


    void updateClubLevelView() {
        if (memberClubInfo != null){
			// An empty level name hides the label instead of showing blank text.
			if (TextUtils.isEmpty(memberClubInfo.curLevelName)){
				levelMeView.setVisibility(View.GONE);
			}else{
				levelMeView.setText(memberClubInfo.curLevelName);
				levelMeView.setVisibility(View.VISIBLE);
			}
        } else {
			levelMeView.setVisibility(View.GONE);
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.right_btn:
				SettingActivity.launch(mActivity);
				break;
			case R.id.my_task:
				startActivityOf(MyTaskActivity.class);
				break;
			case R.id.my_exam:
				startActivityOf(MyExamActyivity.class);
				break;
			case R.id.learnt_course:
				startActivityOf(LearnFinishActivity.class);
				break;
			case R.id.live_history:
				LiveHistoryActivity.launch(mActivity);
				break;
			case R.id.rl_approval:
				startActivityOf(MyApprovalActivity.class);
				break;
			case R.id.tv_helpcenter:
				HelpCenterActivity.launch(mActivity);
				break;
			case R.id.my_report: {
				startActivityOf(MyReportWebActivity.class);
				break;
			}
			case R.id.my_download: {
				startActivityOf(MyDownloadActivity.class);
				break;
			}
			case R.id.my_favorites:
				startActivityOf(MyCollectionActivity.class);
				break;
			case R.id.daily_task:
				DailyTaskActivity.launch(getActivity());
				break;
			case R.id.checkin_records:
				startActivityOf(SignInActivity.class);
				break;

			case R.id.inspection_records:
				startActivityOf(AllInspectionRecordActivity.class);
				break;

			case R.id.suggestion_box:
				startActivityOf(FeedbackActivity.class);
				break;
			case R.id.my_teaching: {
				MyTeachingActivity.launch(mActivity);
				break;
			}
			case R.id.info_collect:
				startActivityOf(InfoCollectActivity.class);
				break;
			case R.id.tutor_assessment:
				MyTutorTaskActivity.launch(mActivity);
				break;
			case R.id.debug_tool:
				startActivityOf(DebugToolActivity.class);
				break;
			case R.id.tv_community:
				MyCommunityActivity.launch(mActivity);
				break;

			case R.id.tv_certificate:
				startActivityOf(MyCertificateActivity.class);
				break;

			// Checks the network, then the app key, then the app secret, and stops with a toast at
			// the first failure. ClickFilter then drops rapid repeat taps.
			case R.id.tv_face:

				if (!NetworkUtil.isNetworkConnected(mActivity)) {
					ToastUtil.showToast(mActivity,R.string.net_error_retry);
					return;
				}else {

					if (TextUtils.isEmpty(userFaceInfo.getApp_key())){
						ToastUtil.showToast(mActivity,R.string.app_key_empty);
						return;
					}

					if (TextUtils.isEmpty(userFaceInfo.getApp_secret())){
						ToastUtil.showToast(mActivity,R.string.app_secret_empty);
						return;
					}
				}

				if (!ClickFilter.isClickAllowed()) return;

				// An existing image with type 0 opens the success screen. Otherwise the type is
				// set to 3 and persisted before verification starts.
				if (!TextUtils.isEmpty(userFaceInfo.getImage_url()) && userFaceInfo.getType() == 0){

					RecognitionSuccessActivity.launcher(mActivity);
					Log.d("跳转","RecognitionSuccessActivity");
				}else{
					userFaceInfo.setType(3);
				    FaceInfoEn.updatefaceEv(userFaceInfo);

					startActivityOf(CourseVerificationActivity.class);
					Log.d("跳转","VerificationActivity");
				}

				break;
				
		}
	}
	
	/**
	 * Starts the given activity with a plain explicit intent that carries no extras.
	 */
	private void startActivityOf(Class<?> clazz){
		Intent intent = new Intent(getActivity(), clazz);
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Skips the reloads when the fragment has no host activity.
		if (mActivity == null) return;
		
		// Requests base data, the module list, the task count, the approval menu, member info, the
		// community config and the help center config. Each answer comes back asynchronously.
		refreshSessionData();
		refreshManagerData();
        myManager.getMemberInfo();
        myManager.getSnsUiConfig();
		myManager.getHelperConfig();

	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// When the fragment becomes visible, it reloads most of the data onResume requests and
		// re-reads the face recognition flag from the stored profile. When hidden, it only asks
		// for login info.
		if (!hidden) {
			sessionManager.loadModuleList();
			myManager.getMemberInfo();
			myManager.loadApprovalMenu();
			myManager.getSnsUiConfig();
			myManager.getHelperConfig();

			if (UserInfo2.getInstance(this.getContext()).isIs_open_face_recognition()){
				faceView.setVisibility(View.VISIBLE);
			}else{
				faceView.setVisibility(View.GONE);
			}
		} else {
			sessionManager.loadLoginInfo();
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters both listeners so that results no longer reach this fragment's views after
		// destruction.
		appRuntime.unregisterObserver(moduleListListener);
		appRuntime.unregisterObserver(userInfoListener);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the night mode box is handled here; the activity applies the switch.
		if (buttonView == nightCheckBox){
			mActivity.change2night(isChecked);
		}
	}
	
	@Override
	protected boolean isFixTransparentStatusBar() {
		return true;
	}
}
