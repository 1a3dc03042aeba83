package com.garbevan.logoquizbrands;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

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

    /** The app's own screen it asked for last, started; null when it asked for none. */
    static <T extends Activity> T next() {
        Intent intent = null;
        for (Intent started; (started = shadowOf(app()).getNextStartedActivity()) != null; )
            if (started.getComponent() != null)
                intent = started;
        return intent == null ? null : Host.<T>start(intent);
    }

    /** Launches the app up to the start screen and accepts the advert policy asked on first start. */
    static StartOrRatingActivity home() {
        launch();
        StartOrRatingActivity start = next();
        Dialog policy = ShadowDialog.getLatestDialog();
        if (policy != null && policy.isShowing()) {
            policy.findViewById(R.id.message_ok).performClick();
            idle();
        }
        return start;
    }

    static GameActivity play(String category) {
        return start(new Intent(app(), GameActivity.class).putExtra("Category", category));
    }

    /** Taps, for each letter, the first visible letter button that carries it. */
    static void type(GameActivity game, String letters) {
        for (char letter : letters.toCharArray()) {
            for (Button button : game.buttonsChars) {
                if (button.getVisibility() == View.VISIBLE && button.isEnabled()
                        && button.getText().toString().equals(String.valueOf(letter))) {
                    button.performClick();
                    break;
                }
            }
            wait(600);
        }
    }

    /** What the answer slots show, '*' for an empty one. */
    static String slots(GameActivity game) {
        StringBuilder shown = new StringBuilder();
        for (TextView slot : game.wordChars)
            shown.append(slot.getText().length() == 0 ? "*" : slot.getText());
        return shown.toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static int coins() {
        return PreferenceManager.getDefaultSharedPreferences(app()).getInt("coins", 0);
    }

    static void setCoins(int coins) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("coins", coins).commit();
    }

    static int stat(String name) {
        return PreferenceManager.getDefaultSharedPreferences(app()).getInt(name, 0);
    }

    static int progress(Constant.Categories category) {
        DbAdapter db = new DbAdapter(app()).open(Constant.DbType.Achiv);
        try {
            return db.getQuestionId(category);
        } finally {
            db.close(Constant.DbType.Achiv);
        }
    }

    static void setProgress(Constant.Categories category, int questionId) {
        DbAdapter db = new DbAdapter(app()).open(Constant.DbType.Achiv);
        db.UpdateAchiv(category, questionId);
        db.close(Constant.DbType.Achiv);
    }

    /** Answers the open yes/no or info dialog with the button of that id. */
    static Dialog answer(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        idle();
        return dialog;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
