/*
 * Reads the course from the intent or the saved bundle, finishes at once if there is none, and
 * otherwise asks for the course's evaluation template while a loading view covers the form. The
 * template reply sets the required-text rules and builds one RatingBar row per dimension, tagging
 * each bar with its dimension id; until that reply arrives, the submit button does nothing.
 * Submitting gathers each bar's rating and the text into an EvaluateEn, sends it, and holds the
 * submitting flag until respPostEvaluateAdd, matched to that request by biz id and type code,
 * clears it. On success the course is marked evaluated and handed back as the activity result.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.EvaluateEn;
import com.jalvidor.base.common.entity.GoldScoreEn;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.ui.course.entity.CourseEvaluateDimenEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateTemplateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;

/**
 * Writing an evaluation of a course: a star rating per dimension of the course's evaluation
 * template and a text of at most 255 characters (at least min_num when the template says the text
 * is required).
 */
public class CourseEvaluateAddActivity extends TitlebarActivity {
    /**
     * Sent with the template and submit requests and checked again in the submit reply.
     */
    private static final String TYPE_CODE = "course";
    /**
     * Limit on the text length, enforced while typing.
     */
    private static final int MAX_LENGTH = 255;

    private CourseInfoEn course;
    private LinearLayout dimensionContainer;
    private EditText evaluateEdit;
    private EmptyEmbeddedContainer emptyContainer;
    private EvaluateEn evaluateRequest;
    /**
     * Set while a submission waits for its reply, to block a second one.
     */
    private boolean submitting = false;
    /**
     * Filled from the template: whether the text is required and its minimum length.
     */
    private boolean mustFill;
    private int minNum;
    /**
     * Submit is ignored until the template has been loaded and its rows built.
     */
    private boolean templateLoaded = false;

    public static void launch(Context context, CourseInfoEn course) {
        if (context == null || course == null) {
            return;
        }
        Intent intent = new Intent(context, CourseEvaluateAddActivity.class);
        intent.putExtra("course_info", course);
        // Only an Activity context can get the result back; any other context needs a new task and
        // gets no result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        course = intent.getParcelableExtra("course_info");
    }

    @Override
    protected void onSaveData(Bundle bundle) {
        bundle.putParcelable("course_info", course);
    }

