// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: the view a room's votes
// appear in, with the listener it tells about them. The room's host puts a vote to the members;
// the view shows its subject and options and a submit button, tells the listener a vote came,
// and once the user has picked an option and submitted, sends the answer to the room (through the
// outbox the player wires) and tells the listener the vote is closed.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GSImplVoteView extends FrameLayout {
    public interface OnVoteViewListener {
        void onReceiveVote();

        void onVotePostUrl(String url);

        void onVoteClose();

        void dismissVote();
    }

    /** One vote of the room: a subject and its options. */
    public static final class Vote {
        final String subject;
        final List<String> options;

        public Vote(String subject, List<String> options) {
            this.subject = subject;
            this.options = new ArrayList<>(options);
        }
    }

    /** Where the view sends the user's answer; set by the player that the view is bound to. */
    public interface Outbox {
        void answer(Vote vote, String option);
    }

    private OnVoteViewListener listener;
    private Outbox outbox;

    public GSImplVoteView(Context context) {
        super(context);
    }

    public GSImplVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVoteViewListener(OnVoteViewListener listener) {
        this.listener = listener;
    }

    public void setOutbox(Outbox outbox) {
        this.outbox = outbox;
    }

    /** A vote put to the room: shown in place of any earlier one. */
    public void show(final Vote vote) {
        removeAllViews();
        Context context = getContext();
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        TextView subject = new TextView(context);
        subject.setText(vote.subject);
        sheet.addView(subject);
        final RadioGroup choices = new RadioGroup(context);
        for (String option : vote.options) {
            RadioButton choice = new RadioButton(context);
            choice.setId(View.generateViewId());
            choice.setText(option);
            choices.addView(choice);
        }
        sheet.addView(choices);
        Button submit = new Button(context);
        submit.setText("Submit");
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View checked = choices.findViewById(choices.getCheckedRadioButtonId());
                if (!(checked instanceof RadioButton)) {
                    return;
                }
                String option = ((RadioButton) checked).getText().toString();
                removeAllViews();
                if (outbox != null) {
                    outbox.answer(vote, option);
                }
                if (listener != null) {
                    listener.onVoteClose();
                }
            }
        });
        sheet.addView(submit);
        addView(sheet);
        if (listener != null) {
            listener.onReceiveVote();
        }
    }
}
