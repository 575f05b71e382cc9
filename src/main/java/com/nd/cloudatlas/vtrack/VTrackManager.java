/*
 * init registers lifecycle callbacks that weakly hold each resumed activity and pass it to bind,
 * which walks its decor view with a TrackedViewHandler for every click binding whose activity name
 * equals the activity's class name. Binding events live in a synchronized list that
 * setBindingEvents replaces and addBindingEvents extends, and each change posts a rebind of the
 * resumed activity to the main thread. registerSensor listens to the accelerometer; a shake builds
 * a recursive ViewNodeSnapshot tree of the resumed activity, wraps it in an ActivitySnapshot and a
 * SnapshotReport, and hands the JSON to CloudAtlasImpl.
 */
package com.nd.cloudatlas.vtrack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.nd.cloudatlas.CloudAtlasImpl;
import com.nd.cloudatlas.runtime.AppInfo;
import com.nd.cloudatlas.vtrack.handler.TrackedViewHandler;
import com.nd.cloudatlas.vtrack.model.ActivitySnapshot;
import com.nd.cloudatlas.vtrack.model.BindingEvent;
import com.nd.cloudatlas.vtrack.model.EventType;
import com.nd.cloudatlas.vtrack.model.SnapshotReport;
import com.nd.cloudatlas.vtrack.model.ViewNodeSnapshot;
import com.nd.cloudatlas.vtrack.model.ViewTreeSnapshot;
import com.nd.cloudatlas.vtrack.util.ClassNameCache;
import com.nd.cloudatlas.vtrack.util.VTrackLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Visual tracking: binds the server's click events to the views their paths name in each resumed
 * activity, and, while the sensor is registered, sends a snapshot of the screen's view tree when
 * the device is shaken (so the tracking tool can pick views).
 */
public class VTrackManager {