    /**
     * The class loader is set so the course parcelable can be unpacked from the restored bundle.
     */
    @Override
    protected void onRestoreData(Bundle bundle) {
        bundle.setClassLoader(CourseInfoEn.class.getClassLoader());
        course = bundle.getParcelable("course_info");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_evaluate_add);
        setTitle(getString(R.string.write_evaluation));
        // Without a course there is nothing to evaluate, so the screen closes before any view is
        // set up.
        if (course == null) {
            finish();
            return;
        }
        initViews();
        appRuntime.registerObserver(evaluateCallback);
        // The loading view stays until respEvaluateTemplate replies.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ((ApiManager) appRuntime.getManager(3)).getCourseEvaluateTemplate(String.valueOf(course.getCourse_id()), TYPE_CODE);
    }

    private void initViews() {
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, getString(R.string.submit));
        // This title bar item, labelled submit, runs submitEvaluate.
        setTitlebarClickListener(2, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                submitEvaluate();
                return true;
            }
        });
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // Retry sends the template request again for the same course.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                ((ApiManager) appRuntime.getManager(3)).getCourseEvaluateTemplate(String.valueOf(course.getCourse_id()), TYPE_CODE);
            }
        });
        dimensionContainer = (LinearLayout) findViewById(R.id.tl_rating_dimens);
        ((TextView) findViewById(R.id.tv_course_title)).setText(course.getCourse_name());
        String lecturer = course.getLecturer_name();
        // The lecturer row is hidden when the course has no lecturer name.
        if (TextUtils.isEmpty(lecturer)) {
            findViewById(R.id.layout_teacher).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tv_course_teacher)).setText(lecturer);
        }
        evaluateEdit = (EditText) findViewById(R.id.et_evaluate);
        evaluateEdit.setHint(R.string.evaluate_tip);
        evaluateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text over the limit, e.g. a 300-character paste, is cut to 255 with the cursor
                // at the end; the setText call runs this watcher again, but the new length is 255,
                // so it stops.
                if (s.length() > MAX_LENGTH) {
                    evaluateEdit.setText(s.subSequence(0, MAX_LENGTH));
                    evaluateEdit.setSelection(MAX_LENGTH);
                    ToastUtil.showToast(self, R.string.toast_evaluate_limit);
                }
            }
        });
    }

    private void addDimensionViews(CourseEvaluateTemplateEn template) {
        // Cleared so a reloaded template does not add rows twice.
        dimensionContainer.removeAllViews();
        // A null template or dimension list leaves no rows, and submit then sends an empty
        // dimension list.
        ArrayList<CourseEvaluateDimenEn> dimens = template == null ? null : template.getDimensions();
        if (dimens == null) {
            return;
        }
        for (CourseEvaluateDimenEn dimen : dimens) {
            if (dimen == null) {
                continue;
            }
            View item = getLayoutInflater().inflate(R.layout.lp_course_evaluate_add_act_layout_item, dimensionContainer, false);
            String name = dimen.getDimension_name();
            ((TextView) item.findViewById(R.id.overall_evaluate_label)).setText(name == null ? "" : name.replace("：", ":"));
            RatingBar stars = (RatingBar) item.findViewById(R.id.overall_evaluate_star);
            // Each dimension sets its own number of stars.
            stars.setNumStars(dimen.getDimension_score());
            // The tag carries the dimension id back to submitEvaluate, which reads it as an
            // Integer.
            stars.setTag(dimen.getDimension_id());
            dimensionContainer.addView(item);
        }
    }

    private void submitEvaluate() {
        // A second tap while a submission is pending only shows a toast.
        if (submitting) {
            ToastUtil.showLongToast(self, getString(R.string.committing_evaluation));
            return;
        }
        if (!templateLoaded) {
            return;
        }
        String content = evaluateEdit.getText().toString();
        // Applies only when the template requires text, e.g. min_num 10 with 6 characters typed
        // shows the warning.
        if (mustFill && content.length() < minNum) {
            showWarning(String.format(getString(R.string.evaluation_no_less_than), minNum));
            return;
        }
        ArrayList<CourseEvaluateDimenEn> dimensions = new ArrayList<>();
        for (int i = 0; i < dimensionContainer.getChildCount(); ++i) {
            RatingBar stars = (RatingBar) dimensionContainer.getChildAt(i).findViewById(R.id.overall_evaluate_star);
            // Every dimension needs a rating; the first unrated one stops the submission.
            if (stars.getRating() == 0) {
                showWarning(getString(R.string.must_evaluate_star));
                return;
            }
            CourseEvaluateDimenEn dimen = new CourseEvaluateDimenEn();
            dimen.setDimension_id((Integer) stars.getTag());
            dimen.setUser_score(stars.getRating());
            dimensions.add(dimen);
        }
        // The flag is set only after all checks pass, so a warning never blocks a later try.
        submitting = true;
        evaluateRequest = new EvaluateEn();
        // The reply is matched to this request by this id.
        evaluateRequest.biz_id = course.getCourse_id();
        evaluateRequest.type_code = TYPE_CODE;
        evaluateRequest.content = content;
        evaluateRequest.dimensions = dimensions;
        showProgress(getString(R.string.committing_wait));
        ((ApiManager) appRuntime.getManager(3)).addEvaluation(evaluateRequest);
    }

    private void showWarning(String warning) {
        CommonDialog.createDialog(this, getString(R.string.dlg_title), warning, getString(R.string.okay), null).show();
    }

    private void onSubmitted(GoldScoreEn gold) {
        // Marks the course as evaluated in the copy returned as the activity result.
        course.setEvaluation_state(1);
        Intent data = new Intent();
        data.putExtra("course_info", course);
        setResult(RESULT_OK, data);
        // A reward dialog appears when gold or experience is non-empty, with a missing value shown
        // as "0"; otherwise a toast is shown and the screen closes.
        if (gold != null && (!TextUtils.isEmpty(gold.gold) || !TextUtils.isEmpty(gold.experience))) {
            CommonDialog.createDialog(this, getString(R.string.thanks_for_evaluate),
                    getString(R.string.get_reward, TextUtils.isEmpty(gold.gold) ? "0" : gold.gold,
                            TextUtils.isEmpty(gold.experience) ? "0" : gold.experience),
                    getString(R.string.commit), new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View v) {
                            dialog.dismiss();
                            // The screen closes only after the reward dialog's button is pressed.
                            finish();
                        }
                    }, null, null, false, false).show();
        } else {
            ToastUtil.showToast(this, getString(R.string.evaluation_success));
            finish();
        }
    }

    private final ApiResponseDispatcher evaluateCallback = new ApiResponseDispatcher() {
        @Override
        public void respEvaluateTemplate(boolean success, CourseEvaluateTemplateEn template) {
            // A failed reply or a null template shows the retry view.
            if (success && template != null) {
                mustFill = template.mustFill;
                minNum = template.min_num;
                addDimensionViews(template);
                // Set only after the rows exist, so submit always sees the full set of bars.
                templateLoaded = true;
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respPostEvaluateAdd(boolean success, GoldScoreEn gold, String[] banlist, long bizId, String typeCode) {
            // replies to other evaluations are not this screen's
            if (evaluateRequest == null || bizId != evaluateRequest.biz_id || !TYPE_CODE.equals(typeCode)) {
                return;
            }
            // The progress and the flag are cleared before the outcome is handled, so the user can
            // submit again after a failure.
            dismissProgress();
            submitting = false;
            if (success) {
                onSubmitted(gold);
            } else if (banlist == null || banlist.length == 0) {
                ToastUtil.showToast(self, R.string.commit_fail);
            } else {
                // words the server refuses are masked so the user can edit and send again
                String text = evaluateEdit.getText().toString();
                for (String word : banlist) {
                    // Every occurrence of each refused word becomes "***", in the order the words
                    // are listed.
                    text = text.replace(word, "***");
                }
                // The text watcher runs on this text too, so a masked text longer than 255
                // characters, e.g. a two-character word turned into three, is cut.
                evaluateEdit.setText(text);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops replies reaching this activity after it is destroyed.
        appRuntime.unregisterObserver(evaluateCallback);
    }
}
