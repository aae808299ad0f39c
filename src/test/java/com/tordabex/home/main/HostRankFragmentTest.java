/*
 * Drives the host-ranking screen against the test server started by TestSupport.useServer. setUp
 * opens the screen through its static start helper and waits until the first page of 10 hosts and
 * the 6 countries have loaded; each test begins from that state. Pages of 10 are appended when the
 * last row is scrolled into view, up to 24 hosts in total (10, 20, 24). A country chosen in the
 * region picker replaces the list with that country's hosts. Small helpers read adapter data and
 * row text so that each test states only the count or field it expects.
 */
package com.tordabex.home.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.TestSupport;
import com.tordabex.home.HomeTheHostActivity;
import com.tordabex.home.HostDetailActivity;
import com.tordabex.home.adapter.HostInfoListAdapter;
import com.tordabex.home.bean.HostInfoBean;
import com.toolbox.kf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostRankFragmentTest {
    private HomeTheHostActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
        Activity from = Robolectric.setupActivity(Activity.class);
        // The screen is launched through its own start helper, and the captured intent is then
        // used to build it, so any extras the helper adds are present.
        HomeTheHostActivity.start(from);
        activity = Robolectric.buildActivity(HomeTheHostActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> hostCount() == 10 && countries().getAdapter().getItemCount() == 6);
    }

    private RecyclerView hosts() {
        return activity.findViewById(R.id.host_list_info_recycle);
    }

    private RecyclerView countries() {
        return activity.findViewById(R.id.select_count_list);
    }

    private int hostCount() {
        return hosts().getAdapter().getItemCount();
    }

    private HostInfoBean host(int position) {
        return ((HostInfoListAdapter) hosts().getAdapter()).getData().get(position);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Scrolling to the last row makes the list ask for the next page, and the wait ends when the
     * adapter holds expectedCount hosts.
     */
    private void scrollToEnd(int expectedCount) {
        hosts().scrollToPosition(hostCount() - 1);
        TestSupport.waitUntil(() -> hostCount() == expectedCount);
    }

    /**
     * Index 2 of a TextView's compound drawables is the right-hand one; the shadow reports which
     * resource it came from, so the arrow direction can be compared by id.
     */
    private int arrowIcon() {
        return shadowOf(((TextView) activity.findViewById(R.id.select_info_tv)).getCompoundDrawables()[2]).getCreatedFromResId();
    }

    /**
     * Opens the picker and taps a country row. The short idle lets the picker's rows be bound
     * before a view holder is looked up.
     */
    private void pickCountry(int position) {
        activity.findViewById(R.id.select_info_tv).performClick();
        TestSupport.idleFor(50);
        countries().findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void showsTheFirstPageAndLoadsTheNextPagesUntilTheLast() {
        TestSupport.idleFor(200);
        assertEquals(10, hostCount());
        View first = hosts().findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", text(first, R.id.host_rank_tv));
        assertEquals("Lena Brooks", text(first, R.id.host_name_tv));
        assertEquals("48.8M", text(first, R.id.host_fans_tv));
        // Pages grow 10 to 20 to 24. Rank continues across pages, so the 11th host has rank 11.
        scrollToEnd(20);
        assertEquals(11, host(10).getRank());
        scrollToEnd(24);
        // Scrolling to the last row after all 24 have loaded must not load or add anything more.
        hosts().scrollToPosition(23);
        TestSupport.idleFor(300);
        assertEquals(24, hostCount());
    }

    @Test
    public void theRegionLabelTogglesThePickerAndACountryReplacesTheList() {
        View picker = activity.findViewById(R.id.select_cou_sv);
        View pointer = activity.findViewById(R.id.polygon_icon);
        TextView label = activity.findViewById(R.id.select_info_tv);
        assertEquals("全世界", label.getText().toString());
        label.performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals(View.VISIBLE, pointer.getVisibility());
        // The arrow points down while the picker is open and up while it is closed.
        assertEquals(R.drawable.host_down_icon, arrowIcon());
        label.performClick();
        assertEquals(View.GONE, picker.getVisibility());
        assertEquals(View.GONE, pointer.getVisibility());
        assertEquals(R.drawable.host_up_icon, arrowIcon());

        // Position 1 is the US entry and position 0 is the worldwide entry; picking one also
        // closes the picker.
        pickCountry(1);
        assertEquals(View.GONE, picker.getVisibility());
        assertEquals(View.GONE, pointer.getVisibility());
        assertEquals("美国", label.getText().toString());
        TestSupport.waitUntil(() -> hostCount() == 8);
        for (int i = 0; i < 8; i++) {
            assertEquals("美国", host(i).getRegion_name());
        }

        pickCountry(0);
        assertEquals("全世界", label.getText().toString());
        // Going back to worldwide must replace the US list with the worldwide first page, not add
        // to it.
        TestSupport.waitUntil(() -> hostCount() == 10 && "Rafa Dias".equals(host(1).getNickname()));
    }

    /**
     * The US row is captured before tapping worldwide, which starts a worldwide load. Tapping US
     * straight after that must leave only the 8 US hosts once both responses are in, so the late
     * worldwide result must not overwrite or add to them.
     */
    @Test
    public void aCountryPickedWhileAnotherRegionLoadsShowsOnlyItsOwnHosts() {
        TextView label = activity.findViewById(R.id.select_info_tv);
        label.performClick();
        TestSupport.idleFor(50);
        View us = countries().findViewHolderForAdapterPosition(1).itemView;
        countries().findViewHolderForAdapterPosition(0).itemView.performClick();
        label.performClick();
        us.performClick();
        TestSupport.idleFor(500);
        assertEquals(8, hostCount());
        for (int i = 0; i < 8; i++) {
            assertEquals("美国", host(i).getRegion_name());
        }
    }

    @Test
    public void aFailedPageIsAskedForAgainWhenTheLastHostComesBackIntoView() throws Exception {
        // Sends the next page request to a port where nothing listens, so it fails.
        System.setProperty("api.server", "http://127.0.0.1:1");
        hosts().scrollToPosition(9);
        TestSupport.idleFor(300);
        // Points the client back at the working test server before the retry.
        TestSupport.useServer();
        // Scrolls 20 times 100 pixels up so the last row leaves the view; bringing it back must
        // request the failed page again and reach 20 hosts.
        for (int i = 0; i < 20; i++) {
            hosts().scrollBy(0, -100);
        }
        scrollToEnd(20);
    }

    @Test
    public void aHostOpensItsDetailAndBackClosesTheScreens() {
        hosts().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HostDetailActivity.class.getName(), started.getComponent().getClassName());
        HostDetailActivity detail = Robolectric.buildActivity(HostDetailActivity.class, started).setup().get();
        View root = detail.getWindow().getDecorView();
        assertEquals("Lena Brooks", text(root, R.id.host_detail_name));
        // The region line combines the host's region with its rank.
        assertEquals("美国 · 第1名", text(root, R.id.host_detail_region));
        assertEquals("粉丝 48.8M", text(root, R.id.host_detail_fans));
        detail.findViewById(R.id.host_detail_back).performClick();
        // The detail screen's back button finishes it, and the ranking screen's action-bar back
        // finishes that one too.
        assertTrue(detail.isFinishing());

        activity.findViewById(R.id.action_bar_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesAppendUntilTheLastAndAFreshLoadReplacesAndPagesAgain() {
        // After the list has reached its 24-host end, a fresh worldwide load must start again at
        // rank 1 and page on to 20, so the end-of-list state is reset by a new load.
        scrollToEnd(20);
        scrollToEnd(24);
        pickCountry(0);
        TestSupport.waitUntil(() -> hostCount() == 10);
        assertEquals(1, host(0).getRank());
        scrollToEnd(20);
    }
}
