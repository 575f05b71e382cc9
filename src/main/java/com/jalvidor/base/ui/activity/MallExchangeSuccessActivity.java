/*
 * After an exchange, shows the product's name, image and quantity taken from the launch extras,
 * then requests related merchandise for the exchanged item and lays the returned products out two
 * per table row. The two launch overloads differ only in the merchandise type they set ("others"
 * or "material") and in passing has_remark. merchandiseType and hasRemark decide whether the
 * remember-remark link shows, and hasRemark is refreshed from results of the confirm and history
 * screens. productListener is registered in onCreate before the request and removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.base.ui.entity.MallDetailEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MallExchangeSuccessActivity extends TitlebarActivity {

    private MallDetailEn mallDetail;
    private int exchangeQty;
    private TableLayout gridTable = null;
    private LayoutInflater inflater;
    private ExchangeInfoEn exchangeInfo;
    public static final String INTENT_EXCHANGE_INFO = "exchange_info";
    private String recordId;
    private String merchandiseType;
    private boolean hasRemark;
    private TextView rememberRemarkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_exchange_success_activity);
        appRuntime.registerObserver(productListener);
        inflater = this.getLayoutInflater();
        Bundle extras = getIntent().getExtras();
        // getExtras must be non-null and carry exchange_info, since its id is read right away.
        exchangeQty = extras.getInt("exchange_qty");
        recordId = extras.getString("record_id");
        merchandiseType = extras.getString("merchandise_type");
        // The "others" launch overload sets no has_remark extra, so this reads false there.
        hasRemark = extras.getBoolean("has_remark");
        exchangeInfo = getIntent().getExtras().getParcelable(INTENT_EXCHANGE_INFO);
        // itemId must be set before loadProducts, which builds the request from it.
        itemId = exchangeInfo.id;
        //必须Parcelable序列化对象才能这么传
        mallDetail = extras.getParcelable("item_detail");
        initViews();
        loadProducts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(productListener);
    }

    /**
     * Marks the type "others", so the remember-remark link stays hidden whatever hasRemark is.
     */
    public static void launch(Context c, MallDetailEn detail, int qty, ExchangeInfoEn info,String recordId) {
        Intent intent = new Intent(c, MallExchangeSuccessActivity.class);
        intent.putExtra("item_detail", detail);
        intent.putExtra("exchange_qty", qty);
        intent.putExtra("record_id",recordId);
        intent.putExtra("merchandise_type","others");
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_EXCHANGE_INFO, info);
        intent.putExtras(bundle);
        c.startActivity(intent);
    }

    /**
     * Marks the type "material", so hasRemark decides whether the remember-remark link shows.
     */
    public static void launch(Context c, MallDetailEn detail, int qty, boolean hasRemark,ExchangeInfoEn info,String recordId) {
        Intent intent = new Intent(c, MallExchangeSuccessActivity.class);
        intent.putExtra("has_remark", hasRemark);
        intent.putExtra("item_detail", detail);
        intent.putExtra("exchange_qty", qty);
        intent.putExtra("record_id",recordId);
        intent.putExtra("merchandise_type","material");
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_EXCHANGE_INFO, info);
        intent.putExtras(bundle);
        c.startActivity(intent);
    }

    private void initViews() {
        setTitle(R.string.mall_exchange_success_title);
        ((TextView) findViewById(R.id.item_name)).setText(mallDetail.product_name);// 商品名称
        TextView itemQty = (TextView) findViewById(R.id.item_qty);
        // Quantity is capped in the text: 9 shows "x9", 12 shows "x9+".
        if (exchangeQty < 10) {
            itemQty.setText("x" + exchangeQty);
        } else {
            itemQty.setText("x9+");
        }
        ((ImageView) findViewById(R.id.item_image)).setImageURI(Uri.parse(ImageUtil2.resizeUrl(mallDetail.img_url)));// 图片
        gridTable = (TableLayout) findViewById(R.id.hot_items_grid);
        TextView history = (TextView) findViewById(R.id.history_btn);
        history.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opened for a result; its REQUEST_FILL_INFO reply updates hasRemark in
                // onActivityResult.
                MallExchangeHistoryActivity.launchForResult(MallExchangeSuccessActivity.this,hasRemark);
            }

        });
        TextView entrance = (TextView) findViewById(R.id.entrance_btn);
        entrance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ExchangeActivity.launch(MallExchangeSuccessActivity.this);
                finish();
            }

        });
        rememberRemarkView = (TextView) findViewById(R.id.tv_remember_remark);
        // setFlags replaces every paint flag with underline alone, so anti-aliasing is switched
        // back on in the next line.
        rememberRemarkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        rememberRemarkView.getPaint().setAntiAlias(true);
        // Visible only for material items that have no remark yet.
        rememberRemarkView.setVisibility("material".equals(merchandiseType)?(hasRemark?View.GONE:View.VISIBLE):View.GONE);
        rememberRemarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchangeConfirmActivity.launch(MallExchangeSuccessActivity.this, exchangeInfo, recordId, exchangeQty);
            }
        });

    }

    /**
     * Related products from the merchandise response; fillProductGrid lays out the whole list.
     */
    private List<ExchangeProductEn> products = new ArrayList<ExchangeProductEn>();
    private int itemId;

    private void loadProducts() {
        ((ElnRemoteBusiness) appRuntime.getManager(1)).loadRadonMerchandise(String.valueOf(itemId));
    }

    private ResponseDispatcher productListener = new ResponseDispatcher() {
        @Override
        public void onRadonMerchandise(boolean success, String gid, List<ExchangeProductEn> productLis) {
            // Responses for other items are ignored: itemId 42 only matches a gid of "42".
            if (success && gid.equals(String.valueOf(itemId))) {
                if (productLis != null && productLis.size() > 0) {
                    products.addAll(productLis);
                    fillProductGrid();
                }
            }
        }
    };

    private void fillProductGrid() {
        TableRow tableRow;
        // Steps two at a time, so 5 products make rows at i = 0, 2 and 4, and the last row holds
        // one cell.
        for (int i = 0; i < products.size(); i += 2) {
            tableRow = new TableRow(this);
            tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            tableRow.addView(createProductView(products.get(i)));
            if (products.size() > (i + 1)) {
                tableRow.addView(createProductView(products.get(i + 1)));
            }
            tableRow.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
            gridTable.addView(tableRow);
        }
    }

    private View createProductView(final ExchangeProductEn product) {
        View convertView = inflater.inflate(R.layout.mall_exchange_success_activity_grid_item, null);
        TextView productNameView = (TextView) convertView.findViewById(R.id.item_name);
        ImageView limitView = (ImageView) convertView.findViewById(R.id.iv_limit);
        productNameView.setText(product.merchandiseName);
        ((SimpleDraweeView) convertView.findViewById(R.id.item_image)).setImageURI(Uri.parse(ImageUtil2.resizeUrl(product.imgUrl)));
        // The limit badge shows only when packageLimitSwitch equals "limit".
        if (product.packageLimitSwitch.equals("limit")) {
            limitView.setVisibility(View.VISIBLE);
        } else {
            limitView.setVisibility(View.GONE);
        }
        convertView.setTag(product);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the chosen product's detail with the same exchangeInfo, then closes this
                // screen.
                MallExchangeDetailActivity.launch(MallExchangeSuccessActivity.this, String.valueOf(product.id), exchangeInfo);
                finish();
            }
        });
        return convertView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any reply with extras sets hasRemark and reapplies the same
        // visibility rule as initViews.
        if (requestCode == ExchangeConfirmActivity.REQUEST_EXCHANGE_CONFIRM && data!=null && data.getExtras() != null) {

            hasRemark = data.getExtras().getBoolean(ExchangeConfirmActivity.HAS_REMARK);
            rememberRemarkView.setVisibility("material".equals(merchandiseType)?(hasRemark?View.GONE:View.VISIBLE):View.GONE);
        }
        // The history screen's finish always sends this extra, so the link is recomputed whenever
        // that screen closes.
        if(requestCode == MallExchangeHistoryActivity.REQUEST_FILL_INFO && data!=null && data.getExtras() != null){
            hasRemark = data.getExtras().getBoolean(MallExchangeHistoryActivity.HAS_REMARK_FROM_FILL_INFO);
            rememberRemarkView.setVisibility("material".equals(merchandiseType)?(hasRemark?View.GONE:View.VISIBLE):View.GONE);
        }
    }
}
