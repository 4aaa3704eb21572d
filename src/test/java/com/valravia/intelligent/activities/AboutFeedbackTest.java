/*
 * Tests the About and Feedback pages reached from Settings by driving the app through Host with
 * text steps. The tests check Host's screen text, its log and views of the top activity. Before
 * each test both managers are cleared, so the shared SETTINGS steps log in and open Settings from
 * the same start every time.
 */
package com.valravia.intelligent.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.valravia.intelligent.Host;
import com.valravia.intelligent.R;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackTest {

    /**
     * Ends with "; " so each test can append its own steps straight after it.
     */
    static final String SETTINGS = "tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; wait 2; "
            + "tap Home; tap OK; tap Settings; ";

    @Before
    public void nobodyLoggedIn() {
        SharedUserManager.clear();
        ConnMfManager.clear();
    }

    @Test
    public void aboutOpensAgreementAndPrivacyPages() throws Exception {
        Host host = new Host().start().run(SETTINGS + "tap About us");
        assertTrue(host.screen().contains("[V1.0]"));
        host.run("tap Service agreement");
        assertTrue(host.screen().contains("WebViewActivity\n  [Service agreement]"));
        WebView page = (WebView) host.top().findViewById(R.id.web_view);
        // Only the file name at the end of the URL is checked, so the base address of the page
        // does not matter.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/app_agreement.html"));
        host.run("back; tap Privacy policy");
        assertTrue(host.screen().contains("WebViewActivity\n  [Privacy policy]"));
    }

    @Test
    public void aboutHotlineAsksThenDials() throws Exception {
        Host host = new Host().start().run(SETTINGS + "tap About us; tap Service hotline");
        // Passing the screen text as the message shows what was rendered if the dialog text is
        // missing.
        assertTrue(host.screen(), host.screen().contains("[Call 400-000-0000?]"));
        host.run("tap OK");
        assertTrue(host.log(), host.log().contains("(the app asks the system for android.intent.action.DIAL tel:400-000-0000)"));
    }

    @Test
    public void feedbackRecordsAVoiceNoteAndPlaysIt() throws Exception {
        // Holding the button for 3 is what later shows up as a 3 s sound when played.
        Host host = new Host().start().run(SETTINGS + "tap Feedback; tap Voice input; hold Hold to talk 3");
        assertTrue(host.log().contains("FeedbackRecordDialog"));
        host.run("tap Play recording");
        assertTrue(host.log(), host.log().contains("(the phone plays a sound of 3 s)"));
        // The voice bar stays visible while playing.
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.feedback_voice_bg).getVisibility());
        // playing: the voice bar's animation runs
        assertTrue(((ImageView) host.top().findViewById(R.id.voice_play_iv)).getDrawable() instanceof AnimationDrawable);
    }
}
