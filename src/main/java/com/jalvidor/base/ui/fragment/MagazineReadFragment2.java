/*
 * Pages through a magazine's images in a ViewPager, keeping a seek bar and a "current/total" label
 * in step with it and saving the current page in SpHelper preferences. The host supplies the read
 * entity, the volume id and the favour click through MagazineCallback, reached as mDelegate.
 * onCreateView runs initViews, which calls setupListeners to build the key, the adapter and the
 * listeners, then refreshView to restore the saved page and only afterwards attach the listeners.
 * Pages are 1-based in the label, the seek bar and the preferences but 0-based in the ViewPager,
 * so each crossing adds or subtracts one.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.activity.MagazineDetailActivity;
import com.jalvidor.base.ui.entity.MagazineReadEn;

public class MagazineReadFragment2 extends BaseFragment<MagazineReadFragment2.MagazineCallback> {

    /**
     * Each method is called whenever a value is needed, so the entity and its image list are read
     * fresh on every use rather than kept here.
     */
    public interface MagazineCallback {
        public MagazineReadEn queryMagazineReadEn();

        public long queryVolumenId();

        public void onFavorClick();
    }

    ViewPager viewPager;
    ImageView dingView;
    SeekBar seekBar;
    TextView progressText;
    View bottomView;
    MagazinePagerAdapter pagerAdapter;

    ViewPager.OnPageChangeListener pageListener;
    SeekBar.OnSeekBarChangeListener seekListener;
    String magazineKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.magazinereadimagefragment, container, false);
        initViews(view);
        return view;
    }


    void initViews(View view) {
        dingView = (ImageView) view.findViewById(R.id.mgread_ding);
        progressText = (TextView) view.findViewById(R.id.mgread_progress_txt);
        viewPager = (ViewPager) view.findViewById(R.id.mgread_viewpager);
        seekBar = (SeekBar) view.findViewById(R.id.mgread_seekbar);
        bottomView = view.findViewById(R.id.mgread_bottom);

        // ARGB colour: black with alpha 0xb2, about 70% opaque.
        bottomView.setBackgroundColor(0xb2000000);

        // setupListeners must run first, because refreshView uses the pagerAdapter and magazineKey
        // that it creates.
        setupListeners();
        refreshView();
    }

    void setupListeners() {
        // The saved page is both written and read under this key, which is built from the host's
        // volume id.
        magazineKey = MagazineDetailActivity.getMagazineKey(getActivity(), mDelegate.queryVolumenId());
        pagerAdapter = new MagazinePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Turns the 0-based position into a page number, saves it, and moves the label and seek
        // bar. When the seek bar value changes, onProgressChanged saves the same page again.
        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int p = position + 1;
                SpHelper.getInstance().putString(magazineKey, p + "").commit();
                setPageText(p);
                seekBar.setProgress(p);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress below 1 is forced back to 1, because pages start at 1. setProgress(1)
                // re-enters this method with 1, which takes this branch again without changing the
                // value. Dragging only updates the label and the saved page; the pager moves in
                // onStopTrackingTouch.
                if (progress <= 1) {
                    MagazineReadFragment2.this.seekBar.setProgress(1);
                    SpHelper.getInstance().putString(magazineKey, 1 + "").commit();
                    setPageText(1);
                } else {
                    SpHelper.getInstance().putString(magazineKey, progress + "").commit();
                    setPageText(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setPageText(seekBar.getProgress());
                // Example: progress 5 selects pager item 4.
                viewPager.setCurrentItem(seekBar.getProgress() - 1);
            }
        };
        dingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDelegate.onFavorClick();
            }
        });
    }

    void refreshView() {
        // The bottom bar is shown only with more than one image and is INVISIBLE with exactly one.
        // With no images, neither it nor the favour icon is touched.
        if (mDelegate.queryMagazineReadEn().getImgs() != null && mDelegate.queryMagazineReadEn().getImgs().size() != 0) {
            //大于1
            if(mDelegate.queryMagazineReadEn().getImgs().size()>1){
                bottomView.setVisibility(View.VISIBLE);
            }else{
                bottomView.setVisibility(View.INVISIBLE);
            }
            dingView.setVisibility(View.VISIBLE);
        }

        dingView.setImageResource(mDelegate.queryMagazineReadEn().getIsFavor() == 1 ? R.drawable.zan_press : R.drawable.zan_normal);
        pagerAdapter.notifyDataSetChanged();
        // The max equals the page count, so progress covers pages 1 to count.
        seekBar.setMax(pagerAdapter.getCount());
        setPageText(0);
        String s = SpHelper.getInstance().getString(magazineKey, null);
        int currentPage = 1;
        if (s != null) {
            int p = Integer.parseInt(s);
            // When the stored page equals count the reader restarts at page 1. Example: with
            // 10 pages a stored "10" opens page 1, while "9" opens page 9.
            if (pagerAdapter.getCount() == p)
                p = 1;
            currentPage = p;
        }
        setPageText(currentPage);
        seekBar.setProgress(currentPage);
        viewPager.setCurrentItem(currentPage - 1);
        // The listeners are attached only after the restore. Otherwise the setProgress and
        // setCurrentItem calls above would write the page back to preferences.
        viewPager.setOnPageChangeListener(pageListener);
        seekBar.setOnSeekBarChangeListener(seekListener);
    }

    void setPageText(int current) {
        // Example: page 3 with 10 images shows "3/10".
        progressText.setText(current + "/" + mDelegate.queryMagazineReadEn().getImgs().size());
    }

    public void setFavorState(boolean isFavor) {
        dingView.setImageResource(isFavor ? R.drawable.zan_press : R.drawable.zan_normal);
    }

    public void updateBottomBar(boolean hide, boolean anim) {
        animateVisibility(getActivity(), dingView, hide, anim);
        // With exactly one image only the favour icon changes, so the bottom bar stays hidden as
        // refreshView left it.
        if(mDelegate.queryMagazineReadEn().getImgs().size()!=1) {
            animateVisibility(getActivity(), bottomView, hide, anim);
        }
    }

    /**
     * When hiding with animation, it returns early if the view is already GONE and sets GONE only
     * once the fade-out ends. When showing, it sets VISIBLE first so the fade-in can be drawn.
     * Without animation, visibility changes at once.
     */
    public void animateVisibility(Context ctx, final View target, boolean gone, boolean anim) {
        if (anim) {
            if (gone) {
                if (target.getVisibility() == View.GONE) return;
                Animation a = AnimationUtils.loadAnimation(ctx, android.R.anim.fade_out);
                target.startAnimation(a);
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        target.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                target.setVisibility(View.VISIBLE);
                Animation a = AnimationUtils.loadAnimation(ctx, android.R.anim.fade_in);
                target.startAnimation(a);
            }
        } else {
            if (gone) {
                target.setVisibility(View.GONE);
            } else {
                target.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Creates one MagazineReadFragment per image in the child FragmentManager.
     */
    class MagazinePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public MagazinePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return MagazineReadFragment.newInstance(mDelegate.queryMagazineReadEn().getImgs().get(position));
        }

        @Override
        public int getCount() {
            // The count is 0 when the entity or its image list is null, which leaves the pager
            // empty and the seek bar max at 0.
            return mDelegate.queryMagazineReadEn() == null ? 0 : mDelegate.queryMagazineReadEn().getImgs() == null ? 0 : mDelegate.queryMagazineReadEn().getImgs().size();
        }
    }


}
