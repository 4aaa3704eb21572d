/*
 * Takes the EZVIZ camera screens through listing, adding by serial or by QR picture, Wi-Fi setup,
 * per-camera settings, live view with a floating window, and playback, all driven by Host steps.
 * Checks read the StandIn store: camera looks up a camera in the seed's cloud list by serial, and
 * bound looks up a device bound to the seeded mainframe by id. decode reads a bitmap's pixels and
 * runs ZXing over them, so a shown QR picture can be compared as text; scan and seek perform
 * gestures the step language lacks. Changes "from another phone" are written straight into the
 * store before the app is made to reload.
 */
package com.valravia.intelligent.activities;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lannevik.EzLiveActivity;
import com.lannevik.EzPlayBackActivity;
import com.valravia.intelligent.Host;
import com.valravia.intelligent.R;
import com.valravia.intelligent.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Base64;

import server.StandIn;

/** The EZVIZ cameras, as a user takes them through the app's screens, against the stand-in server and camera cloud. */
@RunWith(RobolectricTestRunner.class)
public class EzCameraJobsTest {

    /**
     * Signs in, picks the seeded home and waits for it to load; each wait lets the server's
     * replies arrive before the next tap.
     */
    private static final String HOME = "tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; wait 2; "
            + "tap Home; tap OK; wait 2; ";
    /**
     * Extends HOME to the camera list of the seeded mainframe, reached through settings.
     */
    private static final String CAMERAS = HOME + "tap Settings; tap My mainframes; tap P20260000000001; tap Cameras; wait 2; ";

    private static JsonObject camera(String serial) {
        for (JsonElement c : StandIn.store().seed.getAsJsonArray("ezCameras")) {
            if (c.getAsJsonObject().get("deviceSerial").getAsString().equals(serial)) return c.getAsJsonObject();
        }
        // No seeded camera has the serial; callers that chain get onto the result would then throw
        // NullPointerException.
        return null;
    }