    private static final String TAG = "VTrackManager";
    /** Acceleration beyond gravity, in m/s², that counts as a shake. */
    private static final float SHAKE_THRESHOLD = 12f;
    /** Shakes closer together than this are one shake. */
    private static final long SHAKE_GAP_MILLIS = 2000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ViewTracker tracker = new ViewTracker();
    /**
     * Snapshots take class names from this cache, one lookup per class in each node's class chain.
     */
    private final ClassNameCache classNames = new ClassNameCache(255);
    /**
     * Synchronized, because addBindingEvents can change it while bind copies it under the list's
     * lock.
     */
    private final List<BindingEvent> bindingEvents = Collections.synchronizedList(new ArrayList<BindingEvent>());
    private Application application;
    /**
     * Weak, so a held activity can still be collected; it starts empty, so snapshots and rebinds
     * do nothing before an activity resumes.
     */
    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);
    private SensorManager sensorManager;
    /**
     * Starts at 0, so the first strong shake always counts.
     */
    private long lastShakeAt;

    private final SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // At rest the magnitude is about 9.81 and force is near 0; a magnitude of 22 gives a
            // force of about 12.2, which is above the threshold.
            double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
            long now = System.currentTimeMillis();
            // Within 2 seconds of a counted shake, further strong readings send nothing.
            if (force > SHAKE_THRESHOLD && now - lastShakeAt > SHAKE_GAP_MILLIS) {
                lastShakeAt = now;
                sendSnapshot();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public void init(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = new WeakReference<>(activity);
                bind(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared only when the pausing activity is the held one, so a pause arriving
                // after another activity resumed does not drop the newer one.
                if (resumedActivity.get() == activity) {
                    resumedActivity = new WeakReference<>(null);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void setBindingEvents(List<BindingEvent> events) {
        // Clearing first and then going through addBindingEvents reuses its filtering and the
        // rebind.
        bindingEvents.clear();
        addBindingEvents(events);
    }

    public void addBindingEvents(List<BindingEvent> events) {
        if (events != null) {
            for (BindingEvent event : events) {
                // Null entries, incomplete events and ones already present (by equals) are
                // skipped.
                if (event != null && event.isComplete() && !bindingEvents.contains(event)) {
                    bindingEvents.add(event);
                }
            }
        }
        // Rebinding is posted to the main thread because it walks views; it is posted even when
        // events is null.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = resumedActivity.get();
                if (activity != null) {
                    bind(activity);
                }
            }
        });
    }

    public void registerSensor() {
        // application is set only in init, so before init this does nothing.
        if (application == null) {
            return;
        }
        sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            // Without an accelerometer nothing is registered, and shakes are never detected.
            sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeListener);
            // Nulling it turns a second unregister into a no-op.
            sensorManager = null;
        }
    }

    /**
     * Tracks the views of this activity that a click binding names.
     */
    private void bind(final Activity activity) {
        final String pageName = activity.getClass().getName();
        View root = activity.getWindow().getDecorView();
        List<BindingEvent> events;
        synchronized (bindingEvents) {
            // A copy made under the list's lock, so the loop below cannot collide with a
            // concurrent change.
            events = new ArrayList<>(bindingEvents);
        }
        for (BindingEvent event : events) {
            // The binding's activity name must be the fully qualified class name, and only click
            // events are bound.
            if (!pageName.equals(event.getActivityName()) || !EventType.CLICK.getName().equals(event.getEventType())) {
                continue;
            }
            // The event code is the id when present, otherwise the event name.
            String eventId = event.getEventCode() != null ? event.getEventCode() : event.getEventName();
            TrackedViewHandler handler = new TrackedViewHandler(event.getPath(), eventId, tracker, true) {
                // Counts the views this binding matched in the current walk, for the log line
                // below.
                private int found;

                @Override
                public void onViewFound(View view) {
                    found++;
                    trackView(view);
                }

                @Override
                public String getPageName() {
                    return pageName;
                }

                @Override
                public void onTracked() {
                    VTrackLog.debug(TAG, getPageName() + ": " + getEventId() + " bound to " + found + " view(s)");
                }
            };
            handler.dispatch(root);
            // Called once dispatch has returned, so the log reports the views found by the whole
            // walk.
            handler.onTracked();
        }
    }

    private void sendSnapshot() {
        Activity activity = resumedActivity.get();
        if (activity == null) {
            return;
        }
        long start = System.currentTimeMillis();
        // The root view of the decor, so the snapshot covers the whole window of the activity.
        View root = activity.getWindow().getDecorView().getRootView();
        ViewTreeSnapshot tree = new ViewTreeSnapshot();
        // The root's hash code identifies it in the report, as each node's hash code does below.
        tree.setRootViewHash(root.hashCode());
        // The root gets index 0; children get their index from indexAmongSameClass.
        tree.setRootView(snapshotOf(root, 0));

        ActivitySnapshot activitySnapshot = new ActivitySnapshot();
        activitySnapshot.setActivityName(activity.getClass().getName());
        CharSequence title = activity.getTitle();
        activitySnapshot.setActivityTitle(title == null ? "" : title.toString());
        // Scale stays 1.0, so positions and sizes are reported in raw pixels.
        activitySnapshot.setScale(1.0);
        activitySnapshot.setSerializedObjects(tree);

        SnapshotReport report = new SnapshotReport();
        report.setAppId(CloudAtlasImpl.getsAppId());
        report.setAppVersion(AppInfo.getVersionName());
        report.setAppKey(AppInfo.getAppKey());
        report.setSnapshotTime(start);
        // The time spent building the snapshot, in milliseconds, measured from start.
        report.setSnapshotTimeMillis((int) (System.currentTimeMillis() - start));
        List<ActivitySnapshot> activities = new ArrayList<>();
        activities.add(activitySnapshot);
        report.setActivities(activities);
        CloudAtlasImpl.vTrackSendSnapshot(report.toJson().toString());
    }

    private ViewNodeSnapshot snapshotOf(View view, int index) {
        ViewNodeSnapshot node = new ViewNodeSnapshot();
        node.setViewHashCode(view.hashCode());
        node.setViewId(view.getId());
        node.setIdName(ViewEventDispatcher.idNameOf(view));
        node.setIndex(index);
        node.setDesc(view.getContentDescription() == null ? null : view.getContentDescription().toString());
        node.setTag(view.getTag() == null ? null : view.getTag().toString());
        // Top and left are relative to the parent view.
        node.setTop(view.getTop());
        node.setLeft(view.getLeft());
        node.setWidth(view.getWidth());
        node.setHeight(view.getHeight());
        node.setScrollX(view.getScrollX());
        node.setScrollY(view.getScrollY());
        node.setVisibility(view.getVisibility());
        node.setClickable(view.isClickable() ? 1 : 0);
        node.setTranslationX(view.getTranslationX());
        node.setTranslationY(view.getTranslationY());
        List<String> classes = new ArrayList<>();
        // Walks from the view's own class up to, but not including, Object; a Button gives Button,
        // TextView, View.
        for (Class<?> klass = view.getClass(); klass != null && klass != Object.class; klass = klass.getSuperclass()) {
            classes.add(classNames.get(klass));
        }
        node.setClasses(classes);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            List<ViewNodeSnapshot> subviews = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                // Recursion covers the whole subtree; a child's index counts only same-class
                // siblings, not its raw position.
                subviews.add(snapshotOf(group.getChildAt(i), indexAmongSameClass(group, i)));
            }
            node.setSubviews(subviews);
        }
        return node;
    }

    /**
     * Position of the child among the earlier siblings of its own class, as paths count index.
     */
    private static int indexAmongSameClass(ViewGroup group, int position) {
        // Children [TextView, Button, TextView] give the third child index 1; classes must be
        // equal, so subclasses are counted apart.
        Class<?> klass = group.getChildAt(position).getClass();
        int index = 0;
        for (int i = 0; i < position; i++) {
            if (group.getChildAt(i).getClass() == klass) {
                index++;
            }
        }
        return index;
    }
}
