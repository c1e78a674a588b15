/*
 * Stand-in for the Android device that hosts the app: it starts the stand-in API server
 * (stubs/server) and launches the app's start screen under Robolectric, letting its timers and
 * network answers run, and prints each screen it reaches (the activity and its visible texts).
 * The property host.do gives the user's steps (see act), taken one by one, each 1.5 s after the last step or the last new screen.
 * Run it with the README's start command; it is not part of the test suite. The server takes
 * the port that the build sets for the app (stub.port, with updriving.server pointing there).
 */
package com.norlano.updriving.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norlano.updriving.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 18089));
        try {
            String start = System.getProperty("host.start", "com.norlano.updriving.activity.common.SplashActivity");
            List<String> steps = new ArrayList<>();
            for (String step : System.getProperty("host.do", "").split(";")) {
                if (!step.trim().isEmpty()) {
                    steps.add(step.trim());
                }
            }
            current = open(new Intent(RuntimeEnvironment.getApplication(), Class.forName(start)));
            String shown = "";
            long quietSince = System.currentTimeMillis();
            long end = System.currentTimeMillis() + Long.parseLong(System.getProperty("host.seconds", "8")) * 1000;
            while (System.currentTimeMillis() < end) {
                Thread.sleep(100);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = Shadows.shadowOf(current).getNextStartedActivity();
                if (next != null) {
                    below.push(current);
                    current = open(next);
                    quietSince = System.currentTimeMillis();
                }
                while (current.isFinishing() && !below.isEmpty()) {
                    // Back to the screen below the one that closed.
                    current = below.pop();
                    quietSince = System.currentTimeMillis();
                }
                String screen = current.getClass().getSimpleName() + ": " + texts(current.getWindow().getDecorView());
                if (!screen.equals(shown)) {
                    System.out.println("[screen] " + screen);
                    shown = screen;
                } else if (!steps.isEmpty() && System.currentTimeMillis() - quietSince > 1500) {
                    // The user's next step, once the screen has settled.
                    if (act(steps.get(0), server)) {
                        System.out.println("[user] " + steps.remove(0));
                        quietSince = System.currentTimeMillis();
                        end = Math.max(end, quietSince + 3000);
                    }
                }
            }
        } finally {
            server.stop();
        }
    }

    private Activity current;
    private final Deque<Activity> below = new ArrayDeque<>();

    /**
     * One step of the user, done when what it names is on the screen (else false, to try again): "tap TEXT" (the view showing that text, on the screen or its dialog, or
     * else the view with that id; in a list, its item),
     * "type ID TEXT" (into the field with that id), "sms ID" (types the code of the last text
     * message the phone got), "swipe ID" (the pager with that id to its next page).
     */
    private boolean act(String step, StubServer server) {
        String[] words = step.split(" ", 3);
        View root = current.getWindow().getDecorView();
        View view = null;
        switch (words[0]) {
            case "tap":
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    view = withText(dialog.getWindow().getDecorView(), step.substring(4));
                }
                if (view == null) {
                    view = withText(root, step.substring(4));
                }
                if (view == null && id(step.substring(4)) != 0) {
                    view = root.findViewById(id(step.substring(4)));
                }
                while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
                    if (view.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) view.getParent();
                        int position = list.getPositionForView(view);
                        return list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    }
                    view = (View) view.getParent();
                }
                return view != null && view.performClick();
            case "type":
            case "sms":
            case "swipe":
                view = id(words[1]) == 0 ? null : root.findViewById(id(words[1]));
                if (view == null) {
                    return false;
                }
                if (words[0].equals("swipe")) {
                    ((ViewPager) view).setCurrentItem(((ViewPager) view).getCurrentItem() + 1);
                } else {
                    ((TextView) view).setText(words[0].equals("sms") ? server.lastSmsCode() : words.length > 2 ? words[2] : "");
                }
                return true;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    private int id(String name) {
        return current.getResources().getIdentifier(name, "id", current.getPackageName());
    }

    private View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Activity open(Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(classOf(intent), intent);
        return controller.setup().get();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
