/*
 * Tests account flows with Robolectric by driving the real screens against the test server:
 * registering and then logging in, resetting a forgotten password, and editing the profile with a
 * new head picture. chooseHeadPicture acts as the gallery and crop apps by feeding results back to
 * the waiting activity. waitForToast polls until the latest toast shows the given text, because
 * server replies arrive asynchronously.
 */
package com.elnenex.ky.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.elnenex.ky.lily.add.global_variable.GlobalVariable;
import com.elnenex.ky.lily.add.loginandregister.ForgetActivity;
import com.elnenex.ky.lily.add.loginandregister.RegistActivity;
import com.elnenex.ky.lily.add.loginandregister.SelfSetActivity;
import com.elnenex.ky.lily.add.loginandregister.SkitLoginActivity;
import com.elnenex.ky.lily.add.url.url;
import com.elnenex.ky.lily.ui.HomeToActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    /** Answers the gallery pick and then the crop that the screen asks for, as those apps would. */
    private void chooseHeadPicture(Activity activity) {
        // getNextStartedActivity consumes the oldest started intent. The crop intent exists only
        // after the pick result is delivered, so the two steps must run in this order.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result returns a solid 150 by 150 bitmap in the "data" extra, where the screen
        // reads it.
        Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
    }

    private void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registeredAccountCanLogIn() {
        SkitLoginActivity login = loginScreen();
        click(login, R.id.skit_register);
        RegistActivity regist = next(RegistActivity.class);
        type(regist, R.id.regist_phone, "13900000001");
        click(regist, R.id.regist_get_code);
        waitForToast("验证码已发送");
        // The code is read back from the server, so the test uses the one actually issued.
        String code = server.verificationCodeFor("13900000001");

        type(regist, R.id.regist_password, "secret1");
        type(regist, R.id.regist_name, "钱新人");
        type(regist, R.id.regist_company_name, "新人商行");
        type(regist, R.id.regist_company_telephone, "057312345678");
        type(regist, R.id.regist_company_address, "桐乡中山路1号");
        // This picks a code certain to differ from the issued one: "000000", or "111111" if
        // "000000" was issued.
        type(regist, R.id.regist_verification, "000000".equals(code) ? "111111" : "000000");
        click(regist, R.id.regist_sure);
        // Submitting without a head is refused before any request is sent, so the toast is checked
        // at once with no waiting.
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());

        click(regist, R.id.regist_head);
        chooseHeadPicture(regist);
        click(regist, R.id.regist_sure);
        // A wrong code shows a toast but keeps the screen open, so the user can retry with the
        // same form.
        waitForToast("验证码错误");
        assertFalse(regist.isFinishing());

        type(regist, R.id.regist_verification, code);
        click(regist, R.id.regist_sure);
        waitForToast("注册成功");
        // Success finishes the register screen, which returns to the login screen kept underneath.
        assertTrue(regist.isFinishing());

        // The same login screen is used again because it stayed below the register screen.
        logIn(login, "13900000001", "secret1");
        next(HomeToActivity.class);
        assertEquals("钱新人", GlobalVariable.getNickName());
        // The nickname and the privilege string come from the new account's login reply, and the
        // test pins the exact value that a fresh registration receives.
        assertEquals("0000000000", GlobalVariable.getPrivilege());
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        SkitLoginActivity login = loginScreen();
        click(login, R.id.page_forget);
        ForgetActivity forget = next(ForgetActivity.class);
        type(forget, R.id.forget_phone, "13900000009");
        click(forget, R.id.forget_get_code);
        // An unregistered number is refused before any code is issued.
        waitForToast("该手机号未注册");

        type(forget, R.id.forget_phone, "13800000006");
        click(forget, R.id.forget_get_code);
        waitForToast("验证码已发送");
        type(forget, R.id.forget_verification, server.verificationCodeFor("13800000006"));
        type(forget, R.id.forget_password, "newpass4");
        click(forget, R.id.forget_sure);
        waitForToast("密码修改成功");
        assertTrue(forget.isFinishing());

        // Logging in with the new password proves the stored password was replaced.
        logIn(login, "13800000006", "newpass4");
        next(HomeToActivity.class);
        assertEquals("钱职员", GlobalVariable.getNickName());
    }

    @Test
    public void profileWithHeadPictureIsSavedAndShown() {
        SkitLoginActivity login = loginScreen();
        logIn(login, "13800000003", "123456");
        HomeToActivity home = next(HomeToActivity.class);
        click(home, R.id.home_head);
        SelfSetActivity self = next(SelfSetActivity.class);

        click(self, R.id.img_change_head_test);
        // The album choice sits in a popup window, found through the application's shadow rather
        // than the activity's.
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.register_dialog_album).performClick();
        // a crop app that gives back no picture leaves the screen as it was
        Intent pick = shadowOf(self).getNextStartedActivity();
        shadowOf(self).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // This crop reply carries only a flag and no bitmap.
        shadowOf(self).receiveResult(shadowOf(self).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("crop", "true"));
        // The choice starts again from the button, because the empty crop ended the first attempt.
        click(self, R.id.img_change_head_test);
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.register_dialog_album).performClick();
        chooseHeadPicture(self);
        type(self, R.id.change_show_phone, "13800000003");
        type(self, R.id.change_show_name, "李管理");
        type(self, R.id.change_show_companyName, "金通快运");
        type(self, R.id.change_show_companyNameTelephone, "057399999999");
        type(self, R.id.change_show_companyAddress, "嘉兴金通路8号");
        type(self, R.id.change_show_net, "金通");
        click(self, R.id.change_btn_sureSavae);
        // the screen stays, with its loading dialog, until the server has answered
        assertFalse(self.isFinishing());
        // Home is started only after the upload and save succeed, and at that point the profile
        // screen is finishing.
        HomeToActivity back = next(HomeToActivity.class);
        assertTrue(self.isFinishing());
        // The saved head URL is built from the server path, the upload folder, and the phone
        // number followed by an underscore.
        assertTrue(GlobalVariable.getHeadUrl().startsWith(url.Server_path + "/upload/13800000003_"));
        // The company name is checked on the server's stored account, not only on screen.
        assertEquals("金通快运", server.accounts().get("13800000003").get("corporateName").getAsString());
        ImageView head = (ImageView) back.findViewById(R.id.home_head);
        // Glide shows a picture it loaded in a drawable of its own; the placeholder would be the resource's
        waitFor("the saved head picture", () -> head.getDrawable() instanceof GlideDrawable);
    }
}
