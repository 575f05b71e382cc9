package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.Gmt8TimeUtil;
import com.jalvidor.base.common.util.HighlightUtils;
import com.jalvidor.base.ui.entity.ExamResult;
import com.jalvidor.base.ui.entity.ScoreRecordEn;

import java.util.ArrayList;
import java.util.List;

/**
 * The attempts of one exam: when each was handed in, how long it took and its score. Each row
 * carries its ScoreRecordEn as the view tag, which the screen reads on a tap.
 */
public class ExamRecordAdapter extends BaseAdapter {
    private final Context context;
    private final int showScore;
    private final List<ScoreRecordEn> records = new ArrayList<>();
    private int passType;

    /**
     * @param showScore 0 masks every score as "**"
     */
    public ExamRecordAdapter(Context context, int showScore) {
        this.context = context;
        this.showScore = showScore;
    }

    /**
     * Adds one page of records; a refresh replaces the rows held so far.
     */
    public void addRecords(boolean refresh, ExamResult result) {
        // On a refresh with a null result, the list ends up empty.
        if (refresh) {
            records.clear();
        }
        if (result != null) {
            // The pass type of the latest page applies to every row, including rows from earlier
            // pages.
            passType = result.pass_type;
            if (result.records != null) {
                records.addAll(result.records);
            }
        }
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public ScoreRecordEn getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The server's record id, not the position.
        return records.get(position).record_id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exam_record, parent, false);
        }
        ScoreRecordEn record = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_record_time)).setText(record.time);
        ((TextView) convertView.findViewById(R.id.tv_record_spend)).setText(
                context.getString(R.string.consume_time) + "：" + Gmt8TimeUtil.formatDuration(record.time_spend * 1000L));
        String score = showScore == 0 ? "**" : HighlightUtils.formatNumber(record.score, passType);
        ((TextView) convertView.findViewById(R.id.tv_record_score)).setText(score);
        // The screen reads this tag on a tap, so it is set on every bind of a reused row.
        convertView.setTag(record);
        return convertView;
    }
}
