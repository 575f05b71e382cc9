/*
 * A list of StudyArrangeEn tasks whose rows are filled by the static bindTask, which
 * GroupTaskAdapter also calls for its child rows. bindTask shows the item name, the valid time or
 * empty text, and a state label in which completed takes precedence over expired.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.teacher.StudyArrangeEn;

import java.util.List;

/**
 * The tasks of a mentoring plan: name, valid time and whether the task is done or expired.
 */
public class StudyArrangeAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is held as is; null gives an empty list, so getItem is only reached for
     * positions below getCount.
     */
    private final List<StudyArrangeEn> tasks;

    public StudyArrangeAdapter(Context context, List<StudyArrangeEn> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public StudyArrangeEn getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindTask(context, convertView, parent, getItem(position));
    }

    /**
     * Fills one task row, inflating it when there is no row to reuse; the grouped task list uses
     * the same rows.
     */
    static View bindTask(Context context, View convertView, ViewGroup parent, StudyArrangeEn task) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_master_task, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_task_name)).setText(task.getItem_name());
        String validTime = task.getValid_time();
        TextView timeView = (TextView) convertView.findViewById(R.id.tv_task_valid_time);
        // A null valid time becomes empty text, so a reused row never keeps the previous task's
        // time.
        timeView.setText(validTime == null ? "" : validTime);
        TextView stateView = (TextView) convertView.findViewById(R.id.tv_task_state);
        // Finished wins: a finished task whose valid_status is "invalid" still shows completed,
        // and only an unfinished invalid task shows expired.
        if (task.is_finished) {
            stateView.setText(R.string.completed);
        } else if ("invalid".equals(task.valid_status)) {
            stateView.setText(R.string.expired);
        } else {
            // The label is cleared for every other task so a recycled row does not keep a previous
            // task's state.
            stateView.setText("");
        }
        // The same view that was reused or inflated is returned, so both adapters hand the list
        // the row it will display.
        return convertView;
    }
}
