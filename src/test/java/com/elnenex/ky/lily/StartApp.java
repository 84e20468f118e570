/*
 * Launches the app under Robolectric the way a device would: it starts the server replacement,
 * grants every permission the manifest requests, builds the launcher activity named in the launch
 * intent and then builds the screen that launcher starts. It writes the screen's view tree to
 * standard output and saves a PNG of it. The native graphics mode and the fixed 360x640dp xhdpi
 * qualifiers make the screenshot an actual rendering at one known size.
 */
package com.elnenex.ky.lily;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.elnenex.ky.lily.add.loginandregister.SkitLoginActivity;

import lilyserver.LilyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a device would (README: mvn -q test -Dtest=StartApp): the server replacement,
 * the manifest's permissions granted, the launcher activity, then the screen it opens; prints that
 * screen's views and saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server replacement has to be running before any screen makes a request.
        System.out.println("server replacement at " + LilyServer.start().address());
        android.app.Application app = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS fills requestedPermissions, so everything the manifest asks for is
        // granted before the launcher runs.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        // The launcher class is loaded by the name in the launch intent, so the manifest decides
        // which activity starts.
        Activity launcher = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        AppTest.waitFor("the launcher to open the next screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println(launcher.getClass().getSimpleName() + " opened " + next.getComponent().getClassName());
        // The intent the launcher started is used to build SkitLoginActivity directly, whatever
        // its component names.
        Activity login = Robolectric.buildActivity(SkitLoginActivity.class, next).setup().get();
        AppTest.waitFor("the first frame", () -> true);

        // Each line is the view's simple class name, its resource id if it has one and, for
        // TextView and subclasses, its quoted text. Children are indented two spaces more than
        // their parent.
        print(login.getWindow().getDecorView(), "");
        View root = login.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect. The file goes to
            // target/ relative to the working directory, which must already exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start-screen.png");
    }

    private static void print(View view, String indent) {
        // Views without an id print no "#name" part, so a line reads like "  TextView \"登录\"" or "
        // Button #login_btn \"登录\"".
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
