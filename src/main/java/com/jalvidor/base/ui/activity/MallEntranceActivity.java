/*
 * Shows the user's name, avatar and gold balance above a paged list of products that can be bought
 * with gold. Tapping a product opens its detail, and the title bar button opens the exchange
 * history. Products are requested through ElnRemoteBusiness and arrive in mallCallback, which
 * appends them to the products list the adapter renders. The cursor for the next page is the id of
 * the last product received, and onLoadMore sends the next request with it. Base user data is
 * reloaded on each onResume so the gold balance stays current.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExchangeProductEn2;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Mall entrance activity
 */
public class MallEntranceActivity extends TitlebarActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private ProductAdapter productAdapter;
    private XListView listView;
    private TextView userNameView;
    private TextView goldView;
    private SimpleDraweeView avatarView;
    /**
     * Backing list shared with productAdapter. Each page is appended to it; existing items are
     * never replaced.
     */
    private List<ExchangeProductEn2> products = new ArrayList<ExchangeProductEn2>();
    private long goldCoin = 0;
    UserInfo2 userInfo;
    /**
     * Starts at 0 for the first page, then holds the id of the last loaded product rather than a
     * page number.
     */
    private int pageCursor;

    private EmptyEmbeddedContainer emptyContainer;

    public static void launch(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, MallEntranceActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_entrance_activity_layout);
        setTitle(R.string.mall_title);
        // Registered before any request is sent so that no response is missed; onDestroy
        // unregisters it.
        appRuntime.registerObserver(mallCallback);
        initViews();
        userInfo = UserInfo2.getInstance(this);
        updateUserInfo(userInfo);
        // The loading state stays until the first product response replaces it.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        loadProducts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(mallCallback);
    }

    private void initViews() {
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarText(LOC_RIGHT, R.string.mall_exchange_history_title);
        setTitlebarTextColor(LOC_RIGHT, getResources().getColor(R.color.exchange_history));
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                MallExchangeHistoryActivity.launch(MallEntranceActivity.this);
                return true;
            }
        });

        emptyContainer= (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadProducts();
            }
        });
        View header = View.inflate(this, R.layout.mall_entrance_activity_list_header, null);
        userNameView = (TextView) header.findViewById(R.id.user_name);
        header.findViewById(R.id.txt_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardRuleActivity.launch(MallEntranceActivity.this, 0);
            }
        });
        avatarView = (SimpleDraweeView) header.findViewById(R.id.user_avator);
        goldView = (TextView) header.findViewById(R.id.user_gold);

        listView = (XListView) findViewById(R.id.mall_listview);
        // Pull-to-load is off at start; loading more depends on onLoadMore and finishLoad.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        // The header is added before setAdapter and is marked not selectable, so it takes no item
        // clicks.
        listView.addHeaderView(header, null, false);
        productAdapter = new ProductAdapter(products);
        listView.setAdapter(productAdapter);
        listView.setOnItemClickListener(this);
    }

    private void updateUserInfo(UserInfo2 userInfo) {
        if (userInfo != null) {
            userNameView.setText(userInfo.getPersonName());
            goldCoin = userInfo.getGoldCoin();
            avatarView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(userInfo.getHeaderUrl())));
            // goldCoin is cast to int only to choose the plural form; the full long value is what
            // gets formatted.
            goldView.setText(getResources().getQuantityString(R.plurals.mall_user_gold, (int) goldCoin, goldCoin));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();
    }

    private void loadUserInfo() {
        ElnRemoteBusiness elnBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
        elnBusiness.loadBaseData();
    }

    private void loadProducts() {
        ElnRemoteBusiness elnBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
        // Requests 20 items after pageCursor. The callback uses the same 20 as its threshold for
        // whether more pages follow.
        elnBusiness.loadExchangeableProducts(pageCursor, 20);
    }

    private ResponseDispatcher mallCallback = new ResponseDispatcher() {
        @Override
        public void onBaseDataLoaded(boolean success, UserInfo2 userInfo) {
            if (success) {
                MallEntranceActivity.this.userInfo = userInfo;
                // Only the gold line is refreshed here; the name and avatar keep the values set in
                // onCreate.
                goldCoin = userInfo.getGoldCoin();
                goldView.setText(getResources().getQuantityString(R.plurals.mall_user_gold, (int) goldCoin, goldCoin));
            }
        }

        @Override
        public void onExchangeableProducts(boolean success, int errCode, List<ExchangeProductEn2> products) {
            if (success) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                if (products != null) {
                    MallEntranceActivity.this.products.addAll(products);
                    // The list can only be empty after addAll if no earlier page and this page
                    // both had no items. For example, a first response with zero items shows
                    // no-data.
                    if(MallEntranceActivity.this.products.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }else {
                        // The last product's id becomes the cursor for the next onLoadMore.
                        pageCursor = MallEntranceActivity.this.products.get(MallEntranceActivity.this.products.size() - 1).id;
                    }
                    productAdapter.notifyDataSetChanged();
                    // Here products is the callback parameter, which shadows the field. A page of
                    // 12 passes true; a full page of 20 passes false.
                    listView.finishLoad(products.size() < 20);
                } else {
                    if(MallEntranceActivity.this.products.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }else {
                        // With no page to measure, the accumulated list size is used instead.
                        listView.finishLoad(MallEntranceActivity.this.products.size() < 20);
                    }
                }
            } else {
                // A failure before any product has loaded shows retry. Once products are shown, it
                // only ends the load with false.
                if(MallEntranceActivity.this.products.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                } else {
                    listView.finishLoad(false);
                }
            }
        }
    };

    @Override
    public void onLoadMore() {
        loadProducts();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onStartPullDown() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list position is shifted down by two before it indexes products, so position 2 maps
        // to products.get(0).
        MallExchangeDetailActivity.launch(this, products.get(i - 2).product_id + "");
    }

    private static class ProductAdapter extends BaseItemAdapter<ExchangeProductEn2> {

        public ProductAdapter(List<ExchangeProductEn2> data) {
            super(data);
        }

        @Override
        protected int getLayoutId() {

            return R.layout.mall_entrance_activity_list_item;
        }

        @Override
        protected void bindView(ViewHolder holder, ExchangeProductEn2 item, int pos) {
            TextView nameView = holder.getTextView(R.id.item_name);
            nameView.setText(item.product_name);
            TextView goldView = holder.getTextView(R.id.cost_gold);
            goldView.setText(nameView.getResources().getQuantityString(R.plurals.mall_item_cost_gold, item.cost_fee, item.cost_fee));
            SimpleDraweeView imageView = (SimpleDraweeView) holder.findView(R.id.item_image);
            imageView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(item.product_img_url)));
            // is_num_limit equal to 1 shows the limit badge and any other value hides it. Both
            // branches are needed because row views are reused.
            if (item.is_num_limit==1){
                holder.findView(R.id.iv_limit).setVisibility(View.VISIBLE);
            }else {
                holder.findView(R.id.iv_limit).setVisibility(View.GONE);
            }
        }
    }
}
