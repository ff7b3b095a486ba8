/*
 * Drives the app's launch under Robolectric and checks the three main tabs with and without a
 * server. startApp builds the splash screen, runs its main-looper work for up to 5 s, and then
 * builds the main screen from the intent the splash started. showTab switches the tab host and
 * runs the looper before it looks the fragment up by the current tab tag. Other test classes reuse
 * both helpers to reach the main screen.
 */
package com.cynovan.piece.android;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynovan.piece.android.activity.PiecingMainActivity;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.activity.login.WelcomeActivity;
import com.cynovan.piece.android.fragment.maintab.PieceFragment;
import com.cynovan.piece.android.fragment.maintab.RcdFragment;
import com.cynovan.piece.android.fragment.maintab.UserHomeFragmentNew;
import com.etsy.android.grid.PullToRefreshStaggeredGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    static PiecingMainActivity startApp() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs the work the splash has queued on the main looper for up to 5 s, so that the start
        // it makes is recorded before getNextStartedActivity reads it.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PiecingMainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must finish itself once it hands over to the main screen.
        assertTrue(welcome.isFinishing());
        // The main screen is built from the very intent that the splash started, so any extras the
        // splash set reach it.
        return Robolectric.buildActivity(PiecingMainActivity.class, next).setup().get();
    }

    static Fragment showTab(PiecingMainActivity main, int index) {
        main.mTabHost.setCurrentTab(index);
        // The tab switch leaves work queued on the main looper, and idling runs it so the tab's
        // fragment is in the manager before findFragmentByTag runs. Without the idle, the lookup
        // can still see the previous tab's fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag());
    }

    @Test
    public void splashOpensTheThreeTabsAndWithoutServerTheListsOfferReload() {
        final PiecingMainActivity main = startApp();
        final Fragment rcd = showTab(main, 0);
        assertTrue(rcd instanceof RcdFragment);
        // This test starts no server, so the first tab's load fails and the test waits until the
        // reload view is shown.
        waitUntil("the reload view of tab 1", new Callable<Boolean>() {
            public Boolean call() {
                return rcd.getView().findViewById(R.id.reload_view).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(showTab(main, 1) instanceof PieceFragment);
        Fragment user = showTab(main, 2);
        assertTrue(user instanceof UserHomeFragmentNew);
        View header = user.getView().findViewById(R.id.user_header_view);
        TextView name = (TextView) header.findViewById(R.id.user_name);
        // With no user signed in, the header shows the "tap to log in" prompt.
        assertEquals("点击登录", name.getText().toString());
        // The header's parent must be as wide as the recycler view, and the name must fit on one
        // line.
        assertEquals(user.getView().findViewById(R.id.recyclerView).getWidth(), ((View) header.getParent()).getWidth());
        assertEquals(1, name.getLineCount());
        tap(main, header);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTabsListTheServersMagazinesBannersCategoriesAndProducts() {
        startServer();
        PiecingMainActivity main = startApp();
        final View rcd = showTab(main, 0).getView();
        waitUntil("magazines and banners", new Callable<Boolean>() {
            public Boolean call() {
                // Three magazine rows and five banner pages, which are the counts served by the
                // test server's data.
                return wrapped((ListView) rcd.findViewById(R.id.listview)).getCount() == 3
                        && ((ViewPager) rcd.findViewById(R.id.ad_pager)).getAdapter().getCount() == 5;
            }
        });
        final View piece = showTab(main, 1).getView();
        waitUntil("categories and products", new Callable<Boolean>() {
            public Boolean call() {
                GridView categories = (GridView) piece.findViewById(R.id.recyclerView);
                // A missing grid (null) only makes this poll return false, so the wait keeps
                // polling instead of failing.
                return categories != null && categories.getAdapter().getCount() == 3
                        && wrapped(((PullToRefreshStaggeredGridView) piece.findViewById(R.id.grid_view))
                        .getRefreshableView()).getCount() > 0;
            }
        });
    }

    @Test
    public void backOnTheSplashLeavesTheAppWithoutTheMainScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Back is pressed before the looper is idled, and idling afterwards shows that no start to
        // the main screen is still queued.
        welcome.onBackPressed();
        assertTrue(welcome.isFinishing());
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void theMainScreenAsksForItsPermissionsInOnePrompt() {
        PiecingMainActivity main = startApp();
        // List equality checks both the set and the order, so all three permissions must come in
        // this order in one request.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
    }
}
