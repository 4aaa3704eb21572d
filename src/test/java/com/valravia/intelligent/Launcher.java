package com.valravia.intelligent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.intelligent.activities.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its launcher would: InitActivity under Robolectric, the host here. It runs the
 * app's threads and main looper, starts each activity that the app asks for, and prints every
 * screen it reaches (activity or dialog, with its visible texts). Steps a user would take come
 * from -Dsteps="tap TEXT; back; wait SECONDS" (tap clicks the visible
 * text TEXT, or else the first that contains it), run one by one once the app is idle.
 * Run: mvn -B -q test -Dtest=Launcher [-Dsteps="..."]
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private String lastScreen = "";

    @Test
    public void run() throws Exception {
        stack.add(Robolectric.buildActivity(InitActivity.class).setup());
        settle(3000);
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            if (step.startsWith("tap ")) {
                String text = step.substring(4).trim();
                View view = find(root(), text, true);
                if (view == null) view = find(root(), text, false);
                if (view == null) {
                    System.out.println("  (nothing shows \"" + text + "\")");
                } else {
                    view.performClick();
                }
            } else if (step.equals("back")) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
                else if (top() != null) top().onBackPressed();
            } else if (step.startsWith("wait ")) {
                settle(Long.parseLong(step.substring(5).trim()) * 1000);
            }
            settle(1500);
        }
    }

    /** Lets threads and the looper run, starting the activities the app asks for, until quiet. */
    private void settle(long quietMs) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMs) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    System.out.println("  (the app asks the system for " + next.getAction() + " " + next.getData() + ")");
                    continue;
                }
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    stack.add(Robolectric.buildActivity(cls, next).setup());
                } catch (ClassNotFoundException e) {
                    System.out.println("  (no activity " + next.getComponent().getClassName() + ")");
                }
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    if (!activity.isDestroyed()) stack.get(i).pause().stop().destroy();
                    stack.remove(i);
                    changed = true;
                }
            }
            if (stack.isEmpty()) {
                System.out.println("== the app has closed");
                return;
            }
            if (changed) quietSince = System.currentTimeMillis();
            if (printScreen()) quietSince = System.currentTimeMillis();
            Thread.sleep(50);
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    private boolean printScreen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String name = dialog != null && dialog.isShowing()
                ? dialog.getClass().getSimpleName() + " over " + top().getClass().getSimpleName()
                : top().getClass().getSimpleName();
        StringBuilder texts = new StringBuilder();
        collect(root(), texts);
        String screen = "== " + name + "\n" + texts;
        if (screen.equals(lastScreen)) return false;
        lastScreen = screen;
        System.out.print(screen);
        return true;
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(((TextView) view).getText()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private static View find(View view, String text, boolean exact) {
        if (view.getVisibility() != View.VISIBLE) return null;
        String shown = view instanceof TextView ? ((TextView) view).getText().toString().trim() : null;
        if (shown != null && (exact ? shown.equalsIgnoreCase(text) : shown.toLowerCase().contains(text.toLowerCase()))) {
            View clickable = view;
            while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable.hasOnClickListeners() ? clickable : view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }
}
