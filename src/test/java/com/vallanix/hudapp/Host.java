package com.vallanix.hudapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallanix.hudapp.h6.model.ModelBtSpp;
import com.vallanix.hudapp.utils.AppPref;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part that Robolectric leaves to the caller: it creates the services and activities
 * the app starts, as Android would, and reads what a screen shows.
 */
public class Host {
    private static final List<ActivityController<? extends Activity>> sActivities = new ArrayList<>();
    private static final List<ServiceController<? extends Service>> sServices = new ArrayList<>();
    private static final List<ActivityController<? extends Activity>> sStopped = new ArrayList<>();

    /** Launches the launcher activity, as the phone's home screen does. */
    public static ActivityConnect launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ActivityConnect.class.getName());
        ActivityController<ActivityConnect> controller = Robolectric.buildActivity(ActivityConnect.class, intent);
        sActivities.add(controller);
        controller.setup();
        settle();
        return controller.get();
    }

    /**
     * Lets the main looper run, creates the services the app asked for, and closes the activities
     * that finished, bringing back the one below them, as Android does.
     */
    public static void settle() {
        ShadowLooper.idleMainLooper();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            startService(intent);
            ShadowLooper.idleMainLooper();
        }
        boolean closed = false;
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = sActivities.get(i);
            // a finishing activity goes once the activity it started is up, as on Android
            if (c.get().isFinishing() && !c.get().isDestroyed() && shadowOf(c.get()).peekNextStartedActivity() == null) {
                if (!sStopped.remove(c)) {
                    c.pause().stop();
                }
                c.destroy();
                closed = true;
            }
        }
        for (int i = sActivities.size() - 1; closed && i >= 0; i--) {
            ActivityController<? extends Activity> c = sActivities.get(i);
            if (!c.get().isDestroyed()) {
                if (sStopped.remove(c)) {
                    c.restart().resume();
                }
                break;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    private static void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent);
            sServices.add(controller);
            controller.create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the activity that from started last, as Android would: from is paused, then stopped. */
    public static Activity follow(Activity from) {
        settle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        ActivityController<? extends Activity> prev = null;
        for (ActivityController<? extends Activity> c : sActivities) {
            if (c.get() == from && !from.isDestroyed() && !sStopped.contains(c)) {
                prev = c;
            }
        }
        ComponentName component = intent.getComponent();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            sActivities.add(controller);
            if (prev != null) {
                prev.pause();
            }
            controller.setup();
            if (prev != null) {
                prev.stop();
                sStopped.add(prev);
            }
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends what the host started, as Android would on exit: activities newest first, then services. */
    public static void exit() {
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = sActivities.get(i);
            if (!c.get().isDestroyed()) {
                if (!sStopped.contains(c)) {
                    c.pause().stop();
                }
                c.destroy();
            }
        }
        for (ServiceController<? extends Service> service : sServices) {
            service.destroy();
        }
        ShadowLooper.idleMainLooper();
        sActivities.clear();
        sServices.clear();
        sStopped.clear();
        // The app's process ends here, but in this JVM its statics stay: the commands ModelBtSpp still holds for the
        // HUD are dropped, and AppPref lets go of this app's preferences, so the next app reads its own.
        try {
            Field queue = ModelBtSpp.class.getDeclaredField("sendSppList");
            queue.setAccessible(true);
            ((List<?>) queue.get(null)).clear();
            Field prefs = AppPref.class.getDeclaredField("instance");
            prefs.setAccessible(true);
            prefs.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible TextViews on the activity's screen, top down. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The texts of all TextViews under view, shown or not, each followed by '|'. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Prints what the activity's screen shows. */
    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + visibleTexts(activity));
    }
}
