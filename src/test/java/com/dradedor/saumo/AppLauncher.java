/*
 * Runs the app under Robolectric with native graphics. It finds the launcher activity from the
 * package's launch intent, drives it to resumed and focused, and lets the main looper run for
 * about four seconds. It then draws the decor view into a bitmap saved as a PNG file and prints,
 * depth first, every visible non-empty text in the view tree.
 */
package com.dradedor.saumo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start: launches the app as its host does (the launcher activity that the manifest names),
 * writes a screenshot of the first screen to target/first-screen.png and prints the texts on it.
 * Run by the README's start command; not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name comes from the manifest's launch intent, so the launcher activity is
        // found without being named in the code.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible. Reporting window
        // focus lets views that wait for focus carry on as well.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup().windowFocusChanged(true);
        // Forty rounds of a 100 ms sleep followed by an idle give work posted to the main thread
        // about four seconds to finish before the screenshot.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        View root = controller.get().getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + launcher.getSimpleName() + " (screenshot: target/first-screen.png)");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Buttons and EditTexts are TextViews too, so their labels and contents are printed as
        // well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
