/*
 * Runs the same tests against both link download screens through the parameterized runner, one
 * instance per screen class. setUp starts a session, clears SPUtils so stored flags start fresh,
 * and opens the screen. The helpers then type a link, tap buttons and wait on the download
 * button's label, which moves from parsing to ready-to-save and back to plain download. Results
 * are read from toasts, dialogs, the VideoView's shadow and files in the Movies and cache
 * directories.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.blankj.utilcode.util.SPUtils;
import com.tordabex.TestSupport;
import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.home.dialog.HelpDialog;
import com.tordabex.home.dialog.ParseCancelDialog;
import com.tordabex.home.dialog.RechargeDialog;
import com.toolbox.kf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Both link download screens, each run through the same jobs. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class TikTokDownloadActivityTest {
    /**
     * One test swaps the trailing digits to make a different link on the same host.
     */
    static final String LINK = "https://www.tiktok.com/@city.walks/video/7301000000000000001";
    private final Class<? extends Activity> screen;
    private Activity activity;
    /**
     * Remembers the last tapped view so tap can wait out the screen's one-second repeat guard.
     */
    private int lastTap;

    public TikTokDownloadActivityTest(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    /**
     * The name pattern puts the screen class in each test's name, telling the two runs apart.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[]{TikTokDownloadActivity.class}, new Object[]{TikTokDownloadSingleActivity.class});
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.startSession();
        // Clearing stored values makes each test see first-visit state, such as the hint masks
        // being shown.
        SPUtils.getInstance().clear();
        activity = Robolectric.setupActivity(screen);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Taps the way a user does: the same view again only a second later. */
    private void tap(int id) {
        // The screen ignores a second tap on the same view within a second, so the helper waits a
        // full second first; a different view is tapped at once.
        if (id == lastTap) {
            TestSupport.idleFor(1000);
        }
        lastTap = id;
        activity.findViewById(id).performClick();
    }

    private void download(String link) {
        ((EditText) activity.findViewById(R.id.input_url_et)).setText(link);
        tap(R.id.download_btn);
    }

    private void parse() {
        tap(R.id.agree_view);
        download(LINK);
        // The label changing to save-to-album marks the parse as finished and the preview as
        // ready.
        TestSupport.waitUntil(() -> text(R.id.download_btn).equals("下载保存到相册"));
    }

    @Test
    public void pasteClearAndALinkCopiedBeforeResumeFillsTheFieldAndASecondTapWithinASecondIsIgnored() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", LINK));
        // After 900 ms the field is still empty and after 1000 ms it holds the link, so the screen
        // reads the clipboard about a second after it resumes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals("", text(R.id.input_url_et));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LINK, text(R.id.input_url_et));
        tap(R.id.clear_btn);
        assertEquals("", text(R.id.input_url_et));
        tap(R.id.paste_btn);
        assertEquals(LINK, text(R.id.input_url_et));
        ((EditText) activity.findViewById(R.id.input_url_et)).setText("");
        // performClick skips the helper's wait, so this paste lands within a second of the
        // previous one and is ignored, leaving the field empty.
        activity.findViewById(R.id.paste_btn).performClick();
        assertEquals("", text(R.id.input_url_et));
        tap(R.id.paste_btn);
        assertEquals(LINK, text(R.id.input_url_et));
    }

    @Test
    public void downloadNeedsTheAgreementALinkAndNoDouyin() {
        // Without the agreement ticked, the download tap only warns; the tick comes on the next
        // line.
        tap(R.id.download_btn);
        assertTrue(ShadowToast.showedToast("请先同意您的用途只用于个人学习"));
        tap(R.id.agree_view);
        download("");
        TestSupport.waitUntil(() -> ShadowToast.showedToast("不能为空"));
        // A link from an unsupported host is refused before parsing, so the button keeps its plain
        // label and no loading view shows.
        download("https://www.douyin.com/video/7301");
        TestSupport.waitUntil(() -> ShadowToast.showedToast("暂不支持该链接，敬请期待"));
        assertEquals("下载", text(R.id.download_btn));
        assertEquals(View.GONE, visibility(R.id.loading_view));
    }

    @Test
    public void aLinkIsParsedWithProgressPreviewedAndSavedToTheAlbum() {
        parse();
        assertEquals("100%", text(R.id.loading_progress_tv));
        assertEquals(View.VISIBLE, visibility(R.id.play_video_view));
        assertEquals(View.GONE, visibility(R.id.loading_view));
        // Saving writes to the public Movies directory, so the write permission is granted before
        // the save tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(R.id.download_btn);
        assertTrue(ShadowToast.showedToast("保存成功请去相册查看"));
        assertEquals("下载", text(R.id.download_btn));
        // Exactly one file in Movies proves that a single save happened.
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).list().length);
    }

    @Test
    public void aChangedLinkIsParsedInsteadOfSavingTheOldVideo() {
        parse();
        String parsed = shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoPath();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(R.id.clear_btn);
        // The field's link no longer matches the parsed one, so the download tap parses again
        // instead of saving the old video.
        download(LINK.replace("0001", "0002"));
        assertFalse(ShadowToast.showedToast("保存成功请去相册查看"));
        TestSupport.waitUntil(() -> !parsed.equals(shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoPath()));
        assertEquals("下载保存到相册", text(R.id.download_btn));
    }

    @Test
    public void aRandomLinkDropsAFinishedParseAndOverTheQuotaTheRechargeDialogOpensTheMembershipPage() {
        boolean[] reported = {false};
        // The test waits for this report to succeed before parsing, so the later download tap
        // meets the quota and gets the recharge dialog.
        HttpClient.post("https://api.service.example/api/tiktok/reportDownloadCount", "", new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                reported[0] = true;
            }

            @Override
            public void onError(int code, String msg) {
            }
        }));
        TestSupport.waitUntil(() -> reported[0]);
        parse();
        tap(R.id.random_btn);
        // The random link drops the finished parse, which hides the preview and resets the button
        // label.
        TestSupport.waitUntil(() -> visibility(R.id.play_video_view) == View.GONE);
        assertTrue(text(R.id.input_url_et).startsWith("https://www.tiktok.com/"));
        assertEquals("下载", text(R.id.download_btn));
        tap(R.id.download_btn);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_1).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksFirstDuringAParseAndOtherwiseCloses() {
        // With nothing being parsed, back closes the screen straight away.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        activity = Robolectric.setupActivity(screen);
        tap(R.id.agree_view);
        download(LINK);
        // Waiting for the parsing label makes sure back arrives mid-parse.
        TestSupport.waitUntil(() -> text(R.id.download_btn).equals("正在解析链接"));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ParseCancelDialog);
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_1).performClick();
        assertTrue(activity.isFinishing());
        TestSupport.idleFor(1000);
        // After the cancel, no file whose name starts with video_ is left in the cache directory.
        assertEquals(0, activity.getCacheDir().list((dir, name) -> name.startsWith("video_")).length);
    }

    @Test
    public void helpOpensItsDialogAndTheHintMasksStayHiddenOnceTheirButtonsWereTapped() {
        ((ViewGroup) activity.findViewById(R.id.action_bar)).getChildAt(2).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, visibility(R.id.try_their_luck_mask));
        assertEquals(View.VISIBLE, visibility(R.id.load_mask));
        tap(R.id.random_btn);
        tap(R.id.download_btn);
        // A new instance keeps the stored values, so the masks stay hidden once their buttons have
        // been tapped.
        activity = Robolectric.setupActivity(screen);
        assertEquals(View.GONE, visibility(R.id.try_their_luck_mask));
        assertEquals(View.GONE, visibility(R.id.load_mask));
    }
}
