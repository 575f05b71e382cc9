/*
 * Shows either a credit record or a gold-coin record, chosen by the type argument: 0 for credit, 1
 * for coins. onCreateView reads the type, registers dataListener with appRuntime, builds the
 * matching header and adapter, then requests the first page; onDestroy unregisters the listener.
 * Every request fetches the header's summary or stat together with a page of 20 records, and the
 * listener drops responses whose mode does not match type. Paging uses the last shown item's id as
 * the start, and 0 means a fresh load that replaces the list. The credit description can be folded
 * to three lines and toggled by tapping it.
 */
package com.jalvidor.base.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.ui.activity.RewardRuleActivity;
import com.jalvidor.base.ui.adapter.CreditRecordAdapter;
import com.jalvidor.base.ui.adapter.GoldRecordAdapter;
import com.jalvidor.base.ui.entity.CreditItem;
import com.jalvidor.base.ui.entity.CreditSummary;
import com.jalvidor.base.ui.entity.GoldItemEn;
import com.jalvidor.base.ui.entity.GoldStatEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RewardDetailFragment extends BaseFragment implements
        XListView.IXListViewListener, View.OnClickListener {

    private XListView listView;
    private CreditRecordAdapter creditAdapter;
    private GoldRecordAdapter coinAdapter;
    /**
     * Both lists start empty and are filled in place, so each adapter keeps a reference to the
     * same list across pages and refreshes.
     */
    private List<CreditItem> creditList = new ArrayList<>();
    private List<GoldItemEn> coinList = new ArrayList<>();

    private TextView tvCurrentCredit;
    private TextView tvCreditNote;
    private TextView tvCreditTime;
    private TextView tvTotalCredit;
    private TextView tvWeekCredit;
    private TextView tvMonthCredit;

    private TextView tvTotalCoin;
    private TextView tvGainCoin;
    private TextView tvCostCoin;
    private TextView tvOverdue;
    private LinearLayout llOverCoin;
    /**
     * Set from the TYPE_TYPE argument in onCreateView; all response handlers and loaders branch on
     * it, and a value other than 0 or 1 gets no header, adapter or requests.
     */
    public int type = 0;
    private View loadingStatus;
    /**
     * Truncated description ending in the unfold label, and full description ending in the fold
     * label; setFoldableText builds both and onClick swaps between them.
     */
    private SpannableString unfoldText;
    private SpannableString foldText;
    private final int maxLines = 3;

    /**
     * Registered in onCreateView and unregistered in onDestroy; each handler checks type so it
     * only touches the views and list that initViews set up for this mode.
     */
    private ResponseDispatcher dataListener = new ResponseDispatcher() {

        @Override
        public void onGetGoldStat( boolean successful, CallResult<GoldStatEn> callResult) {
            if (successful && type == 1 ) {
                GoldStatEn stat = callResult.data;
                if (stat != null) {
                    showGoldStat(stat);
                }
            }
        }

        @Override
        public void onGetCreditSummary( boolean successful, CallResult<CreditSummary> callResult) {
            if (successful && type == 0) {
                CreditSummary summary = callResult.data;
                if (summary != null) {
                    showCreditSummary(summary);
                }
            }
        }

        @Override
        public void onGetGoldRecords( boolean successful, CallResult<List<GoldItemEn>> callResult) {
            // The loading overlay is hidden on every records response, whether it succeeded or
            // belongs to the other mode.
            showLoading(false,"");
            List<GoldItemEn> goldItems = callResult.data;
            if (successful && goldItems != null && type == 1) {
                // A start (tag) of 0 marks a first page or a refresh, which replaces the list. Any
                // other start appends.
                if (callResult.tag == 0)
                    coinList.clear();
                coinList.addAll(goldItems);
                coinAdapter.notifyDataSetChanged();
                // A full page of 20 passes false and anything shorter passes true, the same value
                // initViews starts the list with.
                listView.finishLoad(goldItems.size() >= 20 ? false : true);
            }else if (type == 1) {
                // On failure or a null page, load-more is turned off only when nothing is shown
                // yet; the other mode's responses leave this list alone.
                if(coinList.isEmpty()){
                    listView.finishLoad(true);
                }else {
                    listView.finishLoad(false);
                }
            }
        }

        @Override
        public void onGetCreditRecords( boolean successful, CallResult<List<CreditItem>> callResult) {
            showLoading(false,"");
            List<CreditItem> creditItems = callResult.data;
            // Same page rule as the gold handler: tag 0 replaces creditList, any other start
            // appends, and fewer than 20 items passes true to finishLoad.
            if (successful && creditItems != null && type == 0) {
                if ((int) callResult.tag == 0)
                    creditList.clear();
                creditList.addAll(creditItems);
                creditAdapter.notifyDataSetChanged();
                listView.finishLoad(creditItems.size() >= 20 ? false : true);
            }else if (type == 0) {
                if(creditList.isEmpty()){
                    listView.finishLoad(true);
                }else {
                    listView.finishLoad(false);
                }

            }
        }

    };

    /**
     * The type is kept in the arguments bundle so onCreateView can read it back, including after
     * the fragment is recreated.
     */
    public static RewardDetailFragment newInstance(int type) {
        RewardDetailFragment fragment = new RewardDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE_TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments().getInt("TYPE_TYPE");
        // Registration comes before loadData so responses to the first request can reach
        // dataListener.
        appRuntime.registerObserver(dataListener);
        View view = inflater.inflate(R.layout.fragment_reward_detail, container, false);
        loadingStatus = view.findViewById(R.id.loading_status);
        initViews(view);
        loadData();
        return view;
    }

    /**
     * An empty message leaves the previous text in place; only the visibility is always updated.
     */
    private void showLoading(boolean isShow, String message) {
        if(!TextUtils.isEmpty( message)){
            TextView textView = (TextView) loadingStatus.findViewById(R.id.loading_message);
            textView.setText(message);
        }

        int visibility = isShow ? View.VISIBLE : View.GONE;
        loadingStatus.setVisibility(visibility);
    }

    private void initViews(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // Both headers are inflated and given click listeners, but only the one for the current
        // type is added to the list, so only its TextViews are looked up.
        View creditHeaderView = View.inflate(getActivity(), R.layout.reward_credit_header, null);
        creditHeaderView.findViewById(R.id.tv_more_credit).setOnClickListener(this);

        View coinHeaderView = View.inflate(getActivity(), R.layout.reward_coin_header, null);
        coinHeaderView.findViewById(R.id.tv_more_coin).setOnClickListener(this);

        if (type == 0) {
            listView.addHeaderView(creditHeaderView);
            tvCurrentCredit = (TextView) creditHeaderView.findViewById(R.id.tv_current_credit);
            tvCreditNote = (TextView) creditHeaderView.findViewById(R.id.tv_credit_note);
            tvCreditTime = (TextView) creditHeaderView.findViewById(R.id.tv_time);
            tvTotalCredit = (TextView) creditHeaderView.findViewById(R.id.tv_total_credit);
            tvWeekCredit = (TextView) creditHeaderView.findViewById(R.id.tv_week_credit);
            tvMonthCredit = (TextView) creditHeaderView.findViewById(R.id.tv_month_credit);
            creditAdapter = new CreditRecordAdapter(getActivity(), creditList);
            listView.setAdapter(creditAdapter);
        } else if (type == 1) {

            listView.addHeaderView(coinHeaderView);
            tvTotalCoin = (TextView) coinHeaderView.findViewById(R.id.tv_total_coin);
            tvGainCoin = (TextView) coinHeaderView.findViewById(R.id.tv_gain_coin);
            tvCostCoin = (TextView) coinHeaderView.findViewById(R.id.tv_cost_coin);
            tvOverdue = (TextView) coinHeaderView.findViewById(R.id.tv_overdue);
            llOverCoin = (LinearLayout) coinHeaderView.findViewById(R.id.ll_over_coin);
            coinAdapter = new GoldRecordAdapter(getActivity(), coinList);
            listView.setAdapter(coinAdapter);
        }
        // The list starts in the finishLoad(true) state, the same as after a short page, until the
        // first records response arrives.
        listView.finishLoad(true);
    }

    private void loadData() {
        showLoading(true, "");
        requestPage(0);
    }

    /**
     * currentStart is 0 for the first page and for a refresh, otherwise the id of the last shown
     * item. The header summary or stat is requested again with every page, so load-more refreshes
     * it too. The credit call narrows the start to int.
     */
    private void requestPage(long currentStart) {
        ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
        if (type == 0) {
            remoteBusiness.getCreditSummary();
            remoteBusiness.getCreditRecords((int) currentStart, 20);
        } else if (type == 1) {
            remoteBusiness.getGoldStat();
            remoteBusiness.getGoldRecords(currentStart, 20);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_more_credit:
                RewardRuleActivity.launch(getActivity(), 1);
                break;
            case R.id.tv_more_coin:
                RewardRuleActivity.launch(getActivity(), 0);
                break;
            // Reached only once setFoldableText has found more than maxLines lines and attached
            // this listener. Selected means the truncated unfoldText is showing, so a tap shows
            // the full foldText and clears the flag; the next tap reverses it.
            case R.id.tv_credit_note:
                if(view.isSelected()){
                    tvCreditNote.setText(foldText);
                    tvCreditNote.setSelected(false);
                }else {
                    tvCreditNote.setText(unfoldText);
                    tvCreditNote.setSelected(true);
                }

                break;
        }
    }

    private void showGoldStat(GoldStatEn coinStat) {
        tvTotalCoin.setText(coinStat.getTotal_count());
        tvGainCoin.setText(mActivity.getString(R.string.total_has_reward));
        tvGainCoin.append(highlightText(coinStat.getGain_count()));
        tvGainCoin.append(mActivity.getString(R.string.text_gold));

        tvCostCoin.setText(mActivity.getString(R.string.my_has_cost));
        String costCount = coinStat.getCost_count();
        coinStat.getInvalid_gold_info();
        if (!coinStat.isIs_exit_invalid_info()) {
            llOverCoin.setVisibility(View.GONE);
        } else {
            llOverCoin.setVisibility(View.VISIBLE);
            // The format string receives the invalid amount and the date, with an empty date
            // passed as an empty string.
            tvOverdue.setText(String.format(getActivity().getResources().getString(R.string.coin_invalid_info), coinStat.getInvalid_gold(), TextUtils.isEmpty( coinStat.getInvalid_date() ) ? "" : coinStat.getInvalid_date()));

        }
        // A cost such as "-35" loses its first character and shows as 35; values without a minus
        // sign are kept unchanged.
        if (costCount != null && costCount.contains("-")) {
            costCount = costCount.substring(1);
        }
        tvCostCoin.append(highlightText(costCount));
        tvCostCoin.append(mActivity.getString(R.string.text_gold));

    }
    /**
     * Keeps at most one decimal place and drops a trailing zero: 12.0 gives "12", 3.14 gives
     * "3.1".
     */
    private String formatNumber(double number){
        DecimalFormat numberFormat = new DecimalFormat("#.#");
        return numberFormat.format(number);
    }
    private void showCreditSummary(CreditSummary summary) {
        if (!TextUtils.isEmpty(summary.getDescription())) {
            tvCreditNote.setVisibility(View.VISIBLE);
            setFoldableText(tvCreditNote,maxLines,summary.getDescription());
        } else {
            tvCreditNote.setVisibility(View.GONE);
        }
        tvTotalCredit.setText(formatNumber(summary.getTotal_credit()));

        // A cycle credit above zero shows both the requirement line and the current-cycle line.
        // Otherwise the time line is removed with GONE, while the current line keeps its space
        // with INVISIBLE.
        if (summary.getCycle_credit() > 0) {
            tvCreditTime.setVisibility(View.VISIBLE);
            tvCreditTime.setText(
                    summary.getCycle_date_str() + " " + mActivity.getString(R.string.current_credit_require) + " " + formatNumber(summary.getCycle_credit()) + "分");
        } else {
            tvCreditTime.setVisibility(View.GONE);
        }
        if (summary.getCycle_credit() > 0) {
            tvCurrentCredit.setVisibility(View.VISIBLE);
            String currentCredit = formatNumber(summary.getCurrent_cycle_credit());
            String currentString = mActivity.getString(R.string.current_cycle_credit) + currentCredit;
            SpannableString spannableString = new SpannableString(currentString);
            // The colour span covers only the trailing number: for a label of length L and the
            // number "12", it runs from L to L+2.
            spannableString.setSpan(new ForegroundColorSpan(0xFFFDB32E), currentString.length() - currentCredit.length(), currentString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvCurrentCredit.setText(spannableString);
        } else {
            tvCurrentCredit.setVisibility(View.INVISIBLE);
        }


        // Week and month values use the same label-plus-highlighted-number pattern as the
        // current-cycle line, but they are always shown.
        String weekCredit = formatNumber(summary.getWeek_credit());
        String weekCreditString = mActivity.getString(R.string.week_credit) + weekCredit;
        SpannableString spannableString = new SpannableString(weekCreditString);
        spannableString.setSpan(new ForegroundColorSpan(0xFFFDB32E), spannableString.length() - weekCredit.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvWeekCredit.setText(spannableString);

        String monthCredit = formatNumber(summary.getMonth_credit());
        String monthCreditString = mActivity.getString(R.string.month_credit) + monthCredit;
        SpannableString monthSpannable = new SpannableString(monthCreditString);
        monthSpannable.setSpan(new ForegroundColorSpan(0xFFFDB32E), monthSpannable.length() - monthCredit.length(), monthSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMonthCredit.setText(monthSpannable);

    }

    @Override
    public void onStartPullDown() {

    }

    /**
     * The start for the next page is the id of the last item in the list, not a count; with an
     * empty list nothing is requested. Gold item ids are strings and must parse as a long, or
     * parseLong throws.
     */
    @Override
    public void onLoadMore() {
        if (type == 0) {
            int size = creditList.size();
            if (size > 0) {
                CreditItem creditItem = creditList.get(size - 1);
                requestPage(creditItem.getItem_id());
            }
        } else if (type == 1) {
            int size = coinList.size();
            if (size > 0) {
                GoldItemEn creditItem = coinList.get(size - 1);
                requestPage(Long.parseLong(creditItem.getItem_id()));
            }

        }
    }

    @Override
    public void onRefresh() {
        // Start 0 comes back as tag 0, so the handler clears the list before adding the fresh
        // first page.
        requestPage(0);
    }

    @Override
    public void onDestroy() {
        appRuntime.unregisterObserver(dataListener);
        super.onDestroy();
    }

    /**
     * Empty or null text is shown as a highlighted "0".
     */
    private SpannableString highlightText(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "0";
        }
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(0xFFFDB32E), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * The maxLines parameter shadows the field of the same name. The text is measured with a
     * StaticLayout using the view's paint, at the screen width minus 17dp on each side.
     */
    private void setFoldableText(TextView view, final int maxLines, String fullText) {
        final String line = fullText;
        final TextPaint paint = view.getPaint();
        Layout layout;
        final int width = EnvironmentUtils.getScreenWidth() - EnvironmentUtils.dip2px(17.0F)*2;
        layout = new StaticLayout(fullText, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F , 0.0F, false);
        // With more than maxLines lines, the cut is made at the start of line index maxLines (the
        // fourth line). From there it steps back one character, two more for "..", and the unfold
        // label's length, so the truncated text ends before that line. Example: if the fourth line
        // starts at 60 and the label has 2 characters, start is 55, keeping 55 characters plus
        // ".." and the label. Math.max keeps the cut at zero or more.
        if (layout.getLineCount() > maxLines) {
            String foldString = line + mActivity.getResources().getString(R.string.fold);
            foldText = new SpannableString(foldString);

            foldText.setSpan(new ForegroundColorSpan(Color.parseColor("#0079e2")), foldString.length() - mActivity.getResources().getString(R.string.fold).length(), foldString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int start = layout.getLineStart(maxLines) - 1 - 2 - mActivity.getResources().getString(R.string.unfold).length();
            String unfoldString = line.substring(0, Math.max(0, start)) + ".." + mActivity.getResources().getString(R.string.unfold);
            unfoldText = new SpannableString(unfoldString);
            unfoldText.setSpan(new ForegroundColorSpan(Color.parseColor("#0079e2")), unfoldString.length() - mActivity.getResources().getString(R.string.unfold).length(), unfoldString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The view starts folded and selected, and onClick reads that flag to know which text
            // is showing.
            view.setText(unfoldText);
            view.setOnClickListener(this);
            view.setSelected(true);
        } else {
            // Short text removes the click listener, so taps cannot swap in texts built from an
            // earlier, longer description.
            view.setText(line);
            view.setOnClickListener(null);
        }
    }

}
