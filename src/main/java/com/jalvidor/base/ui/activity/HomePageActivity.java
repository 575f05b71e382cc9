/*
 * Shows a user's home page: a header with avatar, name, level, signature and counts, above a
 * tabbed ViewPager. The Q&A tab is always present, while the topic and moments tabs appear only
 * when the current user's flags enable them. Three observers registered with appRuntime route
 * network replies either to the matching fragment or to bindUserInfo. Fragments ask for data
 * through onRefresh and onLoadMore, which this activity turns into calls on managers fetched by
 * index. Observers are registered in onCreate and onResume and unregistered in onPause and
 * onDestroy, so they are detached between a pause and the next resume.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserProfileEn;
import com.jalvidor.base.common.entity.UserStatistics;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.adapter.CourseTabAdapter;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.IdEntity;
import com.jalvidor.base.ui.fragment.HomeQaFragment;
import com.jalvidor.base.ui.fragment.HomeTopicFragment;
import com.jalvidor.base.ui.fragment.HomeWeiboFragment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;
import com.jalvidor.lib.util.StatusbarColorUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends TitlebarActivity implements ViewPager.OnPageChangeListener, HomeWeiboFragment.WeiboDelegate {
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView levelView;
    private TextView signView;
    private TextView qaView;
    private TextView topicView;
    private TextView weiboView;
    private ImageView expertIcon;

    protected TabPageIndicator tabIndicator;
    protected ViewPager viewPager;
    protected CourseTabAdapter pagerAdapter;

    private HomeQaFragment qaFragment;
    private HomeTopicFragment topicFragment;
    private HomeWeiboFragment weiboFragment;

    /**
     * currentUser is the signed-in user. userId and userIdValue both describe the user whose page
     * is shown: the text form is passed to fragments and some managers, the numeric form to
     * ApiManager.
     */
    private UserInfo2 currentUser;
    private long userIdValue;
    private String userId;

    private View titleBar;
    private TextView titleNameText;
    private ImageView backIcon;

    /**
     * header_url is only stored when non-empty. When it is missing, initViews reads null and hands
     * that to the avatar view.
     */
    public static void launch(Context currentContext, String uid, String userName, String icon) {
        Intent it = new Intent(currentContext, HomePageActivity.class);
        it.putExtra("user_id", uid);// 他的用户ID
        it.putExtra("user_name", userName);// 他的用户名称
        if (!TextUtils.isEmpty(icon)) it.putExtra("header_url", icon);// 头像的url
        currentContext.startActivity(it);
    }

    /**
     * Forwards moment replies only when the moments tab exists, because weiboFragment stays null
     * when it is disabled. Adding and removing a like both go through onPraiseUpdated.
     */
    private MomentResponseObserver momentListener = new MomentResponseObserver() {
        @Override
        public void onBlogHomePage(boolean success, String msg, MomentOwnerEn owner) {
            if (null != weiboFragment) weiboFragment.onOwnerMomentsLoaded(success, msg, owner);
        }

        @Override
        public void onBlogsByAuthor(boolean success, String msg, long nextcursor, ArrayList<MomentEn> blogs) {
            if (null != weiboFragment) weiboFragment.onMomentsLoaded(success, msg, nextcursor, blogs);
        }

        @Override
        public void onLikeAdded(boolean success, MomentEn updated) {
            if (null != weiboFragment) weiboFragment.onPraiseUpdated(success, updated);
        }

        @Override
        public void onLikeRemoved(boolean success, MomentEn updated) {
            if (null != weiboFragment) weiboFragment.onPraiseUpdated(success, updated);
        }

    };

    /**
     * Q&A counts from the home-page info reply go to qaFragment.
     */
    private ResponseDispatcher entityListener = new ResponseDispatcher() {
        @Override
        public void onHomePageInfo(boolean success, UserProfileEn data) {
            if (null != qaFragment) qaFragment.updateCounts(success, data);
        }
    };

    /**
     * Routes ApiManager replies. Topic list, like and comment results go to topicFragment when it
     * exists, and statistics go to the header.
     */
    private ApiResponseDispatcher apiListener = new ApiResponseDispatcher() {

        @Override
        public void respGetUserTopicList(boolean success, CallResult<List<TopicEn>> result) {
            if (null != topicFragment) topicFragment.onTopicsLoaded(success, result);
        }

        @Override
        public void respGetUserStatisticInfo(boolean success, CallResult<UserStatistics> result) {
            // On failure the header keeps the name and avatar that came in the launch intent.
            if (success) bindUserInfo(result.data);
        }

        @Override
        public void respPostTopicLike(boolean success, CallResult<Boolean> result) {
            if (null != topicFragment) topicFragment.onLikeUpdated(success, result);
        }

        @Override
        public void respPostTopicComment(boolean success, CallResult<IdEntity> result, BlogCommentResponse param) {
            if (null != topicFragment) topicFragment.onCommentAdded(success, result);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before the layout is inflated so the tab indicator picks up the styled
        // attributes.
        setTheme(R.style.StyledIndicators);
        setContentViewNoTitlebar(R.layout.activity_home_page);
        appRuntime.registerObserver(momentListener);
        appRuntime.registerObserver(entityListener);
        appRuntime.registerObserver(apiListener);
        initViews();
    }

    @Override
    protected void fixTransparentStatusBar(View root) {
        // The title bar is padded down by the status-bar height so it sits under a transparent
        // status bar. Its background alpha starts at 0 so the bar begins fully transparent over
        // the header.
        View mTitleView = root.findViewById(R.id.title_rl);
        if (StatusbarColorUtils.isFixWhiteTextColor()) {
            mTitleView.setBackgroundResource(R.drawable.bg_title_layout_status_bar);
        } else {
            mTitleView.setBackgroundResource(R.color.titlebar_bg);
        }
        int statusBarHeight = (int) getResources().getDimension(R.dimen.status_bar_height);
        mTitleView.setPadding(0, statusBarHeight, 0, 0);
        mTitleView.getBackground().setAlpha(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is repeated here because onPause removes these observers.
        appRuntime.registerObserver(momentListener);
        appRuntime.registerObserver(entityListener);
        appRuntime.registerObserver(apiListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appRuntime.unregisterObserver(momentListener);
        appRuntime.unregisterObserver(entityListener);
        appRuntime.unregisterObserver(apiListener);
    }

    @Override
    protected void onDestroy() {
        // Observers are removed before super.onDestroy so no reply reaches the activity while it
        // is being torn down.
        appRuntime.unregisterObserver(momentListener);
        appRuntime.unregisterObserver(entityListener);
        appRuntime.unregisterObserver(apiListener);
        super.onDestroy();
    }

    private void initViews() {
        currentUser = UserInfo2.getInstance(this);
        userId = getIntent().getStringExtra("user_id");
        // The "user_id" extra must be a decimal long. A null or non-numeric value makes
        // Long.valueOf throw NumberFormatException, which fails onCreate.
        userIdValue = Long.valueOf(userId);

        titleBar = findViewById(R.id.title_rl);
        titleBar.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleNameText = (TextView) titleBar.findViewById(R.id.title);
        backIcon = (ImageView) titleBar.findViewById(R.id.title_left_iv);
        // Starts with a transparent title bar, hidden title text and the "normal" back icon.
        updateTitleAlpha(0);

        avatarView = findViewById(R.id.civ_user);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonInfoActivity.launch(HomePageActivity.this, userId, PersonInfoActivity.FROM_HOME_PAGE);
            }
        });
        nameView = findViewById(R.id.tv_name);
        levelView = findViewById(R.id.tv_level_name);
        signView = findViewById(R.id.tv_sign_text);
        qaView = findViewById(R.id.tv_qa);
        topicView = findViewById(R.id.tv_topic);
        weiboView = findViewById(R.id.tv_weibo);
        signView.setMovementMethod(new ScrollingMovementMethod());

        String uname = getIntent().getStringExtra("user_name");
        String icon = getIntent().getStringExtra("header_url");
        // Viewing your own page shows your level right away from local data. Other users' levels
        // appear only once the statistics arrive.
        boolean isMine = userId.equals(currentUser.user_id);

        nameView.setText(uname);
        avatarView.setImageURI(icon);
        if (isMine) {
            levelView.setText(currentUser.level_name);
        }

        boolean isTopicGroupEnable = currentUser.is_open_topic_group();
        boolean isWeiboEnable = currentUser.is_open_colleague_circle();
        // iv_divider2 is hidden when either optional tab is off, and iv_divider only when both are
        // off. For example, topics on and moments off keeps the topic label and iv_divider but
        // hides iv_divider2.
        if (!isTopicGroupEnable) {
            topicView.setVisibility(View.GONE);
            findViewById(R.id.iv_divider2).setVisibility(View.GONE);
        }
        if (!isWeiboEnable) {
            weiboView.setVisibility(View.GONE);
            findViewById(R.id.iv_divider2).setVisibility(View.GONE);
        }

        if (!isTopicGroupEnable && !isWeiboEnable) {
            findViewById(R.id.iv_divider).setVisibility(View.GONE);
        }

        expertIcon = findViewById(R.id.iv_expert);

        // The reply comes back through apiListener.respGetUserStatisticInfo and then bindUserInfo.
        ApiManager apiManager = ((ApiManager) appRuntime.getManager(3));
        apiManager.getHomePageStatistics(userIdValue);

        setupPager();

    }

    /**
     * A null result is ignored. Otherwise this replaces the avatar and name taken from the intent
     * with the server values.
     */
    private void bindUserInfo(final UserStatistics result) {
        if (null == result) return;
        avatarView.setImageURI(result.getHeader_url());
        nameView.setText(result.getPerson_name());
        levelView.setText(result.getLevel_name());
        signView.setText(TextUtils.isEmpty(result.getPersonal_signature()) ? getString(R.string.sign_msg_other) : result.getPersonal_signature());
        // The numeric id is turned into text to compare with the stored id, so 42 becomes "42".
        // Only the owner gets the owner's default text and a click that opens the signature
        // editor.
        if (null != currentUser.user_id && currentUser.user_id.equals(result.getUser_id() + "")) {
            signView.setText(TextUtils.isEmpty(result.getPersonal_signature()) ? getString(R.string.sign_msg_owner) : result.getPersonal_signature());
            signView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty signature is passed as "". The request code makes onActivityResult
                    // reload the statistics when the editor returns.
                    SignatureActivity.launch(HomePageActivity.this, TextUtils.isEmpty(result.getPersonal_signature()) ? "" : result.getPersonal_signature(), PersonInfoActivity.CHANGE_SIGNATURE_REQUEST);
                }
            });
        }
        // The Q&A label counts answers plus comments, so 3 answers and 2 comments show "5"
        // followed by the tab_qa text.
        int answerCounts = result.getAnswer_count() + result.getComment_count();
        qaView.setText(answerCounts + getString(R.string.tab_qa));
        topicView.setText(result.getTopic_count() + getString(R.string.tab_topic));
        weiboView.setText(result.getBlog_count() + getString(R.string.tab_weibo));
        // An is_expert value of 0 hides the badge, and any other value shows it.
        if (result.getIs_expert() == 0) {
            expertIcon.setVisibility(View.GONE);
        } else {
            expertIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Titles and fragments are appended in the same order, so title i always labels fragment i.
     * Q&A is always index 0.
     */
    private void setupPager() {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        // A non-null result from findRestored is reused. Otherwise a new instance is built for
        // userId. The same pattern repeats for the other two tabs.
        qaFragment = findRestored(HomeQaFragment.class);
        if (qaFragment == null) {
            qaFragment = HomeQaFragment.newInstance(userId);
        }

        fragments.add(qaFragment);

        titles.add(getString(R.string.tab_qa));

        if (currentUser.is_open_topic_group())//是否开放集合话题
        {
            titles.add(getString(R.string.tab_topic));

            topicFragment = findRestored(HomeTopicFragment.class);
            if (topicFragment == null) {
                topicFragment = HomeTopicFragment.newInstance(userId);
            }
            fragments.add(topicFragment);
        }

        if (currentUser.is_open_colleague_circle())//是否开放同事圈
        {
            titles.add(getString(R.string.tab_weibo));

            weiboFragment = findRestored(HomeWeiboFragment.class);
            if (weiboFragment == null) {
                weiboFragment = HomeWeiboFragment.newInstance(userId);
            }
            fragments.add(weiboFragment);
        }

        pagerAdapter = new CourseTabAdapter(getSupportFragmentManager(), titles.toArray(new String[titles.size()]), null, fragments);

        viewPager = (ViewPager) findViewById(R.id.tab_pager);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the tab count, so every page stays attached rather than being recreated
        // when the user swipes away.
        viewPager.setOffscreenPageLimit(titles.size());

        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(this);
        tabIndicator.setCurrentItem(0);

    }

    /**
     * alpha is expected in 0..1 and is scaled to 0..255, so 0.5 gives 127. The back icon changes
     * only at exactly 0 or 1, and values in between keep the last icon.
     */
    private void updateTitleAlpha(float alpha) {
        titleBar.getBackground().setAlpha(((int) (alpha * 255)));
        titleNameText.setAlpha(alpha);

        if (alpha == 0) backIcon.setImageResource(R.drawable.icon_personal_back_normal);
        else if (alpha == 1) backIcon.setImageResource(R.drawable.top_bar_left_btn_nor);
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator in step with the pager without animating.
        if (null != tabIndicator) tabIndicator.setCurrentItem(position, false);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Fragments are matched by identity. A moments refresh reloads the owner's blog home page and
     * the statistics. A topic refresh reloads page 1 of the topics and the statistics. A Q&A
     * refresh loads home-page info through the manager at index 1.
     */
    @Override
    public void onRefresh(Fragment fragment) {
        if (fragment == weiboFragment) {//刷新微博
            ((MomentManager) appRuntime.getManager(2)).loadBlogHomePage(userId);
            ApiManager apiManager = ((ApiManager) appRuntime.getManager(3));
            apiManager.getHomePageStatistics(userIdValue);
        } else if (fragment == topicFragment) {//刷新集合话题
            ApiManager apiManager = ((ApiManager) appRuntime.getManager(3));
            apiManager.getShareTopicsByUser(userIdValue, 1);
            apiManager.getHomePageStatistics(userIdValue);
        } else if (fragment == qaFragment) {
            ElnRemoteBusiness remoteBusiness = ((ElnRemoteBusiness) appRuntime.getManager(1));
            remoteBusiness.loadHomePageInfo(userId);
        }

    }

    /**
     * For moments, nextCursor is passed through as a cursor. For topics it is narrowed to int and
     * used as the page number. Q&A has no load-more here.
     */
    @Override
    public void onLoadMore(Fragment fragment, long nextCursor) {
        if (fragment == weiboFragment) {
            ((MomentManager) appRuntime.getManager(2)).loadMoreBlogsByAuthor(userId, nextCursor);
        } else if (fragment == topicFragment) {
            ApiManager apiManager = ((ApiManager) appRuntime.getManager(3));
            apiManager.getShareTopicsByUser(userIdValue, (int) nextCursor);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from either the profile screen or the signature editor reloads the statistics,
        // whatever the result code is.
        if (requestCode == PersonInfoActivity.FROM_HOME_PAGE || requestCode == PersonInfoActivity.CHANGE_SIGNATURE_REQUEST) {
            ApiManager apiManager = ((ApiManager) appRuntime.getManager(3));
            apiManager.getHomePageStatistics(userIdValue);
        }
    }
}
