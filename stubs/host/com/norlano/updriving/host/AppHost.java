/*
 * Stand-in for the Android device that hosts the app: it starts the stand-in API server
 * (stubs/server) and launches the app's start screen under Robolectric, letting its timers and
 * network answers run, and prints each screen it reaches (the activity and its visible texts).
 * Run it with the README's start command; it is not part of the test suite. The server takes
 * the port that the build sets for the app (stub.port, with updriving.server pointing there).
 */
package com.norlano.updriving.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.stubserver.StubServer;
import com.norlano.updriving.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 18089));
        try {
            String start = System.getProperty("host.start", "com.norlano.updriving.activity.common.SplashActivity");
            if (System.getProperty("host.account") != null) {
                // Until the login screen builds, the signed-in account is given to the host.
                PreferencesUtils.putString(RuntimeEnvironment.getApplication(),
                        BSConstants.getInstance().AccountId, System.getProperty("host.account"));
            }
            Activity current = open(new Intent(RuntimeEnvironment.getApplication(), Class.forName(start)));
            String shown = "";
            long quietUntil = System.currentTimeMillis() + Long.parseLong(System.getProperty("host.seconds", "8")) * 1000;
            while (System.currentTimeMillis() < quietUntil) {
                Thread.sleep(100);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = Shadows.shadowOf(current).getNextStartedActivity();
                if (next != null) {
                    current = open(next);
                }
                String screen = current.getClass().getSimpleName() + ": " + texts(current.getWindow().getDecorView());
                if (!screen.equals(shown)) {
                    System.out.println("[screen] " + screen);
                    shown = screen;
                }
            }
        } finally {
            server.stop();
        }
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
