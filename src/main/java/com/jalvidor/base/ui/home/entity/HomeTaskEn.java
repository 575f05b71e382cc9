/*
 * Models one home-page learning task together with the countdown to its start and its expiry.
 * registerDataChange registers the task as a Countdown in the shared CourseTaskRegistry under
 * getKey(), but only while either counter is still positive. timeMinus, the Countdown callback,
 * uses up to_begin_seconds first and then to_expire_seconds. Once both are zero it marks the task
 * failed and adjusts guid or action_type according to item_type. Every call then notifies the
 * TaskChangeListener stored by registerDataChange, so that registration must happen before the
 * first tick.
 */
package com.jalvidor.base.ui.home.entity;

import android.app.Activity;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.ui.course.util.CourseTaskRegistry;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.ValidEn;

public class HomeTaskEn extends ValidEn implements CourseTaskRegistry.Countdown{
	public int item_id;
	public String item_type;
	public String task_source;
	/**
	 * Values stored in pass_state. timeMinus sets PASS_STATE_FAILED once both countdowns have
	 * reached zero.
	 */
	public static final int PASS_STATE_DOING = 1;
	public static final int PASS_STATE_DONE = 2;
	public static final int PASS_STATE_FAILED = 4;

	public static final String ITEM_TYPE_TRAINING = "trainingClass";
	public static final String ITEM_TYPE_COURSE = "course";
	public static final String ITEM_TYPE_QUIZ = "quiz";
	public static final String ITEM_TYPE_EXAM = "exam";
	public static final String ITEM_TYPE_SOLUTION = "solution";
	public static final String ITEM_TYPE_OFFLINECLASS = "offlineClass";
    // 任务来源
	public static final String TASK_SOURCE_ELECTIVE = "elective"; // 自选必修
	public static final String TASK_SOURCE_PERSONAL = "personal";//自选选修
	public static final String TASK_SOURCE_TRAINING = "training";//培训班
	public static final String TASK_SOURCE_EXCHANGE = "exchange";//兑换课程

	public SpeedProgressEn speed_progress_info;
	public boolean is_new;

	public boolean is_elective; // 是否是自选必修
	public String solution_id;//自选学习解决方案id
	private Plan plan;
	public String item_name;
	public String action_type;
	public String start_time;
	public String guid;
	public String end_time;
	public String item_img_url;
	public String date;

	public String guid_praise_count;
	public String guid_access_pass_num;

	public boolean is_fail;

	public Plan getPlan() {
		if (plan == null) {
			plan = new Plan();
		}
		return plan;
	}

	public void setPlan(Plan plan) {
		this.plan = plan;
	}

	public int getPass_state() {
		return pass_state;
	}

	public void setPass_state(int pass_state) {
		this.pass_state = pass_state;
	}

	/**
	 * Package-private and normally changed through setPass_state. It holds one of the PASS_STATE_
	 * constants, or 0 until one is set.
	 */
	int pass_state;

	public int getItem_id() {
		return item_id;
	}

	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public String getAction_type() {
		return action_type;
	}

	public void setAction_type(String action_type) {
		this.action_type = action_type;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getItem_img_url() {
		return item_img_url;
	}

	public void setItem_img_url(String item_img_url) {
		this.item_img_url = item_img_url;
	}

	public int getTo_begin_seconds() {
		return to_begin_seconds;
	}

	public void setTo_begin_seconds(int to_begin_seconds) {
		this.to_begin_seconds = to_begin_seconds;
	}

	public int getTo_expire_seconds() {
		return to_expire_seconds;
	}

	public void setTo_expire_seconds(int to_expire_seconds) {
		this.to_expire_seconds = to_expire_seconds;
	}

	/**
	 * Seconds remaining before the task opens and before it expires. timeMinus lowers begin first
	 * and touches expire only after begin reaches zero.
	 */
	int to_begin_seconds;
	int to_expire_seconds;

	/**
	 * The time argument is ignored, and each call removes exactly one second. Example: with begin
	 * 2 and expire 1, calls one and two bring begin to 0 and call three brings expire to 0. Call
	 * four finds both at zero and sets PASS_STATE_FAILED. Any later call reapplies the failed
	 * state and notifies the listener again.
	 */
	@Override
	public void timeMinus(long time) {

		if (to_begin_seconds > 0) {
			to_begin_seconds--;
		} else {
			if (to_expire_seconds > 0) {
				to_expire_seconds--;
			} else {
				// Course tasks and any type not listed here replace guid with the retry-challenge
				// text. Training classes instead switch action_type to sign. All three branches
				// set PASS_STATE_FAILED.
				if (ITEM_TYPE_COURSE.equals(item_type)) {
					setGuid(ElnApplication.getInstance().getString(R.string.pity_retry_challenge));
					setPass_state(PASS_STATE_FAILED);
				} else if (ITEM_TYPE_TRAINING.equals(item_type)) {
					action_type = "sign";
					setPass_state(PASS_STATE_FAILED);
				} else {
					setGuid(ElnApplication.getInstance().getString(R.string.pity_retry_challenge));
					setPass_state(PASS_STATE_FAILED);
				}
			}
		}
		// Fires after every tick, even when only a counter changed. It needs mHomeTaskInterface,
		// which only registerDataChange assigns.
		mHomeTaskInterface.onTaskChanged(HomeTaskEn.this);
	}

	/**
	 * Registers only while time remains. A task with both counters at zero is removed from the
	 * registry instead. startTimer runs on every registration, and the key comes from getKey, so
	 * registering again reuses the same key.
	 */
	public void registerDataChange(Activity activity, TaskChangeListener listener) {
		if (getTo_begin_seconds() > 0 || getTo_expire_seconds() > 0) {
			CourseTaskRegistry.getInstance(activity).startTimer();
			CourseTaskRegistry.getInstance(activity).register(getKey(), this);
			// Replaces any earlier listener, so only the most recent caller receives
			// onTaskChanged.
			if (mHomeTaskInterface != listener) {
				mHomeTaskInterface = listener;
			}
		} else {
			unRegisterDataChange(activity);
		}
	}

	public void unRegisterDataChange(Activity activity) {
		CourseTaskRegistry.getInstance(activity).unregister(getKey());
	}

	TaskChangeListener mHomeTaskInterface;

	public interface TaskChangeListener {
		void onTaskChanged(HomeTaskEn task);
	}

	/**
	 * Joins id, type and plan id with no separator. For example, item_id 12, type course and plan
	 * id 3 give "12course3". getPlan supplies an empty Plan when none is set, so the key can be
	 * built even without a plan.
	 */
	public String getKey() {
		return item_id + item_type + getPlan().getId();
	}
}
