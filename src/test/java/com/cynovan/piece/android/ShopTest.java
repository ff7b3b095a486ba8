package com.cynovan.piece.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.cynovan.piece.android.manage.UserInfoMannage;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the shop and order tests: a fresh server per test and waits on what the screens show.
 */
public abstract class ShopTest extends AppTest {

    @Before
    public void freshServerNoUser() {
        startServer();
        UserInfoMannage.getInstance().setUser(null);
    }

    static JSONArray list(String path, String body) {
        return call(path, body).getJSONArray("data");
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next activity the screen started, waiting for it. */
    static Intent started(final Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil("a started activity", new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The next activity the screen started, which must be the given one. */
    static Intent started(Activity from, Class<?> screen) {
        Intent next = started(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void waitText(final Activity screen, final int id, final String text) {
        waitUntil(text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(screen, id));
            }
        });
    }

    static void waitToast(final String text) {
        waitUntil("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The cell the adapter shows at position i (without headers). */
    static View cell(AdapterView<?> grid, int i) {
        return wrapped(grid).getView(i, null, grid);
    }
}
