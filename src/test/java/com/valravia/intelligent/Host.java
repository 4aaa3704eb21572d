package com.valravia.intelligent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ApplicationPackageManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valravia.intelligent.activities.InitActivity;
import com.valravia.intelligent.manager.AppManager;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.widget.AppWidget;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.StandIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.CodeSigner;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The host of the app here, as a phone's system and launcher would be: first the stand-in server
 * (stubs/server), then InitActivity under Robolectric. It runs the app's threads and main looper, starts each activity
 * and service that the app asks for, and prints every screen it reaches (activity or dialog, with its
 * visible texts; (…) is a picture button's description) and every toast. Steps a user takes run one
 * by one once the app is idle:
 * tap TEXT (a link whose words hold TEXT, or the visible text TEXT, or else the first text that
 * contains it; in a list or grid, its row), long TEXT (a long press), type FIELD=TEXT (into the field
 * whose hint is FIELD, or the field beside the label FIELD; {sms} in TEXT is the code of the last SMS
 * that the stand-in sent), drag FROM>TO (a finger pressed on the text or picture FROM, moved onto TO
 * and lifted there), back, home (the app goes to the
 * background), return (back to the app), restart (the app is closed and started again, its data
 * kept), draw POINTS (a finger draws through the gesture lock's points, 0-8 row by row, e.g. draw 0 1 2 5),
 * widget [TEXT] (on the home screen: the app's widget, placed once, and a tap on TEXT in it), push
 * [TITLE=]MESSAGE (the push service's message broadcast with this title and message text), drag A=B (press on
 * the item that shows A, by its bar or described picture if it has one, move, release over the item
 * that shows B, or over B itself in the same item; A=A on an item without such a handle is a press and
 * release in place), wait SECONDS.
 * finger: the user's finger on the phone's fingerprint sensor.
 * notification TEXT: a tap on the shown notification whose title or text holds TEXT (the system sends its contentIntent).
 * swipe TEXT X,Y (a finger pressed on the middle of TEXT, moved by X,Y dp and lifted) or swipe TEXT A,B>X,Y
 * (pressed at A,B dp from that middle, moved to X,Y dp from it). A shown popup window is printed and
 * tapped like a dialog (the top-most window first); its pictures without words show as (picture N), tap picture N.
 * The Launcher prints what it does; tests read the same through screen(), log() and toasts.
 */
public class Host {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** An activity started for a result: the activity that asked, and the intent it asked with. */
    private final Map<Activity, Object[]> callers = new HashMap<>();
    /** Activities in the background (stopped). */
    private final List<Activity> stopped = new ArrayList<>();
    private String lastScreen = "";
    private long clock = System.currentTimeMillis();
    private int widgetId;
    /** What the app last asked of the system or another app (an intent with no component of the app's): the screen that asked, and the intent. */
    private Object[] asked;
    private int picked;
    /** What the phone's own parts did that a user hears, to be printed. */
    private static final List<String> heard = new ArrayList<>();
    private final StringBuilder log = new StringBuilder();
    /** The toasts shown so far, in order. */
    public final List<String> toasts = new ArrayList<>();
    private final List<Notification> notifications = new ArrayList<>();
    /** The notifications shown so far, as printed. */
    public final List<String> notified = new ArrayList<>();

    /** Starts the stand-in server (with a fresh store) and the app's launcher activity. */
    public Host start() throws Exception {
        StandIn.start();
        // the phone is on the home's Wi-Fi
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the phone's storage card is in, with room on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // a new install in a new process: nothing of an earlier run stays in the app's memory
        SharedUserManager.clear();
        heard.clear();
        ConnMfManager.clear();
        AppManager.TASK_TO_BACK_TIME = 0;
        PackageService.install();
        stack.add(Robolectric.buildActivity(InitActivity.class).setup());
        settle(3000);
        return this;
    }

    /** The last screen printed: its name line, then one line a visible text. */
    public String screen() {
        return lastScreen;
    }

    /** Everything printed since start. */
    public String log() {
        return log.toString();
    }

    private void print(String text) {
        System.out.println(text);
        log.append(text).append('\n');
    }

    /** Runs the steps, separated by ";", one by one once the app is idle. */
    public Host run(String steps) throws Exception {
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            print("> " + step);
            if (top() == null && !step.matches("(restart|return|widget|push|notification|wait|elsewhere)\\b.*")) {
                print("  (the app is closed)");
                continue;
            }
            if (step.startsWith("tap ")) {
                String text = step.substring(4).trim();
                if (tapLink(root(), text)) {
                    settle(1500);
                    continue;
                }
                View view = target(text);
                if (view == null) {
                    print("  (nothing shows \"" + text + "\")");
                } else if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
                    // a row that listens to clicks itself takes the tap, as on a phone
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else if (view.isClickable()) {
                    view.performClick();
                }
            } else if (step.startsWith("long ")) {
                String text = step.substring(5).trim();
                View view = target(text);
                if (view == null) {
                    print("  (nothing shows \"" + text + "\")");
                } else if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    if (list.getOnItemLongClickListener() != null) {
                        list.getOnItemLongClickListener().onItemLongClick(list, view, position, list.getItemIdAtPosition(position));
                    }
                } else {
                    view.performLongClick();
                }
            } else if (step.startsWith("drag ") && step.contains(">")) {
                String[] ends = step.substring(5).split(">", 2);
                frame(root());
                frame(root());
                View from = shown(ends[0].trim());
                // a finger on a wheel takes the row onto a place in the same wheel
                View wheel = from == null ? null : scroller(from);
                View to = ends.length < 2 ? null : wheel != null && shown(wheel, ends[1].trim()) != null
                        ? shown(wheel, ends[1].trim()) : shown(ends[1].trim());
                if (from == null || to == null) {
                    print("  (nothing shows \"" + (from == null ? ends[0].trim() : ends.length > 1 ? ends[1].trim() : "") + "\")");
                } else {
                    drag(from, to);
                }
            } else if (step.startsWith("type ")) {
                String[] field = step.substring(5).split("=", 2);
                EditText edit = field(root(), field[0].trim(), new boolean[1]);
                if (edit == null) {
                    print("  (no field \"" + field[0].trim() + "\")");
                } else {
                    edit.requestFocus();
                    // {sms}: the code in the last SMS, which the user reads off the phone
                    edit.setText(field.length > 1 ? field[1].replace("{sms}", StandIn.store().lastSms) : "");
                }
            } else if (step.equals("home")) {
                // the system: another app comes to the front, so this one's process is in the background
                setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
                if (!stack.isEmpty()) background(stack.get(stack.size() - 1));
            } else if (step.equals("return")) {
                setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
                if (!stack.isEmpty()) foreground(stack.get(stack.size() - 1));
            } else if (step.equals("restart")) {
                for (int i = stack.size() - 1; i >= 0; i--) close(stack.get(i));
                stack.clear();
                callers.clear();
                print("== the app is closed and started again");
                stack.add(Robolectric.buildActivity(InitActivity.class).setup());
            } else if (step.equals("back")) {
                Dialog dialog = shownDialog();
                if (shownPopup() != null && (((WindowManager.LayoutParams) shownPopup().getLayoutParams()).flags
                        & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                    // a popup that takes the keys closes on the back key
                    shownPopup().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    shownPopup().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else if (dialog != null) dialog.onBackPressed();
                else if (top() != null) {
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
            } else if (step.startsWith("draw ")) {
                View lock = lockView(root());
                if (lock == null) print("  (no gesture lock shows)");
                else draw(lock, step.substring(5).trim().split("\\D+"));
            } else if (step.equals("widget") || step.startsWith("widget ")) {
                widget(step.substring(6).trim());
            } else if (step.startsWith("push ")) {
                // the push service: its message broadcast, as the system hands it to the app's receiver
                String[] push = step.substring(5).split("=", 2);
                Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
                intent.addCategory(RuntimeEnvironment.getApplication().getPackageName());
                intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
                intent.putExtra(JPushInterface.EXTRA_TITLE, push.length > 1 ? push[0].trim() : "");
                intent.putExtra(JPushInterface.EXTRA_MESSAGE, push[push.length - 1].trim());
                intent.putExtra(JPushInterface.EXTRA_EXTRA, "");
                RuntimeEnvironment.getApplication().sendBroadcast(intent);
            } else if (step.startsWith("drag ") && !step.contains(">")) {
                // a finger presses on the item that shows A, moves and lets go over the item that shows B
                String[] ends = step.substring(5).split("=", 2);
                View from = find(root(), ends[0].trim(), true, false);
                if (from == null) from = find(root(), ends[0].trim(), false, false);
                View to = find(root(), ends[ends.length - 1].trim(), true, false);
                if (to == null) to = find(root(), ends[ends.length - 1].trim(), false, false);
                if (from == null || to == null) {
                    print("  (nothing shows \"" + (from == null ? ends[0] : ends[ends.length - 1]).trim() + "\")");
                } else {
                    dragItem(from, to);
                }
            } else if (step.startsWith("notification ")) {
                notification(step.substring(13).trim());
            } else if (step.equals("finger")) {
                // the user's finger on the phone's fingerprint sensor
                ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            } else if (step.equals("pick") || step.startsWith("pick ")) {
                pick(step.substring(4).trim());
            } else if (step.equals("allow")) {
                // the user grants, in the system settings, the permission that the app sent them to
                Intent settings = asked == null ? null : (Intent) asked[1];
                if (settings != null && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(settings.getAction())) {
                    ShadowSettings.setCanDrawOverlays(true);
                    asked = null;
                    print("  (the user allows the app to display over other apps)");
                } else {
                    print("  (the app asks for no permission)");
                }
            } else if (step.equals("elsewhere")) {
                elsewhere();
            } else if (step.startsWith("hold ")) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.+?)\\s+(\\d+)").matcher(step.substring(5).trim());
                View view = m.matches() ? target(m.group(1)) : null;
                if (view == null) print("  (nothing shows \"" + (m.matches() ? m.group(1) : step.substring(5).trim()) + "\")");
                else hold(view, Integer.parseInt(m.group(2)));
            } else if (step.startsWith("swipe ")) {
                swipe(step.substring(6).trim());
            } else if (step.startsWith("wait ")) {
                settle(Long.parseLong(step.substring(5).trim()) * 1000);
            }
            settle(1500);
        }
        return this;
    }

    /**
     * The system's picture apps answer the app's last request as the user choosing a picture: a plain one that the
     * launcher makes, or with qr:TEXT one that holds the QR code of TEXT. The album or file picker hands back the
     * picture's Uri, the camera writes it where the app asked, the crop app hands back the picture cut to the asked
     * size in its "data" extra.
     */
    private void pick(String what) throws Exception {
        Intent intent = asked == null ? null : (Intent) asked[1];
        if (intent == null || (intent.getType() == null || !intent.getType().startsWith("image/"))
                && !MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            print("  (the app asks for no picture)");
            return;
        }
        Activity asker = (Activity) asked[0];
        asked = null;
        Intent result = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            picture(what, new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
            result = null;
        } else if ("com.android.camera.action.CROP".equals(intent.getAction())) {
            Bitmap picture;
            try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(intent.getData())) {
                picture = BitmapFactory.decodeStream(in);
            }
            int width = intent.getIntExtra("outputX", picture.getWidth()), height = intent.getIntExtra("outputY", picture.getHeight());
            // the middle of the picture in the asked shape, scaled to the asked size
            float scale = Math.min(picture.getWidth() / (float) width, picture.getHeight() / (float) height);
            int w = Math.round(width * scale), h = Math.round(height * scale);
            Bitmap cut = Bitmap.createBitmap(picture, (picture.getWidth() - w) / 2, (picture.getHeight() - h) / 2, w, h);
            result.putExtra("data", Bitmap.createScaledBitmap(cut, width, height, true));
        } else {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "picture" + ++picked + ".png");
            picture(what, file);
            result.setData(Uri.fromFile(file));
        }
        print("  (the user picks " + (what.isEmpty() ? "a picture" : what) + ")");
        shadowOf(asker).receiveResult(intent, Activity.RESULT_OK, result);
    }

    /** A PNG picture in the file: a plain colour, or the QR code of TEXT for qr:TEXT. */
    private static void picture(String what, File file) throws Exception {
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(70, 130, 180));
        if (what.startsWith("qr:")) {
            BitMatrix code = new QRCodeWriter().encode(what.substring(3), BarcodeFormat.QR_CODE, 240, 240);
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The same account logs in on another phone: that phone's login reaches the server. */
    private void elsewhere() throws Exception {
        String phone = SharedUserManager.getUser().getPhone();
        JsonObject login = new JsonObject();
        login.addProperty("phone", phone);
        login.addProperty("password", StandIn.store().user(phone).get("password").getAsString());
        login.addProperty("deviceDes", "another-phone");
        login.addProperty("appVersion", "1.0");
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.smarthome.example/login.action").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(login.toString().getBytes(StandardCharsets.UTF_8));
        }
        connection.getInputStream().close();
        print("  (" + phone + " logs in on another phone)");
    }

    /** A finger down on the view, held while the app's clock runs the seconds, then lifted. */
    private void hold(View view, int seconds) throws InterruptedException {
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
        settle(seconds * 1000L);
        event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The phone's microphone and recorder: a recording lasts from its start to its stop on the app's clock; its file
     * is written on stop, and the phone's media player knows its length.
     */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        private long started;

        @Implementation
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void stop() {
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getOutputPath()),
                    new ShadowMediaPlayer.MediaInfo((int) (SystemClock.uptimeMillis() - started), 0));
        }
    }

    /** The phone's speaker: what a media player starts to play is heard. */
    @Implements(MediaPlayer.class)
    public static class Speaker extends ShadowMediaPlayer {
        @Implementation
        protected void start() {
            super.start();
            synchronized (heard) {
                heard.add("  (the phone plays a sound of " + Math.round(getDuration() / 1000f) + " s)");
            }
        }
    }

    /** The scrolling view (a wheel) that the view sits in, if any. */
    private static View scroller(View view) {
        for (Object v = view.getParent(); v instanceof View; v = ((View) v).getParent()) {
            if (v instanceof ScrollView || v instanceof HorizontalScrollView) return (View) v;
        }
        return null;
    }

    /** The item a text sits in: its row in a list, else the view that holds it. */
    private static View item(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) return v;
        }
        return view.getParent() instanceof View ? (View) view.getParent() : view;
    }

    /** What a finger holds an item by: a bar in it, or a described picture in it; null if none. */
    private static View handle(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof AbsSeekBar || (!(view instanceof TextView) && view.getContentDescription() != null)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = handle(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Presses on the item that shows one text (on its handle if it has one), moves in steps and releases
     * over the item that shows the other (over that text itself, if it is in the same item). Pressing and
     * releasing on an item without a handle is a tap.
     */
    private void dragItem(View fromText, View toText) throws InterruptedException {
        View item = item(fromText), target = item(toText);
        View from = handle(item) != null ? handle(item) : item;
        View to = target == item ? toText : target;
        boolean tap = target == item && handle(item) == null;
        int[] a = new int[2], b = new int[2];
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        float x0 = a[0] + from.getWidth() / 2f, y0 = a[1] + from.getHeight() / 2f;
        float x1 = b[0] + to.getWidth() / 2f, y1 = b[1] + to.getHeight() / 2f;
        View window = from.getRootView();
        long down = SystemClock.uptimeMillis();
        // a press and release in place is a quick tap: the finger goes down and up, with no moves between
        for (int i = 0; i <= 11; i = tap && i == 0 ? 11 : i + 1) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 10) / 10f;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
            // a drag takes its time, on the app's clock and on the real one
            if (tap) continue;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            Thread.sleep(30);
        }
    }

    /**
     * The phone's home screen: places the app's widget there (once, through AppWidgetManager), prints
     * its views, and with a text taps the view that shows it, which sends that view's PendingIntent.
     */
    private void widget(String text) throws Exception {
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        if (widgetId == 0) {
            widgetId = manager.createWidget(AppWidget.class, R.layout.app_widget_main);
            settle(1500);
        }
        View widget = manager.getViewFor(widgetId);
        StringBuilder texts = new StringBuilder();
        collect(widget, texts);
        print("== home screen: widget\n" + texts.toString().replaceAll("\n$", ""));
        if (!text.isEmpty()) {
            View view = find(widget, text, true, false);
            if (view == null) print("  (nothing shows \"" + text + "\")");
            else view.performClick();
        }
    }

    /** The system's widget service, as far as a home screen needs it: a provider's update reaches its placed widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetService extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * The system's package manager, as far as an update needs it: the app is installed signed with the app's key
     * (its certificate made at build time, target/app.cer), and a downloaded archive's package and v1 signing
     * certificates (java.util.jar) are read when the app asks for them.
     */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class PackageService extends ShadowApplicationPackageManager {
        /** The installed app's signature: the certificate of the key that signs the app and its update. */
        static void install() throws Exception {
            try (InputStream in = new FileInputStream(System.getProperty("standin.appCertificate", "target/app.cer"))) {
                Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                        RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[]{new Signature(certificate.getEncoded())};
            }
        }

        /** With GET_SIGNATURES, the signers' certificates of the archive's entries; null if one is unsigned or altered. */
        @Implementation
        protected PackageInfo getPackageArchiveInfo(String path, int flags) {
            PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
            if (info == null || (flags & PackageManager.GET_SIGNATURES) == 0) return info;
            List<Signature> signatures = new ArrayList<>();
            try (JarFile jar = new JarFile(path, true)) {
                byte[] buffer = new byte[8192];
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) continue;
                    // an entry's signers are known once it is read through
                    try (InputStream in = jar.getInputStream(entry)) {
                        while (in.read(buffer) >= 0) continue;
                    }
                    if (entry.getCodeSigners() == null) return null;
                    for (CodeSigner signer : entry.getCodeSigners()) {
                        Signature signature = new Signature(signer.getSignerCertPath().getCertificates().get(0).getEncoded());
                        if (!signatures.contains(signature)) signatures.add(signature);
                    }
                }
            } catch (IOException | GeneralSecurityException | SecurityException e) {
                return null;
            }
            info.signatures = signatures.toArray(new Signature[0]);
            return info;
        }
    }

    /**
     * The notification shade: a tap on the shown notification whose title or text holds TEXT sends its
     * contentIntent, as the system does, and clears the notification if it cancels itself on a tap.
     */
    private void notification(String text) throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            Notification n = shown.getNotification();
            String words = n.extras.get(Notification.EXTRA_TITLE) + " " + n.extras.get(Notification.EXTRA_TEXT);
            if (!words.toLowerCase().contains(text.toLowerCase())) continue;
            if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(shown.getTag(), shown.getId());
            if (n.contentIntent != null) n.contentIntent.send();
            return;
        }
        print("  (no notification shows \"" + text + "\")");
    }

    /** Runs the main looper up to now (replies from the app's threads, its posts): whether that changed the screen. */
    private boolean idleNow() {
        shadowOf(Looper.getMainLooper()).idle();
        return !stack.isEmpty() && !top().isFinishing() && printScreen();
    }

    /** Lets threads and the looper run, starting the activities the app asks for, until quiet. */
    private void settle(long quietMs) throws InterruptedException {
        long quietSince = System.currentTimeMillis(), start = quietSince;
        while (System.currentTimeMillis() - quietSince < quietMs) {
            long now = System.currentTimeMillis();
            String was = lastScreen.split("\n", 2)[0];
            boolean busy = idleNow();
            // then the app's clock goes on towards the real one by a bounded step, so its delayed messages come
            // when due; what a timer changes shows, but a repeating one does not hold up the next step
            long step = Math.min(Math.max(0, now - clock), 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            clock += step;
            boolean changed = busy;
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    print("  (the app asks the system for " + next.getAction() + " " + next.getData() + ")");
                    asked = new Object[]{top(), next};
                    continue;
                }
                ShadowActivity.IntentForResult asked = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    // the screen below goes to the background under the new one
                    Activity below = top();
                    if (below != null) background(stack.get(stack.size() - 1));
                    // a new screen gets the window's focus, as on a phone
                    stack.add(Robolectric.buildActivity(cls, next).setup().windowFocusChanged(true));
                    if (asked != null && asked.intent == next && asked.requestCode >= 0) {
                        callers.put(top(), new Object[]{below, next});
                    }
                } catch (ClassNotFoundException e) {
                    print("  (no activity " + next.getComponent().getClassName() + ")");
                }
                changed = true;
            }
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                print("  (the app starts the service " + service.getComponent().getShortClassName() + ")");
                try {
                    Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                    Robolectric.buildService(cls, service).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    print("  (no service " + service.getComponent().getClassName() + ")");
                }
                changed = true;
            }
            List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            for (Notification n : shown) {
                String text = "  (notification) " + n.extras.get(Notification.EXTRA_TITLE) + ": " + n.extras.get(Notification.EXTRA_TEXT);
                if (!notifications.contains(n) || !text.equals(notified.get(notifications.indexOf(n)))) {
                    notifications.add(n);
                    notified.add(text);
                    print(text);
                }
            }
            synchronized (heard) {
                for (String sound : heard) print(sound);
                heard.clear();
            }
            if (ShadowToast.shownToastCount() > toasts.size()) {
                toasts.add(ShadowToast.getTextOfLatestToast());
                print("  (toast) " + ShadowToast.getTextOfLatestToast());
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    boolean wasTop = i == stack.size() - 1;
                    close(stack.remove(i));
                    // its result goes to the activity that asked for it, and the screen below comes back
                    Object[] caller = callers.remove(activity);
                    if (caller != null && !((Activity) caller[0]).isDestroyed()) {
                        shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1],
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    if (wasTop && !stack.isEmpty() && !top().isFinishing()) foreground(stack.get(stack.size() - 1));
                    changed = true;
                }
            }
            if (stack.isEmpty() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
                print("== the app has closed");
                return;
            }
            if (changed) quietSince = System.currentTimeMillis();
            if (!stack.isEmpty() && printScreen() && !lastScreen.startsWith(was + "\n")) quietSince = System.currentTimeMillis();
            // a user waits while the app shows its loading dialog (for up to half a minute)
            Dialog dialog = shownDialog();
            if (dialog != null && dialog.getClass().getSimpleName().equals("LoadDialog") && System.currentTimeMillis() - start < 30000) {
                quietSince = System.currentTimeMillis();
            }
            // and while a server call of the app is still under way on its task threads, as its answer is still to show
            if (taskRunning() && System.currentTimeMillis() - start < 30000) quietSince = System.currentTimeMillis();
            Thread.sleep(50);
        }
    }

    /** Whether one of the app's AsyncTask threads is at work (an idle one waits for its next task). */
    private static boolean taskRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("AsyncTask #") && (thread.getState() == Thread.State.RUNNABLE
                    || thread.getState() == Thread.State.BLOCKED)) return true;
        }
        return false;
    }

    /** The view that shows TEXT itself (its words, else its description), one in sight before one scrolled away. */
    private View shown(String text) {
        return shown(root(), text);
    }

    private static View shown(View root, String text) {
        View view = shown(root, text, true, true);
        if (view == null) view = shown(root, text, false, true);
        if (view == null) view = shown(root, text, true, false);
        return view != null ? view : shown(root, text, false, false);
    }

    private static View shown(View view, String text, boolean exact, boolean inSight) {
        if (view.getVisibility() != View.VISIBLE) return null;
        CharSequence label = view instanceof TextView && ((TextView) view).getText().length() > 0
                ? ((TextView) view).getText() : view.getContentDescription();
        String words = label == null ? "" : label.toString().trim();
        if (!words.isEmpty() && (exact ? words.equalsIgnoreCase(text) : words.toLowerCase().contains(text.toLowerCase()))
                && (!inSight || inSight(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text, exact, inSight);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A frame drawn on the screen: each view takes its scroll step, so a page that a pager slid in stands under the finger. */
    private static void frame(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) frame(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Whether the view's middle is in sight, not scrolled out of its wheel or list. */
    private static boolean inSight(View view) {
        android.graphics.Rect seen = new android.graphics.Rect();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.getGlobalVisibleRect(seen) && seen.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    /**
     * swipe TEXT X,Y: a finger pressed on the middle of the view that shows TEXT, moved slowly by X,Y dp
     * and lifted there; swipe TEXT A,B>X,Y: pressed at A,B dp from that middle and moved to X,Y dp from it.
     */
    private void swipe(String args) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(.+?)\\s+(?:(-?\\d+),(-?\\d+)>)?(-?\\d+),(-?\\d+)").matcher(args);
        View view = m.matches() ? shown(m.group(1).trim()) : null;
        if (view == null) {
            print("  (nothing shows \"" + (m.matches() ? m.group(1).trim() : args) + "\")");
            return;
        }
        drawScreen();
        float dp = view.getResources().getDisplayMetrics().density;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        boolean from = m.group(2) != null;
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        float x0 = x + (from ? Integer.parseInt(m.group(2)) * dp : 0), y0 = y + (from ? Integer.parseInt(m.group(3)) * dp : 0);
        float x1 = (from ? x : x0) + Integer.parseInt(m.group(4)) * dp, y1 = (from ? y : y0) + Integer.parseInt(m.group(5)) * dp;
        move(x0, y0, x1, y1);
    }

    /** The phone draws the screen before a finger touches it: pages slide into place and drawn parts take their places. */
    private void drawScreen() {
        View window = root();
        if (window.getWidth() > 0 && window.getHeight() > 0) {
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** A finger pressed on one view, moved slowly onto the middle of the other, held still, then lifted. */
    private void drag(View from, View to) {
        drawScreen();
        int[] a = new int[2], b = new int[2];
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        float x0 = a[0] + from.getWidth() / 2f, y0 = a[1] + from.getHeight() / 2f;
        float x1 = b[0] + to.getWidth() / 2f, y1 = b[1] + to.getHeight() / 2f;
        // a scrolling view takes the first touch slop of the way before it moves: the finger goes on by as much,
        // so that the row lands where the user looks, upwards and downwards alike
        View wheel = scroller(from);
        int slop = ViewConfiguration.get(from.getContext()).getScaledTouchSlop();
        if (wheel instanceof ScrollView) y1 += Math.signum(y1 - y0) * slop;
        if (wheel instanceof HorizontalScrollView) x1 += Math.signum(x1 - x0) * slop;
        move(x0, y0, x1, y1);
    }

    /** A finger down at (x0, y0), moved slowly to (x1, y1), held still, then lifted. */
    private void move(float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        touch(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_MOVE, x1, y1, 0));
        touch(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private void touch(MotionEvent event) {
        Dialog dialog = shownDialog();
        if (shownPopup() != null) shownPopup().dispatchTouchEvent(event);
        else if (dialog != null) dialog.dispatchTouchEvent(event);
        else top().dispatchTouchEvent(event);
        event.recycle();
    }

    /** The gesture lock: a view of 3 x 3 points in a square. */
    private static View lockView(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getClass().getSimpleName().equals("GestureLockView")) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = lockView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger goes down on the first point, through the others in order and up on the last. */
    private static void draw(View lock, String[] points) {
        float side = Math.min(lock.getWidth(), lock.getHeight()), cell = side / 3f;
        long time = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            int point = Integer.parseInt(points[Math.min(i, points.length - 1)]);
            float x = (lock.getWidth() - side) / 2f + cell * (point % 3) + cell / 2f;
            float y = (lock.getHeight() - side) / 2f + cell * (point / 3) + cell / 2f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time + i * 50, action, x, y, 0);
            lock.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private void background(ActivityController<? extends Activity> controller) {
        if (stopped.contains(controller.get()) || controller.get().isDestroyed()) return;
        controller.pause().stop();
        stopped.add(controller.get());
    }

    private void foreground(ActivityController<? extends Activity> controller) {
        if (stopped.remove(controller.get())) controller.restart().resume();
    }

    private void close(ActivityController<? extends Activity> controller) {
        if (controller.get().isDestroyed()) return;
        background(controller);
        stopped.remove(controller.get());
        controller.destroy();
    }

    private static void setImportance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        process.importance = importance;
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(process);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(processes);
    }

    /** The field whose hint is the label, or the first field after a text that reads the label. */
    private static EditText field(View view, String label, boolean[] labelSeen) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof EditText) {
            CharSequence hint = ((EditText) view).getHint();
            if (labelSeen[0] || (hint != null && hint.toString().toLowerCase().contains(label.toLowerCase()))) {
                return (EditText) view;
            }
        } else if (view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(label)) {
            labelSeen[0] = true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!onScreen((ViewGroup) view, i)) continue;
                EditText found = field(((ViewGroup) view).getChildAt(i), label, labelSeen);
                if (found != null) return found;
            }
        }
        return null;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The latest dialog that still shows over the top screen. */
    private Dialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (!dialog.isShowing()) continue;
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner == top()) return dialog;
        }
        return null;
    }

    /**
     * The top-most window over the top screen when it is a popup window (a sub-window such as a
     * PopupWindow), else null: the windows the app added, the last one first.
     */
    private View shownPopup() {
        if (top() == null) return null;
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            if (window == top().getWindow().getDecorView()) return null;
            Context owner = window.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner != top() || window.getVisibility() != View.VISIBLE) continue;
            int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
            return type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW ? window : null;
        }
        return null;
    }

    /** The pictures of a shown popup that take a tap but have no words or description, in order on screen. */
    private List<View> popupPictures() {
        List<View> pictures = new ArrayList<>();
        View popup = shownPopup();
        if (popup != null) pictures(popup, pictures);
        return pictures;
    }

    private static void pictures(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof ImageView && view.hasOnClickListeners() && view.getContentDescription() == null) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (onScreen((ViewGroup) view, i)) pictures(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private View root() {
        View popup = shownPopup();
        if (popup != null) return popup;
        Dialog dialog = shownDialog();
        if (dialog != null) return dialog.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    private boolean printScreen() {
        Dialog dialog = shownDialog();
        String name = dialog != null
                ? dialog.getClass().getSimpleName() + " over " + top().getClass().getSimpleName()
                : top().getClass().getSimpleName();
        View popup = shownPopup();
        if (popup != null) {
            PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            name = (latest != null && latest.getContentView() != null && latest.getContentView().getRootView() == popup
                    ? latest.getClass().getSimpleName() : "PopupWindow") + " over " + name;
        }
        StringBuilder texts = new StringBuilder();
        collect(root(), texts);
        // a popup's pictures without words, by their place: tap picture N
        for (int i = 1; i <= popupPictures().size(); i++) texts.append("  (picture ").append(i).append(")\n");
        // a window that the app shows over other apps (the display-over-other-apps permission)
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
            if (window.getVisibility() == View.VISIBLE && (type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    || type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)) {
                texts.append("  == a window over other apps: ").append(window.getClass().getSimpleName()).append('\n');
                collect(window, texts);
            }
        }
        String screen = "== " + name + "\n" + texts;
        if (screen.equals(lastScreen)) return false;
        lastScreen = screen;
        System.out.print(screen);
        log.append(screen);
        return true;
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(((TextView) view).getText()).append("]\n");
        } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
            out.append("  [_____ ").append(((EditText) view).getHint()).append("]\n");
        } else if (view.hasOnClickListeners() && view.getContentDescription() != null) {
            out.append("  (").append(view.getContentDescription()).append(")\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (onScreen(group, i)) collect(group.getChildAt(i), out);
            }
        }
    }

    /** Taps a link (a clickable span) inside a visible text, as a finger on those words would. */
    private static boolean tapLink(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned spanned = (Spanned) ((TextView) view).getText();
            for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                String words = spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
                if (words.contains(text)) {
                    link.onClick(view);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!onScreen((ViewGroup) view, i)) continue;
                if (tapLink(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Of a pager's pages, only the one on screen. */
    private static boolean onScreen(ViewGroup group, int i) {
        return !(group instanceof ViewPager) || group.getChildAt(i).getLeft()
                == ((ViewPager) group).getCurrentItem() * (group.getWidth() + ((ViewPager) group).getPageMargin());
    }

    private static boolean inList(View view) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v instanceof AdapterView) return true;
        }
        return false;
    }

    /** What a finger on TEXT taps: a button that reads it before a label that does. */
    private View target(String text) {
        View view = null;
        // of two that read the same, the finger takes the one in sight (not slid or scrolled away)
        // and a text that reads TEXT in the same case before one in another case
        for (int pass = 0; pass < 12 && view == null; pass++) {
            sight = pass % 2 == 0;
            sameCase = pass < 4;
            view = find(root(), text, pass < 8, pass / 2 % 2 == 0);
        }
        sight = false;
        sameCase = false;
        List<View> pictures = popupPictures();
        int n = view == null && text.matches("picture [1-9]\\d{0,3}") ? Integer.parseInt(text.substring(8)) : 0;
        if (n > 0 && n <= pictures.size()) view = pictures.get(n - 1);
        return view;
    }

    /** Whether find takes only a text in sight, and an exact text only in the same case. */
    private static boolean sight, sameCase;

    private static View find(View view, String text, boolean exact, boolean button) {
        if (view.getVisibility() != View.VISIBLE) return null;
        CharSequence label = view instanceof TextView && ((TextView) view).getText().length() > 0
                ? ((TextView) view).getText() : view.getContentDescription();
        String shown = label == null ? null : label.toString().trim();
        if (shown != null && !shown.isEmpty() && (!button || view.hasOnClickListeners()) && (!sight || inSight(view))
                && (exact ? sameCase ? shown.equals(text) : shown.equalsIgnoreCase(text) : shown.toLowerCase().contains(text.toLowerCase()))) {
            for (View clickable = view; clickable instanceof View; clickable = (View) clickable.getParent()) {
                if (clickable.hasOnClickListeners() || clickable instanceof CompoundButton && clickable.isClickable()
                        || clickable.getParent() instanceof AdapterView
                        || (clickable == view && shadowOf(view).getOnLongClickListener() != null)) return clickable;
                if (clickable.getParent() instanceof ViewGroup && !((ViewGroup) clickable.getParent()).hasOnClickListeners()) {
                    // a label laid over a picture button taps the button under it
                    ViewGroup parent = (ViewGroup) clickable.getParent();
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        // and a label beside a check box ticks the box
                        View under = parent.getChildAt(i);
                        boolean box = under instanceof CompoundButton && under.isClickable() && !inList(parent);
                        if ((under.hasOnClickListeners() || box) && under.getVisibility() == View.VISIBLE
                                && !(under instanceof TextView && !(under instanceof CompoundButton) && ((TextView) under).length() > 0)) return under;
                    }
                }
                if (!(clickable.getParent() instanceof View)) break;
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!onScreen(group, i)) continue;
                View found = find(group.getChildAt(i), text, exact, button);
                if (found != null) return found;
            }
        }
        return null;
    }
}
