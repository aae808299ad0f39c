/*
 * Opens CommentsActivity with a shareId extra and checks what it shows from the ApiServer. Share 1
 * has two comments, listed as "name：text" strings. Share 2 has none and shows the empty hint.
 * Share 99 is unknown, so the server's message appears as a toast. Each check polls the main
 * looper until the answer has been applied.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tordabex.TestSupport;
import com.toolbox.kf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
    }

    private Activity open(long shareId) {
        // The extra is put as a long under the key shareId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("shareId", shareId);
        return Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheSharesComments() {
        Activity activity = open(1);
        ListView list = activity.findViewById(R.id.comments_list);
        // The adapter's arrival is what the test treats as the load having finished.
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("阿杰：太可爱了", list.getAdapter().getItem(0));
        assertEquals(View.GONE, activity.findViewById(R.id.comments_empty).getVisibility());
    }

    @Test
    public void noCommentsShowsTheHintAndAnUnknownShareTheServersMessage() {
        Activity activity = open(2);
        TestSupport.waitUntil(() -> activity.findViewById(R.id.comments_empty).getVisibility() == View.VISIBLE);
        // The unknown share opens a second screen while the first is still open, and only the
        // latest toast is checked.
        open(99);
        TestSupport.waitUntil(() -> "该动态不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
