/*
 * Lets the user rate an offline class on each scoring dimension with stars, write a text review,
 * and submit both. The intent carries offlineId and offlineName. onCreate binds the views and
 * registers templateCallback, then asks ApiManager for the dimension template. The template
 * response sets mustFill and minNum and builds one star row per dimension. The titlebar Submit
 * button runs submitEvaluate, which checks the input, fills evaluateRequest from the rows and
 * sends it. The submit response either closes the screen or masks banned words and allows another
 * try. The submitting flag blocks a second send while one is pending.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description 线下课程的写评价界面
 */
public class OfflineEvaluateAddActivity extends TitlebarActivity {

    /**
     * Holds one inflated row per template dimension, and submitEvaluate reads the ratings back
     * from these children in order.
     */
    private LinearLayout dimensionContainer;
    // 评价内容输入框
    private EditText evaluateEdit;

    // 是否正在提交
    private boolean submitting = false;
    /**
     * Created in loadTemplate and filled by submitEvaluate; its biz_id is also what
     * respPostEvaluateAdd uses to recognise its own reply.
     */
    private EvaluateEn evaluateRequest = null;

    /**
     * Switches between the loading, normal and no-data states for the template request.
     */
    private EmptyEmbeddedContainer emptyContainer = null;
    private LayoutInflater inflater;
    /**
     * Defaults to 0 when the extra is missing; it is sent both as the template id and as the
     * evaluation biz_id.
     */
    private int offlineId = 0;
    private String offlineName = "";
    private TextView teacherText;
    private LinearLayout teacherLayout;
    private TextView courseTitleText;

    /**
     * 启动写评价界面
     */
    public static void launch(Activity activity, int offlineId, String offlineName) {
        // A null activity is ignored and nothing starts.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, OfflineEvaluateAddActivity.class);
        // These keys must match the ones read in onResolveIntent and the ones used in onSaveData
        // and onRestoreData.
        intent.putExtra("offlineid", offlineId);
        intent.putExtra("offlineid_name", offlineName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_evaluate_add);
        setTitle(getString(R.string.write_evaluation));

        inflater = this.getLayoutInflater();
        // Views must be bound before loadTemplate, which calls setType on emptyContainer.
        initTitlebarAndViews();
        loadTemplate();
    }

