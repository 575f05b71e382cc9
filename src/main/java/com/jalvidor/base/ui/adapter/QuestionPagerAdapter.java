/*
 * Pages through evaluation questions in a ViewPager, one page per ExamItemEn. Each page is
 * rendered as a yes/no choice, a star rating or a 1-to-10 score, depending on the item's type.
 * Answers are written into each item's item_value. Confirming a page either posts a chat message
 * and advances the pager, or, on the last page, submits all scores through the API manager. Pages
 * removed by the pager go into a ViewPool and are reused by later instantiateItem calls, which
 * reset each reused view before binding it.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.EvaluationScore;
import com.jalvidor.base.common.entity.ExamItemEn;
import com.jalvidor.base.common.entity.LiveInviteEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.gensee.fastsdk.ui.holder.chat.AbsChatImpl;
import com.gensee.utils.GenseeLog;

import java.util.ArrayList;
import java.util.List;

public class QuestionPagerAdapter extends PagerAdapter {
    private Context context;
    private ViewPager viewPager;

    private long businessId;
    private int evaluationId;
    private List<ExamItemEn> items = new ArrayList<>();
    private int displayMode;//1只看0能填写

    private AbsChatImpl chatImpl;

    ViewPool<View> viewPool = new ViewPool<>();

    public QuestionPagerAdapter(Context context, ViewPager viewPager, int displayMode, List<ExamItemEn> items, long businessId, int evaluationId, AbsChatImpl chatImpl) {
        super();
        this.context = context;
        this.viewPager = viewPager;
        this.displayMode = displayMode;
        // The list is copied into the adapter's own list, so later changes to the caller's list do
        // not change the page count. The ExamItemEn objects themselves are shared and receive the
        // answers.
        this.items.addAll(items);
        this.businessId = businessId;
        this.evaluationId = evaluationId;
        this.chatImpl = chatImpl;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Each page object is its own root view, so the match is by identity.
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ExamItemEn item = items.get(position);
        GenseeLog.i("QuestionAdapter", item.type);
        View view = null;
        // Reuses a page view released by destroyItem when one is available. Otherwise a new one is
        // inflated without a parent, because container.addView attaches it below.
        if (viewPool.isEmpty()) {
            view = View.inflate(context, R.layout.item_question, null);
        } else {
            view = viewPool.pop();
        }
        TextView questionTextView = (TextView) view.findViewById(R.id.tv_question);
        RelativeLayout judgeRl = (RelativeLayout) view.findViewById(R.id.rl_judgement);
        TextView tvYes = (TextView) view.findViewById(R.id.tv_yes);
        TextView tvNo = (TextView) view.findViewById(R.id.tv_no);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rt_stars);
        RadioGroup rgScore = (RadioGroup) view.findViewById(R.id.rg_score);
        TextView submitView = (TextView) view.findViewById(R.id.tv_submit);

        tvYes.setPressed(false);
        tvNo.setPressed(false);
        // Listeners are removed before clearCheck and setRating(0) because a reused view still
        // carries the previous page's listeners, which captured that page's position. Clearing the
        // check would otherwise fire onCheckedChanged with -1 and write 0 into the earlier
        // question's item_value.
        rgScore.setOnCheckedChangeListener(null);
        ratingBar.setOnRatingBarChangeListener(null);
        rgScore.clearCheck();
        ratingBar.setRating(0.0f);
        // Numbering starts at 1, so position 0 shows "1、" followed by the item name.
        questionTextView.setText((position + 1) + "、" + item.item_name);
        if (item.type.equals("judge")) {
            judgeRl.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
            rgScore.setVisibility(View.GONE);
            submitView.setVisibility(View.INVISIBLE);

            // A yes/no answer is stored as 1 or 0 and submitted at once, without a confirm button.
            tvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    items.get(position).item_value = 1;
                    submitOrNext(position);
                }
            });
            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    items.get(position).item_value = 0;
                    submitOrNext(position);
                }
            });
        } else if (item.type.equals("star")) {
            judgeRl.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
            rgScore.setVisibility(View.GONE);
            submitView.setVisibility(View.VISIBLE);
            submitView.setText("确认");
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // The float rating is truncated, so 3.5 stars stores 3.
                    items.get(position).item_value = (int) rating;
                }
            });
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitOrNext(position);
                }
            });
        } else if (item.type.equals("score")) {
            judgeRl.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
            rgScore.setVisibility(View.VISIBLE);
            submitView.setVisibility(View.VISIBLE);
            submitView.setText("确认");
            rgScore.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // An id not in the list stores 0.
                    int item_value = 0;
                    switch (checkedId) {
                        case R.id.radio_1:
                            item_value = 1;
                            break;
                        case R.id.radio_2:
                            item_value = 2;
                            break;
                        case R.id.radio_3:
                            item_value = 3;
                            break;
                        case R.id.radio_4:
                            item_value = 4;
                            break;
                        case R.id.radio_5:
                            item_value = 5;
                            break;
                        case R.id.radio_6:
                            item_value = 6;
                            break;
                        case R.id.radio_7:
                            item_value = 7;
                            break;
                        case R.id.radio_8:
                            item_value = 8;
                            break;
                        case R.id.radio_9:
                            item_value = 9;
                            break;
                        case R.id.radio_10:
                            item_value = 10;
                            break;
                    }
                    items.get(position).item_value = item_value;
                }
            });
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitOrNext(position);
                }
            });
        }

        //只看
        if (displayMode == 1) {
            rgScore.setVisibility(View.INVISIBLE);
            ratingBar.setVisibility(View.INVISIBLE);
            tvYes.setVisibility(View.GONE);
            tvNo.setVisibility(View.GONE);
            submitView.setVisibility(View.INVISIBLE);
        }
        container.addView(view);
        return view;
    }

    /**
     * A negative item_value marks the question as unanswered: a toast is shown and nothing else
     * happens. On the last page (position equal to getCount() - 1, e.g. 4 of 5 pages), the whole
     * item list is sent as one EvaluationScore. On any other page, a message is posted through
     * chatImpl and the pager moves forward one page.
     */
    private void submitOrNext(int position) {
        if (items.get(position).item_value < 0) {
            ToastUtil.showToast(context, R.string.toast_not_evaluated);
            return;
        }
        if (position == getCount() - 1) {
            EvaluationScore score = new EvaluationScore();
            score.business_id = (int) businessId;
            score.evaluation_id = evaluationId;
            // user_id must parse as a decimal int, or parseInt throws NumberFormatException.
            score.evaluator_id = Integer.parseInt(UserInfo2.getInstance(context).user_id);
            score.score_items = items;
            ApiManager apiManager = (ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
            apiManager.submitInspectionScore(score);
        } else {
            LiveInviteEn inviteEn = new LiveInviteEn();
            inviteEn.message_type = 202;
            String invite = GsonUtil.fromObject2Json(inviteEn);
            chatImpl.sendPublicMsg(invite, "client to public");
            // Advancing is bounded by the pager's own adapter count, so setCurrentItem never
            // targets a page past the end.
            if (this.viewPager.getCurrentItem() < this.viewPager.getAdapter().getCount() - 1) {
                this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() + 1);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        View v = (View) obj;
        // The view is pooled before it is removed and keeps its listeners until instantiateItem
        // resets them on reuse.
        viewPool.push(v);
        container.removeView(v);
    }

    /**
     * A stack of reusable page views, backed by an array that starts with 50 slots and doubles
     * when full, so the 51st push grows it to 100.
     */
    static class ViewPool<E> {
        private Object[] items = new Object[50];
        private int capacity = 50;
        private int size;

        public void push(E item) {
            if (capacity <= size) {
                int newCapacity = capacity * 2;
                Object[] temp = new Object[newCapacity];
                System.arraycopy(items, 0, temp, 0, capacity);
                capacity = newCapacity;
                items = temp;
            }
            items[size++] = item;
        }

        @SuppressWarnings("unchecked")
        public E pop() {
            // Callers must check isEmpty first. Popping an empty pool leaves size at -1 and throws
            // ArrayIndexOutOfBoundsException on the array read.
            size--;
            E item = (E) items[size];
            // Clearing the slot drops the pool's reference, so the array does not keep a popped
            // view alive.
            items[size] = null;
            return item;
        }

        public boolean isEmpty() {
            return size == 0;
        }
    }
}
