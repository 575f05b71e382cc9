/*
 * Shows the courses for one label in two tabs, hottest then newest, each fragment created with the
 * label id from the launch intent. createFragments reads the intent extras, sets the title to the
 * label name and returns the fragment list. courseCallback routes hottest results to the
 * TypeCourseListFragment and newest results to the CategoryCourseListFragment, picking each by
 * type instead of index. A noNetwork train-detail result makes both fragments reload if attached.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.fragment.CategoryCourseListFragment;
import com.jalvidor.base.ui.fragment.TypeCourseListFragment;

import java.util.ArrayList;
import java.util.List;

public class RecommendLabelSearchResultActivity extends TabPageBaseActivity {
	
	/**
	 * Resolved once through the application instance when the class loads. Its order, hottest then
	 * newest, must match the order of fragments built in initData.
	 */
	private static final String[] tabTitles = new String[] {
			ElnApplication.getInstance().getString(R.string.hotest_course),
			ElnApplication.getInstance().getString(R.string.newest_course),
	};
	
	private List<Fragment> fragments = new ArrayList<Fragment>(2);
	
	@Override
	protected String[] getTitles() {
		return tabTitles;
	}
	
	@Override
	protected List<? extends Fragment> createFragments() {
		// Each call to initData appends two more fragments, so the list has two entries only if
		// this is called once.
		initData();
		return fragments;
	}
	
	private void initData() {
		String labelId = getIntent().getStringExtra("label_id");
		setTitle(getIntent().getStringExtra("label_name"));
		// Index 0, under the hottest title, is the TypeCourseListFragment, and index 1 is the
		// CategoryCourseListFragment.
		fragments.add(TypeCourseListFragment.newInstance(labelId));
		fragments.add(CategoryCourseListFragment.newInstance(labelId));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appRuntime.registerObserver(courseCallback);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.unregisterObserver(courseCallback);
	}
	
	/**
	 * The extra keys written here must match those read in initData.
	 */
	public static void launch(Context context, String label_id, String label_name) {
		Intent intent = new Intent();
		intent.setClass(context, RecommendLabelSearchResultActivity.class);
		intent.putExtra("label_id", label_id);
		intent.putExtra("label_name", label_name);
		context.startActivity(intent);
	}
	
	private ApiResponseDispatcher courseCallback = new ApiResponseDispatcher() {
		@Override
		public void respSearchCourseByLabelHottest(boolean success, List<CommonCourseEn> data) {
			if (fragments != null) {
				for (Fragment fragment : fragments) {
					// Only the fragment of the matching class gets the result, so the order of the
					// list does not matter.
					if (fragment instanceof TypeCourseListFragment) {
						((TypeCourseListFragment) fragment).onCoursesResult(success, "", data);
					}
				}
			}
		}
		
		@Override
		public void respSearchCourseByLabelNewest(boolean success, List<CommonCourseEn> data) {
			if (fragments != null) {
				for (Fragment fragment : fragments) {
					if (fragment instanceof CategoryCourseListFragment) {
						((CategoryCourseListFragment) fragment).onCoursesResult(success, "", data);
					}
				}
			}
		}
		
		@Override
		public void respGetTrainDetail(boolean success, TrainingCourseEn data, boolean noNetwork, String msg) {
			if (noNetwork && fragments != null) {
				for (Fragment fragment : fragments) {
					if (fragment instanceof TypeCourseListFragment) {
						((TypeCourseListFragment) fragment).reloadIfAttached();
					} else if (fragment instanceof CategoryCourseListFragment) {
						((CategoryCourseListFragment) fragment).reloadIfAttached();
					}
				}
			}
		}
	};
}
