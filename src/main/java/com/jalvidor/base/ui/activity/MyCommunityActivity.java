/*
 * Shows a menu of the user's community sections (Q&A, weibo, topics and topic groups), each
 * opening its own list screen. Initial visibility comes from the weibo and topic flags on the
 * remote-business manager. The screen then requests the server's SNS UI config, and
 * snsConfigListener narrows visibility when that reply arrives. The listener uses configManager
 * and the views set by initViews, and it is registered before the request and removed in
 * onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.ConfigItem;
import com.jalvidor.base.common.entity.ConfigList;
import com.jalvidor.lib.util.StringUtils;

public class MyCommunityActivity extends TitlebarActivity implements View.OnClickListener {
    private TextView weiboView;
    private TextView answerView;
    private TextView topicView;
    private TextView topicGroupView;

    private ElnRemoteBusiness configManager;
    private boolean weiboVisible;
    private boolean topicVisible;
    private boolean answerVisible;


    public static void launch(Context c) {
        c.startActivity(new Intent(c, MyCommunityActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        loadSnsConfig();
        initViews();

    }

    private void loadSnsConfig() {
        appRuntime.registerObserver(snsConfigListener);
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getSnsUiConfig();

    }

    private void initViews() {
        // Its weiboEnabled and topicEnabled flags act as an upper bound: the server config can
        // hide those sections but cannot show one this flag disables.
        configManager = (ElnRemoteBusiness) appRuntime.getManager(1);
        setTitle(R.string.my_community);
        answerView = (TextView) findViewById(R.id.tv_answer_question);
        answerView.setOnClickListener(this);

        weiboView = (TextView) findViewById(R.id.tv_weibo);
        weiboView.setOnClickListener(this);

        topicView = (TextView) findViewById(R.id.tv_topic);
        topicView.setOnClickListener(this);

        topicGroupView = (TextView) findViewById(R.id.tv_topic_group);
        topicGroupView.setOnClickListener(this);

        // The topic flag governs both the topic and the topic-group entries; the answer entry is
        // not changed here.
        weiboView.setVisibility(configManager.weiboEnabled ? View.VISIBLE : View.GONE);
        topicView.setVisibility(configManager.topicEnabled ? View.VISIBLE : View.GONE);
        topicGroupView.setVisibility(configManager.topicEnabled ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v) {
        if (R.id.tv_answer_question == v.getId()) {
            MyAnswerQuestionActivity.launch(self);
        } else if (R.id.tv_weibo == v.getId()) {
            MyWeiboActivity.launch(self);
        } else if (R.id.tv_topic == v.getId()) {
            MyTopicActivity.launch(self);
        } else if (R.id.tv_topic_group == v.getId()) {
            MyTopicGroupActivity.launch(self);
        }
    }

    /*********
     * 处理事件
     **********/

    private ApiResponseDispatcher snsConfigListener = new ApiResponseDispatcher() {
        @Override
        public void respGetSnsConfigUi(boolean success, CallResult<ConfigList> result) {

            // A failed reply leaves the visibility set in initViews.
            if (success) {
                ConfigList configList = result.data;
                // Missing data or a missing config list leaves all entries as they were.
                if (configList == null || configList.configs == null) return;
                for (int i = 0; i < configList.configs.size(); i++) {
                    ConfigItem item = configList.configs.get(i);
                    // A null item or empty code returns from the whole handler, so later entries
                    // are skipped; for [topic, null, qa] only topic is applied.
                    if (item == null || StringUtils.isEmpty(item.code)) return;

                    // Codes other than the three below are ignored.
                    switch (item.code) {
                        case "microblog": //微博
                            // Weibo is shown only when both the local flag and the server's
                            // display_status are true.
                            weiboVisible = configManager.weiboEnabled && item.display_status;
                            weiboView.setVisibility(weiboVisible ? View.VISIBLE : View.GONE);

                            break;
                        case "topic": //话题
                            topicVisible = configManager.topicEnabled && item.display_status;
                            topicView.setVisibility(topicVisible ? View.VISIBLE : View.GONE);
                            topicGroupView.setVisibility(topicVisible ? View.VISIBLE : View.GONE);

                            break;
                        case "qa": //问答
                            // Q&A follows display_status alone, with no local flag.
                            answerVisible = item.display_status;
                            answerView.setVisibility(answerVisible ? View.VISIBLE : View.GONE);

                            break;
                        default:
                            break;
                    }
                }

            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Balances the registration in loadSnsConfig.
        appRuntime.unregisterObserver(snsConfigListener);
    }

}
