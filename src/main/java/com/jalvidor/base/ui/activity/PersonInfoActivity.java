/*
 * Shows one user's profile, fetched by user id through the remote business manager, and lets the
 * signed-in user edit their own sex, marital status, signature, head image and bound phone and
 * email. Every asynchronous result arrives on profileListener, which is registered in onCreate and
 * removed in onDestroy, and writes into the views that initViews looked up. bindPersonInfo copies
 * a UserProfileEn into those views, either from saved state or from each successful profile
 * response. Screens opened from here, including photo picking and camera capture for the head
 * image, report back through onActivityResult, which refreshes the matching row or starts an
 * upload.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.ActionSheetFragment;
import com.jalvidor.base.common.entity.TenantCustomize;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.UserProfileEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PersonInfoActivity extends CameraPictureActivity {
	public final static int FROM_HOME_PAGE = 180 * 13 + 117;
	private XScrollView scrollView;

	private EmptyEmbeddedContainer emptyContainer;

	private SimpleDraweeView headImage;
	private TextView nameText;
	private TextView accountText;
	private TextView birthdayText;
	private TextView departmentText;
	private TextView positionText;
	private TextView postText;
	private TextView levelText;
	private TextView goldText;
	private TextView creditText;
	private TextView signatureText;
	private TextView mobileText;
	private TextView emailText;
	private TextView sexText;
	private TextView marriageText;
	private ProgressBar progressBar;

	/**
	 * Last bound mobile and email, handed to the binding screens so they open with the current
	 * value, and re-read from UserInfo2 when those screens return.
	 */
	private String bindedMobile = null;
	private String bindedEmail = null;

	private String userId;
	/**
	 * True when the shown id equals the signed-in user's id; initViews reads it once to choose
	 * between the editable layout and the read-only one.
	 */
	private boolean isMe;

	/**
	 * Last profile bound; while it is non-null a failed refresh keeps the old data on screen
	 * instead of switching to the retry state.
	 */
	private UserProfileEn personInfo;

	public static final int CHANGE_SIGNATURE_REQUEST = 2184;

	/**
	 * Set when a sex or marital update is sent and cleared in its response, so taps on the action
	 * sheets are ignored while one update is pending.
	 */
	private boolean isSubmitting = false;
	private TextView postNameText;
	private TextView positionNameText;

	/**
	 * Opens the page for the signed-in user, taking the id from UserInfo2.
	 */
	@Deprecated
	public static void launch(Context context) {
		if (context != null) {
			Intent intent = new Intent();
			intent.setClass(context, PersonInfoActivity.class);
			intent.putExtra("USER_ID", UserInfo2.getInstance(context).user_id);
			context.startActivity(intent);
		}
	}

	/**
	 * Does nothing for a null context or an empty id, so onResolveIntent always gets an id to
	 * compare.
	 */
	public static void launch(Context context, String userId) {
		if (context != null && !TextUtils.isEmpty(userId)) {
			Intent intent = new Intent();
			intent.setClass(context, PersonInfoActivity.class);
			intent.putExtra("USER_ID", userId);
			context.startActivity(intent);
		}
	}

	public static void launch(Activity activity, String userId, int requestCode) {
		if (activity != null && !TextUtils.isEmpty(userId)) {
			Intent intent = new Intent();
			intent.setClass(activity, PersonInfoActivity.class);
			intent.putExtra("USER_ID", userId);
			activity.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personinfoact);

		// Registered before initPersonInfo sends its first request, so that the response can reach
		// profileListener.
		appRuntime.registerObserver(profileListener);

		initPersonInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches every time the page comes back, so changes made in other screens appear; on
		// first start this runs after initPersonInfo has already sent a request when no saved
		// profile exists.
		requestPersonInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.unregisterObserver(profileListener);
	}

	@Override
	protected void onResolveIntent(Intent intent) {
		userId = intent.getStringExtra("USER_ID");
		// Decides edit rights by comparing the requested id with the signed-in user's id.
		isMe = userId.equals(UserInfo2.getInstance(this).user_id);
	}

	@Override
	protected void onRestoreData(Bundle savedInstanceState) {
		// Restored values are read before initPersonInfo, so saved profile data is bound at once
		// instead of being fetched again.
		isMe = savedInstanceState.getBoolean("is_me", false);
		personInfo = (UserProfileEn) savedInstanceState.getSerializable("person_info");
	}

	/**
	 * Builds the views before the first bind or request, because bindPersonInfo and the loading
	 * state use the fields set in initViews.
	 */
	protected void initPersonInfo() {
		setTitle(R.string.user_info_detail);
		initViews();
		// Without saved data the container shows the loading state until respondUserProfile
		// switches it to normal or retry.
		if (personInfo == null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
			requestPersonInfo();
		} else {
			bindPersonInfo(personInfo);
		}
	}

	@Override
	protected void onSaveData(Bundle savedInstanceState) {
		savedInstanceState.putBoolean("is_me", isMe);
		// The whole profile is saved so onRestoreData can rebind it without waiting for the
		// network.
		savedInstanceState.putSerializable("person_info", personInfo);
	}


	private void initViews() {
		createImageDialog();
		
		scrollView = (XScrollView) findViewById(R.id.scroll_view);
		// Only pull-to-refresh is enabled; load-more is off and its callback below is empty.
		scrollView.setAutoLoadEnable(false);
		scrollView.setPullRefreshEnable(true);
		scrollView.setPullLoadEnable(false);
		scrollView.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
			
			@Override
			public void onRefresh() {
				requestPersonInfo();
			}
			
			@Override
			public void onLoadMore() {}
		});

		emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
		emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
			
			@Override
			public void doRetry() {
				requestPersonInfo();
			}
		});

		headImage = (SimpleDraweeView) findViewById(R.id.person_head);
		progressBar = (ProgressBar) findViewById(R.id.person_progress);
		levelText = (TextView) findViewById(R.id.tv_level);
		goldText = (TextView) findViewById(R.id.tv_gold);
		creditText = (TextView) findViewById(R.id.tv_credit);
		nameText = (TextView) findViewById(R.id.person_name);
		birthdayText = (TextView) findViewById(R.id.tv_birthday);
		sexText = (TextView) findViewById(R.id.tv_sex);
		accountText = (TextView) findViewById(R.id.person_account);
		departmentText = (TextView) findViewById(R.id.person_deparment);
		postNameText = (TextView) findViewById(R.id.person_gangwei);
		positionNameText = (TextView) findViewById(R.id.person_zhiwei);
		positionText = (TextView) findViewById(R.id.tv_position);
		postText = (TextView) findViewById(R.id.tv_post);
		signatureText = (TextView) findViewById(R.id.tv_signature);
		marriageText = (TextView) findViewById(R.id.tv_merry);
		emailText = (TextView) findViewById(R.id.tv_email);
		mobileText = (TextView) findViewById(R.id.tv_mobile);
		// For another user the credit, gold and mobile rows and several image views are hidden and
		// no click listeners are attached, so the page is read-only.
		if (!isMe) {
			findViewById(R.id.ll_credit).setVisibility(View.GONE);
			findViewById(R.id.ll_gold).setVisibility(View.GONE);
			findViewById(R.id.iv_divider_gold).setVisibility(View.GONE);
			findViewById(R.id.iv_level).setVisibility(View.GONE);
			findViewById(R.id.iv_header).setVisibility(View.GONE);
			findViewById(R.id.iv_signature).setVisibility(View.GONE);
			findViewById(R.id.iv_sex).setVisibility(View.GONE);
			findViewById(R.id.iv_merry_status).setVisibility(View.GONE);
			findViewById(R.id.layout_mobile).setVisibility(View.GONE);
		} else {
			findViewById(R.id.person_headcontain).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showImageDialog();
				}
			});
			findViewById(R.id.ll_credit).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RewardDetailActivity.launch(PersonInfoActivity.this, 0);
				}
			});
			findViewById(R.id.ll_gold).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RewardDetailActivity.launch(PersonInfoActivity.this, 1);
				}
			});
			findViewById(R.id.ll_level).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LevelInfoActivity.launch(PersonInfoActivity.this);
				}
			});
			findViewById(R.id.ll_sinature).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SignatureActivity.launch(PersonInfoActivity.this, signatureText.getText().toString(), CHANGE_SIGNATURE_REQUEST);
				}
			});
			findViewById(R.id.sex_text).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActionSheetFragment.createBuilder(PersonInfoActivity.this, getSupportFragmentManager())
					.setCancelableOnTouchOutside(true)
					.setCancelButtonTitle(getString(R.string.cancel))
					.setOtherButtonTitles(getString(R.string.man), getString(R.string.women), getString(R.string.not_fill))
					.setListener(new ActionSheetFragment.SheetListener() {
						
						@Override
						public void onOtherButtonClick(ActionSheetFragment actionSheet, int index) {
							// Reads the titles back from the sheet's arguments, so items[index] is
							// the same text the user tapped.
							String[] items = actionSheet.getArguments().getStringArray("other_button_titles");
							// Drops the tap if the activity is closing, an update is still
							// pending, or the titles are missing.
							if (isFinishing() || isSubmitting || items == null) {
								return;
							}
							isSubmitting = true;
							// The not-filled choice at index 2 is sent with an empty name and code
							// 2; index 0 sends items[0] with code 1 and index 1 sends items[1]
							// with code 0.
							String itemName = index == 2 ? "" : items[index];
							// the sheet lists male first, but the server code for male is 1
							int itemValue = index == 0 ? 1 : (index == 1 ? 0 : 2);
							showProgress(getString(R.string.committing_wait));
							ElnRemoteBusiness profileBiz = (ElnRemoteBusiness) appRuntime.getManager(1);
							profileBiz.updateSex(itemValue, itemName);
						}
						
						@Override
						public void onDismiss(ActionSheetFragment actionSheet, boolean isCancel) {}
					})
					.build()
					.show(getSupportFragmentManager());
				}
			});

			findViewById(R.id.merry_text).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActionSheetFragment.createBuilder(PersonInfoActivity.this, getSupportFragmentManager())
					.setCancelableOnTouchOutside(true)
					.setCancelButtonTitle(getString(R.string.cancel))
					.setOtherButtonTitles(getString(R.string.single), 
							getString(R.string.loving), 
							getString(R.string.married),
							getString(R.string.not_fill))
							.setListener(new ActionSheetFragment.SheetListener() {
								
								@Override
								public void onOtherButtonClick(ActionSheetFragment actionSheet, int index) {
									String[] items = actionSheet.getArguments().getStringArray("other_button_titles");
									if (isFinishing() || isSubmitting || items == null) {
										return;
									}
									isSubmitting = true;
									// The tapped index is sent as the code: single 0, loving 1,
									// married 2, matching the "0", "1", "2" checks in
									// bindPersonInfo; not-filled is index 3 with empty text, which
									// bindPersonInfo shows as blank.
									String value = index == 3 ? "" : items[index];
									showProgress(getString(R.string.committing_wait));
									ElnRemoteBusiness profileBiz = (ElnRemoteBusiness) appRuntime.getManager(1);
									profileBiz.updateMaritalStatus(index, value);
								}
								
								@Override
								public void onDismiss(ActionSheetFragment actionSheet, boolean isCancel) {
								}
							})
							.build()
							.show(getSupportFragmentManager());
				}
			});
			findViewById(R.id.mobile_text).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BindPhoneNumberActivity.launch(PersonInfoActivity.this, bindedMobile, false);
				}
			});
			findViewById(R.id.email_text).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BindEmailActivity.launch(PersonInfoActivity.this, bindedEmail);
				}
			});
		}
	}

	private ResponseDispatcher profileListener = new ResponseDispatcher() {

		@Override
		public void respondUploadPhoto(boolean success, CallResult<UploadPhoto> result) {
			// The progress bar is hidden on success and on failure alike; on success the new head
			// image is loaded from the returned file path.
			hideUploadProgress();
			if (success) {
				if (result != null && result.data != null) {
					headImage.setImageURI(Uri.parse(result.data.filepath));
				}
			} else {
				ToastUtil.showToast(PersonInfoActivity.this,getString(R.string.network_exception_try_again));
			}
		}

		@Override
		public void respondUserProfile(boolean success, String user_id, UserProfileEn info) {
			scrollView.stopRefresh();
			// Responses for another user id are ignored, so a stale reply can't overwrite this
			// page.
			if (success && user_id.equals(userId)) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
				personInfo = info;
				if (personInfo != null) {
					bindPersonInfo(personInfo);
				}
			} else if (!success && personInfo == null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
			}
		}

		@Override
		public void respondUpdateSex(boolean success, int result,String gender) {
			dismissProgress();
			isSubmitting = false;
			// A result of -1 counts as failure and leaves the shown value unchanged; the progress
			// dialog and the submit guard are cleared first in every case.
			if (!success || result == -1) {
				return;
			}
			sexText.setText(gender);
		}

		@Override
		public void respondUpdateMaritalStatus(boolean success, int result,String status) {
			dismissProgress();
			isSubmitting = false;
			if (!success || result == -1) {
				return;
			}
			marriageText.setText(status);
		}
	};

	private void bindPersonInfo(UserProfileEn info){
		String marriage = info.marital_status;
		// Any code other than "0", "1" or "2", including null, shows an empty status.
		if ("0".equals(marriage)) {
			marriageText.setText(R.string.single);
		} else if ("1".equals(marriage)) {
			marriageText.setText(R.string.loving);
		} else if ("2".equals(marriage)) {
			marriageText.setText(R.string.married);
		} else {
			marriageText.setText("");
		}
		bindedMobile = info.binded_mobile_phone;
		bindedEmail = info.binded_email;
		if (TextUtils.isEmpty(bindedEmail)) {
			emailText.setText(R.string.not_bind);
		} else {
			emailText.setText(bindedEmail);
		}
		if (TextUtils.isEmpty(bindedMobile)) {
			mobileText.setText(R.string.not_bind);
		} else {
			mobileText.setText(bindedMobile);
		}
		nameText.setText(info.person_name);
		if (TextUtils.isEmpty(info.sex)) {
			sexText.setText("");
		} else {
			// "1" shows man, "2" shows blank and any other number, such as "0", shows women.
			int sex = Integer.parseInt(info.sex);
			if (sex == 2) {
				sexText.setText("");
			} else {
				sexText.setText(getString(sex == 1 ? R.string.man : R.string.women));
			}
		}
		
		// Each optional row is set both hidden and visible so that a later bind, after a refresh,
		// can bring back a row an earlier bind hid.
		if(TextUtils.isEmpty(info.staff_code)){
			findViewById(R.id.divider_staff_code).setVisibility(View.GONE);
			findViewById(R.id.layout_staff_code).setVisibility(View.GONE);
		}else{
			findViewById(R.id.divider_staff_code).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_staff_code).setVisibility(View.VISIBLE);
			accountText.setText(info.staff_code);
		}
		
		if(!TextUtils.isEmpty(info.dept_name)){
			findViewById(R.id.layout_depart).setVisibility(View.VISIBLE);
			departmentText.setText(info.dept_name);
		}else{
			findViewById(R.id.layout_depart).setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(info.post_name)){
			findViewById(R.id.divider_gangwei).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_gangwei).setVisibility(View.VISIBLE);
			postNameText.setText(info.post_name);
		}else{
			findViewById(R.id.divider_gangwei).setVisibility(View.GONE);
			findViewById(R.id.layout_gangwei).setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(info.position_name)){
			findViewById(R.id.divider_zhiwei).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_zhiwei).setVisibility(View.VISIBLE);
			positionNameText.setText(info.position_name);
		}else{
			findViewById(R.id.divider_zhiwei).setVisibility(View.GONE);
			findViewById(R.id.layout_zhiwei).setVisibility(View.GONE);
		}
		
		// The signature placeholder differs for the owner and for others, chosen by comparing
		// account codes.
		if(UserInfo2.getInstance(PersonInfoActivity.this).account_code.equals(info.account_code)){
			signatureText.setText(TextUtils.isEmpty(info.personal_signature)?getString(R.string.sign_msg_owner):info.personal_signature);
		}else{
			signatureText.setText(TextUtils.isEmpty(info.personal_signature)?getString(R.string.sign_msg_other):info.personal_signature);
		}
		// A "yyyy-MM-dd" birthday such as "1990-05-17" is shown as "05-17"; a null or unparsable
		// value is caught and shown as blank.
		try {
			SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			Date date = parseFormat.parse(info.birthday);
			SimpleDateFormat displayFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
			birthdayText.setText(displayFormat.format(date));
		} catch (Exception e) {
			birthdayText.setText("");
		}
		// These two labels come from the tenant settings, not from the profile.
		postText.setText(TenantCustomize.getInstance(PersonInfoActivity.this).getPost());
		positionText.setText(TenantCustomize.getInstance(PersonInfoActivity.this).getPosition());
		goldText.setText(info.gold);
		// Shows whole credit without decimals: 12.0 casts to 12 and shows "12", while 12.5 casts
		// to 12, is greater than it, and shows "12.5".
		int creditInt = (int) info.credit;
		if (info.credit > creditInt) {
			creditText.setText(String.valueOf(info.credit));
		} else {
			creditText.setText(String.valueOf(creditInt));
		}
		levelText.setText(info.level_name);
		if (!TextUtils.isEmpty(info.header_url)) {
			headImage.setImageURI(Uri.parse(info.header_url));
		}
		
	}

	@Override
	public boolean getLocalImage() {
		FLog.d("NewHomeSideFg", ">>>>>>>> getLocalImage() <<<<<<<<");
		// A true result from the storage check is treated as lack of space: the no-space toast is
		// shown and false is returned without opening the picker.
		if (StorageUtil.isSDCardSapceForWriteWithTip(this,2,0,true)) {
			ToastUtil.showToast(this, R.string.sdcard_no_space);
			return false;
		}
		ToastUtil.showToast(this, getString(R.string.wait_for_image_local));
		PhotoClassifyActivity.launch(this, null, 1, PhotoClassifyActivity.CHOOSE_ONE_PHOTO);
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1: {
			if(data != null) {
				ArrayList<String> urls = data.getStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS);
				// Only a single picked image is used; it is stored in the inherited cameraFile
				// field and uploaded.
				if (urls != null && urls.size() == 1) {
					String url = urls.get(0);
					cameraFile = new File(url);
					uploadHeadImage(cameraFile);
				}
			}
			break;
		}
		case 1001:
			// The binding screens update UserInfo2, so the row is refreshed from there and not
			// from the intent data.
			bindedMobile = UserInfo2.getInstance(getApplication()).getBinded_mobile_phone();
			if (TextUtils.isEmpty(bindedMobile)) {
				mobileText.setText(R.string.not_bind);
			} else {
				mobileText.setText(bindedMobile);
			}
			break;
		case 1002:
			bindedEmail = UserInfo2.getInstance(getApplication()).getBinded_email();
			if (TextUtils.isEmpty(bindedEmail)) {
				emailText.setText(R.string.not_bind);
			} else {
				emailText.setText(bindedEmail);
			}
			break;
		case CHANGE_SIGNATURE_REQUEST:
			// Empty text falls back to the owner placeholder, since only the owner can open the
			// signature screen.
			if (resultCode == Activity.RESULT_OK) {
				String msg = data.getStringExtra("result");
				if (signatureText != null) {
					signatureText.setText(TextUtils.isEmpty(msg)?getString(R.string.sign_msg_owner):msg);
				}
			}
			break;
			case 21043: {
				// Returns early when no file was captured; an empty file is deleted and nothing is
				// uploaded.
				if (cameraFile == null || !cameraFile.exists()) {
					return;
				}
				if (cameraFile.length() <= 0) {
					cameraFile.delete();
					return;
				}

                String picPath = cameraFile.getAbsolutePath();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at one eighth of each side, so a 4000x3000 photo becomes a 500x375
                // bitmap.
                options.inSampleSize = 8;
                // The rotation is read from the file at picPath before createPictureWithBitmap
                // writes to the same path, so it comes from the captured file.
                int digree = ImageUtil.readPictureDegree(picPath);
                Bitmap bitmap = BitmapFactory.decodeFile(picPath, options);
                Bitmap rotateMap = ImageUtil.rotateImageView(digree, bitmap);
                ImageUtil.createPictureWithBitmap(picPath, rotateMap, 100);

                // The compressed file replaces cameraFile and is the one uploaded.
                cameraFile = ImageUtil.compressFile(cameraFile, this);
				uploadHeadImage(cameraFile);
				break;
			}
		}
	}

	private void requestPersonInfo() {
		// Sends the request only; the result comes back through respondUserProfile.
		ElnRemoteBusiness profileBiz = (ElnRemoteBusiness) appRuntime.getManager(1);
		profileBiz.requestUserProfile(userId);
	}

	private void uploadHeadImage(File file){
		showUploadProgress();
		ElnRemoteBusiness profileBiz = (ElnRemoteBusiness) appRuntime.getManager(1);
		profileBiz.uploadHeadImage(file);
	}

	private void showUploadProgress(){
		progressBar.setVisibility(View.VISIBLE);
	}

	private void hideUploadProgress(){
		// INVISIBLE, not GONE, so the bar keeps its space and the layout does not shift.
		progressBar.setVisibility(View.INVISIBLE);
	}
}
