/*
 * Lists inspection evaluation records by name and creation time on top of BaseItemAdapter, which
 * inflates item_live_inspection_record and calls bindView for each row. Tapping a row opens
 * InspectionRecordActivity for that record's id, using the activity given to the constructor.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.EvaluationDetailEn;
import com.jalvidor.base.ui.activity.InspectionRecordActivity;

import java.util.List;

public class InspectionRecordAdapter extends BaseItemAdapter<EvaluationDetailEn> {

	private boolean selectable;

	private Activity activity;

	public InspectionRecordAdapter(Activity activity, List<EvaluationDetailEn> data) {
		super(data);
		selectable = true;

		this.activity = activity;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean getSelectable() {
		return selectable;
	}

	@Override
	protected void bindView(ViewHolder holder, final EvaluationDetailEn data, int position) {
		TextView tvName = holder.getTextView(R.id.tv_name);
		TextView tvTime = holder.getTextView(R.id.tv_time);

		tvName.setText(data.inspectionName);
		tvTime.setText(data.createTime);

		// The listener captures this row's record. It is replaced on every bind, so a recycled row
		// opens the record it currently shows.
		holder.getItemView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InspectionRecordActivity.launch(activity, data.id, true);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_live_inspection_record;
	}

}
