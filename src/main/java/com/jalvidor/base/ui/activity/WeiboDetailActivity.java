/*
 * Shows one moment (a microblog post) in detail: the author header, text, images, likes, a comment
 * list, a reward button and a menu for deleting, reporting or banning the author. The moment
 * arrives through onResolveIntent or onRestoreData and is kept in the shared moment field.
 * initViews builds the screen and calls requestDetail; answers come back asynchronously through
 * three observers registered on appRuntime, which update that field and the views. Comments are
 * handled by MomentCommentPresenter and shown by the inner CommentAdapter, and likes by
 * MomentLikePresenter. Most changes call setResultStatus, so the screen that called launch gets
 * the current moment back with DO_UPDATE or DO_DELETE.
 */
package com.jalvidor.base.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.ActionSheetFragment;
import com.jalvidor.base.common.entity.ForbidEn;
import com.jalvidor.base.common.entity.GoldRewardLimitEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.common.util.TextSpanFormatter;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.quickaction.ActionItem;
import com.jalvidor.base.thirdpart.quickaction.QuickAction;
import com.jalvidor.base.ui.builder.ForbidDialog;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.moment.MomentCommentPresenter;
import com.jalvidor.base.ui.moment.MomentLikePresenter;
import com.jalvidor.base.ui.moment.entity.CommentEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;
import com.jalvidor.base.view.AwardDialog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class WeiboDetailActivity extends TitlebarActivity implements View.OnClickListener, ActionSheetFragment.SheetListener {
	/**
	 * The same key carries the moment in the launch intent and in the saved instance state.
	 */
	public static final String EXTRA_DATA = "EXTRA_DATA";
	public static final String RESULT_DATA = "RESULT_DATA";
	/**
	 * The value under this key is DO_DELETE or DO_UPDATE, as passed to setResultStatus.
	 */
	public static final String RESULT_WHATDO = "RESULT_WHATDO";
	public static final int DO_DELETE = 1;
	public static final int DO_UPDATE = 2;
	/**
	 * launch uses this as its request code, so a calling activity can match the result against it.
	 */
	public static final int REQUEST_DETAIL = 1000;

	public static final int LIST_LOADING = 1;
	public static final int LIST_EMPTY = 2;
	public static final int LIST_ERROR = 3;

	private View headerView;
	private CommentAdapter commentAdapter;
	/**
	 * Receives the results of MomentManager calls made here and keeps the moment field and header
	 * views in step with them.
	 */
	private MomentResponseObserver momentListener = new MomentResponseObserver() {

		@Override
		public void onMomentDetail(boolean isSuccess, MomentEn blog) {
			if (isSuccess) {
				// A successful answer with no moment means the post is gone: a toast is shown and
				// the screen closes 2000 ms later, leaving time to read it.
				if (blog == null) {
					ToastUtil.showToast(WeiboDetailActivity.this, getString(com.jalvidor.base.R.string.weibo_deleted));
					ThreadPool.getUIHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							WeiboDetailActivity.this.finish();
						}
					}, 2000);
				} else {
					// Only the fields the server can change are copied into the existing object.
					// The author name, text and attachments in the header keep their values from
					// the intent.
					moment.setAuthorId(blog.author_id);
					moment.setIsLiked(blog.isIsLiked());
					moment.setLikeCount(blog.getLikeCount());
					moment.setCommentCount(blog.getCommentCount());
					moment.currentGold = blog.currentGold;
					moment.eachTimeLimit = blog.eachTimeLimit;
					moment.dailyLimit = blog.dailyLimit;
					moment.singleRewardNum = blog.singleRewardNum;
					timeText.setText(DateFormatUtil.getTimeDescription(moment.getRelaseTime()));

					likeCountText.setText(String.valueOf(moment.getLikeCount()));
					if (moment.isIsLiked() == true) {
						likeCountText.setSelected(true);
					} else {
						likeCountText.setSelected(false);
					}
					// Refreshes the like avatars in the header alongside the count.
					zanHelper.reloadLikes();

					updateCommentCount(moment.getCommentCount());
					// Sets DO_UPDATE even when the user changes nothing, so the caller still gets
					// the refreshed counts.
					setResultStatus(DO_UPDATE);
					// Needs the award views found in initViews; requestDetail is only called at
					// the end of initViews, so they exist by the time this answer arrives.
					bindAward(moment);
					// The answer comes back through forbidListener.onSpeakForbidStatus and rebuilds
					// the more menu.
					loadAuthorForbidStatus();
				}
			}

		}

		@Override
		public void onLikeRemoved(boolean success, MomentEn blog) {
			// The click listener removed in onClick is restored before the success check, so a
			// failed request leaves the like button usable again.
			likeView.setOnClickListener(WeiboDetailActivity.this);
			if (success && blog != null) {
				// A full detail request follows the like change to resync the like list, counts
				// and reward fields, and the returned blog replaces the moment field.
				requestDetail();
				moment = blog;
				likeCountText.setText(String.valueOf(moment.getLikeCount()));
				updateLikeState(false, false);
			}
		}

		@Override
		public void onLikeAdded(boolean isSuccess, MomentEn blog) {
			likeView.setOnClickListener(WeiboDetailActivity.this);
			if (isSuccess && blog != null) {
				requestDetail();
				moment = blog;
				likeCountText.setText(String.valueOf(moment.getLikeCount()));
				// Only adding a like plays the animation; onLikeRemoved just swaps the icon.
				updateLikeState(true, true);
			}
		}

		@Override
		public void onBlogDeleted(boolean isSuccess, long blogid) {
			if (isSuccess) {
				ToastUtil.showToast(WeiboDetailActivity.this, R.string.delete_success);
				// The result is set before finish so the caller receives DO_DELETE with the moment
				// and can drop it.
				setResultStatus(DO_DELETE);
				finish();
			}
		}

		@Override
		public void onMomentReported(boolean isSuccess) {
			if (isSuccess) {
				ToastUtil.showToast(WeiboDetailActivity.this, getString(com.jalvidor.base.R.string.report_success));
			}
		}

		@Override
		public void onCommentAdded(boolean success, MomentEn blog, BlogCommentResponse rsp) {
			if (success && blog != null) {
				WeiboDetailActivity.this.moment = blog;
				moment.setCommentCount(moment.getCommentCount());
				updateCommentCount(moment.getCommentCount());
				// Passing true reloads the comment list from its start so the new comment appears.
				commentManager.loadComments(true);
			}
		}

		@Override
		public void onCommentDeleted(boolean isSuccess, CommentEn comment, MomentEn weibo) {

			// Comment and like callbacks are guarded because the presenters are only created in
			// initViews.
			if (commentManager != null)  
				commentManager.removeComment(isSuccess, comment, weibo);

		}

		@Override
		public void onCommentsRefreshed(boolean isSuccess, long nextCursor, ArrayList<CommentEn> comments) {
			//  refresh comments
			if (commentManager != null) {
				commentManager.refreshComments(isSuccess, nextCursor, comments);
			}

		}

		@Override
		public void onMoreCommentsLoaded(boolean isSuccess, long nextCursor, ArrayList<CommentEn> comments) {
			//  load more comments
			if (commentManager != null) {
				commentManager.appendComments(isSuccess, nextCursor, comments);
			}
		}

		@Override
		public void onNewestLikes(boolean isSuccess, List<MomentZanInfo> list) {
			if (zanHelper != null) zanHelper.onLikesLoaded(isSuccess, list);
		}

		@Override
		public void onLikeList(boolean isSuccess, List<MomentZanInfo> list) {
			if (zanHelper != null) zanHelper.onMoreLikesLoaded(isSuccess, list);
		}

	};
	private MomentLikePresenter zanHelper;
	private ForbidDialog forbidHelper;

	/**
	 * Handles the admin speak-ban responses. Each one rebuilds the more menu, where status "1"
	 * offers to lift the ban and status "0" offers to impose one.
	 */
	private ResponseDispatcher forbidListener = new ResponseDispatcher() {
		@Override
		public void onSpeakForbidStatus(boolean isSuccess, ForbidEn forbiden) {
			// The status is passed on even when isSuccess is false; buildMoreMenu then omits the
			// forbid item if the status object is null.
			buildMoreMenu(forbiden);
		}

		@Override
		public void onSpeakForbidden(boolean isSuccess, String id) {
			// The dialog created by the forbid item is closed whether or not the ban succeeded.
			forbidHelper.dismiss();
			if (isSuccess) {
				ForbidEn fobiden = new ForbidEn();
				fobiden.status = "1";
				buildMoreMenu(fobiden);
				// The forbid_success string is formatted with the id returned by the call.
				ToastUtil.showToast(self, String.format(getString(com.jalvidor.base.R.string.forbid_success), id));
			}

		}

		@Override
		public void onSpeakFree(boolean isSuccess) {
			if (isSuccess) {
				ForbidEn fobiden = new ForbidEn();
				fobiden.status = "0";
				buildMoreMenu(fobiden);
				ToastUtil.showToast(WeiboDetailActivity.this, R.string.forbid_free_success);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Observers are detached in onPause and attached again here each time the screen returns
		// to the front.
		appRuntime.registerObserver(forbidListener);
		appRuntime.registerObserver(momentListener);
		appRuntime.registerObserver(rewardListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		appRuntime.unregisterObserver(forbidListener);
		appRuntime.unregisterObserver(momentListener);
		appRuntime.unregisterObserver(rewardListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.unregisterObserver(momentListener);
		appRuntime.unregisterObserver(forbidListener);
		appRuntime.unregisterObserver(rewardListener);
	}

	private LinearLayout awardLayout;
	private TextView awardText;
	private ImageView awardImage;
	private CommonDialog awardDialog;

	/**
	 * Handles the answer after a reward is sent from the award dialog.
	 */
	private ApiResponseDispatcher rewardListener = new ApiResponseDispatcher() {

		@Override
		public void respGetAddReward(boolean success, GoldRewardLimitEn data) {
			if (success) {
				// A successful answer without data leaves the award views and the dialog as they
				// are.
				if (data == null) return;
				awardText.setText("" + data.singleRewardNum);
				// The empty award icon is used when the single reward count is 0.
				awardImage.setImageResource(data.singleRewardNum == 0 ? com.jalvidor.base.R.drawable.icon_award_empty : com.jalvidor.base.R.drawable.icon_award);
				if (awardDialog != null) awardDialog.dismiss();
				ToastUtil.showToast(self, com.jalvidor.base.R.string.tip_success);
				// Keeping currentGold on the moment means the next award dialog opens with the
				// updated balance, because bindAward builds the dialog input from moment.
				moment.currentGold = data.currentGold;
			}
		}
	};
	private MomentCommentPresenter commentManager;
	private View likeView;
	private TextView likeCountText;
	private TextView timeText;

	/**
	 * Opens the detail screen for a result; the caller reads RESULT_DATA and RESULT_WHATDO from
	 * the returned intent.
	 */
	public static void launch(Activity context, MomentEn moment) {
		Intent intent = new Intent(context, WeiboDetailActivity.class);
		intent.putExtra(EXTRA_DATA, moment);
		context.startActivityForResult(intent, REQUEST_DETAIL);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_detail_activity);
		setTitle(R.string.microblog_detail);
		// Observers are registered before initViews, whose last step sends the detail request.
		appRuntime.registerObserver(momentListener);
		appRuntime.registerObserver(forbidListener);
		appRuntime.registerObserver(rewardListener);
		initViews();
	}

	/**
	 * The shared state of the screen. Like and comment callbacks replace it with the object the
	 * server returns, and the result intent always carries the current value.
	 */
	private MomentEn moment;
	/**
	 * Decides whether the menu item and confirm dialog delete the post or report it. It is set
	 * once, when the moment is read.
	 */
	private boolean isAuthor;

	@Override
	protected void onResolveIntent(Intent intent) {
		// Expects the extras to hold a moment with an author id; isAuthor is true when that id
		// equals the logged-in user's id.
		moment = intent.getExtras().getParcelable(EXTRA_DATA);
		String user_id = UserInfo2.getInstance(this).user_id;
		isAuthor = moment.getAuthorId().equals(user_id);
	}

	@Override
	protected void onRestoreData(Bundle savedInstanceState) {
		// Reads back the moment stored by onSaveData under the same key.
		moment = savedInstanceState.getParcelable(EXTRA_DATA);
		String user_id = UserInfo2.getInstance(this).user_id;
		isAuthor = moment.getAuthorId().equals(user_id);
	}

	@Override
	protected void onSaveData(Bundle outState) {
		outState.putParcelable(EXTRA_DATA, moment);
	}

	private XListView listView;
	private View commentHeaderView;
	private TextView commentTabText;

	/**
	 * Builds the whole screen. Order matters: bindHeader sets likeCountText
	 * and timeText, and the comment header must exist before updateCommentCount, which is first
	 * called inside bindHeader.
	 */
	private void initViews() {
		listView = (XListView) findViewById(R.id.detail_list);
		findViewById(R.id.txt_add_comment).setOnClickListener(this);
		listView.setPullRefreshEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		// Both headers are inflated against the list without being attached, so their layout
		// parameters resolve before addHeaderView adds them.
		headerView = LayoutInflater.from(WeiboDetailActivity.this).inflate(R.layout.weibo_detail_header, listView, false);
		commentHeaderView = getLayoutInflater().inflate(R.layout.item_weibo_detail_comment, listView, false);
		commentTabText = (TextView) commentHeaderView.findViewById(R.id.moment_detail_comment_tab);

		likeView = headerView.findViewById(R.id.layout_microblog_like);
		likeView.setOnClickListener(this);

		bindHeader(headerView);
		listView.addHeaderView(headerView);
		listView.addHeaderView(commentHeaderView);
		// The presenter gets the list and the moment, and reports count changes back through the
		// listener set below.
		commentManager = new MomentCommentPresenter(this, listView, moment);
		commentManager.setListener(new MomentCommentPresenter.CommentCountListener() {
			@Override
			public void onStateChanged(int size) {
				// Both count callbacks do the same work: store the size, refresh the comment
				// header and mark the result DO_UPDATE.
				moment.setCommentCount(size);
				updateCommentCount(moment.getCommentCount());
				setResultStatus(DO_UPDATE);
			}

			@Override
			public void onCountChanged(int size) {
				moment.setCommentCount(size);
				updateCommentCount(moment.getCommentCount());
				setResultStatus(DO_UPDATE);
			}

			@Override
			public void onCommentsReloaded() {
				// After the comments are reloaded, the detail is fetched again so the header
				// counts match.
				requestDetail();
			}
		});
		// The adapter reads the presenter's comment list, and the presenter is given the adapter
		// so it can refresh the rows.
		commentAdapter = new CommentAdapter(this, commentManager);
		commentManager.setAdapter(commentAdapter);
		commentManager.initList();

		awardLayout = (LinearLayout) findViewById(R.id.layout_award);
		awardText = (TextView) findViewById(R.id.tv_award);
		awardImage = (ImageView) findViewById(R.id.iv_award);

		likeCountText.setText(String.valueOf(moment.getLikeCount()));
		updateLikeState(moment.isIsLiked(), false);
		updateCommentCount(moment.getCommentCount());

		commentTabText.setOnClickListener(this);
		likeView.setOnClickListener(this);
		// Created after the comment presenter; the like callbacks in momentListener check for null
		// in case they arrive earlier.
		zanHelper = new MomentLikePresenter(headerView, moment);
		// With a null status the menu holds only the delete or report item until
		// loadAuthorForbidStatus answers.
		buildMoreMenu(null);
		// Sent last so that every view the detail response touches already exists.
		requestDetail();
	}

	/**
	 * Sets the like icon and the selected state of the count text; the animation is wanted only
	 * when a like is added.
	 */
	private void updateLikeState(boolean isLiked, boolean animation) {
		ImageView likeImageView = (ImageView) headerView.findViewById(R.id.iv_microblog_like);
		likeImageView.setImageResource(isLiked ? R.drawable.icon_like_done : R.drawable.icon_like_normal);

		if (animation) {
			Animation anim = AnimationUtils.loadAnimation(likeImageView.getContext(), R.anim.like_done);
			likeImageView.startAnimation(anim);
		}
		likeCountText.setSelected(isLiked);
	}

	/**
	 * Binds the reward row. For example, eachTimeLimit 0 hides the row, and singleRewardNum 0
	 * shows the empty icon next to the text "0".
	 */
	private void bindAward(final MomentEn blog) {
		awardLayout.setVisibility(blog.eachTimeLimit == 0 ? View.GONE : View.VISIBLE);
		awardText.setText("" + blog.singleRewardNum);
		awardImage.setImageResource(blog.singleRewardNum == 0 ? com.jalvidor.base.R.drawable.icon_award_empty : com.jalvidor.base.R.drawable.icon_award);
		awardLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String user_id = UserInfo2.getInstance(self).user_id;
				// author_id is numeric here, so it is turned into a string before comparing;
				// author 42 compares "42" with the user id.
				if (Long.toString(blog.author_id).equals(user_id)) {
					ToastUtil.showToast(self, R.string.not_award_yourself);
					return;
				}
				// The dialog input is copied from the moment field rather than the captured blog,
				// so it includes the currentGold that rewardListener stores.
				GoldRewardLimitEn goldRewardLimitEn = new GoldRewardLimitEn();
				goldRewardLimitEn.currentGold = moment.currentGold;
				goldRewardLimitEn.dailyLimit = moment.dailyLimit;
				goldRewardLimitEn.eachTimeLimit = moment.eachTimeLimit;
				goldRewardLimitEn.singleRewardNum = moment.singleRewardNum;
				// The dialog is kept so rewardListener can dismiss it after a successful reward.
				awardDialog = new AwardDialog().showAwardDialog(self, goldRewardLimitEn, "microblog", blog.blog_id,
						blog.author_id);
			}
		});
	}

	private void requestDetail() {
		MomentManager manager = (MomentManager) appRuntime.getManager(2);
		// The answer arrives in momentListener.onMomentDetail.
		manager.loadMoment(moment.getBlogId());
	}

	/** Used by the forbid_free item to lift a ban. */
	private void freeAuthorSpeak() {
		((ElnRemoteBusiness) appRuntime.getManager(1)).freeStaffSpeak(
				moment.getAuthorId());
	}

	private void loadAuthorForbidStatus() {
		((ElnRemoteBusiness) appRuntime.getManager(1)).loadForbidStatus(
				moment.getAuthorId());
	}

	/**
	 * Fills the header from the moment and assigns the timeText and likeCountText fields that the
	 * callbacks use later.
	 */
	private void bindHeader(View header) {
		SimpleDraweeView thumbHeader = (SimpleDraweeView) header.findViewById(R.id.moment_detail_thumb);
		TextView userNameText = (TextView) header.findViewById(R.id.moment_detail_title);
		TextView departmentText = (TextView) header.findViewById(R.id.moment_detail_department);
		timeText = (TextView) header.findViewById(R.id.txt_time);

		View arrowDown = header.findViewById(R.id.iv_arrow_down);
		arrowDown.setOnClickListener(this);
		TextView content = (TextView) header.findViewById(R.id.moment_detail_content);
		// Without a movement method, the clickable spans in the formatted content would not react
		// to taps.
		content.setMovementMethod(LinkMovementMethod.getInstance());
		likeCountText = (TextView) header.findViewById(R.id.tv_agree);

		NineGridlayout grid = (NineGridlayout) header.findViewById(R.id.moment_detail_images);

		thumbHeader.setImageURI(Uri.parse(ImageUtil2.resizeUrl(moment.getHeaderUrl())));

		departmentText.setText(moment.author_department);
		userNameText.setText(moment.getAuthorName());
		timeText.setText(DateFormatUtil.getTimeDescription(moment.getRelaseTime()));
		// Builds the formatted content that getFormatContent returns on the next line, so it must
		// run first.
		TextSpanFormatter.formatMoment(this, moment, false);
		content.setText(moment.getFormatContent());
		// A moment flagged as deleted shows no image grid.
		if (moment.isDelFlag()) {
			grid.setVisibility(View.GONE);
		} else {
			grid.setVisibility(View.VISIBLE);
			grid.setResourceList(moment.getAttachments());
		}
		likeCountText.setText(NumberUtils.format(moment.getLikeCount()));
		if (moment.isIsLiked()) {
			likeCountText.setSelected(true);
			// Unlike updateLikeState, this also marks likeView itself as selected.
			likeView.setSelected(true);
		} else {
			likeCountText.setSelected(false);
			likeView.setSelected(false);
		}
		updateCommentCount(moment.getCommentCount());

		thumbHeader.setOnClickListener(this);
		userNameText.setOnClickListener(this);

		// The location line is filled in and shown only when the moment has a non-empty position.
		if (!TextUtils.isEmpty(moment.getPosition())) {
			TextView locationText = (TextView) header.findViewById(R.id.location_text);
			locationText.setVisibility(View.VISIBLE);
			locationText.setText(moment.getPosition());
		}
	}

	/**
	 * Hides the comment header for a count of 0 or below. A count of 5 shows it with the
	 * comment_number plural chosen for 5 and the formatted number.
	 */
	private void updateCommentCount(int size) {
		if (size <= 0) {
			commentHeaderView.setVisibility(View.GONE);
		} else {
			commentHeaderView.setVisibility(View.VISIBLE);
			commentTabText.setText(getResources().getQuantityString(R.plurals.comment_number, size,
					NumberUtils.format(size)));
		}
	}

	/**
	 * Each call replaces the earlier result, so only the last status set before the screen closes
	 * reaches the caller, together with the current moment.
	 */
	public void setResultStatus(int status) {
		Intent intent = new Intent();
		intent.putExtra(RESULT_DATA, moment);
		intent.putExtra(RESULT_WHATDO, status);
		setResult(RESULT_OK, intent);
	}

	private QuickAction moreAction;

	/**
	 * Reuses one QuickAction anchored to the arrow, clears its items and rebuilds them. The forbid
	 * item is added only when a status is known and the stored is_administrator flag is true, and
	 * the delete or report item always comes last.
	 */
	private void buildMoreMenu(ForbidEn forbidEn) {
		if (moreAction == null) moreAction = new QuickAction(this, findViewById(R.id.iv_arrow_down));
		moreAction.setOrientation(QuickAction.ORIENTATION_VERTICAL);
		moreAction.setPosition(QuickAction.POSITION_ALIGN_RIGHT);
		moreAction.setBackgroundResource(R.drawable.icon_bg_dropdown);
		moreAction.clearActionItems();
		if (forbidEn != null && SpHelper.getInstance().getBoolean("is_administrator")) {
			moreAction.addActionItem(createForbidItem(forbidEn));
		}
		moreAction.addActionItem(createDeleteItem());

	}

	private ActionItem createDeleteItem() {
		// The author sees a delete action; anyone else sees a report action behind the same item.
		String title = getString(isAuthor ? R.string.delete : R.string.tip_off);
		ActionItem deleteItem = new ActionItem();
		deleteItem.setTitle(title);
		deleteItem.setTextColor(getResources().getColor(com.jalvidor.base.R.color.color_g));
		deleteItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moreAction.dismiss();
				showDeleteDialog();
			}
		});
		return deleteItem;
	}

	private ActionItem createForbidItem(ForbidEn feobidEn) {
		ActionItem forbidItem = new ActionItem();
		forbidItem.setTextColor(getResources().getColor(R.color.white));
		// Status "1" is treated as banned, so the item lifts the ban; any other status, including
		// null, offers to impose one.
		if ("1".equals(feobidEn.status)) {
			forbidItem.setTitle(getString(R.string.forbid_free));
			forbidItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moreAction.dismiss();
					freeAuthorSpeak();
				}
			});
		} else {
			forbidItem.setTitle(getString(R.string.forbid));
			forbidItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moreAction.dismiss();
					// A new dialog is created on each click and kept so onSpeakForbidden can
					// dismiss it.
					forbidHelper = new ForbidDialog(WeiboDetailActivity.this, appRuntime);
					forbidHelper.showDialog(moment.getAuthorId());
				}
			});
		}
		return forbidItem;
	}

	private void showMoreMenu(View arrow) {
		// Guards a tap on the arrow before initViews has built the menu.
		if (moreAction == null) return;
		moreAction.show();
	}

	@Override
	public void onDismiss(ActionSheetFragment dialog, boolean cancelled) {

	}

	@Override
	public void onOtherButtonClick(ActionSheetFragment dialog, int which) {
		// Every button of the action sheet leads to the same delete or report confirmation,
		// whatever its index.
		showDeleteDialog();
	}

	private void showDeleteDialog() {
		CommonDialog.showDialog(this, getString(R.string.dlg_title), getString(isAuthor ? R.string.is_delete_weibo
				: R.string.is_report_weibo), getString(R.string.okay), new CommonDialog.ButtonClickListener() {
			@Override
			public void onClick(CommonDialog dialog, View v) {
				// Without a connection a toast is shown and nothing is sent.
				if (!NetworkUtil.isNetworkConnected(ElnApplication.getInstance())) {
					ToastUtil.showToast(WeiboDetailActivity.this, R.string.connect_network_to_do);
					return;
				}
				if (isAuthor) {
					deleteWeibo(moment.getBlogId());
				} else {
					reportWeibo(moment.getBlogId());
				}
			}
		}, getString(R.string.cancel), null);
	}

	private void reportWeibo(long blogId) {
		MomentManager manager = (MomentManager) appRuntime.getManager(2);
		manager.informMoment(blogId);
	}

	@Override
	public void onClick(View v) {
		// One handler serves the header views and the avatar and name views of comment rows, which
		// the adapter wires to this activity.
		switch (v.getId()) {
			case R.id.iv_arrow_down:
				showMoreMenu(v);
				break;
			case R.id.moment_detail_thumb:
			case R.id.moment_detail_title:
				HomePageActivity.launch(this, moment.getAuthorId(), moment.getAuthorName(), moment.getHeaderUrl());
				break;
			case R.id.txt_add_comment:
				// The 0L argument and the last argument 1 mark a comment on the moment itself;
				// comment replies pass the comment id and 2.
				WeiboReplyActivity.launch(this, moment.getBlogId(), moment.getAuthorId(), 0L, moment.getAuthorId(),
						moment.getAuthorName(), moment, 1);
				break;
			case R.id.layout_microblog_like: {
				// Prevents double submission; onLikeAdded and onLikeRemoved put the listener
				// back.
				likeView.setOnClickListener(null);// avoid repeat
				if (moment.isIsLiked()) {
					((MomentManager) appRuntime.getManager(2)).unlikeMoment(moment);
				} else {
					((MomentManager) appRuntime.getManager(2)).likeMoment(moment);
				}
				break;
			}
			case R.id.iv_author_header:
			case R.id.txt_author_name:
				CommentEn commentEn = null;
				// The adapter tags these views with their comment; a view with one of these ids
				// but no comment tag does nothing.
				if (v.getTag() instanceof CommentEn) {
					commentEn = (CommentEn) v.getTag();
					HomePageActivity.launch(this, commentEn.getUserId(), commentEn.getUserName(), "");
				}
				break;
			default:
				break;
		}
	}

	public void deleteWeibo(long blogId) {
		MomentManager manager = (MomentManager) appRuntime.getManager(2);
		manager.deleteMoment(blogId);
	}

	/**
	 * Rows come from the presenter's list. A comment with flag 0 is drawn as a comment row; any
	 * other flag is drawn as a centred "no data" placeholder.
	 */
	public class CommentAdapter extends BaseAdapter {

		LayoutInflater inflater;
		FragmentActivity activity;
		MomentCommentPresenter manager;

		CommentAdapter(FragmentActivity activity, MomentCommentPresenter manager) {
			inflater = LayoutInflater.from(activity);
			this.activity = activity;
			this.manager = manager;
		}

		@Override
		public int getCount() {
			return manager.getComments().size();
		}

		@Override
		public Object getItem(int position) {
			return manager.getComments().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

            CommentEn commentEn = (CommentEn) getItem(position);
			if (commentEn.getFlag() == 0) {
                CommentViewHolder holder = null;
				// Inflates and caches the holder only for a new view; getItemViewType keeps
				// comment rows and placeholders in separate recycling pools, so the tag is a
				// CommentViewHolder here.
				if (convertView == null) {
                    holder = new CommentViewHolder();
                    convertView = inflater.inflate(com.jalvidor.base.R.layout.moment_detail_listitem, parent, false);
					holder.avatar = (SimpleDraweeView) convertView.findViewById(com.jalvidor.base.R.id.iv_author_header);
					holder.authorNameText = (TextView) convertView.findViewById(com.jalvidor.base.R.id.txt_author_name);
					holder.timeText = (TextView) convertView.findViewById(com.jalvidor.base.R.id.txt_time);
					holder.contentText = (TextView) convertView.findViewById(R.id.txt_problem_content);

					holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());

					holder.departmentText = (TextView) convertView.findViewById(com.jalvidor.base.R.id.txt_department);
					convertView.setTag(holder);
				} else {
					holder = (CommentViewHolder) convertView.getTag();
				}
				holder.avatar.setImageURI(Uri.parse(ImageUtil2.resizeUrl(commentEn.getUserHeaderUrl())));
				holder.authorNameText.setText(commentEn.getUserName());
				holder.departmentText.setText(commentEn.comment_author_department);

				holder.timeText.setText(DateFormatUtil.getTimeDescription(commentEn.getRelaseTime()));

				// Formatting is done once and kept on the entity; later binds reuse the stored
				// content.
				if (TextUtils.isEmpty(commentEn.getFormatContent())) {
					TextSpanFormatter.formatMomentComment(self, commentEn);
				}
				holder.contentText.setText(commentEn.getFormatContent());

				// The row and the content text share one click handler: on the user's own comment
				// it asks the presenter to delete it, on anyone else's it opens a reply.
				bindClick(convertView, commentEn);
				bindClick(holder.contentText, commentEn);
				bindLongClick(convertView, commentEn);

				// These tags are read back by the activity's onClick to open the commenter's home
				// page.
				holder.avatar.setTag(commentEn);
				holder.avatar.setOnClickListener(WeiboDetailActivity.this);
				holder.authorNameText.setOnClickListener(WeiboDetailActivity.this);
				holder.authorNameText.setTag(commentEn);
			} else {
				// The placeholder is built in code only when no view is recycled; a recycled
				// placeholder is returned as it is.
				if (convertView == null) {
					TextView emptyView = new TextView(parent.getContext());
					emptyView.setCompoundDrawablesWithIntrinsicBounds(0, com.jalvidor.base.R.drawable.empty, 0, 0);
					emptyView.setText(com.jalvidor.base.R.string.no_data);
					emptyView.setTextColor(parent.getContext().getResources().getColor(com.jalvidor.base.R.color.module_moment_list_time));
					emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
					// The 20 dp drawable padding is converted to pixels with the display metrics,
					// while the 22 text size is given directly in dp units.
					emptyView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
							getResources().getDisplayMetrics()));
					emptyView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
					int padding = parent.getContext().getResources()
							.getDimensionPixelOffset(com.jalvidor.base.R.dimen.module_lg_empty_padding);
					emptyView.setPadding(0, padding, 0, padding);

					emptyView.setBackgroundResource(com.jalvidor.base.R.drawable.transparent);
					convertView = emptyView;
				}
			}
			return convertView;
		}

		class CommentViewHolder {
			SimpleDraweeView avatar;
			TextView authorNameText;
			TextView contentText;
			TextView timeText;
			TextView departmentText;
		}

		@Override
		public int getItemViewType(int position) {
			// Returns 0 for comment rows and 1 for placeholder rows.
			if (manager.getComments().get(position).getFlag() == 0) {
				return 0;
			} else {
				return 1;
			}
		}

		/**
		 * A long press asks to delete only the user's own comments, but it is consumed in every
		 * case by returning true.
		 */
		private void bindLongClick(View view, final CommentEn commentEn) {
			String user_id = UserInfo2.getInstance(activity).user_id;
            // Ownership is worked out when the row is bound, not when it is pressed.
            final boolean isSelf = commentEn.getUserId().equals(user_id);
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (isSelf) {
						manager.deleteComment(commentEn);
					}
					return true;
				}
			});
		}

		private void bindClick(View view, final CommentEn commentEn) {
			String user_id = UserInfo2.getInstance(activity).user_id;
            final boolean isSelf = commentEn.getUserId().equals(user_id);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isSelf) {
						manager.deleteComment(commentEn);
					} else {
						// The last argument 2 and the comment id make the reply target this
						// comment.
						WeiboReplyActivity.launch(WeiboDetailActivity.this, moment.getBlogId(), moment.getAuthorId(),
								commentEn.getCommentId(), commentEn.getUserId(),
								commentEn.getUserName(), moment, 2);
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request codes 1 and 2 are the same values this class passes as the last argument to
		// WeiboReplyActivity.launch. On RESULT_OK the count goes up by one locally, for example 4
		// to 5, before the list reloads from the start.
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				moment.setCommentCount(moment.getCommentCount() + 1);
				updateCommentCount(moment.getCommentCount());
				commentManager.loadComments(true);
			}
		} else if (requestCode == 1) {
			// Only the branch for comments on the moment itself also checks the presenter and
			// marks the result DO_UPDATE.
			if (commentManager != null && resultCode == RESULT_OK) {
				moment.setCommentCount(moment.getCommentCount() + 1);
				updateCommentCount(moment.getCommentCount());
				commentManager.loadComments(true);
				setResultStatus(DO_UPDATE);
			}
		}
	}
}
