/*
 * Drives the app's account screens end to end through Host, which takes semicolon-separated user
 * steps such as "tap", "type Field=value", "wait" and "restart" and exposes the top screen's text,
 * its toasts, its notifications and a log. Each test starts a fresh Host, walks the agreement,
 * login, registration, password-reset, demo or background-return path, and checks the result on
 * the screen text or directly in StandIn's store and the app's shared preferences. A fixed wrong
 * code is refused first, then the {sms} placeholder gets the code the server sent, as the passing
 * second try shows.
 */
package com.valravia.intelligent.activities;

import static org.junit.Assert.*;

import android.content.Intent;

import com.valravia.intelligent.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIn;

import java.util.Calendar;

/** The start, account and sign-in jobs, as a user takes them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Shared prefix for tests that start signed in: it accepts the agreement, opens login and
     * signs in with the seeded account's correct password, which ends on the mainframe chooser;
     * the trailing "; " lets callers append more steps directly.
     */
    private static final String LOGIN = "tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; ";

    @Test
    public void demoOpensTheDemoHomeAndEachTab() throws Exception {
        // Demo mode skips login, so the main screen must already show the demo home's room and
        // scene names without any account.
        Host host = new Host().start().run("tap Agree; tap demo");
        assertTrue(host.screen(), host.screen().startsWith("== MainActivity") && host.screen().contains("客厅") && host.screen().contains("回家"));
        host.run("tap Tasks");
        assertTrue(host.screen(), host.screen().contains("18:00"));
        host.run("tap Settings");
        assertTrue(host.screen(), host.screen().contains("Log out"));
    }

    @Test
    public void loginRefusesAWrongPasswordThenLoadsTheChosenHome() throws Exception {
        // The first "tap Log in" opens the login screen and the second presses its button with an
        // empty phone field, which gives toast 0; the wrong password then gives toast 1, so the
        // toast order is fixed by the step order.
        Host host = new Host().start().run("tap Agree; tap Log in; tap Log in; type Phone=13800000001; type Password=wrongpass1; tap Log in");
        assertEquals("Enter an 11-digit phone number", host.toasts.get(0));
        assertEquals("Wrong account or password", host.toasts.get(1));
        host.run("type Password=smart2026; tap Log in");
        // With the correct password the account owns more than one mainframe, so a chooser appears
        // rather than the main screen.
        assertTrue(host.screen(), host.screen().contains("Choose a mainframe") && host.screen().contains("Holiday flat"));
        host.run("tap Holiday flat; tap OK");
        // The negative check on the default home's room proves the chosen home's data replaced it
        // rather than being added to it.
        assertTrue(host.screen(), host.screen().startsWith("== MainActivity") && host.screen().contains("Lounge")
                && host.screen().contains("Shanghai") && !host.screen().contains("Living room"));
    }

    @Test
    public void loginKeepsNoPasswordOnThePhone() throws Exception {
        new Host().start().run(LOGIN);
        // Opens the same preferences file by name and mode 0 and requires that no password key was
        // written by the successful sign-in.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("user_preferences", 0).contains("password"));
    }

    @Test
    public void publicLoginUsesTheUserNameAndHomeCode() throws Exception {
        // A public account signs in with a user name plus a mainframe code instead of a phone and
        // password, and goes straight to the main screen.
        Host host = new Host().start().run("tap Agree; tap Public account; type Public user=hall; type Mainframe code=P20260000000001; tap Log in");
        assertTrue(host.screen(), host.screen().startsWith("== MainActivity") && host.screen().contains("Living room"));
    }

    @Test
    public void registerNeedsTheTextedCode() throws Exception {
        Host host = new Host().start().run("tap Agree; tap Register; type Phone=13900000009; tap I have read; tap Get code; "
                + "type Verification code=000000; type Password=newuser123; type Repeat=newuser123; tap Register");
        // The last toast is read because the earlier get-code step can toast as well.
        assertEquals("Wrong or expired verification code", host.toasts.get(host.toasts.size() - 1));
        // Retrying with the real code completes registration; a new account owns no mainframe, so
        // its login stops with a toast instead of opening the chooser.
        host.run("type Verification code={sms}; tap Register; tap Go to login; type Phone=13900000009; type Password=newuser123; tap Log in");
        assertEquals("This account has no mainframe yet", host.toasts.get(host.toasts.size() - 1));
    }

    @Test
    public void theWizardsNicknameSexAndBirthdayAreRegistered() throws Exception {
        // the older wizard's first step, as its screens would open it; its birthday a year back
        Host host = new Host().start().run("tap Agree; tap Register");
        // The older first step is started by hand on top of the register screen, and the "wait 1"
        // that follows lets it come up before typing.
        host.top().startActivity(new Intent(host.top(), RegisterStep1Activity.class));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The first Next leaves the nickname step and the second passes the sex step untouched;
        // the drag moves last year's label to where this year's sits, which selects last year on
        // the wheel.
        host.run("wait 1; type Nickname=Kimlee; tap Next; tap Next; drag " + (year - 1) + ">" + year + "; tap Next; "
                + "type Phone=13900000009; tap I have read; tap Get code; type Verification code={sms}; "
                + "type Password=newuser123; type Repeat=newuser123; tap Register");
        assertEquals("Kimlee", StandIn.store().user("13900000009").get("nickname").getAsString());
        assertFalse(StandIn.store().user("13900000009").get("sex").getAsBoolean());
        // Only the year prefix is compared, so the check holds whatever month and day the wheel
        // keeps.
        assertTrue(StandIn.store().user("13900000009").get("birthday").getAsString().startsWith((year - 1) + "-"));
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        Host host = new Host().start().run("tap Agree; tap Log in; tap Forgot password; type Phone=13800000001; tap Get code; "
                + "type Verification code={sms}; type Password=changed2027; type Repeat=changed2027; tap Reset password; tap Go to login; "
                + "type Phone=13800000001; type Password=smart2026; tap Log in");
        // After the reset the old password must be refused; the new one then reaches the chooser.
        assertEquals("Wrong account or password", host.toasts.get(host.toasts.size() - 1));
        host.run("type Password=changed2027; tap Log in");
        assertTrue(host.screen(), host.screen().contains("Choose a mainframe"));
    }

    @Test
    public void backFromTheBackgroundSignsInAgain() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Home; tap OK");
        // Raising the version in the store makes the app see a newer release on its next return,
        // so the following OK starts the download.
        StandIn.store().appVersion = "1.1";
        // "home; return" sends the app to the background and back, which triggers the renewed
        // sign-in and the version check; "wait 2" lets the download finish.
        host.run("home; return; tap OK; wait 2");
        assertTrue(host.log(), host.notified.contains("  (notification) Smart Home: Download finished, tap to install"));
        // the update is signed like the installed app, so a tap hands it to the system's installer
        host.run("notification tap to install");
        assertTrue(host.log(), host.log().contains("(the app asks the system for android.intent.action.VIEW file:")
                && host.log().contains("/APK/Intellgent.apk)"));
        // the same account logs in on another phone
        host.run("elsewhere; home; return");
        // A login on another device ends this session, so the next return from the background
        // shows the other-login screen, whose OK leads back to login.
        assertTrue(host.screen(), host.screen().startsWith("== OtherLoginActivity") && host.screen().contains("another device"));
        host.run("tap OK");
        assertTrue(host.screen(), host.screen().startsWith("== LoginActivity"));
    }

    @Test
    public void aSecondStartOpensTheLastHomeAndLogoutForgetsIt() throws Exception {
        // "restart" relaunches the app; the home chosen last is remembered, so the second start
        // skips the chooser.
        Host host = new Host().start().run(LOGIN + "tap Holiday flat; tap OK; restart");
        assertTrue(host.screen(), host.screen().startsWith("== MainActivity") && host.screen().contains("Lounge"));
        host.run("tap Settings; tap Log out; tap OK");
        assertTrue(host.screen(), host.screen().startsWith("== LoginActivity"));
        host.run("restart");
        // Logging out forgets the remembered home, so a restart goes back through the splash
        // screen instead of the main screen.
        assertTrue(host.screen(), host.screen().startsWith("== SplashActivity"));
    }

    @Test
    public void settingsEntriesOpenTheirScreens() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Home; tap OK; tap Settings");
        // Each pair holds a settings row label and the simple class name of the activity it must
        // open; the first label is the signed-in user's name.
        String[][] entries = {{"Alex", "UserSettingActivity"}, {"My mainframes", "MainframeListActivity"},
                {"Mainframe messages", "MainframeMsgActivity"}, {"Authorized devices", "AuthorityDeviceListActivity"},
                {"Voice control", "VoiceActivity"}, {"Privacy and gesture", "PrivacyActivity"},
                {"Feedback", "FeedbackActivity"}, {"About us", "AboutUsActivity"}};
        for (String[] entry : entries) {
            host.run("tap " + entry[0]);
            assertEquals(entry[1], host.top().getClass().getSimpleName());
            // Going back returns to settings, so the next label is tapped on the same list.
            host.run("back");
        }
    }
}
