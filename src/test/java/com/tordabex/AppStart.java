/*
 * Drives the whole app under Robolectric the way a user would, and prints what each screen shows
 * instead of asserting anything. start() points the app at the local ApiServer, creates
 * SplashActivity, and prints it along with the agreement dialog it opens. It then clicks one of
 * that dialog's two buttons, chosen by the agree property. From there a loop follows the chain of
 * started activities: it waits for the current screen to start another, builds that one from the
 * recorded Intent, lets it settle, and prints it with any new dialog. The loop stops when no
 * screen is started.
 */
package com.tordabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordabex.home.SplashActivity;
import com.toolbox.kf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, with Robolectric as its host (not a test: `mvn test` leaves it out). It starts
 * the API server stand-in and points the app at it, launches SplashActivity as the launcher would,
 * starts each screen the app asks for and prints what each one shows. The agreement is accepted
 * only when told to:
 *
 *     mvn -q test -Dtest=AppStart -Dagree=true
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.useServer();
        System.out.println("API server stand-in: " + System.getProperty("api.server"));
        Activity screen = Robolectric.setupActivity(SplashActivity.class);
        print(screen);
        Dialog agreement = ShadowDialog.getLatestDialog();
        print(agreement);
        // Boolean.getBoolean reads a system property, so without -Dagree=true this is false and
        // button 0 is clicked.
        boolean agree = Boolean.getBoolean("agree");
        System.out.println(agree ? "-> 同意" : "-> 不同意 (run with -Dagree=true to accept)");
        agreement.findViewById(agree ? R.id.dialog_button_1 : R.id.dialog_button_0).performClick();
        // Each round follows one hop, and only the screen shown last is checked for started
        // Intents.
        while (true) {
            Activity from = screen;
            long end = System.currentTimeMillis() + 6000;
            // idleFor runs the main looper, so timers and network callbacks can fire. peek leaves
            // the Intent queued for the get below. If nothing is started within 6000 ms, the chain
            // ends.
            while (shadowOf(from).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                TestSupport.idleFor(50);
            }
            Intent next = shadowOf(from).getNextStartedActivity();
            // A screen that finished itself while starting the next one is reported before moving
            // on.
            if (from.isFinishing()) {
                System.out.println("[" + from.getClass().getSimpleName() + " closed]");
            }
            if (next == null) {
                break;
            }
            // The component names the class, so loading it by name lets any screen be built with
            // the extras the app put in its Intent.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // 1500 ms of looper time lets the new screen's requests be answered before its texts
            // are printed.
            TestSupport.idleFor(1500);
            print(screen);
            // Only a dialog that differs from the agreement and is still showing is printed as
            // this screen's.
            if (ShadowDialog.getLatestDialog() != agreement && ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing()) {
                print(ShadowDialog.getLatestDialog());
            }
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
    }

    private static void print(Dialog dialog) {
        System.out.println("== " + dialog.getClass().getSimpleName() + ": " + texts(dialog.getWindow().getDecorView()));
    }

    /** The texts the user sees, in the order of the views. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view contributes nothing, and neither do its children.
        if (!view.isShown()) {
            return texts;
        }
        // Empty TextViews are skipped, so layout-only labels do not clutter the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
