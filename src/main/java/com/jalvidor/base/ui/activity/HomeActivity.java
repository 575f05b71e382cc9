/*
 * Hosts the main screen's bottom tabs and switches between them. Four tabs are fragments shown and
 * hidden inside one content frame. The community tab swaps that frame for a pager of one to three
 * community pages. onCreate reads the user id, wires the tab views, takes back or makes the tab
 * fragments, builds the community pager and then selects the start tab. selectTab is the one place
 * that keeps the tab field, the selected bar item, the visible layout and the fragment transaction
 * in step. Community pages ask for data through onRefresh and onLoadMore, and the replies come
 * back to three observers, registered in onCreate and removed in onDestroy, which pass a reply
 * only to a page whose view exists.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.api.PushManager;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserProfileEn;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.adapter.CourseTabAdapter;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.IdEntity;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.DiscoverFragment;
import com.jalvidor.base.ui.fragment.EliteHomeFragment;
import com.jalvidor.base.ui.fragment.HomeFragment;
import com.jalvidor.base.ui.fragment.HomeFragment2;
import com.jalvidor.base.ui.fragment.HomeQaFragment;
import com.jalvidor.base.ui.fragment.HomeTopicFragment;
import com.jalvidor.base.ui.fragment.HomeWeiboFragment;
import com.jalvidor.base.ui.fragment.MyFragment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's main screen after sign-in: a bottom bar of tabs (home, member club, community,
 * discover, me). The home tab is HomeFragment, or HomeFragment2 when the tenant has the new home
 * page; the club tab is only there when the club is open. The community tab pages through the
 * user's answers, topics and moments, whose loading goes through this screen (WeiboDelegate).
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener,
        HomeWeiboFragment.WeiboDelegate, ViewPager.OnPageChangeListener {

    /**
     * Tab names are both the values taken by launch and selectTab and the tags used to find the
     * frame fragments again after re-creation; the community tab is never used as a fragment tag
     * because its pages live in the pager.
     */
    public static final String TAB_HOME = "tab_home";
    public static final String TAB_ELITE = "tab_elite";
    public static final String TAB_COMMUNITY = "tab_community";
    public static final String TAB_DISCOVER = "tab_discover";
    public static final String TAB_MY = "tab_my";
    /**
     * One key serves the launch intent and the saved-state bundle, so a re-created screen and a
     * fresh launch read the start tab the same way.
     */
    private static final String EXTRA_TAB = "tab";

    /**
     * The tab on show.
     */
    public String tab = TAB_HOME;

    private View homeTab;
    private View eliteTab;
    private View communityTab;
    private View discoverTab;
    private View myTab;
    private View contentLayout;
    private View communityLayout;

    /**
     * Only the four frame tabs have fragments here; each is added to the content frame lazily, the
     * first time showTabFragment shows it.
     */
    private BaseFragment homeFragment;
    private BaseFragment eliteFragment;
    private BaseFragment discoverFragment;
    private BaseFragment myFragment;

    private ViewPager communityPager;
    private TabPageIndicator communityIndicator;
    /**
     * A page switched off for the user stays null; the delegate methods and the observers compare
     * against these fields, so a missing page never matches and receives nothing.
     */
    private HomeQaFragment qaFragment;
    private HomeTopicFragment topicFragment;
    private HomeWeiboFragment weiboFragment;

    private String userId;
    /**
     * Numeric form of userId for the topic request; it is 0 when the id is not a whole number (see
     * parseId).
     */
    private long userIdValue;

    /**
     * Opens the main screen on the given tab; an open main screen is brought back and switches.
     */
    public static void launch(Context context, String tab) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        // CLEAR_TOP with SINGLE_TOP removes screens above an existing main screen and hands it the
        // intent through onNewIntent, instead of stacking a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Starting an activity from a non-Activity context such as the application needs NEW_TASK,
        // or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The id is read once and captured by the community pages made below, so a different user
        // needs a new screen.
        userId = UserInfo2.getInstance(this).user_id;
        userIdValue = parseId(userId);
        initTabs();
        createFragments();
        setupCommunity();
        // Saved state wins over the intent so re-creation keeps the tab the user was on; e.g.
        // launched with tab_my, switched to community, rotated: the bundle holds tab_community and
        // that tab comes back.
        String startTab = savedInstanceState != null ? savedInstanceState.getString(EXTRA_TAB) : getIntent().getStringExtra(EXTRA_TAB);
        selectTab(TextUtils.isEmpty(startTab) ? TAB_HOME : startTab);

        // Registered only after the page fields are set; until a page's view exists, hasView drops
        // its replies anyway.
        appRuntime.registerObserver(momentListener);
        appRuntime.registerObserver(entityListener);
        appRuntime.registerObserver(apiListener);
        // a notification tapped while the app was closed is opened now that the user is in
        ((PushManager) appRuntime.getManager(11)).flushPendingPush(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, so later reads see this latest launch and not the
        // first one.
        setIntent(intent);
        String newTab = intent.getStringExtra(EXTRA_TAB);
        // An intent with no tab leaves the current tab unchanged.
        if (!TextUtils.isEmpty(newTab)) {
            selectTab(newTab);
        }
    }

    @Override
    protected void onSaveData(Bundle outState) {
        // Saved under the same key that onCreate reads back.
        outState.putString(EXTRA_TAB, tab);
    }

    @Override
    protected void onDestroy() {
        // Each observer registered in onCreate is removed here, one for one.
        appRuntime.unregisterObserver(momentListener);
        appRuntime.unregisterObserver(entityListener);
        appRuntime.unregisterObserver(apiListener);
        super.onDestroy();
    }

    /**
     * Returns 0 for any id that is not a whole number; Long.parseLong throws NumberFormatException
     * for null as well, so a null id also gives 0.
     */
    private static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void initTabs() {
        contentLayout = findViewById(R.id.fl_home_content);
        communityLayout = findViewById(R.id.ll_home_community);
        homeTab = findViewById(R.id.tv_tab_home);
        eliteTab = findViewById(R.id.tv_tab_elite);
        communityTab = findViewById(R.id.tv_tab_community);
        discoverTab = findViewById(R.id.tv_tab_discover);
        myTab = findViewById(R.id.tv_tab_my);
        homeTab.setOnClickListener(this);
        eliteTab.setOnClickListener(this);
        communityTab.setOnClickListener(this);
        discoverTab.setOnClickListener(this);
        myTab.setOnClickListener(this);
        // A closed club hides the tab rather than removing it; selectTab tests this visibility to
        // refuse the club tab.
        boolean clubOpen = ((ElnRemoteBusiness) appRuntime.getManager(1)).openClub;
        eliteTab.setVisibility(clubOpen ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes the tab fragments back from the fragment manager after a re-creation, else makes them.
     */
    private void createFragments() {
        // After re-creation the fragment manager has already restored the tagged fragment; making
        // a new one then would put a second copy in the frame.
        homeFragment = (BaseFragment) fragmentManager.findFragmentByTag(TAB_HOME);
        if (homeFragment == null) {
            // The home flavour is chosen only when nothing was restored, so a change of the switch
            // takes effect on the next fresh start.
            boolean newHomePage = ((ElnRemoteBusiness) appRuntime.getManager(1)).newHomePageSwitch;
            homeFragment = newHomePage ? new HomeFragment2() : new HomeFragment();
        }
        eliteFragment = (BaseFragment) fragmentManager.findFragmentByTag(TAB_ELITE);
        if (eliteFragment == null) {
            eliteFragment = EliteHomeFragment.newInstance(AppConfig.WEB_BASE_URL);
        }
        discoverFragment = (BaseFragment) fragmentManager.findFragmentByTag(TAB_DISCOVER);
        if (discoverFragment == null) {
            discoverFragment = new DiscoverFragment();
        }
        myFragment = (BaseFragment) fragmentManager.findFragmentByTag(TAB_MY);
        if (myFragment == null) {
            myFragment = new MyFragment();
        }
    }

    /**
     * The Q&A page is always there; topics and moments follow only when switched on, so the pager
     * holds one to three pages in this fixed order and positions shift (moments sit at position 1
     * when topics are off).
     */
    private void setupCommunity() {
        UserInfo2 user = UserInfo2.getInstance(this);
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        qaFragment = findRestored(HomeQaFragment.class);
        if (qaFragment == null) {
            qaFragment = HomeQaFragment.newInstance(userId);
        }
        fragments.add(qaFragment);
        titles.add(getString(R.string.tab_qa));
        if (user.is_open_topic_group()) {
            topicFragment = findRestored(HomeTopicFragment.class);
            if (topicFragment == null) {
                topicFragment = HomeTopicFragment.newInstance(userId);
            }
            fragments.add(topicFragment);
            titles.add(getString(R.string.tab_topic));
        }
        if (user.is_open_colleague_circle()) {
            weiboFragment = findRestored(HomeWeiboFragment.class);
            if (weiboFragment == null) {
                weiboFragment = HomeWeiboFragment.newInstance(userId);
            }
            fragments.add(weiboFragment);
            titles.add(getString(R.string.tab_weibo));
        }
        // Titles and fragments are filled in the same order, so title i labels page i.
        CourseTabAdapter adapter = new CourseTabAdapter(fragmentManager, titles.toArray(new String[titles.size()]), null, fragments);
        communityPager = (ViewPager) findViewById(R.id.vp_home_community);
        communityPager.setAdapter(adapter);
        // A limit equal to the page count keeps every community page alive while swiping, so none
        // drops its loaded list.
        communityPager.setOffscreenPageLimit(titles.size());
        communityIndicator = (TabPageIndicator) findViewById(R.id.tpi_home_community);
        communityIndicator.setViewPager(communityPager);
        communityIndicator.setOnPageChangeListener(this);
        communityIndicator.setCurrentItem(0);
    }

    /**
     * Shows the named tab; an unknown name, or the club tab while the club is closed, shows home.
     */
    private void selectTab(String name) {
        // The club check runs first, so tab_elite with the club hidden falls back to home; the
        // second check maps any other unknown name, null included, to home, e.g.
        // selectTab("tab_xyz") shows home.
        if (TAB_ELITE.equals(name) && eliteTab.getVisibility() != View.VISIBLE) {
            name = TAB_HOME;
        }
        if (!TAB_ELITE.equals(name) && !TAB_COMMUNITY.equals(name) && !TAB_DISCOVER.equals(name) && !TAB_MY.equals(name)) {
            name = TAB_HOME;
        }
        tab = name;
        homeTab.setSelected(TAB_HOME.equals(name));
        eliteTab.setSelected(TAB_ELITE.equals(name));
        communityTab.setSelected(TAB_COMMUNITY.equals(name));
        discoverTab.setSelected(TAB_DISCOVER.equals(name));
        myTab.setSelected(TAB_MY.equals(name));

        boolean community = TAB_COMMUNITY.equals(name);
        // The community pager and the fragment frame are never visible together.
        communityLayout.setVisibility(community ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(community ? View.GONE : View.VISIBLE);

        // All four frame tabs go through one transaction, so at most one is shown; on the
        // community tab none matches and every added one is hidden.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        showTabFragment(transaction, homeFragment, TAB_HOME, name);
        showTabFragment(transaction, eliteFragment, TAB_ELITE, name);
        showTabFragment(transaction, discoverFragment, TAB_DISCOVER, name);
        showTabFragment(transaction, myFragment, TAB_MY, name);
        // commitAllowingStateLoss lets a switch arriving after state was saved, e.g. from
        // onNewIntent, go through without throwing; the change may then not survive a re-creation.
        transaction.commitAllowingStateLoss();
    }

    private void showTabFragment(FragmentTransaction transaction, Fragment fragment, String fragmentTab, String shownTab) {
        // Hiding is done only for added fragments; a tab never shown has nothing in the manager to
        // hide.
        if (fragmentTab.equals(shownTab)) {
            // a tab's fragment is only made once it is first shown
            if (!fragment.isAdded()) {
                transaction.add(R.id.fl_home_content, fragment, fragmentTab);
            }
            transaction.show(fragment);
        } else if (fragment.isAdded()) {
            transaction.hide(fragment);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == homeTab) {
            selectTab(TAB_HOME);
        } else if (v == eliteTab) {
            selectTab(TAB_ELITE);
        } else if (v == communityTab) {
            selectTab(TAB_COMMUNITY);
        } else if (v == discoverTab) {
            selectTab(TAB_DISCOVER);
        } else if (v == myTab) {
            selectTab(TAB_MY);
        }
    }

    @Override
    public void onBackPressed() {
        // The community tab maps to null, so back there goes straight to the default handling.
        BaseFragment current = TAB_ELITE.equals(tab) ? eliteFragment : TAB_DISCOVER.equals(tab) ? discoverFragment
                : TAB_MY.equals(tab) ? myFragment : TAB_HOME.equals(tab) ? homeFragment : null;
        // A shown tab fragment that returns true has consumed back; isAdded skips tabs never
        // shown.
        if (current != null && current.isAdded() && current.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // results of screens a tab started go back to that tab
        Fragment[] tabs = {homeFragment, eliteFragment, discoverFragment, myFragment};
        // Every added tab receives every result, so each must match the request code itself.
        for (Fragment fragment : tabs) {
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors a swipe onto the indicator's selected title.
        communityIndicator.setCurrentItem(position, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onRefresh(Fragment fragment) {
        // Refresh is routed by which page asked: moments reload the owner's home page, topics
        // restart from page 1 and Q&A reloads the profile counts.
        if (fragment == weiboFragment) {
            ((MomentManager) appRuntime.getManager(2)).loadBlogHomePage(userId);
        } else if (fragment == topicFragment) {
            ((ApiManager) appRuntime.getManager(3)).getShareTopicsByUser(userIdValue, 1);
        } else if (fragment == qaFragment) {
            ((ElnRemoteBusiness) appRuntime.getManager(1)).loadHomePageInfo(userId);
        }
    }

    @Override
    public void onLoadMore(Fragment fragment, long nextCursor) {
        // nextCursor is a cursor for moments but a page number for topics, narrowed to int; Q&A
        // has no paging, so its load-more does nothing.
        if (fragment == weiboFragment) {
            ((MomentManager) appRuntime.getManager(2)).loadMoreBlogsByAuthor(userId, nextCursor);
        } else if (fragment == topicFragment) {
            ((ApiManager) appRuntime.getManager(3)).getShareTopicsByUser(userIdValue, (int) nextCursor);
        }
    }

    /**
     * Replies reach every open main screen; a community page hears them only once its views
     * exist (it asks for its data when they are made).
     */
    private static boolean hasView(Fragment fragment) {
        return fragment != null && fragment.getView() != null;
    }

    /**
     * Like added and like removed both end in the same praise update, carrying the moment as the
     * reply returned it.
     */
    private final MomentResponseObserver momentListener = new MomentResponseObserver() {
        @Override
        public void onBlogHomePage(boolean success, String msg, MomentOwnerEn owner) {
            if (hasView(weiboFragment)) weiboFragment.onOwnerMomentsLoaded(success, msg, owner);
        }

        @Override
        public void onBlogsByAuthor(boolean success, String msg, long nextcursor, ArrayList<MomentEn> blogs) {
            if (hasView(weiboFragment)) weiboFragment.onMomentsLoaded(success, msg, nextcursor, blogs);
        }

        @Override
        public void onLikeAdded(boolean success, MomentEn updated) {
            if (hasView(weiboFragment)) weiboFragment.onPraiseUpdated(success, updated);
        }

        @Override
        public void onLikeRemoved(boolean success, MomentEn updated) {
            if (hasView(weiboFragment)) weiboFragment.onPraiseUpdated(success, updated);
        }
    };

    private final ResponseDispatcher entityListener = new ResponseDispatcher() {
        @Override
        public void onHomePageInfo(boolean success, UserProfileEn data) {
            // Only the profile-count reply is taken here; it updates the Q&A page.
            if (hasView(qaFragment)) qaFragment.updateCounts(success, data);
        }
    };

    /**
     * All three topic replies go to the topic page; the comment reply's request param is not
     * passed on.
     */
    private final ApiResponseDispatcher apiListener = new ApiResponseDispatcher() {
        @Override
        public void respGetUserTopicList(boolean success, CallResult<List<TopicEn>> result) {
            if (hasView(topicFragment)) topicFragment.onTopicsLoaded(success, result);
        }

        @Override
        public void respPostTopicLike(boolean success, CallResult<Boolean> result) {
            if (hasView(topicFragment)) topicFragment.onLikeUpdated(success, result);
        }

        @Override
        public void respPostTopicComment(boolean success, CallResult<IdEntity> result, BlogCommentResponse param) {
            if (hasView(topicFragment)) topicFragment.onCommentAdded(success, result);
        }
    };
}
