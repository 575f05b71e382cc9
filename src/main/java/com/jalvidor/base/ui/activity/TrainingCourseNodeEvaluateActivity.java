/*
 * Collects a star rating for each evaluation dimension and a text comment for a course or plan
 * training, then posts them as one evaluation. On creation the screen reads the course id, name,
 * lecturer and type from the intent, builds its views and requests an evaluation template. The
 * template response builds the rating rows, sets the minimum-length rule and switches the
 * empty-state container. Each rating change is stored in dimensionScores, keyed by dimension id.
 * Submit turns those scores and the text into pendingEvaluate and sends it. The submit response
 * either closes the screen, first opening the evaluation list for plan type, or masks flagged
 * words so the user can edit and resubmit.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.EvaluateEn;
import com.jalvidor.base.common.entity.GoldScoreEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.ui.course.entity.CourseEvaluateDimenEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateTemplateEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  评论
 *  适配计划培训
 */
public class TrainingCourseNodeEvaluateActivity extends TitlebarActivity {

    /**
     * Help overlay, inflated on the first tap of the help icon and after that only switched
     * between visible and invisible; whether it is showing also decides what back does.
     */
    private View helpView;
    /**
     * Type string from the intent. TYPE_PLAN hides the lecturer row, shows the help icon and
     * selects the training title; the value is also sent with the template request and as the
     * evaluation's type_code.
     */
    private String evaluateType;
    public static final String TYPE_PLAN = "plan";
    public static final String TYPE_O2O = "o2o";

