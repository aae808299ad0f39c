/*
 * Tests the launch flow under Robolectric. SplashActivity shows AgreementDialog: agreeing signs in
 * through the test server and opens MainActivity, while disagreeing or a failed sign-in ends the
 * app. The splash ad screen closes when it has no ad. Started activities and dialogs are read
 * through shadows after TestSupport.useServer sets up the server.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Process;
import android.widget.TextView;

import com.tordabex.TestSupport;
import com.tordabex.home.Utils.AdConfigManager;
import com.tordabex.home.dialog.AgreementDialog;
import com.toolbox.kf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
    }

    private SplashActivity launch() {
        return Robolectric.setupActivity(SplashActivity.class);
    }

    private void tapAgreement(int button) {
        // The latest dialog must be a showing AgreementDialog, so this also proves the agreement
        // was asked for.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());
        dialog.findViewById(button).performClick();
    }

    @Test
    public void agreeLogsInAndOpensMainAndTheNextLaunchSkipsTheAgreement() {
        SplashActivity splash = launch();
        tapAgreement(R.id.dialog_button_1);
        // peek leaves the intent queued, so the following getNextStartedActivity still returns it.
        TestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Dialog agreement = ShadowDialog.getLatestDialog();
        SplashActivity next = launch();
        // The latest dialog is still the one from the first launch, so the second launch showed no
        // agreement because it had already been accepted.
        assertTrue(ShadowDialog.getLatestDialog() == agreement);
        TestSupport.waitUntil(() -> shadowOf(next).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeClosesTheApp() {
        SplashActivity splash = launch();
        tapAgreement(R.id.dialog_button_0);
        assertTrue(splash.isFinishing());
        // Idling gives any delayed start a chance to appear; none may follow a refusal.
        TestSupport.idleFor(300);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void failedLoginShowsTheErrorWhoseButtonEndsTheApp() {
        // Pointing the client at port 1 on the loopback address, where the test expects nothing to
        // answer, makes the sign-in fail.
        System.setProperty("api.server", "http://127.0.0.1:1");
        SplashActivity splash = launch();
        tapAgreement(R.id.dialog_button_1);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("登录失败，请检查网络后重试", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(50);
        // The error's button kills the process, which ShadowProcess records rather than performs.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashAdScreenWithNoAdFinishes() {
        // With the status set this way, the ad screen finishes by itself, starts nothing and
        // leaves its ad container unshown.
        AdConfigManager.getInstance().setStatus(2);
        SplashAdActivity ad = Robolectric.setupActivity(SplashAdActivity.class);
        TestSupport.idleFor(100);
        assertTrue(ad.isFinishing());
        assertNull(shadowOf(ad).getNextStartedActivity());
        assertFalse(ad.findViewById(R.id.rl_bd).isShown());
    }
}
