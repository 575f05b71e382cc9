/*
 * Renders the header of a question detail screen: author row, formatted content, image grid,
 * appended notes, invitee line, tags, gold reward line and the view, follow, award and answer
 * counters. bindProblem fills all of it from an LGProblemEn and unlocks click handling. Clicks
 * start follow, award, delete or report, profile and invite-list actions. The public on*Result
 * methods then patch the same problem object and the affected views in place. bindProblem must run
 * with a non-null problem before the counters, result callbacks or setCurrentGold are used, and
 * banAuthor also needs setAppRuntime to have been called first.
 */
package com.jalvidor.base.ui.lg.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.common.entity.ForbidEn;
import com.jalvidor.base.common.entity.GoldRewardLimitEn;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.WordTagEn;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.common.util.TextSpanFormatter;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.quickaction.ActionItem;
import com.jalvidor.base.thirdpart.quickaction.QuickAction;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.InviteListActivity;
import com.jalvidor.base.ui.activity.question.QaByTagActivity;
import com.jalvidor.base.ui.builder.ForbidDialog;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.lg.entity.LGInvitedPeopleEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionAddEn;
import com.jalvidor.base.view.AwardDialog;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class QaDetailHeadWidget extends LinearLayout implements View.OnClickListener {

    /**
     * Kept from initView for resource lookups, toasts and launching activities from listeners that
     * run after construction.
     */
    Context context;
    TextView timeText;
    TextView awardText;
    TextView focusText;
    ImageView focusIcon;
    TextView commentNumText;
    TextView rewardGoldText;
    ImageView expertIcon;
    FrameLayout awardFocusLayout;
    /**
     * The last problem passed to bindProblem. The click handlers and result callbacks read and
     * mutate this one instance, so the counters shown stay in step with it.
     */
    private LGProblemEn problem;
    private SimpleDraweeView authorThumb;
    private TextView authorTitleText;
    private TextView authorDepartmentText;
    private TextView contentText;
    private TextView browseNumText;
    private NineGridlayout imagesGrid;
    private LinearLayout appendLayout;
    private TextView inviteNameText;
    private CommonDialog dialog;
    private WordWrapView tagView;

    /**
     * Gates onClick. It stays false until the first bindProblem call, so taps on the header before
     * data arrives do nothing.
     */
    private boolean loaded = false;
    /**
     * True when the current user wrote the question. It blocks self-award and self-follow, and it
     * switches the more-menu and confirm dialog between delete and report.
     */
    private boolean isAuthor = false;
    private BusinessRuntime appRuntime;
    /**
     * Built lazily by showMoreMenu. It stays null until a forbid-related result arrives, and
     * onArrowDownClick does nothing while it is null.
     */
    private QuickAction quickAction;
    /**
     * Assigned only when the forbid menu item is tapped. onForbidResult dismisses it, so that
     * callback must follow a dialog opened from the menu.
     */
    private ForbidDialog forbidDialog;

    public QaDetailHeadWidget(Context context) {
        super(context);
        initView(context);
    }

    public QaDetailHeadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * All three constructors go through initView, so the header layout exists whichever one the
     * inflater uses.
     */
    @TargetApi(11)
    public QaDetailHeadWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates the header layout into this LinearLayout and caches its child views. Every later
     * method assumes these lookups succeeded, so a renamed id in the layout fails here or at first
     * use.
     */
    private void initView(Context context) {
        inflate(getContext(), R.layout.qa_detail_header, QaDetailHeadWidget.this);
        this.context = context;
        commentNumText = (TextView) findViewById(R.id.tv_comment_num);
        focusIcon = (ImageView) findViewById(R.id.iv_qa_focus);
        timeText = (TextView) findViewById(R.id.txt_time);
        focusText = (TextView) findViewById(R.id.tv_focus);
        ((View) focusText.getParent()).setOnClickListener(this);
        awardFocusLayout = (FrameLayout) findViewById(R.id.layout_award_focus_action);
        awardText = (TextView) findViewById(R.id.tv_award_action);
        ((View)awardText.getParent()).setOnClickListener(this);
        imagesGrid = (NineGridlayout) findViewById(R.id.txt_problem_images);
        contentText = (TextView) findViewById(R.id.txt_problem_content);
        browseNumText = (TextView) findViewById(R.id.tv_browse_num);
        authorThumb = (SimpleDraweeView) findViewById(R.id.moment_detail_thumb);
        authorTitleText = (TextView) findViewById(R.id.moment_detail_title);
        authorDepartmentText = (TextView) findViewById(R.id.moment_detail_department);
        inviteNameText = (TextView) findViewById(R.id.tv_invited_name);
        rewardGoldText = (TextView) findViewById(R.id.tv_reward_gold);
        tagView = (WordWrapView) findViewById(R.id.wwv_tags);
        // Spacing of 12dp between tag chips, converted to pixels for the current density.
        tagView.setTextMargin(EnvironmentUtils.dip2px(12));
        appendLayout = (LinearLayout) findViewById(R.id.qa_append_issue);

        inviteNameText.setOnClickListener(this);
        authorThumb.setOnClickListener(this);
        authorDepartmentText.setOnClickListener(this);
        authorTitleText.setOnClickListener(this);
        findViewById(R.id.iv_arrow_down).setOnClickListener(this);

        expertIcon = (ImageView) findViewById(R.id.iv_expert);

    }

    public void setAppRuntime(BusinessRuntime appRuntime) {
        this.appRuntime = appRuntime;
    }

    /**
     * Adjusts only the local count and the label. A bound problem is required, since problem is
     * dereferenced directly.
     */
    public void incrementPostCount() {
        problem.setPostCount(problem.getPostCount() + 1);
        setAnswerCountFormat(problem);
    }

    public void decrementPostCount() {
        problem.setPostCount(problem.getPostCount() - 1);
        setAnswerCountFormat(problem);
    }

    /**
     * A count of zero or less hides both the label and the divider below it. Any positive count
     * picks the plural form, for example 3 yields the "many" or "other" string with 3 substituted.
     */
    void setAnswerCountFormat(LGProblemEn problem) {
        final int postCount = problem.getPostCount();
        if (postCount > 0) {
            commentNumText.setVisibility(View.VISIBLE);
            findViewById(R.id.vLineBottom).setVisibility(View.VISIBLE);
            commentNumText.setText(getResources().getQuantityString(R.plurals.answer_number, postCount, postCount));
        } else {
            commentNumText.setVisibility(View.GONE);
            findViewById(R.id.vLineBottom).setVisibility(View.GONE);
        }
    }

    public void bindProblem(LGProblemEn problem) {
        // Set on every call, before the null check, so a later bind with data leaves clicks
        // enabled.
        loaded = true;

        if (problem != null) {
            this.problem = problem;
            String uid = UserInfo2.getInstance(getContext()).user_id;
            // Compares the numeric author id, rendered as a decimal string, with the current
            // user's id string.
            isAuthor = Long.toString(this.problem.author_id).equals(uid);

            if(this.problem.follow_flag) {
                focusIcon.setVisibility(VISIBLE);
            } else {
                focusIcon.setVisibility(INVISIBLE);
            }

            // Builds the styled content into the problem object itself; the next line reads the
            // result back through getFormatContent.
            TextSpanFormatter.formatLgProblemWithReward(context, problem, true, false);
            contentText.setText(problem.getFormatContent());
            // LinkMovementMethod is needed for any clickable spans in the formatted content to
            // respond to taps.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());

            setAnswerCountFormat(problem);
            // Adds one to the stored view count before display, for example 41 stored becomes 42
            // shown.
            int browseCount = problem.getViews() + 1;
            browseNumText.setText(browseCount + "");
            focusText.setText(problem.follow_cnt + "");
            Drawable drawable =  context.getResources().getDrawable(this.problem.getIsFocus() ? R.drawable.icon_follow : R.drawable.icon_unfollow);
            // setCompoundDrawables draws nothing without bounds. Using the minimum height for both
            // sides gives a square icon sized by its height.
            drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumHeight());
            focusText.setCompoundDrawables(drawable, null, null, null);

            // The award container is hidden when the per-time limit is zero, and shown for any
            // other value.
            awardFocusLayout.setVisibility(problem.eachTimeLimit == 0 ? GONE : VISIBLE);
            awardText.setText(problem.singleRewardNum + "");
            Drawable awardDrawable =  context.getResources().getDrawable(this.problem.singleRewardNum == 0 ? R.drawable.icon_award_empty : R.drawable.icon_award);
            awardDrawable.setBounds(0, 0, awardDrawable.getMinimumHeight(), awardDrawable.getMinimumHeight());
            awardText.setCompoundDrawables(awardDrawable, null, null, null);
            authorDepartmentText.setText(problem.getAuthorOrg());
            authorTitleText.setText(problem.getAuthor());
            authorThumb.setImageURI(Uri.parse(ImageUtil2.resizeUrl(problem.getAuthor_header_url())));
            timeText.setText(DateFormatUtil.getTimeDescription(problem.getSubjectTime()));

            // Cleared first so that rebinding replaces the previous images instead of stacking
            // them.
            imagesGrid.removeAllViews();
            if (problem.getAttachments() != null && !problem.getAttachments().isEmpty()) {
                // Only the filepath of each attachment is handed to the grid.
                List<String> attachs = new ArrayList<>();
                if (problem.getAttachments() != null && !problem.getAttachments().isEmpty()) {
                    for (UploadPhoto pic : problem.getAttachments()) {
                        attachs.add(pic.filepath);
                    }
                }
                imagesGrid.setVisibility(View.VISIBLE);
                imagesGrid.setResourceList(attachs);
            } else {
                imagesGrid.setVisibility(View.GONE);
            }

            // Cleared first so that a second bind does not duplicate the appended entries.
            appendLayout.removeAllViews();
            ArrayList<LGQuestionAddEn> qaList = problem.getQuestionAppends();
            if(qaList != null && qaList.size() > 0) {
                for(LGQuestionAddEn en : qaList) {
                    // One row is inflated per append, without a parent, showing its text and a
                    // relative time. The rows are added in list order.
                    View replenish = inflate(getContext(), R.layout.layout_question_replenish, null);
                    TextView tvContent = (TextView) replenish.findViewById(R.id.tv_content);
                    TextView tvTime = (TextView) replenish.findViewById(R.id.txt_time);
                    tvContent.setText(en.getContent());
                    tvTime.setText(DateFormatUtil.getTimeDescription(en.getCreate_time()));
                    appendLayout.addView(replenish);
                }
            }

            //设置别人邀请姓名
            ArrayList<LGInvitedPeopleEn> invitedPeopleLists = problem.getQuestionInvitees();
            // setInvitees also hides the invitee line and its separators when the list is null or
            // empty.
            setInvitees(problem.getQuestionInviteeCnt(), invitedPeopleLists);

            // 设置标签
            if (problem.tag_name_groups != null && problem.tag_name_groups.size() > 0) {
                // With no tags, setTags is skipped, and tagView keeps whatever visibility it
                // already had.
                setTags(problem.tag_name_groups);
            }

            // When gold is zero or less, rewardGoldText is neither filled nor shown by this
            // method.
            if(problem.gold > 0) {
                rewardGoldText.setVisibility(VISIBLE);
                int highLight = context.getResources().getColor(R.color.recap_orange);
                int highLight_bold = context.getResources().getColor(R.color.bg_night_emb_container);
                if (!TextUtils.isEmpty(problem.bounty_answer_name)) {
                    // The template takes the gold amount. highlightText then colors the first
                    // occurrence of that number in the formatted text, for example "50" inside a
                    // sentence containing 50.
                    String towho = String.format(context.getString(R.string.gold_award_detail_towho),problem.gold);
                    // Cleared first because the line is built up with append calls.
                    rewardGoldText.setText("");
                    CharSequence quantity;
                    quantity = highlightText(towho, problem.gold + "", highLight);
                    rewardGoldText.append(quantity != null ? quantity : "");
                    rewardGoldText.append(" ");
                    // The answerer's name is highlighted over its whole length, in bold, at 1.2
                    // times the size. A null result from the helper appends nothing.
                    quantity = highlightBoldText(problem.bounty_answer_name,problem.bounty_answer_name,highLight_bold);
                    rewardGoldText.append(quantity != null ? quantity : "");
                } else {
                    String towho = String.format(context.getString(R.string.gold_award_detail),problem.gold);
                    rewardGoldText.setText("");
                    CharSequence quantity = highlightText(towho, problem.gold + "", highLight);
                    rewardGoldText.append(quantity != null ? quantity : "");
                }
            }

            if(problem.is_expert == 0) {
                expertIcon.setVisibility(GONE);
            } else {
                expertIcon.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Wraps each tag name in a WordTagEn using the tag chip layout.
     */
    private void setTags(ArrayList<String> tagNames) {
        // convert
        ArrayList<WordTagEn> wordTagEns = new ArrayList<>();
        for (String s : tagNames) {
            WordTagEn en = new WordTagEn();
            en.setLayoutResId(R.layout.tv_qa_tag);
            en.setText(s);
            wordTagEns.add(en);
        }
        tagView.setWordTagEnList(wordTagEns);
        // The tag row becomes visible only when there is at least one tag and the qa_tag_enabled
        // preference is true. This method never hides it.
        if (wordTagEns.size() > 0 && SpHelper.getInstance().getBoolean("qa_tag_enabled")) {
            tagView.setVisibility(VISIBLE);
        }

        // Reads child i as the chip for tag i. It relies on setWordTagEnList having added one
        // TextView per entry, in list order.
        for (int i = 0; i < wordTagEns.size(); i++) {
            final TextView textView = (TextView) tagView.getChildAt(i);
            textView.setSelected(true);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the tag-filtered question list using the chip's current text.
                    QaByTagActivity.launcher(context, textView.getText().toString());
                }
            });
        }
    }

    /**
     * Builds a single line made of a prefix, as many colored invitee names as fit on one screen
     * row, and a tail whose wording depends on the total invitee count cnt, not on how many names
     * are shown.
     */
    private void setInvitees(int cnt, ArrayList<LGInvitedPeopleEn> invited) {
        if (invited != null && invited.size() > 0) {
            String name = getContext().getString(R.string.have_invited) + ":";
            String tail;
            if (cnt > 1) {
                // For cnt above 1 the tail uses the plural string with cnt. Otherwise it uses the
                // fixed singular string.
                tail = getContext().getResources().getQuantityString(R.plurals.more_answer_the_question, cnt, cnt);
            } else {
                tail = getContext().getString(R.string.answer_question);
            }

            TextPaint paint = inviteNameText.getPaint();
            // 屏幕宽度
            int width = (int) ((float) getResources().getDisplayMetrics().widthPixels - (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()) * 2) - paint.measureText(name) - paint.measureText(tail));

            /**
             * 计算显示人的个数
             */
            int total = invited.size();
            int done = 0;
            boolean isTooEllipse = false;

            String nameStr = "";
            // Appends names with the separator and measures after each one. done ends as the count
            // of names that fit completely. With 670px free and running widths 300, 610 and 900,
            // the loop stops at the third name with done = 2.
            for (; done < total; done++) {
                if (done > 0) {
                    nameStr += "、";
                }
                nameStr += invited.get(done).getInvite_name();
                if (paint.measureText(nameStr) > width) {
                    break;
                }
            }
            // not even the first name fits: show it ellipsized
            if (done == 0) {
                isTooEllipse = true;
                // When even the first name overflows, it is still shown, but truncated to the
                // available width with an end ellipsis.
                done = 1;
            }

            /**
             * 给邀请TextView设置
             */
            inviteNameText.setText(name);
            for (int i = 0; i < done; i++) {
                String inviteName = invited.get(i).getInvite_name();

                if (i > 0) {
                    // Each name after the first carries its own separator, so the measured and the
                    // displayed text match.
                    inviteName = "、" + inviteName;
                }

                if (isTooEllipse) {
                    inviteName = (String) TextUtils.ellipsize(inviteName, paint, width, TextUtils.TruncateAt.END);
                }

                SpannableString namSpanString = createInviteNameSpan(inviteName);
                if (namSpanString != null) {
                    inviteNameText.append(namSpanString);
                }
            }
            inviteNameText.append(tail);

            // The visibility checks avoid redundant layout passes. The two separator views are
            // toggled together with the invitee line.
            if (inviteNameText.getVisibility() != VISIBLE) {
                inviteNameText.setVisibility(VISIBLE);
                findViewById(R.id.vTop1).setVisibility(VISIBLE);
                findViewById(R.id.vTop2).setVisibility(VISIBLE);
            }
        } else {
            if (inviteNameText.getVisibility() != GONE) {
                inviteNameText.setVisibility(GONE);
                findViewById(R.id.vTop1).setVisibility(GONE);
                findViewById(R.id.vTop2).setVisibility(GONE);
            }
        }
    }

    /**
     * Returns null for an empty string so that callers can skip appending. Otherwise the whole
     * string is colored.
     */
    private SpannableString createInviteNameSpan(String str) {
        if (str == null || str.length() == 0) return null;

        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.study_plan_go)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * Returns the source with only the first occurrence of the needle colored. It returns null
     * when either input is empty or the needle is absent. Example: source "tip 50 gold" and needle
     * "50" give indexS 4 and indexE 6.
     */
    private SpannableStringBuilder highlightText(String source, String needHightlights, int color) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(needHightlights)) return null;

        final int indexS = source.indexOf(needHightlights);
        if (indexS == -1) {
            return null;
        }

        final int indexE = needHightlights.length() + indexS;
        SpannableStringBuilder style = new SpannableStringBuilder(source);
        // indexS is non-negative here and indexE is at most the source length, so the else branch
        // returns null only for inconsistent input.
        if (indexE >= 0 && indexE >= indexS && indexS >= 0 && indexE <= style.length()) {
            style.setSpan(new ForegroundColorSpan(color), indexS, indexE, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            return null;
        }
        return style;
    }

    /**
     * Same search and null rules as highlightText, but it adds bold and a 1.2x relative size over
     * the matched range.
     */
    private SpannableStringBuilder highlightBoldText(String source, String needHightlights, int color) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(needHightlights)) return null;

        final int indexS = source.indexOf(needHightlights);
        if (indexS == -1) {
            return null;
        }

        final int indexE = needHightlights.length() + indexS;
        SpannableStringBuilder style = new SpannableStringBuilder(source);
        if (indexE >= 0 && indexE >= indexS && indexS >= 0 && indexE <= style.length()) {
            style.setSpan(new ForegroundColorSpan(color), indexS, indexE, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new StyleSpan(Typeface.BOLD), indexS, indexE, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new RelativeSizeSpan(1.2f), indexS, indexE, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            return null;
        }
        return style;
    }

    @Override
    public void onClick(View view) {

        // Ignores taps until bindProblem has run, since every case below reads problem.
        if (!loaded){
            return;
        }

        switch (view.getId()) {

            case R.id.layout_award_focus_action: {
                // Authors cannot award their own question; they get a toast and no dialog.
                if (isAuthor) {
                    ToastUtil.showToast(context, R.string.not_award_yourself);
                    return;
                }

                // 打赏
                GoldRewardLimitEn limit = new GoldRewardLimitEn();
                limit.currentGold = problem.currentGold;
                limit.dailyLimit = problem.dailyLimit;
                limit.eachTimeLimit = problem.eachTimeLimit;
                limit.singleRewardNum = problem.singleRewardNum;

                dialog = new AwardDialog().showAwardDialog(context,limit,"question",problem.id,problem.author_id);
            }
                break;
            case R.id.layout_qa_focus: {
                if (isAuthor) {
                    ToastUtil.showToast(context, R.string.not_follow_own_question);
                    return;
                }

                MobclickAgent.onEvent(getContext(), "50007");
                BusinessRuntime appRuntime = (BusinessRuntime) BaseApplication.getInstance().getAppRuntime();
                ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
                // Chooses unfollow or follow from the current focus state of the problem.
                if (problem.getIsFocus()) {
                    apiManager.unfollowQuestion(problem.getId());
                } else {
                    apiManager.followQuestion(problem.getId());
                }
                ((View) focusText.getParent()).setOnClickListener(null);
            }
            break;
            case R.id.iv_arrow_down:
                onArrowDownClick(view);
                break;
            case R.id.tv_invited_name:
                InviteListActivity.launch(context, problem.getId());
                break;
            // The avatar, department and name all open the author's home page.
            case R.id.moment_detail_thumb:
            case R.id.moment_detail_department:
            case R.id.moment_detail_title:
                HomePageActivity.launch(getContext(), problem.getAuthorId(), problem.getAuthor(), problem.getAuthor_header_url());
                break;
        }
    }

    /**
     * Shows a confirm dialog whose message matches isAuthor. On OK it deletes the question if the
     * user is the author, or reports it otherwise. Cancel has no listener.
     */
    private void showDeleteOrReportDialog() {
        CommonDialog.showDialog(context,
                getResources().getString(R.string.dlg_title),
                isAuthor ? getResources().getString(R.string.is_delete_question) : getResources().getString(R.string.is_report_question),
                getResources().getString(R.string.okay),
                new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dlg, View v) {
                        BusinessRuntime appRuntime = (BusinessRuntime) BaseApplication.getInstance().getAppRuntime();
                        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
                        // The id is read when OK is pressed, so it matches the problem bound at
                        // that moment.
                        final long pid = problem.getId();
                        if (isAuthor) {
                            apiManager.deleteQuestion(pid);
                        } else {
                            apiManager.reportQuestion(pid);
                        }
                    }
                }, getResources().getString(R.string.cancel), null);
    }

    /**
     * 关注结果处理
     *
     * @param successed
     * @param problemId
     */
    public void onFocusResult(boolean successed, long problemId) {
        // Results for a different question are ignored, leaving the listener detached.
        if (problemId != problem.getId()) {
            return;
        }

        ((View) focusText.getParent()).setOnClickListener(this);

        if (successed) {
            problem.setFollowFlag(true);
            awardText.setText(problem.singleRewardNum+"");
            focusIcon.setVisibility(View.VISIBLE);
            // The count is incremented locally rather than re-fetched, and the icon switches to
            // the followed drawable.
            problem.follow_cnt++;
            focusText.setText(problem.follow_cnt + "");
            Drawable drawable =  context.getResources().getDrawable(R.drawable.icon_follow);
            drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumHeight());
            focusText.setCompoundDrawables(drawable, null, null, null);
            ToastUtil.showToast(getContext(), getContext().getString(R.string.followed));
            ((View) focusText.getParent()).setOnClickListener(this);
        }
    }

    /**
     * 取消结果处理
     *
     * @param successed
     * @param problemId
     */
    public void onUnfocusResult(final boolean successed, long problemId) {
        if (problemId != problem.getId()) {
            return;
        }
        ((View) focusText.getParent()).setOnClickListener(this);
        if (successed) {
            problem.setFollowFlag(false);
            focusIcon.setVisibility(View.INVISIBLE);

            // Clamped so that the count never goes below zero; from 0 it gives max(0, -1) = 0.
            problem.follow_cnt = Math.max(0, problem.follow_cnt - 1);
            focusText.setText(problem.follow_cnt + "");
            Drawable drawable =  context.getResources().getDrawable(R.drawable.icon_unfollow);
            drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumHeight());
            focusText.setCompoundDrawables(drawable, null, null, null);
            ToastUtil.showToast(getContext(), getContext().getString(R.string.unfollowed));
            ((View) focusText.getParent()).setOnClickListener(this);
        }
    }

    /**
     * 举报结果处理
     */
    public void onReportResult(boolean successed, long problemId) {
        // Shows a toast only for a successful report of this question; anything else does nothing.
        if (!successed || problemId != problem.getId()) {
            return;
        }

        ToastUtil.showToast(context, R.string.report_success);
    }

    /**
     * Rebuilds the more-menu from the given forbid state whatever successed says.
     */
    public void onForbidResultEntity(boolean successed, ForbidEn en) {
        showMoreMenu(en);
    }

    /**
     * 禁言某人的结果
     *
     * @param successed
     * @param toastText
     */
    public void onForbidResult(boolean successed, String toastText) {
        forbidDialog.dismiss();
        if (successed) {
            // Status "1" makes the menu offer the forbid_free item on the next open.
            ForbidEn en = new ForbidEn();
            en.status = "1";
            // 更新菜单
            showMoreMenu(en);
            ToastUtil.showToast(context, String.format(context.getString(R.string.forbid_success), toastText));
        }
    }

    public void onForbidFreeResult(boolean successed) {
        if (successed) {
            ForbidEn en = new ForbidEn();
            // Status "0" makes the menu offer the forbid item again.
            en.status = "0";
            // 更新菜单
            showMoreMenu(en);
            ToastUtil.showToast(context, R.string.forbid_free_success);
        }
    }

    public void onRewardResult(boolean successed, GoldRewardLimitEn limit) {
        if (successed) {
            // A successful result without limits changes nothing, not even the open dialog.
            if (limit == null) return;

            // Shows the new per-award count and picks the empty icon when it is zero, as
            // bindProblem does.
            awardText.setText(limit.singleRewardNum + "");
            Drawable awardDrawable =  context.getResources().getDrawable(limit.singleRewardNum == 0 ? R.drawable.icon_award_empty : R.drawable.icon_award);
            awardDrawable.setBounds(0, 0, awardDrawable.getMinimumHeight(), awardDrawable.getMinimumHeight());
            awardText.setCompoundDrawables(awardDrawable, null, null, null);

            if(dialog != null) dialog.dismiss();
            ToastUtil.showToast(context, R.string.tip_success);

            BusinessRuntime appRuntime = (BusinessRuntime) BaseApplication .getInstance().getAppRuntime();
            ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
            // Requests fresh reward rules after a successful award.
            apiManager.getRewardRules();

            // Keeps the new balance on the problem so that the next award dialog starts from it.
            problem.currentGold = limit.currentGold;
        }
    }

    /**
     * A bound problem is required; this throws if bindProblem has not set one.
     */
    public void setCurrentGold(int currentGold) {
        problem.currentGold = currentGold;
    }

    /**
     * Sends the author's id as a string to the manager from appRuntime, so setAppRuntime must have
     * been called beforehand.
     */
    private void banAuthor() {
        ElnRemoteBusiness businessManager = (ElnRemoteBusiness) appRuntime.getManager(1);
        String userId = problem.getAuthorId();
        businessManager.freeStaffSpeak(String.valueOf(userId));
    }

    /**
     * Does nothing until showMoreMenu has built the menu.
     */
    private void onArrowDownClick(View v) {
        if (quickAction == null) {
            return;
        }

        quickAction.show();
    }

    /**
     * 显示更多菜单
     */
    private void showMoreMenu(ForbidEn en) {
        // Created once and anchored to the arrow icon, then reused for every rebuild.
        if (quickAction == null) {
            quickAction = new QuickAction(context, findViewById(R.id.iv_arrow_down));
        }

        quickAction.setOrientation(4);
        quickAction.setPosition(5);
        quickAction.setBackgroundResource(R.drawable.icon_bg_dropdown);
        // Items are cleared on each call, so repeated result callbacks replace the menu instead of
        // adding to it.
        quickAction.clearActionItems();

        // The forbid item is added only when a state is given and the is_administrator preference
        // is true. The delete or report item is always added.
        if (en != null && SpHelper.getInstance().getBoolean("is_administrator")) {
            ActionItem item = createForbidItem(en);
            quickAction.addActionItem(item);
        }

        ActionItem item3 = createDeleteItem();
        quickAction.addActionItem(item3);
    }

    private ActionItem createForbidItem(ForbidEn en) {
        ActionItem item = new ActionItem();
        item.setTextColor(getResources().getColor(R.color.white));

        // When the status is "1", the item is titled forbid_free and calls banAuthor. Any other
        // status opens a ForbidDialog, kept in the field, whose outcome arrives through
        // onForbidResult.
        if ("1".equals(en.status)) {
            item.setTitle(context.getString(R.string.forbid_free));
            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    quickAction.dismiss();
                    banAuthor();
                }
            });
        } else {
            item.setTitle(context.getString(R.string.forbid));
            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    quickAction.dismiss();
                    forbidDialog = new ForbidDialog(context, appRuntime);
                    forbidDialog.showDialog(problem.getAuthorId());
                }
            });
        }
        return item;
    }

    private ActionItem createDeleteItem() {
        // Authors see the delete label and others the report label. Both open the same confirm
        // dialog, which chooses the action by isAuthor.
        String itemTxt = isAuthor ? context.getResources().getString(R.string.delete) : context.getResources().getString(R.string.tip_off);
        ActionItem item3 = new ActionItem();
        item3.setTitle(itemTxt);
        item3.setTextColor(getResources().getColor(R.color.color_g));
        item3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                showDeleteOrReportDialog();
            }
        });
        return item3;
    }

    /**
     * Exposes the tag row so that the host can adjust it directly.
     */
    public WordWrapView getQaTagView() {
        return tagView;
    }
}