    private String courseId;
    private String courseName;
    private String lecturerName;
    private EditText contentEdit;
    private LinearLayout dimensionContainer;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * mustFill and minNum come from the template response; when mustFill is true, submit rejects
     * text shorter than minNum characters.
     */
    private boolean mustFill;
    private int minNum;
    /**
     * Blocks a second submit while one is in flight; set just before the request is sent and
     * cleared in both branches of the submit response.
     */
    private boolean submitting = false;
    /**
     * Passes id, name, lecturer and type as extras; a null or empty id starts nothing, because the
     * id is later parsed as a number for the request.
     */
    public static void launcher(Context context, String id, String name, String lecturer, String type) {
        if (TextUtils.isEmpty(id))
            return;

        Intent intent = new Intent(context, TrainingCourseNodeEvaluateActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("lecturer", lecturer);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_evaluate_add);
        initViews();
        // Plan training gets its own title; any other type gets the generic write-evaluation
        // title.
        if(TYPE_PLAN.equals(evaluateType)){
            setTitle(R.string.title_evaluation_training);
        }else{
            setTitle(R.string.write_evaluation);
        }

        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarText(LOC_RIGHT, R.string.submit);
        setTitlebarVisibility(LOC_RIGHT, View.VISIBLE);
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener(){

            @Override
            public boolean onFeedbackClick(View v) {
                // Submit is refused with a toast unless the template has loaded into the normal
                // state, for example while loading or after a failed load.
                if(emptyContainer.getType() != EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL){
                    ToastUtil.showToast(TrainingCourseNodeEvaluateActivity.this,getString(R.string.tip_can_not_evaluate));
                    return true;
                }
                submitEvaluate();
                return true;
            }
        });
    }

    /**
     * Shows a validation message that closes itself after 2000 ms if the user has not already
     * dismissed it.
     */
    private void showForbiddenDialog(String msg) {
        final CommonDialog dialog = CommonDialog.createDialog(this,
                getString(R.string.dlg_title),
                msg,
                getString(R.string.okay),
                null);
        dialog.show();
        ThreadPool.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }, 2000);
    }

    /**
     * Checks run in this order: a submit already in flight, at least one rating row, non-empty
     * text, then the minimum length when required. Each failed check shows a self-closing dialog
     * and sends nothing.
     */
    private void submitEvaluate() {
        if(submitting)
            return;

        // The map is empty only when no rating rows were built, because createDimensionItem seeds
        // each row with 0.
        if(dimensionScores.isEmpty()){
            showForbiddenDialog(getString(R.string.must_evaluate_star));
            return;
        }
        if(StringUtils.isEmpty(contentEdit.getText().toString())){
            showForbiddenDialog(getString(R.string.must_evaluate_content));
            return;
        }
        if(mustFill && contentEdit.getText().toString().length()<minNum){
            showForbiddenDialog(String.format(getString(R.string.evaluation_no_less_than),minNum));
            return;
        }
        // A new list is built on each attempt, so rows from an earlier rejected attempt are not
        // kept. Any row still at 0 stops the submit, so every dimension must be rated; for
        // example, scores {3: 4.0, 5: 0.0} are rejected because of key 5.
        pendingEvaluate.dimensions = new ArrayList<CourseEvaluateDimenEn>();
         for(Map.Entry<String, Float> entry : dimensionScores.entrySet()){
             float score = entry.getValue();
             if(score <= 0){
                 showForbiddenDialog(getString(R.string.must_evaluate_star));
                 return;
             }
             CourseEvaluateDimenEn evaluateDimenEn = new CourseEvaluateDimenEn();
             // Keys were made from the integer dimension id, so they parse back to the same id.
             evaluateDimenEn.setDimension_id(Integer.valueOf(entry.getKey()));
             evaluateDimenEn.setUser_score(score);
             pendingEvaluate.dimensions.add(evaluateDimenEn);

        }
        // The progress dialog and the submitting flag are set only after every check has passed;
        // respPostEvaluateAdd undoes both.
        showProgress(getString(R.string.committing_wait));
        submitting = true;
        String content = contentEdit.getText().toString();
        // courseId must be numeric here; Long.valueOf throws NumberFormatException otherwise.
        pendingEvaluate.biz_id = Long.valueOf(courseId);
        pendingEvaluate.type_code = evaluateType;
        pendingEvaluate.content = content;
        ((ApiManager) appRuntime.getManager(3)).addEvaluation(pendingEvaluate);
    }

    /**
     * initViews reads courseName, lecturerName and evaluateType, so these fields must be filled
     * from the intent before initViews runs.
     */
    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        courseId = intent.getStringExtra("id");
        courseName = intent.getStringExtra("name");
        lecturerName = intent.getStringExtra("lecturer");
        evaluateType =  intent.getStringExtra("type");
    }

    private void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // Retry from the empty container runs loadTemplate again, which also replaces
        // pendingEvaluate.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadTemplate();
            }
        });
        ((TextView) findViewById(R.id.tv_course_title)).setText(courseName);
        ((TextView) findViewById(R.id.tv_course_teacher)).setText(lecturerName);
        dimensionContainer = (LinearLayout) findViewById(R.id.tl_rating_dimens);

        contentEdit = (EditText) findViewById(R.id.et_evaluate);
        // Requires a non-null evaluateType, because equals is called on it directly.
        if(evaluateType.equals(TYPE_PLAN)){
            View teacherLayout = findViewById(R.id.layout_teacher);
            teacherLayout.setVisibility(View.GONE);
            ImageView helpIV = (ImageView) findViewById(R.id.iv_help);
            helpIV.setVisibility(View.VISIBLE);
            helpIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHelpView();
                }
            });
        }

        contentEdit.addTextChangedListener(new TextLengthWatcher());

        // The template is requested last, after dimensionContainer has been looked up, because the
        // response adds rows to it.
        loadTemplate();
    }

    /**
     * The first call inflates the help layout against the root view and attaches it; later calls
     * only make it visible again. The empty click listener on the overlay consumes taps, so they
     * do not reach the form underneath.
     */
    private void showHelpView(){
        if(helpView==null){
            helpView = LayoutInflater.from(this).inflate(R.layout.fragment_evaluate_help,(ViewGroup) getRootView(),false);
            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            helpView.findViewById(R.id.iv_closed).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(helpView != null && helpView.getVisibility() != View.INVISIBLE){
                        helpView.setVisibility(View.INVISIBLE);
                    }
                }
            });
            helpView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(helpView != null && helpView.getVisibility() != View.INVISIBLE){
                        helpView.setVisibility(View.INVISIBLE);
                    }
                }
            });
            addToRootView(helpView);
        } else{
            if(helpView.getVisibility() != View.VISIBLE ){
                helpView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Current star value for each dimension, keyed by dimension id as a string;
     * createDimensionItem seeds it with 0 and each rating-bar change updates it.
     */
    private Map<String, Float> dimensionScores = new HashMap<String,Float>();

    /**
     * Evaluation being built. Each loadTemplate call recreates it and submitEvaluate fills it. The
     * submit response uses its biz_id to match the reply and its content to build the list entry.
     */
    private EvaluateEn pendingEvaluate = null;

    /**
     * Back first hides a showing help overlay; the screen closes only when the overlay is hidden
     * or was never created.
     */
    @Override
    public void onBackPressed() {
        if(helpView!=null && helpView.getVisibility()!=View.INVISIBLE){
            helpView.setVisibility(View.INVISIBLE);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * The listener is registered before the request so the reply reaches it; the loading state
     * blocks submit until the response arrives.
     */
    private void loadTemplate()
    {
        pendingEvaluate = new EvaluateEn();
        appRuntime.registerObserver(evaluateListener);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ((ApiManager) appRuntime.getManager(3)).getCourseEvaluateTemplate(courseId, evaluateType);
    }

    /**
     * Adds one rating row for each non-null dimension; a null or empty list sets the no-data style
     * with the cannot-evaluate tip.
     */
    private void addDimensionViews(List<CourseEvaluateDimenEn> dimensions) {
        if( dimensions != null && dimensions.size() > 0){
            for (int i = 0 ; i < dimensions.size(); i ++){
                final CourseEvaluateDimenEn dimension = dimensions.get(i);
                if(dimension == null)
                    continue;

                dimensionContainer.addView(createDimensionItem(dimension));
            }
        }else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            emptyContainer.setNoDataDefault(getString(R.string.tip_can_not_evaluate));
        }
    }


    /**
     * Builds one rating row: the number of stars comes from the dimension's dimension_score and
     * the rating starts at 0. The id is seeded into dimensionScores, so a row the user never
     * touches blocks submission; the listener is attached before setRating(0), so either path
     * records 0 for that key.
     */
    private LinearLayout createDimensionItem(final  CourseEvaluateDimenEn dimension)
    {
        LinearLayout dimenItem = (LinearLayout) View.inflate(this, R.layout.lp_course_evaluate_add_act_layout_item, null);
        TextView dimenName = (TextView) dimenItem.findViewById(R.id.overall_evaluate_label);
        RatingBar dimenScore = (RatingBar) dimenItem.findViewById(R.id.overall_evaluate_star);
        dimenScore.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                dimensionScores.put(""+dimension.getDimension_id(),v);
            }
        });
        dimenScore.setNumStars(dimension.getDimension_score());
        dimenName.setText(dimension.getDimension_name());
        dimenScore.setRating(0);
        dimensionScores.put(String.valueOf(dimension.getDimension_id()),0f);
        return dimenItem;
    }
    /**
     * Limits the comment to 255 characters. When the trimmed text is longer, it is cut to its
     * first 255 characters, the cursor moves to the end and a toast is shown; for example, 300
     * typed characters become 255. setText runs this watcher again, but the new length is not over
     * 255, so it stops there.
     */
    private class TextLengthWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString().trim();
            int length = text.length();
            if (length > 255) {
                contentEdit.setText(text.subSequence(0, 255));
                contentEdit.setSelection(contentEdit.getText().length());
                ToastUtil.showToast(self, R.string.toast_evaluate_limit);
            }
        }
    }

    private ApiResponseDispatcher evaluateListener = new ApiResponseDispatcher()
    {
        // On success, copies the fill rule and builds the rows, then shows the form; on failure,
        // shows the retry state, whose retry calls loadTemplate.
        @Override
        public void respEvaluateTemplate(boolean result, CourseEvaluateTemplateEn templateEn) {
            if(result){
                if(templateEn != null ){
                    mustFill = templateEn.mustFill;
                    minNum = templateEn.min_num;
                    addDimensionViews(templateEn.getDimensions());
                }
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            }else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respPostEvaluateAdd(boolean result, final GoldScoreEn goldScore, final String[] filter, long id, String typeCode) {
            // A submit reply whose id does not match this evaluation's biz_id is ignored.
            if(pendingEvaluate!=null && id != pendingEvaluate.biz_id)
                return;
            if(result){
                submitting = false;
                dismissProgress();
                if(TYPE_PLAN.equals(typeCode) && goldScore != null){//计划培训在添加评论成功后跳转至评论列表页面
                    // Shows a plain success toast when neither gold nor experience is set;
                    // otherwise shows the reward text, with 0 in place of whichever value is
                    // empty.
                    if(TextUtils.isEmpty(goldScore.gold) && TextUtils.isEmpty(goldScore.experience)){
                        ToastUtil.showToast(TrainingCourseNodeEvaluateActivity.this, getString(R.string.evaluation_success));
                    }else{
                        ToastUtil.showToast(TrainingCourseNodeEvaluateActivity.this, getString(R.string.get_reward, TextUtils.isEmpty(goldScore.gold)?0:goldScore.gold
                                , TextUtils.isEmpty(goldScore.experience) ? 0 : goldScore.experience));
                    }
                    // Builds a local entry labelled as the user's own evaluation from the
                    // submitted text, the user profile, the current time and the returned score,
                    // then hands it to the list screen.
                    UserInfo2 userInfo2 = UserInfo2.getInstance(TrainingCourseNodeEvaluateActivity.this);
                    CourseEvaluateEn evaluateEn = new CourseEvaluateEn();
                    evaluateEn.setContent(pendingEvaluate.content);
                    evaluateEn.setBiz_id(Integer.parseInt(courseId));
                    evaluateEn.setUser_dept_name(userInfo2.getDeptName());
                    evaluateEn.setUser_head_url(userInfo2.getHeaderUrl());
                    evaluateEn.setUser_name(getString(R.string.my_evaluation));
                    evaluateEn.setEvaluation_time(DateFormatUtil.getCurrentDateTime());
                    evaluateEn.setUser_score(goldScore.score);
                    TrainingCourseEvaluateActivity.launch(TrainingCourseNodeEvaluateActivity.this, courseId, true ,evaluateEn);
                }
                // For both types, success hides the keyboard and closes this screen.
                closeInputMethod(self);
                finish();
            }else {
                submitting = false;
                dismissProgress();
                // A failure without flagged words leaves the text unchanged. Otherwise each
                // flagged word is replaced by ***, so a filter of [x] turns "a x b" into "a *** b"
                // for the user to edit and resubmit.
                if(filter == null || filter.length ==0)
                    return ;
                String text = contentEdit.getText().toString();
                for(String sensitive : filter){
                    text =  text.replace(sensitive,"***");
                }
                contentEdit.setText(text);

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener that loadTemplate registered.
        appRuntime.unregisterObserver(evaluateListener);
    }
}
