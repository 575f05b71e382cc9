/*
 * Lays out up to 12 learning routes on a fixed 3-by-4 grid, placing each route at the slot index
 * it carries and filling the rest with empty entries. onCreate builds the slot list from the
 * data_list argument before the view exists. initGrids then hands that one list to two
 * three-column grids whose cell size is derived from the screen.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.RouteItemEn;
import com.jalvidor.base.ui.adapter.RouteAdapter2;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.util.ArrayList;

public class LearnMapFragment extends BaseFragment {

    private GridView routeGrid, routeTopGrid;// gridview
    private RouteAdapter2 routeAdapter, routeTopAdapter;
    private ArrayList<RouteItemEn> routeItems = new ArrayList<>(12);// 展示数据
    private ArrayList<RouteItemEn> fixedRoutes = new ArrayList<>(12);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = this.getArguments();
        if (b != null) {
            routeItems = b.getParcelableArrayList("data_list");// 获取传过来的路线数据
            fillRoutes();
        }
    }

    /**
     * 固定12个位置，先填入空的实体，
     * 再将路线按接口数据中的位置进行排列
     */
    private void fillRoutes() {
        // Cleared first so that a repeated call starts again from exactly 12 slots.
        if (fixedRoutes != null && fixedRoutes.size() > 0)
            fixedRoutes.clear();
        for (int i = 0; i < 12; i++) {
            fixedRoutes.add(new RouteItemEn());
        }
        if (routeItems.size() > 0) {
            RouteItemEn temp;
            for (int i = 0; i < routeItems.size(); i++) {
                temp = routeItems.get(i);
                int position = temp.getPosition();
                // Positions outside 0 to 11 are dropped, and a later route with the same position
                // overwrites an earlier one, e.g. routes at 0 and 5 fill those slots and leave ten
                // empty entries.
                if (position >= 0 && position <= 11) {
                    fixedRoutes.set(position, temp);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_learn_map, null);
        initGrids(v);
        return v;
    }

    private void initGrids(View v) {
        int itemWidth = EnvironmentUtils.getScreenWidth() / 3;
        int screenHeight = EnvironmentUtils.getScreenHeight();
        int titleHeight = EnvironmentUtils.getStatusBarHeight();
        int mapOffsetY = EnvironmentUtils.dip2px(30.0F);
        int mapHeight = EnvironmentUtils.dip2px(130.0F);
        // Four rows share the height left after the map, status bar and offset, e.g. a 1920 px
        // screen at density 3 with a 72 px status bar gives (1920 - 390 - 72 - 90) / 4 = 342.
        int itemHeight = (screenHeight - mapHeight - titleHeight - mapOffsetY) / 4;// 根据屏幕调整高度
        routeGrid = (GridView) v.findViewById(R.id.gd_route);
        routeTopGrid = (GridView) v.findViewById(R.id.gd_route_top);
        routeGrid.setNumColumns(3);
        routeTopGrid.setNumColumns(3);
        routeAdapter = new RouteAdapter2(getActivity(), fixedRoutes, itemWidth, itemHeight, false);
        routeGrid.setAdapter(routeAdapter);
        routeTopAdapter = new RouteAdapter2(getActivity(), fixedRoutes, itemWidth, itemHeight, true);
        routeTopGrid.setAdapter(routeTopAdapter);
    }
}
