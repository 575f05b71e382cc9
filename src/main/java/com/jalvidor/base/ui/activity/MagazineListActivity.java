/*
 * Shows a swipeable carousel of magazine covers, with the current magazine's title and latest
 * volume shown beneath it. The list is requested through ApiManager at startup and on retry. It
 * arrives through a registered dispatcher and is stored in the magazines field, which both the
 * pager adapter and the page listener read. Each page selection updates selectedMagazine, which
 * the view-all button opens in MagazineDetailActivity. Tapping a cover opens its latest volume
 * directly and records that volume under the detail screen's per-user key.
 */
package com.jalvidor.base.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.base.ui.fragment.MagazineCoverFragment;
import com.jalvidor.base.ui.transformer.ZoomPageTransformer;

import java.util.ArrayList;

public class MagazineListActivity extends TitlebarActivity implements View.OnClickListener,
        MagazineCoverFragment.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazine_list_act);
        setTitle(getResources().getString(R.string.text_magazine));
        // Registered before bindViews issues the first request, so the response cannot arrive
        // unobserved.
        appRuntime.registerObserver(responseListener);
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    TextView descriptionView;
    TextView titleView;
    TextView versionView;
    Button viewAllButton;
    MagazineEn selectedMagazine;
    EmptyEmbeddedContainer emptyContainer;

    void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.magazine_viewpager);
        descriptionView = (TextView) findViewById(R.id.magazine_txt);
        titleView = (TextView) findViewById(R.id.magazine_title);
        versionView = (TextView) findViewById(R.id.magazine_version);
        viewAllButton = (Button) findViewById(R.id.magazine_viewall);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // The retry style re-requests the whole list.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadMagazines();
            }
        });
        setupPager();
    }


    void setupPager() {
        pagerAdapter = new MagazinePagerAdapter(getSupportFragmentManager());
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.magazine_page_margin));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // The true argument makes the pager draw pages in reverse order while ZoomPageTransformer
        // scales them.
        viewPager.setPageTransformer(true, new ZoomPageTransformer());
        // Keeps up to five pages on each side alive while swiping.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages exist only when the list is non-empty, so the position always indexes
                // magazines.
                showMagazine(magazines.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // touches on the text area are forwarded to the pager
        descriptionView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The raw event is fed to the pager, and returning true keeps the text view from
                // handling it itself.
                viewPager.onTouchEvent(event);
                return true;
            }
        });
        viewAllButton.setOnClickListener(this);
        loadMagazines();
    }

    public class MagazinePagerAdapter extends FragmentStatePagerAdapter {
        public MagazinePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return MagazineCoverFragment.newInstance(magazines.get(position));
        }

        @Override
        public int getCount() {
            // Zero pages until the list arrives; the response handler then calls
            // notifyDataSetChanged.
            if (magazines == null) return 0;
            return magazines.size();
        }
    }

    MagazinePagerAdapter pagerAdapter;
    ViewPager viewPager;

    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {

        @Override
        public void respGetMagazineList(boolean rspOK,
                                        ArrayList<MagazineEn> magazines) {
            if (rspOK) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
                MagazineListActivity.this.magazines = magazines;
                // On a null or empty list this returns before any magazine is shown, so
                // selectedMagazine stays unset.
                if (MagazineListActivity.this.magazines == null || MagazineListActivity.this.magazines.size() == 0) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                    return;
                }
                // The first magazine is shown directly, because moving to page 0 may not report a
                // selection. A later is_top item replaces it through onPageSelected.
                showMagazine(MagazineListActivity.this.magazines.get(0));

                pagerAdapter.notifyDataSetChanged();

                // Only the first magazine with is_top set is used.
                for (int i = 0; i < MagazineListActivity.this.magazines.size(); ++i) {
                    if (MagazineListActivity.this.magazines.get(i).is_top()) {
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
            } else {
                emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };

    ArrayList<MagazineEn> magazines;

    void showMagazine(MagazineEn mag) {
        selectedMagazine = mag;
        titleView.setText(mag.getTitle());
        versionView.setText(getResources().getString(R.string.update_to) + mag.getLast_update_vol());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.magazine_viewall) {
            MagazineDetailActivity.launch(MagazineListActivity.this, selectedMagazine);
        }
    }

    void loadMagazines() {
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
        ((ApiManager) appRuntime
                .getManager(3))
                .listMagazines();
    }

    @Override
    public void onItemClick(MagazineEn magazine) {
        // The latest volume id is stored as a decimal string under the detail screen's key before
        // the reader opens. That screen compares this string with its first volume's id to hide
        // the "new" badge.
        SpHelper.getInstance().putString(MagazineDetailActivity.getMagazineKey(this,magazine.getId()), Long.toString(magazine.getLast_update_vol_id())).commit();
        MagazineReadActivity.launch(this, magazine.getLast_update_vol(), magazine.getId(), magazine.getLast_update_vol_id(),magazine.getLast_update_type(),magazine.getLast_update_url());
    }
}
