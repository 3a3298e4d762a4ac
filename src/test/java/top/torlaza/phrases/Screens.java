package top.torlaza.phrases;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

/**
 * Starts the app as the launcher does and goes through its screens as a user would.
 */
final class Screens {

    private Screens() {
    }

    /**
     * A new start of the app: Menu from the launch intent, with the options at the values that a
     * new process begins with.
     */
    static Menu startApp() {
        Menu.soundEnabled = false;
        Menu.columnOrder = 0;
        Menu.autoMode = 0;
        Menu.marksFilter = false;
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Menu.class, launch).setup().get();
    }

    /**
     * Taps the control labelled label and starts the screen that it asked for.
     */
    static <T extends Activity> ActivityController<T> launch(Activity from, String label, Class<T> screen) {
        click(from, label);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup();
    }

    static <T extends Activity> T open(Activity from, String label, Class<T> screen) {
        return launch(from, label, screen).get();
    }

    static void click(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        if (view == null || !view.isEnabled()) throw new AssertionError("no enabled control labelled " + label);
        view.performClick();
        idle();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(label)) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What the newest speech engine was handed to speak.
     */
    static List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }
}
