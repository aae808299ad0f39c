/*
 * Runs one external ffmpeg process per edit. getInstance lazily creates the single instance, whose
 * constructor asks JAVE's locator for the executable path. Each public edit builds an argument
 * list, the re-encoding ones through encode, and hands it to run. run deletes any old output,
 * starts ffmpeg, and turns the Duration line and later time= stamps of its merged log into
 * progress. It throws unless the exit code is 0 and the output file exists, and because it blocks,
 * a call on the main thread would freeze the UI.
 */
package com.tordabex.home.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

/**
 * Builds the ffmpeg command lines of the video tools and runs them on the ffmpeg binary that
 * JAVE ships. Each call blocks until ffmpeg ends and throws when it fails.
 */
public class FFmpegUtils {
    /**
     * Created on the first getInstance, which holds the class lock so that two threads cannot
     * build two instances.
     */
    private static FFmpegUtils instance;
    /**
     * Matches both ffmpeg's "Duration:" line and the time= field of its progress lines; group 1
     * tells which one it is, and groups 2 to 4 hold hours, minutes and seconds with decimals.
     */
    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d+):(\\d+\\.\\d+)");

    private final String ffmpeg;

    /** Hears how far a run is, from 0 to 1. */
    public interface ProgressListener {
        void onProgress(float progress);
    }

    private FFmpegUtils() {
        // Located once, so every run reuses the same executable path.
        ffmpeg = new DefaultFFMPEGLocator().getExecutablePath();
    }

    public static synchronized FFmpegUtils getInstance() {
        if (instance == null) {
            instance = new FFmpegUtils();
        }
        return instance;
    }

    /**
     * Re-encodes the video with a keyframe on every frame and turns its pictures by the rotation
     * its metadata gives (rotation), so that the copy needs no rotation to show upright.
     */
    public void rotateVideoAndAddKeyframe(String in, String out, int rotation, ProgressListener listener) throws IOException {
        // Without -noautorotate ffmpeg applies the stored rotation while decoding; -g 1 makes
        // every frame a keyframe, ultrafast trades file size for speed, and yuv420p keeps the
        // output widely playable.
        run(listener, out, "-i", in, "-c:v", "libx264", "-preset", "ultrafast", "-g", "1", "-pix_fmt", "yuv420p", "-c:a", "aac", out);
    }

    /** Re-encodes the video with a keyframe on every frame, its pictures as they are stored. */
    public void addKeyFrame(String in, String out, ProgressListener listener) throws IOException {
        // -noautorotate sits before -i because it is an input option; it keeps ffmpeg from
        // applying the stored rotation, so frames stay as stored.
        run(listener, out, "-noautorotate", "-i", in, "-c:v", "libx264", "-preset", "ultrafast", "-g", "1", "-pix_fmt", "yuv420p", "-c:a", "aac", out);
    }

    /** Saves the frame at timeSec seconds as an image. */
    public void getThumbNail(String video, String imagePath, float timeSec, ProgressListener listener) throws IOException {
        // -ss before -i seeks the input before decoding, which is fast; %.3f with Locale.US always
        // uses a dot, so 2.5 becomes "2.500" in every locale.
        run(listener, imagePath, "-ss", String.format(Locale.US, "%.3f", timeSec), "-i", video, "-frames:v", "1", imagePath);
    }

    /** Burns the text into the lower right corner of every frame. */
    public void addTextWatermark(String in, String out, String text, ProgressListener listener) throws IOException {
        // The text goes through a file rather than inline, so quotes, colons and other
        // filter-syntax characters in it need no escaping.
        File textFile = new File(out + ".txt");
        Files.write(textFile.toPath(), text.getBytes(StandardCharsets.UTF_8));
        try {
            // fontsize h/12 scales with the frame height, and x and y leave a margin of h/24 from
            // the right and bottom edges: on a 1080-line video that gives 90 px text with a 45 px
            // margin.
            encode(listener, in, out, "-vf", "drawtext=textfile='" + textFile.getPath()
                    + "':fontsize=h/12:fontcolor=white:borderw=2:x=w-tw-h/24:y=h-th-h/24");
        } finally {
            // Deleted in finally, so the text file goes away whether ffmpeg succeeds or throws.
            textFile.delete();
        }
    }

    /** Blurs a region given as parts of the frame's width and height, from its upper left corner. */
    public void blurRegion(String in, String out, float left, float top, float width, float height, ProgressListener listener) throws IOException {
        // Crops the region, blurs it into [b] and overlays [b] at the same spot on the original;
        // the format indices put width, height, left and top into crop, and left and top into
        // overlay. For left 2/3, top 0, width 1/3 and height 0.25 on 1920x1080, a 640x270 box at x
        // 1280, y 0 is blurred.
        encode(listener, in, out, "-filter_complex", String.format(Locale.US,
                "[0:v]crop=iw*%1$f:ih*%2$f:iw*%3$f:ih*%4$f,gblur=sigma=20[b];[0:v][b]overlay=W*%3$f:H*%4$f", width, height, left, top));
    }

    /** Cuts the largest centred part of the frame with width : height = ratioW : ratioH. */
    public void cropToRatio(String in, String out, int ratioW, int ratioH, ProgressListener listener) throws IOException {
        // Width is the smaller of iw and ih*W/H, and height the smaller of ih and iw*H/W, each
        // rounded down to an even number for yuv420p; crop centres the box by default. For 4:3 on
        // 1920x1080, width is min(1920, 1440) = 1440 and height is min(1080, 2560) = 1080. The
        // escaped commas keep min's arguments from being read as filter separators.
        encode(listener, in, out, "-vf", String.format(Locale.US,
                "crop=trunc(min(iw\\,ih*%1$d/%2$d)/2)*2:trunc(min(ih\\,iw*%2$d/%1$d)/2)*2", ratioW, ratioH));
    }

    /** Copies the video with the image as its cover picture. */
    public void setCover(String in, String out, String image, ProgressListener listener) throws IOException {
        // -map 0 and -map 1 keep every stream of the video plus the image, and -c copy avoids
        // re-encoding; with one video stream in the input, the image becomes v:1, which is marked
        // attached_pic so that players treat it as cover art.
        run(listener, out, "-i", in, "-i", image, "-map", "0", "-map", "1", "-c", "copy", "-disposition:v:1", "attached_pic", out);
    }

    /** Flips the frames left to right. */
    public void mirror(String in, String out, ProgressListener listener) throws IOException {
        encode(listener, in, out, "-vf", "hflip");
    }

    /** Plays the video and its sound backwards. */
    public void reverse(String in, String out, ProgressListener listener) throws IOException {
        // Both filters are needed: reverse alone would leave the sound playing forwards under
        // reversed pictures.
        encode(listener, in, out, "-vf", "reverse", "-af", "areverse");
    }

    /** Turns the frames 90 degrees clockwise. */
    public void rotate90(String in, String out, ProgressListener listener) throws IOException {
        encode(listener, in, out, "-vf", "transpose=1");
    }

    private void encode(ProgressListener listener, String in, String out, String... filter) throws IOException {
        // Shared re-encode settings; the filter arguments follow, and the output path comes last,
        // after all the options that apply to it.
        List<String> args = new ArrayList<>(Arrays.asList("-i", in, "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac"));
        args.addAll(Arrays.asList(filter));
        args.add(out);
        run(listener, out, args.toArray(new String[0]));
    }

    private void run(ProgressListener listener, String out, String... args) throws IOException {
        // -y overwrites without asking, and -nostdin stops ffmpeg from reading stdin, so it can
        // never wait on a prompt.
        List<String> command = new ArrayList<>(Arrays.asList(ffmpeg, "-y", "-nostdin"));
        command.addAll(Arrays.asList(args));
        // Removes any stale file, so that the isFile check after the run passes only for output
        // this run wrote.
        new File(out).delete();
        // Merges stderr into stdout because ffmpeg logs to stderr; reading one stream to its end
        // also keeps the process from blocking on a full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        float duration = 0;
        // Keeps the final log line for the exception message.
        String last = "";
        // Splits on \r as well as \n because ffmpeg rewrites its progress line with carriage
        // returns.
        try (Scanner output = new Scanner(process.getInputStream(), "UTF-8").useDelimiter("[\r\n]+")) {
            while (output.hasNext()) {
                last = output.next();
                Matcher time = TIME.matcher(last);
                if (time.find()) {
                    // For example, time=00:01:30.50 gives 0*3600 + 1*60 + 30.5 = 90.5 s, which
                    // against a 181 s duration reports 0.5.
                    float seconds = Integer.parseInt(time.group(2)) * 3600 + Integer.parseInt(time.group(3)) * 60
                            + Float.parseFloat(time.group(4));
                    if (time.group(1).startsWith("Duration")) {
                        duration = seconds;
                    } else if (duration > 0) {
                        listener.onProgress(Math.min(1f, seconds / duration));
                    }
                }
            }
        }
        try {
            // A zero exit code is not enough on its own: the output file must also exist.
            if (process.waitFor() != 0 || !new File(out).isFile()) {
                throw new IOException("ffmpeg failed: " + last);
            }
        } catch (InterruptedException e) {
            // Kills ffmpeg, so an interrupted caller leaves no process running.
            process.destroy();
            throw new IOException(e);
        }
        // Reported only after success, so listeners see 1 only once the file is ready.
        listener.onProgress(1f);
    }
}
