/*
 * Shows a training class's course sessions as expandable rows and runs on-site sign-in for them.
 * onCreateView and refresh copy the delegate's training_courses into courseItems and recompute
 * signEnabled. The adapter then binds each row's status, credit, sign or evaluate control and its
 * before and after learning nodes. Tapping Sign asks once for location consent, checks location
 * permissions, and calls startSign, which submits either straight away or after a location fix.
 * The answer comes back through onSignResult, which ignores courses outside this list and clears
 * the signing flag that startSign set. onPause and onResume stop and restart a location request
 * that is still pending.
 */
package com.jalvidor.base.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.common.location.LocationHelper;
import com.jalvidor.base.common.location.LocationInfo;
import com.jalvidor.base.common.location.LocationListener;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.SerializeUtil;
import com.jalvidor.base.thirdpart.LinearLayoutForListView;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.activity.TrainingCourseNodeEvaluateActivity;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.entity.SignInfoEn;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn.TrainingCourseItem;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.ExpandableLinearLayout;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.gensee.fastsdk.util.PreferUtil;

import java.util.ArrayList;
import java.util.List;

public class TrainingCourseSignFragment extends TrainingCourseBaseFragment<TrainingCourseBaseFragment.TrainingCourseDelegate> {
    /**
     * Cleared the first time row 0 is bound, so only that first bind auto-expands a row; later
     * refreshes leave rows as the user left them.
     */
    private boolean autoExpandFirst = true;
    /**
     * The adapter is built on this list instance, so onCreateView and refresh clear and refill it
     * in place rather than replacing it.
     */
    private List<TrainingCourseItem> courseItems = new ArrayList<>();
    private LocationHelper locationHelper;
    /**
     * Shared by every row: when false, bindView hides the sign controls and empties both node
     * containers.
     */
    private boolean signEnabled = false;
    /**
     * Re-entry guard for startSign. It is set before a request and cleared on location failure, on
     * onSignResult for a course in this list, or by onResume before a retry.
     */
    private boolean signing = false;
    /**
     * The item whose location fix is in flight. It is non-null only between startLocation and its
     * callback, and onResume uses it to start the request again.
     */
    private TrainingCourseEn.TrainingCourseItem locatingItem = null;
    private TrainingCourseAdapter adapter;

    /**
     * Set on each sign-button tap; checkLocationPermissionAndSign signs this item, so it must be
     * set before that call.
     */
    public TrainingCourseEn.TrainingCourseItem selectedItem = null;


    @Override
    public void initViews(View view) {
    }

    @Override
    public int getLayoutId() {
        // The view is built in code by onCreateView rather than inflated from a layout id.
        return 0;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A LinearLayoutForListView is the root, and the adapter is attached to it directly.
        LinearLayoutForListView v = new LinearLayoutForListView(getActivity());
        // queryData() must be non-null here. If training_courses is null, courseItems keeps its
        // current contents, which on the first call is an empty list.
        ArrayList<TrainingCourseEn.TrainingCourseItem> items = mDelegate.queryData().training_courses;
        // Computed before the adapter exists so the very first bind already sees the right value.
        signEnabled = isSignEnabled(mDelegate.queryData());
        if (items != null) {
            courseItems.clear();
            courseItems.addAll(items);
        }
        adapter = new TrainingCourseAdapter(courseItems);
        v.setAdapter(adapter);
        return v;
    }

