/*
 * Shows the products of one exchange event in a list and opens a product's detail screen when a
 * row is tapped. newInstance packs the event into the arguments, and onCreate unpacks it and takes
 * its product list. onCreateView builds the list with an inner adapter over that same list. The
 * event's status drives both the status label drawn in bindView and whether a tap is allowed: -1
 * and 1 block the tap with a toast, and any other value launches MallExchangeDetailActivity with
 * the product id and the event.
 */
package com.jalvidor.base.ui.fragment;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.MallExchangeDetailActivity;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ExchangeListFragment extends BaseFragment {

    private XListView listView;
    private ExchangeProductAdapter adapter;

    /**
     * The same list instance is handed to the adapter and read by the click handler, so a row
     * position and a product index always refer to one list.
     */
    private List<ExchangeProductEn> products;

    /**
     * Read by the click handler and by every bindView call through the inner adapter, so its
     * status decides both what each row shows and whether a tap goes through.
     */
    private ExchangeInfoEn exchangeInfo;

    /**
     * Stores the event under the "exchange_info" key that onCreate reads back. This is the route
     * that supplies the arguments the fragment depends on.
     */
    public static ExchangeListFragment newInstance(ExchangeInfoEn en) {
        ExchangeListFragment fragment = new ExchangeListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("exchange_info", en);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            exchangeInfo = bundle.getParcelable("exchange_info");
            // Products come only from the parcelled event. Without arguments, both this list and
            // exchangeInfo stay null.
            products = exchangeInfo.merchandiseVoList;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        listView = (XListView) view.findViewById(R.id.mall_listview);
        // Pull-to-load and pull-to-refresh are both turned off because the list only shows the
        // products already carried by the event.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        adapter = new ExchangeProductAdapter(products);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // A tap is refused while the status is -1 or 1, showing the matching toast. Every
                // other status value falls through to the detail launch.
                if (exchangeInfo.status == -1) {
                    ToastUtil.showToast(getActivity(), R.string.exchange_act_not_start);
                    return;
                } else if (exchangeInfo.status == 1) {
                    ToastUtil.showToast(getActivity(), R.string.exchange_act_end);
                    return;
                }
                // Positions reported by the list run one ahead of indices into products. For
                // example, pos 1 opens products.get(0). The id is turned into a String by
                // concatenation.
                MallExchangeDetailActivity.launch(getActivity(), products.get(pos - 1).id + "", exchangeInfo);
            }
        });
    }

    /**
     * Binds one product per row and reads the outer exchangeInfo for the status label. The layout
     * comes from getLayoutId.
     */
    private class ExchangeProductAdapter extends BaseItemAdapter<ExchangeProductEn> {

        public ExchangeProductAdapter(List<ExchangeProductEn> data) {
            super(data);
        }

        @Override
        protected void bindView(ViewHolder holder, ExchangeProductEn item, int position) {
            TextView tvName = holder.getTextView(R.id.item_name);
            tvName.setText(item.merchandiseName);
            TextView priceView = holder.getTextView(R.id.cost_gold);
            Resources resources = priceView.getResources();
            // consumeNumber both picks the plural form and fills the format argument. For example,
            // 1 selects the singular text with 1 inserted, and 5 the plural text with 5.
            String costGoldRes = resources.getQuantityString(R.plurals.mall_item_cost_gold, item.consumeNumber, item.consumeNumber);
            priceView.setText(costGoldRes);
            TextView etStatus = holder.getTextView(R.id.tv_status);
            // Status 0 hides the label. Any other value shows the text from getStatusText.
            if (exchangeInfo.status == 0) {
                etStatus.setVisibility(View.GONE);
            } else {
                etStatus.setVisibility(View.VISIBLE);
                etStatus.setText(getStatusText(exchangeInfo.status));
            }
            SimpleDraweeView draweeView = (SimpleDraweeView) holder.findView(R.id.item_image);
            Uri uri = Uri.parse(ImageUtil2.resizeUrl(item.imgUrl));
            draweeView.setImageURI(uri);

            // Only the exact string "limit" shows the limit badge. Any other value hides it.
            if (item.packageLimitSwitch.equals("limit")) {
                holder.findView(R.id.iv_limit).setVisibility(View.VISIBLE);
            } else {
                holder.findView(R.id.iv_limit).setVisibility(View.GONE);
            }
            ImageView img_memberprice = (ImageView) holder.findView(R.id.img_memberprice);
            TextView costgoldmeber = holder.getTextView(R.id.cost_gold_member);
            // Both branches set the same views and the same layout rule, so a row's look depends
            // only on the current item. With a discount, the member price shows and the name is
            // cut to one line. Without one, the name may take two lines and is centred vertically.
            if (!TextUtils.isEmpty(item.discount)) {
                img_memberprice.setVisibility(View.VISIBLE);
                costgoldmeber.setVisibility(View.VISIBLE);
                costgoldmeber.setText("¥ " + item.discountFee);
                tvName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                tvName.setSingleLine(true);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvName.getLayoutParams();
                // Passing 0 as the subject removes the CENTER_VERTICAL rule, undoing what the
                // other branch adds.
                params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                tvName.setLayoutParams(params);
            } else {
                img_memberprice.setVisibility(View.INVISIBLE);
                costgoldmeber.setVisibility(View.INVISIBLE);
                tvName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                tvName.setMaxLines(2);
                //当没有会员价格的时候，修改商品名称布局中间显示
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvName.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                tvName.setLayoutParams(params);
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.mall_entrance_activity_list_item;
        }

        /**
         * Maps -1 and 1 to their own texts. Every other value, such as 0 or 2, gives the ongoing
         * text, though bindView hides the label for 0 before this is reached.
         */
        private String getStatusText(int status) {
            String text = "";
            switch (status) {
                case -1:
                    text = getString(R.string.status_unstart);
                    break;
                case 1:
                    text = getString(R.string.status_end);
                    break;
                default:
                    text = getString(R.string.status_ongoing);
                    break;
            }
            return text;
        }
    }
}
