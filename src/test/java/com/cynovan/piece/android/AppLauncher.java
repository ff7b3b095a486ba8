/*
 * Drives the app under Robolectric to capture screenshots. The test starts the API server and
 * builds the welcome activity. It advances the main looper past the splash, then builds the main
 * activity from the intent the welcome screen started. For each of three tabs it selects the tab,
 * lets queued work run and draws the window into a PNG.
 */
package com.cynovan.piece.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cynovan.piece.android.activity.PiecingMainActivity;
import com.cynovan.piece.android.activity.login.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start command (README): starts the replacement API server, opens the launcher activity,
 * lets the 5 s splash pass and saves a PNG of each screen it shows to target/screens/.
 */
public class AppLauncher extends AppTest {

    @Test
    public void start() throws Exception {
        startServer();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle(2000);
        save(welcome, "0-splash");
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        PiecingMainActivity main = Robolectric.buildActivity(PiecingMainActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        for (int tab = 0; tab < 3; tab++) {
            main.mTabHost.setCurrentTab(tab);
            settle(3000);
            // File names join a 1-based index to the tab's tag; for example, tab 0 is saved as
            // "1-" followed by its tag.
            save(main, (tab + 1) + "-" + main.mTabHost.getCurrentTabTag());
        }
    }

    /** Lets answers and images arrive for a while. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Polls instead of blocking: each 20 ms pass runs whatever background threads have posted
        // to the main looper by then.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the activity must already be set up
        // and measured.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: " + new File(dir, name + ".png"));
    }
}
