/*
 * Shows a paged list of enrollment entries, picked by the search_type argument: "wait" selects the
 * waiting list and "aready" the already-enrolled list, each requested 20 per page through manager
 * 3. loadPage only sends the request. The reply comes back through onDataLoaded, which uses the
 * shared page field to decide whether to replace or append to items, the list the adapter reads
 * from. Pull-to-refresh, the empty-view retry and an EventBus message with CODE_BAOMING_SUCCES all
 * reload page 1. The inner adapter draws each entry's name, picture, remaining time, enrollment
 * count and status badge.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.common.entity.EnrollList;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.BaoMingDetailActivity;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class BaoMingListFragment extends BaseFragment {
	/**
	 * Read from the fragment arguments in onCreateView; any value other than "wait" or "aready"
	 * makes loadPage send no request at all.
	 */
	private String searchType = null;
	private EmptyEmbeddedContainer emptyContainer;
	private XListView listView;

	private List<EnrollList.EnrollItem> items;
	private BaoMingAdapter adapter;

	/**
	 * 1-based page number of the most recent request; onDataLoaded reads it to tell a first page
	 * (replace) from a later one (append).
	 */
	private int page = 1;

	/**
	 * Puts the search type into the arguments Bundle, which Android keeps across fragment
	 * re-creation; onCreateView reads it back under the same "search_type" key.
	 */
	public static BaoMingListFragment newInstance(String search_type) {
		BaoMingListFragment frag = new BaoMingListFragment();

		Bundle args = new Bundle();
		args.putString("search_type", search_type);
		frag.setArguments(args);

		return frag;
	}

	/**
	 * The list is created once and handed to the adapter by reference in initViews, so the later
	 * clear and addAll calls on it are what the adapter shows.
	 */
	public BaoMingListFragment() {
		items = new ArrayList<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bd = getArguments();
		if (bd != null) {
			searchType = bd.getString("search_type");
		}

		View rootView = inflater.inflate(R.layout.fragment_baoming_listt, container, false);
		initViews(rootView);

		loadPage(page, true);
		// onCreateView can run again for the same fragment instance when its view is rebuilt, and
		// EventBus rejects registering the same subscriber twice, so registration is guarded;
		// unregistering happens only in onDestroy.
		if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
			org.greenrobot.eventbus.EventBus.getDefault().register(this);
		}
		return rootView;
	}

	private void initViews(View rootView) {
		emptyContainer = (EmptyEmbeddedContainer) rootView.findViewById(R.id.empty_container);
		emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
			@Override
			public void doRetry() {
				loadPage(1, false);
			}
		});
		// Start in the loading state so the spinner shows until the first result arrives.
		emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);

		listView = (XListView) rootView.findViewById(R.id.lv_result);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		adapter = new BaoMingAdapter(items);
		listView.setAdapter(adapter);

		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadPage(1, false);
			}

			@Override
			public void onLoadMore() {
				// The page goes up before the request and is rolled back in onDataLoaded if that
				// request fails.
				page += 1;
				loadPage(page, false);
			}

			@Override
			public void onStartPullDown() {

			}
		});
	}

	/**
	 * Records p as the current page and asks the manager for it with a page size of 20; the reply
	 * is delivered later to onDataLoaded, not returned here.
	 */
	private void loadPage(int p, boolean firstLoad) {
		// 第一页仅显示菊花
		if (1 == p) {
			emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
		}

		// Setting page here means a refresh from any depth resets the counter, so a following
		// load-more asks for page 2.
		page = p;
		if ("wait".equals(searchType)) {// 待报名
			ApiManager api = (ApiManager) appRuntime.getManager(3);
			api.requestWaitEnrollList(page, 20L);
		} else if ("aready".equals(searchType)) {// 已报名
			ApiManager api = (ApiManager) appRuntime.getManager(3);
			api.requestAlreadyEnrollList(page, 20L);
		}
	}

	/**
	 * Applies the response to the request sent with the current page value.
	 */
	public void onDataLoaded(boolean isSuc, EnrollList data) {
		if (isSuc) {
			List<EnrollList.EnrollItem> list = data.getItems();
			// Page 1 replaces the whole list, later pages append to it.
			if (1 == page) {
				items.clear();
			}

			if (list != null) {
				items.addAll(list);

				if (items.isEmpty())
					emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
				else
					emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);

				// Passes true when the page came back short, e.g. 12 rows give true while exactly
				// 20 give false.
				listView.finishLoad(list.size() >= 20 ? false : true);
			} else {
				// A null list on page 1 with nothing cached shows the no-data view; on later pages
				// the rows stay as they are.
				if (items.isEmpty() && 1 == page)
					emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
			}
			adapter.notifyDataSetChanged();
		} else {
			// Undo the load-more increment on failure, e.g. a failed request for page 3 leaves
			// page at 2 so the next load-more asks for 3 again; page 1 is never lowered.
			if (page > 1)
				page -= 1;
			listView.finishLoad(false);
			// The retry view appears only when there is nothing to show; otherwise the existing
			// rows stay visible.
			if (items.isEmpty())
				emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
			else
				emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
		}
	}

	/**
	 * A CODE_BAOMING_SUCCES message reloads page 1; other codes and null messages are ignored, and
	 * exceptions are printed rather than passed back to the poster.
	 */
	@org.greenrobot.eventbus.Subscribe
	public void onEventMainThread(EventMessage msg) {
		try {
			if (msg == null) {
				return;
			} else if (msg.code == EventMessage.CODE_BAOMING_SUCCES) {
				loadPage(1, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
	}

	public class BaoMingAdapter extends BaseItemAdapter<EnrollList.EnrollItem> {
		/**
		 * Overwritten with a new controller on every bind, so this first value without a URI is
		 * never the one a row ends up with.
		 */
		private DraweeController draweeController = Fresco.newDraweeControllerBuilder().build();

		public BaoMingAdapter(List<EnrollList.EnrollItem> items) {
			super(items);
		}

		@Override
		protected int getLayoutId() {
			return R.layout.baoming_info_item;
		}

		@Override
		protected void bindView(ViewHolder holder, final EnrollList.EnrollItem item, int position) {
			final EnrollList.EnrollItem e = getItem(position);

			holder.getTextView(R.id.tv_name).setText(item.getEnrollName());
			SimpleDraweeView view = (SimpleDraweeView) holder.findView(R.id.iv_pic);
			draweeController = Fresco.newDraweeControllerBuilder().setUri(item.getPictureUrl()).setAutoPlayAnimations(true)
					.build();
			view.setController(draweeController);

			// setText resets the line before the appends below, so a reused row does not keep the
			// previous item's text.
			holder.getTextView(R.id.tv_baoming_dayoff).setText(mActivity.getString(R.string.still_have));

			// With days > 0, e.g. 3, the line reads still_have + "3" + day suffix + task_ends;
			// otherwise hours and minutes, e.g. 5 and 20, give still_have + "5" + hour + "20" +
			// minute + task_ends, each number colored with color_m.
			if (item != null && item.getDays() > 0) {
				SpannableString spannableString = new SpannableString("" + item.getDays());
				spannableString.setSpan(
						new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m)), 0,
						spannableString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.getTextView(R.id.tv_baoming_dayoff).append(spannableString);
				holder.getTextView(R.id.tv_baoming_dayoff).append(mActivity.getString(R.string.study_route_detail_count_down_day));
			} else {
				if (item != null) {
					SpannableString spannableString = new SpannableString("" + item.getHours());
					spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m)), 0,
							spannableString.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.getTextView(R.id.tv_baoming_dayoff).append(spannableString);
					holder.getTextView(R.id.tv_baoming_dayoff).append(mActivity.getString(R.string.hour));
				}

				if (item != null) {
					SpannableString spannableString = new SpannableString("" + item.getMinutes());
					spannableString.setSpan(
							new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m)), 0,
							spannableString.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.getTextView(R.id.tv_baoming_dayoff).append(spannableString);
					holder.getTextView(R.id.tv_baoming_dayoff).append(mActivity.getString(R.string.minute));
				}
			}

			holder.getTextView(R.id.tv_baoming_dayoff).append(mActivity.getString(R.string.task_ends));


			// Same pattern for the count line: sigunup_aready_have + colored user count +
			// sigunup_aready_have_people.
			holder.getTextView(R.id.tv_baoming_count).setText(mActivity.getString(R.string.sigunup_aready_have));
			if (item != null) {
				SpannableString spannableString = new SpannableString("" + item.getUsers());
				spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m)), 0,
						spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.getTextView(R.id.tv_baoming_count).append(spannableString);
			}
			holder.getTextView(R.id.tv_baoming_count).append(mActivity.getString(R.string.sigunup_aready_have_people));

			// Status 0 shows the signing badge and the remaining time; any positive status shows
			// the ended badge and hides the time line; a negative status changes neither view.
			if (item.getStatus() == 0) {
				holder.getTextView(R.id.tv_time_status).setText(mActivity.getString(R.string.signup_status_signing));
				holder.getTextView(R.id.tv_time_status).setBackgroundResource(R.drawable.baoming_state_signing);
				holder.getTextView(R.id.tv_baoming_dayoff).setVisibility(View.VISIBLE);
			} else if (item.getStatus() > 0) {
				holder.getTextView(R.id.tv_time_status).setText(mActivity.getString(R.string.signup_status_end));
				holder.getTextView(R.id.tv_time_status).setBackgroundResource(R.drawable.baoming_state_end);
				holder.getTextView(R.id.tv_baoming_dayoff).setVisibility(View.GONE);
			}

			// Opens the detail screen for this entry, passing its numeric id as a string.
			holder.getItemView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaoMingDetailActivity.launcher(mActivity, Long.toString(item.getId()));
				}
			});

			// On the already-enrolled list the badge set above is replaced by the user's review
			// state: 0 waiting for check, 1 not passed, 2 passed, and any other value hides the
			// badge.
			if ("aready".equals(searchType)) {
				if (item.getUserEnrollStatus() == 0) {
					holder.getTextView(R.id.tv_time_status).setText(mActivity.getString(R.string.signup_status_wait_check_for_list));
					holder.getTextView(R.id.tv_time_status).setBackgroundResource(R.drawable.baoming_state_signing);
				} else if (item.getUserEnrollStatus() == 1) {
					holder.getTextView(R.id.tv_time_status).setText(mActivity.getString(R.string.signup_status_not_pass_for_list));
					holder.getTextView(R.id.tv_time_status).setBackgroundResource(R.drawable.baoming_state_end);
				} else if (item.getUserEnrollStatus() == 2) {
					holder.getTextView(R.id.tv_time_status).setText(mActivity.getString(R.string.signup_status_pass_for_list));
					holder.getTextView(R.id.tv_time_status).setBackgroundResource(R.drawable.baoming_state_pass);
				} else {
					holder.getTextView(R.id.tv_time_status).setVisibility(View.GONE);
				}
			}
		}
	}
}
