/*
 * Checks LogoPresenter.saveVideo through a recording view. The presenter must have the view
 * attached first; it reports asynchronously through showState with a state code, title and
 * message. The tests wait for that call: code 1 for a copy saved into Movies, code 2 for a missing
 * source file.
 */
package com.tordabex.home.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordabex.TestSupport;
import com.tordabex.home.contract.LogoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LogoPresenterTest {

    /**
     * Records the latest showState arguments as state, title and message; state stays null until
     * the presenter reports.
     */
    static class StateView implements LogoView {
        Object[] state;

        @Override
        public void showState(int state, String title, String message) {
            this.state = new Object[]{state, title, message};
        }
    }

    private final StateView view = new StateView();
    private final LogoPresenter presenter = new LogoPresenter();

    @Test
    public void savesTheVideoIntoMovies() throws Exception {
        File video = TestSupport.makeVideo(RuntimeEnvironment.getApplication().getCacheDir(), "logo.mp4", false);
        presenter.attachView(view);
        presenter.saveVideo(RuntimeEnvironment.getApplication(), video.getPath());
        TestSupport.waitUntil(() -> view.state != null);
        assertEquals(1, view.state[0]);
        assertEquals("保存成功", view.state[1]);
        // The message is a fixed prefix followed by the saved path; the same length proves the
        // whole file was copied.
        String saved = ((String) view.state[2]).substring("视频已保存至：".length());
        assertTrue(((String) view.state[2]).startsWith("视频已保存至："));
        assertTrue(saved.contains("Movies"));
        assertEquals(video.length(), new File(saved).length());
    }

    @Test
    public void aMissingVideoFails() {
        presenter.attachView(view);
        presenter.saveVideo(RuntimeEnvironment.getApplication(), "/no/such/video.mp4");
        TestSupport.waitUntil(() -> view.state != null);
        assertEquals(2, view.state[0]);
    }
}
