package com.welletor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.welletor.app.module.ad.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import okhttp3.Dispatcher;

/**
 * Not a test: the host's part of a run of the app. With the backend stand-in started, it builds
 * the launcher from DLApplication, follows it to the screen it opens, prints the texts that the
 * screen shows and saves a picture of it to target/screen.png. With -Drun.phone it logs in through
 * the stand-in first, and with -Drun.tab (home, knowledge, im, user) it clicks that tab of the main
 * screen. README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner extends AppHarness {

    @Test
    public void run() throws Exception {
        String phone = System.getProperty("run.phone"), tab = System.getProperty("run.tab");
        if (phone != null) {
            // Logged in before the launcher is built, so the start screen sees a logged-in user.
            loginAs(phone);
        }
        Activity screen = Robolectric.buildActivity(AdActivity.class).setup().get();
        // Null when the launcher opens nothing; its own screen is then printed.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            screen = start(next);
        }
        if (tab != null) {
            // A name other than home, knowledge, im or user resolves to 0, which matches no view,
            // and the click throws.
            click(screen, screen.getResources().getIdentifier("main_rl_" + tab, "id", screen.getPackageName()));
        }
        // Three seconds of the app's clock (a list loads 300 ms after its screen, a pull-to-refresh
        // header closes in one more), then until the app's requests are answered, however busy
        // the machine is.
        long until = SystemClock.uptimeMillis() + 3000;
        Dispatcher network = OkHttpUtils.getInstance().getClient().dispatcher();
        while (SystemClock.uptimeMillis() < until || network.runningCallsCount() + network.queuedCallsCount() > 0) {
            settle(50);
        }
        // Extra time so what the last answers posted has been laid out before the picture.
        settle(300);
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName());
        print(root);
        // The decor view must be laid out by now: createBitmap throws for a width or height of 0.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: target/screen.png");
    }

    private static void print(View view) {
        // Hidden and gone views are skipped together with everything inside them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead; a field with neither prints nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
