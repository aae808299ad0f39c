/*
 * Tests the recharge screen with a signed-in session from TestSupport.startSession. open builds
 * the activity, keeps its controller and waits until the three plans and the user ID line have
 * loaded. Later steps act on the plan and pay-mode lists, the discount dialog, its countdown
 * stored in preferences, and the free trial. Payment and login replies are replayed by
 * answerFromWeChat through the SDK's own message channel into the entry activities, after which
 * the kept controller pauses and resumes the recharge screen. Dialogs are found through
 * ShadowDialog's latest dialog.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tordabex.TestSupport;
import com.tordabex.base.UserStore;
import com.tordabex.bean.ConfigBean;
import com.tordabex.home.Utils.AppConfigKeys;
import com.tordabex.home.Utils.PrefUtils;
import com.tordabex.home.adapter.NewPayModeAdapter;
import com.tordabex.home.adapter.RechargeAdapter;
import com.tordabex.home.dialog.FirstVideoDialog;
import com.tordabex.home.dialog.LoginDialog;
import com.tordabex.home.dialog.PurchaseFailDialog;
import com.tordabex.home.main.MineFragment;
import com.toolbox.kf.R;
import com.toolbox.kf.wxapi.WXEntryActivity;
import com.toolbox.kf.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
    /**
     * Kept so answerFromWeChat can pause and resume the screen that open created; each open call
     * replaces both fields.
     */
    private ActivityController<RechargeActivity> controller;
    private RechargeActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startSession();
    }

    private RechargeActivity open() {
        controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        activity = controller.get();
        // Three plans plus the user ID prefix mark the screen's server data as loaded; asserting
        // earlier would see empty lists.
        TestSupport.waitUntil(() -> list(R.id.pay_recharge_view).getAdapter().getItemCount() == 3
                && text(R.id.account_user_id).startsWith("用户ID"));
        return activity;
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tapItem(int listId, int position) {
        RecyclerView list = list(listId);
        // Measure and layout make the RecyclerView bind view holders; without them the position
        // lookup returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Dialog waitForDialog(Class<?> type) {
        // Both the type check and isShowing are needed, because a dismissed dialog or one of
        // another type may still be the latest.
        TestSupport.waitUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the stored config, applies the change and saves it back, so it must run before open
     * for the screen to see the new value.
     */
    private void setConfig(Consumer<ConfigBean> change) {
        ConfigBean config = UserStore.getConfig();
        change.accept(config);
        UserStore.saveConfig(config);
    }

    @Test
    public void showsPlansAndPayModesAndMovesTheSelection() {
        open();
        RechargeAdapter plans = (RechargeAdapter) list(R.id.pay_recharge_view).getAdapter();
        NewPayModeAdapter modes = (NewPayModeAdapter) list(R.id.pay_mode).getAdapter();
        NewPayModeAdapter dialogModes = (NewPayModeAdapter) list(R.id.pay_mode_dialog_recycle).getAdapter();
        // The user ID is shown as exactly five digits after the prefix.
        assertTrue(text(R.id.account_user_id).matches("用户ID: \\d{5}"));
        assertTrue(plans.getData().get(0).isSelect() && !plans.getData().get(1).isSelect());
        assertEquals(3, modes.getItemCount());
        // The page list and the dialog list of pay modes both start with their first entry
        // selected.
        assertTrue(modes.getData().get(0).isSelect() && dialogModes.getData().get(0).isSelect());
        tapItem(R.id.pay_recharge_view, 1);
        assertTrue(plans.getData().get(1).isSelect() && !plans.getData().get(0).isSelect());
        tapItem(R.id.pay_mode, 1);
        assertTrue(modes.getData().get(1).isSelect() && !modes.getData().get(0).isSelect());
        // Tapping a mode in the page list moves the selection in the dialog list too, so the two
        // adapters stay in step.
        assertTrue(dialogModes.getData().get(1).isSelect() && !dialogModes.getData().get(0).isSelect());
    }

    @Test
    public void unpaidAlipayOrderOffersToPayAgain() {
        open();
        // With the first pay mode selected, the test server leaves the order unpaid, which raises
        // the failure dialog.
        activity.findViewById(R.id.pay_btn).performClick();
        Dialog failed = waitForDialog(PurchaseFailDialog.class);
        failed.findViewById(R.id.dialog_button_0).performClick();
        // Paying again must raise a new failure dialog instance, and comparing against failed
        // tells it apart from the one already shown.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != failed && ShadowDialog.getLatestDialog() instanceof PurchaseFailDialog);
    }

    @Test
    public void weChatPayNeedsWeChat() {
        open();
        // Position 1 in the mode list is the WeChat option, which needs the app installed;
        // Robolectric has none.
        tapItem(R.id.pay_mode, 1);
        activity.findViewById(R.id.pay_btn).performClick();
        TestSupport.waitUntil(() -> "当前设备未安装微信，请更换其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void discountDialogShowsItsPriceAndKeepsItsCountdown() {
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy_vip_dialog_view).getVisibility());
        assertEquals("¥98", text(R.id.cost_symbol_dialog) + text(R.id.tv_recharge_price_dialog));
        // A fresh countdown shows just under two hours, as 01:5x:xx.
        TestSupport.waitUntil(() -> text(R.id.time_limit_tv).matches("限时 01:5\\d:\\d\\d"));
        long end = PrefUtils.getLong(activity, "COUNT_DOUN_TIME");
        activity.finish();
        open();
        // Reopening keeps the stored end time instead of starting a new countdown.
        assertEquals(end, PrefUtils.getLong(activity, "COUNT_DOUN_TIME"));
        // An end five seconds in the past counts as expired, so the next open writes a new end
        // more than 7000 seconds ahead.
        PrefUtils.putLong(activity, "COUNT_DOUN_TIME", System.currentTimeMillis() / 1000 - 5);
        open();
        assertTrue(PrefUtils.getLong(activity, "COUNT_DOUN_TIME") > System.currentTimeMillis() / 1000 + 7000);
    }

    @Test
    public void countdownShowsHoursMinutesAndSecondsAsDigits() {
        // 3725 seconds is 1 h 2 min 5 s, so the label starts at "01:02:05" and can only count down
        // from there.
        PrefUtils.putLong(RuntimeEnvironment.getApplication(), "COUNT_DOUN_TIME", System.currentTimeMillis() / 1000 + 3725);
        open();
        TestSupport.waitUntil(() -> text(R.id.time_limit_tv).startsWith("限时 01:0"));
        // substring(3) drops the two-character label and its space, leaving hh:mm:ss to compare
        // with the six single-digit views.
        String shown = text(R.id.time_limit_tv).substring(3);
        assertEquals(shown, text(R.id.hour_left_dialog) + text(R.id.hour_right_dialog) + ":" + text(R.id.min_left_dialog)
                + text(R.id.min_right_dialog) + ":" + text(R.id.sec_left_dialog) + text(R.id.sec_right_dialog));
        String[] parts = shown.split(":");
        int left = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
        // For example, "01:02:03" gives 3600 + 120 + 3 = 3723, inside the allowed window of 3701
        // to 3725 seconds.
        assertTrue(left + "", left <= 3725 && left > 3700);
    }

    @Test
    public void freeTrialIsGrantedOnce() {
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.free_entry_tv).getVisibility());
        activity.findViewById(R.id.free_entry_tv).performClick();
        // Claiming the trial finishes the screen. The second open instead shows the
        // already-claimed toast and stays open.
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals("您已获得试用时间，请前往试用", ShadowToast.getTextOfLatestToast());
        open();
        activity.findViewById(R.id.free_entry_tv).performClick();
        TestSupport.waitUntil(() -> "您已领取过试用时间".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutWeChatLoginPayAsksToSignInFirst() {
        // With weixinLogin set to 1, the pay button asks the user to sign in before paying.
        setConfig(config -> config.setWeixinLogin(1));
        open();
        activity.findViewById(R.id.pay_btn).performClick();
        // Button 0 tries WeChat login, which fails at once here because no WeChat is installed.
        waitForDialog(LoginDialog.class).findViewById(R.id.dialog_button_0).performClick();
        assertEquals("当前设备未安装微信或者版本过低", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.pay_btn).performClick();
        waitForDialog(LoginDialog.class).findViewById(R.id.dialog_button_1).performClick();
        assertEquals(PassWordLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.pay_btn).performClick();
        // Button 2 goes on without signing in and reaches the same unpaid order as the first pay
        // mode does in the earlier test.
        waitForDialog(LoginDialog.class).findViewById(R.id.dialog_button_2).performClick();
        waitForDialog(PurchaseFailDialog.class);
    }

    @Test
    public void backShowsTheDiscountOnceThenCloses() {
        open();
        // Closing the discount dialog first lets the back press show whether back brings it up
        // again.
        activity.findViewById(R.id.buy_vip_dialog_close).performClick();
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy_vip_dialog_view).getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.buy_vip_dialog_close).performClick();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Leaving by back still keeps a countdown end stored for the next visit.
        assertNotEquals(0, PrefUtils.getLong(activity, "COUNT_DOUN_TIME"));
    }

    /** Does WeChat's part: sends the answer to the entry screen, then the app returns to the page. */
    private void answerFromWeChat(Class<? extends Activity> entry, BaseResp answer) {
        // toBundle writes the response fields, and the token pair marks the bundle as a message
        // the entry activity accepts.
        Bundle bundle = new Bundle();
        answer.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send starts the entry activity through the application, so the intent is read from the
        // application's shadow, not from the recharge activity's.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The entry activity handles the reply and finishes itself at once.
        assertTrue(Robolectric.buildActivity(entry, sent).setup().get().isFinishing());
        controller.pause().resume();
    }

    @Test
    public void weChatLoginSignsInAndTheMineTabOffersLogout() {
        open();
        SendAuth.Resp denied = new SendAuth.Resp();
        // A denied auth reply must produce the login-failure toast.
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        answerFromWeChat(WXEntryActivity.class, denied);
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());

        SendAuth.Resp signedIn = new SendAuth.Resp();
        // Any non-empty code is passed on to the test server; errCode keeps its default of 0,
        // which is ERR_OK.
        signedIn.code = "0a1b2c";
        answerFromWeChat(WXEntryActivity.class, signedIn);
        TestSupport.waitUntil(() -> "微信登录成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful sign-in stores the avatar URL that the server returned.
        assertEquals(System.getProperty("api.server") + "/media/1.jpg", SPUtils.getInstance().getString(AppConfigKeys.USER_ICON_KEY));
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // Hosting MineFragment in a plain FragmentActivity checks that the signed-in state is
        // visible outside the recharge screen.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        assertEquals(View.VISIBLE, host.findViewById(R.id.setting_logout_view).getVisibility());
        host.findViewById(R.id.setting_logout_view).performClick();
        // Button 1 confirms logout, which hides the row again.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_1).performClick();
        assertEquals(View.GONE, host.findViewById(R.id.setting_logout_view).getVisibility());
    }

    @Test
    public void weChatPaymentSucceedsOrOffersToPayAgain() {
        open();
        PayResp failed = new PayResp();
        failed.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answerFromWeChat(WXPayEntryActivity.class, failed);
        waitForDialog(PurchaseFailDialog.class);

        // A new PayResp has errCode 0, ERR_OK, so it counts as a successful payment: the screen
        // sets RESULT_OK and shows the first-video dialog.
        answerFromWeChat(WXPayEntryActivity.class, new PayResp());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        waitForDialog(FirstVideoDialog.class);
    }
}
