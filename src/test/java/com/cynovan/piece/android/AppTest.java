package com.cynovan.piece.android;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.WrapperListAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the replacement API server, a wait for the answers loopj posts to the main looper, and
 * sign-in as WelcomeActivity restores it (signed out after each test).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;

    /** Starts the server on the port of the app's api_base_url setting. */
    protected void startServer() {
        server = ApiServer.start(Uri.parse(base()).getPort());
    }

    @After
    public void stopServer() {
        UserInfoMannage.getInstance().setUser(null);
        if (server != null) {
            server.stop();
        }
    }

    /** Waits until the list shows n rows, headers and footers aside. */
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

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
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

    /** Taps the middle of the view as a finger would: through the window, so a view on top takes the tap. */
    static void tap(Activity activity, View view) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a list clicks its item once the item has shown as pressed
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
    }

    /** The thread pool that runs the app's HTTP requests. */
    static ThreadPoolExecutor requests() {
        try {
            Field client = HttpUtilNew.class.getDeclaredField("client");
            client.setAccessible(true);
            return (ThreadPoolExecutor) ((AsyncHttpClient) client.get(HttpUtilNew.getInstance())).getThreadPool();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app's HTTP client runs no request, then runs what the requests' ends posted. */
    static void waitForRequests() {
        final ThreadPoolExecutor pool = requests();
        waitUntil("the requests to end", new Callable<Boolean>() {
            public Boolean call() {
                return pool.getActiveCount() == 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stops the server, has the app ask and waits until that request has failed, leaving its answer to the main looper,
     * so that the caller can start a server with the state it needs before any other load follows the failure.
     */
    void askWhileDown(Runnable ask) throws InterruptedException {
        ThreadPoolExecutor pool = requests();
        long done = pool.getCompletedTaskCount();
        server.stop();
        ask.run();
        for (int i = 0; i < 1000 && (pool.getCompletedTaskCount() == done || pool.getActiveCount() > 0); i++) {
            Thread.sleep(10);
        }
    }

    static String base() {
        return RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
    }
}
