package com.valravia.intelligent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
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
 * screen it reaches (activity or dialog, with its visible texts; (…) is a picture button's description). Steps a user would take come
 * from -Dsteps="tap TEXT; back; wait SECONDS" (tap clicks a link
 * whose words hold TEXT, or the visible text TEXT, or else the first text that contains it), run one by one once the app is idle.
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
                if (tapLink(root(), text)) {
                    settle(1500);
                    continue;
                }
                View view = find(root(), text, true);
                if (view == null) view = find(root(), text, false);
                if (view == null) {
                    System.out.println("  (nothing shows \"" + text + "\")");
                } else {
                    view.performClick();
                }
            } else if (step.equals("back")) {
                Dialog dialog = shownDialog();
                if (dialog != null) dialog.onBackPressed();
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

    /** The latest dialog, while it shows over the top screen. */
    private Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        Context owner = dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner == top() ? dialog : null;
    }

    private View root() {
        Dialog dialog = shownDialog();
        if (dialog != null) return dialog.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    private boolean printScreen() {
        Dialog dialog = shownDialog();
        String name = dialog != null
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
        } else if (!(view instanceof TextView) && view.hasOnClickListeners() && view.getContentDescription() != null) {
            out.append("  (").append(view.getContentDescription()).append(")\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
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
                if (tapLink(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static View find(View view, String text, boolean exact) {
        if (view.getVisibility() != View.VISIBLE) return null;
        CharSequence label = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        String shown = label == null ? null : label.toString().trim();
        if (shown != null && !shown.isEmpty() && (exact ? shown.equalsIgnoreCase(text) : shown.toLowerCase().contains(text.toLowerCase()))) {
            for (View clickable = view; clickable instanceof View; clickable = (View) clickable.getParent()) {
                if (clickable.hasOnClickListeners()) return clickable;
                if (clickable.getParent() instanceof ViewGroup) {
                    // a label laid over a picture button taps the button under it
                    ViewGroup parent = (ViewGroup) clickable.getParent();
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        if (parent.getChildAt(i).hasOnClickListeners()) return parent.getChildAt(i);
                    }
                }
                if (!(clickable.getParent() instanceof View)) break;
            }
            return view;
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
