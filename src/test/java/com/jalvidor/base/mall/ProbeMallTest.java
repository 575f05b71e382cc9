package com.jalvidor.base.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProbeMallTest {
    static final String USER = "{\"user_id\":\"1001\",\"account_code\":\"alice\",\"person_name\":\"Alice\","
            + "\"dept_name\":\"Sales\",\"binded_mobile_phone\":\"13800000000\"}";
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void mall() {
        flow.answerSignIn("ticket1", USER);
        ActivityController<Activity> login = flow.toLogin();
        flow.login(login, "alice", "secret");
        Activity home = AppFlow.open(AppFlow.nextStarted(login.get()));
        flow.server.answer("GET", "/api/account/getBaseData", "{\"gold\":100}");
        flow.server.answer("GET", "/api/mall/getExchangeActiveVoList", "[{\"id\":3,\"name\":\"Spring fair\",\"status\":0,"
                + "\"merchandiseVoList\":[{\"id\":11,\"merchandiseName\":\"Mug\",\"consumeNumber\":30,\"packageLimitSwitch\":\"none\"}]}]");
        flow.server.answer("GET", "/api/mall/getProductDetail", "{\"product_name\":\"Mug\",\"product_type\":\"course\",\"cost_fee\":30,\"exchangeable\":true}");
        flow.server.answer("POST", "/api/mall/exchange", "{\"recordId\":5,\"rsp_code\":0}");
        flow.server.answer("GET", "/api/mall/listExchangedHistory", "[{\"id\":5,\"product_name\":\"Mug\",\"cost_fee\":30,\"exchange_date\":\"2024-01-02 10:00\"}]");
        home.findViewById(R.id.tv_tab_discover).performClick();
        AppFlow.waitFor(() -> home.findViewById(R.id.txt_mall) != null);
        System.out.println("MALL shown=" + home.findViewById(R.id.txt_mall).isShown());
        home.findViewById(R.id.txt_mall).performClick();
        Activity mall = AppFlow.open(AppFlow.nextStarted(home));
        AppFlow.waitFor(() -> mall.findViewById(R.id.mall_listview) != null);
        ListView list = mall.findViewById(R.id.mall_listview);
        System.out.println("MALL rows=" + list.getAdapter().getCount() + " gold=" + ((android.widget.TextView) mall.findViewById(R.id.tv_gold_num)).getText());
        list.performItemClick(null, 1, 1);
        Activity detail = AppFlow.open(AppFlow.nextStarted(mall));
        AppFlow.waitFor(() -> flow.server.received("GET", "/api/mall/getProductDetail").size() > 0);
        AppFlow.waitFor(() -> "Mug".equals(((android.widget.TextView) detail.findViewById(R.id.item_name)).getText().toString()));
        detail.findViewById(R.id.exchange_button).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Activity success = AppFlow.open(AppFlow.nextStarted(detail));
        success.findViewById(R.id.history_btn).performClick();
        Activity history = AppFlow.open(AppFlow.nextStarted(success));
        ListView hl = history.findViewById(R.id.mall_exchange_history_listview);
        AppFlow.waitFor(() -> hl.getAdapter().getCount() > 2);
        System.out.println("HIST rows=" + hl.getAdapter().getCount());
    }
}
