/*
 * Checks the region picker and the entry buttons of the main screen inside HomeMainActivity, with
 * a session already started. Tapping a region swaps the country list, and tapping a country
 * updates the current-country label. The run entry starts NewLoadingActivity with the chosen
 * country's name only when the package manager resolves a launcher activity for
 * HomeMainFragment.GUEST_PACKAGE; otherwise it shows an install toast. The download entry and both
 * buttons of the recharge dialog are checked too.
 */
package com.tordabex.home.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.TestSupport;
import com.tordabex.home.HomeMainActivity;
import com.tordabex.home.NewLoadingActivity;
import com.tordabex.home.RechargeActivity;
import com.tordabex.home.TikTokDownloadActivity;
import com.toolbox.kf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeMainFragmentTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The session is started before the activity is created, so the screen is built signed in.
        TestSupport.startSession();
        activity = Robolectric.setupActivity(HomeMainActivity.class);
    }

    private RecyclerView list(int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        // A tall layout box gives every row a view holder, enough for the 13-country list.
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    private void tap(int listId, int position) {
        list(listId).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private String country() {
        return ((TextView) activity.findViewById(R.id.cur_country)).getText().toString();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void picksARegionAndACountryAndRunsTheGuestAppThere() {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName main = new ComponentName(HomeMainFragment.GUEST_PACKAGE, "Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        // The first region, with 13 countries, starts selected, and the current country defaults
        // to 中国大陆.
        assertEquals(13, list(R.id.country_rv).getAdapter().getItemCount());
        assertEquals("当前国家：中国大陆", country());
        // Region 5 has 2 countries, matching the last region in AreaRegionData, and country 1 of
        // them is 新西兰.
        tap(R.id.area_rv, 5);
        assertEquals(2, list(R.id.country_rv).getAdapter().getItemCount());
        tap(R.id.country_rv, 1);
        assertEquals("当前国家：新西兰", country());
        activity.findViewById(R.id.run_tk_view).performClick();
        Intent loading = next();
        assertEquals(NewLoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals("新西兰", loading.getStringExtra("CUR_COUNTRIES_NAME"));
    }

    @Test
    public void runWithoutTheGuestAppAsksToInstallIt() {
        activity.findViewById(R.id.run_tk_view).performClick();
        assertEquals("请先安装TikTok", ShadowToast.getTextOfLatestToast());
        // With no launcher activity for the guest package, the run entry only toasts and starts
        // nothing.
        assertNull(next());
    }

    @Test
    public void downloadOpensTheLinkDownloadScreen() {
        activity.findViewById(R.id.tk_download_view).performClick();
        assertEquals(TikTokDownloadActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void theRechargeDialogLeadsToTheMembershipPage() {
        HomeMainFragment.showRechargeDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_button_0).performClick();
        // Button 0 closes the dialog without starting anything; each showRechargeDialog call makes
        // a new dialog, so the latest one is fetched again for button 1.
        assertNull(next());
        HomeMainFragment.showRechargeDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_1).performClick();
        assertEquals(RechargeActivity.class.getName(), next().getComponent().getClassName());
    }
}
