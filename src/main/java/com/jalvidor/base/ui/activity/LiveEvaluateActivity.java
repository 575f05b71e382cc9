/*
 * Lets the user pick one evaluation template and go on with it. onCreate binds the views and
 * listeners, then initData registers the observer, builds the adapter over the shared templates
 * list and starts loading. The server reply refills that list in place and shows the empty, retry
 * or normal state. A tap marks exactly one template as checked, and the next-step button passes
 * the checked template's id to LiveInfoActivity, or shows a toast when none is checked.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.ItemListEn2;
import com.jalvidor.base.ui.adapter.EvaluateTemplateAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveEvaluateActivity extends TitlebarActivity {

    private ListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private TextView nextStepView;

    private EvaluateTemplateAdapter templateAdapter;

    /**
     * The adapter wraps this same list object, so the reply clears and refills it rather than
     * replacing it.
     */
    private List<ItemListEn2.ItemGroup> templates = new ArrayList<>(); // 评价模板列表数据源

    public static void launch(Context context) {
        Intent intent = new Intent(context, LiveEvaluateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_evaluate);

        initViews();
        initData();
    }

    private void initViews() {
        setTitle(R.string.choose_evaluate_template);
        listView = (ListView) findViewById(R.id.lv_evaluate);
        nextStepView = (TextView) findViewById(R.id.tv_next_step);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.no_live_template));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < templates.size(); i++) {
                    // Single selection: tapping position 2 of 4 sets index 2 to true and the other
                    // three to false.
                    templates.get(i).isChecked = position == i;
                }
                templateAdapter.notifyDataSetChanged();
            }
        });

        nextStepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasCheckedTemplate()) {
                    // The first argument is null; only the template id is passed on.
                    LiveInfoActivity.launch(LiveEvaluateActivity.this, null, getCheckedTemplateId());
                } else {
                    ToastUtil.showToast(LiveEvaluateActivity.this, R.string.toast_choose_template);
                }
            }
        });
    }

    private void initData() {
        appRuntime.registerObserver(evaluationListener);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadTemplates();
            }
        });

        templateAdapter = new EvaluateTemplateAdapter(this, templates);

        loadTemplates();
    }

    private ApiResponseDispatcher evaluationListener = new ApiResponseDispatcher() {
        @Override
        public void respEvaluationTemplateList(boolean success, ItemListEn2 itemListEn2) {
            if (success) {
                // An empty list shows the no-data state, whose text was set in initViews.
                if (itemListEn2.list.size() > 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    templates.clear();
                    templates.addAll(itemListEn2.list);
                    // The adapter is attached only after the first non-empty reply, so the list
                    // stays empty until then.
                    listView.setAdapter(templateAdapter);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };

    private void loadTemplates() {
        // Shows loading before each request, both on first load and on retry.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getEvaluationTemplateList();
    }

    /**
     * Scans the adapter for any checked item; with no adapter items it returns false.
     */
    private boolean hasCheckedTemplate() {
        for (int i = 0; i < templateAdapter.getCount(); i++) {
            if (((ItemListEn2.ItemGroup) templateAdapter.getItem(i)).isChecked) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the id of the first checked item, or -1 when none is checked. The next-step button
     * calls it only after hasCheckedTemplate returns true.
     */
    private int getCheckedTemplateId() {
        for (int i = 0; i < templateAdapter.getCount(); i++) {
            if (((ItemListEn2.ItemGroup) templateAdapter.getItem(i)).isChecked) {
                return ((ItemListEn2.ItemGroup) templateAdapter.getItem(i)).id;
            }
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops template replies from reaching this page once it is destroyed.
        appRuntime.unregisterObserver(evaluationListener);
    }
}
