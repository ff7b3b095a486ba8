/*
 * Covers the settings screen's items and the screens they open. Each screen is built directly with
 * Robolectric and checked mostly through the intents it starts, its views or the toasts it shows.
 * Every test starts signed out. Tests that load data from the server start it first.
 */
package com.cynovan.piece.android;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.activity.dialog.ShareDialog;
import com.cynovan.piece.android.activity.setting.AboutActivity;
import com.cynovan.piece.android.activity.setting.ApkRcdActivity;
import com.cynovan.piece.android.activity.setting.SettingActivity;
import com.cynovan.piece.android.activity.setting.SettingBusinessActivity;
import com.cynovan.piece.android.activity.setting.SettingUseTermsActivity;
import com.cynovan.piece.android.activity.setting.UserFeedBackActivity;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.share.ShareInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The items of SettingActivity and the screens they open (account and log in/out: see the login tests). */
public class SettingTest extends AppTest {

    @Before
    public void loggedOut() {
        // UserInfoMannage is a shared instance, so clearing its user keeps a sign-in from another
        // test out of these.
        UserInfoMannage.getInstance().setUser(null);
    }

    /**
     * Builds the activity with setup() and returns at once, without waiting for any server answer.
     * A null intent is passed where a screen needs none.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the item of the settings screen and returns the intent it started. */
    static Intent click(Activity screen, int id) {
        // performClick returns true only when the view has a click listener, so an item without
        // one fails here.
        assertTrue(screen.findViewById(id).performClick());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void itemsOpenTheirScreensTheStoreAndTheShareSheet() {
        SettingActivity setting = open(SettingActivity.class, null);
        assertEquals(ApkRcdActivity.class.getName(), click(setting, R.id.setting_item_apk_rcd).getComponent().getClassName());
        assertEquals(SettingBusinessActivity.class.getName(), click(setting, R.id.setting_item_business).getComponent().getClassName());
        assertEquals(SettingUseTermsActivity.class.getName(), click(setting, R.id.setting_item_use_terms).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), click(setting, R.id.setting_item_about).getComponent().getClassName());
        assertEquals(UserFeedBackActivity.class.getName(), click(setting, R.id.setting_item_feedback).getComponent().getClassName());
        // The rate item starts an ACTION_VIEW on a market details URI for the app's package.
        Intent rate = click(setting, R.id.setting_item_comment);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.cynovan.piece.android", rate.getDataString());
        // The share item starts ShareDialog with a ShareInfo JSON extra, whose title is the
        // app_share_title string.
        Intent share = click(setting, R.id.setting_item_share);
        assertEquals(ShareDialog.class.getName(), share.getComponent().getClassName());
        ShareInfo info = JSON.parseObject(share.getStringExtra("shareInfo"), ShareInfo.class);
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.cynovan.piece.android", info.shareUrl);
        assertEquals(setting.getString(R.string.app_share_title), info.shareTitle);
        assertEquals("商务合作", ((TextView) open(SettingBusinessActivity.class, null).findViewById(R.id.top_title_text)).getText().toString());
    }

    @Test
    public void clearingTheCacheDeletesTheDownloadedImages() throws Exception {
        SettingActivity setting = open(SettingActivity.class, null);
        // The test creates one file in an images folder under the cache directory. Clearing the
        // buffer must delete it and show the cache-cleared toast.
        File images = new File(setting.getCacheDir(), "images");
        images.mkdirs();
        File image = new File(images, "downloaded");
        assertTrue(image.createNewFile());
        assertTrue(setting.findViewById(R.id.setting_item_clear_buffer).performClick());
        assertFalse(image.exists());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendedAppsListTheServersAppsAndDownloadOpensTheirLink() {
        startServer();
        final ApkRcdActivity apps = open(ApkRcdActivity.class, null);
        final ListView list = (ListView) apps.findViewById(R.id.listview);
        waitCount(list, 2);
        // Starting at getHeaderViewsCount skips any header rows, so the first app's row is read.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("拼图相机", ((TextView) row.findViewById(R.id.apk_name)).getText().toString());
        assertEquals("一键拼出好看的图", ((TextView) row.findViewById(R.id.apk_description)).getText().toString());
        assertTrue(row.findViewById(R.id.apk_download_btn).performClick());
        Intent download = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Download opens the app's page under the api_base_url string resource.
        assertEquals(apps.getString(R.string.api_base_url) + "web/app/1", download.getDataString());
        assertEquals(View.GONE, apps.findViewById(R.id.reload_view).getVisibility());
    }

    @Test
    public void useTermsShowTheDisclaimerShippedWithTheApp() throws Exception {
        SettingUseTermsActivity terms = open(SettingUseTermsActivity.class, null);
        WebView web = (WebView) terms.findViewById(R.id.webview);
        assertEquals("file:///android_asset/html/disclaimer.html", shadowOf(web).getLastLoadedUrl());
        // The first byte of the asset must be positive, so an empty or missing asset fails.
        assertTrue(terms.getAssets().open("html/disclaimer.html").read() > 0);
    }

    @Test
    public void aboutCopiesTheAccountMailsAndShowsTheChannel() {
        AboutActivity about = open(AboutActivity.class, null);
        // The chat button copies the account name to the clipboard. The mail button starts a
        // chooser with the mail intent under EXTRA_INTENT.
        about.findViewById(R.id.wechat_btn).performClick();
        ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("demo-wechat-account", clip.getText().toString());
        about.findViewById(R.id.email_btn).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@sample-app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // A long press on the title shows the build channel in a toast.
        about.findViewById(R.id.top_title_text).performLongClick();
        assertEquals("local", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackRefusesBlankTextAndThanksForText() {
        UserFeedBackActivity feedback = open(UserFeedBackActivity.class, null);
        EditText input = (EditText) feedback.findViewById(R.id.input_text);
        // Text that is only spaces counts as blank: the screen shows a toast and stays open.
        input.setText("  ");
        feedback.findViewById(R.id.done_btn).performClick();
        assertEquals("您还没有提供宝贵的意见", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        input.setText("很好用");
        feedback.findViewById(R.id.done_btn).performClick();
        assertEquals("感谢您提供宝贵的意见!", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void anOfflineTapOnTheAppsFooterLeavesItReadyToAskAgain() {
        startServer();
        ApkRcdActivity apps = open(ApkRcdActivity.class, null);
        final ListView list = (ListView) apps.findViewById(R.id.listview);
        waitCount(list, 2);
        // Clearing the active network makes the app see itself as offline before the footer is
        // tapped.
        shadowOf((ConnectivityManager) apps.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // Offline, the footer keeps its load-more text and hides its progress bar, so it stays
        // ready for another tap.
        assertTrue(footer.performClick());
        assertEquals("加载更多", ((TextView) footer.findViewById(R.id.footer_text)).getText().toString());
        assertEquals(View.GONE, footer.findViewById(R.id.footer_progress).getVisibility());
    }
}
