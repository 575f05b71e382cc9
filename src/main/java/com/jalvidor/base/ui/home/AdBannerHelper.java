/*
 * Drives a looping image-ad carousel. requestAds asks the remote business manager to load ads, and
 * when setItems is later called with the result, setupPager installs an adapter whose page count
 * becomes effectively unbounded for two or more items. Each pager position then maps to an item by
 * position modulo itemCount. A Handler loop advances one page per item duration,
 * AdPageChangeListener keeps the indicator dots in step with the selected item, and AdPagerAdapter
 * recycles page views through a small stack pool. Taps on a page route by the entry's link type to
 * a detail or web screen and report the slot; findViews must run before any pager use, which both
 * constructors ensure.
 */
package com.jalvidor.base.ui.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.MaidianHelper;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.activity.AnnualReportWebViewActivity;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.activity.WebViewActivity;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 中间广告栏帮助类 
 *
 */
public class AdBannerHelper {

	private ViewGroup indicatorLayout;
	ViewPager pager;


	
	/**
	 * setItems replaces this by reference when configured ads arrive, so it may be the caller's
	 * own list; the fallback branch then clears and refills whatever list is held here.
	 */
	ArrayList<HomeBannerEn> items = new ArrayList<HomeBannerEn>();

	/**
	 * This only gates whether a handler tick advances the page; while it is false the tick keeps
	 * rescheduling itself without moving.
	 */
	private boolean autoScroll = true;
	private Handler autoScrollHandler;
	private AdPagerAdapter adapter;
	
	/**
	 * A snapshot of items.size() taken in setupPager; instantiateItem and the auto-scroll timer
	 * use it as the modulus that maps pager positions to items.
	 */
	private int itemCount = 1;
	/**
	 * Zero means unset; instantiateItem replaces it with a built-in drawable before use.
	 */
	int defaultImageRes = 0;


	private int unselectedIndicatorRes = R.drawable.icon_ad_selected;
	private int selectedIndicatorRes = R.drawable.icon_ad_selected;
	private boolean roundedCorners = false;
	private float cornerRadius;
	private Context context;
	private View rootView;

	/**
	 * Always requests ads right away; the other constructor makes that optional.
	 */
	public AdBannerHelper(Context context, View rootView, int defaultImageRes) {
		this.context = context;
		this.rootView = rootView;
		this.defaultImageRes = defaultImageRes;
		findViews();
		requestAds();
	}
	
	public AdBannerHelper(Context context, View rootView, int defaultImageRes, boolean requestFirst) {
		this.context = context;
		this.rootView = rootView;
		this.defaultImageRes = defaultImageRes;
		findViews();
		if (requestFirst) {
			requestAds();
		}
	}
	

	/**
	 * This only starts the load; the carousel changes only once setItems is called with the loaded
	 * ads.
	 */
	public void requestAds() {
		ElnRemoteBusiness mBusiness = (ElnRemoteBusiness) ElnApplication.getInstance().getAppRuntime().getManager(1);
		mBusiness.loadHomeAdvertisements(3); // 加载配置的广告栏数据
	}
	
	public void findViews() {
		indicatorLayout = (ViewGroup) rootView.findViewById(R.id.ll_ad_indicator);
		pager = (ViewPager) rootView.findViewById(R.id.vp_ad);
		// Registered here so the indicator dots are repainted on every page selection, including
		// those made by auto-scroll.
		pager.setOnPageChangeListener(new AdPageChangeListener());
	}
	
	private void setupPager() {
		itemCount = items.size();
		adapter = new AdPagerAdapter();
		pager.setAdapter(adapter);
		if (itemCount > 1) {
			// Starting far from position zero leaves room to swipe backward; with 3 items it
			// starts at 300, and 300 % 3 = 0 shows the first item.
			pager.setCurrentItem(itemCount * 100); // 默认在中间，需要循环查看
			startAutoScroll();
		} else {
			// A single page never loops, so any running timer is stopped.
			stopAutoScroll();
		}
	}
	
