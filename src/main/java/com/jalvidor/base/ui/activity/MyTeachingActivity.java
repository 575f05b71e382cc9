/*
 * Shows the teaching screen: a pager of one or two fragments chosen by whether the user is a
 * tutor, two tab labels, a release-task button, an apprenticeship button and a QR-code action in
 * the title bar. Tutors get a task fragment at index 0 and a master fragment at index 1, with the
 * tab row visible. Other users get only the master fragment, and the tab row and release button
 * are hidden. Swiping is turned off, so pages change through the tab labels, and a page-change
 * listener keeps the tab styling in step. The apprenticeship button goes through the inherited
 * camera permission check, which calls afterCameraGranted to open the capture screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.fragment.TeacherTaskFragment;
import com.jalvidor.base.ui.fragment.TeacherMasterFragment;
import com.jalvidor.base.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyTeachingActivity extends TitlebarActivity implements CameraGrantCallback, TeacherMasterFragment.ListSizeCallback {
    private static final String TAG = MyTeachingActivity.class.getName();
    /**
     * Shared with the pager adapter, which keeps this same list, so its order fixes which fragment
     * sits at each page index.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * 1 when the user is a tutor, 0 otherwise. It is set in setupPager before the fragment list is
     * completed.
     */
    private int tabMode = 1;
    private TextView historyGuideText;
    private TextView weekGuideText;
    private Button apprenticeButton;
    private Button releaseTaskButton;
    private NoScrollViewPager pager;
    private TeacherTaskFragment trainingFragment;
    private TeacherMasterFragment historyFragment;
    private LinearLayout titleLayout;
    private TeachingPagerAdapter pagerAdapter;
    private EmptyEmbeddedContainer emptyContainer;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MyTeachingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_teaching);
        setTitle(getString(R.string.text_my_teaching));
        // Focus is moved onto the right title-bar area as soon as the screen is created.
        rightLayout.setFocusable(true);
        rightLayout.setFocusableInTouchMode(true);
        rightLayout.requestFocus();
        setTitlebarText(LOC_RIGHT, getString(R.string.qr_code));
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        initViews();
        setupPager();
        bindListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        pager = (NoScrollViewPager) findViewById(R.id.practice_report_vp);
        historyGuideText = (TextView) findViewById(R.id.practice_report_history_guide_tv);
        weekGuideText = (TextView) findViewById(R.id.practice_report_week_guide_tv);
        apprenticeButton = (Button) findViewById(R.id.btn_apprenticeship_relation);
        releaseTaskButton = (Button) findViewById(R.id.btn_release_task);

    }

    private void setupPager() {
        // Registers this activity for the camera callback before any button can call checkCamera.
        addCheckPermissionCallback(this);
        trainingFragment = new TeacherTaskFragment();
        historyFragment = new TeacherMasterFragment();
        // The master fragment is always added. For tutors, the task fragment is then inserted in
        // front of it.
        fragments.add(historyFragment);
        if (UserInfo2.getInstance(self).is_tutor()) {
            tabMode = 1;
        } else {
            tabMode = 0;
        }
        if (tabMode == 0) {
            titleLayout.setVisibility(View.GONE);
            releaseTaskButton.setVisibility(View.GONE);
            // Non-tutors get page 1 and the second label's highlight. The pager has no adapter yet
            // at this point.
            pager.setCurrentItem(1);
            selectTab(1);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            releaseTaskButton.setVisibility(View.VISIBLE);
            // Inserting at index 0 puts the task fragment first and shifts the master fragment to
            // index 1.
            fragments.add(0, trainingFragment);
            pager.setCurrentItem(0);
            selectTab(0);
        }
        pagerAdapter = new TeachingPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        // With swiping disabled, only the tab labels and code switch pages.
        pager.setScrollble(false);

    }


    private void bindListeners() {
        this.setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                QrCodeActivity.launch(MyTeachingActivity.this);
                // Returning true reports the click as handled to the feedback listener.
                return true;
            }
        });
        historyGuideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first label selects page 0 and the second selects page 1, whichever
                // fragments sit at those indexes.
                pager.setCurrentItem(0);
                selectTab(0);
            }
        });
        weekGuideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
                selectTab(1);
            }
        });
        releaseTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MasterSueTaskActivity.launch(MyTeachingActivity.this);
            }
        });
        apprenticeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCamera();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the label styling matched to the page shown, including pages changed by
                // setCurrentItem.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult  resultCode := " + resultCode);
        // The result goes to the fragment on screen if the current index is inside the list, then
        // to the superclass.
        int index = pager.getCurrentItem();
        if (index < fragments.size())
            fragments.get(index).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void selectTab(int tab) {
        // Tab 0 fills the first label blue with white text and outlines the second. Tab 1 does the
        // reverse. Any other value changes nothing.
        if (tab == 0) {
            historyGuideText.setBackgroundResource(R.color.base_blue_bg);
            historyGuideText.setTextColor(getResources().getColor(R.color.white));
            weekGuideText.setBackgroundResource(R.drawable.blueline_whitebg);
            weekGuideText.setTextColor(getResources().getColor(R.color.common_dark_gray));
        } else if (tab == 1) {
            weekGuideText.setBackgroundResource(R.color.base_blue_bg);
            weekGuideText.setTextColor(getResources().getColor(R.color.white));
            historyGuideText.setBackgroundResource(R.drawable.blueline_whitebg);
            historyGuideText.setTextColor(getResources().getColor(R.color.common_dark_gray));
        }
    }

    @Override
    public void sendListSize(int length) {
        Log.e(TAG, "SendListSize  length := " + length);
        apprenticeButton.setVisibility(View.VISIBLE);
    }

    private class TeachingPagerAdapter extends FragmentPagerAdapter {

        /**
         * Replaced in the constructor by the activity's own list, so the adapter reads that list
         * directly.
         */
        List<Fragment> fragments = new ArrayList<>();

        public TeachingPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }


    @Override
    public void afterCameraGranted() {
        MasterCaptureActivity.launch(self);
    }
}
