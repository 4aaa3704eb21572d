/*
 * Drives the security tab, live view, alarm records, playback and pushed messages for a logged-in
 * user, checking screen text, the top activity and the `StandIn` store. `drag` sends a full down,
 * move and up sequence through `dispatchTouchEvent`, so parents can intercept it as they would a
 * real finger on the slide-to-disarm track, the pull-to-load list and the time wheels. `push` and
 * `notification` script steps deliver a JSON message and open its notification. Each test then
 * checks where the message leads.
 */
package com.valravia.intelligent.fragment;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.intelligent.Host;
import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.VideoPlayerActivity;
import com.valravia.intelligent.adapter.SecurityAlarmRecordAdapter;
import com.valravia.intelligent.widget.VideoPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.StandIn;

/** The security tab, its cameras and the pushed messages, as a user takes them, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest {

    /**
     * Login script that waits after login and after confirming the home, so the home screen is
     * settled before the tab is tapped.
     */
    private static final String HOME = "tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; wait 2; "
            + "tap Home; tap OK; wait 2; ";

    /** A finger's drag on the view from one point to another. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // Ten evenly spaced moves 20 ms apart, then the up event at 220 ms. For example, x from 5
        // to 105 moves through 15, 25 and so on up to 105.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Depth-first search for the list whose adapter is directly a `SecurityAlarmRecordAdapter`; a
     * wrapped adapter does not match. Returns null if no list matches.
     */
    private static ListView alarmList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof SecurityAlarmRecordAdapter) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = alarmList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * True only when the player view in the top activity reports `PLAYING`.
     */
    private static boolean playing(Host host) {
        VideoPlayerView player = (VideoPlayerView) host.top().findViewById(R.id.video_player_view);
        return player.getPlayStatus() == VideoPlayerView.PlayStatus.PLAYING;
    }

    @Test
    public void securityTabNeedsTheSecurityRoom() throws Exception {
        // The second account has no right to the security area, so both the swipe to the tab and a
        // direct tap show the same refusal.
        Host host = new Host().start().run("tap Agree; tap Log in; type Phone=13800000002; type Password=family2026; tap Log in; wait 3; "
                + "swipe Living room -250,0");
        assertTrue(host.screen(), host.screen().contains("no permission for the security area"));
        host.run("tap OK; tap Security");
        assertTrue(host.screen(), host.screen().contains("no permission for the security area"));
    }

    @Test
    public void armAndDisarmFollowTheAlarmModule() throws Exception {
        Host host = new Host().start().run(HOME + "tap Security; wait 2");
        assertTrue(host.screen(), host.screen().contains("Disarmed"));
        host.run("tap Arm; tap OK; wait 2");
        // Arming writes alarm 1 to device 15, the alarm module, and the screen offers the slide to
        // disarm.
        assertEquals("1", StandIn.store().home("P20260000000001").state.get(15).get("alarm"));
        assertTrue(host.screen(), host.screen().contains("Armed") && host.screen().contains("Slide to disarm"));
        View track = host.top().findViewById(R.id.security_status_sliding_disarm_layout);
        // A drag along the track to its right edge disarms, after the user confirms.
        drag(track, 5, 10, track.getRight(), 10);
        host.run("tap OK; wait 6");
        assertEquals("0", StandIn.store().home("P20260000000001").state.get(15).get("alarm"));
        assertTrue(host.screen(), host.screen().contains("Disarmed"));
    }

    @Test
    public void liveViewPlaysTheCameraAndSavesPictures() throws Exception {
        Host host = new Host().start().run(HOME + "tap Security; tap Live view; wait 1; tap Living room camera; wait 1");
        assertTrue(host.top() instanceof VideoPlayerActivity);
        assertTrue(playing(host));
        host.run("tap Snapshot");
        String snapshot = host.toasts.get(host.toasts.size() - 1);
        // "Snapshot saved to " is 18 characters, so the rest of the toast is the file path, which
        // must hold data.
        assertTrue(snapshot, snapshot.startsWith("Snapshot saved to ") && new File(snapshot.substring(18)).length() > 0);
        host.run("tap Record; wait 1; tap Record");
        String recording = host.toasts.get(host.toasts.size() - 1);
        // "Recording saved to " is 19 characters; the recording started and stopped by the two
        // taps must be a non-empty file.
        assertTrue(recording, recording.startsWith("Recording saved to ") && new File(recording.substring(19)).length() > 0);
    }

    @Test
    public void alarmRecordsPageDeleteAndPlayBack() throws Exception {
        Host host = new Host().start().run(HOME + "tap Security; tap Alarms; wait 2");
        assertTrue(host.screen(), host.screen().contains("Floor 1 · Hallway") && host.screen().contains("Gas leak") && host.screen().contains("22:00"));
        ListView list = alarmList(host.top().getWindow().getDecorView());
        // The first page holds 20 records.
        assertEquals(20, list.getAdapter().getCount());
        list.setSelection(19);
        host.run("wait 1");
        View pull = (View) list.getParent();
        // With the last row selected, an upward drag on the list's parent loads the next page,
        // giving 22 records.
        drag(pull, 10, pull.getHeight() - 10, 10, 10);
        host.run("wait 2");
        assertEquals(22, list.getAdapter().getCount());
        list.setSelection(0);
        // One delete from the record page and two from edit mode remove three records, leaving 19
        // in the store.
        host.run("wait 1; tap Delete; tap OK; wait 1; tap Edit; tap Window opened; tap Door opened; tap Delete; tap OK; wait 1");
        assertEquals(19, StandIn.store().home("P20260000000001").list("alarms").size());
        String left = StandIn.store().home("P20260000000001").list("alarms").toString();
        // The regex matches if any of ids 219 to 221 is still present as a whole id.
        assertFalse(left, left.matches(".*\"id\":(221|220|219),.*"));
        host.run("tap Done; tap Motion detected; wait 1");
        // Tapping a motion alarm asks which camera to play back; choosing one opens the player.
        assertTrue(host.screen(), host.screen().contains("Choose a camera") && host.screen().contains("Terrace camera"));
        host.run("tap Terrace camera; tap OK; wait 2");
        assertTrue(host.top() instanceof VideoPlayerActivity);
        assertTrue(playing(host));
    }

    @Test
    public void manualPlaybackPlaysTheLastHourAndRefusesAWrongRange() throws Exception {
        // Playing back with the default range starts the player.
        Host host = new Host().start().run(HOME + "tap Security; tap Playback; wait 1; tap Play back; wait 2");
        assertTrue(host.top() instanceof VideoPlayerActivity);
        assertTrue(playing(host));
        host.run("back; tap End time; wait 1");
        View hours = host.top().findViewById(R.id.end_time_sv).findViewById(R.id.hour_sv);
        // Dragging the end-time hour wheel downward moves the end before the start, so playback is
        // refused with the range toast.
        drag(hours, 10, 10, 10, hours.getHeight() - 10);
        host.run("wait 2; tap Play back");
        assertEquals("The end time must be later than the start time", host.toasts.get(host.toasts.size() - 1));
    }

    @Test
    public void pushedAlarmAndDoorOpening() throws Exception {
        // A type 4 push whose content is itself a JSON string, hence the escaped quotes; it names
        // the home, room, alarm type and camera count.
        Host host = new Host().start().run(HOME + "push Alarm at Home={\"type\":4,\"content\":\"{\\\"mainframeCode\\\":\\\"P20260000000001\\\","
                + "\\\"mainframeName\\\":\\\"Home\\\",\\\"alarmType\\\":5,\\\"areaId\\\":65537,\\\"areaName\\\":\\\"Living room\\\","
                + "\\\"alarmTime\\\":1797458400000,\\\"ipcs\\\":2}\"}");
        host.run("notification Alarm at Home; wait 1");
        // Opening the notification shows the alarm's home, room and its kind as Smoke.
        assertTrue(host.screen(), host.screen().contains("Home") && host.screen().contains("Living room") && host.screen().contains("Smoke"));
        host.run("tap See video; wait 1");
        assertTrue(host.screen(), host.screen().contains("Choose a camera") && host.screen().contains("Terrace camera"));
        // A type 7 push reports a door opening in the hallway; its notification opens the
        // door-lock screen.
        host.run("back; tap OK; push {\"type\":7,\"content\":\"{\\\"mainframeCode\\\":\\\"P20260000000001\\\",\\\"floor\\\":1,\\\"areaId\\\":65538,"
                + "\\\"areaName\\\":\\\"Hallway\\\",\\\"userName\\\":\\\"Sam\\\",\\\"openType\\\":0,\\\"openTime\\\":1797458400000}\"}");
        host.run("notification Sam opened the door; wait 1");
        assertTrue(host.screen(), host.screen().startsWith("== DoorLockOpenAlarmActivity") && host.screen().contains("Sam opened the door lock"));
    }

    @Test
    public void pushedNoticesAndForcedLogout() throws Exception {
        // Type 2 announces a change to the mainframe's details; OK returns to the main activity.
        Host host = new Host().start().run(HOME + "push Home was renamed={\"type\":2,\"content\":\"{}\"}");
        assertTrue(host.screen(), host.screen().startsWith("== MainframeInfoChangedActivity") && host.screen().contains("Home was renamed"));
        host.run("tap OK; wait 1");
        assertEquals("MainActivity", host.top().getClass().getSimpleName());
        // Type 5, a role change, leads to the login screen after OK.
        host.run("push {\"type\":5,\"content\":\"{\\\"mainframeCode\\\":\\\"P20260000000001\\\"}\"}");
        assertTrue(host.screen(), host.screen().startsWith("== MainframeRoleChangedActivity"));
        host.run("tap OK; wait 1");
        assertTrue(host.screen(), host.top().getClass().getSimpleName().equals("LoginActivity"));
        // Type 1 says the account logged in on another device, shown with its time; OK leaves the
        // user at login.
        host.run("push {\"type\":1,\"content\":\"{\\\"time\\\":1797458400000}\"}");
        assertTrue(host.screen(), host.screen().contains("logged in on another device at 2026/12/16"));
        host.run("tap OK; wait 1");
        assertTrue(host.screen(), host.top().getClass().getSimpleName().equals("LoginActivity"));
    }
}
