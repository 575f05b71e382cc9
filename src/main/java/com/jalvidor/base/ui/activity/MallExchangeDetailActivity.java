/*
 * Shows one mall product's detail and lets the user exchange gold coins for a quantity of it.
 * onCreate registers two response observers and fires three requests: product detail, per-level
 * member discounts and member club info. Their replies arrive in no fixed order and fill shared
 * fields: mallDetail drives the view, while levelList, memberClubInfo, discountRate and
 * memberPrice decide which unit price applies. The exchange button opens a quantity dialog that
 * checks stock and the local goldCoin balance before sending the exchange request. A successful
 * exchange deducts the cost locally, then opens a confirm screen for material items or a success
 * screen for others; onActivityResult also reaches the success screen after confirmation.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.ExchangeResultEn;
import com.jalvidor.base.common.entity.LevelInfoEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.MallDetailEn;
import com.jalvidor.base.ui.entity.MemberDiscountEn;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.List;

public class MallExchangeDetailActivity extends TitlebarActivity implements View.OnClickListener {
    /**
     * Switches between the loading, normal and retry states; its retry hook reruns loadDetail.
     */
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * Set only from the intent extras and passed unchanged to the confirm and success screens.
     */
    private ExchangeInfoEn exchangeInfo;
    private UserInfo2 userInfo;
    private MallDetailEn mallDetail;
    private String productId;
    private CommonDialog exchangeDialog;
    /**
     * Quantity accepted by the dialog's positive button. It is read again for the confirm screen
     * and in onActivityResult, so it must still hold that value when those run.
     */
    private int exchangeQty;
    private LevelInfoEn memberClubInfo;
    /**
     * A non-empty value switches every price calculation from mallDetail.cost_fee to memberPrice.
     */
    private String discountRate;
    ApiManager exchangeManager;

    public static final String INTENT_EXCHANGE_INFO = "intent_exchange_info";

    /**
     * Local copy of the user's balance, read once in onCreate; exchanges subtract from it and
     * write it back to UserInfo2.
     */
    private int goldCoin = 0;
    // 折后价
    private int memberPrice = 0;
    /**
     * Discount rows from the last non-empty level response, kept so memberClubListener can redo
     * the level match when club info arrives later.
     */
    List<MemberDiscountEn> levelList;

    /**
     * Observers are registered before loadDetail so no reply to its requests is missed; onDestroy
     * holds the matching unregister calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_exchange_detail_act);
        setTitle(R.string.mall_item_detail_title);
        appRuntime.registerObserver(mallListener);
        // Manager 3 is kept for the member info request in loadDetail; the product requests fetch
        // manager 1 on each call.
        exchangeManager = (ApiManager) appRuntime.getManager(3);
        appRuntime.registerObserver(memberClubListener);
        userInfo = UserInfo2.getInstance(this);
        // The balance is truncated to int once here; later deductions change only this copy and
        // what is written back from it.
        goldCoin = (int) userInfo.getGoldCoin();
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {

            @Override
            public void doRetry() {
                loadDetail();
            }
        });
        // Starts in the loading state; onProductDetail moves it to normal or retry.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(mallListener);
        appRuntime.unregisterObserver(memberClubListener);
    }

    /**
     * Only the detail and the product id are saved; discountRate, memberPrice, the balance copy
     * and the dialog state are not saved here.
     */
    @Override
    protected void onSaveData(Bundle data) {
        data.putParcelable("data", mallDetail);
        data.putString("id", productId);
    }

    @Override
    protected void onRestoreData(Bundle data) {
        mallDetail = data.getParcelable("data");
        productId = data.getString("id");
    }

    /**
     * With a "discountfee" extra, memberPrice becomes its value truncated toward zero, so "12.8"
     * gives 12. Text that does not parse gives 0 while discountRate stays set, so member pricing
     * is then used at 0.
     */
    @Override
    protected void onResolveIntent(Intent it) {
        productId = it.getStringExtra("product_id");
        discountRate = it.getStringExtra("discountfee");
        if (!TextUtils.isEmpty(discountRate)) {
            try {
                memberPrice = Float.valueOf(discountRate).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                memberPrice = 0;
            }
        }
        // Null when the screen is launched through the one-argument launch, which adds no exchange
        // info.
        exchangeInfo = it.getExtras().getParcelable(INTENT_EXCHANGE_INFO);
    }

    /**
     * Without a discount extra the screen starts in full-price mode; only a matching level row can
     * switch it later.
     */
    public static void launch(Context cxt, String productId) {
        Intent it = new Intent(cxt, MallExchangeDetailActivity.class);
        it.putExtra("product_id", productId);
        cxt.startActivity(it);
    }

    public static void launch(Context cxt, String productId, ExchangeInfoEn exchangeInfo) {
        Intent it = new Intent(cxt, MallExchangeDetailActivity.class);
        it.putExtra("product_id", productId);
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_EXCHANGE_INFO, exchangeInfo);
        it.putExtras(bundle);
        cxt.startActivity(it);
    }

    /**
     * @param discountRate
     *            存在则跳转折扣价
     */
    public static void launch(Context cxt, String productId, String discountRate, ExchangeInfoEn exchangeInfo) {
        // The discount string is stored under "discountfee", which onResolveIntent turns into
        // memberPrice.
        Intent it = new Intent(cxt, MallExchangeDetailActivity.class);
        it.putExtra("product_id", productId);
        it.putExtra("discountfee", discountRate);
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_EXCHANGE_INFO, exchangeInfo);
        it.putExtras(bundle);
        cxt.startActivity(it);
    }

    /**
     * Fires the three requests whose replies arrive through mallListener and memberClubListener.
     * productId must be a decimal integer string here, because parseInt throws on anything else.
     * The retry hook also calls this, so levels and club info are fetched again along with the
     * detail.
     */
    private void loadDetail() {
        ElnRemoteBusiness mgr = (ElnRemoteBusiness) appRuntime.getManager(1);
        mgr.getProductDetail(productId);
        mgr.getMerchandiseLevels(Integer.parseInt(productId));
        exchangeManager.getMemberInfo();
    }

    /**
     * Fills the header views from mallDetail, so it must only run once mallDetail is non-null.
     */
    private void bindView() {
        TextView tvProduct = (TextView) findViewById(R.id.item_name);
        tvProduct.setText(mallDetail.product_name);
        TextView tvCost = (TextView) findViewById(R.id.cost_gold);
        // Shows the full unit cost followed by the optional unit label; the member price appears
        // only in the dialog.
        tvCost.setText(mallDetail.cost_fee + (mallDetail.cost_fee_object == null ? "" : mallDetail.cost_fee_object));
        SimpleDraweeView img = (SimpleDraweeView) findViewById(R.id.item_image);
        // A resized copy of the same URL loads first as a low-resolution placeholder before the
        // full image. Passing the old controller lets a repeated bind replace the earlier request.
        DraweeController dc = Fresco.newDraweeControllerBuilder().setLowResImageRequest(ImageRequest.fromUri(ImageUtil2.resizeUrl(mallDetail.img_url))).setImageRequest(ImageRequest.fromUri(mallDetail.img_url)).setTapToRetryEnabled(false).setOldController(img.getController())
                .setAutoPlayAnimations(true).build();
        img.setController(dc);
        TextView tvSpec = (TextView) findViewById(R.id.product_spec);
        String specModel = mallDetail.product_spec == null ? "" : mallDetail.product_spec;
        tvSpec.setText(getString(R.string.spec_model) + "：" + specModel);
        TextView tvDesc = (TextView) findViewById(R.id.product_desc);

        String showdesc = StringUtils.isEmpty(mallDetail.product_desc) ? getString(R.string.no_desc) : mallDetail.product_desc;

        tvDesc.setText(showdesc);

        TextView tvBuy = (TextView) findViewById(R.id.exchange_button);
        // A non-exchangeable item loses its listener and gets a relabelled button, so onClick can
        // only be reached for exchangeable items.
        if (mallDetail.exchangeable) {
            tvBuy.setOnClickListener(this);
            tvBuy.setEnabled(true);
        } else {
            tvBuy.setOnClickListener(null);
            tvBuy.setText(R.string.done_exchanged);
            tvBuy.setEnabled(false);
        }
    }

    /**
     * The result comes back through mallListener.onProductExchanged, with the quantity as exq.
     */
    private void requestExchange(int count) {
        ElnRemoteBusiness exchangeManage = (ElnRemoteBusiness) appRuntime.getManager(1);
        exchangeManage.exchangeProduct(productId, count);
    }

    private ResponseDispatcher mallListener = new ResponseDispatcher() {
        // Replies for another product id are ignored. A failed reply shows retry only when nothing
        // has loaded yet, so an earlier detail stays on screen. A successful reply with a null
        // detail also shows retry.
        @Override
        public void onProductDetail(boolean isOk, String jsonId, MallDetailEn detail) {
            if (isOk) {
                if (jsonId.equals(productId)) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    mallDetail = detail;
                    if (mallDetail != null) {
                        bindView();
                    } else {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else if (mallDetail == null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void onProductExchanged(boolean isOk, String jsonId, int exq, ExchangeResultEn data) {
            // Without a result object nothing happens, not even a message.
            if (data == null)
                return;

            // The server message is shown whatever the outcome; a non-zero rsp_code then stops
            // before any balance change.
            if (!TextUtils.isEmpty(data.msg))
                ToastUtil.showToast(MallExchangeDetailActivity.this, data.msg);
            if (data.rsp_code != 0)
                return;

            // Deducts unit price times exq from the local balance and stores it in UserInfo2. For
            // example, memberPrice 12, exq 3 and a balance of 100 leave 64.
            if (isOk) {
                if (!TextUtils.isEmpty(discountRate))
                    goldCoin = goldCoin - (memberPrice * exq);
                else
                    goldCoin = goldCoin - (mallDetail.cost_fee * exq);
                userInfo.setGoldCoin(goldCoin);
                // Material items go to the confirm screen with the dialog's exchangeQty, and this
                // screen stays open so onActivityResult can take the confirm result. Other types
                // go straight to the success screen, and this screen closes.
                if ("material".equals(mallDetail.product_type)) {// 教材
                    ExchangeConfirmActivity.launch(MallExchangeDetailActivity.this, exchangeInfo, String.valueOf(data.recordId), exchangeQty);
                } else {// 课程
                    MallExchangeSuccessActivity.launch(MallExchangeDetailActivity.this, mallDetail, exq, exchangeInfo, String.valueOf(data.recordId));
                    finish();
                }
            }
        }

        // An empty or missing list returns early and leaves levelList, the rows and the prices as
        // they were. Otherwise the rows are rebuilt from scratch, so a repeated response does not
        // duplicate them.
        @Override
        public void onMerchandiseLevels(boolean flag, CallResult<List<MemberDiscountEn>> cr) {
            if (cr == null || cr.data == null || cr.data.size() == 0) {
                return;
            }
            levelList = cr.data;

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout_price_list = (LinearLayout) findViewById(R.id.layout_price_list);
            layout_price_list.removeAllViews();
            for (MemberDiscountEn levelinfo : cr.data) {
                View view_discount = inflater.inflate(R.layout.mer_level_item, null);
                TextView tv_memeber_type = (TextView) view_discount.findViewById(R.id.tv_memeber_type);
                TextView tv_memeber_discount = (TextView) view_discount.findViewById(R.id.tv_memeber_discount);
                TextView tv_memeber_price = (TextView) view_discount.findViewById(R.id.tv_memeber_price);

                tv_memeber_type.setText(levelinfo.getLevelName());
                tv_memeber_discount.setText(levelinfo.getDiscount() + (getResources().getString(R.string.discount)));
                tv_memeber_price.setText("¥ " + levelinfo.getDiscountFee());
                layout_price_list.addView(view_discount);

                // The row whose level equals the user's stored level sets member pricing; if
                // several rows match, the last one wins.
                if (("" + levelinfo.memberLevel).equals(userInfo.getMlev())) {
                    discountRate = levelinfo.getDiscount();
                    try {
                        memberPrice = Float.valueOf(levelinfo.getDiscountFee()).intValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                        memberPrice = 0;
                    }
                }
                // When club info has a current level, it is checked after the stored level. A row
                // matching curLevel therefore overrides a stored-level match from the same or an
                // earlier row, but a later row matching the stored level can still override it.
                if (memberClubInfo != null && !TextUtils.isEmpty(memberClubInfo.curLevel)) {
                    if (("" + levelinfo.memberLevel).equals(memberClubInfo.curLevel)) {
                        discountRate = levelinfo.getDiscount();
                        try {
                            memberPrice = Float.valueOf(levelinfo.getDiscountFee()).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            memberPrice = 0;
                        }
                    }
                }

            }
        }

    };
    /**
     * Club info may arrive before or after the level list, so this handler repeats the same
     * matching over levelList and the result does not depend on which reply comes first. Before
     * the levels arrive it only stores memberClubInfo, which onMerchandiseLevels then uses.
     */
    private ApiResponseDispatcher memberClubListener = new ApiResponseDispatcher() {
        @Override
        public void respMemberClubInfo(boolean isOk, CallResult<LevelInfoEn> cr) {
            // A failed reply leaves any earlier club info in place.
            if (isOk) {
                memberClubInfo = cr.data;
                if (memberClubInfo != null) {
                    if (levelList != null) {
                        for (MemberDiscountEn levelinfo : levelList) {
                            if (("" + levelinfo.memberLevel).equals(userInfo.getMlev())) {
                                discountRate = levelinfo.getDiscount();
                                try {
                                    memberPrice = Float.valueOf(levelinfo.getDiscountFee()).intValue();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    memberPrice = 0;
                                }
                            }

                            if (memberClubInfo != null && !TextUtils.isEmpty(memberClubInfo.curLevel)) {
                                if (("" + levelinfo.memberLevel).equals(memberClubInfo.curLevel)) {
                                    discountRate = levelinfo.getDiscount();
                                    try {
                                        memberPrice = Float.valueOf(levelinfo.getDiscountFee()).intValue();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        memberPrice = 0;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
    };

    /**
     * Builds the quantity dialog. The positive button validates, prices and submits, while plus
     * and minus only adjust the field and the shown total.
     */
    private void showExchangeDialog() {
        exchangeDialog = new CommonDialog.DialogBuilder(this).setContentViewLayout(R.layout.mall_exchange_select_qty_dialog).setPositiveButton(getString(R.string.exchange), new CommonDialog.ButtonClickListener() {

            @Override
            public void onClick(CommonDialog dlg, View view) {
                EditText etExc = (EditText) exchangeDialog.findViewById(R.id.exchange_qty);

                String exchangeNum = etExc.getText().toString();
                try {
                    exchangeQty = Integer.parseInt(exchangeNum);
                    // Zero, a negative count, or more than the stock on limited items is sent into
                    // the same catch as unparseable text, so every case gives the one error toast.
                    if (exchangeQty <= 0 || (mallDetail.is_num_limit == 1 && exchangeQty > mallDetail.inventory))
                        throw new NumberFormatException();
                    // Uses the same price choice as onProductExchanged: 3 units at memberPrice 12
                    // cost 36, which must not exceed goldCoin for the request to go out.
                    int costFee = 0;
                    if (!TextUtils.isEmpty(discountRate))
                        costFee = exchangeQty * memberPrice;
                    else
                        costFee = exchangeQty * mallDetail.cost_fee;
                    if (costFee <= goldCoin) {
                        requestExchange(exchangeQty);
                    } else {
                        showForbiddenDialog(getString(R.string.no_enough_coin));
                    }
                } catch (Exception e) {
                    Toast.makeText(MallExchangeDetailActivity.this, getString(R.string.enter_right_num), Toast.LENGTH_LONG).show();
                    dlg.keepOpenOnNegative();
                }
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();

        // The stock line is hidden only when is_num_limit is 0; otherwise a plural string is
        // chosen by the inventory count.
        TextView tvStock = (TextView) exchangeDialog.findViewById(R.id.tv_inventory);
        int inventory = mallDetail.inventory;
        if (mallDetail.is_num_limit == 0) {
            tvStock.setVisibility(View.GONE);
        } else {
            tvStock.setVisibility(View.VISIBLE);
            String leftFormat = getResources().getQuantityString(R.plurals.stocks_left, inventory, inventory);
            tvStock.setText(leftFormat);
        }

        TextView mtv = (TextView) exchangeDialog.findViewById(R.id.dialog_goldTV);
        // Shows the local balance, which already reflects exchanges made earlier on this screen.
        mtv.setText(String.format(getString(R.string.mall_item_exchange_my_gold), goldCoin));

        final TextView tvCost = (TextView) exchangeDialog.findViewById(R.id.cost_gold);
        // Shows one unit's price; plus and minus replace it with the total for the chosen count.
        if (!TextUtils.isEmpty(discountRate))
            tvCost.setText(memberPrice + (mallDetail.cost_fee_object == null ? "" : mallDetail.cost_fee_object));
        else
            tvCost.setText(mallDetail.cost_fee + (mallDetail.cost_fee_object == null ? "" : mallDetail.cost_fee_object));
        final EditText mEditText = (EditText) exchangeDialog.findViewById(R.id.exchange_qty);
        int num = 1;
        // 如果不限制数量 直接默认填写1，限制数量则与库存最小值为默认
        if (mallDetail.is_num_limit == 0) {
            num = 1;
        } else {
            // With limited stock the default is min(inventory, 1), so an inventory of 0 starts the
            // field at 0, which the positive button rejects.
            num = Math.min(inventory, num);
        }
        mEditText.setText(String.valueOf(num));
        ImageView plus = (ImageView) exchangeDialog.findViewById(R.id.plus);
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numStr = mEditText.getText().toString();
                int nextNum;
                try {
                    // For a course, any entry of 0 or more gives a nextNum of at least 1, so the
                    // plus button leaves course quantities unchanged; a non-exchangeable course
                    // also returns early.
                    nextNum = Integer.parseInt(numStr) + 1;
                    // 课程限制数量最大为1
                    if ("course".equals(mallDetail.product_type)) {
                        if (!mallDetail.exchangeable) {
                            return;
                        } else if (nextNum >= 1) {
                            return;
                        }
                    }
                    // Stops at the stock limit on limited items; with an inventory of 5, the count
                    // never passes 5 from this button.
                    if (mallDetail.is_num_limit == 1 && nextNum > mallDetail.inventory) {
                        return;
                    }
                    int costFee = 0;
                    if (!TextUtils.isEmpty(discountRate))
                        costFee = nextNum * memberPrice;
                    else
                        costFee = nextNum * mallDetail.cost_fee;
                    // An unaffordable increase is skipped without a message, so this button never
                    // sets a total above goldCoin.
                    if (costFee <= goldCoin) {
                        mEditText.setText(String.valueOf(nextNum));
                        tvCost.setText(costFee + (mallDetail.cost_fee_object == null ? "" : mallDetail.cost_fee_object));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MallExchangeDetailActivity.this, getString(R.string.enter_right_num), Toast.LENGTH_LONG).show();
                }

            }
        });
        ImageView minus = (ImageView) exchangeDialog.findViewById(R.id.minus);
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numStr = mEditText.getText().toString();
                try {
                    int nextNum = Integer.parseInt(numStr) - 1;
                    // Never goes below 1: an entry of 1 or less is left unchanged, and there is no
                    // upper check on this path.
                    if (nextNum > 0) {
                        int costFee = 0;
                        if (!TextUtils.isEmpty(discountRate))
                            costFee = nextNum * memberPrice;
                        else
                            costFee = nextNum * mallDetail.cost_fee;
                        mEditText.setText(String.valueOf(nextNum));
                        tvCost.setText(costFee + (mallDetail.cost_fee_object == null ? "" : mallDetail.cost_fee_object));
                    }
                } catch (Exception e) {
                    Toast.makeText(MallExchangeDetailActivity.this, getString(R.string.enter_right_num), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Shows an informational dialog with a single acknowledge button; this screen stays open.
     */
    private void showForbiddenDialog(String msg) {
        CommonDialog.showDialog(this, getString(R.string.dlg_title), msg, getString(R.string.i_known));
    }

    /**
     * Runs only from the enabled exchange button. It checks that one unit is affordable before
     * opening the dialog, using the same price choice as the dialog.
     */
    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(discountRate)) {
            if (goldCoin >= memberPrice) {
                showExchangeDialog();
            } else {
                showForbiddenDialog(getString(R.string.no_enough_coin));
            }
        } else {
            if (goldCoin >= mallDetail.cost_fee) {
                showExchangeDialog();
            } else {
                showForbiddenDialog(getString(R.string.no_enough_coin));
            }
        }
    }

    /**
     * Other request codes, or a result without data or extras, are ignored and this screen stays
     * open; otherwise the screen closes after launching the success screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The confirm screen's result carries HAS_REMARK and the record id under RECORD_ID. They
        // are forwarded to the success screen along with the quantity chosen in the dialog.
        if (requestCode == ExchangeConfirmActivity.REQUEST_EXCHANGE_CONFIRM) {
            if (data != null) {
                if (data.getExtras() != null) {
                    boolean hasRemark = data.getExtras().getBoolean(ExchangeConfirmActivity.HAS_REMARK);
                    String recodeID = data.getExtras().getString(ExchangeConfirmActivity.RECORD_ID);
                    MallExchangeSuccessActivity.launch(MallExchangeDetailActivity.this, mallDetail, exchangeQty, hasRemark, exchangeInfo, recodeID);
                    finish();
                }
            }
        }
    }
}
