/*
 * Launches the app as a launcher would, for a person to look at rather than to assert on. It finds
 * the activity this package declares for MAIN and LAUNCHER, starts it with that intent, and walks
 * through the intro's three pages by clicking Proceed. Before and after the intro, show prints the
 * visible view tree and writes a PNG of the window. Native graphics mode and the fixed 360x640dp
 * xhdpi qualifiers make the drawing produce real pixels at a set size.
 */
package com.fendabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Start the app": starts the server stand-in, resolves the manifest's launcher activity, starts it
 * under Robolectric, prints what the screen shows and saves target/screenshots/intro.png; then goes
 * through the intro and does the same for the landing screen (landing.png).
 * Run with  mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        System.out.println("server stand-in: " + TestSupport.server().url());
        // Limiting the query to this package keeps out other apps' launchers; the first match is
        // taken.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        System.out.println("launcher activity: " + name);
        // The class is looked up by name, so the cast is unchecked, which the method's suppression
        // covers.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity screen = Robolectric.buildActivity(type, launcher).setup().get();
        show(screen, "intro");
        for (int page = 0; page < 3; page++) {
            screen.findViewById(R.id.tvProceed).performClick();
            // Idling a second lets each page change that Proceed starts finish before the next
            // click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        show(screen, "landing");
    }

    private static void show(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("--- " + name);
        dump(root, "");
        // The decor view's size comes from the configured screen qualifiers; createBitmap throws
        // if the width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots when it is missing; a file of the same name is overwritten on
        // each run.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        // Views that are not visible, and everything under them, are left out, so the dump matches
        // what the screen shows.
        if (v.getVisibility() != View.VISIBLE) return;
        // Buttons and edit texts extend TextView, so they also print their text in quotes after
        // the class name.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
