/*
 * Watches the clipboard and turns a copied link into a local video file. Copied text containing
 * "tiktok" brings up the link prompt. parseVideoLink posts the link to the server and takes
 * "videoUrl" from the answer's data. It then downloads that file on a background thread into the
 * cache and answers the DownloadListener from the main thread. The activity's finishing state is
 * checked at each stage, so a closed screen gets no callback and its partial file is deleted.
 * saveVideoToAlbum and hasStoragePermission cover the step after: the write permission, then a
 * copy into the shared Movies folder that the media scanner is told about.
 */
package com.tordabex.home.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordabex.AssistantApp;
import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.core.net.ThreadHelper;
import com.tordabex.home.TikTokLinkDialogActivity;
import com.tordabex.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Video links: the clipboard, resolving a link to its video and downloading it, saving to the album.
 */
public class LinkUtils {
    /**
     * Kept in one static field so that init can remove this very instance before adding it. A new
     * lambda on each call would not match on removal, and repeated init calls would stack
     * listeners.
     */
    private static final ClipboardManager.OnPrimaryClipChangedListener CLIP_LISTENER = () -> {
        // getClipboardText never returns null, so contains needs no null check. The match is
        // case-sensitive: text with only "TikTok" does not bring up the prompt.
        if (getClipboardText().contains("tiktok")) {
            TikTokLinkDialogActivity.showIfNeeded();
        }
    };

    private static ClipboardManager clipboard() {
        return (ClipboardManager) AssistantApp.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** Listens to the clipboard: a copied text containing "tiktok" brings up the link prompt. */
    public static void init() {
        // Removing before adding means calling init twice still leaves exactly one listener
        // registered.
        clipboard().removePrimaryClipChangedListener(CLIP_LISTENER);
        clipboard().addPrimaryClipChangedListener(CLIP_LISTENER);
    }

    /** The clipboard's text, "" when it holds none. */
    public static String getClipboardText() {
        ClipData clip = clipboard().getPrimaryClip();
        // Only the first clip item is read. coerceToText turns a non-text item, such as a URI,
        // into text using the app context. An empty clip or one with no items yields null and then
        // "".
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).coerceToText(AssistantApp.getApp());
        return text == null ? "" : text.toString();
    }

    /**
     * Asks the server to resolve the link, downloads its video into the app's cache with the
     * percentage shown in progressText, then answers onSuccess with the local path, or onError.
     * Once the activity is finishing the download stops and nothing is answered.
     */
    public static void parseVideoLink(Activity activity, String link, VideoParser.DownloadListener listener, TextView progressText) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", link);
        // Reset before the request, so a reused progress view does not keep showing an earlier
        // percentage.
        progressText.setText("0%");
        HttpClient.post("https://api.service.example/api/tiktok/parseVideo", JSON.toJSONString(params), new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject data = JSON.parseObject(response.getData());
                // A missing data object and an empty videoUrl both take the same onError path as a
                // server failure. The null message makes the default failure text show.
                String videoUrl = data == null ? null : data.getString("videoUrl");
                if (TextUtils.isEmpty(videoUrl)) {
                    onError(-1, null);
                } else {
                    // The download blocks on network I/O, so it runs through
                    // ThreadHelper.runInBackground.
                    ThreadHelper.runInBackground(() -> download(activity, videoUrl, listener, progressText));
                }
            }

            @Override
            public void onError(int code, String msg) {
                // After the activity finishes, neither a toast nor a listener call is made.
                if (!activity.isFinishing()) {
                    ToastUtils.show(TextUtils.isEmpty(msg) ? "解析失败，请检查链接" : msg);
                    listener.onError();
                }
            }
        }));
    }

    private static void download(Activity activity, String videoUrl, VideoParser.DownloadListener listener, TextView progressText) {
        // The millisecond timestamp keeps file names apart between downloads in the app's cache
        // folder.
        File file = new File(activity.getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
        boolean done = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(videoUrl).openConnection();
            // This is -1 when the server sends no length; progress then shows "" instead of a
            // percentage.
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long read = 0;
                // The loop ends at end of stream (read returns -1) or as soon as the activity is
                // finishing. An early stop still sets done to true, but the finishing check on the
                // main thread deletes that partial file.
                for (int n; !activity.isFinishing() && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    read += n;
                    // Computed in long so that read * 100 cannot overflow on large files. Example:
                    // total 1,000,000 bytes and read 250,000 gives 250000 * 100 / 1000000 = 25, so
                    // "25%". The value is held in a local because the lambda needs an effectively
                    // final value.
                    String percent = total > 0 ? read * 100 / total + "%" : "";
                    // Views may only be touched on the main thread, so each chunk's percentage is
                    // posted there.
                    ThreadHelper.runOnMain(() -> progressText.setText(percent));
                }
            }
            // Reached only when the whole stream was copied and both streams closed without an
            // exception.
            done = true;
        } catch (Exception ignored) {
        }
        // Effectively final copy of done for the main-thread lambda.
        boolean downloaded = done;
        ThreadHelper.runOnMain(() -> {
            // Deletes a failed or partial file. It also deletes a complete file when the screen
            // has closed, since no listener will receive its path.
            if (activity.isFinishing() || !downloaded) {
                file.delete();
            }
            if (!activity.isFinishing()) {
                if (downloaded) {
                    listener.onSuccess(file.getPath());
                } else {
                    ToastUtils.show("视频下载失败，请重试");
                    listener.onError();
                }
            }
        });
    }

    /** Copies the video into the shared Movies folder and lets the album know of it. */
    public static void saveVideoToAlbum(Activity activity, String path) {
        // saveVideoFile returns null when the file is missing or the copy failed; then nothing is
        // scanned.
        String saved = MediaUtils.saveVideoFile(activity, path);
        if (saved != null) {
            // Tells the media scanner about the new file so the gallery lists it. No MIME types
            // are passed and no completion callback is awaited.
            MediaScannerConnection.scanFile(activity, new String[]{saved}, null, null);
        }
    }

    /** Whether the app may write to shared storage; if not, asks for it (the answer reaches the activity). */
    public static boolean hasStoragePermission(Activity activity) {
        // When the permission is already granted, the caller can go on at once.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Request code 1 is what the activity's onRequestPermissionsResult receives. Returning
        // false means the caller must wait for that answer before saving.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }
}
