/*
 * Shows one staff member's assessment for a plan task as a list of scored questions, and lets the
 * viewer pick or view assessors, score, edit, save and submit. onCreate reads the extras written
 * by one of the three launchers, registers with EventBus, adds the list header and footer, then
 * requests data. It asks for the task directly when a task id is present; otherwise it asks for a
 * push id lookup, and that response fills in the ids and then requests the task. The task response
 * flattens the questions into a shared list, builds the adapter, and picks which bottom controls
 * and score banner show. The click listener reads that same list and the last loaded detail to
 * save or submit through ApiManager.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.list.XListViewHeader;
import com.jalvidor.base.ui.adapter.TutorScoreAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.AccessStaffDetail;
import com.jalvidor.base.ui.teacher.AssessQuestion;
import com.jalvidor.base.ui.teacher.AssessSeries;
import com.jalvidor.base.ui.teacher.AssessTaskDetail;
import com.jalvidor.base.view.XExpandableListView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TutorAccessmentActivity extends TitlebarActivity implements XListView.IXListViewListener {
	private TextView chooseTutorButton;
	private TextView lookTutorButton;
	private XListView listView;
	private TutorScoreAdapter adapter;
	/**
	 * Set by collectAnswers to the size of questions, so it is only current right after that call;
	 * the submit check relies on calling collectAnswers first in the same expression.
	 */
	private int questionCount = 0;
	private TextView submitButton;
	private TextView saveButton;
	private LinearLayout bottomLayout, modifyLayout;
	/**
	 * These ids come from the intent or from respAccessStaffDetail; a missing extra leaves null,
	 * which requestData treats as empty.
	 */
	private String staffUserId = "";
	private String planId = "";
	private String taskId = "";
	private String pushId = "";
	/**
	 * False only when launchTask passes false; every other launcher leaves the intent default of
	 * true.
	 */
	private boolean showScore;
	private EmptyEmbeddedContainer emptyContainer;
	/**
	 * Flat display-order list shared with the adapter and the save/submit paths; it holds the same
	 * question objects as taskDetail, so answers set on them are carried when taskDetail itself is
	 * submitted.
	 */
	private List<AssessQuestion> questions = new ArrayList<AssessQuestion>();
	/**
	 * Assigned from every task response before the success check, so a failed call also replaces
	 * it; null until the first response arrives.
	 */
	private AssessTaskDetail taskDetail;
	private TextView editButton;
	private TextView scoreText;
	/**
	 * Copied from each loaded detail; 0 shows the edit button and allows saving, any other value
	 * shows the score banner and blocks saving.
	 */
	private int changeCount = 0;
	/**
	 * Comes from the intent, but is forced to true once a push id lookup succeeds.
	 */
	private boolean hasTeacher;
	private TextView descText;
	private ImageView descMoreImage;
	/**
	 * Flipped by the arrow clicks and read on each layout pass to choose the arrow icon and its
	 * action.
	 */
	private boolean descExpanded;
	/**
	 * Header inflated once in initViews; the name, task title, pass score and avatar views are
	 * looked up inside it.
	 */
	private View tutorHeader;

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the page; showScore is not passed,
	 * so it defaults to true.
	 */
	public static void launch(Context context, boolean isHaveTeacher, String taskId, String planId, String staffUserId) {
		Intent intent = new Intent(context, TutorAccessmentActivity.class);
		intent.putExtra("hasTeacher", isHaveTeacher);
		intent.putExtra("taskId", taskId);
		intent.putExtra("plan_id", planId);
		intent.putExtra("staffUserId", staffUserId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Only the push id travels here; the task, plan and staff ids are filled in later by
	 * respAccessStaffDetail.
	 */
	public static void launch(Context context, String pushId) {
		Intent intent = new Intent(context, TutorAccessmentActivity.class);
		intent.putExtra("pushId", pushId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * hasTeacher is not passed, so this path shows the no-teacher controls unless a later lookup
	 * sets it.
	 */
	public static void launchTask(Context context, String planTaskId, String staffUserId, String planId, boolean showScore) {
		Intent intent = new Intent(context, TutorAccessmentActivity.class);
		intent.putExtra("taskId", planTaskId);
		intent.putExtra("staffUserId", staffUserId);
		intent.putExtra("plan_id", planId);
		intent.putExtra("score", showScore);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Response observer; it is only registered between onResume and onPause, so it handles
	 * responses only while the page is resumed.
	 */
	private ApiResponseDispatcher accessCallback = new ApiResponseDispatcher() {

		@Override
		public void respGetPlanTaskAccess(boolean isSuccess, CallResult<AssessTaskDetail> result) {
			taskDetail = result.data;
			if (isSuccess) {
				questions.clear();
				hideActionButtons();
				modifyLayout.setVisibility(View.GONE);
				scoreText.setVisibility(View.GONE);
				// The header is detached on every response, so a reload starts from a list without
				// the header added in initViews().
				XListViewHeader header = listView.getHeaderView();
				if (header != null) {
					listView.removeHeaderView(header);
				}
				if (taskDetail != null) {
					changeCount = taskDetail.changeCount;
					// This check only logs and changes nothing else.
					if (taskDetail.assessorsType.equals("unread")) {
						Log.e("TutorAccessmentActivity", "respPostTeachingTaskDetail teachTaskDetailEn != null");
					}

					// Keys are flat question indexes; a key holds a group title only at the first
					// question of each group. Example: series A with two questions and B with one
					// give {0:"A", 1:"", 2:"B"}.
					HashMap<Integer, String> names = new HashMap<Integer, String>();
					// When neither series nor plain questions have entries, the list switches to
					// the no-data style and no adapter is built.
					if ((taskDetail.series != null && taskDetail.series.size() > 0) || (taskDetail.questions != null && taskDetail.questions.size() > 0)) {

						//有技能
						if (taskDetail.hasSeries) {
							int k = 0;
							for (AssessSeries series : taskDetail.series) {
								List<AssessQuestion> qs = series.questions;
								for (int i = 0; i < series.questions.size(); i++) {
									AssessQuestion q = qs.get(i);
									if (i == 0) {
										names.put(k, series.name);
									} else {
										names.put(k, "");
									}
									questions.add(q);
									k++;
								}
							}

							//当前巡视没有评分
							if ((showScore == false) && (taskDetail.series.get(0).questions.get(0).answer == null)) {
								ToastUtil.showToast(TutorAccessmentActivity.this, getString(R.string.this_skill_has_been_evaluated));
							}

						} else {
							names.put(0, taskDetail.tempName);
							questions.addAll(taskDetail.questions);

							//当前巡视没有评分
							if ((showScore == false) && (taskDetail.questions.get(0).answer == null)) {
								ToastUtil.showToast(TutorAccessmentActivity.this, getString(R.string.this_skill_has_been_evaluated));
							}
						}


						// A new adapter is built on every response, so any previous edit state is
						// dropped and set again below.
						adapter = new TutorScoreAdapter(self, questions, names, false, taskDetail.hasAssess);
						// A teacher with an empty assessState starts editable; the hasTeacher
						// branch below may then override these settings.
						if (hasTeacher && TextUtils.isEmpty(taskDetail.assessState)) {
							adapter.setInputEnabled(hasTeacher);
							adapter.setEditMode(true);
						}

						if (hasTeacher) { //有导师的情况
							hideActionButtons();
							String totalScoreStr = taskDetail.totalScore;
							// Already assessed: show the pass or fail banner and lock the inputs.
							if (taskDetail.hasAssess) { //已经评价完成过了  隐藏提交按钮 显示编辑按钮
								double score = Double.parseDouble(totalScoreStr);
								int 	score1 = (int) score;
								if (Double.parseDouble(totalScoreStr) >= taskDetail.passScore) {

									// Whole numbers print without decimals, for example "85.0"
									// shows as 85, while "85.5" keeps the server string as is.
									if (score - score1 == 0 || score == 0) {
										scoreText.setText(getString(R.string.audit_score) + score1 + getString(R.string.assess_success_tips));
									} else {
										scoreText.setText(getString(R.string.audit_score) + totalScoreStr + getString(R.string.assess_success_tips));
									}


									scoreText.setBackgroundColor(self.getResources().getColor(R.color.color_4ec654));
								} else {
									if (score - score1 == 0 || score == 0) {
										scoreText.setText(getString(R.string.audit_score) + score1 + getString(R.string.assess_fail_tips));
									} else {
										scoreText.setText(getString(R.string.audit_score) + totalScoreStr + getString(R.string.assess_fail_tips));
									}
									scoreText.setBackgroundColor(self.getResources().getColor(R.color.color_ed6f2d));
								}

								adapter.setInputEnabled(false);
								adapter.setEditMode(false);
								// With changeCount 0 the edit button offers one more change and
								// the banner stays hidden; otherwise the banner shows and no edit
								// button is offered.
								if (changeCount == 0) {
									editButton.setVisibility(View.VISIBLE);
									bottomLayout.setVisibility(View.GONE);
									scoreText.setVisibility(View.GONE);
								} else {
									editButton.setVisibility(View.GONE);
									bottomLayout.setVisibility(View.VISIBLE);
									scoreText.setVisibility(View.VISIBLE);
								}
								modifyLayout.setVisibility(View.GONE);
							} else {
								adapter.setInputEnabled(hasTeacher);
								adapter.setEditMode(true);
								scoreText.setVisibility(View.GONE);
								modifyLayout.setVisibility(View.VISIBLE);
								editButton.setVisibility(View.GONE);
							}

						} else { //没有导师的情况
							modifyLayout.setVisibility(View.GONE);
							bottomLayout.setVisibility(View.VISIBLE);

							// Without a teacher the viewer cannot score; the score banner or the
							// assessor buttons are shown instead.
							if (taskDetail.hasChooseTutor || taskDetail.assessorsType.equals("staff_parent")) {
								hideActionButtons();
								String totalScore = taskDetail.totalScore;
								// An empty totalScore means no score exists yet, so the assessor
								// buttons are shown instead of a banner.
								if (!TextUtils.isEmpty(totalScore)) { //是否有成绩
									double score = Double.parseDouble(totalScore);
									int score1 = (int) score;
									scoreText.setVisibility(View.VISIBLE);
									if (score >= taskDetail.passScore) { //如果当前分数超过通过分数
										if (score - score1 == 0 || score == 0) {
											scoreText.setText(getString(R.string.audit_score) + score1 + getString(R.string.assess_success_tips));
										} else {
											scoreText.setText(getString(R.string.audit_score) + totalScore + getString(R.string.assess_success_tips));
										}
										scoreText.setBackgroundColor(self.getResources().getColor(R.color.color_4ec654));
									} else {
										if (score - score1 == 0 || score == 0) {
											scoreText.setText(getString(R.string.audit_score) + score1 + getString(R.string.assess_fail_tips));
										} else {
											scoreText.setText(getString(R.string.audit_score) + totalScore + getString(R.string.assess_fail_tips));
										}

										scoreText.setBackgroundColor(self.getResources().getColor(R.color.color_ed6f2d));
									}

								} else {
									//是抄送人 或者已经指定导师 就不能选择导师
									if (taskDetail.assessorsType.equals("staff_parent")) {
										setTutorButtonsVisible(false);
									} else {
										setTutorButtonsVisible(!taskDetail.hasChooseTutor);
									}
								}
							} else {
								// A specific assessor type only offers looking at assessors; other
								// types offer choosing one.
								if (taskDetail.assessorsType.equals("specific")) {
									setTutorButtonsVisible(false);
								} else {
									setTutorButtonsVisible(true);
								}
							}
						}


						// Header and footer were added in initViews, before this first setAdapter
						// call.
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
						// The description and its toggle are set only when non-empty; each
						// response adds one more layout listener.
						if (!StringUtils.isEmpty(taskDetail.description)) {
							descText.setText(String.format(getString(R.string.map_assessment_desc_detail), taskDetail.description));
							setupDescToggle();
						}

						// These views live in the header inflated in initViews(), so they are found
						// through that header view, not the list or the activity.
						TextView name = (TextView) tutorHeader.findViewById(R.id.tv_name);
						name.setText(TextUtils.isEmpty(taskDetail.staffUserName) ? "" : taskDetail.staffUserName);
						TextView taskTitle = (TextView) tutorHeader.findViewById(R.id.tv_task_name);
						taskTitle.setText(taskDetail.tempName);
						TextView passScore = (TextView) tutorHeader.findViewById(R.id.tv_pass_score);
						passScore.setText(String.format(getString(R.string.map_tutor_pass_score), (int) taskDetail.passScore));
						SimpleDraweeView draweeView = (SimpleDraweeView) tutorHeader.findViewById(R.id.civ_user);
						draweeView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(taskDetail.staffUserImgUrl)));
					} else {
						emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
					}
					// Runs for both the data and the no-data case, but not when the response
					// carried no detail.
					listView.setListShown(true);
				}
			} else {
				// On failure every bottom control is hidden, leaving only the list.
				hideActionButtons();
				scoreText.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				modifyLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void respPostTaskAccessStaffSave(boolean isSuccess, CallResult<Void> result) {
			super.respPostTaskAccessStaffSave(isSuccess, result);
			if (isSuccess) {
				hideActionButtons();
				scoreText.setVisibility(View.GONE);
				modifyLayout.setVisibility(View.GONE);
				adapter.setInputEnabled(false);
				adapter.setEditMode(false);
				finish();
			}
		}

		@Override
		public void respPostMapTaskAccessStaffSave(boolean isSuccess, CallResult<Void> result) {
			if (isSuccess) {
				ToastUtil.showLongToast(self, R.string.signature_success);
			} else {
				ToastUtil.showLongToast(self, R.string.save_fail);
			}
		}

		@Override
		public void respAccessStaffDetail(boolean isSuccess, AccessStaffDetail detail) {
			if (isSuccess) {
				hasTeacher = true;
				taskId = detail.getTask_id();
				staffUserId = detail.getBe_assessed_id();
				planId = detail.getPlan_id();
				requestTaskAccess();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutor_accessment);
		setTitle(getString(R.string.tutor_audit));
		// initData must run first, because requestData reads the ids it stores; the views are
		// created before any response can touch them.
		initData();
		initViews();
		requestData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		appRuntime.registerObserver(accessCallback);
	}

	@Override
	protected void onPause() {
		super.onPause();
		appRuntime.unregisterObserver(accessCallback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initData.
		EventBus.getDefault().unregister(this);
	}

	private void initData() {
		readIntentExtras();
		EventBus.getDefault().register(this);
	}

	/**
	 * Missing string extras give null; missing booleans default to true for score and false for
	 * hasTeacher.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			pushId = intent.getStringExtra("pushId");
			taskId = intent.getStringExtra("taskId");
			showScore = intent.getBooleanExtra("score", true);
			staffUserId = intent.getStringExtra("staffUserId");
			hasTeacher = intent.getBooleanExtra("hasTeacher", false);
			planId = intent.getStringExtra("plan_id");
		}
	}

	/**
	 * Header and footer must be added here, before the adapter is set in the task response.
	 */
	private void initViews() {
		emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
		listView = (XListView) findViewById(R.id.lv_audit);
		editButton = (TextView) findViewById(R.id.tv_edit);
		editButton.setOnClickListener(clickListener);
		tutorHeader = getLayoutInflater().inflate(R.layout.layout_tutor_header, null);
		listView.addHeaderView(tutorHeader);
		listView.addFooterView(getLayoutInflater().inflate(R.layout.layout_tutor_foot, null));
		chooseTutorButton = (TextView) findViewById(R.id.tv_chouse_tutor);
		chooseTutorButton.setOnClickListener(clickListener);
		lookTutorButton = (TextView) findViewById(R.id.tv_look_tutor_accessment);
		lookTutorButton.setOnClickListener(clickListener);
		scoreText = (TextView) findViewById(R.id.tv_score);
		submitButton = (TextView) findViewById(R.id.tv_submit);
		saveButton = (TextView) findViewById(R.id.tv_save);
		saveButton.setOnClickListener(clickListener);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		modifyLayout = (LinearLayout) findViewById(R.id.ll_bottom_modify);
		submitButton.setOnClickListener(clickListener);
		descText = (TextView) findViewById(R.id.tv_assessment_desc);
		descMoreImage = (ImageView) findViewById(R.id.iv_desc_more);

		// Pull refresh and pull load are off, so the empty list callbacks further down are never
		// driven by a pull.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
		listView.setListShown(true);

		View view = new View(self);
		view.setBackgroundColor(getResources().getColor(R.color.b_2_g));
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, EnvironmentUtils.dip2px(280.0F)));
	}

	/**
	 * A task id wins over a push id; with neither, no request is made and the list stays in its
	 * normal style.
	 */
	private void requestData() {
		if (!TextUtils.isEmpty(taskId)) {
			requestTaskAccess();
		} else if (!TextUtils.isEmpty(pushId)) {
			requestAccessStaffDetail();
		}
	}

	private void requestTaskAccess() {
		ApiManager manager = (ApiManager) appRuntime.getManager(3);
		Log.e("TutorAccessmentActivity", "requestData  mPlanId := " + planId);
		manager.requestPlanTaskAccess(planId, taskId, staffUserId);
	}

	private void requestAccessStaffDetail() {
		ApiManager manager = (ApiManager) appRuntime.getManager(3);
		Log.e("TutorAccessmentActivity", "requestData  mPlanId := " + pushId);
		manager.requestAccessStaffDetail(pushId);
	}

	/**
	 * An event with code 8 switches from the choose button to the look button.
	 */
	@Subscribe
	public void onEventMainThread(EventMessage message) {
		if (message != null && message.code == 8) {
			setTutorButtonsVisible(false);
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onStartPullDown() {

	}

	/**
	 * Choose and look are mutually exclusive here; hideActionButtons hides both.
	 */
	private void setTutorButtonsVisible(boolean visible) {
		chooseTutorButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		lookTutorButton.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	private void hideActionButtons() {
		chooseTutorButton.setVisibility(View.GONE);
		lookTutorButton.setVisibility(View.GONE);
	}

	// Shows the expand/collapse arrow only when the description does not fit in three lines
	private void setupDescToggle() {
		descText.setVisibility(View.VISIBLE);
		// The listener is never removed, so it runs on every layout pass and re-picks the icon and
		// click action from descExpanded. After a click changes maxLines, the next pass shows the
		// matching arrow. Five lines show the arrow; two lines with no ellipsis on the last line
		// hide it.
		descText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Layout layout = descText.getLayout();
				if (layout != null) {
					int lines = layout.getLineCount();
					if (lines > 0) {
						int ellipsisCount = layout.getEllipsisCount(lines - 1);
						if (ellipsisCount > 0 || lines > 3) {
							descMoreImage.setVisibility(View.VISIBLE);
							if (descExpanded) {
								descMoreImage.setImageResource(R.drawable.ic_arrow_round_border_shrink);
								descMoreImage.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										descMoreImage.setImageResource(R.drawable.ic_arrow_round_border_shrink);
										descText.setMaxLines(3);
										descText.setEllipsize(TextUtils.TruncateAt.END);
										descExpanded = false;
									}
								});
							} else {
								descMoreImage.setImageResource(R.drawable.ic_arrow_round_border_expand);
								descMoreImage.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										descMoreImage.setImageResource(R.drawable.ic_arrow_round_border_shrink);
										descText.setMaxLines(Integer.MAX_VALUE);
										descText.setEllipsize(null);
										descExpanded = true;
									}
								});
							}
						} else {
							descMoreImage.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	/**
	 * Builds a fresh detail for saving: series questions come first, then plain questions, and the
	 * description is cleared. Long.parseLong throws NumberFormatException when staffUserId is null
	 * or not numeric.
	 */
	private AssessTaskDetail buildSubmitDetail() {
		AssessTaskDetail result = new AssessTaskDetail();
		result.questions = new ArrayList<AssessQuestion>();
		if (taskDetail.series != null && taskDetail.series.size() > 0) {
			for (AssessSeries s : taskDetail.series) {
				if (s.questions != null && s.questions.size() > 0) {
					result.questions.addAll(s.questions);
				}
			}
		}
		if (taskDetail.questions != null && taskDetail.questions.size() > 0) {
			result.questions.addAll(taskDetail.questions);
		}
		result.planTaskAssessStaffId = taskDetail.planTaskAssessStaffId;

		result.beAssessedId = Long.parseLong(staffUserId);
		result.planId = planId;
		result.taskId = taskId;
		result.description = "";
		return result;
	}

	/**
	 * Counts only answers that are non-null and not negative. Example: with 5 questions and 4
	 * answered, it returns 4 and sets questionCount to 5.
	 */
	private List<Double> collectAnswers() {
		List<Double> answers = new ArrayList<Double>();
		for (AssessQuestion q : questions) {
			questionCount = questions.size();
			if (q.answer != null && q.answer >= 0) {
				answers.add(q.answer);
			}
		}
		return answers;
	}

	/**
	 * Shared by the edit, choose, look, save and submit views, and dispatched by view id.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_look_tutor_accessment:
					if (isFastDoubleClick()) {
						return;
					}
					TutorAccessPersonActivity.launch(self, planId, taskId, taskDetail.assessorsType.equals("staff_parent"), taskDetail.assessorsType); //查看点评人
					break;
				case R.id.tv_chouse_tutor:
					if (isFastDoubleClick()) {
						return;
					}
					ChousePersonActivity.launch(self, planId, taskId, null, "", 9);
					break;
				case R.id.tv_submit:
					// Submitting with no questions does nothing.
					if ((questions == null) || (questions.size() == 0)) {
						return;
					}
					// Unanswered questions count as 0 in the total shown in the dialog; answers 4,
					// 5 and null give 9.0.
					double totalScore = 0;
					for (AssessQuestion q : questions) {
						totalScore += null == q.answer ? 0 : q.answer;
					}


					// The ids are written into the loaded detail, because that detail, not a
					// rebuilt copy, is what gets submitted.
					taskDetail.beAssessedId = Long.parseLong(staffUserId);
					taskDetail.planId = planId;
					taskDetail.taskId = taskId;
					// Any unanswered or negative answer blocks submitting; 4 valid answers out of
					// 5 questions show the fill-all toast.
					if (collectAnswers().size() < questionCount) {
						ToastUtil.showToast(self, getString(R.string.assess_all_input));
						return;
					}
					// The extra warning text is appended only for an assessed task that still has
					// changeCount 0; Sure sends taskDetail, and Cancel does nothing.
					CommonDialog
							.createDialog(self, getString(R.string.dlg_title),
									String.format(getString(R.string.submit_map_assessment_score_tip), totalScore + "") + (taskDetail.hasAssess && changeCount == 0 ? getString(R.string.submit_map_assessment_score_append) : ""),
									getString(R.string.sure), new CommonDialog.ButtonClickListener() {
										@Override
										public void onClick(CommonDialog conDialog, View view) {
											ApiManager manager = (ApiManager) appRuntime.getManager(3);
											manager.submitTaskAccess(taskDetail);
										}
									}, getString(R.string.cancel), null, false, false).show();
					break;
				// Reopens the inputs and swaps the edit button for the modify bar holding save and
				// submit.
				case R.id.tv_edit:
					adapter.setInputEnabled(true);
					adapter.setEditMode(true);
					editButton.setVisibility(View.GONE);
					modifyLayout.setVisibility(View.VISIBLE);
					break;
				case R.id.tv_save:
					if (isFastDoubleClick()) {
						return;
					}
					// Saving needs changeCount 0 and at least one valid answer; otherwise only a
					// no-data toast is shown.
					if (changeCount == 0 && collectAnswers().size() > 0 ) {

						if ((questions == null) || (questions.size() == 0)) {
							return;
						}
						// This local copy hides the field, so the save sends the rebuilt detail
						// and leaves the loaded one untouched.
						AssessTaskDetail taskDetail = buildSubmitDetail();
						ApiManager manager = (ApiManager) appRuntime.getManager(3);
						manager.saveTaskAccess(taskDetail);
					} else {
						ToastUtil.showToast(self, R.string.no_data);
					}
					break;
			}
		}
	};
}