    private void loadTemplate() {
        evaluateRequest = new EvaluateEn();
        // templateCallback receives both the template reply and the submit reply; it is registered
        // here before the request goes out and unregistered in onDestroy.
        appRuntime.registerObserver(templateCallback);

        // The retry action is empty, so the no-data state offers no working reload.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
            }
        });
        // Stays in the loading state until respEvaluateTemplate switches it to normal or no-data.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);

        // 请求评分维度
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        // "offlineClass" is the same type code that submitEvaluate sets and that
        // respPostEvaluateAdd checks.
        apiManager.getCourseEvaluateTemplate(String.valueOf(offlineId),"offlineClass");
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // A missing int extra gives 0 and a missing string gives null; with a null name,
        // initTitlebarAndViews leaves the layout's title text as it is.
        offlineId = intent.getIntExtra("offlineid", 0);
        offlineName = intent.getStringExtra("offlineid_name");
    }

    @Override
    protected void onSaveData(Bundle bundle) {
        bundle.putInt("offlineid", offlineId);
        bundle.putString("offlineid_name", offlineName);
    }

    @Override
    protected void onRestoreData(Bundle bundle) {
        // Bundle.getInt returns 0 when the key is absent.
        offlineId = bundle.getInt("offlineid");
        offlineName = bundle.getString("offlineid_name");
    }

    /**
     * A null template or an empty dimension list adds no rows, and null entries are skipped, so
     * submitEvaluate may then send an empty dimension list.
     */
    private void addDimensionViews(CourseEvaluateTemplateEn template) {
        if (template == null)
            return;

        ArrayList<CourseEvaluateDimenEn> dimens = template.getDimensions();
        if (dimens == null || dimens.size() <= 0)
            return;

        for (int i = 0; i < dimens.size(); ++i) {
            CourseEvaluateDimenEn dimen = dimens.get(i);
            if (dimen != null) {
                LinearLayout view = createDimensionView(dimen);
                dimensionContainer.addView(view);
            }
        }
    }

    private LinearLayout createDimensionView(CourseEvaluateDimenEn dimen) {
        // Inflating with a null parent drops the root layout params from the XML, so addView uses
        // the container's default params.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.lp_course_evaluate_add_act_layout_item, null);
        TextView label = (TextView) layout.findViewById(R.id.overall_evaluate_label);
        RatingBar stars = (RatingBar) layout.findViewById(R.id.overall_evaluate_star);

        String name = dimen.getDimension_name();
        // A full-width colon becomes an ASCII colon, so "Teaching：" is shown as "Teaching:".
        if (name != null)
            name = name.replace("：", ":");
        label.setText(name);
        // The number of stars equals dimension_score; for example, a score of 5 gives a five-star
        // bar.
        stars.setNumStars(dimen.getDimension_score());
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put("dimension_id", dimen.getDimension_id());
        // submitEvaluate reads this tag back to pair each rating with its dimension_id, so every
        // row's rating bar must keep it.
        stars.setTag(map);
        return layout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(templateCallback);
    }

    private void submitEvaluate() {
        // While a submit is pending, another tap only shows a toast; the flag is cleared by the
        // reply or by a failed star check.
        if (submitting) {
            ToastUtil.showLongToast(self, getString(R.string.committing_evaluation));
            return;
        }

        // 必评判定
        if (mustFill) {
            // Until a template arrives, mustFill is false and minNum is 0. The length check uses
            // the untrimmed text, so with minNum 10, an 8-character review is rejected.
            String content = evaluateEdit.getText().toString();
            if (content.length() < minNum) {
                // 显示非法提示，2S消失
                String warning = String.format(getString(R.string.evaluation_no_less_than), minNum);
                showForbiddenDialog(warning);
                return;
            }
        }

        submitting = true;

        // 收集评价数据
        int childCount = dimensionContainer.getChildCount();
        // The list is rebuilt on each attempt, so entries from an aborted attempt are not kept.
        evaluateRequest.dimensions = new ArrayList<CourseEvaluateDimenEn>();
        for (int i = 0; i < childCount; ++i) {
            View view = dimensionContainer.getChildAt(i);
            // Only LinearLayout children are read, and each one must contain the tagged rating
            // bar.
            if (view instanceof LinearLayout) {
                RatingBar stars = (RatingBar) ((LinearLayout) view).findViewById(R.id.overall_evaluate_star);
                Object tag = stars.getTag();
                HashMap<String, Integer> hashMap = (HashMap<String, Integer>) tag;
                CourseEvaluateDimenEn dimen = new CourseEvaluateDimenEn();
                dimen.setDimension_id(hashMap.get("dimension_id"));
                // 用户打分
                float score = stars.getRating();
                // 请给您的评价添加星级
                if (score == 0) {
                    // A single unrated dimension stops the whole submission and clears submitting
                    // so the user can fix it and try again.
                    showForbiddenDialog(getString(R.string.must_evaluate_star));
                    submitting = false;
                    return;
                }

                dimen.setUser_score(score);
                evaluateRequest.dimensions.add(dimen);
            }
        }

        // 评论唯一标识为offline id
        evaluateRequest.biz_id = offlineId;
        evaluateRequest.content = evaluateEdit.getText().toString();
        // biz_id and type_code are the two values respPostEvaluateAdd compares to decide whether a
        // reply belongs to this request.
        evaluateRequest.type_code = "offlineClass";

        requestSubmit();
    }

    private void requestSubmit() {
        // The progress shown here is dismissed in respPostEvaluateAdd.
        showProgress(getString(R.string.committing_wait));
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.addEvaluation(evaluateRequest);
    }

    /**
     * Dialog，显示后2S消失
     */
    private void showForbiddenDialog(String warning) {
        final CommonDialog dialog = CommonDialog.createDialog(this, getString(R.string.dlg_title), warning,
                getString(R.string.okay), null);
        dialog.show();
        // Closes the dialog after 2000 ms on the UI handler; the isShowing check covers a user who
        // has already closed it.
        ThreadPool.getUIHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 2000);
    }

    /**
     * Limits the review to 255 characters after trimming.
     */
    private class TextLimitWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For a 260-character input, the field is reset to the first 255 characters of the
            // trimmed text and the cursor moves to the end. The setText call runs this method
            // again, but the text is then no longer over the limit.
            String content = s.toString().trim();
            if (content.length() > 255) {
                evaluateEdit.setText(content.subSequence(0, 255));
                evaluateEdit.setSelection(evaluateEdit.getText().length());
                ToastUtil.showToast(self, R.string.toast_evaluate_limit);
            }
        }
    }

    private void handleSubmitResult(EvaluateEn request, GoldScoreEn gold) {
        // If either argument is null, nothing happens and the screen stays open.
        if (request == null || gold == null) {
            return;
        }
        // A reward dialog appears if gold or experience is non-empty, with an empty value shown as
        // 0. The screen closes only when its button is pressed.
        if (!TextUtils.isEmpty(gold.gold) || !TextUtils.isEmpty(gold.experience)) {
            CommonDialog.createDialog(this, self.getString(R.string.thanks_for_evaluate),
                    getString(R.string.get_reward, (TextUtils.isEmpty(gold.gold) ? 0 : gold.gold),
                            (TextUtils.isEmpty(gold.experience) ? 0 : gold.experience)),
                    self.getString(R.string.commit), new CommonDialog.ButtonClickListener() {

                        @Override
                        public void onClick(CommonDialog dialog, View v) {
                            dialog.dismiss();
                            finish();
                        }
                    }, null, null, false, false).show();

        } else {
            ToastUtil.showToast(this, getString(R.string.evaluation_success));
            finish();
        }
    }

    private ApiResponseDispatcher templateCallback = new ApiResponseDispatcher() {

        @Override
        public void respEvaluateTemplate(boolean success, CourseEvaluateTemplateEn template) {
            dismissProgress();

            if (success) {
                // 请求成功，显示评分维度
                mustFill = template.mustFill;
                minNum = template.min_num;
                addDimensionViews(template);
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
        }

        @Override
        public void respPostEvaluateAdd(boolean success, GoldScoreEn gold, String[] banlist, long biz_id, String typeCode) {
            // Progress is dismissed before the ownership check, so a reply for another evaluation
            // also hides it.
            dismissProgress();

            // Replies whose biz_id or type code differ from this request are ignored.
            if (evaluateRequest != null && (biz_id != evaluateRequest.biz_id || !"offlineClass".equals(typeCode))){
                return;
            }
            if (success) {
                submitting = false;
                handleSubmitResult(evaluateRequest, gold);
            } else {
                // Without a ban list, only a generic failure toast is shown and the text is left
                // unchanged.
                if (banlist == null || banlist.length == 0) {
                    ToastUtil.showToast(OfflineEvaluateAddActivity.this, R.string.commit_fail);
                } else {
                    String orig = evaluateEdit.getText().toString();
                    for (String s : banlist) {
                        // Each banned entry is matched as literal text. Every match
                        // becomes "***" and the text is put back in the field.
                        orig = orig.replace(s, "***");
                    }
                    evaluateEdit.setText(orig);
                }
                // Cleared in both failure branches so the edited text can be submitted again.
                submitting = false;
            }
        }

    };

    private int minNum;
    private boolean mustFill;

    private void initTitlebarAndViews() {
        // The right titlebar slot shows text instead of an icon and acts as the Submit button.
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarText(LOC_RIGHT, getString(R.string.submit));
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {

            @Override
            public boolean onFeedbackClick(View v) {
                submitEvaluate();
                return true;
            }
        });

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        dimensionContainer = (LinearLayout) findViewById(R.id.tl_rating_dimens);
        teacherText = (TextView) findViewById(R.id.tv_course_teacher);
        teacherLayout = (LinearLayout) findViewById(R.id.layout_teacher);
        teacherLayout.setVisibility(View.GONE);//无需显示教师名
        courseTitleText = (TextView) findViewById(R.id.tv_course_title);
        if (!TextUtils.isEmpty(offlineName)) {
            courseTitleText.setText(offlineName);
        }
        evaluateEdit = (EditText) findViewById(R.id.et_evaluate);
        evaluateEdit.setHint(R.string.evaluate_tip);
        // Attaches the 255-character limit to the review field.
        evaluateEdit.addTextChangedListener(new TextLimitWatcher());
    }

}
