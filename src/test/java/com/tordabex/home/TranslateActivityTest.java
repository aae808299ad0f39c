/*
 * Checks the translate screen while TestSupport.useServer is in effect. A known Chinese phrase is
 * replaced in the input box by its English text, and a success toast appears. An empty box only
 * shows a prompt toast. A phrase that gets no translation shows a failure toast and leaves the
 * text unchanged. The reply arrives asynchronously, so results are awaited by polling the latest
 * toast text.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.tordabex.TestSupport;
import com.toolbox.kf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {
    private TranslateActivity activity;
    private EditText input;

    @Before
    public void setUp() throws Exception {
        // useServer is called before the activity is created, so the screen is built with it
        // already in effect.
        TestSupport.useServer();
        activity = Robolectric.setupActivity(TranslateActivity.class);
        input = activity.findViewById(R.id.translate_et);
    }

    @Test
    public void translatesChineseToEnglish() {
        input.setText("你好");
        activity.findViewById(R.id.translate_btn).performClick();
        TestSupport.waitUntil(() -> "翻译成功".equals(ShadowToast.getTextOfLatestToast()));
        // The translation is written back into the same EditText that held the Chinese input.
        assertEquals("Hello", input.getText().toString());
    }

    @Test
    public void emptyInputAsksForTextAndSendsNothing() {
        activity.findViewById(R.id.translate_btn).performClick();
        assertEquals("请先填写翻译内容", ShadowToast.getTextOfLatestToast());
        // Idling half a second and still seeing exactly one toast shows that no request went out
        // whose reply would add a second toast.
        TestSupport.idleFor(500);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aPhraseTheServerCannotTranslateFails() {
        input.setText("量子纠缠");
        activity.findViewById(R.id.translate_btn).performClick();
        TestSupport.waitUntil(() -> "翻译失败".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the input is left exactly as typed.
        assertEquals("量子纠缠", input.getText().toString());
    }
}
