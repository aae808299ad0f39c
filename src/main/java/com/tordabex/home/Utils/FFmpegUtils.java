package com.tordabex.home.Utils;

import java.io.File;
import java.io.IOException;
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
    private static FFmpegUtils instance;
    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d+):(\\d+\\.\\d+)");

    private final String ffmpeg;

    /** Hears how far a run is, from 0 to 1. */
    public interface ProgressListener {
        void onProgress(float progress);
    }

    private FFmpegUtils() {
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
        run(listener, out, "-i", in, "-c:v", "libx264", "-preset", "ultrafast", "-g", "1", "-pix_fmt", "yuv420p", "-c:a", "copy", out);
    }

    /** Re-encodes the video with a keyframe on every frame, its pictures as they are stored. */
    public void addKeyFrame(String in, String out, ProgressListener listener) throws IOException {
        run(listener, out, "-noautorotate", "-i", in, "-c:v", "libx264", "-preset", "ultrafast", "-g", "1", "-pix_fmt", "yuv420p", "-c:a", "copy", out);
    }

    /** Saves the frame at timeSec seconds as an image. */
    public void getThumbNail(String video, String imagePath, float timeSec, ProgressListener listener) throws IOException {
        run(listener, imagePath, "-ss", String.format(Locale.US, "%.3f", timeSec), "-i", video, "-frames:v", "1", imagePath);
    }

    private void run(ProgressListener listener, String out, String... args) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList(ffmpeg, "-y", "-nostdin"));
        command.addAll(Arrays.asList(args));
        new File(out).delete();
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        float duration = 0;
        String last = "";
        try (Scanner output = new Scanner(process.getInputStream(), "UTF-8").useDelimiter("[\r\n]+")) {
            while (output.hasNext()) {
                last = output.next();
                Matcher time = TIME.matcher(last);
                if (time.find()) {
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
            if (process.waitFor() != 0 || !new File(out).isFile()) {
                throw new IOException("ffmpeg failed: " + last);
            }
        } catch (InterruptedException e) {
            process.destroy();
            throw new IOException(e);
        }
        listener.onProgress(1f);
    }
}
