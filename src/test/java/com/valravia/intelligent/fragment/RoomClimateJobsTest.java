package com.valravia.intelligent.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valravia.intelligent.Host;
import com.valravia.intelligent.db.AirFloorDB;
import com.valravia.intelligent.model.AirFloor;
import com.valravia.intelligent.widget.AirTempCtrlRoundSlide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import server.StandIn;

/** The climate, music, meeting and media-box pages of a room, as a user takes them, against the stand-in mainframe. */
@RunWith(RobolectricTestRunner.class)
public class RoomClimateJobsTest {

    private static final String HOME = "P20260000000001";
    private static final String LIVING_ROOM = "tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; "
            + "tap Home; tap OK; tap Living room; ";

    private static Map<String, String> state(int deviceId) {
        return StandIn.store().home(HOME).state.get(deviceId);
    }

    /** The round dial on the page shown, or null. */
    private static AirTempCtrlRoundSlide dial(View view) {
        if (view instanceof AirTempCtrlRoundSlide && view.isShown()) return (AirTempCtrlRoundSlide) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AirTempCtrlRoundSlide found = dial(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger takes the dial's knob (where it is drawn) round to the far end of the ring and past it. */
    private static void dragKnobPastTheEnd(AirTempCtrlRoundSlide dial) throws Exception {
        dial.draw(new Canvas(Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888)));
        Field f = AirTempCtrlRoundSlide.class.getDeclaredField("mRectFSliding");
        f.setAccessible(true);
        RectF knob = (RectF) f.get(dial);
        float cx = dial.getWidth() / 2f, cy = dial.getHeight() / 2f, r = cx - (knob.right - knob.left);
        // the ring runs clockwise from 145 to 35 degrees (screen y down); 40 degrees is past its end
        float x = cx + (float) (r * Math.cos(Math.toRadians(40))), y = cy + (float) (r * Math.sin(Math.toRadians(40)));
        long t = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, knob.centerX(), knob.centerY(), 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void airConditionerPowerModeSpeedAndDialWithinItsLimits() throws Exception {
        Host host = new Host().start().run(LIVING_ROOM + "tap Air conditioning; tap Power; tap Heat; tap High; wait 6");
        assertEquals("1", state(100).get("power"));
        assertEquals("1", state(100).get("hot"));
        assertEquals("1", state(100).get("strong"));
        assertTrue(host.screen(), host.screen().contains("[Air conditioner 2]") && host.screen().contains("[25]"));
        // the device allows 18-28: a finger past the end of the ring sets 28, not the dial's 30
        dragKnobPastTheEnd(dial(host.top().getWindow().getDecorView()));
        host.run("wait 1");
        assertEquals("28", state(100).get("tempset"));
        AirFloorDB db = new AirFloorDB();
        AirFloor kept = db.getAirFloor(HOME, 100);
        db.dispose();
        assertEquals(28, kept.getTemp());
        assertEquals("poweron", kept.getPower());
        // the other air conditioner of the room, from the chooser
        host.run("tap Air conditioner 2; tap Air conditioner; tap Power; wait 6");
        assertEquals("1", state(4).get("power"));
        assertTrue(host.screen(), host.screen().contains("[Air conditioner]") && host.screen().contains("[23]"));
    }

    @Test
    public void floorHeatingPowerModeAndTemperature() throws Exception {
        Host host = new Host().start().run("tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; "
                + "tap Home; tap OK; tap Floor 1; tap Floor 2; tap Bedroom; tap Floor heating; tap Power; tap heating; wait 6");
        assertEquals("1", state(13).get("power"));
        assertEquals("1", state(13).get("synhot"));
        assertTrue(host.screen(), host.screen().contains("[22]"));
        dragKnobPastTheEnd(dial(host.top().getWindow().getDecorView()));
        host.run("wait 1");
        assertEquals("30", state(13).get("tempset"));
    }

    @Test
    public void freshAirOfBothKindsWithTheirReadings() throws Exception {
        Host host = new Host().start().run(LIVING_ROOM + "tap Fresh air; tap Power; tap Strong; tap Fresh air (panel); tap Power; tap Weak; wait 6");
        assertEquals("1", state(5).get("power"));
        assertEquals("1", state(5).get("strong"));
        assertEquals("1", state(101).get("power"));
        assertEquals("1", state(101).get("weak"));
        assertTrue(host.screen(), host.screen().contains("[CO2]\n  [1180]") && host.screen().contains("[PM2.5]\n  [86]"));
    }

    @Test
    public void meetingHostAbilityButtonsAndPower() throws Exception {
        Host host = new Host().start().run(LIVING_ROOM + "tap Meeting host; tap Power; tap Mute; tap Volume +");
        assertTrue(host.screen(), host.screen().contains("[Source]") && host.screen().contains("[Pause]"));
        assertEquals("1", state(102).get("power"));
        assertEquals("1", state(102).get("mute"));
        assertEquals("21", state(102).get("vol"));
    }

    @Test
    public void backgroundMusicFollowsWhatItReports() throws Exception {
        Host host = new Host().start().run(LIVING_ROOM + "tap Background music; tap Power; wait 6; tap Next; tap Vol +; wait 6");
        assertEquals("1", state(103).get("power"));
        assertTrue(host.screen(), host.screen().contains("[101.8]"));
        assertEquals("31", state(103).get("vol"));
        // the user swipes the input strip one place on, from FM to local music: the player keys show
        View strip = host.top().findViewById(com.valravia.intelligent.R.id.bgm_input_scroll_view);
        float y = strip.getHeight() / 2f, x = strip.getWidth() * 0.8f;
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x - i * strip.getWidth() / 30f, y, 0));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x - strip.getWidth() / 3f, y, 0));
        host.run("wait 1; tap Play / Pause; tap Next; wait 6");
        assertEquals("1", state(103).get("in2"));
        assertEquals("1", state(103).get("play"));
        assertEquals("2", state(103).get("track"));
        assertTrue(host.screen(), host.screen().contains("[Play / Pause]") && !host.screen().contains("[101.8]"));
    }

    @Test
    public void mediaBoxPowerKeysMoviesAndVideoList() throws Exception {
        Host host = new Host().start().run(LIVING_ROOM + "tap Media player");
        assertTrue(host.screen(), host.screen().contains("[Media box off]") && host.screen().contains("[The media box is off]"));
        host.run("tap Power; wait 2; tap ▲; tap Movies; wait 6");
        Map<String, String> box = state(-120);
        assertEquals("open", box.get("devstat"));
        assertEquals("19", box.get("lastkey"));
        assertEquals("The long river", box.get("player"));
        assertTrue(host.screen(), host.screen().contains("[Playing]") && !host.screen().contains("[The media box is off]"));
        host.run("tap Video list; wait 2");
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = (ListView) list.getContentView().findViewById(com.valravia.intelligent.R.id.hmd_content_view);
        assertEquals(3, rows.getAdapter().getCount());
        rows.performItemClick(null, 1, 1);
        host.run("wait 1");
        assertEquals("Night train", box.get("player"));
    }
}
