/*
 * Runs each video editor screen on a small generated clip and checks the saved file with a real
 * ffmpeg. edit starts an editor with the clip path and an optional thumbnail list as extras, lets
 * the test make a choice, clicks save, and reads the output path from the success toast. size
 * reads the output's dimensions through JAVE. gray pipes a single frame out of an ffmpeg process
 * as 8-bit gray bytes, and diff averages the per-pixel absolute difference. Each effect is then
 * judged as near to or far from a reference frame, using fixed thresholds.
 */
package com.tordabex.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.TestSupport;
import com.tordabex.home.Utils.FFmpegUtils;
import com.toolbox.kf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import ws.schild.jave.MultimediaObject;
import ws.schild.jave.info.VideoSize;
import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

@RunWith(RobolectricTestRunner.class)
public class VideoEditorsTest {
    /**
     * A block one third of the width by one quarter of the height, offset two thirds across and
     * three quarters down, so the bottom-right corner; OTHER_CORNER is the same-sized block at the
     * top-left.
     */
    private static final String CORNER = "crop=iw/3:ih/4:iw*2/3:ih*3/4";
    private static final String OTHER_CORNER = "crop=iw/3:ih/4:0:0";
    private String video;

    @Before
    public void setUp() throws Exception {
        // Each test gets a freshly generated input clip in the cache directory, so every editor
        // starts from the same source.
        video = TestSupport.makeVideo(RuntimeEnvironment.getApplication().getCacheDir(), "in.mp4", false).getPath();
    }

