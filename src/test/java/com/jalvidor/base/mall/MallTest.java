/*
 * Exercises the gold mall for Mall.USER. setUp signs in and registers a balance of 100 gold and
 * one fair, Spring fair, that sells a Mug at 30 and a Bike at 500, so every test starts from the
 * same prices. openMall walks from the discover tab to the product list, openProduct registers a
 * detail reply and taps a row, and exchangeDialog types a quantity and confirms it. The tests
 * check which exchanges reach POST /api/mall/exchange and which are refused on screen with no
 * request sent.
 */
package com.jalvidor.base.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MallTest {
    private AppFlow flow;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        home = AppFlow.open(flow.signIn(Mall.USER));
        // Registered after sign-in but before the mall opens; openMall waits for this gold value
        // to appear.
        flow.server.answer("GET", "/api/account/getBaseData", "{\"gold\":100}");
        flow.server.answer("GET", "/api/mall/getExchangeActiveVoList", "[{\"id\":3,\"name\":\"Spring fair\",\"status\":0,"
                + "\"merchandiseVoList\":[{\"id\":11,\"merchandiseName\":\"Mug\",\"consumeNumber\":30,\"packageLimitSwitch\":\"none\"},"
                + "{\"id\":12,\"merchandiseName\":\"Bike\",\"consumeNumber\":500,\"packageLimitSwitch\":\"limit\"}]}]");
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    /** The mall from the discover tab: its fair, the products and my gold. */
    private ListView openMall() {
        Screen.tab(home, R.id.tv_tab_discover, R.id.txt_mall);
        Activity mall = Screen.follow(home, home.findViewById(R.id.txt_mall));
        // The gold figure and the list both appear asynchronously, so each is awaited before the
        // fair name is read.
        AppFlow.waitFor(() -> "100".equals(((TextView) mall.findViewById(R.id.tv_gold_num)).getText().toString()));
        AppFlow.waitFor(() -> mall.findViewById(R.id.mall_listview) != null);
        assertEquals("Spring fair", ((TextView) mall.findViewById(R.id.tv_activity_name)).getText().toString());
        return mall.findViewById(R.id.mall_listview);
    }

    /**
     * Registers the detail reply before the tap because the detail screen requests it while
     * opening; a test that opens two products registers a new detail reply for each.
     */
    private Activity openProduct(ListView products, String name, String detailJson) {
        flow.server.answer("GET", "/api/mall/getProductDetail", detailJson);
        Activity mall = (Activity) products.getContext();
        View row = Screen.row(products, name);
        Screen.tap(products, row);
        Activity detail = AppFlow.openNext(mall);
        AppFlow.waitFor(() -> name.equals(((TextView) detail.findViewById(R.id.item_name)).getText().toString()));
        return detail;
    }

    /**
     * Returns the quantity dialog itself, so a caller can tell it apart from any dialog shown
     * after the positive button is pressed.
     */
    private static Dialog exchangeDialog(Activity detail, int quantity) {
        detail.findViewById(R.id.exchange_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.exchange_qty)).setText(String.valueOf(quantity));
        dialog.findViewById(R.id.dialog_positive).performClick();
        return dialog;
    }

    private static String shownText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
    }

    @Test
    public void exchangeAMugForGoldAndFindItInTheHistory() {
        ListView products = openMall();
        // The Bike's list price comes from a plural resource with count 500, so the expected text
        // follows the locale's plural rules rather than a fixed string.
        assertEquals(home.getResources().getQuantityString(R.plurals.mall_item_cost_gold, 500, 500),
                ((TextView) Screen.row(products, "Bike").findViewById(R.id.cost_gold)).getText().toString());
        Activity detail = openProduct(products, "Mug", "{\"product_name\":\"Mug\",\"product_type\":\"course\",\"cost_fee\":30,"
                + "\"cost_fee_object\":\" gold\",\"exchangeable\":true,\"is_num_limit\":0}");
        // cost_fee 30 followed by cost_fee_object " gold" gives "30 gold"; the space comes from
        // the reply.
        assertEquals("30 gold", ((TextView) detail.findViewById(R.id.cost_gold)).getText().toString());
        flow.server.answer("POST", "/api/mall/exchange", "{\"recordId\":5,\"rsp_code\":0}");
        exchangeDialog(detail, 2);

        Activity success = AppFlow.openNext(detail);
        // The request names the list's merchandise id, 11, and the typed count; two mugs cost 60
        // of the 100 gold, so this exchange is allowed.
        assertEquals("merchandise_id=11&count=2", flow.server.received("POST", "/api/mall/exchange").get(0).query);
        assertEquals("x2", ((TextView) success.findViewById(R.id.item_qty)).getText().toString());
        flow.server.answer("GET", "/api/mall/listExchangedHistory", "[{\"id\":5,\"product_name\":\"Mug\",\"cost_fee\":60,"
                + "\"exchange_num\":2,\"exchange_date\":\"2024-03-02 10:00:00\",\"activity_name\":\"Spring fair\"}]");
        Activity history = Screen.follow(success, success.findViewById(R.id.history_btn));
        View record = Screen.row(history.findViewById(R.id.mall_exchange_history_listview), "Mug");
        // Only the date part of the exchange time is shown.
        assertEquals("2024-03-02", ((TextView) record.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(String.format(history.getString(R.string.exchange_source), "Spring fair"),
                ((TextView) record.findViewById(R.id.tv_source)).getText().toString());
    }

    @Test
    public void tooLittleGoldIsRefusedBeforeAnythingIsSent() {
        ListView products = openMall();
        Activity bike = openProduct(products, "Bike", "{\"product_name\":\"Bike\",\"product_type\":\"material\",\"cost_fee\":500,"
                + "\"exchangeable\":true,\"is_num_limit\":1,\"inventory\":3}");
        bike.findViewById(R.id.exchange_button).performClick();
        // 500 gold is more than the 100 on hand, so the refusal appears as soon as the exchange
        // button is pressed, before any quantity is asked for.
        assertEquals(bike.getString(R.string.no_enough_coin), shownText(ShadowDialog.getLatestDialog()));

        // one mug is affordable, four are not
        bike.finish();
        Activity mug = openProduct(products, "Mug", "{\"product_name\":\"Mug\",\"product_type\":\"course\",\"cost_fee\":30,"
                + "\"exchangeable\":true,\"is_num_limit\":0}");
        // Four mugs cost 120, over the 100 gold, while one would cost 30, so the quantity is
        // checked against the balance after it is typed.
        Dialog quantity = exchangeDialog(mug, 4);
        Dialog refusal = ShadowDialog.getLatestDialog();
        // The refusal is a new dialog, not text placed on the quantity dialog.
        assertTrue(refusal != quantity);
        assertEquals(mug.getString(R.string.no_enough_coin), shownText(refusal));
        AppFlow.waitFor(() -> true);
        // Neither the Bike nor the Mug attempt produced an exchange request.
        assertEquals(0, flow.server.received("POST", "/api/mall/exchange").size());
    }

    @Test
    public void aNegativeQuantityIsRefusedAndNothingIsExchanged() {
        Activity mug = openProduct(openMall(), "Mug", "{\"product_name\":\"Mug\",\"product_type\":\"course\",\"cost_fee\":30,"
                + "\"exchangeable\":true,\"is_num_limit\":0}");
        // A success reply is registered so that any request would succeed; the zero count below
        // therefore shows that -2 was stopped on screen.
        flow.server.answer("POST", "/api/mall/exchange", "{\"recordId\":5,\"rsp_code\":0}");
        exchangeDialog(mug, -2);
        assertEquals(mug.getString(R.string.enter_right_num), ShadowToast.getTextOfLatestToast());
        AppFlow.waitFor(() -> true);
        assertEquals(0, flow.server.received("POST", "/api/mall/exchange").size());
    }

    @Test
    public void withNoFairTheDescriptionRowDoesNothing() {
        // With an empty fair list, tapping the description row must start no activity.
        flow.server.answer("GET", "/api/mall/getExchangeActiveVoList", "[]");
        Screen.tab(home, R.id.tv_tab_discover, R.id.txt_mall);
        Activity mall = Screen.follow(home, home.findViewById(R.id.txt_mall));
        AppFlow.settle();
        mall.findViewById(R.id.rl_exchange_desc).performClick();
        assertNull(shadowOf(mall).getNextStartedActivity());
    }
}
