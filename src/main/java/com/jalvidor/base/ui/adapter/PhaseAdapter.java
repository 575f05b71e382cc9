/*
 * Lays out the tasks of a map phase as fixed-height cells of monster images. Cells whose task is
 * missing or has no positive id are hidden. The image comes from the host
 * MapCourseDetailActivity's MonsterArray by the task's index and is replaced by a done image once
 * the task is passed. A tap hands the task back to that activity through setCurrentUI.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.MapTask;
import com.jalvidor.base.ui.activity.MapCourseDetailActivity;

import java.util.List;

public class PhaseAdapter extends BaseItemAdapter<MapTask> implements View.OnClickListener {

	private int phaseHeight;

	private MapCourseDetailActivity activity;
	private int phaseColumns;

	public PhaseAdapter(Context activity, List<MapTask> data, int phaseColumns, int phaseHeight) {
		super(data);

		this.phaseColumns = phaseColumns;
		this.phaseHeight = phaseHeight;
		// Only a MapCourseDetailActivity context is stored here. bindView and onClick both call
		// into it.
		if (activity instanceof MapCourseDetailActivity) {
			this.activity = (MapCourseDetailActivity) activity;
		}
	}

	@Override
	protected void bindView(ViewHolder holder, final MapTask data, int position) {
		View itemView = holder.getItemView();
		ViewGroup.LayoutParams params = itemView.getLayoutParams();
		// Every cell gets the height passed to the constructor, so all cells are equally tall.
		params.height = phaseHeight;
		itemView.setLayoutParams(params);

		itemView.setOnClickListener(this);
		itemView.setTag(R.string.tag, data);

		ImageView ivMap = holder.getImageView(R.id.iv_phase);

        if (data != null && data.getTask_id() > 0) {
			itemView.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams paramsInner = ivMap.getLayoutParams();
			// The image width is six sevenths of the cell height, e.g. a 140 px cell gives a 120
			// px wide image.
			paramsInner.width = phaseHeight * 6 / 7;
			ivMap.setLayoutParams(paramsInner);

			// getIndex must lie within MonsterArray's bounds. A passed task then overrides this
			// image.
			ivMap.setImageResource(activity.MonsterArray[data.getIndex()]);
			if (data.isIs_pass()) {
				ivMap.setImageResource(R.drawable.map_monster_done);
			}
		} else {
			itemView.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_map_phase_detail;
	}

	@Override
	public void onClick(View view) {
		MapTask data = (MapTask) view.getTag(R.string.tag);

		// Only a view whose id is llyt_item acts on the click; other ids are ignored.
		switch (view.getId()) {
			case R.id.llyt_item:
				activity.setCurrentUI(data, true);
				break;
		}
	}

}
