package com.garbevan.logoquizbrands;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app as its host would: the launcher intent starts it, and each screen the app starts
 * is then created, started and resumed in turn.
 */
final class Host {
    static ActivityController<? extends Activity> last;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app through its manifest's launcher intent and lets the start-up finish. */
    static Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            last = Robolectric.buildActivity(screen, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        idle();
        return (T) last.get();
    }

    /** The screen the app asked for last, started; null when it asked for none. */
    static <T extends Activity> T next() {
        Intent intent = null;
        for (Intent started; (started = shadowOf(app()).getNextStartedActivity()) != null; )
            intent = started;
        return intent == null ? null : Host.<T>start(intent);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
