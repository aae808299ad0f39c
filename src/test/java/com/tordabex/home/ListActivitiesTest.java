/*
 * Checks the list screens that show articles and video cases from the ApiServer. Each list is
 * awaited until its adapter holds the expected number of items, then laid out by hand so that view
 * holders exist to tap. A tap is read back as the Intent the activity started, without starting
 * that activity. The tests cover paging of all articles, a topic's own list chosen by extras, and
 * going from a video category into its video list. The last one also checks that the static
 * currentInstance is set and cleared.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.TestSupport;
import com.toolbox.kf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListActivitiesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
    }

    private static RecyclerView list(Activity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.list_rv);
        // count is the total after any automatic paging has settled, as with the 7 in the first
        // test.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == count);
        // Robolectric does no real layout. measure and a 1000x5000 layout make the RecyclerView
        // bind holders for the items that fit; without them findViewHolderForAdapterPosition
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.list_title)).getText().toString();
    }

    private static Intent tap(Activity activity, RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity removes the Intent from the activity's queue, so each tap's
        // Intent is read once.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void allArticlesComePageByPageAndOpenInTheWebScreen() {
        Activity activity = Robolectric.setupActivity(ArticleListActivity.class);
        assertEquals("全部文章", title(activity));
        // The first page (5) fills less than the screen, so the list asks for the next one.
        RecyclerView list = list(activity, 7);
        Intent web = tap(activity, list, 0);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("新账号起号的五个步骤", web.getStringExtra("title"));
        assertEquals("https://www.service.example/article/1.html", web.getStringExtra("url"));
    }

    @Test
    public void aTopicShowsItsOwnArticles() {
        // topicId goes in as an int and title as a string, and the screen shows the given title in
        // its header.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity.class)
                .putExtra("topicId", 3).putExtra("title", "变现指南");
        Activity activity = Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();
        assertEquals("变现指南", title(activity));
        RecyclerView list = list(activity, 2);
        assertEquals("海外小店的结算方式", tap(activity, list, 1).getStringExtra("title"));
    }

    @Test
    public void aVideoCaseCategoryOpensItsVideos() {
        Activity categories = Robolectric.setupActivity(VideoSpecialListActivity.class);
        Intent videos = tap(categories, list(categories, 5), 0);
        assertEquals(VideoListActivity.class.getName(), videos.getComponent().getClassName());
        ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class, videos).setup();
        // The static field points at the live screen while it exists; destroy must set it back to
        // null, as checked at the end.
        assertSame(controller.get(), VideoListActivity.currentInstance);
        RecyclerView list = list(controller.get(), 5);
        assertEquals("鹦鹉说话", ((TextView) list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.video_title)).getText());
        ImageView cover = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_cover);
        // The cover's image arrives later than the binding, so the test waits for a drawable
        // instead of checking at once.
        TestSupport.waitUntil(() -> cover.getDrawable() != null);
        controller.destroy();
        assertNull(VideoListActivity.currentInstance);
    }
}
