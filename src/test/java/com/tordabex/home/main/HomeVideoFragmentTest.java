/*
 * Drives the home video tab inside a bare AppCompatActivity host, with Robolectric standing in for
 * the device. A tap on a tool tile opens the file picker, which the test runs as its own activity;
 * its result is fed back to the host. The fragment then processes the clip in the background
 * behind a progress dialog and starts the matching editor. The tests need WRITE_EXTERNAL_STORAGE
 * granted before any tap that should open the picker, and clips created in the public Movies
 * folder beforehand. Further tests cover the long-clip warning, the missing-permission toast, the
 * membership dialog and the saved-files screen.
 */
package com.tordabex.home.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.tordabex.TestSupport;
import com.tordabex.home.AddLogoActivity;
import com.tordabex.home.CropActivity;
import com.tordabex.home.FrontCoverVideoActivity;
import com.tordabex.home.HomeFileActivity;
import com.tordabex.home.MirrorVideoActivity;
import com.tordabex.home.RechargeActivity;
import com.tordabex.home.ReverseVideoActivity;
import com.tordabex.home.SpinVideoActivity;
import com.tordabex.home.adapter.HomeFileAdapter;
import com.tordabex.home.dialog.RechargeDialog;
import com.tordabex.home.dialog.TipDialog;
import com.toolbox.kf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeVideoFragmentTest {
    /**
     * Shared Movies folder where test clips are written; the picker is expected to list the clip
     * from here first.
     */
    private final File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    private AppCompatActivity host;

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(AppCompatActivity.class);
        // commitNow attaches the fragment synchronously, so its views can be found as soon as
        // setUp returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeVideoFragment()).commitNow();
    }

    /**
     * Without this grant the fragment refuses to open the picker and shows a toast instead, as the
     * permission test checks.
     */
    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Taps one tile in a RecyclerView by adapter position, for example tile 1 of gv_home for the
     * logo tool.
     */
    private void tap(int listId, int position) {
        RecyclerView list = host.findViewById(listId);
        // A RecyclerView has no view holders until it is measured and laid out; without these
        // calls findViewHolderForAdapterPosition returns null. The 1000 by 1000 area is large
        // enough for the tiles used here.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Runs the picker launched by the last tap, checks that its first entry is the named file,
     * chooses it, and delivers the picker's result back to the host.
     */
    private void pick(String name) {
        // Takes the picker launch from the for-result queue. The same launch is also recorded as a
        // plain started activity and is drained from that queue next, so the later read of started
        // activities returns the editor.
        Intent pickIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).getNextStartedActivity();
        BoxingActivity picker = Robolectric.buildActivity(BoxingActivity.class, pickIntent).setup().get();
        // The picker's content root holds a ListView as its first child, and its items are File
        // objects.
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(name, ((File) list.getItemAtPosition(0)).getName());
        list.performItemClick(null, 0, 0);
        // Hands the picker's result code and data to the host, as the system would on return, and
        // this starts processing.
        shadowOf(host).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void eachToolPicksAVideoAndOpensItsEditorWithTheProcessedVideo() throws Exception {
        movies.mkdirs();
        // A .mov whose PCM sound can't go into an .mp4 unchanged.
        TestSupport.ffmpeg("-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=2",
                "-f", "lavfi", "-i", "sine=duration=2", "-pix_fmt", "yuv420p", "-c:a", "pcm_s16le", new File(movies, "clip.mov").getPath());
        grant();
        // Each row is list id, tile position, expected editor class and expected size of the "tns"
        // extra. For example, crop must deliver 10 entries, while mirror, reverse and spin deliver
        // none, so for them the check falls back to 0.
        Object[][] tools = {{R.id.gv_home, 0, CropActivity.class, 10}, {R.id.gv_home, 1, AddLogoActivity.class, 10},
                {R.id.other_tools_recycle, 0, MirrorVideoActivity.class, 0}, {R.id.other_tools_recycle, 1, FrontCoverVideoActivity.class, 10},
                {R.id.other_tools_recycle, 2, ReverseVideoActivity.class, 0}, {R.id.other_tools_recycle, 3, SpinVideoActivity.class, 0}};
        for (Object[] tool : tools) {
            tap((int) tool[0], (int) tool[1]);
            pick("clip.mov");
            // A ProgressDialog must be visible while the clip is being processed.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
            // Processing runs off the main thread, so the test polls until the editor launch has
            // been recorded.
            TestSupport.waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
            Intent editor = shadowOf(host).getNextStartedActivity();
            assertEquals(((Class<?>) tool[2]).getName(), editor.getComponent().getClassName());
            // The "video" extra must name an output file that exists and is not empty.
            assertTrue(new File(editor.getStringExtra("video")).length() > 0);
            assertEquals(tool[3], editor.hasExtra("tns") ? editor.getStringArrayListExtra("tns").size() : 0);
            // The progress dialog must be closed again before the next tool starts.
            assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aLongVideoAsksFirstAndCancelDoesNothing() throws Exception {
        movies.mkdirs();
        String video = new File(movies, "long.mp4").getPath();
        // Makes a 61-second clip at 1 frame per second, which is long enough to trigger the
        // warning dialog.
        TestSupport.ffmpeg("-f", "lavfi", "-i", "testsrc=size=64x48:rate=1:duration=61", "-pix_fmt", "yuv420p", video);
        grant();
        // Position 0 of the other-tools list is the mirror tool.
        tap(R.id.other_tools_recycle, 0);
        pick("long.mp4");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipDialog && tip.isShowing());
        // Button 0 of the warning dialog cancels.
        tip.findViewById(R.id.dialog_button_0).performClick();
        // Gives the dismissal time to finish before visibility is checked.
        TestSupport.idleFor(300);
        assertTrue(ShadowDialog.getLatestDialog() == tip && !tip.isShowing());
        // After a cancel no editor activity may start.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void withoutStoragePermissionNoPickerOpens() {
        // Storage permission is never granted in this test, so both tool lists must answer with
        // the permission toast.
        tap(R.id.other_tools_recycle, 0);
        assertEquals("请先设置读写权限", ShadowToast.getTextOfLatestToast());
        // Clears the recorded toast, so the next check sees a toast raised by the second tap and
        // not the first one again.
        ShadowToast.reset();
        tap(R.id.gv_home, 0);
        assertEquals("请先设置读写权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void memberCardOffersMembershipAndFilesListsSavedVideos() throws Exception {
        // The member card opens the recharge dialog, and its button 1 leads to RechargeActivity.
        host.findViewById(R.id.rl_vip).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RechargeDialog && dialog.isShowing());
        dialog.findViewById(R.id.dialog_button_1).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.right_bar).performClick();
        Intent files = shadowOf(host).getNextStartedActivity();
        assertEquals(HomeFileActivity.class.getName(), files.getComponent().getClassName());
        // The clip is written after the files intent is captured but before that screen is built,
        // because the list is read when the activity is created.
        TestSupport.makeVideo(movies, "saved.mp4", false);
        HomeFileActivity activity = Robolectric.buildActivity(HomeFileActivity.class, files).setup().get();
        RecyclerView list = activity.findViewById(R.id.file_list);
        assertEquals("saved.mp4", ((HomeFileAdapter) list.getAdapter()).getData().get(0).getName());
    }
}
