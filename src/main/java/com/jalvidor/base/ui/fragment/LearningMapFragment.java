/*
 * Draws the learning routes as a map: a fixed pattern of MapBlock entries is placed by
 * BlockLayoutManager, and LearningMapAdapter binds the routes onto those blocks. newInstance puts
 * the routes in the arguments. onCreate reads them back and builds the block pattern before
 * onCreateView creates the layout manager and adapter. It also loads a saved background URL and,
 * once layout has run, sets the item height from the top background image. A tapped route is
 * debounced, refused with a toast while it is locked and not passed, and otherwise opens the route
 * list screen. If the name on screen is cut off, a dialog showing the full name comes first.
 */
package com.jalvidor.base.ui.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.RouteItemEn;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.ui.activity.LearningMapRouteListNewActivity;
import com.jalvidor.base.ui.adapter.LearningMapAdapter;
import com.jalvidor.base.ui.entity.MapBlock;
import com.jalvidor.base.ui.builder.ImageLoader;
import com.jalvidor.base.view.layoutmanager.BlockLayoutManager;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.gensee.fastsdk.util.PreferUtil;

import java.util.ArrayList;
import java.util.List;

public class LearningMapFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private List<RouteItemEn> routeList;
    private List<MapBlock> blockList;
    LearningMapAdapter adapter;
    BlockLayoutManager layoutManager;
    private ConstraintLayout layout;
    private ImageView bgImage;
    private ImageView bgTopImage;
    private boolean isSmallScreen;
    /**
     * Time in milliseconds of the last tap that passed the debounce. It starts at 0, so the first
     * tap always gets through.
     */
    private long lastClickTime;

    /**
     * The list is cast to ArrayList, so a caller passing another List type gets a
     * ClassCastException. A null list leaves the fragment without arguments, and onCreate then
     * falls back to an empty list.
     */
    public static LearningMapFragment newInstance(List<RouteItemEn> routes) {
        LearningMapFragment fragment = new LearningMapFragment();
        if (routes != null) {
            Bundle args = new Bundle();
            args.putParcelableArrayList("data_list", (ArrayList<RouteItemEn>) routes);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            routeList = args.getParcelableArrayList("data_list");
        } else {
            routeList = new ArrayList<>();
        }
        // Runs in onCreate, before onCreateView, so blockList already exists when initViews hands
        // it to the adapter.
        initBlocks();
    }

    /**
     * Uses adapter, which exists only after onCreateView, so it must not be called earlier. The
     * click handler reads the routeList field, so replacing it here keeps taps and displayed rows
     * in step.
     */
    public void updateRoutes(List<RouteItemEn> list) {
        routeList = list;
        adapter.setRouteList(list);
    }

    /**
     * A null or empty URL does nothing and leaves the current image. bgImage is assigned in
     * initViews, so this must run after the view is built.
     */
    public void loadBackground(String url) {
        if(!TextUtils.isEmpty(url)){
            ImageLoader.loadImageInto(getContext(), url, bgImage, R.drawable.img_bg_map);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_learn_map_new, null);
        initViews(contentView);
        return contentView;
    }

    private void initViews(View rootView) {
        layout = rootView.findViewById(R.id.layout);
        bgImage = rootView.findViewById(R.id.iv_bg);
        bgTopImage = rootView.findViewById(R.id.iv_bg_top);
        // Compares raw pixels. A 720 px wide screen counts as small and gets a scale of 0.9, while
        // 1080 px or more gets 1.0.
        isSmallScreen = EnvironmentUtils.getScreenWidth() < 1080;
        BitmapFactory.decodeResource(getResources(), R.drawable.img_bg_map);
        float scale = isSmallScreen ? 0.9f : 1.0f;
        recyclerView = rootView.findViewById(R.id.recycler);
        layoutManager = new BlockLayoutManager(getContext(), EnvironmentUtils.getScreenWidth(), 0, isSmallScreen, scale);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LearningMapAdapter(blockList, routeList);
        adapter.setOnItemClickListener(new LearningMapAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view,int pos) {
                // ignore clicks within one second of the previous one
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                // The adapter position is used directly as an index into routeList, so rows must
                // line up one-to-one with routes.
                RouteItemEn routeEn = routeList.get(pos);
                // The time is stamped before the lock check, so a refused tap on a locked route
                // also starts a new one-second window. For example, taps at 4500 ms and 5200 ms:
                // the second is ignored because 700 < 1000.
                lastClickTime = System.currentTimeMillis();
                // A locked route still opens if its pass status is "passed".
                if (routeEn.is_lock && !"passed".equals(routeEn.getPass_status())) {
                    ToastUtil.showLongToast(getContext(), "请按地图顺序学习");
                    return;
                }
                // a truncated name is shown in full in a dialog first
                if (((TextView) view.findViewById(R.id.tv_name)).getLayout().getEllipsisCount(0) > 0) {
                    CommonDialog.createDialog(getContext(), null, routeList.get(pos).getName(),
                            getString(R.string.map_detail), new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View view) {
                                    // The route is looked up again when the button is pressed, so
                                    // the id comes from whatever list routeList holds at that
                                    // moment. Appending "" turns the id into a String.
                                    LearningMapRouteListNewActivity.launch(getContext(), routeList.get(pos).getId() + "");
                                }
                            }, getString(R.string.cancel), new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View view) {
                                    dialog.dismiss();
                                }
                            }, false, false).show();
                } else {
                    LearningMapRouteListNewActivity.launch(getContext(), routeList.get(pos).getId() + "");
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The preferences are initialised before getIns() is read. A missing "bg_url" yields "",
        // so loadBackground leaves the background unchanged.
        PreferUtil.initPref(getContext());
        loadBackground(PreferUtil.getIns().getString("bg_url", ""));
        // Posting defers the read until the image has been laid out, so getHeight() returns its
        // measured height rather than 0. Each item is then that height plus 30 dp.
        bgTopImage.post(new Runnable() {
            @Override
            public void run() {
                layoutManager.setItemHeight(bgTopImage.getHeight() + EnvironmentUtils.dip2px(30));
            }
        });
    }

    // blocks of the map path, in display order
    private void initBlocks() {
        // A new list of 60 blocks is built on every onCreate. Its length does not depend on how
        // many routes there are.
        blockList = new ArrayList<MapBlock>();
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(2, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(2, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(2, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(3, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(4, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(2, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(2, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(0, 0));
        blockList.add(new MapBlock(1, 0));
        blockList.add(new MapBlock(1, 0));
    }
}
