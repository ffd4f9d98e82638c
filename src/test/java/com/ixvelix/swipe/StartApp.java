/*
 * Walks the app's opening screens. Each intent becomes an activity taken through its full start-up
 * and drawn to a PNG. The main looper then advances in 100 ms steps, at most 10 s of looper time,
 * until that activity starts another, whose intent becomes the next screen. The walk stops after
 * five screens or when a screen starts nothing in that time.
 */
package com.ixvelix.swipe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start program (README: mvn test -Dtest=StartApp). It plays the host: boots the app from its
 * manifest under Robolectric (the Application, then the launcher activity) against the web-service
 * stand-in on this machine, follows each screen the app opens and writes a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        // Started before the launcher activity is built, since building it may load SwipeApi,
        // which then reads the base-URL properties server() sets.
        ServerTestSupport.server();
        PhoneBook.empty();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            shot(activity, screen);
            // Cleared so the inner loop can tell whether this activity started anything new.
            intent = null;
            for (int i = 0; i < 100 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // getNextStartedActivity removes the intent it returns and sees only starts made
                // from this activity.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void shot(Activity activity, int screen) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, screen 2 showing SignUpActivity is written as 2-SignUpActivity.png; a later
        // run overwrites files of the same name.
        File file = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + screen + ": " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
