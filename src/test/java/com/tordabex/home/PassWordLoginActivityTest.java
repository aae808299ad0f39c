/*
 * Exercises the password login screen against the test server. login fills the phone and password
 * fields, optionally taps the agreement row, then presses the login button, and each test reads
 * the resulting toast or started activity. The agreement row flips on each tap, so a tick from one
 * login call carries into the next.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.tordabex.TestSupport;
import com.toolbox.kf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PassWordLoginActivityTest {
    private PassWordLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
        activity = Robolectric.setupActivity(PassWordLoginActivity.class);
    }

    /**
     * tick taps the agreement row rather than setting it, so it flips the current state. false
     * leaves whatever an earlier call set.
     */
    private void login(String phone, String password, boolean tick) {
        ((EditText) activity.findViewById(R.id.input_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_input_pass)).setText(password);
        if (tick) {
            activity.findViewById(R.id.login_layout_agree).performClick();
        }
        activity.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void knownPhoneAndPasswordLogIn() {
        login("13800000001", "kf123456", true);
        TestSupport.waitUntil(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        login("13800000001", "wrong", true);
        TestSupport.waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eachMissingInputHasItsOwnToastAndSendsNothing() {
        login("", "kf123456", true);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // The agreement is still ticked from the previous call, so only the missing password is
        // reported.
        login("13800000001", "", false);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // This tap unticks the agreement, so the next call, with every field filled, fails on the
        // agreement alone.
        activity.findViewById(R.id.login_layout_agree).performClick();
        login("13800000001", "kf123456", false);
        assertEquals("请先阅读并同意隐私政策和用户协议", ShadowToast.getTextOfLatestToast());
        // After idling, exactly three toasts means none of the invalid attempts led to a further
        // toast from a server answer.
        TestSupport.idleFor(500);
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        TextView agreement = activity.findViewById(R.id.login_text_agreement);
        Spanned text = (Spanned) agreement.getText();
        // The spans are found by character range in the agreement text. Rewording or reordering
        // that text moves the ranges and breaks the lookup.
        text.getSpans(6, 12, ClickableSpan.class)[0].onClick(agreement);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        text.getSpans(13, 19, ClickableSpan.class)[0].onClick(agreement);
        assertEquals("用户协议", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
    }
}
