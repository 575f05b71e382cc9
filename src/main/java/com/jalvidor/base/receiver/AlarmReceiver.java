/*
 * Handles two alarm broadcasts and tells them apart by intent action. A course review alarm
 * carries course, plan, name and tenant extras, and it posts a notification only when its tenant
 * matches the tenant stored in shared preferences. Tapping that notification opens the course
 * detail screen with the plan and course ids. A video timer alarm marks the timer as ended and
 * resets its start time, trigger time and selected index to zero in preferences. onReceive stores
 * the context before showReviewNotification runs, because that method reads the field.
 */
package com.jalvidor.base.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.lib.log.FLog;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (intent != null && "com.jalvidor.arlm.courseji".equals(intent.getAction())) {
            long courseId = intent.getLongExtra("courseId", 0);
            long planId = intent.getLongExtra("plan_id", 0);
            String couserName = intent.getStringExtra("courseName");
            //租户Id
            String tenant = intent.getStringExtra("tentant");
            String sharedTenant = SpHelper.getInstance().getDefaultString("SHARE_Tenant");
            // A null stored tenant, or a tenant extra that is null or different, drops the alarm,
            // so reminders queued under another tenant stay silent.
            if (sharedTenant != null && sharedTenant.equals(tenant)) {
                String msg = couserName + context.getString(R.string.course_review_time_out);
                showReviewNotification(msg, context.getString(R.string.to_review), planId, courseId);
            }
        }

        if (intent != null && "video_timer_play".equals(intent.getAction())) {
            SpHelper.getInstance().putBoolean("key_video_timer_end", true).commit();
            SpHelper.getInstance().putLong("key_video_time_start", 0).commit();
            SpHelper.getInstance().putLong("key_video_timer_trigger", 0).commit();
            SpHelper.getInstance().putInt("key_video_timer_select_index", 0).commit();
            FLog.d("AlarmReceiver", DateFormatUtil.formatDate("yyyy.MM.dd HH:mm:ss:SSS", new Date()) + " onReceive");
        }
    }


    private void showReviewNotification(String title, String content, long planId, long courseId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent mIntent = new Intent(context, CourseDetailActivity.class);
        mIntent.putExtra("plan_id", planId);
        mIntent.putExtra("course_id", courseId);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The course id cast to int is both the request code and the notification id. A second
        // alarm for the same course therefore replaces the earlier notification, and
        // FLAG_UPDATE_CURRENT refreshes its extras. Ids above Integer.MAX_VALUE are truncated by
        // the cast and can share an id with another course.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) courseId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nm.notify((int) courseId, new NotificationCompat.Builder(context)
                        .setContentIntent(contentIntent)
                        .setSmallIcon(R.drawable.ic_launcher_notify).setTicker(title).setWhen(System.currentTimeMillis())
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher)).setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(content)
                        .build()
        );
    }
}
