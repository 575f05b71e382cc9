/*
 * Shows the first pending exam message on the home screen as a tappable row, and hides the row and
 * its divider when there is nothing to show. showExamNotification fills the views from the first
 * message and parses that message's extra JSON into a quiz reference. Tapping the row opens the
 * exam detail page and marks the whole given message list read through the module manager. refresh
 * only asks that manager to reload messages.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.QuizSolutionEn;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.lib.util.GsonUtil;

import java.util.List;

public class ExamNotificationCard extends HomeCard {
    private RelativeLayout container;
    private TextView teacherNameView;
    private TextView examDescView;
    private View divider;


    public void showExamNotification(boolean visible, List<HomeMessageEn> messages) {
        if (!visible || messages == null || messages.size() <= 0) {
            container.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            return;
        }

        container.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        final HomeMessageEn msg = messages.get(0);
        String name = msg.content;
        // Text before the first space becomes the teacher name and the rest becomes the
        // description, so "A B C" gives "A" and "B C". With no space, or a space at index 0, all
        // the text goes to the description and the teacher name view keeps its previous text.
        if (name.indexOf(" ") > 0) {
            teacherNameView.setText(name.substring(0, name.indexOf(" ")));
            examDescView.setText(msg.content.substring(name.indexOf(" ") + 1));
        } else {
            examDescView.setText(msg.content);
        }

        final QuizSolutionEn quiz = GsonUtil.fromJson(msg.extra, QuizSolutionEn.class);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamDetailActivity.launch(activity, Integer.toString(quiz.quizId), Integer.toString(quiz.solutionId), quiz.planId);
                moduleManager.markMessagesReadByIds(messages);

            }
        });
    }

    public ExamNotificationCard(Activity activity, View v) {
        super(activity, v);
    }

    @Override
    protected void initViews() {
        container = (RelativeLayout) rootView.findViewById(R.id.rl_exam_notification);
        teacherNameView = (TextView) rootView.findViewById(R.id.tv_teacher_name);
        examDescView = (TextView) rootView.findViewById(R.id.tv_exam_desc);
        divider = rootView.findViewById(R.id.line4);
    }

    @Override
    public void refresh() {
        moduleManager.loadLatestUserMessages();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }
}
