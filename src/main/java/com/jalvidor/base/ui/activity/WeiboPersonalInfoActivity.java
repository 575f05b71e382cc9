/*
 * Shows one user's microblog profile: a list header with avatar, name, level, signature and blog
 * and like totals, followed by that user's posts. Creation wires the views, registers
 * momentCallback with appRuntime and asks the MomentManager for the home page. Every server result
 * comes back through that callback, which fills the header fields, replaces or appends to the
 * shared moments list and tells the adapter to redraw. Likes, comments, new posts and deletions
 * reported through the same callback patch single entries in place. The title bar fades in as the
 * header scrolls away, and on each resume the owner's own avatar and signature are reapplied from
 * the cached user info.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.MicroblogAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;
import com.jalvidor.lib.util.StatusbarColorUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Acts as its own XListView listener, so refresh and load-more events from the list arrive at
 * onRefresh and onLoadMore.
 */
public class WeiboPersonalInfoActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private XListView listView;
    private MicroblogAdapter adapter;

    /**
     * The single backing list handed to MicroblogAdapter; it is cleared and refilled in place
     * rather than replaced, so the adapter keeps reading the same instance.
     */
    private ArrayList<MomentEn> moments = new ArrayList<>();
    private EmptyEmbeddedContainer emptyContainer;
    private View emptyView;

    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String HEADER_URL = "header_url";

    private SimpleDraweeView avatarView;
    private TextView answerCountView;
    private TextView likeCountView;
    private TextView levelNameView;
    private TextView signText;
    private UserInfo2 userInfo;
    private String userId;
    /**
     * Totals from the last home page reply, kept so that like callbacks can move the displayed
     * count by one without a reload.
     */
    private int likeCount = 0;
    private int blogCount = 0;
    private View titleBar;
    private TextView titleBarText;
    private ImageView titleLeftIcon;

    /**
     * Callers must pass a non-null userId because initHeader calls equals on it. The header URL
     * extra is set only when non-empty; a missing extra reads back as null, which initHeader
     * treats as no avatar.
     */
    public static void launch(Context context, String userId, String userName, String headerUrl) {
        Intent intent = new Intent(context, WeiboPersonalInfoActivity.class);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(USER_NAME, userName);
        if (headerUrl != null && headerUrl.length() > 0) {
            intent.putExtra(HEADER_URL, headerUrl);
        }
        context.startActivity(intent);
    }

    /**
     * Receives every asynchronous moment result while the activity is registered, and keeps the
     * header views, the counters and the shared list in step with the server.
     */
    private MomentResponseObserver momentCallback = new MomentResponseObserver() {

        @Override
        public void onBlogPosted(boolean success, MomentEn moments, BlogCommentResponse response) {
            if (success) {
                if (moments != null) {
                    // The parameter named moments shadows the field, so the list is reached
                    // through the qualified outer name. The new post goes to index 0 so it is
                    // listed first.
                    if (WeiboPersonalInfoActivity.this.moments == null) {
                        WeiboPersonalInfoActivity.this.moments = new ArrayList<>();
                    }
                    WeiboPersonalInfoActivity.this.moments.add(0, moments);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onCommentAdded(boolean success, MomentEn moments, BlogCommentResponse response) {
            if (success) {
                if (moments != null) {
                    updateMoment(moments);
                }
            }
        }

        @Override
        public void onBlogHomePage(boolean success, String author, final MomentOwnerEn be) {
            // The container leaves its loading state on every reply. On failure it switches to
            // retry only if no page has been shown yet, so an earlier good load stays on screen.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (success) {

                if (be == null) {
                    return;
                }
                dataLoaded = true;
                if (!TextUtils.isEmpty(be.getHeaderUrl())) {
                    avatarView.setImageURI(Uri.parse(be.getHeaderUrl()));
                } else {
                    avatarView.setImageURI((Uri) null);
                }
                levelNameView.setText(be.getLevelName());

                signText.setText(TextUtils.isEmpty(be.getPersonalSignature()) ? getString(R.string.sign_msg_other) : be.getPersonalSignature());
                // The numeric server id is turned into a string by concatenation before it is
                // compared with the cached user id. On a match the owner prompt replaces the
                // visitor prompt and the signature becomes tappable.
                if (userInfo.user_id != null && userInfo.user_id.equals("" + be.getUserId())) {
                    signText.setText(TextUtils.isEmpty(be.getPersonalSignature()) ? getString(R.string.sign_msg_owner) : be.getPersonalSignature());

                    signText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String sign = TextUtils.isEmpty(be.getPersonalSignature()) ? "" : be.getPersonalSignature();
                            // onActivityResult reloads the home page after the signature changes.
                            SignatureActivity.launch(WeiboPersonalInfoActivity.this, sign, PersonInfoActivity.CHANGE_SIGNATURE_REQUEST);
                        }
                    });
                }
                likeCount = be.getLikeCount();
                blogCount = be.getBlogCount();
                answerCountView.setText(getResources().getQuantityString(R.plurals.hint_weibo, blogCount, blogCount));
                likeCountView.setText(getResources().getQuantityString(R.plurals.hint_zan, likeCount, likeCount));

                // A non-empty batch replaces the list wholesale. finishLoad gets true when fewer
                // than 20 entries arrived: 12 blogs gives true, exactly 20 gives false.
                if (be.getBlogs() != null && !be.getBlogs().isEmpty()) {
                    removeEmptyView();
                    moments.clear();
                    moments.addAll(be.getBlogs());
                    adapter.notifyDataSetChanged();

                    listView.finishLoad(be.getBlogs().size() < 20 ? true : false);
                } else {
                    // With no blogs in the reply, the flag comes from what the list already holds,
                    // and the no-data view is attached.
                    listView.finishLoad(moments.size() < 20 ? true : false);
                    showEmptyView();
                }
            } else {
                if (!dataLoaded) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }

        @Override
        public void onBlogsByAuthor(boolean success, String author, long lastBlog, ArrayList<MomentEn> blogs) {
            if (success) {
                if (blogs != null) {
                    // Load-more pages are appended after the existing entries and use the same
                    // fewer-than-20 rule; a failed request passes false.
                    moments.addAll(blogs);
                    adapter.notifyDataSetChanged();
                    listView.finishLoad(blogs.size() < 20 ? true : false);
                }
            } else {
                listView.finishLoad(false);
            }
        }

        @Override
        public void onLikeAdded(boolean success, MomentEn moment) {
            if (adapter != null) {
                // The adapter's pending-like state for this moment is cleared whether or not the
                // request succeeded; only success updates the row and the profile total.
                adapter.clearPendingLike(success, moment);
            }
            if (success) {
                updateMoment(moment);
                if (likeCountView != null) {
                    likeCount++;
                    likeCountView.setText(getResources().getQuantityString(R.plurals.hint_zan, likeCount, likeCount));

                }
            }
        }

        @Override
        public void onLikeRemoved(boolean success, MomentEn moment) {
            if (adapter != null) {
                adapter.clearPendingLike(success, moment);
            }
            if (success) {
                updateMoment(moment);
                if (likeCountView != null) {
                    // Each successful removal lowers the header total by one, for example 5 to 4,
                    // and the plural string is chosen from the new count.
                    likeCount--;
                    likeCountView.setText(getResources().getQuantityString(R.plurals.hint_zan, likeCount, likeCount));
                }
            }
        }

        @Override
        public void onBlogDeleted(boolean success, long blogId) {
            if (success) {
                // The loop variable reuses the name moments, so removal goes through the outer
                // list by its qualified name. Breaking right after the removal keeps the for-each
                // iterator from advancing over the changed ArrayList, which would throw
                // ConcurrentModificationException.
                for (MomentEn moments : moments) {
                    if (moments.blog_id == blogId) {
                        WeiboPersonalInfoActivity.this.moments.remove(moments);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.moment_listactivity_owner);
        // Registration comes before initViews because initViews starts the first load, and its
        // reply arrives only through this observer; onDestroy removes it again.
        appRuntime.registerObserver(momentCallback);
        initViews();
    }

    @Override
    protected void fixTransparentStatusBar(View mainContentView) {
        View titleLayout = mainContentView.findViewById(R.id.title_rl);

        // The title area is padded down by the status bar height and starts with a fully
        // transparent background, matching the alpha of 0 that the title keeps until the header
        // scrolls.
        if (StatusbarColorUtils.isFixWhiteTextColor()) {
            titleLayout.setBackgroundResource(R.drawable.bg_title_layout_status_bar);
        } else {
            titleLayout.setBackgroundResource(R.color.titlebar_bg);
        }
        titleLayout.setPadding(0, (int) getResources().getDimension(R.dimen.status_bar_height), 0, 0);
        titleLayout.getBackground().setAlpha(0);
    }

    /**
     * Set only after a successful reply with a non-null owner, and never cleared; it decides
     * whether a later failure shows the retry state.
     */
    private boolean dataLoaded = false;

    private void initViews() {
        userInfo = UserInfo2.getInstance(this);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadData();
            }
        });

        // listView must be found before initTitleBar, which installs the scroll listener on it.
        // initHeader must run before loadData because it reads userId from the intent.
        listView = (XListView) findViewById(R.id.moments_list);


        View header = View.inflate(this, R.layout.item_person_info_header, null);
        initTitleBar(header);
        listView.addHeaderView(header);
        // Both pull gestures start disabled; reloads come from the retry button and from the
        // signature result in onActivityResult.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        adapter = new MicroblogAdapter(moments);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        initHeader(header);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        loadData();
    }

    private void initTitleBar(final View header) {
        titleBar = findViewById(R.id.title_rl);
        View leftButton = titleBar.findViewById(R.id.left_btn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeiboPersonalInfoActivity.this.finish();
            }
        });
        titleBarText = (TextView) titleBar.findViewById(R.id.title);
        titleBarText.setText(R.string.title_personal_weibo);
        titleLeftIcon = (ImageView) titleBar.findViewById(R.id.title_left_iv);

        setTitleAlpha(0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                float alpha = 0;
                // The fade tracks how far the header has moved up, measured against the header
                // height minus the title bar. For example, top -150, header 400 and bar 100 give
                // 150/300 = 0.5, which is background alpha 127; at or beyond 300 the title is
                // fully opaque.
                int scrollDis = Math.abs(header.getTop());
                int totalDis = header.getHeight() - titleBar.getHeight();
                if (scrollDis < totalDis) {
                    alpha = (float) (scrollDis * 1.0 / totalDis);
                }

                else {
                    alpha = 1;
                }

                setTitleAlpha(alpha);
            }
        });
    }

    /**
     * @param alpha : 0-1
     */
    private void setTitleAlpha(float alpha) {
        titleBar.getBackground().setAlpha((int) (alpha * 255));
        titleBarText.setAlpha(alpha);
        // The back icon swaps only at the exact ends of the range; values in between keep
        // whichever icon was set last.
        if (alpha == 0) {
            titleLeftIcon.setImageResource(R.drawable.icon_personal_back_normal);
        } else if (alpha == 1) {
            titleLeftIcon.setImageResource(R.drawable.top_bar_left_btn_nor);
        }
    }

    private void initHeader(View header) {
        avatarView = (SimpleDraweeView) header.findViewById(R.id.civ_user);

        TextView name = (TextView) header.findViewById(R.id.tv_name);

        levelNameView = (TextView) header.findViewById(R.id.tv_level_name);
        answerCountView = (TextView) header.findViewById(R.id.tv_answer);
        likeCountView = (TextView) header.findViewById(R.id.tv_like);
        signText = (TextView) header.findViewById(R.id.tv_sign_text);

        userId = getIntent().getStringExtra(USER_ID);
        String userName = getIntent().getStringExtra(USER_NAME);

        String headUrl = getIntent().getStringExtra(HEADER_URL);

        // For the signed-in user the cached level name is shown at once, before the home page
        // reply overwrites it.
        boolean isMe = userId.equals(userInfo.user_id);
        name.setText(userName);

        if (!TextUtils.isEmpty(headUrl)) {
            avatarView.setImageURI(Uri.parse(headUrl));
        } else {
            avatarView.setImageURI((Uri) null);
        }

        if (isMe) {
            levelNameView.setText(userInfo.level_name);
        }
        // Tapping the avatar opens the full profile for the same userId, whether or not it is the
        // signed-in user.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonInfoActivity.launch(WeiboPersonalInfoActivity.this, userId);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(momentCallback);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {
        int count = moments.size();
        // This assumes moments is non-empty. Load-more is disabled in initViews, so this runs
        // only if the XListView fires it on its own, and an empty list would throw here.
        MomentEn moment = moments.get(count - 1);
        // The last loaded blog's id is the cursor for the next page; its results arrive in
        // onBlogsByAuthor.
        loadMoreMoments(moment.getBlogId());
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    private void loadData() {
        // Both loads only send a request through the MomentManager from appRuntime; nothing is
        // returned here, and results reach momentCallback asynchronously.
        MomentManager momentManager = (MomentManager) appRuntime.getManager(2);
        momentManager.loadBlogHomePage(userId);
    }

    private void showEmptyView() {
        // Adds the no-data layout as a non-selectable list header only when the list is empty and
        // none is attached yet, so repeated empty replies add it once.
        if (moments.isEmpty() && emptyView == null) {
            emptyView = View.inflate(this, R.layout.empty_layout, null);
            emptyView.findViewById(R.id.empty_not_web_rl).setVisibility(View.GONE);
            emptyView.findViewById(R.id.empty_loading_pb).setVisibility(View.GONE);
            emptyView.findViewById(R.id.empty_no_data).setVisibility(View.VISIBLE);

            listView.addHeaderView(emptyView, null, false);
        }
    }

    private void removeEmptyView() {
        if (emptyView != null) {
            listView.removeHeaderView(emptyView);
            // Clearing the reference lets a later empty reply attach a fresh view.
            emptyView = null;
        }
    }

    private void loadMoreMoments(long lastBlogId) {
        MomentManager momentManager = (MomentManager) appRuntime.getManager(2);
        momentManager.loadMoreBlogsByAuthor(userId, lastBlogId);
    }

    private void updateMoment(MomentEn moment) {
        if (moment != null) {
            int firstVisibleItem = listView.getFirstVisiblePosition();
            for (int i = 0; i < moments.size(); i++) {
                MomentEn tempMoment = moments.get(i);
                // Matching is by blog_id. The cached entry is updated in place, and only the
                // matching row is redrawn through updateCounts, with no full notifyDataSetChanged.
                if (tempMoment.blog_id == moment.blog_id) {
                    tempMoment.setCommentCount(moment.getCommentCount());
                    tempMoment.setLikeCount(moment.getLikeCount());
                    tempMoment.setIsLiked(moment.isIsLiked());
                    // two header views precede the list items
                    View view = listView.getChildAt(i + 2 - firstVisibleItem);
                    adapter.updateCounts(view, i);
                    break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4 only redraws rows from the current data; a changed signature reloads the
        // whole page.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                adapter.notifyDataSetChanged();
            } else if (requestCode == PersonInfoActivity.CHANGE_SIGNATURE_REQUEST) {
                onRefresh();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first start and again on each return, so edits made in other
        // screens show when the user comes back.
        refreshOwnerInfo();
    }

    private void refreshOwnerInfo() {
        if (!TextUtils.isEmpty(userId) && userInfo != null) {
            // Only the user's own page reads the cached UserInfo2; other users' pages keep what
            // the home page reply set.
            if (userId.equals(userInfo.user_id)) {
                if (!TextUtils.isEmpty(userInfo.header_url)) {
                    avatarView.setImageURI(Uri.parse(userInfo.header_url));
                } else {
                    avatarView.setImageURI((Uri) null);
                }
                signText.setText(TextUtils.isEmpty(userInfo.personal_signature) ? getString(R.string.sign_msg_owner) : userInfo.personal_signature);
            }
        }
    }
}
