/*
 * Tests InitActivity's first-launch gate with Robolectric directly, without Host. Each test starts
 * with the signed-in user cleared, and start builds InitActivity and pumps the main looper until
 * the activity is finishing or a dialog is showing. On a first start the agreement dialog appears
 * and the launcher-shortcut broadcast is sent; agreeing records it and moves to SplashActivity,
 * while cancelling closes with nothing recorded. Once agreement is recorded, a later start goes to
 * SplashActivity with no dialog.
 */
package com.valravia.intelligent.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.dialog.FirstOpenDialog;
import com.valravia.intelligent.manager.SharedPrefManager;
import com.valravia.intelligent.manager.SharedUserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Before
    public void nobodyLoggedIn() {
        SharedUserManager.clear();
    }

    /** Runs the looper while InitActivity's start thread sleeps, until it opens a dialog or a screen. */
    private InitActivity start() throws InterruptedException {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        // At most 100 rounds of 30 ms, about 3 seconds, before returning anyway; the caller's
        // asserts then fail if nothing appeared.
        for (int i = 0; i < 100 && !init.isFinishing()
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(30);
            // Runs the main-thread work the start thread posted while the test slept.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return init;
    }

    @Test
    public void firstStartAgreementLinksAndAgree() throws Exception {
        InitActivity init = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FirstOpenDialog);
        boolean shortcut = false;
        // Any sent broadcast with the INSTALL_SHORTCUT action counts.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            shortcut |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction());
        }
        assertTrue(shortcut);

        TextView policy = dialog.findViewById(R.id.first_open_service_policy_text);
        Spanned text = (Spanned) policy.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        Set<String> titles = new HashSet<>();
        for (ClickableSpan link : links) {
            // Each click starts a WebViewActivity; building it from that intent shows the title,
            // and the titles go into a set so the link order does not matter.
            link.onClick(policy);
            Intent page = shadowOf(init).getNextStartedActivity();
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            titles.add(((TextView) web.findViewById(R.id.title_text)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList(init.getString(R.string.about_us_service_agreement),
                init.getString(R.string.about_us_privacy_policy))), titles);

        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        // Runs the work the click posted before the stored flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SharedPrefManager.isFirstOpen(init));
        assertEquals(SplashActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
        assertTrue(init.isFinishing());
    }

    @Test
    public void cancelClosesTheApp() throws Exception {
        InitActivity init = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_btn).performClick();
        assertTrue(init.isFinishing());
        // Cancelling starts no activity at all.
        assertNull(shadowOf(init).getNextStartedActivity());
        assertTrue(SharedPrefManager.isFirstOpen(init));
    }

    @Test
    public void secondStartGoesStraightToSplash() throws Exception {
        // Records the agreement beforehand, as an earlier start would have.
        SharedPrefManager.agreePolicy(RuntimeEnvironment.getApplication());
        InitActivity init = start();
        assertTrue(init.isFinishing());
        // No dialog was created in this test at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(SplashActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
    }
}
