/*
 * Holds the helpers the tests share. useServer starts one ApiServer per JVM and stores its url in
 * the api.server property, which every test sets before making requests. startSession builds on it
 * to run the app's start-up and a guest login. Waiting means idling Robolectric's main looper
 * repeatedly, with short real sleeps, so callbacks posted from network threads get run. waitUntil
 * fails the test after ten seconds. makeVideo and ffmpeg run the ffmpeg binary that JAVE locates,
 * as a child process.
 */
package com.tordabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.alibaba.fastjson.JSON;
import com.tordabex.base.UserStore;
import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.bean.TokenBean;

import stubserver.ApiServer;
import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

/**
 * Starts the API server stand-in once and points the app at it; waits for answers by running the
 * main looper; makes short test videos with ffmpeg.
 */
public final class TestSupport {
    /**
     * Created on the first call and kept for the life of the JVM. The synchronized useServer
     * guards the check-then-create.
     */
    private static ApiServer server;

    public static synchronized void useServer() throws IOException {
        if (server == null) {
            server = ApiServer.start();
        }
        // The property is set on every call, so a test that pointed api.server elsewhere can call
        // this to restore it.
        System.setProperty("api.server", server.url());
    }

    /**
     * What the launch screen does after the agreement: starts the app's services, which fetch the
     * settings, and signs in as a guest.
     */
    public static void startSession() throws IOException {
        useServer();
        AssistantApp.initOperation();
        login("/api/user/login", "{\"type\":4}");
        // Waits until the config from the server carries showPurchaseFail 1, so later steps see
        // the fetched settings rather than defaults.
        waitUntil(() -> UserStore.getConfig().getShowPurchaseFail() == 1);
    }

    /** Signs in with an account of the server's seed, as the password login screen does. */
    public static void signIn(String phone, String password) {
        // The JSON body is built by concatenation, so phone and password must not contain quotes
        // or backslashes.
        login("/app/user/auditModeUserLogin", "{\"no\":\"" + phone + "\",\"pwd\":\"" + password + "\"}");
    }

    private static void login(String path, String body) {
        // The earlier token is remembered, so the wait below ends only once a different token has
        // been saved, not because an older session's token is still stored.
        String before = UserStore.getToken();
        HttpClient.post("https://api.service.example" + path, body, new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                UserStore.saveToken(JSON.parseObject(response.getData(), TokenBean.class));
            }

            @Override
            public void onError(int code, String msg) {
                fail(msg);
            }
        }));
        waitUntil(() -> UserStore.getToken() != null && !UserStore.getToken().equals(before));
    }

    public static void waitUntil(BooleanSupplier done) {
        // This is real wall-clock time, so the ten-second limit holds however the looper's clock
        // is moved.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idleFor(10);
        }
    }

    /** Runs the main looper for a while, so that an answer that would come has come. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // idle() runs everything due on the main looper now. The 5 ms sleep gives background
            // threads time to post their results before the next pass. At least one pass runs even
            // when millis is 0.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Writes a two-second 320x240 mp4, with rotation metadata when rotated. */
    public static File makeVideo(File dir, String name, boolean rotated) throws Exception {
        dir.mkdirs();
        File video = new File(dir, name);
        // testsrc at 25 fps for 2 s gives 50 frames, encoded as H.264 in yuv420p.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=2", "-c:v", "libx264", "-pix_fmt", "yuv420p", video.getPath());
        if (rotated) {
            File plain = new File(dir, "plain-" + name);
            // The plain encode is moved aside because ffmpeg cannot read and write the same file.
            // The rotated stream copy takes the requested name, and plain-<name> stays in dir.
            video.renameTo(plain);
            ffmpeg("-i", plain.getPath(), "-c", "copy", "-metadata:s:v", "rotate=90", video.getPath());
        }
        return video;
    }

    public static void ffmpeg(String... args) throws Exception {
        // -v error limits output to errors, and -y overwrites existing files, so repeated runs can
        // reuse the same names.
        List<String> command = new ArrayList<>(Arrays.asList(new DefaultFFMPEGLocator().getExecutablePath(), "-v", "error", "-y"));
        command.addAll(Arrays.asList(args));
        // inheritIO sends ffmpeg's messages to the test output, and a non-zero exit becomes an
        // IOException.
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IOException("ffmpeg failed");
        }
    }
}
