/*
 * Robolectric tests that drive the account screens end to end against the server that startServer
 * brings up before each test. Each test clicks and types into real views, waits for an activity to
 * finish or a toast to show, then checks the user held by UserInfoMannage and the login string
 * stored under loginInfo in shared preferences. setUp copies System.out into a buffer so code()
 * can pull the SMS codes the server prints, and restore() puts System.out back and clears the user
 * so no test inherits a login. LoginActivity's pages are reached as the top fragment of its
 * mStacks.
 */
package com.cynovan.piece.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynovan.piece.android.activity.login.BindingMoblieActivity;
import com.cynovan.piece.android.activity.login.ForgetPwdActivity;
import com.cynovan.piece.android.activity.login.LocationLoginAct;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.activity.login.RegActivity;
import com.cynovan.piece.android.activity.login.WelcomeActivity;
import com.cynovan.piece.android.activity.setting.SettingActivity;
import com.cynovan.piece.android.activity.user.UserInfoActivity;
import com.cynovan.piece.android.fragment.login.FgtPwdFragment;
import com.cynovan.piece.android.fragment.login.LoginFragment;
import com.cynovan.piece.android.fragment.login.RegFragment;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs (issue 4): sign in, register, reset the password, QQ and WeChat sign-in, the three older
 * screens, profile and avatar, binding a mobile, log out and the restore at the next start. SMS codes are read
 * from the server's console, as its README says.
 */
public class AccountTest extends AppTest {

    /**
     * Phone number of an account the server already knows: tests sign in with it and password
     * 123456, expect the name 拼拼, and registration with it is refused.
     */
    static final String SEED = "13800000000";

