/*
 * Checks NewLoadingActivity, the screen launchApp opens before handing over to another installed
 * app. After a one-second wait it ticks through its steps, looks up the country from the server
 * and counts down. It then starts the target app for a member, or FullVideoDemoActivity for anyone
 * else. Fake packages are registered with ShadowPackageManager, and launch() builds the screen
 * from the Intent that launchApp queued. The looper's clock is moved by hand, so step timings can
 * be checked against the time the screen was created. Every test begins with the app's start-up
 * and a guest login, with GUEST installed as launchable at target SDK 29.
 */
package com.tordabex.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.tordabex.TestSupport;
import com.tordabex.base.UserStore;
import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.bean.ConfigBean;
import com.tordabex.bean.TokenBean;
import com.toolbox.kf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import jonathanfinerty.once.Once;

@RunWith(RobolectricTestRunner.class)
public class NewLoadingActivityTest {
    private static final String GUEST = "com.example.guest";
    private final Application app = RuntimeEnvironment.getApplication();
    private NewLoadingActivity activity;
    /**
     * Holds the looper's uptime at launch, from which advanceTo measures.
     */
    private long created;

    @Before
    public void setUp() throws Exception {
        TestSupport.startSession();
        install(GUEST, 29, true);
    }

    /**
     * Registers a package with the given target SDK and requested permissions. launchable adds a
     * MAIN/LAUNCHER activity, without which launchApp returns false, as one test shows.
     */
    private void install(String pkg, int targetSdk, boolean launchable, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.targetSdkVersion = targetSdk;
        info.applicationInfo.nonLocalizedLabel = "短视频";
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    /** NewLoadingActivity.launchApp, then the screen it starts. */
    private NewLoadingActivity launch(String pkg, int loadingType) {
        // launchApp only queues the Intent on the application; the screen is built from that
        // Intent here.
        assertTrue(NewLoadingActivity.launchApp(app, pkg, 0, loadingType, "英国"));
        // The time is taken before setup, whose own looper work moves the clock, so offsets count
        // from launch.
        created = SystemClock.uptimeMillis();
        activity = Robolectric.buildActivity(NewLoadingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        return activity;
    }

    /** Moves the main looper's clock on, running what falls due. */
    private static void advance(long millis) {
        // Unlike TestSupport.idleFor, this advances the looper's virtual clock, so delayed posts
        // run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Moves the clock to the given time after the screen was created (showing it moves the clock
     * too). The steps come at about 1500, 2000, 2500 and 3000 ms: the one-second minimum wait,
     * then 500 ms each.
     */
    private void advanceTo(long sinceCreated) {
        // The step is measured from the current clock. For example, with created at 100 and now at
        // 400, advanceTo(1499) advances 1199 and lands at 1599. Calls must therefore move forward
        // in time.
        advance(created + sinceCreated - SystemClock.uptimeMillis());
    }

    private void confirm() {
        // Clicks the latest AlertDialog's positive button, then runs whatever that click posts.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Compares the resource id the ImageView's drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Intent nextStarted() {
        Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the Intent, since getNextStartedActivity removes
        // it from the queue.
        TestSupport.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void waitsOneSecondBeforeTheFirstStep() {
        launch(GUEST, 0);
        // Just before 1500 ms the first step's tick is still hidden, and by 1800 ms it shows.
        advanceTo(1499);
        assertFalse(shown(R.id.load_system_lauach_after_iv));
        advanceTo(1800);
        assertTrue(shown(R.id.load_system_lauach_after_iv));
    }

    @Test
    public void stepsThenCountryThenCountdownShowTheDemoToANonMember() {
        launch(GUEST, 0);
        advanceTo(2200);
        // At 2200 ms the second step is done and the GPS step is still in progress.
        assertTrue(shown(R.id.sim_card_load_after_iv) && shown(R.id.gps_location_loading) && !shown(R.id.gps_location_after_iv));
        advanceTo(2700);
        assertTrue(shown(R.id.gps_location_after_iv) && shown(R.id.get_ip_loading));
        advanceTo(3200);
        // The IP step shows the country from the server's answer, while the demo below shows the
        // country passed to launchApp.
        TestSupport.waitUntil(() -> "美国".equals(text(R.id.get_ip_tv_num)));
        assertEquals(R.drawable.tick_progres_icon, icon(R.id.get_ip_after_iv));
        assertTrue(shown(R.id.run_tk_btn));
        // The countdown goes from 3 to 1 before the demo starts, and the loading screen finishes
        // itself.
        TestSupport.waitUntil(() -> "3 秒后自动运行".equals(text(R.id.the_countdown_time)));
        TestSupport.waitUntil(() -> "1 秒后自动运行".equals(text(R.id.the_countdown_time)));
        Intent demo = nextStarted();
        assertEquals(FullVideoDemoActivity.class.getName(), demo.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        FullVideoDemoActivity shownDemo = Robolectric.buildActivity(FullVideoDemoActivity.class, demo).setup().get();
        assertEquals("当前国家：英国", ((TextView) shownDemo.findViewById(R.id.demo_country)).getText().toString());
    }

    @Test
    public void tappingRunStartsTheGuestForAMemberAtOnceAndOnlyOnce() {
        // Signs in with a member account from the server's seed; isVip reads 1 once the user info
        // has loaded.
        TestSupport.signIn("13800000002", "vip888888");
        launch(GUEST, 0);
        TestSupport.waitUntil(() -> UserStore.getUser().getIsVip() == 1);
        advanceTo(3200);
        TestSupport.waitUntil(() -> shown(R.id.run_tk_btn));
        // Tapping run starts the target at once. After 3000 ms of idling no second start is
        // queued, so the countdown does not start it again.
        activity.findViewById(R.id.run_tk_btn).performClick();
        assertEquals(GUEST, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(activity.isFinishing());
        TestSupport.idleFor(3000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noAnswerWithinTheWaitingTimeFailsTheIpStepAndStillCountsDown() throws Exception {
        // The socket accepts connections on a free port but never reads or answers them.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("api.server", "http://127.0.0.1:" + silent.getLocalPort());
            launch(GUEST, 0);
            // At 3000 + 8900 ms the IP step has no result yet. By 3200 + 9000 ms it shows failure
            // with the warning icon, and the countdown still leads to the demo.
            advanceTo(3000 + 8900);
            assertFalse(shown(R.id.get_ip_tv_num));
            advanceTo(3200 + 9000);
            assertEquals("检测失败", text(R.id.get_ip_tv_num));
            assertEquals(R.drawable.warn_progress_icon, icon(R.id.get_ip_after_iv));
            assertEquals(FullVideoDemoActivity.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            // Restores api.server to the ApiServer even when an assertion fails, so later tests
            // reach it.
            TestSupport.useServer();
        }
    }

    @Test
    public void noLaunchIntentStartsNothingAndAnUnknownPackageCloses() {
        install("com.example.service", 29, false);
        // A package with no launcher activity makes launchApp return false and queue nothing.
        assertFalse(NewLoadingActivity.launchApp(app, "com.example.service", 0, 0, "英国"));
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent unknown = new Intent(app, NewLoadingActivity.class).putExtra("MODEL_ARGUMENT", "com.example.absent");
        // A screen opened for a package that is not installed finishes during create and toasts
        // the package name.
        assertTrue(Robolectric.buildActivity(NewLoadingActivity.class, unknown).create().get().isFinishing());
        assertEquals("打开应用:com.example.absent failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oldGuestAsksForItsPermissionsAndWarnsOnceWhenRefused() {
        String[] camera = {Manifest.permission.CAMERA};
        // Target SDK 22 with CAMERA and INTERNET. Only CAMERA is requested, as the assertion below
        // requires.
        install("com.example.old", 22, true, Manifest.permission.CAMERA, Manifest.permission.INTERNET);
        // The first refusal shows a warning that Once records for this package; the second refusal
        // shows nothing new.
        for (int round = 0; round < 2; round++) {
            launch("com.example.old", 0);
            // The steps wait on the permission prompt, so after 1500 ms the first tick is still
            // hidden.
            advance(1500);
            assertFalse(shown(R.id.load_system_lauach_after_iv));
            confirm();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(100, request.requestCode);
            assertArrayEquals(camera, request.requestedPermissions);
            Dialog asked = ShadowDialog.getLatestDialog();
            // The result is delivered by hand with request code 100, the same code the request
            // used.
            activity.onRequestPermissionsResult(100, camera, new int[]{PackageManager.PERMISSION_DENIED});
            if (round == 0) {
                confirm();
                assertTrue(Once.beenDone("permission_tips_com_example_old"));
            } else {
                assertSame(asked, ShadowDialog.getLatestDialog());
            }
            assertFalse(activity.isFinishing());
            // After the answer the steps resume. A permission request and then the demo are
            // started, since the guest session is not a member.
            advance(500);
            assertTrue(shown(R.id.load_system_lauach_after_iv));
            advance(2500);
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
            assertEquals(FullVideoDemoActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        // Once the permission is granted, the first tick shows after the usual 1500 ms.
        launch("com.example.old", 0);
        confirm();
        activity.onRequestPermissionsResult(100, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        advance(1500);
        assertTrue(shown(R.id.load_system_lauach_after_iv));
    }

    @Test
    public void loadingTypesShowTheTipOrTheOpeningTitle() {
        // Type 1 shows the config's appstartip text. When that text is empty, the screen falls
        // back to the warning_tip string.
        launch(GUEST, 1);
        assertEquals("正在为您准备运行环境", text(R.id.loading_text));
        ConfigBean config = UserStore.getConfig();
        config.setAppstartip("");
        UserStore.saveConfig(config);
        launch(GUEST, 1);
        assertEquals(activity.getString(R.string.warning_tip), text(R.id.loading_text));
        // Type 2 shows an opening title and the target app's icon instead.
        launch(GUEST, 2);
        assertEquals("正在打开应用", text(R.id.app_name));
        assertTrue(((ImageView) activity.findViewById(R.id.app_icon)).getDrawable() != null);
    }
}
