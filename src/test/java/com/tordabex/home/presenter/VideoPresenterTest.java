/*
 * Drives VideoPresenter against a RecordingView that only stores what each HomeVideoView callback
 * receives, so every assertion reads those fields. Each test writes its input into the app's cache
 * directory, hands it to processVideo or generateThumbnails with an output folder under that
 * directory, and waits until the expected field is set. It then inspects the written file with
 * JAVE's MultimediaObject and VideoUtils. The two refusal tests check that loading is dismissed
 * and a toast is shown, and that neither the editor nor the thumbnail callback is ever reached.
 */
package com.tordabex.home.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tordabex.TestSupport;
import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.contract.HomeVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;

import ws.schild.jave.MultimediaObject;
import ws.schild.jave.info.VideoSize;

/**
 * Robolectric supplies the application whose cache directory holds the test files, and records
 * toasts so ShadowToast can read the latest one.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPresenterTest {

    /**
     * Every field starts as null or false, and stays that way until its callback runs; the
     * waitUntil conditions and the assertNull checks rely on this.
     */
    static class RecordingView implements HomeVideoView {
        String editorPath;
        String processedPath;
        ArrayList<String> thumbnails;
        boolean dismissed;

        @Override
        public void onVideoProcessed(String videoPath, ArrayList<String> thumbnails) {
            processedPath = videoPath;
            this.thumbnails = thumbnails;
        }

        @Override
        public void openEditor(String path) {
            editorPath = path;
        }

        @Override
        public void dismissLoading() {
            dismissed = true;
        }
    }

    /**
     * JUnit makes a new test instance for each test method, so every test gets a fresh view and
     * presenter, with nothing recorded by an earlier test.
     */
    private final RecordingView view = new RecordingView();
    private final VideoPresenter presenter = new VideoPresenter();
    private File dir;
    private String out;

    @Before
    public void setUp() {
        presenter.attachView(view);
        dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The trailing separator turns the startsWith(out) checks into a folder check; a sibling
        // file such as out2.mp4 would not pass.
        out = new File(dir, "out").getPath() + File.separator;
    }

    /**
     * Reads the frame size of the file's video stream, so the tests check what was actually
     * encoded rather than what the presenter reports.
     */
    private static VideoSize size(String path) throws Exception {
        return new MultimediaObject(new File(path)).getInfo().getVideo().getSize();
    }

    @Test
    public void listsTheHomeTools() {
        assertEquals(2, presenter.getVideos().size());
        assertEquals(3, presenter.getVideoType(0));
        assertEquals(1, presenter.getVideoType(1));
    }

    @Test
    public void processVideoConvertsAVideoWithoutRotation() throws Exception {
        File video = TestSupport.makeVideo(dir, "plain.mp4", false);
        presenter.processVideo(video.getPath(), out);
        TestSupport.waitUntil(() -> view.editorPath != null);
        assertTrue(view.dismissed);
        assertTrue(view.editorPath.startsWith(out) && view.editorPath.endsWith(".mp4"));
        assertTrue(VideoUtils.getDuration(view.editorPath) > 1900);
        assertEquals(320, (int) size(view.editorPath).getWidth());
    }

    @Test
    public void processVideoTurnsARotatedVideoUpright() throws Exception {
        File video = TestSupport.makeVideo(dir, "rotated.mp4", true);
        presenter.processVideo(video.getPath(), out);
        TestSupport.waitUntil(() -> view.editorPath != null);
        // The unrotated test shows the source frames are 320 wide. Here the output is 240 wide and
        // 320 high with a rotation tag of 0, so the turn is baked into the pixels and players will
        // not turn them again.
        assertEquals(240, (int) size(view.editorPath).getWidth());
        assertEquals(320, (int) size(view.editorPath).getHeight());
        assertEquals(0, VideoUtils.getRotation(view.editorPath));
    }

    @Test
    public void generateThumbnailsTakesTenFramesOfTheConvertedVideo() throws Exception {
        File video = TestSupport.makeVideo(dir, "thumbs.mp4", false);
        // The source's own duration is passed in, so the ten frames are spread over the whole
        // clip.
        presenter.generateThumbnails(video.getPath(), out, VideoUtils.getDuration(video.getPath()));
        TestSupport.waitUntil(() -> view.thumbnails != null);
        assertTrue(view.processedPath.startsWith(out) && view.processedPath.endsWith(".mp4"));
        assertEquals(10, view.thumbnails.size());
        for (String thumbnail : view.thumbnails) {
            assertTrue(thumbnail, thumbnail.endsWith(".jpg") && new File(thumbnail).length() > 0);
        }
        // Ten distinct paths show that no frame's file replaced another's.
        assertEquals(10, new HashSet<>(view.thumbnails).size());
    }

    @Test
    public void aVideoThatCannotBeConvertedIsRefused() throws Exception {
        File odd = new File(dir, "odd.mp4");
        // yuv444p has no chroma subsampling, so libx264 accepts the odd 321x241 size and the
        // result is a valid file. The test expects the presenter to refuse it all the same.
        TestSupport.ffmpeg("-f", "lavfi", "-i", "testsrc=size=321x241:rate=25:duration=1", "-c:v", "libx264", "-pix_fmt", "yuv444p", odd.getPath());
        presenter.processVideo(odd.getPath(), out);
        // Waits on dismissed rather than editorPath, because on refusal editorPath is never set.
        TestSupport.waitUntil(() -> view.dismissed);
        assertEquals("无法处理此视频。", ShadowToast.getTextOfLatestToast());
        assertNull(view.editorPath);
    }

    @Test
    public void aFileThatIsNoVideoIsRefused() throws Exception {
        File text = new File(dir, "notes.mp4");
        // Plain text under an .mp4 name, so the file extension alone gives no hint that this is
        // not a video.
        Files.write(text.toPath(), "not a video".getBytes());
        presenter.generateThumbnails(text.getPath(), out, 1000);
        // Asserted without waiting, so the refusal must already have happened when
        // generateThumbnails returns.
        assertTrue(view.dismissed);
        assertEquals("无法处理此视频。", ShadowToast.getTextOfLatestToast());
        // Gives any background work time to call back, so the null that follows shows the
        // thumbnail callback does not arrive late.
        TestSupport.idleFor(300);
        assertNull(view.thumbnails);
    }
}
