/*
 * Checks app start and login against the fake server from AppTest. The splash hands over to
 * SkitLoginActivity, and a login fills GlobalVariable and two preference files, then opens
 * HomeToActivity. Refused or failed logins end in toasts with the progress dialog closed. An
 * account saved in the "lily" preferences logs in by itself on the next start until the home
 * screen logs out.
 */
package com.elnenex.ky.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnenex.ky.lily.add.global_variable.GlobalVariable;
import com.elnenex.ky.lily.add.loginandregister.SkitLoginActivity;
import com.elnenex.ky.lily.add.loginandregister.YDActivity;
import com.elnenex.ky.lily.ui.HomeToActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void startShowsSplashThenLogin() {
        YDActivity splash = Robolectric.buildActivity(YDActivity.class).setup().get();
        assertNotNull(shadowOf(splash).getContentView());
        SkitLoginActivity login = next(SkitLoginActivity.class);
        assertNotNull(login.findViewById(R.id.skit_login));
        assertTrue(splash.isFinishing());
        // The login screen's WebView loads a page whose URL ends with this path.
        assertTrue(shadowOf((WebView) login.findViewById(R.id.bid)).getLastLoadedUrl().endsWith("/formal/ceshi.html"));
    }

    @Test
    public void splashLeftAtOnceOpensNoLogin() throws Exception {
        // Destroys the splash before it moves on. With nothing started after a 1.5 s wait, leaving
        // the splash cancels its pending start of the login screen.
        Robolectric.buildActivity(YDActivity.class).setup().pause().stop().destroy();
        Thread.sleep(1500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginOpensHomeAndSavesTheAccount() {
        SkitLoginActivity login = loginScreen();
        logIn(login, "13800000005", "123456");
        next(HomeToActivity.class);
        assertTrue(login.isFinishing());
        // Dot, privilege string, level and nickname all come from the fake server's record for
        // this account.
        assertEquals("嘉善", GlobalVariable.getDot());
        assertEquals("1010000000", GlobalVariable.getPrivilege());
        assertEquals("5", GlobalVariable.getUserprivilege());
        assertEquals("赵职员", GlobalVariable.getNickName());
        // The telephone is stored twice: under "user" in "lily" and under "telephone" in
        // "loginmsg".
        assertEquals("13800000005", app.getSharedPreferences("lily", Context.MODE_PRIVATE).getString("user", null));
        assertEquals("13800000005", app.getSharedPreferences("loginmsg", Context.MODE_PRIVATE).getString("telephone", null));
        // the page of the login screen is told who logged in
        assertTrue(shadowOf((WebView) login.findViewById(R.id.bid)).getLastEvaluatedJavascript().contains("registerAction"));
    }

    @Test
    public void refusedLoginsShowTheirToasts() {
        SkitLoginActivity login = loginScreen();
        // An empty field is refused on the spot, before any request, so no wait is needed.
        logIn(login, "13800000005", "");
        assertEquals("您有信息尚未输入，请输入", ShadowToast.getTextOfLatestToast());

        logIn(login, "13800000005", "wrong");
        waitFor("the wrong-password toast", () -> "您输入的用户名或密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));

        // A right password on an account of user level is still refused: no screen starts and the
        // login screen stays open.
        logIn(login, "13800000002", "123456");
        waitFor("the user-level toast", () -> "您当前为用户，不能进入此软件".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void brokenServerOrNetworkEndsTheLoginWithAMessage() {
        SkitLoginActivity login = loginScreen();
        // An HTML error page in place of the JSON reply gives the failed-login toast.
        server.fail("/skkx/Login/userLogin", "<html><body>502 Bad Gateway</body></html>");
        logIn(login, "13800000005", "123456");
        waitFor("the failed-login toast", () -> "登录失败，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Failing with no body gives the network toast instead; both cases dismiss the progress
        // dialog.
        server.fail("/skkx/Login/userLogin", null);
        logIn(login, "13800000005", "123456");
        waitFor("the network toast", () -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void savedAccountLogsInByItselfUntilLogOut() {
        SharedPreferences.Editor saved = app.getSharedPreferences("lily", Context.MODE_PRIVATE).edit();
        // commit writes the preferences at once, before the login screen reads them.
        saved.putString("user", "13800000003").putString("password", "123456").commit();
        SkitLoginActivity login = loginScreen();
        HomeToActivity home = next(HomeToActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("3", GlobalVariable.getUserprivilege());
        assertEquals("13800000003", app.getSharedPreferences("loginmsg", Context.MODE_PRIVATE).getString("telephone", null));

        click(home, R.id.home_logout);
        // Logging out sets the global log-out flag, and the new login screen shows the saved user
        // but does not log in again.
        assertTrue(MyApplication.isLogOut);
        SkitLoginActivity again = next(SkitLoginActivity.class);
        assertTrue(home.isFinishing());
        assertEquals("13800000003", ((TextView) again.findViewById(R.id.input_user)).getText().toString());
        // no "登录中..." dialog: the log-in screen waits for the user
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
