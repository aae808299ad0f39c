/*
 * Exercises three form screens against the ApiServer, after startSession has run the app's
 * start-up and a guest login. Each step types into fields by id, clicks a button and waits for one
 * exact toast, so a step passes only when that message appears. A finishing activity is taken as
 * success.
 */
package com.tordabex.home;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.tordabex.TestSupport;
import com.tordabex.base.UserStore;
import com.toolbox.kf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startSession();
    }

    /**
     * Sets the field's text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void submit(Activity activity, int button, String toast) {
        activity.findViewById(button).performClick();
        // Only the latest toast's text is compared, so consecutive steps must expect different
        // messages or the later step would pass at once.
        TestSupport.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void accountDeleteForgetsTheLogin() {
        AccountDeleteActivity activity = Robolectric.setupActivity(AccountDeleteActivity.class);
        submit(activity, R.id.account_delete_confirm, "账号已注销");
        // Confirming the deletion must clear the stored token as well as close the screen.
        assertNull(UserStore.getToken());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetNeedsTwoEqualPasswordsTheServerAccepts() {
        ResetActivity activity = Robolectric.setupActivity(ResetActivity.class);
        // Only the first field is filled, and "abc" against an empty field gives the mismatch
        // message first.
        type(activity, R.id.reset_password, "abc");
        submit(activity, R.id.reset_confirm, "两次输入的密码不一致");
        type(activity, R.id.reset_password_again, "abc");
        // Both fields now hold "abc": they are equal but under six characters, so the length rule
        // is hit next.
        submit(activity, R.id.reset_confirm, "密码至少6位");
        type(activity, R.id.reset_password, "abc123");
        type(activity, R.id.reset_password_again, "abc123");
        submit(activity, R.id.reset_confirm, "密码已重置");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareNeedsContent() {
        ShareDynamicActivity activity = Robolectric.setupActivity(ShareDynamicActivity.class);
        // Empty content is refused with a toast; the second attempt fills both the content and the
        // video link.
        submit(activity, R.id.share_publish, "请输入分享内容");
        type(activity, R.id.share_content, "今天的视频");
        type(activity, R.id.share_video_url, "https://www.tiktok.com/@a/video/1");
        submit(activity, R.id.share_publish, "发布成功");
        assertTrue(activity.isFinishing());
    }
}
