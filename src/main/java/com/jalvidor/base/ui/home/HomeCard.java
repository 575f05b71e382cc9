/*
 * Base for the home screen's cards. It wraps an Activity and an already inflated root view, and
 * pulls the shared API managers from the application runtime. Its constructor then runs hooks for
 * data, views and listeners in a fixed order. Subclasses add refresh requests and update methods
 * that fill or hide the card, and use openPage, show and hide for navigation and visibility.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.lib.base.BaseApplication;

public class HomeCard {
    Activity activity;
    View rootView;


    ElnRemoteBusiness moduleManager;
    ApiManager taskManager;
    BusinessRuntime appRuntime;

    TextView titleView;

    public enum CardType {
        HEADLINE(30001),
        NEW_STAFF(30002),
        STUDY_ARRANGE(30003),
        ELECTIVE(30004);

        private int code;

        CardType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * The steps run in the order managers, data, views, listeners, so overridden hooks can already
     * use taskManager and rootView. These hooks run inside this constructor, before the subclass's
     * own field initializers, and those initializers overwrite anything the hooks assigned to
     * initialized fields.
     */
    public HomeCard(Activity activity, View root) {
        this.activity = activity;
        this.rootView = root;
        initManagers();
        setupData();
        initViews();
        initListeners();
    }

    private void initManagers() {
        appRuntime = (BusinessRuntime) ((BaseApplication) activity.getApplication()).getAppRuntime();
        moduleManager = (ElnRemoteBusiness) appRuntime.getManager(1);
        taskManager = (ApiManager) appRuntime.getManager(3);
    }

    protected void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_module_title);
    }

    public View getView() {
        return rootView;
    }

    protected void setupData() {
    }

    protected void initListeners() {
    }

    /**
     * Starts cls with an Intent that carries no extras.
     */
    protected void openPage(Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
    }

    protected void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    protected void hide() {
        rootView.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    protected void refresh() {

    }
}
