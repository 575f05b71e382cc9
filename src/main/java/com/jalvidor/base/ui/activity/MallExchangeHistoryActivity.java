/*
 * Shows the user's exchange records as a list that grows 20 records at a time, each request
 * starting after the id of the last record already shown. onCreate registers dataListener with
 * appRuntime and then calls loadHistory; the listener appends each returned page to historyItems,
 * which HistoryAdapter renders, and moves the list between its loading, normal, no-data and retry
 * states. A row's exchange button opens ExchangeConfirmActivity, and any result coming back clears
 * the list and, for the confirm request code, reloads it from 0. finish always hands hasRemark
 * back to the caller as an OK result.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeRecordEn;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MallExchangeHistoryActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private HistoryAdapter adapter;
    private List<ExchangeRecordEn> historyItems = new ArrayList<ExchangeRecordEn>();
    /**
     * Cursor for paging: the id of the last record in historyItems, passed as the starting point
     * of the next request; 0 asks for the first page.
     */
    private int lastRecordId = 0;
    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    /**
     * Whether a remark exists: read from the launch extra in loadHistory, replaced by the confirm
     * screen's result, and returned to the caller in finish.
     */
    private boolean hasRemark;
    /**
     * Request code used by launchForResult; MallExchangeSuccessActivity matches on it in its
     * onActivityResult.
     */
    public static final int REQUEST_FILL_INFO = 2003;
    /**
     * Same string as the literal "has_remark" that launchForResult writes and loadHistory reads.
     */
    public static final String HAS_REMARK_FROM_FILL_INFO = "has_remark";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_exchange_history_activity_layout);
        // The listener is registered before the first request so that its response reaches
        // dataListener; onDestroy removes it again.
        appRuntime.registerObserver(dataListener);
        initViews();
        // Loading state stays until the first response resets it in dataListener.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        loadHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(dataListener);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, MallExchangeHistoryActivity.class);
        context.startActivity(intent);
    }

    public static void launchForResult(Activity activity, boolean hasRemark) {
        Intent intent = new Intent(activity, MallExchangeHistoryActivity.class);
        intent.putExtra("has_remark", hasRemark);
        activity.startActivityForResult(intent, REQUEST_FILL_INFO);
    }

    private void initViews() {
        setTitle(R.string.mall_exchange_history_title);
        emptyContainer = findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.tip_mall_no_data));
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadHistory();
            }
        });
        listView = (XListView) findViewById(R.id.mall_exchange_history_listview);
        // Pull-to-load and pull-to-refresh both start off; dataListener later calls finishLoad
        // with the short-page flag.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        // The adapter holds the historyItems list itself, so rows appended later appear after
        // notifyDataSetChanged.
        adapter = new HistoryAdapter(historyItems);
        listView.setAdapter(adapter);
    }

    /**
     * Requests 20 records after lastRecordId through the ElnRemoteBusiness manager; hasRemark is
     * re-read from the launch extra on every call, including retries and load-more.
     */
    private void loadHistory() {
        hasRemark = getIntent().getBooleanExtra("has_remark", false);
        ((ElnRemoteBusiness) appRuntime.getManager(1)).loadExchangedHistory(lastRecordId, 20);
    }

    @Override
    public void onStartPullDown() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadHistory();
    }

    private ResponseDispatcher dataListener = new ResponseDispatcher() {
        @Override
        public void onExchangedHistory(boolean success, int resultCode, List<ExchangeRecordEn> list) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (success) {
                if (list != null) {
                    historyItems.addAll(list);
                    // Still empty right after appending means the first page came back with no
                    // records, so the no-data view is shown.
                    if (historyItems.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        // Moves the cursor to the newest record's id, so the next load continues
                        // after it.
                        lastRecordId = historyItems.get(historyItems.size() - 1).id;
                        adapter.notifyDataSetChanged();
                    }
                    // The flag is true when the page came back short; for example 7 records gives
                    // 7 < 20, which is true.
                    listView.finishLoad(list.size() < 20);
                } else {
                    // A null list counts as a failure only while nothing is shown; with rows
                    // present it judges the total size instead.
                    if (historyItems.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    } else {
                        listView.finishLoad(historyItems.size() < 20);
                    }
                }
            } else {
                // A failed request keeps any rows already shown and offers retry only for an empty
                // list.
                if (historyItems.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }
    };

    private class HistoryAdapter extends BaseItemAdapter<ExchangeRecordEn> {

        public HistoryAdapter(List<ExchangeRecordEn> items) {
            super(items);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.mall_exchange_history_activity_list_item;
        }

        @Override
        protected void bindView(ViewHolder holder, final ExchangeRecordEn item, int position) {
            // Keeps the text before the first space; a value of " " splits into zero parts, so
            // date stays empty.
            String date = "";
            if(!TextUtils.isEmpty(item.exchange_date)){
                String[] temp = item.exchange_date.split(" ");
                if(temp.length > 0){
                    date = temp[0];
                }
            }
            ((SimpleDraweeView) holder.findView(R.id.item_image)).setImageURI(Uri.parse(ImageUtil2.resizeUrl(item.product_img_url)));
            holder.getTextView(R.id.item_name).setText(item.product_name);
            holder.getTextView(R.id.tv_time).setText(date);
            // Shows the full cost_fee; for a discounted record this text is overwritten further
            // down.
            holder.getTextView(R.id.cost_gold).setText(String.format(getString(R.string.cost_gold), item.cost_fee));
            holder.getTextView(R.id.tv_source).setText(String.format(getString(R.string.exchange_source),StringUtils.isEmpty(item.activity_name)?"":item.activity_name));
            // The remark line is visible only when exchangeer_desc is non-empty.
            holder.getTextView(R.id.tv_remark).setVisibility(StringUtils.isEmpty(item.exchangeer_desc)?View.GONE:View.VISIBLE);
            holder.getTextView(R.id.tv_remark).setText(String.format(getString(R.string.exchange_remark),StringUtils.isEmpty(item.exchangeer_desc)?"":item.exchangeer_desc));
            // The exchange button shows only for "material" records that have no remark yet.
            holder.getTextView(R.id.tv_exchange).setVisibility("material".equals(item.merchandise_type) && StringUtils.isEmpty(item.exchangeer_desc)?View.VISIBLE:View.GONE);
            holder.getTextView(R.id.tv_exchange).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm screen gets only the time window and introduction copied from
                    // this record, plus its id as a string and exchange_num.
                    ExchangeInfoEn info = new ExchangeInfoEn();
                    info.startTime = item.start_time;
                    info.endTime = item.end_time;
                    info.introduction = item.introduction;
                    ExchangeConfirmActivity.launch(MallExchangeHistoryActivity.this,info,String.valueOf(item.id),item.exchange_num);
                }
            });
            //判断是否有打折信息
            if(!TextUtils.isEmpty(item.levelName) && !TextUtils.isEmpty(item.discount) && !TextUtils.isEmpty(item.discount_fee)){
                // Discounted records need all three of levelName, discount and discount_fee; the
                // original fee is struck through and the gold line shows discount_fee.
                holder.getTextView(R.id.tv_discount_money).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                holder.getTextView(R.id.tv_discount_money).setText("¥"+item.cost_fee);
                holder.getTextView(R.id.tv_discount_info).setText(item.levelName + item.discount + getResources().getString(R.string.discount));
                int disGold = 0 ;
                try{
                    // The fraction is dropped, so "12.8" shows 12; a value that fails to parse
                    // leaves 0.
                    disGold = Float.valueOf(item.discount_fee).intValue();
                }catch(Exception e){
                    e.printStackTrace();
                }
                holder.getTextView(R.id.cost_gold).setText(String.format(getString(R.string.cost_gold), disGold));
            } else {
                Paint paint = holder.getTextView(R.id.tv_discount_money).getPaint();
                // Only the strike-through bit is cleared and other paint flags stay, so a row view
                // reused from a discounted record does not keep the line.
                paint.setFlags(paint.getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.getTextView(R.id.tv_discount_money).setText("");
                holder.getTextView(R.id.tv_discount_info).setText("");
            }
        }
    }

    @Override
    public void finish(){
        // Runs on every close, so callers always receive RESULT_OK with hasRemark, whether or not
        // they asked for a result.
        Intent intent = new Intent();
        intent.putExtra(HAS_REMARK_FROM_FILL_INFO,hasRemark);
        setResult(Activity.RESULT_OK,intent);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result clears the shown list. Only the confirm screen's request code reloads
        // it from the start, and then only that result updates hasRemark.
        historyItems.clear();
        adapter.notifyDataSetChanged();
        if (requestCode == ExchangeConfirmActivity.REQUEST_EXCHANGE_CONFIRM) {
            ((ElnRemoteBusiness) appRuntime.getManager(1)).loadExchangedHistory(0, 20);
            if(data!=null && data.getExtras() != null){
                // Bundle.getBoolean returns false when the key is absent.
                hasRemark = data.getExtras().getBoolean(ExchangeConfirmActivity.HAS_REMARK);
            }
        }
    }
}
