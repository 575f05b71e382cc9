/*
 * Binds each TeachingQuestion to a numbered title and a RadioGroup that is rebuilt on every bind,
 * with one RadioButton per QuestionOption. The checked button is the one whose option id equals
 * the question's option_id. A change listener writes the picked option's id back into that same
 * question object, so the answers live in the caller's list. Whether the buttons accept input is
 * fixed once, in the constructor.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.teacher.QuestionOption;
import com.jalvidor.base.ui.teacher.TeachingQuestion;

import java.util.List;

/**
 * Questions of an overall mentoring evaluation, each with its options as radio buttons. Choosing
 * an option stores its id in the question's option_id. The sheet can only be answered by its own
 * side (the tutor answers the tutor's sheet, the learner the learner's) and not once overdue.
 */
public class QuestionAdapter extends BaseAdapter {
    private final Context context;
    private final List<TeachingQuestion> questions;
    private final boolean editable;

    public QuestionAdapter(Context context, List<TeachingQuestion> questions, boolean isTutor,
                           boolean tutorSheet, boolean overdue) {
        this.context = context;
        this.questions = questions;
        // Example: a tutor (isTutor true) on the tutor's sheet (tutorSheet true) that is not
        // overdue can answer; the same tutor on the learner's sheet, or anyone once overdue, sees
        // disabled buttons.
        this.editable = !overdue && isTutor == tutorSheet;
    }

    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public TeachingQuestion getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_teaching_question, parent, false);
        }
        final TeachingQuestion question = getItem(position);
        // question takes precedence over name; when both are null, the title is just the number,
        // as in "3. ".
        String title = question.question != null ? question.question : question.name;
        ((TextView) convertView.findViewById(R.id.tv_question_title)).setText((position + 1) + ". " + (title == null ? "" : title));

        RadioGroup optionGroup = (RadioGroup) convertView.findViewById(R.id.rg_question_options);
        // The old listener is detached before the views are cleared and the saved answer is
        // re-checked, so that a recycled row's listener, still bound to the question the row
        // showed before, does not fire and overwrite that question's option_id.
        optionGroup.setOnCheckedChangeListener(null);
        // Buttons are rebuilt from scratch because the number of options differs between
        // questions.
        optionGroup.removeAllViews();
        if (question.option_list != null) {
            for (QuestionOption option : question.option_list) {
                RadioButton button = new RadioButton(context);
                // Each button needs its own id so that RadioGroup.check can select it and the
                // listener can find it by checkedId.
                button.setId(View.generateViewId());
                button.setText(option.content);
                // The tag carries the option so the listener can read its id.
                button.setTag(option);
                button.setEnabled(editable);
                optionGroup.addView(button);
                // An option_id that matches no option leaves the group unchecked.
                if (option.id == question.option_id) {
                    optionGroup.check(button.getId());
                }
            }
        }
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // If no button matches checkedId, findViewById returns null and nothing is
                // written.
                View checked = group.findViewById(checkedId);
                if (checked != null && checked.getTag() instanceof QuestionOption) {
                    question.option_id = ((QuestionOption) checked.getTag()).id;
                }
            }
        });
        return convertView;
    }
}
