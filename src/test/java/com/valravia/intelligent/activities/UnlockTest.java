/*
 * Checks the start-up locks. A gesture pattern confirmed in settings is asked for after a restart,
 * and fingerprint unlock, once switched on, holds the app at InitActivity until a finger step.
 * Both tests log in fresh through SETTINGS after the managers are cleared, and they follow
 * progress through the screen text and the class of the top activity.
 */
package com.valravia.intelligent.activities;

import static org.junit.Assert.*;

import com.valravia.intelligent.Host;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    static final String SETTINGS = "tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; wait 2; "
            + "tap Home; tap OK; tap Settings; ";

    @Before
    public void nobodyLoggedIn() {
        SharedUserManager.clear();
        ConnMfManager.clear();
    }

    @Test
    public void gesturePasswordIsSetTwiceThenAskedAtStart() throws Exception {
        // Two different patterns, ending on dot 5 and on dot 4, must be refused with a retry
        // prompt. The two matching draws that follow set the pattern.
        Host host = new Host().start().run(SETTINGS + "tap Privacy and gesture lock; tap Set gesture password; "
                + "draw 0 1 2 5; draw 0 1 2 4");
        assertTrue(host.screen().contains("[The two patterns differ, draw it again]"));
        // restart brings the app up again, and that is where the lock page must appear.
        host.run("draw 0 1 2 5; draw 0 1 2 5; back; restart");
        assertTrue(host.screen().contains("UnlockGesturePasswordActivity\n  [Draw your pattern to unlock]"));
        // A wrong pattern keeps the lock page up with an error; only the saved pattern reaches
        // MainActivity.
        host.run("draw 0 3 6 7");
        assertTrue(host.screen().contains("[Wrong pattern, try again]"));
        host.run("draw 0 1 2 5");
        assertEquals("MainActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void fingerprintIsAskedAtStart() throws Exception {
        Host host = new Host().start().run(SETTINGS + "tap Unlock with fingerprint at start; restart");
        assertEquals("InitActivity", host.top().getClass().getSimpleName());
        // After the finger step the app moves on from InitActivity to MainActivity.
        host.run("finger");
        assertEquals("MainActivity", host.top().getClass().getSimpleName());
    }
}
