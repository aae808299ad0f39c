/*
 * Walks the clipboard link flow from end to end under Robolectric. While the download screen is
 * open and LinkUtils is initialised, plain text on the clipboard starts nothing, but a copied link
 * starts the link prompt. In the prompt, clicking the agree view and then the download button
 * starts the single-link screen and finishes both the prompt and the download screen. After that,
 * copying the same link again starts no new prompt.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.tordabex.home.Utils.LinkUtils;
import com.toolbox.kf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TikTokLinkDialogActivityTest {

    @Test
    public void aCopiedLinkOpensThePromptWhichOpensTheSingleLinkScreenAndCanBeTurnedOff() {
        Application app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        TikTokDownloadActivity download = Robolectric.setupActivity(TikTokDownloadActivity.class);
        // LinkUtils is initialised after the download screen exists and before any clip is set, so
        // both clipboard changes below happen while it is active.
        LinkUtils.init();
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "hello"));
        // getNextStartedActivity removes the intent it returns, so null here means the plain text
        // "hello" started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        clipboard.setPrimaryClip(ClipData.newPlainText("link", TikTokDownloadActivityTest.LINK));
        Intent prompt = shadowOf(app).getNextStartedActivity();
        // The prompt intent is kept so the prompt activity below is built from the same extras
        // that started it.
        assertEquals(TikTokLinkDialogActivity.class.getName(), prompt.getComponent().getClassName());

        TikTokLinkDialogActivity activity = Robolectric.buildActivity(TikTokLinkDialogActivity.class, prompt).setup().get();
        activity.findViewById(R.id.agree_view).performClick();
        activity.findViewById(R.id.go_to_download).performClick();
        assertEquals(TikTokDownloadSingleActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Both screens must be finishing: the one that was watching the clipboard and the prompt
        // itself.
        assertTrue(download.isFinishing() && activity.isFinishing());
        clipboard.setPrimaryClip(ClipData.newPlainText("link", TikTokDownloadActivityTest.LINK));
        // Once the agree view has been clicked, the same link no longer raises the prompt, which
        // is the "turned off" case in the test name.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
