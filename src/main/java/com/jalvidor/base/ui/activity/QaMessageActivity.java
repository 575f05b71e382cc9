/*
 * Hosts two pages of question-and-answer messages, each shown by a QaMessageFragment: index 0 for
 * the message list and index 1 for questions waiting for an answer. prepareTabs registers the
 * listeners, builds both fragments and asks for new question counts. The base class then takes the
 * fragments from createFragments, and onPagerReady opens the tab named in the intent. Each tab's
 * list is requested only the first time it is selected. Replies are routed by type to the matching
 * fragment, and the count replies decide which tab badges appear.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.entity.QaMessageEn;
import com.jalvidor.base.ui.entity.MsgBadgeEn;
import com.jalvidor.base.ui.fragment.QaMessageFragment;
import com.jalvidor.base.ui.lg.entity.LGAnswerCommentEn;

import java.util.ArrayList;
import java.util.List;

public class QaMessageActivity extends TabPageBaseActivity {
    QaMessageFragment newQaFragment;
    QaMessageFragment waitAnswerFragment;
    public static final String TAB = "tab";
    private ApiManager qaManager;

    /**
     * The tab index travels under TAB and is read in onPagerReady; launcher omits it, so the first
     * tab opens.
     */
    public static void launch(Context context, int tabIndex) {
        Intent intent = new Intent();
        intent.putExtra(TAB, tabIndex);
        intent.setClass(context, QaMessageActivity.class);
        context.startActivity(intent);
    }

    public static void launcher(Context context) {
        context.startActivity(new Intent(context, QaMessageActivity.class));
    }


    /**
     * Asks for the message counts that respQaNoticeNew turns into tab badges.
     */
    private void requestNewQuestions() {
        qaManager = (ApiManager) appRuntime.getManager(3);
        qaManager.getNewQuestions();
    }

    @Override
    protected String[] getTitles() {
        return new String[]{getString(R.string.qa_message), getString(R.string.wait_answer)};
    }

    @Override
    protected List<? extends Fragment> createFragments() {
        // Filled in prepareTabs, which must therefore run before the base class asks for
        // fragments.
        return tabFragments;
    }

    /**
     * Make sure each tab's list is requested only once, on its first selection.
     */
    private boolean firstTabLoaded;
    private boolean secondTabLoaded;
    private List<Fragment> tabFragments = new ArrayList<>(2);

    /**
     * Registers both listeners before sending the first request, so the reply is not missed.
     */
    @Override
    protected void prepareTabs() {
        setTitle(R.string.msg_list);
        appRuntime.registerObserver(messageListener);
        appRuntime.registerObserver(qaListener);
        qaManager = (ApiManager) appRuntime.getManager(3);

        // Fragments are created only if absent, and they are added to tabFragments in tab order:
        // index 0, then index 1.
        if (newQaFragment == null) {
            newQaFragment = QaMessageFragment.newInstance(0);
        }

        if (waitAnswerFragment == null) {
            waitAnswerFragment = QaMessageFragment.newInstance(1);
        }
        tabFragments.add(newQaFragment);
        tabFragments.add(waitAnswerFragment);

        requestNewQuestions();
    }

    /**
     * Selects the tab from the intent, defaulting to 0, once the pager exists.
     */
    @Override
    protected void onPagerReady() {
        super.onPagerReady();
        Intent intent = getIntent();
        selectPage(intent.getIntExtra(TAB, 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(messageListener);
        appRuntime.unregisterObserver(qaListener);
    }

    /**
     * The first selection of a tab requests page 0 of its list, with type 0 for the first tab and
     * type 1 for the second.
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (position == 0) {
            if (!firstTabLoaded) {
                qaManager.listPersonalMessages(0, 0, true);
                firstTabLoaded = true;
            }
        } else {
            if (!secondTabLoaded) {
                qaManager.listPersonalMessages(1, 0, true);
                secondTabLoaded = true;
            }
        }
    }

    /**
     * On a new announcement, selectTab is called for tab 0 with false, and for tab 1 with true
     * only when the badge reports messages to answer.
     */
    private ResponseDispatcher messageListener = new ResponseDispatcher() {
        @Override
        public void onHasNewAnnouncement(boolean hasAnnouncement, MsgBadgeEn msgBadgeEn) {
            if (hasAnnouncement) {
                selectTab(0, false); //默认不显示
                if (msgBadgeEn != null && msgBadgeEn.to_answer_msg) {
                    selectTab(1, true);
                }
            }
        }
    };

    private ApiResponseDispatcher qaListener = new ApiResponseDispatcher() {
        @Override
        public void respGetQaMessageList(boolean success, int type, long messageCount, List<LGAnswerCommentEn> list) {
            if (type == 1) {
                if (waitAnswerFragment != null) {
                    waitAnswerFragment.showResult(success, messageCount, list);
                }
            } else if (type == 0) {
                if (newQaFragment != null) {
                    newQaFragment.showResult(success, messageCount, list);
                }
            }
        }

        @Override
        public void respQaNoticeNew(boolean success, QaMessageEn en) {
            Intent intent = getIntent();
            //去掉自身的badge 逻辑
            int intentPos = intent.getIntExtra(TAB, 0);
            // selectTab gets true for a tab only when it has unread messages and is not the tab
            // the intent opened: with 3 new messages and TAB 0, tab 0 gets false.
            if (success) {
                selectTab(0, en.qa_msg_count > 0 && intentPos != 0);
                selectTab(1, en.to_answer_msg_count > 0 && intentPos != 1);
            }
        }
    };
}
