package com.jalvidor.base.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.SwitchStatus;
import com.gensee.fastsdk.util.PreferUtil;
import com.jalvidor.base.common.db.room.AppRoomDatabase;
import com.jalvidor.base.common.entity.FaceInfoEn;
import com.jalvidor.base.network.RetrofitFactory;
import com.jalvidor.base.service.download.DownloadController;
import com.jalvidor.base.ui.versionupdate.UpdateService;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.AppUsage;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.standin.StandInServer;
import com.nd.cloudatlas.CloudAtlasImpl;
import com.nd.cloudatlas.CloudAtlasLifecycleHelper;
import com.nd.cloudatlas.CollectedDataPersister;
import com.nd.cloudatlas.CollectedDataUploader;
import com.nd.cloudatlas.UploadStrategy;
import com.nd.cloudatlas.runtime.CountTimer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Drives the app from its start as a user would, against the server stand-in.
 * One stand-in serves the whole test run; start() empties it and points AppConfig at it.
 */
public class AppFlow {

    /** The user that getLoginInfo answers with by default. */
    public static final String USER = "{\"user_id\":\"1001\",\"account_code\":\"alice\",\"person_name\":\"Alice\","
            + "\"dept_name\":\"Sales\",\"binded_mobile_phone\":\"13800000000\"}";

    private static StandInServer shared;
    // Activities opened through this class; those that finish get destroyed, as the system does.
    private static final List<ActivityController<Activity>> opened = new ArrayList<>();

    public final StandInServer server;
    public final Application app;

    private AppFlow(StandInServer server) {
        this.server = server;
        this.app = RuntimeEnvironment.getApplication();
    }

    /** A fresh start: empty stand-in, AppConfig pointed at it, no stored data from earlier tests. */
    public static AppFlow start() throws IOException {
        if (shared == null) {
            shared = StandInServer.start();
        }
        shared.clear();
        AppConfig.setServer(shared.getRootUrl());
        newProcess();
        opened.clear();
        return new AppFlow(shared);
    }

    /**
     * Ends a test: the app's calls still under way come back and are handled now, as the replies
     * of this test must not reach the next test's screens (the main looper outlives the test);
     * then the stand-in forgets its answers (it keeps running for the next test).
     */
    public void stop() {
        settle();
        server.clear();
    }

    /**
     * Waits until the app's calls under way have come back and their replies are handled, e.g.
     * both replies of a screen that asks on create and again on resume.
     */
    public static void settle() {
        Dispatcher calls = ((OkHttpClient) get(RetrofitFactory.class, "client")).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Puts in what the server answers to a sign-in: the ticket and the user. */
    public void answerSignIn(String ticket, String userJson) {
        server.answer("POST", "/api/certification/center/login_ex",
                "{\"ticket\":\"" + ticket + "\",\"tenantId\":\"t1\",\"alias\":\"alias1\"}");
        server.answer("GET", "/api/account/getLoginInfo", userJson);
    }

    /** The launcher from the manifest, opened; it shows the consent dialog on a first start. */
    public <T extends Activity> T launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /** From the start to the login screen: agree to the dialog, page through the guide, enter. */
    public ActivityController<Activity> toLogin() {
        Activity guide = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitFor(() -> guide.findViewById(R.id.guide_viewpager) != null);
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // Entering works once the version check has come back; the user taps until it goes on.
        waitFor(() -> {
            guide.findViewById(R.id.experience_btn).performClick();
            return shadowOf(guide).peekNextStartedActivity() != null;
        });
        return controller(shadowOf(guide).getNextStartedActivity());
    }

    /** On the login screen: types account and password, ticks the agreement (agreeing on the policy screen), taps login. */
    public void login(ActivityController<Activity> login, String account, String password) {
        Activity activity = login.get();
        ((EditText) activity.findViewById(R.id.account_edittext)).setText(account);
        ((EditText) activity.findViewById(R.id.password_edittext)).setText(password);
        CheckBox agreement = activity.findViewById(R.id.cb_privacy);
        if (!agreement.isChecked()) {
            agreement.performClick();
        }
        Intent policy = shadowOf(activity).getNextStartedActivity();
        if (policy != null) {
            login.pause();
            Activity policyScreen = open(policy);
            policyScreen.findViewById(R.id.btn_agree_p).performClick();
            login.resume();
        }
        activity.findViewById(R.id.sign_btn).performClick();
    }

    /** From the start to signed in (answers put in here); returns the screen the app opens next (HomeActivity). */
    public Intent signIn() {
        return signIn(USER);
    }

    /** The same, signed in as this user (the getLoginInfo answer). */
    public Intent signIn(String userJson) {
        answerSignIn("ticket1", userJson);
        ActivityController<Activity> login = toLogin();
        login(login, "alice", "secret");
        return nextStarted(login.get());
    }

    /** Waits until the activity asks to start another one, and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the activity starts another one, and opens it. */
    public static <T extends Activity> T openNext(Activity from) {
        return open(nextStarted(from));
    }

    /** Forgets the screens started before (the queue of started screens is the whole app's). */
    public static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** Opens (create, start, resume) the activity that the intent names, typed as the caller's variable. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        return (T) controller(intent).get();
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> controller(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<Activity> controller =
                    (ActivityController<Activity>) Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Loops the main looper, with short real sleeps, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            destroyFinished();
            if (condition.getAsBoolean()) {
                destroyFinished();
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void destroyFinished() {
        for (ActivityController<Activity> controller : opened) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                Lifecycle.State state = ((LifecycleOwner) activity).getLifecycle().getCurrentState();
                if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                    controller.pause();
                }
                if (state.isAtLeast(Lifecycle.State.STARTED)) {
                    controller.stop();
                }
                controller.destroy();
            }
        }
    }

