/*
 * Lists either the coin reward rules or the credit reward rules, chosen by a static type that
 * launch sets before it starts the activity. onCreate registers a ResponseDispatcher with
 * appRuntime. It then draws rules already held in fields, or calls loadData, which shows a loading
 * state and asks the remote business manager for the matching rule set. The dispatcher's callbacks
 * switch the embedded empty-state container between normal, no-data and retry, and when data
 * arrives they append one inflated row per rewarding rule to a LinearLayout. The type and the rule
 * data are written to the state Bundle and read back from it.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CreditRuleData;
import com.jalvidor.base.ui.entity.CreditRuleEn;
import com.jalvidor.base.ui.entity.RewardConfigEn;

import java.util.ArrayList;

public class RewardRuleActivity extends TitlebarActivity {

    /**
     * These are the values of rewardType. initViews, loadData and onRestoreData each treat any
     * value other than TYPE_COIN as credit.
     */
    public static final int TYPE_COIN = 0;
    public static final int TYPE_CREDIT = 1;
    /**
     * It is static, so launch can set it without an Intent extra. Every instance shares it, and it
     * lives only as long as the process, so it is also stored in the state Bundle under
     * "reward_type".
     */
    private static int rewardType;
    private EmptyEmbeddedContainer emptyContainer;
    private LinearLayout container;
    private LayoutInflater inflater;
    private RewardConfigEn coinRule;
    private ArrayList<CreditRuleEn> creditRules;
    /**
     * Handles the responses to the requests sent by loadData. Each callback first puts the
     * container in the normal state so content shows, then falls back to no-data or retry when
     * needed.
     */
    private ResponseDispatcher dataListener = new ResponseDispatcher() {

        @Override
        public void onStimulateRules(boolean success, RewardConfigEn en) {
            if (success) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                coinRule = en;
                if (coinRule != null) {
                    renderCoinRules(coinRule);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void onCreditRules(boolean success, CallResult<CreditRuleData> result) {
            if (success) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                // A null payload leaves any earlier creditRules in place; the size check below
                // then chooses between rendering rows and showing no-data.
                if (null != result.data) {
                    creditRules = result.data.getCredit_rule_list();
                }
                if (null != creditRules && creditRules.size() > 0)
                    renderCreditRules(creditRules);
                else emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }


    };

    public static void launch(Context context, int type) {
        if (context != null) {
            Intent intent = new Intent(context, RewardRuleActivity.class);
            // Set before startActivity so that onCreate, which runs later, sees the requested
            // type.
            rewardType = type;
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read ahead of super.onCreate so any code it runs that reads rewardType sees the saved
        // type; when the key is missing, the current static value is kept.
        if (savedInstanceState != null) {
            rewardType = savedInstanceState.getInt("reward_type", rewardType);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reward_rule_layout);
        // Registered before any request can go out, so no response is missed; onDestroy removes
        // it.
        appRuntime.registerObserver(dataListener);
        inflater = getLayoutInflater();
        initViews();
        // Rules already held, for example from a restored state, are drawn directly. Otherwise
        // they are fetched: TYPE_CREDIT with a null creditRules, for instance, goes to loadData.
        if (rewardType == TYPE_COIN && coinRule != null) {
            renderCoinRules(coinRule);
        } else if (rewardType == TYPE_CREDIT && creditRules != null) {
            renderCreditRules(creditRules);
        } else {
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(dataListener);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putInt("reward_type", rewardType);
        if (rewardType == TYPE_COIN && coinRule != null) {
            outState.putSerializable("data", coinRule);
        } else if (rewardType == TYPE_CREDIT && creditRules != null) {
            outState.putParcelableArrayList("Credit_data", creditRules);
        }
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        if (rewardType == TYPE_COIN) {
            coinRule = (RewardConfigEn) savedInstanceState.getSerializable("data");
        } else {
            creditRules = savedInstanceState.getParcelableArrayList("Credit_data");
        }
    }

    private void initViews() {
        if (rewardType == TYPE_COIN) {
            setTitle(R.string.coin_reward_rule);
        } else {
            setTitle(R.string.credit_reward_rule);
        }
        container = (LinearLayout) findViewById(R.id.tl_content);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // A tap in the retry state calls loadData again, which switches the container back to
        // loading.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadData();
            }
        });
    }

    private void loadData() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        // The manager returned for key 1 is cast to ElnRemoteBusiness; its rule responses come
        // back through dataListener.
        ElnRemoteBusiness elnBusiness = ((ElnRemoteBusiness) appRuntime.getManager(1));
        if (rewardType == TYPE_COIN) {
            elnBusiness.requestCoinRules();
        } else {
            elnBusiness.requestCreditRules();
        }
    }


    /**
     * Adds rows in a fixed order, one per rule field. addRewardItem skips any field that is null
     * or reports no reward, so fewer than the nineteen listed rows may appear.
     */
    private void renderCoinRules(RewardConfigEn rules) {
        addRewardItem(rules.upgrade, getString(R.string.upgrade), getString(R.string.text_reward));
        addRewardItem(rules.signin, getString(R.string.sign_daily), getString(R.string.text_reward));
        addRewardItem(rules.signin_all, getString(R.string.sign_every_time), getString(R.string.sign_every_time_reward));
        addRewardItem(rules.birthday_bless, getString(R.string.birthday_bless), getString(R.string.birthday_bless_reward));
        addRewardItem(rules.birthday_welfare, getString(R.string.birthday_welfare), getString(R.string.birthday_welfare_reward));
        addRewardItem(rules.entry_anniversary, getString(R.string.anniversary), getString(R.string.anniversary_reward));
        addRewardItem(rules.course_pass, getString(R.string.course_reward), getString(R.string.course_reward_text));
        addRewardItem(rules.exam_pass, getString(R.string.exam_pass_reward), getString(R.string.text_reward));
        addRewardItem(rules.train_pass, getString(R.string.train_pass_reward), getString(R.string.text_reward));
        addRewardItem(rules.course_evaluation, getString(R.string.comment_reward), getString(R.string.comment_reward_text));
        addRewardItem(rules.question_first, getString(R.string.first_issue), getString(R.string.first_issue_reward));
        addRewardItem(rules.question_answer_first, getString(R.string.first_answer), getString(R.string.first_answer_text));
        addRewardItem(rules.question_like_first, getString(R.string.first_like), getString(R.string.first_like_text));
        addRewardItem(rules.question_first_every_day, getString(R.string.qa_issue), getString(R.string.qa_issue_text));
        addRewardItem(rules.question_answer_first_every_day, getString(R.string.qa_answer), getString(R.string.qa_answer_reward));
        addRewardItem(rules.question_like_first_every_day, getString(R.string.qa_like), getString(R.string.qa_like_reward));
        addRewardItem(rules.blog_first_every_day, getString(R.string.weibo_push), getString(R.string.weibo_push_text));
        addRewardItem(rules.blog_comment_first_every_day, getString(R.string.weibo_comment), getString(R.string.weibo_comment_reward));
        addRewardItem(rules.blog_like_first_every_day, getString(R.string.weibo_like), getString(R.string.weibo_like_reward));
    }

    private void addRewardItem(RewardConfigEn.RewardItemEn item, String name, String rule) {
        if (item != null && item.hasReward()) {
            addRewardCell(name, rule, item);
        }
    }

    /**
     * The detail text is the fixed rule text followed by a highlighted amount and unit for each
     * positive reward, in the order credit, lottery count, gold, experience. A whole credit drops
     * its fraction: 5.0 casts to 5 and shows "5", while 2.5 is greater than its cast 2 and shows
     * "2.5". The row is inflated with a null parent, so the container gives it default layout
     * params on addView.
     */
    private void addRewardCell(String itemName, String itemRule, RewardConfigEn.RewardItemEn item) {
        View itemView = inflater.inflate(R.layout.act_reward_rule_cell, null);
        TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
        TextView tvDetail = (TextView) itemView.findViewById(R.id.tv_detail);
        tvName.setText(itemName);
        tvDetail.setText(itemRule);
        if (item.credit > 0) {
            int credit = (int) item.credit;
            if (item.credit > credit) {
                tvDetail.append(highlight(String.valueOf(item.credit)));
            } else {
                tvDetail.append(highlight(String.valueOf(credit)));
            }
            tvDetail.append(getString(R.string.text_credit));
        }
        if (item.lottery > 0) {
            tvDetail.append(highlight(String.valueOf(item.lottery)));
            tvDetail.append(getString(R.string.lucky_count));
        }
        if (item.gold > 0) {
            tvDetail.append(highlight(String.valueOf(item.gold)));
            tvDetail.append(getString(R.string.text_gold));
        }
        if (item.exp > 0) {
            tvDetail.append(highlight(String.valueOf(item.exp)));
            tvDetail.append(getString(R.string.experience));
        }
        container.addView(itemView);
    }

    /**
     * Colours the whole text with one fixed opaque foreground colour; a null or empty input is
     * shown as "0".
     */
    private SpannableString highlight(String target) {
        if (TextUtils.isEmpty(target)) {
            target = "0";
        }
        SpannableString spannable = new SpannableString(target);
        spannable.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Skips null entries and entries with no credit, gold or experience. Each remaining entry
     * becomes a row whose detail is its description plus a wide space, then the highlighted
     * amounts. Credit 3.0 shows as "3" and 3.5 as "3.5". The credit and gold units are followed by
     * two spaces to separate them from the next amount.
     */
    private void renderCreditRules(ArrayList<CreditRuleEn> creditRules) {
        for (int i = 0; i < creditRules.size(); i++) {
            CreditRuleEn item = creditRules.get(i);
            if (item == null) continue;
            if (item.getCredit() > 0 || item.getGold() > 0 || item.getExp() > 0) {
                View itemView = inflater.inflate(R.layout.act_reward_rule_cell, null);
                TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
                TextView tvDetail = (TextView) itemView.findViewById(R.id.tv_detail);
                // Name and description are set only when non-empty; otherwise the layout's own
                // text stays.
                if (!TextUtils.isEmpty(item.getRule_name()))
                    tvName.setText(item.getRule_name());
                if (!TextUtils.isEmpty(item.getRule_description()))
                    tvDetail.setText(item.getRule_description() + "　");
                double credit = item.getCredit();
                int count = (int) credit;
                if (credit > 0) {
                    // This prefix comes only before the credit amount, not before gold or
                    // experience.
                    tvDetail.append(getString(R.string.most_text_reward));
                    if (credit > count) {
                        tvDetail.append(highlight(String.valueOf(credit)));
                    } else {
                        tvDetail.append(highlight(String.valueOf(count)));
                    }
                    tvDetail.append(getString(R.string.text_credit) + "  ");
                }
                if (item.getGold() > 0) {
                    tvDetail.append(highlight(String.valueOf(item.getGold())));
                    tvDetail.append(getString(R.string.text_gold) + "  ");
                }
                if (item.getExp() > 0) {
                    tvDetail.append(highlight(String.valueOf(item.getExp())));
                    tvDetail.append(getString(R.string.experience));
                }
                container.addView(itemView);
            }
        }

    }
}
