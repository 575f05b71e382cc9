/*
 * Handles push broadcasts, shows local notifications and opens the screen a push points to.
 * handleMessage splits on the action. A custom message may be logged and re-sent to observers,
 * announced on EventBus, shown as a notification while the app is in the background, and shown as
 * a live-inspection dialog. For an opened notification, the extras are parsed into a PushMessageEn
 * and routed at once when HomeActivity counts as on top. Otherwise the push is kept in pendingPush
 * while GuideAdActivity starts, and flushPendingPush routes it later. routePush picks a screen
 * from the push type and then reports the message as read.
 */
package com.jalvidor.base.api;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.jalvidor.base.R;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.PushMessageEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.AppUsage;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.receiver.JPushMsgReceiver;
import com.jalvidor.base.ui.activity.ApprovalDetailActivity;
import com.jalvidor.base.ui.activity.DailyTaskActivity;
import com.jalvidor.base.ui.activity.DebugToolActivity;
import com.jalvidor.base.ui.activity.GuideAdActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.LearningMapActivity;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.activity.LivePlayActivity;
import com.jalvidor.base.ui.activity.MasterTaskDetailActivity;
import com.jalvidor.base.ui.activity.MessageNoticeActivity;
import com.jalvidor.base.ui.activity.MyCertificateActivity;
import com.jalvidor.base.ui.activity.NoticeDetailWebActivity;
import com.jalvidor.base.ui.activity.RecommendAllActivity;
import com.jalvidor.base.ui.activity.RewardDetailActivity;
import com.jalvidor.base.ui.activity.StudyPlanActivity;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.activity.TutorAccessmentActivity;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PushManager extends BusinessManager {
    protected BusinessRuntime appConfig;
    /**
     * getLog returns this same builder, so callers see every later append.
     */
    public StringBuilder logBuilder = new StringBuilder();
    /**
     * Set only by the opened path when HomeActivity is not on top. flushPendingPush consumes it,
     * and clear, onDestroy and the offline opened path reset it.
     */
    private PushMessageEn pendingPush = null;

    public PushManager(BusinessRuntime appConfig) {
        this.appConfig = appConfig;
    }

    /**
     * Drops any pending push, clears the alias and pauses pushing through the utility class with
     * the same simple name, then cancels every notification this app has posted.
     */
    public void clear() {
        pendingPush = null;
        com.jalvidor.base.common.util.PushManager.clearAlias();
        com.jalvidor.base.common.util.PushManager.pausePush();
        NotificationManager manager = (NotificationManager) ElnApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    @Override
    public void onDestroy() {
        pendingPush = null;
    }

    public void handleMessage(Context context, String action, Bundle bundle) {
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
            FLog.d("JPushMessageProtocol", "接收到自定义消息");
            // Logging and observer dispatch happen only in debug mode; outside it, observers never
            // receive MESSAGE_RECEIVED from here.
            if (DebugToolActivity.isDebugMode()) {
                String title = bundle.getString("cn.jpush.android.TITLE");
                String content = bundle.getString("cn.jpush.android.MESSAGE");
                String extrasJson = bundle.getString("cn.jpush.android.EXTRA");
                String contentType = bundle.getString("cn.jpush.android.CONTENT_TYPE");
                String msgId = bundle.getString("cn.jpush.android.MSG_ID");
                StringBuilder ______encasulated_log = new StringBuilder();
                ______encasulated_log.append(DateFormatUtil.getCurrentDateTime() + "\n");
                ______encasulated_log.append("接收到一条自定义消息:\n");
                ______encasulated_log.append("" + msgId + "\n");
                ______encasulated_log.append("" + title + "\n");
                ______encasulated_log.append("" + content + "\n");
                ______encasulated_log.append("" + UserInfo2.getInstance(ElnApplication.getInstance()).user_id + "\n");
                ______encasulated_log.append("" + extrasJson + "\n\n");
                appendLog(______encasulated_log);
                dispatchMessage(title, content, extrasJson, msgId);
            }
            //发送一个消息的广播
            EventBus.getDefault().post(new EventMessage<>(7, false));

            // Both calls run whatever the debug mode, and each one returns early by itself when
            // the runtime is offline.
            postBackgroundNotification(context, bundle);
            showInspectionDialog(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
            FLog.d("JPushMessageProtocol", "");
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            FLog.d("JPushMessageProtocol", "extrasJson = " + extra);
            // When offline the push is discarded and only GuideAdActivity is started.
            if (BusinessRuntime.isOnline()) {
                PushMessageEn push = GsonUtil.fromJson(extra, PushMessageEn.class);
                if (isActivityOnTop(HomeActivity.class.getName())) {
                    routePush(context, push);
                } else {
                    // The push is stored before GuideAdActivity starts so that a later
                    // flushPendingPush can still route it.
                    pendingPush = push;
                    Intent i = new Intent(context, GuideAdActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required because the context here may not be an
                    // activity.
                    i.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK );
                    context.startActivity(i);
                }
            } else {
                pendingPush = null;
                Intent i = new Intent(context, GuideAdActivity.class);
                i.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK );
                context.startActivity(i);
            }


        }
    }

    /**
     * Holds the last inspection dialog so that a newer inspection push replaces it instead of
     * stacking a second one.
     */
    private CommonDialog dialog;

    private void showInspectionDialog(final Context context, Bundle bundle) {
        // No dialog appears when offline or when the "is_publish_mode" preference is true.
        if (!BusinessRuntime.isOnline() || SpHelper.getInstance().getBoolean("is_publish_mode", false)) {
            return;
        }
        // Any failure is caught and only printed, and no dialog is shown. Examples are missing
        // extras, a null type, or an id that Long.parseLong rejects, which is parsed even for
        // non-inspection types.
        try {

            String extra = bundle.getString("cn.jpush.android.EXTRA");
            PushMessageEn push = GsonUtil.fromJson(extra, PushMessageEn.class);
            String type = push.getType();

            final long liveId = Long.parseLong(push.getId());

            String content = bundle.getString("cn.jpush.android.MESSAGE");
            String title = bundle.getString("cn.jpush.android.TITLE");

            if (!StringUtils.isEmpty(content)) {
                content = content.replace("", "");
            }

            if (type.equals("inspection")) {
                // While "key_is_evaluating_now" is set, a notice string is appended to the dialog
                // text.
                if (SpHelper.getInstance().getBoolean("key_is_evaluating_now")) {
                    content += context.getString(R.string.exit_without_record);
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = CommonDialog.createDialog(context, null, content,
                        context.getString(R.string.enter_live), new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, View view) {
                                // The flag is written synchronously with commit before
                                // LivePlayActivity starts.
                                SpHelper.getInstance().putBoolean("start_from_previous_live", true).commit();
                                Intent intent = new Intent(context, LivePlayActivity.class);
                                intent.putExtra("title", context.getString(R.string.live_title_inspection));
                                FLog.d("JPushMessageProtocol", liveId + "");
                                intent.putExtra("", liveId);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }, context.getString(R.string.ignore), new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, View view) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                // A system alert window type lets the dialog show from a context that is not an
                // activity, which depends on the overlay permission.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.show();
                dialog.getContentView().setGravity(Gravity.CENTER);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when both checks pass. The base activity of one of at most five running
     * tasks must have the given class name, and BusinessRuntime.isDownloadApplicationActive() must
     * also return true.
     */
    private boolean isActivityOnTop(String activityClass) {
        boolean isTop = false;
        ActivityManager manager = (ActivityManager) ElnApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Since API 21 getRunningTasks is deprecated and may return only the caller's own tasks; a
        // null list leaves isTop false.
        List<ActivityManager.RunningTaskInfo> task = manager.getRunningTasks(5);
        if (task != null) {
            for (ActivityManager.RunningTaskInfo taskInfo : task) {
                String top = taskInfo.baseActivity.getClassName();
                // The loop stops at the first match, so isTop is true only if some task matched.
                isTop = activityClass.equals(top);
                FLog.d("isActive", top);
                if (isTop) {
                    break;
                }
            }
        }

        boolean active = BusinessRuntime.isDownloadApplicationActive();

        if (active && isTop) {
            return true;
        } else {
            return false;
        }
    }

    private void postBackgroundNotification(final Context ctx, final Bundle bundle) {
        if (BusinessRuntime.isOnline()) {
            // The foreground check runs on the protocol handler thread, and the notification is
            // then built on the UI handler.
            ThreadPool.getProtocolHandler().post(new Runnable() {

                @Override
                public void run() {
                    boolean isBackground = !AppUsage.isForeground();
                    FLog.d("JPushMessageProtocol", "isBackground = " + isBackground);
                    if (isBackground) {
                        ThreadPool.getUIHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                String content = bundle.getString("cn.jpush.android.MESSAGE");
                                // The message id is cut to its low 32 bits; for example
                                // "4294967297" (2^32 + 1) becomes 1. A null or non-numeric id
                                // throws inside this runnable, which does not catch it.
                                int msgid = (int)Long.parseLong(bundle.getString("cn.jpush.android.MSG_ID"));
                                String extrasJson = bundle.getString("cn.jpush.android.EXTRA");
                                showNotification(ctx, content, extrasJson, msgid);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Builds a notification whose tap sends a NOTIFICATION_OPENED broadcast to JPushMsgReceiver,
     * carrying the extras under the key that handleMessage reads, then updates the badge and posts
     * it.
     */
    private void showNotification(Context context, String content, String extrasJson, int msgid) {
        int icon = R.drawable.ic_launcher_notify;
        String appName = context.getString(R.string.app_name);

        Notification.Builder builder = new Notification.Builder(context);

        Intent i = new Intent(context, JPushMsgReceiver.class);
        i.setAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
        i.putExtra("cn.jpush.android.EXTRA", extrasJson);
        // msgid is the request code, so each message gets its own PendingIntent; with
        // FLAG_UPDATE_CURRENT, a repeated id replaces the stored extras.
        PendingIntent p = PendingIntent.getBroadcast(context, msgid, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setAutoCancel(true).setSmallIcon(icon).setContentTitle(appName).setTicker(content)
                .setContentText(content).setWhen(System.currentTimeMillis()).setDefaults(3)
                .setContentIntent(p);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later a channel is required; the package name is the channel id, so
            // every call creates the same channel again.
            String channelId = EnvironmentUtils.getPackageName(); NotificationChannel channel = new NotificationChannel(channelId, "notify", NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true); channel.setVibrationPattern(new long[]{500});
            nm.createNotificationChannel(channel);
            builder.setChannelId(channelId);
            n = builder.build();
        } else {
            n = builder.build();
        }
        BadgeManager badge = ((BadgeManager) ElnApplication.getInstance().getAppRuntime().getManager(13));
        // The count is the stored count plus one; for example 4 becomes 5. It is set on the
        // notification and saved only for the MIUI launcher; otherwise it goes to
        // scheduleBadgeUpdate.
        int count = badge.getBadgeCount() + 1;
        if (badge.isMiuiLauncher()) {
            BadgeManager.updateNotificationBadge(n, count);
            badge.setBadgeCount(count);
        }else {
            badge.scheduleBadgeUpdate(count);
        }
        // Using msgid as the notification id means a repeated id replaces the earlier notification
        // instead of adding one.
        nm.notify(msgid, n);
    }

    /**
     * The field is cleared after routing, so each stored push is opened at most once.
     */
    public void flushPendingPush(Context context) {
        if (pendingPush != null) {
            routePush(context, pendingPush);
            pendingPush = null;
        }
    }

    /**
     * A null push returns without reporting anything. A type with no branch starts no screen but
     * is still reported as read.
     */
    private void routePush(Context context, PushMessageEn push) {
        if (null == push) {
            return;
        }
        String type = push.getType();
        String id = push.getId();

        Intent intent = new Intent();
        // The one intent object is reused by whichever branch builds its own intent; the branches
        // that call a launch helper ignore it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if ("plan".equals(type)) {
            String planRelation = id;
            intent.setClass(context, TaskDetailActivity.class);
            intent.putExtra("", planRelation);
            context.startActivity(intent);
        } else if ("training_class".equals(type)) {
            intent.setClass(context, TrainingCourseDetailActivity.class);
            intent.putExtra("", id);
            context.startActivity(intent);
        } else if ("arrange_change".equals(type)) {
            intent.setClass(context, StudyPlanActivity.class);
            context.startActivity(intent);
        } else if ("option_course".equals(type)) {
            intent.setClass(context, RecommendAllActivity.class);
            context.startActivity(intent);
        } else if ("option_training_class".equals(type)) {
            intent.setClass(context, TrainingCourseDetailActivity.class);
            intent.putExtra("", id);
            context.startActivity(intent);
        } else if ("announcement".equals(type)) {
            intent.setClass(context, NoticeDetailWebActivity.class);
            intent.putExtra("billNo", id);
            context.startActivity(intent);
        } else if ("announcement_change".equals(type)) {
            intent.setClass(context, MessageNoticeActivity.class);
            intent.putExtra("show_type", 1);
            context.startActivity(intent);
        } else if ("survey".equals(type)) {
            intent.setClass(context, Survey2WebActivity.class);
            intent.putExtra("url", Survey2WebActivity.getUrl(id));
            context.startActivity(intent);
        } else if ("live".equals(type)) {
            intent.setClass(context, LiveDetailActivity.class);
            // Long.valueOf throws NumberFormatException for a non-numeric id, and nothing here
            // catches it; the approval branch does the same.
            intent.putExtra("", Long.valueOf(id));
            context.startActivity(intent);
        } else if ("rewardAssign".equals(type)) {
            DailyTaskActivity.launch(context);
        } else if("tutorial".equals(type)) {
            MasterTaskDetailActivity.launch(context, null, UserInfo2.getInstance(context).user_id, String.valueOf(id), "learner");
        } else if("certificate".equals(type)) {
            MyCertificateActivity.launch(context);
        }else if("approval".equals(type)){
            ApprovalDetailActivity.launch(context, Long.valueOf(id));
        }else if("study_route_change".equals(type)){
            LearningMapActivity.launch(context);
        }else if("goldoverdue".equals(type)){
            RewardDetailActivity.launch(context,1);
        }else if("study_route_reminder".equals(type)){
            LearningMapActivity.launch(context);
        }else if("study_route_assess".equals(type)){
            TutorAccessmentActivity.launch(context,id);
        }
        // Runs after the type dispatch, so every non-null push that reaches here is reported,
        // whether or not a screen was opened.
        reportMessageRead(push.getMessage_id());
    }

    private void reportMessageRead(int messageId) {
        // Wraps the single id in a one-element list and hands it to the remote business manager
        // registered under that id.
        ElnRemoteBusiness manager = (ElnRemoteBusiness) ElnApplication.getInstance().getAppRuntime().getManager(1);
        List<HomeMessageEn> list = new ArrayList<HomeMessageEn>(1);
        list.add(new HomeMessageEn(messageId));
        manager.putMessagesRead(list);
    }

    // 分发消息
    public void dispatchMessage(String title, String content, String extrasJson,
                                          String contentType) {
        // Packs the values in the order that JPushCallbackListener's "MESSAGE_RECEIVED" case reads
        // them, and always reports success as true.
        notifyObserver(true, "MESSAGE_RECEIVED", new Object[] {title, content, extrasJson, contentType});
    }

    public void appendLog(StringBuilder log) {
        logBuilder.append(log);
    }

    public StringBuilder getLog() {
        return logBuilder;
    }
}
