/*
 * Drives the "mine" profile tab in a FragmentActivity host. TestSupport.startSession supplies a
 * signed-in session and server config before each test. open builds a new host and fragment every
 * time, so a config or login change takes effect on the next open, and it waits until the user-id
 * line has been filled in asynchronously. setConfig rewrites the stored ConfigBean through
 * UserStore, which the fragment reads when it is created. The tests check text and visibility for
 * guests and members, which screen or URL each row opens, the fallbacks when config values are
 * empty, the rating dialog, and both logout paths.
 */
package com.tordabex.home.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.tordabex.TestSupport;
import com.tordabex.base.UserStore;
import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.bean.ConfigBean;
import com.tordabex.bean.TokenBean;
import com.tordabex.home.AccountDeleteActivity;
import com.tordabex.home.RechargeActivity;
import com.tordabex.home.ResetActivity;
import com.tordabex.home.ShareDynamicActivity;
import com.tordabex.home.WebActivity;
import com.tordabex.home.dialog.EvaluationDialog;
import com.tordabex.home.dialog.LogoutDialog;
import com.toolbox.kf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        TestSupport.startSession();
    }

    private void open() {
        host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        // The user-id text is set only after loading finishes, so its prefix is the sign that the
        // fragment is ready.
        TestSupport.waitUntil(() -> text(R.id.user_id).startsWith("用户ID"));
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return host.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Taps a view and returns the activity it started, or null if it started none.
     */
    private Intent tap(int id) {
        host.findViewById(id).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Reads, changes and saves back the whole config, so fields not touched by change keep their
     * values.
     */
    private void setConfig(Consumer<ConfigBean> change) {
        ConfigBean config = UserStore.getConfig();
        change.accept(config);
        UserStore.saveConfig(config);
    }

    @Test
    public void guestSeesIdVersionAndNoMembershipAndRestrictionHidesMemberRows() {
        open();
        // A guest id is five digits after the label.
        assertTrue(text(R.id.user_id).matches("用户ID: \\d{5}"));
        assertEquals("您还未开通会员", text(R.id.user_vip_state));
        assertEquals("版本号 v1.0.0", text(R.id.version_num));
        assertTrue(shown(R.id.set_vip_view) && shown(R.id.vip_time_view) && shown(R.id.setting_account_reset_view));
        // With membership restricted, the member-only rows are hidden for a non-member on the next
        // open.
        setConfig(c -> c.setVipRestricted(true));
        open();
        assertFalse(shown(R.id.set_vip_view) || shown(R.id.vip_time_view) || shown(R.id.setting_account_reset_view));
    }

    @Test
    public void memberSeesExpiryAndMemberRowsWhenRestricted() {
        TestSupport.signIn("13800000002", "vip888888");
        setConfig(c -> c.setVipRestricted(true));
        // The first open after signing in shows the member's id.
        open();
        assertEquals("用户ID: 00002", text(R.id.user_id));
        open();
        // The expected text is a fixed expiry instant formatted in the default time zone, the same
        // way the fragment is expected to format it, so the test holds in any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1924963200000L)), text(R.id.user_vip_state));
        // A member still sees the expiry and reset rows under restriction, unlike the guest in the
        // previous test.
        assertTrue(shown(R.id.vip_time_view) && shown(R.id.setting_account_reset_view));
    }

    @Test
    public void rowsOpenTheirScreens() {
        open();
        assertEquals(RechargeActivity.class.getName(), tap(R.id.rechage_tv).getComponent().getClassName());
        Intent agreement = tap(R.id.user_agreement_view);
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("用户协议", agreement.getStringExtra("title"));
        assertEquals("隐私政策", tap(R.id.setting_privacy_view).getStringExtra("title"));
        assertEquals(AccountDeleteActivity.class.getName(), tap(R.id.setting_account_delete_view).getComponent().getClassName());
        assertEquals(ResetActivity.class.getName(), tap(R.id.setting_account_reset_view).getComponent().getClassName());
        assertEquals(ShareDynamicActivity.class.getName(), tap(R.id.setting_contrl_img).getComponent().getClassName());
        assertEquals("https://www.service.example/feedback.html", tap(R.id.feedback_center).getStringExtra("url"));
        assertEquals("https://www.service.example/contact.html", tap(R.id.setting_service_img).getStringExtra("url"));
        // Without a configured group key, the group row starts nothing and shows a toast.
        assertNull(tap(R.id.group_commun));
        assertEquals("暂无群加入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unconfiguredRowsFallBackAndGroupJoinNeedsQq() {
        // Empty feedback and contact URLs, plus a group key, to exercise the fallbacks.
        setConfig(c -> {
            c.setFeedbackCenterUrl("");
            c.setCallUsUrl("");
            c.setJoinQQKey("Ab12");
        });
        open();
        // An empty feedback URL means no screen opens.
        assertNull(tap(R.id.feedback_center));
        // An empty contact URL falls back to a chat page under the QQ chat path.
        assertTrue(tap(R.id.setting_service_img).getStringExtra("url").startsWith("https://yzf.qq.com/xv/web/static/chat/"));
        // The key is carried URL-encoded inside the intent's data string.
        assertTrue(tap(R.id.group_commun).getDataString().endsWith("k%3DAb12"));
        // With activity checking on, an intent that no installed app can handle is not launched;
        // the fragment then reports that QQ is missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(tap(R.id.group_commun));
        assertEquals("您尚未安装QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void evaluationDialogOpensTheMarket() {
        open();
        host.findViewById(R.id.user_evaluation).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof EvaluationDialog);
        // Button 0 of the rating dialog opens the store listing for the app's package.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_0).performClick();
        assertEquals("market://details?id=com.toolbox.kf", shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void logoutClearsTheLoginAndHidesTheRow() {
        open();
        host.findViewById(R.id.setting_logout_view).performClick();
        // With no login state stored, the logout row does not open a dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // A stored login state plus the WeChat sign-out tag make the row visible on the next open.
        SPUtils.getInstance().put("weixin_login_state", true);
        SPUtils.getInstance().put("WEIXIN_SING_OUT_TAG", "WEIXIN_SING_OUT_TAG");
        open();
        assertTrue(shown(R.id.setting_logout_view));
        host.findViewById(R.id.setting_logout_view).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LogoutDialog);
        // Button 1 confirms logout; the row hides and the stored login state becomes false.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_1).performClick();
        assertFalse(shown(R.id.setting_logout_view));
        assertFalse(SPUtils.getInstance().getBoolean("weixin_login_state"));
    }

    /**
     * With the phone sign-out tag set, confirming logout calls the server asynchronously; on
     * success a toast appears and the tag is cleared to an empty string.
     */
    @Test
    public void phoneLogoutSignsOutOnTheServer() {
        SPUtils.getInstance().put("weixin_login_state", true);
        SPUtils.getInstance().put("PHONE_SING_OUT_TAG", "PHONE_SING_OUT_TAG");
        open();
        host.findViewById(R.id.setting_logout_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_1).performClick();
        TestSupport.waitUntil(() -> !shown(R.id.setting_logout_view));
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.getInstance().getString("PHONE_SING_OUT_TAG"));
    }
}
