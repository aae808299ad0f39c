/*
 * Checks MainActivity's three areas: a left and a right tab bar, plus a centre area chosen through
 * a course popup. The tests also cover the home tab's shortcuts, exiting with the back key through
 * a rating dialog, the update offer, and a one-time jump to a video list. open() builds a fresh
 * activity and idles 300 ms, then keeps it in main. The helpers read main's fields directly, such
 * as leftTabLayout, attachPopup and the per-area fragment lists. assertShown is the central check:
 * exactly one area container is visible, only its tab is highlighted, and only that tab's fragment
 * of the area's two is unhidden. Preferences persist across open() calls within a test.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CustomTabLayout;
import com.tordabex.TestSupport;
import com.tordabex.home.Utils.PrefUtils;
import com.tordabex.home.dialog.EvaluationDialog;
import com.tordabex.widgets.UpdateDialog;
import com.toolbox.kf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds the activity from the latest open(), so tests that open more than once look only at
     * the newest.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
    }

    private ActivityController<MainActivity> open() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // 300 ms of looper time lets start-up work and server answers settle before any check.
        TestSupport.idleFor(300);
        return controller;
    }

    private static int highlighted(CustomTabLayout tabs) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // A tab counts as highlighted when its title uses the selected colour. -1 means no tab
            // is highlighted.
            if (tabs.getTitleView(i).getCurrentTextColor() == tabs.getTextSelectColor()) {
                return i;
            }
        }
        return -1;
    }

    /** The centre area's tabs show in the course popup. */
    private int popupHighlighted() {
        // This returns -1 until the popup exists. Entry 0 is the handbook and entry 1 the video.
        for (int i = 0; main.attachPopup != null && i < 2; i++) {
            if (main.attachPopup.findViewById(i == 0 ? R.id.tv_popup_handbook : R.id.tv_popup_video).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /** The area (1 left, 2 centre, 3 right) alone shows, with its tab's fragment alone; no other area's tab is highlighted. */
    private void assertShown(int area, int tab) {
        int[] containers = {R.id.fl_left_container, R.id.fl_center_container, R.id.fl_right_container};
        int[] highlights = {highlighted(main.leftTabLayout), popupHighlighted(), highlighted(main.rightTabLayout)};
        List<List<Fragment>> fragments = List.of(main.leftFragments, main.centerFragments, main.rightFragments);
        for (int i = 0; i < 3; i++) {
            // area is 1-based and the arrays are 0-based, so area 2 is index 1.
            boolean shown = i == area - 1;
            assertEquals(shown, main.findViewById(containers[i]).getVisibility() == View.VISIBLE);
            // When the centre area is shown, its popup highlight is left to tapPopupTab and
            // assertPopupOpensOn. Hidden areas must show no highlight at all.
            if (!shown || i != 1) {
                assertEquals(shown ? tab : -1, highlights[i]);
            }
        }
        // Each area holds exactly two fragments, so 1 - tab is the other one: tab 0 leaves index 1
        // hidden.
        assertFalse(fragments.get(area - 1).get(tab).isHidden());
        assertTrue(fragments.get(area - 1).get(1 - tab).isHidden());
    }

    private void tapTab(CustomTabLayout tabs, int tab) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
        TestSupport.idleFor(50);
    }

    private void tapPopupTab(int id) {
        // Opening the popup with the course button and choosing an entry must close the popup and
        // leave that entry selected.
        main.findViewById(R.id.iv_course).performClick();
        assertTrue(main.coursePopup.isShow());
        main.attachPopup.findViewById(id).performClick();
        TestSupport.idleFor(50);
        assertFalse(main.coursePopup.isShow());
        assertTrue(main.attachPopup.findViewById(id).isSelected());
    }

    /** Taps an entry of the home tab (a view, or with id 0 a tool bar item), the home tab shown. */
    private void tapHome(int id, int toolBarItem) {
        tapTab(main.leftTabLayout, 0);
        TestSupport.idleFor(200);
        View home = main.leftFragments.get(0).getView();
        RecyclerView toolBar = home.findViewById(R.id.tool_bar_rv);
        // The tool bar is laid out by hand so its holders exist; the 1000x200 area must contain
        // the item to be tapped.
        toolBar.measure(0, 0);
        toolBar.layout(0, 0, 1000, 200);
        (id != 0 ? home.findViewById(id) : toolBar.findViewHolderForAdapterPosition(toolBarItem).itemView).performClick();
        TestSupport.idleFor(50);
    }

    private void assertPopupOpensOn(int tab) {
        main.findViewById(R.id.iv_course).performClick();
        // The second click closes the popup again, so the next step starts with it shut.
        assertEquals(tab, popupHighlighted());
        main.findViewById(R.id.iv_course).performClick();
    }

    @Test
    public void eachTabShowsItsAreaAloneWithOneHighlight() {
        open();
        // A fresh screen starts on the right area's first tab.
        assertShown(3, 0);
        tapTab(main.leftTabLayout, 1);
        assertShown(1, 1);
        tapTab(main.leftTabLayout, 0);
        assertShown(1, 0);
        tapTab(main.rightTabLayout, 1);
        assertShown(3, 1);
        tapPopupTab(R.id.tv_popup_video);
        assertShown(2, 1);
        tapPopupTab(R.id.tv_popup_handbook);
        assertShown(2, 0);
        tapTab(main.rightTabLayout, 0);
        assertShown(3, 0);
        // Two clicks open and then close the popup without choosing anything.
        main.findViewById(R.id.iv_course).performClick();
        main.findViewById(R.id.iv_course).performClick();
        assertFalse(main.coursePopup.isShow());
    }

    @Test
    public void aNewMainScreenGetsTabsOfItsOwn() {
        // The first screen is taken through destroy. Its fragments are copied out before the next
        // open() replaces main.
        open().pause().stop().destroy();
        List<Fragment> old = new ArrayList<>(main.leftFragments);
        old.addAll(main.centerFragments);
        old.addAll(main.rightFragments);
        open();
        for (List<Fragment> area : List.of(main.leftFragments, main.centerFragments, main.rightFragments)) {
            for (Fragment tab : area) {
                assertFalse(old.contains(tab));
            }
        }
    }

    @Test
    public void homeActionsSwitchTabs() {
        open();
        // Traces the shortcuts: operation_title leads to centre tab 0, tool-bar item 0 to centre
        // tab 1, tiktok_tool_view to right tab 0, and tool-bar item 2 to left tab 1.
        tapHome(R.id.operation_title, 0);
        assertShown(2, 0);
        assertPopupOpensOn(0);
        tapHome(0, 0);
        assertShown(2, 1);
        assertPopupOpensOn(1);
        tapHome(R.id.tiktok_tool_view, 0);
        assertShown(3, 0);
        tapHome(0, 2);
        assertShown(1, 1);
    }

    @Test
    public void backTwiceEndsTheAppThroughTheRatingTheFirstTime() {
        open();
        // The first back press only toasts, and the process lives.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // The second back press shows the rating dialog instead of ending. Its button 0 then kills
        // the process.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof EvaluationDialog && rating.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        rating.findViewById(R.id.dialog_button_0).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The kill record is cleared so the next check sees only a new kill. With the rating
        // already shown, a single back press now kills at once, and the latest dialog is still the
        // old one.
        ShadowProcess.clearKilledProcesses();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(ShadowDialog.getLatestDialog() == rating);
    }

    private UpdateDialog waitForUpdate() {
        // Polls until an UpdateDialog is both the latest dialog and showing.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewVersionIsOfferedAfterTheAgreementUntilSkipped() {
        open();
        TestSupport.idleFor(500);
        // Until ISUPDATE_APP is stored as false, no UpdateDialog appears. After that, each new
        // screen offers it.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("ISUPDATE_APP", false).apply();
        open();
        UpdateDialog update = waitForUpdate();
        assertEquals("发现新版本 v2.0.0，是否立即更新？", ((TextView) update.findViewById(R.id.dialog_message)).getText().toString());
        update.findViewById(R.id.dialog_button_1).performClick();
        // Accepting the update starts a view of the download page, which is recorded on the
        // application.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://www.service.example/download.html", page.getDataString());

        open();
        UpdateDialog skipped = waitForUpdate();
        // Button 0 skips the offer. The next screen opens no new dialog, so the latest dialog is
        // still the skipped one.
        skipped.findViewById(R.id.dialog_button_0).performClick();
        open();
        TestSupport.idleFor(500);
        assertTrue(ShadowDialog.getLatestDialog() == skipped);
    }

    @Test
    public void theVideoFlagOpensTheFirstCategorysListOnce() {
        // Storing 1 under show_to_video_key makes the screen open the first category's videos and
        // reset the key to 0.
        PrefUtils.putInt(RuntimeEnvironment.getApplication(), "show_to_video_key", 1);
        ActivityController<MainActivity> controller = open();
        TestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("categoryId", 0));
        assertEquals(0, PrefUtils.getInt(main, "show_to_video_key"));
        // Pausing and resuming runs the resume path again; with the key now 0, nothing more is
        // started.
        controller.pause().resume();
        TestSupport.idleFor(500);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
