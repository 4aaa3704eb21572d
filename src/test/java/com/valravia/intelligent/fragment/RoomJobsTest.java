/*
 * Runs room-level user jobs for home 1 through `Host` scripts and then checks both the `StandIn`
 * device state and the Android views. Each test starts with no saved user or mainframe connection,
 * because `nobodyLoggedIn` runs before and after every test. Helpers find a list by the adapter
 * class it shows, scroll to a named row, and send raw touches to sliders and colour wheels. For
 * private fields such as timers and poll runnables, reflection lets a test catch the moment
 * between a request and its answer.
 */
package com.valravia.intelligent.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.valravia.intelligent.Host;
import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.RoomAllDeviceAdapter;
import com.valravia.intelligent.adapter.RoomDaliAdapter;
import com.valravia.intelligent.adapter.RoomLightCurtainAdapter;
import com.valravia.intelligent.adapter.RoomOtherAdapter;
import com.valravia.intelligent.dialog.RoomLightColorDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.widget.ColorPickView;
import com.valravia.intelligent.widget.CustomSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import server.StandIn;

/** The room jobs, as a user of home 1 does them, against the stand-in mainframe and cloud. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

    /**
     * Login script ending on the home screen of the first home; tests append room steps after it.
     */
    private static final String LOGIN = "tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; "
            + "tap Log in; wait 2; tap Home; tap OK; ";

    /**
     * Clearing the saved user and the mainframe connection both before and after keeps one test's
     * login from carrying into the next.
     */
    @Before
    @After
    public void nobodyLoggedIn() {
        SharedUserManager.clear();
        ConnMfManager.clear();
    }

    /**
     * Live state map of a device in home 1 as the store holds it.
     */
    private static Map<String, String> state(int deviceId) {
        return StandIn.store().home("P20260000000001").state.get(deviceId);
    }

    /** The row of the list shown by an adapter of this class whose name view reads name; the list is scrolled to it. */
    static View row(Host host, Class<?> adapter, int nameId, String name) throws Exception {
        // The first `first` value of -1 checks the rows already laid out without scrolling; after
        // that each index is selected in turn, and the wait lets the list lay out the new rows. If
        // no pass finds the name, an `AssertionError` is thrown.
        ListView list = list(host.top().getWindow().getDecorView(), adapter);
        for (int first = -1; first < list.getCount(); first++) {
            if (first >= 0) {
                list.setSelection(first);
                host.run("wait 1");
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = (TextView) list.getChildAt(i).findViewById(nameId);
                if (text != null && name.equals(text.getText().toString())) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Depth-first search of the view tree that returns the first `ListView` showing an instance of
     * the adapter class, or null.
     */
    private static ListView list(View view, Class<?> adapter) {
        if (view instanceof ListView) {
            ListAdapter shown = ((ListView) view).getAdapter();
            // A list with header or footer views wraps its adapter, so the wrapped one is compared
            // instead.
            if (shown instanceof WrapperListAdapter) shown = ((WrapperListAdapter) shown).getWrappedAdapter();
            if (adapter.isInstance(shown)) return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i), adapter);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger down and up at (x, y) of the view. */
    static void touch(View view, float x, float y) {
        // Down and up share one timestamp, so the pair reads as a tap at one spot. Calling
        // `onTouchEvent` directly skips any touch listener and parent interception; each event is
        // recycled after use.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
            view.onTouchEvent(event);
            event.recycle();
        }
    }

    /** A finger put on the slider at percent of its length and lifted. */
    static void slide(SeekBar bar, int percent) {
        // x is the left padding plus that percentage of the track between the paddings. For
        // example, a width of 500 with 20 padding on each side at 40 gives 20 + 460 × 0.4 = 204,
        // and y is the vertical middle.
        touch(bar, bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * percent / 100f,
                bar.getHeight() / 2f);
    }

    @Test
    public void roomOpensWithItsTabsAndSensorsAndBackReturnsHome() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Living room");
        // Sensor readings and every device tab title must appear on the room page.
        for (String shown : new String[]{"[Temperature 23]", "[Humidity 45%]", "[Scenes]", "[Lights & curtains]", "[DALI灯]",
                "[Other]", "[All devices]"}) {
            assertTrue(shown, host.screen().contains(shown));
        }
        host.run("tap Back");
        assertFalse(host.screen().contains("[Temperature 23]"));
        assertTrue(host.screen().contains("[Hallway]"));
    }

    @Test
    public void roomScenesRunOnTheMainframeAndTheRowsShowTheirState() throws Exception {
        // Two scene taps, then the lights tab; the wait lets the status poll refresh the rows.
        Host host = new Host().start().run(LOGIN + "tap Living room; tap Movie; tap Movie time; tap Lights & curtains; wait 6");
        assertTrue(host.toasts.contains("Scene Movie executed"));
        assertTrue(host.toasts.contains("Scene Movie time executed"));
        // Movie dims the downlight to a fifth; the voice entry runs its mapped scene Home, which opens the curtain
        assertEquals("13107", state(2).get("dim"));
        assertEquals("1", state(3).get("open"));
        assertTrue(((CheckBox) row(host, RoomLightCurtainAdapter.class, R.id.light_name, "Downlight").findViewById(R.id.light_cb)).isChecked());
        assertTrue(((CheckBox) row(host, RoomLightCurtainAdapter.class, R.id.light_name, "Ceiling light").findViewById(R.id.light_cb)).isChecked());
    }

    /**
     * Walks the fragment tree depth-first and returns the first `RoomFragment`. It skips null
     * fragments and those not added, whose child managers are not searched.
     */
    private static RoomFragment room(List<Fragment> fragments) {
        if (fragments == null) return null;
        for (Fragment fragment : fragments) {
            if (fragment instanceof RoomFragment) return (RoomFragment) fragment;
            RoomFragment found = fragment == null || !fragment.isAdded() ? null : room(fragment.getChildFragmentManager().getFragments());
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void sensorsThatAnswerAfterTheRoomIsPausedStartNoTimerTillItResumes() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Living room");
        RoomFragment room = room(((FragmentActivity) host.top()).getSupportFragmentManager().getFragments());
        // Private field read by reflection, since only the timer's presence shows whether polling
        // was started.
        Field timer = RoomFragment.class.getDeclaredField("mSensorTimer");
        timer.setAccessible(true);
        // the room asks for its sensors and goes to the background before they answer
        room.setUserVisibleHint(true);
        host.run("home");
        assertNull(timer.get(room));
        host.run("return");
        assertNotNull(timer.get(room));
    }

    @Test
    public void sceneEditToggleExpandsTheButtonsAndThenHidesThem() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Living room");
        // Each click starts a scale animation, so the scale right after a click shows which of the
        // two started.
        View edit = host.top().findViewById(R.id.secene_edit_btn);
        // the show animation starts the button at 0.8 of its size, the hide one at its full size
        edit.performClick();
        assertEquals(0.8f, edit.getScaleX(), 0.01f);
        host.run("wait 1");
        edit.performClick();
        assertEquals(1f, edit.getScaleX(), 0.01f);
    }

    @Test
    public void lightsAndCurtainsSwitchDimColourAndMoveAndShowWhatThePollReports() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Living room; tap Lights & curtains; tap Open; tap Ceiling light; "
                + "tap Downlight; tap Tunable light; tap Colour light; tap Light colour");
        // The colour dialog opened by "Light colour" is the latest one shown.
        ColorPickView wheel = (ColorPickView) ShadowDialog.getLatestDialog().findViewById(R.id.color_picker_view);
        touch(wheel, wheel.getBigCircle(), wheel.getBigCircle() / 10f); // near the rim at the top: red
        host.run("tap breathing mode; tap Close");
        // Each slider is released at a percentage of its track: downlight 40, tunable light 30,
        // curtain 60.
        slide((SeekBar) row(host, RoomLightCurtainAdapter.class, R.id.light_name, "Downlight").findViewById(R.id.light_cpb)
                .findViewById(R.id.seekBar), 40);
        slide((SeekBar) row(host, RoomLightCurtainAdapter.class, R.id.light_name, "Tunable light")
                .findViewById(R.id.light_color_temp_cpb), 30);
        slide((SeekBar) row(host, RoomLightCurtainAdapter.class, R.id.curtain_name, "Curtain").findViewById(R.id.curtain_cpb)
                .findViewById(R.id.seekBar), 60);
        host.run("wait 6");
        assertEquals(60, ((CustomSeekBar) row(host, RoomLightCurtainAdapter.class, R.id.curtain_name, "Curtain")
                .findViewById(R.id.curtain_cpb)).getProgress());
        assertTrue(((CheckBox) row(host, RoomLightCurtainAdapter.class, R.id.light_name, "Ceiling light").findViewById(R.id.light_cb)).isChecked());
        host.run("tap Back; tap Hallway; tap Lights & curtains; tap Manual");
        // The Manual button opens a pop-up window whose slider sets the daylight lamp's dim level
        // to 48.
        slide((SeekBar) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cdm_cpb)
                .findViewById(R.id.seekBar), 48);
        host.run("wait 6");
        assertEquals("1", state(1).get("power"));
        // 40 percent of 65535 is 26214 once the fraction is dropped.
        assertEquals("26214", state(2).get("dim"));
        assertEquals("30", state(17).get("colortemp"));
        assertEquals("255", state(16).get("red"));
        // A touch near the top of the rim gives full red, with green kept low.
        assertTrue(Integer.parseInt(state(16).get("green")) < 64);
        assertEquals("1", state(16).get("breathe"));
        assertEquals("1", state(23).get("mode"));
        assertEquals("48", state(23).get("dim"));
        assertEquals("1", state(3).get("open"));
        // In manual mode the lamp's manual button text turns white.
        assertEquals(host.top().getResources().getColor(R.color.white), ((Button) row(host, RoomLightCurtainAdapter.class,
                R.id.cdm_name, "Daylight lamp").findViewById(R.id.cdm_hand_btn)).getCurrentTextColor());
    }

    @Test
    public void lightColourClosedWhileItsPollIsUnderWayPollsNoMore() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Living room; tap Lights & curtains; tap Colour light; tap Light colour");
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof RoomLightColorDialog) dialog = shown;
        }
        // Both the poll runnable and its handler are private, so they are read by reflection to
        // check that closing the dialog leaves nothing queued.
        Field poll = RoomLightColorDialog.class.getDeclaredField("selStatusRun");
        Field handler = RoomLightColorDialog.class.getDeclaredField("mSelStatusHan");
        poll.setAccessible(true);
        handler.setAccessible(true);
        // the dialog's poll asks for the light's state, and the user closes it before the answer
        ((Runnable) poll.get(dialog)).run();
        dialog.findViewById(R.id.close_btn).performClick();
        host.run("wait 6");
        assertFalse(((Handler) handler.get(dialog)).hasCallbacks((Runnable) poll.get(dialog)));
    }

    @Test
    public void homeTabTurnsOffTheLightsOfARoom() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Living room; tap Lights & curtains; tap Ceiling light; tap Back; wait 6");
        assertEquals("1", state(1).get("power"));
        // A long press on the home tab's room entry turns the room's lights off; the wait lets the
        // request and toast finish.
        host.run("long Lights of this room turned off; wait 1");
        assertTrue(host.toasts.contains("Lights of this room turned off"));
        assertEquals("0", state(1).get("power"));
        // The host log must show no entry that the host reports with "(nothing shows".
        assertFalse(host.log().contains("(nothing shows"));
    }

    /** Taps the add or remove icon of the device in the all-devices list. */
    private static void toggleShortcut(Host host, String name) throws Exception {
        // The icon in each row toggles: a device without a shortcut gets one, a device with one
        // loses it.
        row(host, RoomAllDeviceAdapter.class, R.id.device_name, name).findViewById(R.id.device_click).performClick();
        host.run("wait 1");
    }

    @Test
    public void allDevicesTabAddsAtMostFiveShortcutsAndDeletesOne() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Living room; tap All devices");
        // Shortcuts already in the store before the test, so the counts below are relative.
        int others = StandIn.store().home("P20260000000001").list("shortcuts").size();
        // Six taps for five free places: the sixth is refused with the limit toast.
        for (String name : new String[]{"TV", "Set-top box", "Ceiling light", "Downlight", "Colour light", "Tunable light"}) {
            toggleShortcut(host, name);
        }
        assertTrue(host.toasts.contains("A room can have at most 5 shortcuts"));
        // Only five of the six taps are added.
        assertEquals(others + 5, StandIn.store().home("P20260000000001").list("shortcuts").size());
        toggleShortcut(host, "Ceiling light");
        assertEquals(others + 4, StandIn.store().home("P20260000000001").list("shortcuts").size());
        host.run("tap Back");
        assertTrue(host.screen().contains("[Downlight]"));
        assertFalse(host.screen().contains("[Ceiling light]"));
    }

    @Test
    public void sceneMapsToAPanelKeyAndTheMarkFollowsTheMainframe() throws Exception {
        // Removing the panel key's mapping leaves nothing to run, so tapping the key's scene
        // reports failure and no mapping is left for key 19.
        Host host = new Host().start().run(LOGIN + "tap Living room; tap Unmap; tap OK; tap Panel key 1");
        assertTrue(host.toasts.contains("Key mapping removed"));
        assertTrue(host.toasts.contains("Scene Panel key 1 failed"));
        assertNull(server.MainframeRooms.mapping(StandIn.store().home("P20260000000001"), 19));
        host.run("tap Back; tap Living room");
        assertTrue(host.screen().contains("[Panel key 1]\n  [Movie time]\n  [Unmap]"));
        // Mapping again links key 19 to scene 3, and the room page then shows Unmap beside both
        // keys.
        host.run("tap Map; tap Panel key 1; tap OK; tap OK");
        assertTrue(host.toasts.contains("Scene mapped"));
        assertEquals(3, server.MainframeRooms.mapping(StandIn.store().home("P20260000000001"), 19).get("sid").getAsInt());
        host.run("tap Back; tap Living room");
        assertTrue(host.screen().contains("[Panel key 1]\n  [Unmap]\n  [Movie time]\n  [Unmap]"));
    }

    @Test
    public void voiceEntryOfAPanelMapsToAScene() throws Exception {
        // The voice panel's entry in the hallway gets scene 5 through the same map flow.
        Host host = new Host().start().run(LOGIN + "tap Hallway; tap Panels; tap Voice panel; tap Map; tap Welcome; tap OK; tap OK");
        assertTrue(host.toasts.contains("Scene mapped"));
        assertEquals(5, server.MainframeRooms.mapping(StandIn.store().home("P20260000000001"), 25).get("sid").getAsInt());
        host.run("back; tap Voice panel");
        assertTrue(host.screen().contains("[Lights on]\n  [Unmap]"));
        host.run("tap Lights on");
        assertEquals("1", state(9).get("power"));
    }

    @Test
    public void aControlTheMainframeRefusesShowsTheFailureToast() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Living room; tap Lights & curtains");
        // the mainframe's admin password changes, so the app's token is refused
        StandIn.store().home("P20260000000001").mainframe().addProperty("adminPassword", "changed");
        host.run("tap Ceiling light");
        assertTrue(host.toasts.contains("Could not reach the mainframe"));
        assertEquals("0", state(1).get("power"));
    }

    @Test
    public void daliLightDimsAndChangesColourTemperature() throws Exception {
        // Tapping the DALI light turns it on at dim 100.
        Host host = new Host().start().run(LOGIN + "tap Living room; tap DALI灯; tap DALI light");
        assertEquals("100", state(18).get("dim"));
        slide((SeekBar) row(host, RoomDaliAdapter.class, R.id.light_name, "DALI light").findViewById(R.id.light_color_temp_cpb), 25);
        host.run("wait 6");
        // A slide to 25 percent of the colour temperature track sends 5550, and after the poll the
        // row's slider shows 25.
        assertEquals("5550", state(18).get("colortemp"));
        View row = row(host, RoomDaliAdapter.class, R.id.light_name, "DALI light");
        assertTrue(((CheckBox) row.findViewById(R.id.light_cb)).isChecked());
        assertEquals(25, ((SeekBar) row.findViewById(R.id.light_color_temp_cpb)).getProgress());
    }

    @Test
    public void otherDevicesKeywordButtonsAndTimeSlider() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Living room; tap Other; tap Wall dimmer; tap Level 2");
        assertEquals("1", state(21).get("power"));
        assertEquals("1", state(21).get("level2"));
        // Picking level 2 sets only that key; level 1 stays absent from the state.
        assertNull(state(21).get("level1"));
        slide((SeekBar) row(host, RoomOtherAdapter.class, R.id.device_name, "Fan timer").findViewById(R.id.out_cpb)
                .findViewById(R.id.seekBar), 50);
        host.run("wait 6");
        assertEquals("30", state(22).get("outtime"));
        assertEquals("30", ((TextView) row(host, RoomOtherAdapter.class, R.id.device_name, "Fan timer").findViewById(R.id.out_text))
                .getText().toString());
    }

    @Test
    public void homeScreenWidgetShowsTheScenesAndRunsOne() throws Exception {
        // The home-screen widget lists the home scenes; choosing Away runs it, and the curtain
        // gets a close command.
        Host host = new Host().start().run(LOGIN + "home; widget Away");
        assertTrue(host.log().contains("== home screen: widget\n  [Home scenes]\n  [Home]\n  [Away]"));
        assertTrue(host.toasts.contains("Scene Away executed"));
        assertEquals("1", state(3).get("close"));
    }
}
