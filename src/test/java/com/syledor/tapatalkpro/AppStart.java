package com.syledor.tapatalkpro;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.util.StringUtil;

import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric with the stand-in server running and prints what the screen
 * shows (README: "Start the app"). -Dscreen=class opens another screen of the manifest, and
 * -Dextras=key=value;key2=value2 hands it extras (whole numbers and true/false go as int and
 * boolean, a value in single quotes as a string). -Duser=name:password signs in first, through the call the app's sign-in screen makes,
 * and -Dshot=file.png draws the opened screen (720x1280) into a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            String user = System.getProperty("user", "");
            if (user.contains(":")) {
                signIn(user.substring(0, user.indexOf(':')), user.substring(user.indexOf(':') + 1));
            }
            String screen = System.getProperty("screen",
                    "com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity");
            Intent intent = new Intent();
            String extras = System.getProperty("extras", "");
            for (String pair : extras.split(";")) {
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String key = pair.substring(0, eq);
                String value = pair.substring(eq + 1);
                if (value.matches("'.*'")) {
                    intent.putExtra(key, value.substring(1, value.length() - 1));
                } else if (value.matches("-?\\d+")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
            Activity activity = Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(screen), intent).setup().get();
            for (int i = 0; i < 50; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("== " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
            print(activity.getWindow().getDecorView(), "");
            String shot = System.getProperty("shot", "");
            if (!shot.isEmpty()) {
                View decor = activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(shot)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("== drawn into " + shot);
            }
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                System.out.println("== it opened " + next.getComponent());
            }
            assertNotNull(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /** Signs in as the app's log-in screen does (OnboardingLoginFragment.attemptLogin). */
    private static void signIn(String name, String password) throws InterruptedException {
        String email = StringUtil.isUsername(name) ? null : name;
        final AtomicReference<Boolean> result = new AtomicReference<>();
        new TapatalkIdSignHelper(RuntimeEnvironment.getApplication()).startNormalSignIn(
                email == null ? name : null, email, password, (success, response) -> result.set(success));
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== signed in as " + name + ": " + result.get());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = view.getId() > 0 && view.getResources() != null ? idName(view) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