	protected void startAutoScroll() {
		if (autoScrollHandler != null) {
			// An earlier handler's messages are dropped first, so repeated setups never leave two
			// timers advancing the pager.
			autoScrollHandler.removeCallbacksAndMessages(null);
		}
		autoScrollHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (autoScroll) {
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				}
				// The next delay is the duration of the item now shown, converted from seconds to
				// milliseconds: a duration of 5 gives 5000 ms.
				autoScrollHandler.sendEmptyMessageDelayed(0,
						items.get(pager.getCurrentItem() % itemCount).duration * 1000);
				return true;
			}
		});
		autoScrollHandler.sendEmptyMessageDelayed(0, items.get(pager.getCurrentItem() % itemCount).duration * 1000);
	}
	

	public void resumeAutoScroll() {
		autoScroll = true;
	}

	public void pauseAutoScroll() {
		autoScroll = false;
	}

	/**
	 * Removing message 0 ends the self-rescheduling loop; unlike pauseAutoScroll, it needs
	 * startAutoScroll to run again.
	 */
	public void stopAutoScroll() {
		if (autoScrollHandler != null) {
			autoScrollHandler.removeMessages(0);
		}
	}



	/**
	 * Falls back to one blank entry when ads are not configured or the list is null or empty, so
	 * the pager always gets at least one page and itemCount is never zero.
	 */
	public void setItems(boolean configuredAds, ArrayList<HomeBannerEn> list) {
		if (configuredAds && list != null && list.size() > 0) {
			items = list;
		} else {
			// 默认使用图片
			HomeBannerEn en = new HomeBannerEn();
			items.clear();
			items.add(en);
		}
		setupPager();
	}

	/**
	 * Takes effect only when the next page is selected, since dots are repainted only in
	 * onPageSelected.
	 */
	public void setIndicatorRes(int unselected, int selected) {
		unselectedIndicatorRes = unselected;
		selectedIndicatorRes = selected;
	}


	/**
	 * Read in instantiateItem, so only pages created after this call get the new rounding.
	 */
	public void setRoundedCorners(boolean rounded, float radius) {
		roundedCorners = rounded;
		cornerRadius = radius;
	}
	

	/**
	 * 广告栏滚动事件监听类
	 *
	 */
	class AdPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Grows or trims the dot row to match the item count, then highlights the dot at position
		 * modulo size; with 3 items, position 302 selects the third dot.
		 */
		@Override
		public void onPageSelected(int position) {
			int count = indicatorLayout.getChildCount();
			int size = items.size();
			int cur = position % size;
			if (count > size) { // 减少指示点
				indicatorLayout.removeViews(size, count - size);
			} else if (size > count) { // 增加指示点
				for (int i = 0; i < size - count; i++) {
					ImageView indicator = new ImageView(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(EnvironmentUtils.dip2px(8), 0,
							EnvironmentUtils.px2dip(8), 0);
					indicator.setLayoutParams(params);
					indicatorLayout.addView(indicator);
				}
			}
			for (int i = 0; i < size; i++) {
				ImageView indicator = (ImageView) indicatorLayout.getChildAt(i);
				if (i == cur) {
					indicator.setImageResource(selectedIndicatorRes);
				} else {
					indicator.setImageResource(unselectedIndicatorRes);
				}
			}
		}
	}
	
	/**
	 * Object池, 使用完毕的object放入池中用于重复使用
	 *
	 */
	static class ObjectPool<E> {
		private int size; // size of the stack
		private Object[] items;
		private int capacity;

		public ObjectPool() {
			capacity = 5;
			items = new Object[5];
		}

		/**
		 * When the pool is full it doubles its capacity: the sixth push copies the five slots into
		 * an array of 10.
		 */
		public void push(E object) {
			if (capacity <= size) {
				int new_capacity = (capacity * 2);
				Object[] new_item = items;
				items = new Object[new_capacity];
				System.arraycopy(new_item, 0, items, 0, capacity);
				capacity = new_capacity;
			}
			items[size++] = object;
		}

		@SuppressWarnings("unchecked")
		public E pop() {
			// There is no empty check here; callers must test isEmpty first, as instantiateItem
			// does, or size goes negative and the array access throws.
			size--;
			Object result = items[size];
			items[size] = null; // Eliminate obsolete reference
			return (E) result;
		}

		public boolean isEmpty() {
			return size == 0;
		}
	}


	
	/**
	 * Page Adapter 
	 *
	 */
	class AdPagerAdapter extends PagerAdapter {

		ObjectPool<View> recycledViews = new ObjectPool<View>();


		/**
		 * With fewer than two items the real count is returned, so a single page cannot be swiped;
		 * otherwise Integer.MAX_VALUE lets positions run on in both directions from the start
		 * position set in setupPager.
		 */
		@Override
		public int getCount() {
			// 当只有一项的时候, 不使用循环策略
			return items.size() < 2 ? items.size() : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
		

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View v = (View) object;
			// The removed view goes back to the pool for the next instantiateItem.
			recycledViews.push(v); // 使用完毕, 放入Pool
			container.removeView(v);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View itemView;
			// Views taken from the pool are fully rebound below, so only the view objects carry
			// over from their previous page.
			if (recycledViews.isEmpty()) {
				itemView = View.inflate(context, R.layout.ad_cell, null);
			} else {
				itemView = recycledViews.pop();
			}

			SimpleDraweeView image = (SimpleDraweeView) itemView.findViewById(R.id.iv_ad);
			if (defaultImageRes == 0) {
				defaultImageRes = R.drawable.courses_pictures;
			}

			int ix = position % itemCount;
			final HomeBannerEn en = items.get(ix);

			// The tag carries the entry to the click listener, which reads it back from the view
			// rather than looking it up by position.
			image.setTag(en);
			Resources res = context.getResources();
			Drawable d = res.getDrawable(defaultImageRes);
			GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(res)
					.setFailureImage(d, ScalingUtils.ScaleType.FIT_XY)
					.setPlaceholderImage(d, ScalingUtils.ScaleType.FIT_XY);
			if (roundedCorners) {
				builder.setRoundingParams(RoundingParams.fromCornersRadius(cornerRadius));
			}
			image.setHierarchy(builder.build());
			image.setAspectRatio(2.86f);
			image.setController(ImageUtil2.buildController(image.getController(), en.image_url));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final HomeBannerEn en = (HomeBannerEn) v.getTag();
					// Entries whose link switch is not 1 do nothing on tap and are not reported.
					if (en.link_switch != 1) return; // 链接关闭
					int size = items.size();
					if (size == 0) {
						size = 5;
					}
					// The slot is one-based and derived from the pager position; with 3 items,
					// position 301 gives 301 % 3 + 1 = 2. The fallback of 5 only covers an empty
					// list.
					int slot = position % size + 1;
					
					// 点击轮播图之后的广告点击量
					String fta = "";
					
					FLog.d("AdHelper", "onClick() type=" + en.link_type + " c_name=" + en.link_course_name);
					
					switch (en.link_type) {
					case HomeBannerEn.TYPE_LINK:
						// Lottery scheme links are checked before the URL test and open the
						// lottery page directly.
						if (en.link_url != null && en.link_url.contains("dx://lottery?")){ //抽奖活动
							LotteryWebActivity.launch(context);
						}else if(StringUtils.isUrl(en.link_url)){
							// Survey links open the survey page only when they need no ticket.
							if (Survey2WebActivity.isSurveyUrl(en.link_url)
									&& (en.link_url == null || !en.link_url.contains("{ticket}"))) {
								Survey2WebActivity.launchByUrl(context, en.link_url, context.getResources()
										.getString(R.string.ad_title));
							} else {
								//外部连接地址,由后台配置获取到的地址,有一部分是需要拼接参数才能打开的,这里对他进行拼接处理
								if (en.link_url != null && en.link_url.contains("{ticket}")) {
									// This rewrites link_url on the shared entry itself, so later
									// taps on this item see the already substituted URL.
									en.link_url = en.link_url.replace("{ticket}", SpHelper.getInstance().getDefaultString("ticket"));
								}

								//2020年度报告链接使用专门的页面打开
								if (en.link_url.contains("2020report")) {
									AnnualReportWebViewActivity.launch(context, en.link_url, context.getResources()
											.getString(R.string.ad_title));
								}else {
									WebViewActivity.launch(context, en.link_url, context.getResources()
											.getString(R.string.ad_title));
								}

							}
							fta = "网址";
						}
						break;
					case HomeBannerEn.TYPE_COURSE:
						CourseDetailActivity.launch(context, en.getPlan().getId(), en.link_course_id);
						fta = "选修课";
						break;
					case HomeBannerEn.TYPE_LOTTERY:
						fta = "抽奖";
						LotteryWebActivity.launch(context);
						break;
					case HomeBannerEn.TYPE_EXAM:
						ExamDetailActivity.launch(context, Integer.toString(en.link_course_id), en.link_course_name, en.solution_id, en.getPlan().getId(), en.getPlan().getName());
						break; // 考试
					case HomeBannerEn.TYPE_TRANIN_CLASS:
						TrainingCourseDetailActivity.launcher(context, Integer.toString(en.link_course_id));
						break; // 线下培训
					case HomeBannerEn.TYPE_SURVEY:
						fta = "问卷";
						Survey2WebActivity.launch(context, Integer.toString(en.link_course_id), "", "", "", "");
						break;
					case HomeBannerEn.TYPE_SOLUTION:
						SolutionCourseDetailActivity.launcher(context, String.valueOf(en.getPlan().getId()),
								Integer.toString(en.link_course_id));
						break;
					case HomeBannerEn.TYPE_PEIXUN_PLAN:
						if ("trainingClass".equals(en.plan_category)) { // 线下培训
							TrainingCourseDetailActivity.launcher(context, Integer.toString(en.link_course_id));
						} else if ("microCourse".equals(en.plan_category)) { // 微课
							TaskDetailActivity.launcher(context, String.valueOf(en.link_course_id));
							fta = "选修课";
						}
						break;
					}
					// Every tap that passes the link-switch check is reported here, whether or not
					// a screen was launched; fta stays empty for the exam, training-class,
					// solution and unmatched cases.
					MaidianHelper.reportMaidian(2,"广告位" + slot,slot,fta,en.link_course_name);

				}
			});
			container.addView(itemView); // 当前ViewGroup中添加View
			return itemView;
		}

	}


}
