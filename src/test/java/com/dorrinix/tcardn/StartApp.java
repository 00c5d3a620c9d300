/*
 * Starts the app through the activity the system would choose: the launch intent, or an
 * ACTION_VIEW intent when -Dfile is given. The activity is built and shown in Robolectric with
 * native graphics. Every visible text, parent before children, is then printed to stdout, and the
 * whole window is drawn into a PNG.
 */
package com.dorrinix.tcardn;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would, prints what its screen shows and writes target/screen.png.
 * mvn -q test -Dtest=StartApp [-Dfile=/path/to/cards.csv]: with a file, the app gets it as an
 * ACTION_VIEW intent, as from a file manager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // With the property unset the empty default chooses the launcher path.
        String file = System.getProperty("file", "");
        Intent intent;
        if (file.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            // getAbsoluteFile turns a relative command-line path into a complete file URI.
            intent.setDataAndType(Uri.fromFile(new File(file).getAbsoluteFile()), "text/csv");
            intent.setPackage(app.getPackageName());
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // The class comes from whatever the manifest resolves, so the same code runs either the
        // launcher or the viewer. asSubclass throws ClassCastException if it isn't an Activity.
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
        // Runs the work posted to the main looper, so the views are laid out and filled before
        // they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + cls.getSimpleName() + ": " + activity.getTitle());
        print(root);
        // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws
        // IllegalArgumentException if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/screen.png");
    }

    /**
     * A view that isn't VISIBLE is skipped together with its whole subtree. A TextView, including
     * subclasses such as Button and EditText, is printed only when its text isn't empty, and
     * children are visited in index order.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
