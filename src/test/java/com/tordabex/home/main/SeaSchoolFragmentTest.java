/*
 * Drives the school tab, a web page shown in the fragment's agentWeb web view. show attaches a new
 * fragment hidden and then shows it, as the main screen does, and the tests read the loaded URL
 * and back-icon state from the web view's shadow. The page URL comes from config, except that a
 * restricted non-member gets a fixed page. The action-bar back icon appears only when the web view
 * has left the school page, and tapping it goes back in web history.
 */
package com.tordabex.home.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tordabex.TestSupport;
import com.tordabex.base.UserStore;
import com.tordabex.bean.ConfigBean;
import com.toolbox.kf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import per.goweii.actionbarex.common.ActionBarCommon;

@RunWith(RobolectricTestRunner.class)
public class SeaSchoolFragmentTest {
    private static final String SCHOOL = "https://www.service.example/school.html";

    @Before
    public void setUp() throws Exception {
        TestSupport.startSession();
    }

    /** Adds the tab hidden and then shows it, as the main screen switches tabs. */
    private SeaSchoolFragment show() {
        FragmentManager fragments = Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager();
        SeaSchoolFragment school = new SeaSchoolFragment();
        fragments.beginTransaction().add(android.R.id.content, school).hide(school).commitNow();
        fragments.beginTransaction().show(school).commitNow();
        return school;
    }

    @Test
    public void showsTheConfiguredPageOrTheFixedOneForRestrictedNonMembers() {
        // With the session's default config, the configured school page is loaded.
        assertEquals(SCHOOL, shadowOf(show().agentWeb.getWebCreator().getWebView()).getLastLoadedUrl());
        ConfigBean config = UserStore.getConfig();
        config.setVipRestricted(true);
        UserStore.saveConfig(config);
        // After restriction is switched on, a new tab for the non-member loads the fixed page
        // instead.
        assertEquals("https://your-app-id.h5.xiaoeknow.com/p/decorate/page/eyJpZCI6IjM1ODkwMjMifQ",
                shadowOf(show().agentWeb.getWebCreator().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void backIconShowsOnOtherPagesAndGoesBack() {
        SeaSchoolFragment school = show();
        WebView web = school.agentWeb.getWebCreator().getWebView();
        View icon = ((ActionBarCommon) school.getView().findViewById(R.id.action_bar)).getLeftIconView();
        ShadowWebView shadow = shadowOf(web);
        // Fires the page-load callbacks and fills the history, so the fragment sees a page it can
        // go back from.
        shadow.performSuccessfulPageLoadClientCallbacks();
        shadow.pushEntryToHistory(SCHOOL);
        web.loadUrl("https://www.service.example/lesson.html");
        shadow.pushEntryToHistory("https://www.service.example/lesson.html");
        // The short idle lets the icon update posted after the load run.
        TestSupport.idleFor(50);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        // Tapping the icon goes back, so the school page is current again.
        assertEquals(SCHOOL, web.getOriginalUrl());
        web.loadUrl(SCHOOL);
        TestSupport.idleFor(50);
        // Loading the school page again hides the icon.
        assertEquals(View.GONE, icon.getVisibility());
    }
}
