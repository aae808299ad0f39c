/*
 * Drives the handbook tab of the main screen, which loads banners, topics and articles from the
 * test server into two lists and a banner pager. show attaches a new fragment hidden and then
 * shows it, and waits until the article list has items. tap calls show every time, so each tap
 * lands on a fresh fragment. The host is kept as an ActivityController so a test can pause it. The
 * tests check what each banner, row and title link opens, how membership restriction trims the
 * topics, how the banner turns, and that a second tap within a second does nothing.
 */
package com.tordabex.home.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.TestSupport;
import com.tordabex.base.UserStore;
import com.tordabex.bean.ConfigBean;
import com.tordabex.bean.UserBean;
import com.tordabex.home.ArticleListActivity;
import com.tordabex.home.HomeTheHostActivity;
import com.tordabex.home.TranslateActivity;
import com.tordabex.home.VideoSpecialListActivity;
import com.tordabex.home.WebActivity;
import com.tordabex.home.dialog.RechargeDialog;
import com.toolbox.kf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OperateFragmentTest {
    /**
     * Kept as a controller, not just the activity, so the banner test can pause the host.
     */
    private ActivityController<AppCompatActivity> host;
    private View view;

    @Before
    public void setUp() throws Exception {
        TestSupport.startSession();
    }

    /** A new handbook tab, shown as the main screen's tabs show it: added hidden, then shown. */
    private void show() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        OperateFragment fragment = new OperateFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).hide(fragment).commitNow();
        host.get().getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        view = fragment.getView();
        TestSupport.waitUntil(() -> list(R.id.article_rv).getAdapter().getItemCount() > 0);
    }

    /**
     * Measures and lays out the list before use, because without layout it has no view holders to
     * click.
     */
    private RecyclerView list(int id) {
        RecyclerView list = view.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    /**
     * The banner's first child is the container of its pages, so a page is found by its index
     * there.
     */
    private View bannerPage(int position) {
        return ((ViewGroup) ((ViewGroup) view.findViewById(R.id.top_banner_view)).getChildAt(0)).getChildAt(position);
    }

    private Intent next() {
        return shadowOf(host.get()).getNextStartedActivity();
    }

    /**
     * Opens a new fragment for each tap, so one tap's one-second lockout cannot block the next.
     */
    private Intent tap(int id) {
        show();
        view.findViewById(id).performClick();
        return next();
    }

    @Test
    public void showsTheServersBannersTopicsAndArticlesAndOpensThem() {
        show();
        assertEquals(5, list(R.id.article_rv).getAdapter().getItemCount());
        assertEquals(3, list(R.id.special_rv).getAdapter().getItemCount());
        bannerPage(0).performClick();
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.service.example/activity.html", web.getStringExtra("url"));
        // The second banner has no target, so tapping it starts nothing.
        bannerPage(1).performClick();
        assertNull(next());
        list(R.id.article_rv).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("一条爆款视频的拆解", next().getStringExtra("title"));
        list(R.id.special_rv).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent topic = next();
        assertEquals(ArticleListActivity.class.getName(), topic.getComponent().getClassName());
        // The second topic row carries topic id 2 and its title to the article list.
        assertEquals(2, topic.getIntExtra("topicId", 0));
        assertEquals("爆款案例", topic.getStringExtra("title"));
    }

    @Test
    public void aRestrictedServerShowsNonMembersOnlyTheHandbookTopic() {
        ConfigBean config = UserStore.getConfig();
        config.setVipRestricted(true);
        UserStore.saveConfig(config);
        show();
        // With restriction on, a non-member sees only 1 of the 3 topics; after the stored user is
        // made a member, a fresh tab shows all 3.
        assertEquals(1, list(R.id.special_rv).getAdapter().getItemCount());
        UserBean member = UserStore.getUser();
        member.setIsVip(1);
        UserStore.saveUser(member);
        show();
        assertEquals(3, list(R.id.special_rv).getAdapter().getItemCount());
    }

    @Test
    public void theBannerTurnsWhileShownAndStopsWithTheTab() {
        show();
        assertEquals(View.VISIBLE, bannerPage(0).getVisibility());
        // Three seconds of main-looper time turn the banner from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, bannerPage(1).getVisibility());
        // After the host pauses, another 3 seconds leave page 1 showing, so the banner stops
        // turning once the tab stops.
        host.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, bannerPage(1).getVisibility());
    }

    @Test
    public void theTitleLinksOpenTheirScreens() {
        assertEquals(VideoSpecialListActivity.class.getName(), tap(R.id.video_case_title).getComponent().getClassName());
        assertEquals(HomeTheHostActivity.class.getName(), tap(R.id.global_rank_title).getComponent().getClassName());
        Intent all = tap(R.id.all_article_title);
        assertEquals(ArticleListActivity.class.getName(), all.getComponent().getClassName());
        // The all-articles link opens the article list without a topic id, unlike a topic row.
        assertFalse(all.hasExtra("topicId"));
    }

    @Test
    public void translateIsForMembers() {
        // A non-member's translate tap starts nothing and shows the recharge dialog instead.
        assertNull(tap(R.id.translate_title));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        UserBean member = UserStore.getUser();
        member.setIsVip(1);
        UserStore.saveUser(member);
        assertEquals(TranslateActivity.class.getName(), tap(R.id.translate_title).getComponent().getClassName());
    }

    @Test
    public void aSecondTapWithinASecondIsIgnored() {
        tap(R.id.video_case_title);
        view.findViewById(R.id.all_article_title).performClick();
        assertNull(next());
    }
}
