/*
 * Shows recommended lecturers in a horizontal list, hidden when the user's lecturer feature is
 * off. showLecturers copies the incoming list into the single list the adapter was built on,
 * cutting it to maxCount when that is positive. It then appends a placeholder entry of type 1 and
 * redraws, and an empty result hides the card. setMaxCount can trim a list already on screen.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.LecturerEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.WebLecturerList;
import com.jalvidor.base.ui.adapter.LecturerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TopLecturerCard extends HomeCard {
    private RecyclerView recyclerView;
    private ArrayList<LecturerEn> lecturers;
    private LecturerAdapter adapter;
    private LecturerEn placeholderUser;

    private int maxCount = 0;

    public void showLecturers(boolean visible, WebLecturerList lecturers) {
        // This check comes before the visible flag, so a switched-off feature hides the card on
        // every call.
        if (!UserInfo2.getInstance(activity).is_open_lecturer()) {
            hide();
            return;
        }

        // Unlike a null inner list, a false flag or a null response leaves the card as it was.
        if (!visible || lecturers == null) {
            return;
        }

        List<LecturerEn> list = lecturers.webLecturerUserResponseList;
        if (list == null) {
            hide();
            return;
        }
        this.lecturers.clear();

        // With maxCount 4 and 6 lecturers returned, the first 4 are kept; with maxCount 0, all 6
        // are kept.
        if (maxCount > 0 && list.size() > maxCount) {
            this.lecturers.addAll(list.subList(0, maxCount));
        } else {
            this.lecturers.addAll(list);
        }

        if (this.lecturers.size() > 0) {
            this.show();
            this.lecturers.add(placeholderUser);
            adapter.notifyDataSetChanged();
        } else {
            this.hide();
        }
    }

    public TopLecturerCard(Activity activity, View v) {
        super(activity, v);
    }

    @Override
    protected void setupData() {
        super.setupData();
        // The adapter holds this same list, so it draws whatever later clear and add calls leave
        // in it after notifyDataSetChanged.
        lecturers = new ArrayList<>();
        adapter = new LecturerAdapter(activity, lecturers);

        // 有数据时，本地添加一条占位数据；无数据则不显示
        placeholderUser = new LecturerEn();
        placeholderUser.type = 1;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_top_lecturer);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    public void refresh() {
        taskManager.loadTopLecturers(1L, 10L);
    }

    /**
     * 配置显示推荐导师最大数目，当返回的数据大于该最大值时，截断多余部分
     * 若未调用该方法或设置为0，则推荐导师不截断，全部显示
     */
    public void setMaxCount(int count) {
        maxCount = count;
        // a list already shown keeps its first maxCount lecturers and the placeholder at its end
        if (maxCount > 0 && lecturers.size() > maxCount + 1) {
            // With maxCount 3 and five lecturers plus the placeholder (size 6), this removes
            // indices 3 and 4, leaving three lecturers and the placeholder. The end index size - 1
            // keeps the placeholder out of the removed range.
            lecturers.subList(maxCount, lecturers.size() - 1).clear();
            adapter.notifyDataSetChanged();
        }
    }
}
