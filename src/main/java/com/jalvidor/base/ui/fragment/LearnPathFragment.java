/*
 * Shows one route list, taken from the fragment arguments under "data_list", in two RecyclerViews
 * at once: one fed by PathLearningAdapter and one by PathLearningSimpleAdapter, both given the
 * same list and item size. Routes are read in onAttach and again in onCreate, so the arguments
 * must be set before the fragment is attached. onCreateView then sizes the items from the screen
 * metrics, binds both adapters and links the two lists so that scrolling one scrolls the other by
 * the same amount.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.RouteItemEn;
import com.jalvidor.base.ui.adapter.PathLearningAdapter;
import com.jalvidor.base.ui.adapter.PathLearningSimpleAdapter;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.util.ArrayList;
import java.util.List;

public class LearnPathFragment extends BaseFragment {

    private RecyclerView rvList;
    private RecyclerView rvList1;
    private PathLearningAdapter leftAdapter;
    private PathLearningSimpleAdapter rightAdapter;
    /**
     * Starts empty, but arguments that lack "data_list" replace it with null, since Bundle returns
     * null for a missing key.
     */
    private List<RouteItemEn> routes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            routes = args.getParcelableArrayList("data_list");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (null != args) {
            routes = args.getParcelableArrayList("data_list");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_learn_path, null);
        initViews(contentView);
        return contentView;
    }

    private void initViews(View rootView) {
        // Worked example at density 3 on a 1080x1920 screen with a 72 px status bar: width 1080/3
        // = 360; height (1920 - 390 - 72 - 90) / 4 = 342.
        int pathItemWidth = EnvironmentUtils.getScreenWidth() / 3;
        int screenHeight = EnvironmentUtils.getScreenHeight();
        int statusBarHeight = EnvironmentUtils.getStatusBarHeight();
        int retanchHeight = EnvironmentUtils.dip2px(30);
        int pathItemHeight = (screenHeight - EnvironmentUtils.dip2px(130) - statusBarHeight - retanchHeight) / 4;
        rvList = rootView.findViewById(R.id.rv_list);
        rvList1 = rootView.findViewById(R.id.rv_list1);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList1.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setNestedScrollingEnabled(false);
        rvList.setHasFixedSize(false);
        rvList1.setNestedScrollingEnabled(false);
        rvList1.setHasFixedSize(false);
        leftAdapter = new PathLearningAdapter(getActivity(), routes, pathItemWidth, pathItemHeight, false);
        rightAdapter = new PathLearningSimpleAdapter(getActivity(), routes, pathItemWidth, pathItemHeight, true);
        rvList.setAdapter(leftAdapter);
        rvList1.setAdapter(rightAdapter);
        // keep both lists scrolled together while the user drags either one
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // State 0 is the idle state, so only a list the user is dragging, or one still
                // settling, drives the other. The mirrored scrollBy leaves the other list idle, so
                // its own listener does not echo the movement back.
                if (recyclerView.getScrollState() != 0) {
                    rvList1.scrollBy(dx, dy);
                }
            }
        });
        rvList1.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.getScrollState() != 0) {
                    rvList.scrollBy(dx, dy);
                }
            }
        });
    }


}
