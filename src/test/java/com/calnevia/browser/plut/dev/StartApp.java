/*
 * The single test finds the launcher activity through the package manager instead of naming a
 * class, so it follows whatever the manifest declares. setup drives that activity through creation
 * and resume. One idle of the main looper lets posted work run before the tree is printed and
 * drawn. NATIVE graphics mode makes the draw produce real pixels, and the qualifiers fix the
 * screen at 360 × 640 dp at mdpi. main runs the class through JUnitCore so it can start as a
 * program.
 */
package com.calnevia.browser.plut.dev;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone does (the manifest's Application, then its launch intent's activity)
 * under Robolectric, prints the view tree and writes a PNG of the screen to target/screen.png.
 * Run with: mvn -B -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    public static void main(String[] args) {
        // The exit status is 0 when the test passed and 1 otherwise, so a build step can act on
        // it.
        System.exit(new JUnitCore().run(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // The launch intent's component names the activity class, which is loaded by name and
        // checked to be an Activity before Robolectric builds it.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // The bitmap takes the decor view's laid-out size, so the draw covers exactly the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + cls.getName() + ": " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A GONE view is skipped with its whole subtree, while an INVISIBLE view is still printed.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        String id = "";
        try {
            // Only positive ids are looked up, since NO_ID is −1. getResourceEntryName throws a
            // NotFoundException, a RuntimeException, for an id that has no resource name, and the
            // catch then leaves the id blank.
            id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            // an id made in code has no resource name
        }
        System.out.println(indent + view.getClass().getSimpleName() + id
                + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