    /** Opens the editor on the video, lets choose set it up, saves, and returns the saved file. */
    private String edit(Class<? extends Activity> editor, ArrayList<String> thumbnails, Consumer<Activity> choose) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("video", video).putStringArrayListExtra("tns", thumbnails);
        Activity activity = Robolectric.buildActivity(editor, intent).setup().get();
        choose.accept(activity);
        // The toast record is cleared just before saving, so the wait below only ends on a toast
        // raised by this save.
        ShadowToast.reset();
        activity.findViewById(R.id.editor_save).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast must have two lines: a success title, then the fixed prefix followed by the
        // path of the saved file.
        String[] toast = ShadowToast.getTextOfLatestToast().split("\n");
        assertEquals("保存成功", toast[0]);
        String saved = toast[1].substring("视频已保存至：".length());
        // The path is the failure message; the file must lie under a Movies directory and must not
        // be empty.
        assertTrue(saved, saved.contains("Movies") && new File(saved).length() > 0);
        return saved;
    }

    private String edit(Class<? extends Activity> editor) {
        return edit(editor, null, activity -> {
        });
    }

    private static String size(String path) throws Exception {
        VideoSize size = new MultimediaObject(new File(path)).getInfo().getVideo().getSize();
        return size.getWidth() + "x" + size.getHeight();
    }

    /** The frame at the time (the first for null) as gray bytes, read by ffmpeg with these output options. */
    private static byte[] gray(String at, String path, String... options) throws Exception {
        // "-v error" limits ffmpeg's log to errors, and redirectError sends those to the test's
        // own stderr.
        List<String> command = new ArrayList<>(Arrays.asList(new DefaultFFMPEGLocator().getExecutablePath(), "-v", "error"));
        if (at != null) {
            // "-ss" placed before "-i" seeks in the input, so the one frame taken is the one at
            // that time in seconds.
            command.addAll(Arrays.asList("-ss", at));
        }
        command.addAll(Arrays.asList("-i", path));
        command.addAll(Arrays.asList(options));
        // Writes one frame of raw single-byte gray pixels to stdout, so the array length is width
        // × height.
        command.addAll(Arrays.asList("-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "gray", "-"));
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // stdout is read to the end before waitFor, so ffmpeg is never left blocked on a full
        // pipe.
        byte[] frame = process.getInputStream().readAllBytes();
        process.waitFor();
        return frame;
    }

    /** The mean difference of two frames' pixels, 0 to 255. */
    private static double diff(byte[] a, byte[] b) {
        // Both frames must have the same size; otherwise the mean would pair up unrelated pixels.
        assertEquals(a.length, b.length);
        
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            // "& 0xff" turns each signed byte into its 0–255 gray value before subtracting.
            sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        return (double) sum / a.length;
    }

    @Test
    public void spinTurnsTheVideoAndCropKeepsTheChosenRatio() throws Exception {
        // The swapped sides show the source is 320x240 and the spin is a quarter turn; the fourth
        // crop choice keeps the full 320 width and cuts the height to 180, a 16:9 frame.
        assertEquals("240x320", size(edit(SpinVideoActivity.class)));
        String cropped = edit(CropActivity.class, null, activity -> ((RadioGroup) activity.findViewById(R.id.editor_choices)).getChildAt(3).performClick());
        assertEquals("320x180", size(cropped));
    }

    @Test
    public void mirrorFlipsAndReversePlaysBackwards() throws Exception {
        String mirrored = edit(MirrorVideoActivity.class);
        // Flipping the mirrored frame back brings it within a mean of 5 of the source, while the
        // unflipped frame differs by more than 20, so the clip is not symmetric and the output
        // really is mirrored.
        assertTrue(diff(gray("0", mirrored, "-vf", "hflip"), gray("0", video)) < 5);
        assertTrue(diff(gray("0", mirrored), gray("0", video)) > 20);
        String reversed = edit(ReverseVideoActivity.class);
        // The reversed clip's first frame must match the source at 1.96 s closely, and be more
        // than three times closer to it than to the source's first frame.
        double toLast = diff(gray("0", reversed), gray("1.96", video));
        assertTrue(toLast < 5 && toLast * 3 < diff(gray("0", reversed), gray("0", video)));
    }

    @Test
    public void watermarkAndLogoRemovalChangeOnlyTheirCorner() throws Exception {
        String marked = edit(AddLogoActivity.class, null, activity -> {
            ((EditText) activity.findViewById(R.id.editor_text)).setText("KF水印");
            // 8 is the UTF-8 byte count of the text: 2 ASCII bytes + 2 × 3 for the two Chinese
            // characters.
            assertEquals("文字长度：8", ((TextView) activity.findViewById(R.id.editor_text_length)).getText().toString());
        });
        String blurred = edit(DeleteLogoActivity.class, null, activity -> ((RadioGroup) activity.findViewById(R.id.editor_choices)).getChildAt(3).performClick());
        for (String edited : new String[]{marked, blurred}) {
            // Each edit must change the bottom-right corner at 1 s by a mean over 5, while leaving
            // the top-left within 3.
            assertTrue(diff(gray("1", edited, "-vf", CORNER), gray("1", video, "-vf", CORNER)) > 5);
            assertTrue(diff(gray("1", edited, "-vf", OTHER_CORNER), gray("1", video, "-vf", OTHER_CORNER)) < 3);
        }
    }

    @Test
    public void theChosenThumbnailBecomesTheCover() throws Exception {
        ArrayList<String> thumbnails = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            thumbnails.add(video + i + ".jpg");
            // Writes one thumbnail for each of 0 and 1 next to the clip; the progress callback is
            // ignored.
            FFmpegUtils.getInstance().getThumbNail(video, thumbnails.get(i), i, progress -> {
            });
        }
        String covered = edit(FrontCoverVideoActivity.class, thumbnails, activity -> {
            RecyclerView list = activity.findViewById(R.id.editor_thumbs);
            // A RecyclerView has no view holders until it has been measured and laid out, and
            // without this findViewHolderForAdapterPosition returns null.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 200);
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
        });
        // "-map 0:v:1" selects the saved file's second video stream, which must hold exactly the
        // pixels of the chosen second thumbnail.
        assertArrayEquals(gray(null, thumbnails.get(1)), gray(null, covered, "-map", "0:v:1"));
    }
}
