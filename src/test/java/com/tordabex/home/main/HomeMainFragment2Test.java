/*
 * Hosts HomeMainFragment2 in a bare AppCompatActivity while TestSupport.useServer is in effect,
 * and checks its lists, entries and membership gates. show saves a user with the requested
 * membership and attaches a new fragment whose listener appends every action code it reports to
 * actions. The tests assert those codes next to the activities the host was asked to start. The
 * helpers list, items, item and click all read from the fragment currently attached. Membership is
 * read back from UserStore, so the tests change it with setMember and then make the fragment
 * refresh before checking the effect.
 */
package com.tordabex.home.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.TestSupport;
import com.tordabex.base.UserStore;
import com.tordabex.bean.UserBean;
import com.tordabex.home.CommentsActivity;
import com.tordabex.home.HomeFileActivity;
import com.tordabex.home.HomeMainActivity;
import com.tordabex.home.HomeTheHostActivity;
import com.tordabex.home.TikTokDownloadActivity;
import com.tordabex.home.TranslateActivity;
import com.tordabex.home.VideoListActivity;
import com.tordabex.home.VideoSpecialListActivity;
import com.tordabex.home.adapter.BaseRecyclerAdapter;
import com.tordabex.home.bean.OperateArticleBean;
import com.tordabex.home.bean.UserShareDownBean;
import com.tordabex.home.bean.VideoSpecialBean;
import com.tordabex.home.dialog.RechargeDialog;
import com.toolbox.kf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeMainFragment2Test {
    /**
     * Action codes in the order the fragment reported them; it lives for one test and is never
     * cleared.
     */
    private final List<Integer> actions = new ArrayList<>();
    private AppCompatActivity activity;
    private HomeMainFragment2 fragment;

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
    }

    private void show(boolean member) {
        setMember(member);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new HomeMainFragment2();
        fragment.setListener(actions::add);
        // commitNow attaches the fragment synchronously, so getView is non-null as soon as show
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private static void setMember(boolean member) {
        UserBean user = new UserBean();
        // A member is stored with isVip 1 and everyone else with 0; no other user fields are set.
        user.setIsVip(member ? 1 : 0);
        UserStore.saveUser(user);
    }

    private RecyclerView list(int id) {
        return fragment.getView().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> items(int id) {
        // Assumes every list uses a BaseRecyclerAdapter; the cast is unchecked, so a wrong T only
        // fails when an element is used.
        return ((BaseRecyclerAdapter<T>) list(id).getAdapter()).getData();
    }

    private View item(int listId, int position) {
        // Throws a NullPointerException if the position has not been laid out yet, which is why
        // the tests wait for data or idle first.
        return list(listId).findViewHolderForAdapterPosition(position).itemView;
    }

    private String click(int id) {
        fragment.getView().findViewById(id).performClick();
        // Takes and removes the next intent the host was asked to start; null means the click
        // started nothing.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    private UserShareDownBean lastShare() {
        List<UserShareDownBean> shares = items(R.id.user_share_rv);
        // Null while the list is empty, so the wait conditions can poll before the first page
        // arrives.
        return shares.isEmpty() ? null : shares.get(shares.size() - 1);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Object item : items(R.id.video_special_rv)) {
            titles.add(((VideoSpecialBean) item).getTitle());
        }
        return titles;
    }

    @Test
    public void aFreeUserSeesTheFreeCategoriesAMemberAllAndACategoryOpensItsVideos() {
        show(false);
        TestSupport.waitUntil(() -> !items(R.id.video_special_rv).isEmpty());
        // A free user gets three categories; the same list grows to five once the user is a
        // member.
        assertEquals(Arrays.asList("萌宠", "美食", "春天"), titles());
        item(R.id.video_special_rv, 1).performClick();
        Intent videos = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), videos.getComponent().getClassName());
        // The second category passes categoryId 2 to the video list.
        assertEquals(2, videos.getIntExtra("categoryId", 0));
        setMember(true);
        // Clicking the first tab after membership changes reloads the categories under the new
        // status.
        item(R.id.tab_view, 0).performClick();
        TestSupport.waitUntil(() -> titles().size() == 5);
    }

    @Test
    public void toolBarEntries() {
        show(false);
        // The short idle lets the tool bar list lay out its items before they are clicked.
        TestSupport.idleFor(100);
        item(R.id.tool_bar_rv, 0).performClick();
        item(R.id.tool_bar_rv, 2).performClick();
        // Items 0 and 2 report codes 2 and 4 to the listener; item 1 instead starts the host
        // screen directly.
        assertEquals(Arrays.asList(2, 4), actions);
        item(R.id.tool_bar_rv, 1).performClick();
        assertEquals(HomeTheHostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void entriesOpenTheirScreens() {
        show(false);
        assertEquals(VideoSpecialListActivity.class.getName(), click(R.id.video_case));
        assertEquals(VideoSpecialListActivity.class.getName(), click(R.id.video_banner_view));
        assertEquals(HomeTheHostActivity.class.getName(), click(R.id.user_rank));
        assertEquals(HomeFileActivity.class.getName(), click(R.id.file_title));
        assertEquals(HomeFileActivity.class.getName(), click(R.id.file_title_audit));
    }

    @Test
    public void theTkToolOpensForASignedInUserAndGoesToTheHostOtherwise() throws Exception {
        show(false);
        assertEquals(null, click(R.id.tiktok_tool_view));
        assertEquals(null, click(R.id.top_banner));
        // Without a session, both entries start nothing and each reports code 3; after
        // startSession, both start HomeMainActivity.
        assertEquals(Arrays.asList(3, 3), actions);
        TestSupport.startSession();
        assertEquals(HomeMainActivity.class.getName(), click(R.id.tiktok_tool_view));
        assertEquals(HomeMainActivity.class.getName(), click(R.id.top_banner));
    }

    @Test
    public void membershipGatesTranslateEditAndTheRunEntry() {
        show(false);
        click(R.id.translate_title);
        // For a free user the translate entry shows the recharge dialog rather than starting a
        // screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeDialog && ShadowDialog.getLatestDialog().isShowing());
        click(R.id.edit_video);
        click(R.id.tv_video_edit);
        // The run entry is hidden while the user is not a member.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.run_tiktok_enter).getVisibility());
        // Hiding and re-showing the fragment after setMember is what makes it re-read membership
        // and reveal the run entry.
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        setMember(true);
        activity.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.run_tiktok_enter).getVisibility());
        assertEquals(TranslateActivity.class.getName(), click(R.id.translate_title));
        click(R.id.edit_video);
        click(R.id.tv_video_edit);
        // Each of the two edit entries reports 1 for a free user and 2 for a member; translate and
        // the recharge dialog add no codes.
        assertEquals(Arrays.asList(1, 1, 2, 2), actions);
    }

    @Test
    public void articlesAndSharesLoadPageAfterPageAndASharesButtonsOpenTheirScreens() {
        show(false);
        // Shares posted by other tests come first; the seed's oldest share comes last.
        TestSupport.waitUntil(() -> items(R.id.operation_course_rv).size() == 7 && lastShare() != null && lastShare().getId() == 1);
        // Idling after both lists are complete must not load another page: the article count stays
        // at 7, share ids stay unique, and the toast reports that everything is loaded.
        TestSupport.idleFor(200);
        assertEquals(7, items(R.id.operation_course_rv).size());
        assertEquals("海外小店的结算方式", ((OperateArticleBean) items(R.id.operation_course_rv).get(6)).getTitle());
        List<UserShareDownBean> shares = items(R.id.user_share_rv);
        assertEquals(shares.size(), shares.stream().mapToLong(UserShareDownBean::getId).distinct().count());
        assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());
        // The last share is the seeded one with id 1; its download button passes the share's link
        // as HOME_DOWNLOAD_URL.
        item(R.id.user_share_rv, shares.size() - 1).findViewById(R.id.share_download).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(TikTokDownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("https://www.tiktok.com/@pets/video/7301000000000000001", download.getStringExtra("HOME_DOWNLOAD_URL"));
        item(R.id.user_share_rv, shares.size() - 1).findViewById(R.id.share_comment).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        // The comment button passes the share's id as shareId.
        assertEquals(1, comments.getLongExtra("shareId", 0));

        // The shared instance on a second main screen loads both lists from their first page.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestSupport.waitUntil(() -> items(R.id.operation_course_rv).size() == 7 && lastShare() != null && lastShare().getId() == 1);
        // The same count as the first load shows the old rows were replaced rather than appended
        // to.
        assertEquals(shares.size(), items(R.id.user_share_rv).size());
    }
}