    /**
     * Everything printed during a test; read and written under its own lock because printing and
     * reading may happen on different threads.
     */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void setUp() {
        // Cleared before the server starts so a user left in the singleton by an earlier test
        // cannot leak into this one.
        UserInfoMannage.getInstance().setUser(null);
        startServer();
        stdout = System.out;
        // Each byte goes to the saved real stream and to the buffer, so output still shows on the
        // console while code() can search it.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                stdout.write(b);
                synchronized (console) {
                    console.write(b);
                }
            }
        }, true));
    }

    @After
    public void restore() {
        // Runs even after a failure; without it later tests would keep printing into this test's
        // buffer.
        System.setOut(stdout);
        UserInfoMannage.getInstance().setUser(null);
    }

    // ---- sign in ----

    @Test
    public void signInWithPhoneAndPasswordStoresTheLogin() {
        LoginActivity login = openLogin();
        // From the start page the first login_btn click opens the sign-in page; the second click,
        // after filling, submits.
        click(page(login), R.id.login_btn);
        assertTrue(top(login) instanceof LoginFragment);
        assertEquals("登录", ((TextView) login.findViewById(R.id.ret_btn)).getText().toString());
        fill(page(login), R.id.user_name_input, SEED, R.id.user_pwd_input, "123456");
        click(page(login), R.id.login_btn);
        // Success shows as the activity finishing; only then are the user singleton and the stored
        // preference checked.
        waitFinishing(login);
        LoginInfoModel user = user();
        assertEquals("拼拼", user.name);
        assertTrue(user.token.length() > 0);
        // stored() is the raw preference string, so finding the token in it shows the login was
        // persisted.
        assertTrue(stored().contains(user.token));
    }

    @Test
    public void signInRefusesAnEmptyFieldAndShowsTheServersMessageForAWrongPassword() {
        LoginActivity login = openLogin();
        click(page(login), R.id.login_btn);
        fill(page(login), R.id.user_name_input, SEED, R.id.user_pwd_input, "");
        click(page(login), R.id.login_btn);
        // These two toasts are read right after the click with no waiting, unlike the server's
        // wrong-password answer below, which needs waitToast.
        assertEquals("请输入密码，密码不能为空！", ShadowToast.getTextOfLatestToast());
        fill(page(login), R.id.user_name_input, "", R.id.user_pwd_input, "123456");
        click(page(login), R.id.login_btn);
        assertEquals("请输入手机号，手机号不能为空！", ShadowToast.getTextOfLatestToast());
        fill(page(login), R.id.user_name_input, SEED, R.id.user_pwd_input, "654321");
        click(page(login), R.id.login_btn);
        waitToast("密码错误");
        assertFalse(login.isFinishing());
        assertNull(user());
        assertEquals("", stored());
    }

    // ---- register and reset with an SMS code ----

    @Test
    public void registerWithTheSmsCode() {
        LoginActivity login = openLogin();
        click(page(login), R.id.reg_btn);
        assertTrue(top(login) instanceof RegFragment);
        View reg = page(login);
        // askCode returns once the answer enables the submit button; code() then finds the number
        // printed for type 02, the type registration uses here, while reset uses 01 and binding
        // 03.
        askCode(reg, R.id.user_name_input, R.id.getvcode_btn, "13911112222", R.id.login_btn);
        fill(reg, R.id.vcode_input, code("13911112222", "02"), R.id.user_pwd_input, "secret1");
        click(reg, R.id.login_btn);
        waitFinishing(login);
        assertEquals("13911112222", user().mobilePhone);
        assertTrue(stored().contains(user().token));
    }

    @Test
    public void registerIsGatedByTheCodeAndShowsTheServersMessages() {
        LoginActivity login = openLogin();
        click(page(login), R.id.reg_btn);
        View reg = page(login);
        // Submit starts disabled and only an accepted code request enables it; the refused request
        // for the registered seed phone leaves it off.
        assertFalse(reg.findViewById(R.id.login_btn).isEnabled());
        fill(reg, R.id.user_name_input, SEED, R.id.user_pwd_input, "");
        click(reg, R.id.getvcode_btn);
        waitToast("该手机号已注册");
        assertFalse(reg.findViewById(R.id.login_btn).isEnabled());
        askCode(reg, R.id.user_name_input, R.id.getvcode_btn, "13911113333", R.id.login_btn);
        // 12345 is one character short of the six-character minimum, and that toast is checked at
        // once, before the wrong code is tried.
        fill(reg, R.id.vcode_input, code("13911113333", "02"), R.id.user_pwd_input, "12345");
        click(reg, R.id.login_btn);
        assertEquals("密码不能小于六位数！", ShadowToast.getTextOfLatestToast());
        // A code other than the printed one makes the server answer with its wrong-code message,
        // and nothing gets signed in.
        fill(reg, R.id.vcode_input, "000000", R.id.user_pwd_input, "123456");
        click(reg, R.id.login_btn);
        waitToast("验证码错误");
        assertFalse(login.isFinishing());
        assertNull(user());
    }

    @Test
    public void resetThePasswordFromTheSignInPage() {
        LoginActivity login = openLogin();
        click(page(login), R.id.login_btn);
        click(page(login), R.id.fgt_pwd_btn);
        assertTrue(top(login) instanceof FgtPwdFragment);
        View fgt = page(login);
        askCode(fgt, R.id.user_name_input, R.id.getvcode_btn, SEED, R.id.login_btn);
        fill(fgt, R.id.vcode_input, code(SEED, "01"), R.id.user_pwd_input, "newpass");
        click(fgt, R.id.login_btn);
        waitFinishing(login);
        // Resetting finishes the screen without signing in; a fresh sign-in with the new password
        // is what proves the change took effect.
        assertNull(user());
        waitFinishing(signIn(SEED, "newpass"));
        assertEquals(SEED, user().mobilePhone);
    }

    // ---- QQ and WeChat ----

    @Test
    public void qqSignIn() {
        LoginActivity login = openLogin();
        click(page(login), R.id.qq_login);
        waitFinishing(login);
        assertTrue(user().name.startsWith("QQ用户"));
        assertTrue(stored().contains(user().token));
    }

    @Test
    public void weChatSignInThroughWXEntryActivityReachesTheSameUserEachTime() {
        // Signs in twice with the user cleared in between; equal ids show both WeChat sign-ins
        // land on one account.
        int[] ids = new int[2];
        for (int i = 0; i < 2; i++) {
            UserInfoMannage.getInstance().setUser(null);
            LoginActivity login = openLogin();
            click(page(login), R.id.wechat_login);
            // The WeChat button is expected to start WXEntryActivity; the test then creates it
            // from that same intent so its handleIntent path runs and it finishes during create.
            Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wx).create().get();
            assertTrue(entry.isFinishing());
            waitFinishing(login);
            assertTrue(user().name.startsWith("微信用户"));
            assertTrue(stored().contains(user().token));
            ids[i] = user().id;
        }
        assertEquals(ids[0], ids[1]);
    }

    // ---- the older screens, opened on their own ----

    @Test
    public void locationLoginActSignsIn() {
        // setup() runs the screen through create, start and resume, as a real launch would.
        LocationLoginAct act = Robolectric.buildActivity(LocationLoginAct.class).setup().get();
        fill(root(act), R.id.username_input, SEED, R.id.pwd_input, "123456");
        click(root(act), R.id.login_btn);
        waitFinishing(act);
        // These older screens report success with result code 1.
        assertEquals(1, shadowOf(act).getResultCode());
        assertEquals("拼拼", user().name);
    }

    @Test
    public void regActivityRegisters() {
        RegActivity act = Robolectric.buildActivity(RegActivity.class).setup().get();
        askCode(root(act), R.id.mobile_input, R.id.get_vt_btn, "13922223333", R.id.login_btn);
        fill(root(act), R.id.vt_input, code("13922223333", "02"), R.id.pwd_input, "secret1");
        click(root(act), R.id.login_btn);
        waitFinishing(act);
        assertEquals(1, shadowOf(act).getResultCode());
        assertEquals("13922223333", user().mobilePhone);
    }

    @Test
    public void forgetPwdActivityResetsThePassword() {
        ForgetPwdActivity act = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        askCode(root(act), R.id.mobile_input, R.id.get_vt_btn, SEED, R.id.login_btn);
        fill(root(act), R.id.vt_input, code(SEED, "01"), R.id.pwd_input, "another");
        click(root(act), R.id.login_btn);
        waitFinishing(act);
        // A new sign-in with the reset password must succeed and reach the seed account.
        waitFinishing(signIn(SEED, "another"));
        assertEquals("拼拼", user().name);
    }

    // ---- profile, avatar, mobile ----

    @Test
    public void editProfileAndAvatarFromSettings() throws IOException {
        waitFinishing(signIn(SEED, "123456"));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(root(setting), R.id.setting_item_account);
        // The intent the account item started is used to build the profile screen, as the system
        // would launch it.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        fill(root(info), R.id.user_name_text, "新名字", R.id.user_intro_text, "新简介");
        click(root(info), R.id.setting_item_sex);
        AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the first choice and confirms; the profile then holds sex as the string "0".
        shadowOf(sex).clickOnItem(0);
        sex.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The edits must make the done button visible before the avatar step starts.
        assertEquals(View.VISIBLE, info.findViewById(R.id.done_btn).getVisibility());

        click(root(info), R.id.setting_item_header);
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File png = new File(dir, "me.png");
        FileOutputStream out = new FileOutputStream(png);
        // A real 16×16 PNG file is written so the upload has something to send.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(png.getPath());
        // Hands back the chosen path as the selector would; the finished upload then closes
        // UserInfoActivity.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, chosen));
        waitFinishing(info);
        LoginInfoModel user = user();
        assertEquals("新名字", user.name);
        assertEquals("新简介", user.introduce);
        assertEquals("0", user.sex);
        // The avatar URL must sit under the app's api_base_url followed by upload/ and keep the
        // .png ending; the URL itself is the failure message.
        assertTrue(user.headImg, user.headImg.startsWith(RuntimeEnvironment.getApplication()
                .getString(R.string.api_base_url) + "upload/") && user.headImg.endsWith(".png"));
        assertTrue(stored().contains(user.headImg));
    }

    @Test
    public void bindMobileReturnsTheNumberToTheProfile() {
        waitFinishing(signIn(SEED, "123456"));
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(root(info), R.id.setting_item_moblie);
        Intent bindIntent = shadowOf(info).getNextStartedActivity();
        BindingMoblieActivity bind = Robolectric.buildActivity(BindingMoblieActivity.class, bindIntent).setup().get();
        askCode(root(bind), R.id.mobile_input, R.id.get_vt_btn, "13933334444", R.id.login_btn);
        ((EditText) bind.findViewById(R.id.vt_input)).setText(code("13933334444", "03"));
        click(root(bind), R.id.login_btn);
        waitFinishing(bind);
        assertEquals(1, shadowOf(bind).getResultCode());
        // The bind screen's result intent is handed back to the profile by hand with request code
        // 1; that is what updates the mobile number.
        shadowOf(info).receiveResult(bindIntent, 1, shadowOf(bind).getResultIntent());
        waitFinishing(info);
        assertEquals("13933334444", user().mobilePhone);
        assertTrue(stored().contains("13933334444"));
    }

    // ---- log out, and the stored login at the next start ----

    @Test
    public void logOutFromSettingsAndTheNextStartRestoresOnlyAStoredLogin() {
        waitFinishing(signIn(SEED, "123456"));
        String token = user().token;
        // Clearing only the in-memory user keeps the stored login, so the next start must restore
        // the same token.
        UserInfoMannage.getInstance().setUser(null);
        assertEquals(token, startAgain().token);

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("退出", ((TextView) setting.findViewById(R.id.login_text)).getText().toString());
        // While signed in this item reads 退出; clicking it signs out, clears storage, finishes
        // settings and opens WelcomeActivity.
        click(root(setting), R.id.setting_item_login);
        assertNull(user());
        assertEquals("", stored());
        assertTrue(setting.isFinishing());
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // With nothing stored, the next start restores no user.
        assertNull(startAgain());
    }

    // ---- helpers ----

    static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static LoginActivity signIn(String phone, String password) {
        LoginActivity login = openLogin();
        click(page(login), R.id.login_btn);
        fill(page(login), R.id.user_name_input, phone, R.id.user_pwd_input, password);
        click(page(login), R.id.login_btn);
        return login;
    }

    /** The splash as at a new start: after its 5 s, the user it restored. */
    static LoginInfoModel startAgain() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Advances the main looper's clock 5 s so the splash's delayed work runs before the user
        // is read.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        return user();
    }

    static Fragment top(LoginActivity login) {
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so pending fragment transactions are applied; the last entry
        // of mStacks is the page on screen.
        return login.mStacks.get(login.mStacks.size() - 1);
    }

    static View page(LoginActivity login) {
        return top(login).getView();
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static void click(View root, int id) {
        // performClick returns false when no click listener ran, so the assert catches a view
        // wired to nothing.
        assertTrue(root.findViewById(id).performClick());
        // Running the posted work makes the click's effects visible to the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void fill(View root, int id1, String text1, int id2, String text2) {
        ((EditText) root.findViewById(id1)).setText(text1);
        ((EditText) root.findViewById(id2)).setText(text2);
    }

    /** Types the phone, asks for a code and waits until the submit button is enabled by the answer. */
    static void askCode(final View root, int phoneId, int askId, String phone, final int submitId) {
        ((EditText) root.findViewById(phoneId)).setText(phone);
        click(root, askId);
        // The submit button turning enabled is the signal that the server answered the code
        // request.
        waitUntil("the code's answer", new Callable<Boolean>() {
            public Boolean call() {
                return root.findViewById(submitId).isEnabled();
            }
        });
    }

    /** The last code the server printed for this phone and type. */
    String code(String phone, String type) {
        // Copied under the lock since the server may still be printing.
        String text;
        synchronized (console) {
            text = console.toString();
        }
        // Every match is walked and the last kept, so a repeated request for the same phone and
        // type yields the newest code.
        Matcher m = Pattern.compile("phone=" + phone + " type=" + type + " code=(\\d+)").matcher(text);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        // Fails with the phone in the message instead of returning null.
        assertTrue("no code printed for " + phone, code != null);
        return code;
    }

    static void waitFinishing(final Activity activity) {
        waitUntil(activity.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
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

    static LoginInfoModel user() {
        return UserInfoMannage.getInstance().getUser();
    }

    static String stored() {
        // The raw preference value the app keeps under loginInfo.
        return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getString("loginInfo");
    }

    @Test
    public void theOlderLoginScreensRegisterButtonOpensRegistration() {
        LocationLoginAct act = Robolectric.buildActivity(LocationLoginAct.class).setup().get();
        click(root(act), R.id.reg_btn);
        assertEquals(RegActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheSignInPageBeforeTheAnswerStillSignsIn() throws Exception {
        LoginActivity login = openLogin();
        click(page(login), R.id.login_btn);
        final Fragment signIn = top(login);
        fill(signIn.getView(), R.id.user_name_input, SEED, R.id.user_pwd_input, "123456");
        // Holding the server's state lock keeps the sign-in answer waiting until the page has been
        // closed and detached, so the answer arrives with no activity on that fragment.
        synchronized (serverState()) {
            click(signIn.getView(), R.id.login_btn);
            click(root(login), R.id.ret_btn);
            waitUntil("the sign-in page to close", new Callable<Boolean>() {
                public Boolean call() {
                    return signIn.getActivity() == null;
                }
            });
        }
        // The success toast shows the answer was still handled after its page went away.
        waitToast("登陆成功");
        assertEquals("拼拼", user().name);
        assertTrue(stored().contains(user().token));
    }

    @Test
    public void aSlowCodeAnswerStillCountsDownOnADisabledButton() throws Exception {
        LoginActivity login = openLogin();
        click(page(login), R.id.login_btn);
        click(page(login), R.id.fgt_pwd_btn);
        final View fgt = page(login);
        ((EditText) fgt.findViewById(R.id.user_name_input)).setText(SEED);
        // With the answer held back, the test waits until the get-code button is enabled again
        // during the wait, then releases the lock.
        synchronized (serverState()) {
            click(fgt, R.id.getvcode_btn);
            waitUntil("a tick while the code is asked for", new Callable<Boolean>() {
                public Boolean call() {
                    return fgt.findViewById(R.id.getvcode_btn).isEnabled();
                }
            });
        }
        waitUntil("the code's answer", new Callable<Boolean>() {
            public Boolean call() {
                return fgt.findViewById(R.id.login_btn).isEnabled();
            }
        });
        // After the late answer enables submit, the get-code button must be disabled again.
        assertFalse(fgt.findViewById(R.id.getvcode_btn).isEnabled());
    }

    @Test
    public void theCodeScreensStopTheirTimersWhenClosed() {
        // Timer threads already alive are noted so only those started by these screens are
        // checked.
        Set<Thread> before = timers();
        // Each standalone code screen runs its whole lifecycle down to destroy.
        Robolectric.buildActivity(RegActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(ForgetPwdActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(BindingMoblieActivity.class).setup().pause().stop().destroy();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        click(page(login), R.id.reg_btn);
        assertTrue(top(login) instanceof RegFragment);
        // ret_btn leaves the register page; the reset page is then reached through the sign-in
        // page.
        click(root(login), R.id.ret_btn);
        click(page(login), R.id.login_btn);
        click(page(login), R.id.fgt_pwd_btn);
        assertTrue(top(login) instanceof FgtPwdFragment);
        controller.pause().stop().destroy();
        final Set<Thread> left = timers();
        left.removeAll(before);
        // Only the new Timer threads must die; waiting gives a cancelled timer's thread time to
        // exit.
        waitUntil("the timers to stop: " + left, new Callable<Boolean>() {
            public Boolean call() {
                for (Thread t : left) {
                    if (t.isAlive()) return false;
                }
                return true;
            }
        });
    }

    @Test
    public void theAvatarTakesOnePictureAndAFailedUploadClosesItsDialog() throws Exception {
        // Two pictures are put on storage so the selector lists both; tapping both must still
        // return a single path.
        FeedTest.picture("a.png", Color.RED);
        FeedTest.picture("b.png", Color.BLUE);
        waitFinishing(signIn(SEED, "123456"));
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(root(info), R.id.setting_item_header);
        Intent pick = shadowOf(info).getNextStartedActivity();
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        // The selector's views are reached by child index: the third child of its layout is the
        // file list, and the second child of the first child is the button that returns the
        // selection.
        ListView files = (ListView) screen.getChildAt(2);
        FeedTest.layout(files);
        files.performItemClick(files.getChildAt(0), 0, 0);
        files.performItemClick(files.getChildAt(1), 1, 1);
        ((ViewGroup) screen.getChildAt(0)).getChildAt(1).performClick();
        Intent chosen = shadowOf(selector).getResultIntent();
        ArrayList<String> paths = chosen.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
        // The avatar picker returns only one path even after two taps.
        assertEquals(1, paths.size());
        // the picture is gone by the time it is sent, so the server refuses the upload
        assertTrue(new File(paths.get(0)).delete());
        shadowOf(info).receiveResult(pick, shadowOf(selector).getResultCode(), chosen);
        waitToast("网络异常");
        // After the failure toast the upload's dialog must be closed and the profile screen still
        // open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(info.isFinishing());
    }

    /** The server's state: its answers wait while a test holds its lock. */
    Object serverState() throws Exception {
        // Reflection reads the private api field of server; tests lock on that object to hold the
        // server's answers back.
        Field state = ApiServer.class.getDeclaredField("api");
        state.setAccessible(true);
        return state.get(server);
    }

    /** The live threads of java.util.Timer. */
    static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads Timer- followed by a number by default, so the
            // prefix finds them.
            if (t.getName().startsWith("Timer-") && t.isAlive()) timers.add(t);
        }
        return timers;
    }
}
