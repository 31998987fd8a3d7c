package hk.com.galdelin.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toolbar;

import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.msg.MessageCenter_;
import hk.com.galdelin.android.app.service.MujiApiService_;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.androidannotations.api.BackgroundExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: plays the device's part under Robolectric. It launches the app as the home screen
 * does, brings up the activities the app starts, runs the services it starts, and waits while
 * work runs off the main thread.
 */
public class AppHost {

    /** The system property the app's API client takes its root URL from. */
    static final String API_ROOT_PROPERTY = "api.root.url";

    private static ApiProxy api;

    /** The pool the app's background tasks run on, watched by settle(). */
    private static final ScheduledThreadPoolExecutor background = new ScheduledThreadPoolExecutor(4);

    /**
     * Points the app at the replacement API server, through a proxy that counts the calls, and
     * clears the app's singletons, which would otherwise keep the previous test's application and
     * API client. One server and proxy serve the whole run.
     */
    static ApiProxy startApi() throws IOException {
        if (api == null) {
            api = new ApiProxy();
        }
        api.reset();
        BackgroundExecutor.setExecutor(background);
        System.setProperty(API_ROOT_PROPERTY, api.rootUrl());
        clearInstances(MujiAccountInfoManager_.class);
        clearStatic(MessageCenter_.class, "instance");
        clearStatic(ProgressManager.class, "dialog");
        return api;
    }

    /** Drops process-wide singletons (their instance_ field), so that they are made anew. */
    public static void clearInstances(Class<?>... types) {
        for (Class<?> type : types) {
            clearStatic(type, "instance_");
        }
    }

    private static void clearStatic(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity the manifest names, as a tap on the app's icon does. */
    static Activity launch() {
        Intent intent = Intent.makeMainActivity(new ComponentName(app(), MainActivity_.class));
        return bringUp(Robolectric.buildActivity(MainActivity_.class, intent));
    }

    /**
     * Brings an activity up as the system does: one that finishes in onCreate is destroyed
     * without being started.
     */
    static <T extends Activity> T bringUp(ActivityController<T> controller) {
        controller.create();
        if (controller.get().isFinishing()) {
            controller.destroy();
        } else {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    /** Runs the main thread's tasks until done holds, while background work goes on; 60 s at most. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** From now on the app's background tasks are kept in the returned list instead of run. */
    public static List<Runnable> holdBackgroundTasks() {
        final List<Runnable> held = new ArrayList<Runnable>();
        BackgroundExecutor.setExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                held.add(task);
            }
        });
        return held;
    }

    /** Waits until the app's background tasks are all done. */
    static void settle() {
        waitFor(() -> background.getActiveCount() == 0 && background.getQueue().isEmpty());
    }

    /** Runs the services the app has started (the shop sync). */
    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (MujiApiService_.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildIntentService(MujiApiService_.class, intent).create().handleIntent().destroy();
            }
        }
    }

    /**
     * Waits for the app to start an activity, checks it is of the given type and brings it up.
     * Permission requests go to the system, which leaves them unanswered here.
     */
    static <T extends Activity> T nextActivity(Class<T> type) {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            started[0] = shadowOf(app()).getNextStartedActivity();
            return started[0] != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started[0].getAction());
        });
        assertNotNull(started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return bringUp(Robolectric.buildActivity(type, started[0]));
    }

    /** The action bar's home button as the user taps it: the toolbar's own image button. */
    static View homeButton(Activity activity) {
        Toolbar bar = find(activity.getWindow().getDecorView(), Toolbar.class);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no home button");
    }

    /** The first view of the given type in the tree under view, depth first. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