    // Robolectric gives each test a new Application but keeps static fields: drop the singletons
    // that hold stored data, as a new process would.
    private static void newProcess() {
        reset(SpHelper.class, "instance");
        reset(UserInfo2.class, "mInstance");
        reset(SwitchStatus.class, "mInstance");
        reset(FaceInfoEn.class, "mInstance");
        reset(DownloadController.class, "instance");
        reset(PreferUtil.class, "instance");
        AppRoomDatabase db = (AppRoomDatabase) set(AppRoomDatabase.class, "instance", null);
        if (db != null) {
            db.close();
        }
        // Analytics (CloudAtlas) keeps its threads, init flags, user, session and timer in static fields.
        Handler worker = (Handler) set(CloudAtlasImpl.class, "sHandler", null);
        if (worker != null) {
            worker.getLooper().quit();
        }
        Handler uploader = (Handler) set(CollectedDataUploader.class, "sUploadHelper", null);
        if (uploader != null) {
            uploader.getLooper().quit();
        }
        set(CloudAtlasImpl.class, "sHasInit", false);
        set(CollectedDataUploader.class, "sHasInit", false);
        set(CollectedDataUploader.class, "sCurrentUploadStrategy", UploadStrategy.UPLOAD_ON_START);
        set(CollectedDataPersister.class, "sHasInit", false);
        CollectedDataPersister.setCurrentUserId(null);
        CollectedDataPersister.setCurrentSession(null);
        CountTimer timer = (CountTimer) set(CloudAtlasLifecycleHelper.class, "countTimer", null);
        if (timer != null) {
            timer.cancel();
        }
        // The usage tracker keeps its session and its upload queue in static fields: an upload
        // left in flight by an earlier test would hold back every later one.
        set(AppUsage.class, "isInUse", false);
        set(AppUsage.class, "inUseStartTime", 0L);
        set(AppUsage.class, "foreground", false);
        set(AppUsage.class, "loginState", 0);
        set(AppUsage.class, "uploading", false);
        ((Collection<?>) get(AppUsage.class, "uploadQueue")).clear();
    }

    private static void reset(Class<?> type, String field) {
        set(type, field, null);
    }

    private static Object get(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets a static field; returns its old value. */
    private static Object set(Class<?> type, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            Object old = f.get(null);
            f.set(null, value);
            return old;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The app keeps its storage folders in static fields, fixed for the life of the process, while
     * Robolectric gives each test new ones: points this test's external storage at the folders the
     * process holds, so files the app shares through its FileProvider are found; the storage is mounted.
     */
    public static void keepStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String files = AppConfig.StorageConfig.rootDir;
        String cache = UpdateService.APK_DIR;
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(files.substring(0, files.indexOf("/Android/data/"))));
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(cache.substring(0, cache.lastIndexOf("-cache/"))).getParent());
    }
}