    public void refresh() {
        // Does nothing when the fragment is not added, when onCreateView has not yet made the
        // adapter, or when training_courses is null; in those cases signEnabled is not recomputed
        // either.
        if (isAdded()) {
            ArrayList<TrainingCourseEn.TrainingCourseItem> items = mDelegate.queryData().training_courses;
            if (items != null && adapter != null) {
                signEnabled = isSignEnabled(mDelegate.queryData());
                courseItems.clear();
                courseItems.addAll(items);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sign-in applies to every plan type except 1. For plan_type 1 it needs apply_status 3, so
     * plan_type 1 with apply_status 2 gives false and every row hides its sign controls.
     */
    private boolean isSignEnabled(TrainingCourseEn course) {
        if (course.plan_type == 1) {
            return course.apply_status == 3;
        }
        return true;
    }

    private class TrainingCourseAdapter extends BaseItemAdapter<TrainingCourseEn.TrainingCourseItem> {


        public TrainingCourseAdapter(List<TrainingCourseEn.TrainingCourseItem> items) {
            super(items);
        }

        @Override
        protected void bindView(ViewHolder holder, final TrainingCourseEn.TrainingCourseItem item, int position) {
            final ExpandableLinearLayout expandableLayout = (ExpandableLinearLayout) holder.findView(R.id.layout_expandable);
            // Posting defers the expand until after the current bind has returned on the UI
            // thread.
            if (position == 0 && autoExpandFirst) {
                autoExpandFirst = false;
                expandableLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        expandableLayout.expand();
                    }
                });
            }
            holder.findView(R.id.layout_expand).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expandableLayout.isExpand()) {
                        expandableLayout.collapse();
                    } else {
                        expandableLayout.expand();
                    }
                }
            });

            holder.getTextView(R.id.trainingclass_nodename_label).setText(item.name);
            TextView statusLabel = holder.getTextView(R.id.trainingclass_nodestatus_label);
            // training_status 1 shows "going" on green and 0 shows "not open" on blue. Any other
            // value counts as over and uses gray, with a separate "over, not evaluated" text when
            // the item status is 3.
            if (item.training_status == 1) {
                statusLabel.setText(R.string.be_going);
                statusLabel.setTextColor(getResources().getColor(R.color.white));
                statusLabel.setBackgroundResource(R.drawable.icon_btn_bg_green);
            } else if (item.training_status == 0) {
                statusLabel.setText(R.string.not_open);
                statusLabel.setTextColor(getResources().getColor(R.color.white));
                statusLabel.setBackgroundResource(R.drawable.icon_btn_bg_blue);
            } else {
                if (item.status == 3) {
                    statusLabel.setText(R.string.over_not_evaluation);
                } else {
                    statusLabel.setText(R.string.over);
                }
                statusLabel.setTextColor(getResources().getColor(R.color.training_status_over));
                statusLabel.setBackgroundResource(R.drawable.icon_btn_bg_gray);
            }
            holder.getTextView(R.id.trainingclass_place_content_label).setText(item.address);
            holder.getTextView(R.id.trainingclass_nodelecturer_content_label).setText(item.lecturer);
            holder.getTextView(R.id.trainingclass_node_content_label).setText(DateFormatUtil.formatDateToMinute(item.training_start_time) + "~" + DateFormatUtil.formatDateToMinute(item.training_end_time));
            //学分
            View creditLayout = holder.findView(R.id.llyt_credit);
            TextView creditTV = holder.getTextView(R.id.tv_scheduled_credit);
            // The cast truncates, so comparing against it detects a fractional part. For example,
            // 2.5 gives creditInt 2 and 2.5 > 2, so "2.5" is shown, while 3.0 gives 3 and shows
            // "3" rather than "3.0". The text is cleared first because the lines below append to
            // it.
            int creditInt = (int) item.credit;
            if (item.credit > 0) {
                creditLayout.setVisibility(View.VISIBLE);
                creditTV.setText("");
                if (item.credit > creditInt) {
                    creditTV.append(buildHighlight(String.valueOf(item.credit)));
                } else {
                    creditTV.append(buildHighlight(String.valueOf(creditInt)));
                }
                creditTV.append(mActivity.getString(R.string.text_credit));
            } else {
                creditLayout.setVisibility(View.GONE);
            }

            View signLayout = holder.findView(R.id.layout_sign);
            TextView signText = holder.getTextView(R.id.tv_sign_text);
            ImageView signImage = holder.getImageView(R.id.signup_yes_or_no_icon);
            // Item status picks the control. 0 or 1 shows a Sign button, 2 shows the signed icon,
            // 3 shows a comment button or the signed icon, 4 shows the evaluated or signed icon,
            // and any other value shows the absence icon.
            if (!signEnabled) {
                signImage.setVisibility(View.GONE);
                signLayout.setVisibility(View.GONE);
            } else if (item.status == 0 || item.status == 1) {
                signLayout.setVisibility(View.VISIBLE);
                signImage.setVisibility(View.GONE);
                signText.setText(getString(R.string.sign));
                // itemClickListener reads the item from this tag. It tells Sign from comment by
                // the button's text, so the text set above doubles as the action.
                signText.setTag(item);
                signText.setOnClickListener(itemClickListener);
            } else if (item.status == 2) {
                signLayout.setVisibility(View.GONE);
                signImage.setVisibility(View.VISIBLE);
                signImage.setImageDrawable(signImage.getContext().getResources().getDrawable(R.drawable.icon_train_sign));
            } else if (item.status == 3) {
                signLayout.setVisibility(View.VISIBLE);
                signImage.setVisibility(View.GONE);
                signText.setText(getString(R.string.go_comment));
                signText.setTag(item);
                signText.setOnClickListener(itemClickListener);
                // With study evaluation turned off for the user, status 3 looks the same as status
                // 2, showing the signed icon and no button.
                if (UserInfo2.getInstance(mActivity).is_open_study_evaluate()) {
                    signText.setVisibility(View.VISIBLE);
                } else {
                    signText.setVisibility(View.GONE);
                    signImage.setVisibility(View.VISIBLE);
                    signImage.setImageDrawable(signImage.getContext().getResources().getDrawable(R.drawable.icon_train_sign));
                }
            } else if (item.status == 4) {
                signLayout.setVisibility(View.GONE);
                signImage.setVisibility(View.VISIBLE);
                signImage.setImageDrawable(signImage.getContext().getResources().getDrawable(R.drawable.icon_train_evaluate));
                // The drawable set just above is replaced here by one that depends on whether
                // study evaluation is open.
                boolean is_open_study_evaluate = UserInfo2.getInstance(mActivity).is_open_study_evaluate();
                signImage.setImageDrawable(is_open_study_evaluate ? signImage.getContext().getResources().getDrawable(R.drawable.icon_train_evaluate) : signImage.getContext().getResources().getDrawable(R.drawable.icon_train_sign));
                signText.setVisibility(is_open_study_evaluate ? View.VISIBLE : View.GONE);
            } else {
                signLayout.setVisibility(View.GONE);
                signImage.setVisibility(View.VISIBLE);
                signImage.setImageDrawable(signImage.getContext().getResources().getDrawable(R.drawable.icon_train_absence));
            }
            //签到前
            ArrayList<CourseChapterNodeEn> before_nodes = item.train_before_chapter_nodes;
            addBeforeChapterNodes(item, before_nodes, (LinearLayout) holder.findView(R.id.layout_train_source));
            addAfterChapterNodes(item, (LinearLayout) holder.findView(R.id.layout_train_after_source));
        }

        /**
         * When sign-in is disabled the container is emptied. Otherwise it is filled only while it
         * has no children, so a bind onto an already filled container keeps the rows built
         * earlier.
         */
        private void addBeforeChapterNodes(TrainingCourseItem item, ArrayList<CourseChapterNodeEn> nodes, LinearLayout llyt_source_item) {
            if (!signEnabled) {
                llyt_source_item.removeAllViews();
                return;
            }
            if (llyt_source_item.getChildCount() == 0) {
                if (nodes != null) {
                    for (CourseChapterNodeEn en : nodes) {
                        View sourceView = View.inflate(getActivity(), R.layout.item_course_source, null);
                        TextView couresNameLabel = (TextView) sourceView.findViewById(R.id.courseware_name_label);
                        couresNameLabel.setText(en.getNode_name());
                        // Picks a left icon by node type; video and live share one icon, and any
                        // type not listed gets no icon.
                        if (en.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_VIDEO || en.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_LIVE) {
                            couresNameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_video, 0, 0, 0);
                        } else if (en.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_QUIZ) {
                            couresNameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_practice, 0, 0, 0);
                        } else if (en.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_DOC) {
                            couresNameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_file, 0, 0, 0);
                        } else if (en.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_IMAGE) {
                            couresNameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_picture, 0, 0, 0);
                        } else if (en.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_H5) {
                            couresNameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_h5, 0, 0, 0);
                        } else if (en.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_AUDIO) {
                            couresNameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_audio, 0, 0, 0);
                        } else if (en.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_SURVEY) {
                            couresNameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_survey, 0, 0, 0);
                        } else if (en.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_EXAM) {
                            couresNameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_exam, 0, 0, 0);
                        } else if (en.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_SERIES_COURSE) {
                            couresNameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course, 0, 0, 0);
                        }
                        // Two tags per row: the node as the plain tag and the training item under
                        // the layout_train_source key. itemClickListener reads both to launch the
                        // right screen.
                        sourceView.setTag(en);
                        sourceView.setTag(R.id.layout_train_source, item);
                        sourceView.setOnClickListener(itemClickListener);
                        llyt_source_item.addView(sourceView);
                    }
                }
            }
        }

        /**
         * Same fill-once rule as the before-nodes list. The header is added only when there is at
         * least one node, so an empty list adds nothing.
         */
        private void addAfterChapterNodes(TrainingCourseItem item, LinearLayout llyt_source_item) {
            ArrayList<CourseChapterNodeEn> nodes = item.train_after_chapter_nodes;
            if (!signEnabled) {
                llyt_source_item.removeAllViews();
                return;
            }
            if (llyt_source_item.getChildCount() == 0) {
                if (nodes != null) {
                    if (nodes.size() > 0) {
                        // Add header
                        View header = View.inflate(getActivity(), R.layout.header_training_class_after, null);
                        llyt_source_item.addView(header);
                    }
                    for (CourseChapterNodeEn en : nodes) {
                        View sourceView = View.inflate(getActivity(), R.layout.item_course_source, null);
                        TextView couresNameLabel = (TextView) sourceView.findViewById(R.id.courseware_name_label);
                        TextView status = (TextView) sourceView.findViewById(R.id.courseware_studystatus_label);
                        couresNameLabel.setText(en.getNode_name());
                        // Each after-training row shows the "go to finish" status text.
                        status.setText(R.string.goto_finish);
                        if (en.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_VIDEO || en.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_LIVE) {
                            couresNameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_video, 0, 0, 0);
                        } else if (en.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_QUIZ) {
                            couresNameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_practice, 0, 0, 0);
                        } else if (en.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_DOC) {
                            couresNameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_file, 0, 0, 0);
                        } else if (en.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_IMAGE) {
                            couresNameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_picture, 0, 0, 0);
                        } else if (en.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_H5) {
                            couresNameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_h5, 0, 0, 0);
                        } else if (en.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_AUDIO) {
                            couresNameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_audio, 0, 0, 0);
                        } else if (en.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_SURVEY) {
                            couresNameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_survey, 0, 0, 0);
                        } else if (en.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_EXAM) {
                            couresNameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_exam, 0, 0, 0);
                        } else if (en.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_SERIES_COURSE) {
                            couresNameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course, 0, 0, 0);
                        }
                        sourceView.setTag(en);
                        sourceView.setTag(R.id.layout_train_source, item);
                        sourceView.setOnClickListener(itemClickListener);
                        // The 20dp left padding indents these rows under the header.
                        sourceView.setPadding(EnvironmentUtils.dip2px(20.0F), 0, 0, 0);
                        llyt_source_item.addView(sourceView);
                    }
                }
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_course_list;
        }

        /**
         * Shared by the sign buttons and all node rows, and told apart by view id. The node rows
         * carry no tv_sign_text id, so they take the first branch.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (v.getId() != R.id.tv_sign_text) {
                        CourseChapterNodeEn entity = (CourseChapterNodeEn) v.getTag();
                        TrainingCourseItem item = (TrainingCourseItem) v.getTag(R.id.layout_train_source);
                        // A class-level training_status of 2 blocks every node launch with an
                        // expired message.
                        if (mDelegate.queryData().training_status == 2) {
                            ToastUtil.showToast(getActivity(), R.string.training_class_expired);
                            return;
                        }
                        // plan_id is a string in the data. A non-numeric value throws here, and
                        // the catch at the end logs it and drops the click.
                        final long plan_id = Long.parseLong(mDelegate.queryData().plan_id);
                        final long solution_id = item.solution_id;
                        // Only exam, series-course and survey nodes open a screen; taps on other
                        // node types do nothing.
                        if (entity.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_EXAM) {
                            ExamDetailActivity.launch(mActivity, String.valueOf(entity.getChapter_node_id()), String.valueOf(solution_id), plan_id);
                        } else if (entity.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_SERIES_COURSE) {
                            CourseDetailActivity.launch(mActivity, plan_id, solution_id, entity.getNode_id());
                        } else if (entity.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_SURVEY) {
                            // The survey title is built as the class description, "-", and the
                            // course item name.
                            Survey2WebActivity.launch(mActivity, String.valueOf(entity.getNode_id()), "trainingClass", mDelegate.queryData().description + "-" + item.name, String.valueOf(item.course_id), mDelegate.queryData().plan_id);
                        }

                    } else {
                        // Sign-button branch: the item comes from the tag set in bindView and is
                        // stored in selectedItem for checkLocationPermissionAndSign.
                        TrainingCourseItem item = (TrainingCourseItem) v.getTag();
                        String text = ((TextView) v).getText().toString();
                        selectedItem = item;
                        if (item != null) {
                            if (getString(R.string.sign).equals(text)) {
                                // An empty stored value means the user has never confirmed the
                                // location notice. OK stores "1" and goes on to the permission
                                // check; Cancel stores nothing, so the notice appears again on the
                                // next tap.
                                String ask = PreferUtil.getIns().getString("iv_location_ask", "");
                                if (TextUtils.isEmpty(ask)) {
                                    String message = mActivity.getString(R.string.app_name) + mActivity.getString(R.string.notice_location);
                                    CommonDialog.showDialog(mActivity,
                                            mActivity.getString(R.string.dlg_title),
                                            message,
                                            mActivity.getString(R.string.okay),
                                            new CommonDialog.ButtonClickListener() {
                                                @Override
                                                public void onClick(CommonDialog dialog, View button) {
                                                    dialog.dismiss();
                                                    PreferUtil.getIns().putString("iv_location_ask", "1");
                                                    checkLocationPermissionAndSign();
                                                }
                                            },
                                            mActivity.getString(R.string.cancel),
                                            new CommonDialog.ButtonClickListener() {
                                                @Override
                                                public void onClick(CommonDialog dialog, View button) {
                                                    dialog.dismiss();
                                                }
                                            });
                                } else {
                                    checkLocationPermissionAndSign();
                                }
                            } else if (getString(R.string.go_comment).equals(text)) {
                                // The course id is passed as a string, together with the name, the
                                // lecturer and the "o2o" type.
                                TrainingCourseNodeEvaluateActivity.launcher(mActivity, item.course_id + "", item.name, item.lecturer,"o2o");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in either branch, such as a missing tag or a bad plan_id, is
                    // logged and swallowed so the tap has no effect.
                    FLog.e("CourseNodeAdapter", e, null);
                }

            }
        };
    }

    /**
     * A tap while a sign is in progress is dropped. The loading indicator shown here stays up
     * until a location failure or onSignResult hides it.
     */
    public void startSign(final TrainingCourseEn.TrainingCourseItem item) {
        if (signing) {
            return;
        }
        signing = true;
        mDelegate.onShowLoading(true);
        // When SerializeUtil reports enabled, the request goes out with only the sign id and
        // course id and no location.
        if (SerializeUtil.isEnabled()) {
            SignInfoEn signInfo = new SignInfoEn();
            signInfo.setSignId(item.signing_id);
            signInfo.setCourseId(String.valueOf(item.course_id));
            submitSign(signInfo);
        } else {
            locationHelper = LocationHelper.getInstance(getActivity());
            // Remembered so that onResume can repeat the request if a pause stopped it.
            locatingItem = item;
            locationHelper.startLocation(new LocationListener("SignLocationListener") {
                @Override
                public void onLocationSuccess(LocationInfo dataInfo) {
                    locatingItem = null;
                    SignInfoEn signInfo = new SignInfoEn();
                    signInfo.setSignId(item.signing_id);
                    signInfo.setCourseId(String.valueOf(item.course_id));
                    // Only the location path also sends the session end time and the province,
                    // city, district, address and coordinates from the fix.
                    signInfo.setEndTime(item.training_end_time);
                    signInfo.setProvince(dataInfo.getProvince());
                    signInfo.setCity(dataInfo.getCity());
                    signInfo.setDistrict(dataInfo.getDistrict());
                    signInfo.setAddress(dataInfo.getAddress());
                    signInfo.setLatitude(String.valueOf(dataInfo.getLatitude()));
                    signInfo.setLongitude(String.valueOf(dataInfo.getLongitude()));
                    submitSign(signInfo);
                }

                @Override
                public void onLocationFailed(int type) {
                    locatingItem = null;
                    signing = false;
                    mDelegate.onShowLoading(false);
                    // Failure type 12 shows the location-permission message; any other type shows
                    // the generic "try again later" message.
                    if (type == 12) {
                        ToastUtil.showToast(getActivity(), getString(R.string.location_fail_authority));
                    } else {
                        ToastUtil.showToast(getActivity(), getString(R.string.location_fail_wait));
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (locationHelper != null) {
            // Stopping here means a fix still pending when the fragment pauses may never arrive.
            // In that case onResume starts the location request again for the same item.
            locationHelper.stopLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The signing flag is cleared first because startSign would otherwise drop the retry as a
        // duplicate.
        if (locatingItem != null) {
            TrainingCourseEn.TrainingCourseItem item = locatingItem;
            locatingItem = null;
            signing = false;
            startSign(item);
        }
    }

    @Override
    public void onDestroy() {
        if (locationHelper != null) {
            // Releases the location helper, which is present only if a location-based sign was
            // started.
            locationHelper.onDestroy();
        }
        super.onDestroy();
    }


    /**
     * Sends the sign request with the class plan_id from the delegate plus the course id and sign
     * id carried in signInfoEn. A null argument sends nothing.
     */
    private void submitSign(SignInfoEn signInfoEn) {
        if (signInfoEn != null) {
            ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
            apiManager.signInTrainingClass(signInfoEn, mDelegate.queryData().plan_id, signInfoEn.getCourseId(), signInfoEn.getSignId());
        }
    }

    /**
     * A result counts only when both course_id and signing_id match an item in this list, so
     * results meant for other lists leave this fragment's state untouched.
     */
    public void onSignResult(boolean success, SignInResult result, String course_id, String signing_id) {
        boolean isSignCourseBelongsToTrainingClass = false;
        for (TrainingCourseEn.TrainingCourseItem item : courseItems) {
            if (String.valueOf(item.course_id).equals(course_id) && item.signing_id.equals(signing_id)) {
                isSignCourseBelongsToTrainingClass = true;
                break;
            }
        }
        if (!isSignCourseBelongsToTrainingClass) {
            return;
        }
        // The flag and loading indicator are reset before the isAdded check, so they are cleared
        // even when the fragment is detached.
        if (success) {
            mDelegate.onShowLoading(false);
            signing = false;
            if (!isAdded()) {
                return;
            }
            if (result != null) {
                switch (result.code) {
                    // Code 0 is success: the first item with a matching course_id takes the
                    // returned status, the rows are redrawn, and the delegate is asked to refresh.
                    case 0:
                        ToastUtil.showToast(getActivity(), R.string.sign_success);
                        for (TrainingCourseItem item : courseItems) {
                            if (String.valueOf(item.course_id).equals(course_id)) {
                                item.status =result.status;
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        mDelegate.onRefreshView();
                        break;
                    // Codes 2 and 4 only show a toast, code 3 shows the expected address, and code
                    // 1 shows the allowed time window. Any other code shows nothing.
                    case 2:
                        ToastUtil.showToast(getActivity(), mActivity.getString(R.string.beyond_the_sign_time));
                        break;
                    case 3:
                        CommonDialog.showDialog(getActivity(),
                                mActivity.getString(R.string.dlg_title),
                                mActivity.getString(R.string.the_sign_address, result.address),
                                mActivity.getString(R.string.okay));
                        if (!TextUtils.isEmpty(result.message)) {
                            try {
                                // The part of the message before the first comma is logged as the
                                // distance; a message with no comma logs the whole text.
                                String[] s = result.message.split(",");
                                FLog.d("sign", "距离:" + s[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                    case 4:
                        ToastUtil.showToast(getActivity(), mActivity.getString(R.string.tip_repeat_sign));
                        break;
                    case 1:
                        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(mActivity);
                        builder.setTitle(mActivity.getString(R.string.not_start_sign));
                        builder.setPositiveButton(mActivity.getString(R.string.okay), null);
                        CommonDialog dialog = builder.show();
                        dialog.getTitleView().setGravity(Gravity.CENTER);
                        TextView content = dialog.getContentView();
                        content.setText(R.string.the_sign_time);
                        String start = result.start_time;
                        // The start time is followed by "\n~" only when it is present. For
                        // example, start "09:00" and end "10:00" produce the_sign_time text
                        // followed by "09:00", a new line, then "~10:00", both times highlighted.
                        if (!TextUtils.isEmpty(start)) {
                            SpannableString ss = new SpannableString(start);
                            ss.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            content.append(ss);
                            content.append("\n~");
                        }
                        String end = result.end_time;
                        if (!TextUtils.isEmpty(end)) {
                            SpannableString ss = new SpannableString(end);
                            ss.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            content.append(ss);
                        }
                        dialog.show();
                        break;
                }
            } else {
                // A success flag with no result body shows the generic failure message.
                ToastUtil.showToast(getActivity(), mActivity.getString(R.string.sign_fail_wait_try));
            }
        } else {
            // A failed request only resets the flag and loading indicator; no message is shown.
            signing = false;
            mDelegate.onShowLoading(false);
        }
    }

    /**
     * An empty text becomes "0", and the whole string is colored.
     */
    private SpannableString buildHighlight(String text) {
        if (TextUtils.isEmpty(text)) text = "0";
        SpannableString highlight = new SpannableString(text);
        highlight.setSpan(new ForegroundColorSpan(0xFFFDB32E), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return highlight;
    }


    /**
     * On API 23 and above, both coarse and fine location must be granted. If either is missing,
     * both are requested with code 273 and the method returns without signing. Below API 23 it
     * signs right away.
     */
    private void checkLocationPermissionAndSign() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int coarsePermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
            int finePermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
            if (coarsePermission != PackageManager.PERMISSION_GRANTED || finePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                        },
                        273);
                return;
            }
            startSign(selectedItem);
        } else {
            startSign(selectedItem);
        }
    }
}
