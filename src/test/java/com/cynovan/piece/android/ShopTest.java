package com.cynovan.piece.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.WrapperListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the shop and order tests: a fresh server per test, sign-in as WelcomeActivity restores it, and waits on
 * what the screens show.
 */
public abstract class ShopTest extends AppTest {

    @Before
    public void freshServerNoUser() {
        startServer();
        UserInfoMannage.getInstance().setUser(null);
    }

    @After
    public void signOut() {
        UserInfoMannage.getInstance().setUser(null);
    }

    /** Saves the server's login answer as the app does and restores it as WelcomeActivity does. */
    static void signIn(String phone) {
        String answer = call("login", "{\"phoneNumber\":\"" + phone + "\",\"password\":\"123456\"}").toJSONString();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveString("loginInfo", answer);
        UserInfoMannage.getInstance().setUser(JSON.parseObject(prefs.getString("loginInfo"), LoginInfoModel.class));
    }

    /** Asks the server directly (as the signed-in user), to see what the screens stored. */
    static JSONObject call(String path, String body) {
        try {
            LoginInfoModel me = UserInfoMannage.getInstance().getUser();
            String url = base() + path
                    + (me == null ? "" : "?token=" + me.token);
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = c.getInputStream();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = in.read()) >= 0; ) b.write(n);
            in.close();
            return JSON.parseObject(b.toString("UTF-8"));
        } catch (Exception e) {
            throw new AssertionError(path, e);
        }
    }

    static String base() {
        return RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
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

    static void waitCount(final AdapterView<?> list, final int n) {
        waitUntil(n + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && wrapped(list).getCount() == n;
            }
        });
    }

    static Adapter wrapped(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        return a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a;
    }

    /** The cell the adapter shows at position i (without headers). */
    static View cell(AdapterView<?> grid, int i) {
        return wrapped(grid).getView(i, null, grid);
    }
}