    private static JsonObject bound(int id) {
        // Reads the seeded mainframe's ezDevices list and compares each entry's id as an int.
        for (JsonElement d : StandIn.store().home("P20260000000001").list("ezDevices")) {
            if (d.getAsJsonObject().get("id").getAsInt() == id) return d.getAsJsonObject();
        }
        return null;
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // One ARGB int per pixel, e.g. a 200×200 picture needs 40000; the stride equals the width,
        // so rows pack with no gaps.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the luminance into black and white for the reader; when no code is
        // found decode throws, which fails the test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** On the scanner screen the user picks a picture of a QR code with this text from the phone's gallery. */
    private static void scan(Host host, String text) throws Exception {
        // The wait lets the server answer the scanned code before the test reads toasts or the
        // store.
        host.run("tap Scan; tap 选择图片; pick qr:" + text + "; wait 2");
    }

    /** A finger on the seek bar, moved from its start to this share of its width. */
    private static void seek(SeekBar bar, float share) {
        // Both timestamps come from uptimeMillis, the clock MotionEvent uses; the finger goes down
        // at x=1 near the start, then moves and lifts at the target, e.g. width 400 and share 0.5
        // give x=200, with y at half the height.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f, x = bar.getWidth() * share;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void cameraListRefreshesWithRoomsAndDeletes() throws Exception {
        Host host = new Host().start().run(CAMERAS);
        assertTrue(host.screen(), host.screen().contains("[Sofa camera]\n  [Living room]") && host.screen().contains("[Bedroom camera]\n  [Bedroom]"));
        // the porch camera is added to the home's camera account from another phone
        camera("C18000184").addProperty("mainframeCode", "P20260000000001");
        // Dragging from the first row down onto a lower label makes the list reload, so the camera
        // just bound in the store appears.
        host.run("drag Sofa camera>Camera Wi-Fi setup; wait 2");
        assertTrue(host.screen(), host.screen().contains("[C6C porch]\n  [No room set]"));
        // A swipe of 150 pixels to the left uncovers the row's Delete button.
        host.run("swipe C6C porch -150,0; tap Delete; wait 2");
        // Deleting unbinds the camera in the cloud by setting mainframeCode to an empty string
        // rather than removing the property.
        assertEquals("", camera("C18000184").get("mainframeCode").getAsString());
        assertFalse(host.screen(), host.screen().contains("C6C porch"));
    }

    @Test
    public void addCameraBySerialAndCode() throws Exception {
        // OK with an empty serial is refused with a toast before anything is sent.
        Host host = new Host().start().run(CAMERAS + "tap Add; tap OK");
        assertEquals("请输入序列号", host.toasts.get(host.toasts.size() - 1));
        host.run("type Serial=C18000184; type Verification=ABCDEF; tap OK; wait 2");
        assertEquals("P20260000000001", camera("C18000184").get("mainframeCode").getAsString());
        // After a successful add the app returns to the camera list, where the new camera has no
        // room yet.
        assertTrue(host.top() instanceof EzMonitorConfigActivity);
        assertTrue(host.screen(), host.screen().contains("[C6C porch]\n  [No room set]"));
    }

    @Test
    public void addCameraByQrCodePictures() throws Exception {
        Host host = new Host().start().run(CAMERAS + "tap Add");
        // A link-style code carrying only a serial query is refused with a toast and binds
        // nothing.
        scan(host, "https://service.example/h5/qrcode/intro?serial=C18000185");
        assertEquals("无法正确解析二维码的结果， 请手动收入", host.toasts.get(host.toasts.size() - 1));
        // Builds a second accepted format: CRLF-separated lines are Base64-encoded, and the result
        // is URL-encoded into the link's f parameter.
        String jd = Base64.getEncoder().encodeToString("ZD$$$\r\nC18000186\r\nJDCODE\r\n".getBytes("UTF-8"));
        scan(host, "http://smart.jd.com/download?f=" + URLEncoder.encode(jd, "UTF-8"));
        assertEquals("P20260000000001", camera("C18000186").get("mainframeCode").getAsString());
        host.run("tap Add");
        // A third format is the CRLF-separated lines on their own, with no link around them.
        scan(host, "www.camera.example\r\nC18000185\r\nQRCODE\r\nCS-C6C\r\n");
        assertEquals("P20260000000001", camera("C18000185").get("mainframeCode").getAsString());
        assertTrue(host.screen(), host.screen().contains("C6C attic") && host.screen().contains("C6C cellar"));
    }

    @Test
    public void wifiSetupShowsTheServersQrPicture() throws Exception {
        Host host = new Host().start().run(CAMERAS + "tap Camera Wi-Fi setup; tap The camera has been reset; "
                + "type Wi-Fi name=HomeNet; type Wi-Fi password=pw2026; tap Next; wait 2");
        ImageView pic = (ImageView) host.top().findViewById(R.id.qr_code);
        // The QR picture from the server must carry the Wi-Fi name and password joined by a
        // newline.
        assertEquals("HomeNet\npw2026", decode(((BitmapDrawable) pic.getDrawable()).getBitmap()));
    }

    @Test
    public void cameraSettingsPreviewFormatRoomAndSave() throws Exception {
        Host host = new Host().start().run(CAMERAS + "tap Bedroom camera; wait 1");
        assertTrue(host.screen(), host.screen().contains("[Storage card]\n  [Not formatted]"));
        // Playing the preview asks for the camera's code; once it plays, the message view is
        // hidden. The typed name is only kept by a later Save.
        host.run("tap Play; type code=BEDR18; tap OK; wait 2; type Camera name=Nursery");
        assertEquals(View.GONE, host.top().findViewById(R.id.text_play_msg).getVisibility());
        host.run("tap Format; tap OK; wait 1");
        assertEquals("Storage card formatted", host.toasts.get(host.toasts.size() - 1));
        assertEquals(0, camera("C18000182").get("storage").getAsInt());
        // The room is saved from its chooser, the encryption change is confirmed, and the final
        // Save writes the settings and returns to the list.
        host.run("tap Room; wait 1; tap Study; tap Save; wait 1; tap Video encryption; tap OK; wait 1; tap Save; wait 2");
        assertEquals(131074, bound(181).get("areaId").getAsInt());
        // The cloud copy holds isEncrypt as 0 after the encryption step.
        assertEquals(0, camera("C18000182").get("isEncrypt").getAsInt());
        assertTrue(host.screen(), host.screen().contains("[Nursery]\n  [Study]"));
    }

    @Test
    public void cameraWithSeveralChannels() throws Exception {
        Host host = new Host().start().run(CAMERAS + "tap Yard recorder; wait 1");
        // The multi-channel recorder lists each channel with its room; a channel without its own
        // name shows the recorder's name and its number.
        assertTrue(host.screen(), host.screen().contains("[Gate]\n  [Hallway]") && host.screen().contains("[Yard recorder 3]\n  [No room set]"));
        // A channel keeps its own name and room, saved the same way as a single camera's.
        host.run("tap Yard recorder 3; wait 1; type Camera name=Shed; tap Room; wait 1; tap Living room; tap Save; wait 1; tap Save; wait 2");
        assertTrue(host.top() instanceof EzMonitorConfigActivity);
        host.run("tap Yard recorder; wait 1");
        assertTrue(host.screen(), host.screen().contains("[Shed]\n  [Living room]"));
    }

    @Test
    public void liveViewAndItsFloatingWindow() throws Exception {
        Host host = new Host().start().run(HOME + "tap Security; tap Live view; wait 1; tap Sofa camera; wait 2");
        assertTrue(host.top() instanceof EzLiveActivity);
        assertEquals(View.GONE, host.top().findViewById(R.id.realplay_status).getVisibility());
        // the user allows the app over other apps in the system settings
        host.run("tap Small window; allow; tap Small window; wait 2");
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        boolean floating = false;
        // Scans every view Robolectric's window manager holds for the player surface; the |= keeps
        // the flag true once any view has it.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) floating |= view.findViewById(R.id.realplay_sv) != null;
        assertTrue(host.log(), floating);
    }

    @Test
    public void playbackFromAnAlarmSeeksSnapsAndRecords() throws Exception {
        Host host = new Host().start().run(HOME + "tap Security; tap Alarms; wait 2; tap Smoke; wait 3");
        assertTrue(host.top() instanceof EzPlayBackActivity);
        // Playback from an alarm lists the clip range around the alarm.
        assertTrue(host.screen(), host.screen().contains("[12-16 17:20]\n  [12-16 17:30]"));
        assertEquals(View.GONE, host.top().findViewById(R.id.text_play_msg).getVisibility());
        SeekBar bar = (SeekBar) host.top().findViewById(R.id.progress_seekbar);
        seek(bar, 0.5f);
        host.run("wait 2");
        // Allows two steps below half for rounding, e.g. with a max of 100 the progress must reach
        // at least 48.
        assertTrue(String.valueOf(bar.getProgress()), bar.getProgress() >= bar.getMax() / 2 - 2);
        host.run("tap Snapshot");
        String snapshot = host.toasts.get(host.toasts.size() - 1);
        // "Snapshot saved to " is 18 characters long, so substring(18) is the file path, which
        // must hold a non-empty file.
        assertTrue(snapshot, snapshot.startsWith("Snapshot saved to ") && new File(snapshot.substring(18)).length() > 0);
        // The first Record press starts recording and the second stops and saves it.
        host.run("tap Record; wait 1; tap Record");
        File[] videos = new File(Constant.getPath(Constant.Path.DEFAULT_DATE_VIDEO)).listFiles();
        // Exactly one non-empty file must be in the default video folder.
        assertTrue(videos != null && videos.length == 1 && videos[0].length() > 0);
        String saved = host.toasts.get(host.toasts.size() - 1);
        assertTrue(saved, saved.endsWith(File.separator + videos[0].getName()));
    }

    @Test
    public void playbackByManualQueryListsTheRangesClips() throws Exception {
        // a finger turns the camera wheel two rows on, then one more, to the sofa camera
        Host host = new Host().start().run(HOME + "tap Security; tap Playback; wait 1; tap Camera; wait 1; "
                + "drag Hallway camera>Living room camera; drag Sofa camera>Hallway camera; wait 2");
        assertTrue(host.screen(), host.screen().contains("[Camera]\n  [Sofa camera]"));
        host.run("tap Play back; wait 3");
        assertTrue(host.top() instanceof EzPlayBackActivity);
        // The first clip starts at now rounded down to a ten-minute mark, then one hour back, e.g.
        // 14:37 gives 14:30 and then 13:30, formatted as "MM-dd HH:mm" in the default time zone.
        String first = new SimpleDateFormat("MM-dd HH:mm").format(new Date(System.currentTimeMillis() / 600000 * 600000 - 3600000));
        assertTrue(host.screen(), host.screen().contains("[" + first + "]"));
        assertEquals(View.GONE, host.top().findViewById(R.id.text_play_msg).getVisibility());
    }
}
