/*
 * Shows a scrolling feed of moments for the whole company or for one followed department, with a
 * dropdown under the title for switching between departments. initViews builds the list and the
 * title-bar extras, restores the last chosen department from preferences, then loads cached
 * departments and the first page of moments. Results arrive asynchronously through momentListener,
 * which onCreate registers and onDestroy unregisters. The shared moments list backs the adapter,
 * and isLoadingMore, set by refreshMoments or loadMoreMoments just before each request, tells
 * onBlogList whether to replace or append the page it receives.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.DepartmentAdapter;
import com.jalvidor.base.ui.adapter.MicroblogAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.UnReadCountEn;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.util.ArrayList;
import java.util.List;

public class WeiboListActivity extends TitlebarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	public static final int ID_ALL_FOLLOW_DEPARTMENT = -1;
	public static final int ID_WHOLE_COMPANY = 0;

	/**
	 * Switches between loading, retry, no-data and normal states; both onBlogList and
	 * AdapterDataObserver set it, so the adapter's item count keeps it in step.
	 */
	private EmptyEmbeddedContainer emptyContainer;
	/**
	 * The same list object is handed to MicroblogAdapter, so changing it in place and then calling
	 * notifyDataSetChanged is how the feed is redrawn.
	 */
	private ArrayList<MomentEn> moments;
	private MicroblogAdapter momentAdapter;
	private XListView listView;
	/**
	 * Time of the previous title-bar tap, compared with the current one to detect a second tap
	 * within 500 ms.
	 */
	private long lastClickTime = 0;
	/**
	 * Read by onBlogList: false means the page starts a fresh feed and replaces the list, true
	 * means it continues the feed and is appended.
	 */
	private boolean isLoadingMore = false;

	private RelativeLayout followDepartmentLayout = null;
	private XListView departmentListView = null;
	private DepartmentAdapter departmentAdapter = null;
	private RelativeLayout manageDepartmentLayout = null;
	private TextView departmentNewTip = null;
	private ImageView expandArrow = null;

	/**
	 * Sent with every moment request and persisted on selection; it is 0 for the whole company,
	 * otherwise a department id matched against Department.id.
	 */
	private int currentDepartmentId = ID_WHOLE_COMPANY;

	public static void launcher(Context context) {
		Intent intent = new Intent(context, WeiboListActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Receives manager results on behalf of the activity; it is registered in onCreate and
	 * unregistered in onDestroy so callbacks stop once the activity is gone.
	 */
	private MomentResponseObserver momentListener = new MomentResponseObserver() {

		@Override
		public void onUnreadLoaded(boolean success, UnReadCountEn unReadEN) {
			// On success the right title-bar icon is switched to the dotted variant when unread
			// messages exist; on failure the icon is left unchanged.
			if (success) {
				final boolean hasUnReadMessage = unReadEN.hasUnReadMessage();
				int id = hasUnReadMessage ? R.drawable.icon_message_dot_selector
						: R.drawable.icon_message_normal_selector;
				setTitlebarDrawable(LOC_RIGHT, id, 0);
			}
		}

		@Override
		public void onFocusDepartments(boolean success,
				List<Department> departments) {
			// A null list leaves the cached departments from loadDepartments in place; a non-null
			// one replaces them and the title is re-resolved against it.
			if (departments != null) {
				departmentAdapter.setDepartments(departments);
				departmentAdapter.notifyDataSetChanged();
				updateTitleForDepartment();
			}
		}

		@Override
		public void onFollowDepartment(boolean success, Department department,
				int position) {
			super.onFollowDepartment(success, department, position);
			if (success) {
				departmentAdapter.updateDepartment(department, position);
				// When the department at position 0 is the one currently shown, the feed falls
				// back to the whole company, resetting the title and reloading from the first
				// page.
				if (position == 0
						&& currentDepartmentId == department.id) {
					currentDepartmentId = ID_WHOLE_COMPANY;
					setTitle(R.string.text_community_microblog);
					refreshMoments();
				}
			}
		}

		@Override
		public void onBlogList(boolean success, List<MomentEn> blogList) {
			// On failure the retry view appears only if nothing is shown yet, so an already loaded
			// feed stays visible after a failed refresh or load-more.
			if (!success || blogList == null) {
				if (moments == null || moments.size() == 0) {
					emptyContainer
							.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
				}
				listView.finishLoad(false);
				return;
			}

			if (!isLoadingMore) {
				moments.clear();
			}
			moments.addAll(blogList);
			// Passes true when the page held fewer than 20 moments: a page of 12 gives true, a
			// full page of 20 gives false.
			listView.finishLoad(blogList.size() < 20);
			if (moments.size() == 0) {
				emptyContainer
						.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
				momentAdapter.notifyDataSetChanged();
			} else {
				emptyContainer
						.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
				momentAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onBlogPosted(boolean success, MomentEn response,
				BlogCommentResponse master) {
			// A new post is not inserted locally; the feed reloads from the first page so it
			// appears in server order.
			if (success && response != null) {
				if (moments == null) {
					moments = new ArrayList<MomentEn>();
				}
				refreshMoments();
			}
		}

		@Override
		public void onCommentAdded(boolean success, MomentEn response,
				BlogCommentResponse master) {
			if (success) {
				updateMomentItem(response);
			}
		}

		@Override
		public void onLikeAdded(boolean success, MomentEn response) {
			// The adapter's pending like state is cleared whether or not the request succeeded;
			// counts are copied only on success.
			if (momentAdapter != null) {
				momentAdapter.clearPendingLike(success, response);
			}
			if (success) {
				updateMomentItem(response);
			}
		}

		@Override
		public void onLikeRemoved(boolean success, MomentEn response) {
			if (momentAdapter != null) {
				momentAdapter.clearPendingLike(success, response);
			}
			if (success) {
				updateMomentItem(response);
			}
		}

		@Override
		public void onBlogDeleted(boolean success, long momentId) {
			if (!success) {
				return;
			}

			// Removal stops at the first matching id and returns right after, so the loop never
			// continues over the changed list.
			if (!isDestroyed()) {
				for (MomentEn moment : moments) {
					if (moment.blog_id == momentId) {
						moments.remove(moment);
						momentAdapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_microblog);
		// Long department names are shortened in the middle so both ends stay readable.
		setTitle(R.string.text_community_microblog);
		titleText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		setTitlebarVisibility(LOC_RIGHT, View.VISIBLE);
		setTitlebarDrawable(LOC_RIGHT,
				R.drawable.icon_message_normal_selector, 0);
		setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {

			@Override
			public boolean onFeedbackClick(View view) {
				WeiboMessageActivity.launch(WeiboListActivity.this);
				collapseDepartmentList();
				return true;
			}

		});

		// A quick double tap on the title bar scrolls the list back to the top
		titlebarLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long clickTime = System.currentTimeMillis();
				if (clickTime - lastClickTime < 500) {
					if (listView != null
							&& listView.getFirstVisiblePosition() > 5) {
						listView.setSelection(0);
					}
				}
				lastClickTime = System.currentTimeMillis();
			}
		});

		findViewById(R.id.bottom_push_issue).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PushWeiboActivity.launch(WeiboListActivity.this);
					}

				});
		// initViews needs the title bar configured first because it reads and changes titleText's
		// layout params.
		initViews();
		appRuntime.registerObserver(momentListener);
	}

	/**
	 * Order matters here: the title margins must be set before addNewTag, which derives its offset
	 * from titleText's right margin, and currentDepartmentId must be restored before
	 * loadDepartments and refreshMoments use it.
	 */
	private void initViews() {
		emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
		emptyContainer
				.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
					@Override
					public void doRetry() {
						refreshMoments();
					}
				});
		listView = (XListView) findViewById(R.id.listview);
		moments = new ArrayList<MomentEn>();
		momentAdapter = new MicroblogAdapter(moments);
		momentAdapter.registerDataSetObserver(dataObserver);
		listView.setXListViewListener(this);
		listView.setAdapter(momentAdapter);

		ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();
		// The title keeps a 120 dp right margin; the arrow's negative left margin of the same
		// width pulls it back from the right edge of the title view into that reserved space.
		int expectWidth = EnvironmentUtils.dip2px(120);
		titleParams.leftMargin = EnvironmentUtils.dip2px(50);
		titleParams.rightMargin = expectWidth;
		titleText.setLayoutParams(titleParams);

		expandArrow = new ImageView(self);
		expandArrow.setImageResource(R.drawable.icon_follow_department_hided);
		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		arrowParams.addRule(RelativeLayout.RIGHT_OF, R.id.title);
		arrowParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		arrowParams.setMargins(0 - expectWidth, 0, 0, 0);
		RelativeLayout titleParent = (RelativeLayout) titlebarLayout
				.getChildAt(0);
		titleParent.addView(expandArrow, arrowParams);
		expandArrow.setOnClickListener(this);
		titleText.setOnClickListener(this);

		departmentAdapter = new DepartmentAdapter(this);
		titlebarLayout.setOnClickListener(this);

		currentDepartmentId = SpHelper.getInstance().getInt(
				"current_show_focus_department", ID_WHOLE_COMPANY);

		addNewTag();
		loadDepartments();
		refreshMoments();
	}

	/**
	 * The NEW badge shows until markDepartmentTipSeen stores true under this key.
	 */
	private boolean shouldShowNewTag() {
		return !SpHelper.getInstance().getDefaultBoolean(
				"weibo_follow_department", false);
	}

	private void addNewTag() {
		if (!shouldShowNewTag()) {
			return;
		}
		TextView newTag = new TextView(this);
		newTag.setTag("new_tag");
		newTag.setBackgroundResource(R.drawable.bg_new);
		newTag.setText("NEW");
		newTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		newTag.setTextColor(getResources().getColor(R.color.color_g));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, R.id.title);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The badge sits 16 dp to the right of where the arrow starts: at density 2 the title's
		// right margin is 240 px, giving a left margin of -240 + 32 = -208 px, with a 15 px top
		// offset.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				16, getResources().getDisplayMetrics());
		params.setMargins(((ViewGroup.MarginLayoutParams) titleText.getLayoutParams()).rightMargin * -1
				+ margin, 15, 0, 0);
		newTag.setLayoutParams(params);
		RelativeLayout titleParent = (RelativeLayout) titlebarLayout
				.getChildAt(0);
		titleParent.addView(newTag, params);
	}

	/**
	 * Built lazily on the first title or arrow tap and attached to the root layout below the title
	 * bar, so later taps only toggle its visibility.
	 */
	private void createFollowDepartmentLayout() {
		followDepartmentLayout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.follow_department_layout,
						(ViewGroup) contentView, false);
		followDepartmentLayout.setOnClickListener(this);
		manageDepartmentLayout = (RelativeLayout) followDepartmentLayout
				.findViewById(R.id.rl_manage_follow_department);
		departmentNewTip = (TextView) followDepartmentLayout
				.findViewById(R.id.tv_follow_department_new);
		if (shouldShowManageTip()) {
			departmentNewTip.setVisibility(View.VISIBLE);
		}
		manageDepartmentLayout.setOnClickListener(this);
		departmentListView = (XListView) followDepartmentLayout
				.findViewById(R.id.lv_follow_departments);
		departmentListView.setPullRefreshEnable(false);
		departmentListView.setPullLoadEnable(false);
		departmentListView.setOnItemClickListener(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.title_rl);
		RelativeLayout rootRL = (RelativeLayout) rootView;
		rootRL.addView(followDepartmentLayout, params);
		departmentListView.setAdapter(departmentAdapter);
	}

	private void markDepartmentTipSeen() {
		// The badge is found by the tag set in addNewTag; when it was never added, only the
		// preference is written.
		View tagView = titlebarLayout.findViewWithTag("new_tag"); 
		if (tagView != null) { 
			tagView.setVisibility(View.GONE);
		}

		SpHelper.getInstance().putDefaultBoolean(
				"weibo_follow_department", true).commit();
	}

	private boolean shouldShowManageTip() {
		return !SpHelper.getInstance().getDefaultBoolean(
				"manager_follow_department", false);
	}

	/**
	 * Cached departments are shown immediately so the title can be resolved before the network
	 * answer; the fresh list arrives later in onFocusDepartments.
	 */
	private void loadDepartments() {
		MomentManager manager = (MomentManager) appRuntime
				.getManager(2);
		List<Department> cachedDeps = manager.getDepartments();
		departmentAdapter.setDepartments(cachedDeps);
		departmentAdapter.notifyDataSetChanged();
		updateTitleForDepartment();
		manager.loadFocusDepartments();
	}

	private void updateTitleForDepartment() {
		if (departmentAdapter == null) {
			return;
		}

		// Leaves the title unchanged when no loaded department matches currentDepartmentId, for
		// example before the list arrives.
		for (int i = 0; i < departmentAdapter.getCount(); i++) {
			Department department = (Department) departmentAdapter.getItem(i);
			if (currentDepartmentId == department.id) {
				if (currentDepartmentId == 0) {
					setTitle(R.string.text_community_microblog);
				} else {
					setTitle(department.name);
				}
				break;
			}
		}
	}

	private void refreshMoments() {
		isLoadingMore = false;
		MomentManager manager = (MomentManager) appRuntime
				.getManager(2);
		// A last id of 0 requests the first page; loadMoreMoments passes the id of the last loaded
		// moment instead.
		manager.loadMoments(0, currentDepartmentId);
	}

	private void loadMoreMoments(long lastId) {
		isLoadingMore = true;
		MomentManager manager = (MomentManager) appRuntime
				.getManager(2);
		manager.loadMoments(lastId, currentDepartmentId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MomentManager manager = (MomentManager) appRuntime
				.getManager(2);
		// Unread status is requested on every resume, so the message icon updates after returning
		// from another screen.
		manager.loadUnreadNoticeStatus(false);
	}

	@Override
	public void onRefresh() {
		refreshMoments();
	}

	@Override
	public void onLoadMore() {
		int loadedCount = moments.size();
		// Relies on at least one moment being loaded, and pages by the blog id of the last one.
		MomentEn lastMoment = moments.get(loadedCount - 1);
		loadMoreMoments(lastMoment.getBlogId());
	}

	@Override
	public void onStartPullDown() {
		listView.calculateTime();
	}

	/**
	 * Copies the new comment count, like count and liked flag into the existing item and redraws
	 * only its row instead of notifying the whole adapter.
	 */
	private void updateMomentItem(MomentEn moment) {
		if (moment == null || isDestroyed()) {
			return;
		}
		int firstVisible = listView.getFirstVisiblePosition();

		for (int i = 0; i < moments.size(); i++) {
			MomentEn momentEn = moments.get(i);
			if (momentEn.blog_id == moment.blog_id) {
				momentEn.setCommentCount(moment.getCommentCount());
				momentEn.setLikeCount(moment.getLikeCount());
				momentEn.setIsLiked(moment.isIsLiked());
				// The list has a header view, hence the +1
				int childIndex = i + 1 - firstVisible;
				View targetView = listView.getChildAt(childIndex);
				momentAdapter.updateCounts(targetView, i);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the empty-state observer so adapter changes after destruction no longer touch
		// the empty container.
		if (momentAdapter != null && dataObserver != null) {
			momentAdapter.unregisterDataSetObserver(dataObserver);
		}
		appRuntime.unregisterObserver(momentListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4
				&& resultCode == RESULT_OK) {
			momentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the empty container in step with any adapter change, including deletions that do not
	 * pass through onBlogList.
	 */
	private class AdapterDataObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			if (momentAdapter.getCount() == 0) {
				emptyContainer
						.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
			} else {
				emptyContainer
						.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
			}
		}
	}

	private AdapterDataObserver dataObserver = new AdapterDataObserver();

	@Override
	public void onClick(View v) {
		// The title and the arrow both toggle the dropdown; the first tap also hides the NEW badge
		// for good and creates the layout.
		if (v == titleText || v == expandArrow) {
			markDepartmentTipSeen();
			if (followDepartmentLayout == null) {
				createFollowDepartmentLayout();
			}
			if (followDepartmentLayout.getVisibility() == View.VISIBLE) {
				collapseDepartmentList();
			} else {
				expandDepartmentList();
			}
		} else if (v == manageDepartmentLayout) {
			MyFocusedDepartmentActivity.launch(this);
			collapseDepartmentList();
			departmentNewTip.setVisibility(View.GONE);
			SpHelper.getInstance().putDefaultBoolean(
					"manager_follow_department", true);
		} else if (v == followDepartmentLayout || v == titlebarLayout) {
			collapseDepartmentList();
		}
	}

	private void expandDepartmentList() {
		if (followDepartmentLayout != null) {
			ViewGroup.LayoutParams params = departmentListView
					.getLayoutParams();
			// The list height is recomputed on each expansion because the department count can
			// change between openings.
			params.height = computeDepartmentListHeight();
			departmentListView.setLayoutParams(params);
			followDepartmentLayout.setVisibility(View.VISIBLE);
			expandArrow
					.setImageResource(R.drawable.icon_follow_department_expanded);
		}
	}

	private void collapseDepartmentList() {
		if (followDepartmentLayout != null) {
			followDepartmentLayout.setVisibility(View.GONE);
			expandArrow
					.setImageResource(R.drawable.icon_follow_department_hided);
		}
	}

	/**
	 * With density 2 (item 100 px), 4 departments, a 1920 px screen and a 96 px title bar, the
	 * limit is 1920 - 96 - 170 = 1654, min(400, 1654) = 400, and 400 + 3 = 403 px; the extra count
	 * - 1 pixels add one per gap between adjacent rows.
	 */
	private int computeDepartmentListHeight() {
		int itemHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
						.getDisplayMetrics());
		int count = departmentAdapter.getCount();
		float expectHeight = EnvironmentUtils.getScreenHeight()
				- titlebarLayout.getHeight() - (int) (itemHeight * 1.7);
		int listHeight = Math.min(count * itemHeight, (int) expectHeight);
		return listHeight + count - 1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		collapseDepartmentList();
		// Positions are shifted by one for the list header, so position 1 is the first adapter
		// item and is treated as the whole company; other positions read item position - 1.
		if (position == 1) {
			titleText.setText(R.string.text_community_microblog);
			currentDepartmentId = ID_WHOLE_COMPANY;
		} else {
			Department department = (Department) departmentAdapter
					.getItem(position - 1);
			if (department != null) {
				titleText.setText(department.name);
				currentDepartmentId = department.id;
			}
		}
		// The choice is saved so the next launch reopens the same department feed, which
		// initViews reads back.
		SpHelper.getInstance()
				.putInt("current_show_focus_department",
						currentDepartmentId).commit();
		// The new department's feed always starts from the first page, which also clears
		// isLoadingMore.
		refreshMoments();
	}
}
