/*
 * Drives the video preview screen under Robolectric. Each test opens it with a video path or
 * server URL in the "URL" extra and an optional cover in "IMG_URL", then acts on its views.
 * Playback state is read through the shadow of the VideoView held inside the preview container.
 * Saving, the home button and two other screens that open the preview are checked through toasts,
 * started intents and files written under the public Movies directory. Tests that touch the
 * network call TestSupport.useServer first.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.TestSupport;
import com.toolbox.kf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NormalPreviewVideoActivityTest {

    /**
     * The cover extra is put only when non-null, so passing null opens the screen with no
     * "IMG_URL" at all. setup() runs the activity through create, start and resume before it is
     * returned.
     */
    private static NormalPreviewVideoActivity open(String url, String cover) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalPreviewVideoActivity.class).putExtra("URL", url);
        if (cover != null) {
            intent.putExtra("IMG_URL", cover);
        }
        return Robolectric.buildActivity(NormalPreviewVideoActivity.class, intent).setup().get();
    }

    /**
     * The VideoView is taken as child 0 of the preview_video_view container, so a layout change
     * that wraps or reorders that child breaks every playback assertion.
     */
    private static ShadowVideoView video(Activity activity) {
        return shadowOf((VideoView) ((ViewGroup) activity.findViewById(R.id.preview_video_view)).getChildAt(0));
    }

    @Test
    public void aTapPlaysTheUrlAndAnotherPauses() {
        NormalPreviewVideoActivity activity = open("/sdcard/Movies/a.mp4", null);
        assertEquals("/sdcard/Movies/a.mp4", video(activity).getVideoPath());
        // The click goes to the container, not to the VideoView, so the container's listener is
        // what toggles between start and pause.
        activity.findViewById(R.id.preview_video_view).performClick();
        assertEquals(ShadowVideoView.START, video(activity).getCurrentVideoState());
        activity.findViewById(R.id.preview_video_view).performClick();
        assertEquals(ShadowVideoView.PAUSE, video(activity).getCurrentVideoState());
    }

    @Test
    public void theCoverShowsOnceThePlayerIsReadyUntilItIsTappedToPlay() {
        NormalPreviewVideoActivity activity = open("/sdcard/Movies/a.mp4", "/sdcard/Movies/a.jpg");
        View cover = activity.findViewById(R.id.rl_cover_layout);
        // Before the player reports it is prepared, the cover stays hidden even though an image
        // URL was given.
        assertEquals(View.GONE, cover.getVisibility());
        // Robolectric does not prepare media, so the listener the screen registered is invoked by
        // hand with a fresh MediaPlayer.
        video(activity).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.VISIBLE, cover.getVisibility());
        cover.performClick();
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(ShadowVideoView.START, video(activity).getCurrentVideoState());
    }

    @Test
    public void saveDownloadsTheVideoIntoTheAlbumAndShowsThePath() throws Exception {
        TestSupport.useServer();
        // The saved file name follows the URL's last segment: ".../media/7.mp4" is expected to
        // land as 7.mp4 in the public Movies directory.
        NormalPreviewVideoActivity activity = open(System.getProperty("api.server") + "/media/7.mp4", null);
        activity.findViewById(R.id.tv_save_to_album_button).performClick();
        // A list that an earlier test opened may still toast; the save's answer is awaited.
        TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存成功"));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "7.mp4");
        assertEquals("保存成功\n视频已保存至：" + saved.getPath(), ShadowToast.getTextOfLatestToast());
        // A non-zero length proves bytes were actually downloaded, not just an empty file created.
        assertTrue(saved.length() > 0);

        ShadowToast.reset();
        // Saving a file that already sits at its album path still reports success with that same
        // path.
        open(saved.getPath(), null).findViewById(R.id.tv_save_to_album_button).performClick();
        // The wait skips the list's "all loaded" toast, so the assertion reads the save's own
        // answer.
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && !"已加载全部".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存成功\n视频已保存至：" + saved.getPath(), ShadowToast.getTextOfLatestToast());

        // A local path with no file behind it ends with the read-failure toast instead of a save.
        open("/sdcard/Movies/missing.mp4", null).findViewById(R.id.tv_save_to_album_button).performClick();
        TestSupport.waitUntil(() -> "读取视频文件失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void homeOpensTheMainScreenOnTheHomeTab() throws Exception {
        TestSupport.useServer();
        NormalPreviewVideoActivity preview = open("/sdcard/Movies/a.mp4", null);
        preview.findViewById(R.id.tv_title_home_button).performClick();
        assertTrue(preview.isFinishing());
        Intent home = shadowOf(preview).getNextStartedActivity();
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, so adding any other flag to the
        // home intent fails here.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        // The captured intent is fed to a real MainActivity to check that it lands with the left
        // container shown, the right one hidden and tab 0 selected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_left_container).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fl_right_container).getVisibility());
        assertEquals(0, main.leftTabLayout.getCurrentTab());
    }

    /**
     * Waits for the list to be filled and lays it out so a view holder exists for position 0. It
     * then taps that item and returns the started intent after checking that it targets the
     * preview screen.
     */
    private static Intent tapFirst(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // RecyclerView creates no view holders until it is measured and laid out, so without these
        // two calls findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NormalPreviewVideoActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void aTapInTheVideoListOrTheFilesScreenOpensHere() throws Exception {
        TestSupport.useServer();
        Intent videos = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class).putExtra("categoryId", 1);
        Intent fromList = tapFirst(Robolectric.buildActivity(VideoListActivity.class, videos).setup().get(), R.id.list_rv);
        // For category 1, the first item passes both its video URL and its cover URL from the
        // server.
        assertEquals(System.getProperty("api.server") + "/media/1.mp4", fromList.getStringExtra("URL"));
        assertEquals(System.getProperty("api.server") + "/media/1.jpg", fromList.getStringExtra("IMG_URL"));

        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        File video = new File(movies, "saved.mp4");
        // Three bytes are enough for the files screen to list the video, and its file path, not a
        // URL, becomes the "URL" extra.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        assertEquals(video.getPath(), tapFirst(Robolectric.setupActivity(HomeFileActivity.class), R.id.file_list).getStringExtra("URL"));
    }
}
