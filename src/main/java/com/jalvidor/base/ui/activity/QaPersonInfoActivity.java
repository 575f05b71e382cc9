/*
 * Shows a user's question-and-answer profile, with name, level, signature, avatar and counts of
 * questions, answers and follows. The launch method passes the user id, name and avatar URL as
 * extras. onCreate reads them, decides whether the profile belongs to the logged-in user, and
 * shows the known name and avatar at once. It then requests the full profile, and responseListener
 * fills in every view when the result arrives. While the header scrolls out of view, the
 * transparent title bar fades in. The logged-in user's own profile also makes the signature
 * editable and writes the fresh avatar URL back to the stored user record.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserProfileEn;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.thirdpart.scrollview.NotifyingScrollView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.StatusbarColorUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class QaPersonInfoActivity extends TitlebarActivity implements View.OnClickListener, XScrollView.IXScrollViewListener, EmptyEmbeddedContainer.RetryListener {

    /**
     * 启动个人信息的Activity,用户信息从服务器获取
     *
     * @param context
     * @param userId 用户id
     * @param user_name 用户姓名
     * @param header_url 头像url
     */
    public static void launch(Context context, String userId, String user_name, String header_url) {
        // Returns without doing anything when there is no context or the user id is empty. The
        // empty check matters because onCreate calls userId.equals, which needs a non-null id.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // These extra keys must match the ones read in onCreate. The name and avatar URL may be
        // null, and onCreate copes with that.
        Intent intent = new Intent(context, QaPersonInfoActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", user_name);
        intent.putExtra("header_url", header_url);
        context.startActivity(intent);
    }

    private TextView signView;
    private NotifyingScrollView scrollView;

    private String userId; //用户id
    private String userName; //用户名
    private String headerUrl; //头像url
    /**
     * Set once in onCreate by comparing the requested id with the stored user id. It selects the
     * "my" or "his" labels, the owner signature prompt and click handling, and the avatar
     * write-back.
     */
    private boolean isSelf = false;   //是否是我自己

    /**
     * The logged-in user's stored record. It is used for the self check and the own level name,
     * and it is updated with the new avatar URL.
     */
    UserInfo2 userInfo;

    /**
     * Registered in onCreate and unregistered in onDestroy. Only the null check on the profile
     * decides the outcome; isSuccess is not consulted.
     */
    private ResponseDispatcher responseListener = new ResponseDispatcher() {

        /**
         * 个人主页
         */
        @Override
        public void onHomePageInfo(boolean isSuccess, UserProfileEn userProfileEn) {
            if (userProfileEn != null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

                nameView.setText(userProfileEn.person_name);
                levelNameView.setText(userProfileEn.level_name);

                // The answer figure counts comments as well as answers, so 3 answers and 2
                // comments show as 5. The same sum feeds the plural hint and the count cell below.
                int answer_count = userProfileEn.answer_count + userProfileEn.comment_count;
                answerView.setText(getResources().getQuantityString(R.plurals.hint_answer, answer_count, answer_count));
                likeView.setText(getResources().getQuantityString(R.plurals.hint_zan, userProfileEn.liked_count, userProfileEn.liked_count));

                // The default prompt for other users is set first. The self branch below
                // overwrites it with the owner prompt.
                signView.setText(TextUtils.isEmpty(userProfileEn.personal_signature)
                        ? getString(R.string.sign_msg_other) : userProfileEn.personal_signature);

                if(isSelf) {
                    signView.setText(TextUtils.isEmpty(userProfileEn.personal_signature)
                            ? getString(R.string.sign_msg_owner) : userProfileEn.personal_signature);
                    // Only the owner's signature is clickable. The tag holds the profile so that
                    // onClick can read the current signature without another request.
                    signView.setOnClickListener(QaPersonInfoActivity.this);
                    signView.setTag(userProfileEn);
                }

                // Replaces the avatar from the intent with a resized version of the server URL.
                avatarView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(userProfileEn.header_url)));

                questionCountView.setText(userProfileEn.my_question_count);
                answerCountView.setText(String.valueOf(answer_count));
                attentionCountView.setText(userProfileEn.my_focus_count);
                // Keeps the stored user record in step with the server avatar URL, and persists it
                // through updateUserBean.
                if (isSelf) {
                    userInfo.setHeaderUrl(userProfileEn.header_url);
                    UserInfo2.updateUserBean(userInfo);
                }
            } else {
                // A missing profile switches to the retry style, and the retry button calls
                // doRetry.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };

    /**
     * The order of these steps matters: the layout comes first so views exist, the extras and
     * isSelf come next, then the view setup, then the request. The observer is registered after
     * loadData is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a layout without the standard title bar, because the layout carries its own
        // title_rl bar that fades with scrolling.
        setContentViewNoTitlebar(R.layout.activity_qa_person_info);
        userInfo = UserInfo2.getInstance(this);
        userId = getIntent().getStringExtra("user_id");
        userName = getIntent().getStringExtra("user_name");
        headerUrl = getIntent().getStringExtra("header_url");
        // Must run before initViews, which picks the "my" or "his" labels from isSelf.
        isSelf = userId.equals(userInfo.user_id);

        initViews();

        loadData();
        appRuntime.registerObserver(responseListener);
    }


    /**
     * Picks the title bar background from StatusbarColorUtils.isFixWhiteTextColor, pads the bar
     * down by the status bar height, and starts the background fully transparent. The scroll view
     * is handed that background so it can raise the alpha as the page scrolls.
     */
    @Override
    protected void fixTransparentStatusBar(View v) {
        View titlebarContainer = v.findViewById(R.id.title_rl);
        if (StatusbarColorUtils.isFixWhiteTextColor()) {
            titlebarContainer.setBackgroundResource(R.drawable.bg_title_layout_status_bar);
        } else {
            titlebarContainer.setBackgroundResource(R.color.titlebar_bg);
        }
        titlebarContainer.setPadding(0, (int) getResources().getDimension(R.dimen.status_bar_height), 0, 0);
        titlebarContainer.getBackground().setAlpha(0);

        scrollView = (NotifyingScrollView) findViewById(R.id.scroll_view);
        scrollView.addAlphaDrawable(titlebarContainer.getBackground());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    /**
     * Must run after isSelf is set, because the three list labels below are chosen from it.
     */
    private void initViews() {
        scrollView = (NotifyingScrollView) findViewById(R.id.scroll_view);
        View header = findViewById(R.id.layout_person_info_header);
        View titlebarContainer = findViewById(R.id.title_rl);
        TextView title = (TextView) titlebarContainer.findViewById(R.id.title);
        title.setText(R.string.title_qa_personal);
        titlebarContainer.setOnClickListener(this);
        final ImageView backImg = (ImageView) titlebarContainer.findViewById(R.id.title_left_iv);
        backImg.setImageResource(R.drawable.icon_personal_back_normal);

        // The title bar background and title text both start invisible. The scroll view, given the
        // header as its reference, drives their alpha.
        titlebarContainer.getBackground().setAlpha(0);  //透明标题栏
        title.setAlpha(0f);

        scrollView.setNotifyingByView(header);
        scrollView.addAlphaView(title);
        scrollView.addAlphaDrawable(titlebarContainer.getBackground());
        // The back icon is swapped only at the ends of the fade: alpha 0 gives the header icon and
        // alpha 1 gives the normal bar icon. Values in between keep whichever icon was last set.
        scrollView.setOnAlphaChangeListener(new NotifyingScrollView.OnAlphaChangeListener() {
            @Override
            public void onAlphaChange(float alpha) {
                if (alpha == 0) {
                    backImg.setImageResource(R.drawable.icon_personal_back_normal);
                } else if (alpha == 1) {
                    backImg.setImageResource(R.drawable.top_bar_left_btn_nor);
                }
            }
        });

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(this);
        // Shows the loading style until onHomePageInfo switches it to normal or retry.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        avatarView = (SimpleDraweeView) findViewById(R.id.civ_user);
        nameView = (TextView) findViewById(R.id.tv_name);
        levelNameView = (TextView) findViewById(R.id.tv_level_name);
        answerView = (TextView) findViewById(R.id.tv_answer);
        likeView = (TextView) findViewById(R.id.tv_like);
        signView = (TextView) findViewById(R.id.tv_sign_text);
        avatarView.setOnClickListener(this);

        LinearLayout myQuestionLayout = (LinearLayout) findViewById(R.id.ll_my_question);
        LinearLayout myAnswerLayout = (LinearLayout) findViewById(R.id.ll_my_answer);
        LinearLayout myConcernLayout = (LinearLayout) findViewById(R.id.ll_my_attention);
        myQuestionLayout.setOnClickListener(this);
        myAnswerLayout.setOnClickListener(this);
        myConcernLayout.setOnClickListener(this);

        TextView tvMyQuestion = (TextView) myQuestionLayout.findViewById(R.id.tv_my_question);
        TextView tvMyAnswer = (TextView) myAnswerLayout.findViewById(R.id.tv_my_answer);
        TextView tvMyConcern = (TextView) myConcernLayout.findViewById(R.id.tv_my_attention);
        tvMyQuestion.setText(getString(isSelf ? R.string.my_question : R.string.his_question));
        tvMyAnswer.setText(getString(isSelf ? R.string.my_answer : R.string.his_answer));
        tvMyConcern.setText(getString(isSelf ? R.string.my_attention : R.string.his_attention));

        questionCountView = (TextView) myQuestionLayout.findViewById(R.id.tv_my_question_count);
        answerCountView = (TextView) myAnswerLayout.findViewById(R.id.tv_my_answer_count);
        attentionCountView = (TextView) myConcernLayout.findViewById(R.id.tv_my_attention_count);

        // Shows the name and avatar from the intent right away; onHomePageInfo later replaces
        // both.
        nameView.setText(userName);
        if (!TextUtils.isEmpty(headerUrl)) {
            avatarView.setImageURI(Uri.parse(headerUrl));
        }

        // For the user's own profile, the level comes from the stored record before the server
        // answers.
        if (isSelf) {
            levelNameView.setText(UserInfo2.getInstance(this).level_name);
        }
    }

    @Override
    public void doRetry() {
        loadData();
    }

    /**
     * The profile is a single page, so there is nothing further to load.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Sends the request only. The screen is filled in responseListener.onHomePageInfo.
     */
    private void loadData() {
        ElnRemoteBusiness app = (ElnRemoteBusiness) appRuntime.getManager(1);
        app.loadHomePageInfo(userId);
    }

    private SimpleDraweeView avatarView;
    private TextView nameView, answerCountView, levelNameView, answerView, questionCountView, likeView, attentionCountView;
    EmptyEmbeddedContainer emptyContainer;

    /**
     * Dispatches by view id. The three list screens receive userId and the same self or other
     * title shown on this page.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_my_question) {//我的提问
            QuestionOwnerAskListActivity.launch(QaPersonInfoActivity.this, userId, getString(isSelf ? R.string.my_question : R.string.his_question));
        } else if (view.getId() == R.id.ll_my_answer) {//我的回答
            AnswerOwnerListActivity.launch(QaPersonInfoActivity.this, userId, getString(isSelf ? R.string.my_answer : R.string.his_answer));
        } else if (view.getId() == R.id.ll_my_attention) {//我的关注
            FollowOwnerListActivity.launch(QaPersonInfoActivity.this, userId, getString(isSelf ? R.string.my_attention : R.string.his_attention));
        } else if(view.getId() == R.id.tv_sign_text) {
            // This tag is set only in onHomePageInfo for the owner, at the same time as this click
            // listener, so it is present whenever this branch runs.
            UserProfileEn bean = (UserProfileEn)view.getTag();
            String text = TextUtils.isEmpty(bean.personal_signature) ? "" : bean.personal_signature;
            // A missing signature is passed as an empty string.
            SignatureActivity.launch(QaPersonInfoActivity.this, text, PersonInfoActivity.CHANGE_SIGNATURE_REQUEST);
        } else if (view.getId() == R.id.civ_user) {
            // The avatar opens the full personal info screen for the same user id.
            PersonInfoActivity.launch(QaPersonInfoActivity.this, userId);
        } else if(view.getId() == R.id.left_btn){
            finish();
        }
    }
}
