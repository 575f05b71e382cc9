/*
 * Shows the items of one inspection record as numbered rows of name and formatted value, bound
 * through BaseItemAdapter's bindView. The value text depends on each item's type and is built from
 * string resources of the context passed in.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.EvaluationDetailEn;
import com.jalvidor.base.common.entity.ExamItemEn;

import java.util.List;

public class InspectionSingleRecordAdapter extends BaseItemAdapter<ExamItemEn> {

    private Context context;
    private EvaluationDetailEn record;

    public InspectionSingleRecordAdapter(Context context, List<ExamItemEn> data, EvaluationDetailEn record) {
        super(data);
        this.context = context;
        this.record = record;
    }


    @Override
    protected void bindView(ViewHolder holder, final ExamItemEn data, int position) {

        TextView tvIndex = holder.getTextView(R.id.tv_index);
        TextView tvName = holder.getTextView(R.id.tv_name);
        TextView tvTime = holder.getTextView(R.id.tv_time);

        // Rows are numbered from 1, so position 0 reads "1".
        tvIndex.setText(position + 1 + "");
        tvName.setText(data.item_name);
        tvTime.setText(formatItemValue(data.type, data.item_value));
        // The listener does nothing, so a tap makes the row react without any action.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Maps the type to display text. "judge" gives the no string for 0 and yes for any other
     * value. "star" and "score" append their unit string to the number, e.g. 4 with star gives "4"
     * followed by the star text. Any other type yields an empty string. type must be non-null,
     * since switching on a null String throws.
     */
    private String formatItemValue(String type, int item_value) {
        String value = "";
        switch (type) {
            case "judge":
                value = item_value == 0? context.getString(R.string.no) : context.getString(R.string.yes);
                break;
            case "star":
                value = item_value + context.getString(R.string.star);
                break;
            case "score":
                value = item_value + context.getString(R.string.get_score);
        }
        return value;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_live_inspection_single_record;
    }

}
