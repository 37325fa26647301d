package com.syledor.tapatalkpro;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.util.StringUtil;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric with the stand-in server running and prints what the screen
 * shows (README: "Start the app"). -Dscreen=class opens another screen of the manifest, and
 * -Dextras=key=value;key2=value2 hands it extras (whole numbers and true/false go as int and
 * boolean, a value in single quotes as a string). -Duser=name:password signs in first, through the call the app's sign-in screen makes,
 * and -Dshot=file.png draws the opened screen (720x1280) into a PNG. -Dtap=a,b taps, in turn, the view or
 * menu item whose text, description or id name is each word ("list:n": row n of that list; "long:name" presses it long; a link in a
 * text is touched where it stands; "back" is the back key; a menu item with a view of its own, a search field,
 * opens it; "user=name:password" signs in another user, who starts at the
 * opened screen again); a screen that a tap opens is opened with the app's own intent, and one that closes
 * shows the screen under it again; a screen that opens another and closes at once gives way to it.
 * -Dpush=k=v;k2=v2|... hands the app's push service each push, then opens what the last notification opens.
 * A service the app starts is run, as the device would run it. A dialog that the shown screen opened is printed and drawn over it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // -Dserver.override points the app at a stand-in server already running, whose data outlives the start
        StandInServer server = System.getProperty(StandInServer.SETTING) == null ? StandInServer.start() : null;
        // the device's picture store holds one picture, the data file's kettle.jpg
        com.syledor.tapatalkpro.photo_selector.PhotoSelectorTest.picture = new java.io.File("stubs/files/kettle.jpg").getAbsolutePath();
        Robolectric.buildContentProvider(com.syledor.tapatalkpro.photo_selector.PhotoSelectorTest.Media.class).create("media");
        // and its user allows what the app asks for
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.GET_ACCOUNTS);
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
            Activity activity = started(Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(screen), intent).setup().get());
            java.util.Deque<Activity> under = new java.util.ArrayDeque<Activity>();
            for (String word : System.getProperty("tap", "").split(",")) {
                if (word.startsWith("user=")) {
                    // another user signs in on the device, and the app starts again at the opened screen
                    signIn(word.substring(5, word.indexOf(':')), word.substring(word.indexOf(':') + 1));
                    activity = started(Robolectric.buildActivity((Class<Activity>) Class.forName(screen), intent).setup().get());
                    under.clear();
                } else if (!word.isEmpty()) {
                    Activity next = tap(activity, word);
                    if (next != activity) {
                        under.push(activity);
                    }
                    activity = next;
                    // a screen that closed gives way to the one under it, as on a device, with its result
                    while (activity.isFinishing() && !under.isEmpty()) {
                        Activity closed = activity;
                        activity = under.pop();
                        try {
                            Shadows.shadowOf(activity).receiveResult(closed.getIntent(),
                                    Shadows.shadowOf(closed).getResultCode(), Shadows.shadowOf(closed).getResultIntent());
                        } catch (RuntimeException notStartedForResult) {
                            // it was started for no result
                        }
                        idle(activity);
                    }
                }
            }
            if (!System.getProperty("push", "").isEmpty()) {
                activity = push(activity, System.getProperty("push"));
            }
            System.out.println("== " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
            print(activity.getWindow().getDecorView(), "");
            // a dialog that the shown screen opened shows over it
            Dialog dialog = dialogOf(activity);
            View over = dialog != null ? dialog.getWindow().getDecorView() : null;
            if (over != null) {
                System.out.println("== dialog");
                print(over, "");
            }
            String shot = System.getProperty("shot", "");
            if (!shot.isEmpty()) {
                View decor = activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                decor.draw(canvas);
                if (over != null) {
                    over.draw(canvas);
                }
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
            if (server != null) {
                server.stop();
            }
        }
    }

    /** Lets the screen run for a second, drawing a frame each step and running the services started, as a device would (drawers slide in draws). */
    @SuppressWarnings("unchecked")
    private static void idle(Activity activity) throws Exception {
        Canvas frame = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(frame);
            // a service the app started runs, as the device would run it
            Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                Robolectric.buildService((Class<Service>) Class.forName(service.getComponent().getClassName()), service).create().startCommand(0, i);
                System.out.println("== ran " + service.getComponent().getShortClassName());
            }
            Thread.sleep(20);
        }
    }

    /** Taps the menu item or view named by its text or id name; opens the screen the tap starts. */
    private static Activity tap(Activity activity, String word) throws Exception {
        Menu menu = Shadows.shadowOf(activity).getOptionsMenu();
        MenuItem item = null;
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (word.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle()))) {
                item = menu.getItem(i);
            }
        }
        if (item != null && item.getActionView() != null) {
            // an item with its own view (a search field) opens that view
            item.expandActionView();
        } else if (item != null) {
            activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        } else if ("back".equals(word)) {
            // the device's back key
            activity.onBackPressed();
        } else if (word.contains("=")) {
            // "field=text" types the text into the field and presses the keyboard's action key
            TextView field = (TextView) find(activity.getWindow().getDecorView(), word.substring(0, word.indexOf('=')));
            field.setText(word.substring(word.indexOf('=') + 1));
            field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        } else {
            // "list:n" names row n of a list; "long:name" presses the view long
            boolean press = word.startsWith("long:");
            word = press ? word.substring(5) : word;
            int row = word.matches(".+:\\d+") ? Integer.parseInt(word.substring(word.lastIndexOf(':') + 1)) : -1;
            String name = row < 0 ? word : word.substring(0, word.lastIndexOf(':'));
            Dialog dialog = dialogOf(activity);
            View view = dialog != null ? find(dialog.getWindow().getDecorView(), name) : null;
            view = view != null ? view : find(activity.getWindow().getDecorView(), name);
            if (view == null) {
                throw new AssertionError("nothing named " + word);
            }
            if (row >= 0 && view instanceof RecyclerView) {
                // a row off the screen is scrolled to first, as a finger would
                ((RecyclerView) view).scrollToPosition(row);
                idle(activity);
                view = ((RecyclerView) view).findViewHolderForAdapterPosition(row).itemView;
            } else if (row >= 0) {
                view = ((ViewGroup) view).getChildAt(row);
            }
            URLSpan[] links = view instanceof TextView && ((TextView) view).getText() instanceof Spanned
                    ? ((Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).length(), URLSpan.class) : new URLSpan[0];
            if (press) {
                while (!view.isLongClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performLongClick();
            } else if (links.length > 0) {
                // a link in the text is touched where it stands, as a finger would
                TextView text = (TextView) view;
                int start = ((Spanned) text.getText()).getSpanStart(links[0]);
                int line = text.getLayout().getLineForOffset(start);
                float x = text.getLayout().getPrimaryHorizontal(start) + 1 + text.getTotalPaddingLeft();
                float y = (text.getLayout().getLineTop(line) + text.getLayout().getLineBottom(line)) / 2f + text.getTotalPaddingTop();
                text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            } else {
                while (!view.isClickable() && !(view.getParent() instanceof AdapterView)
                        && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                if (view.getParent() instanceof AdapterView && !view.isClickable()) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
            }
        }
        System.out.println("== tapped " + word + (item != null ? " (menu)" : ""));
        idle(activity);
        return follow(activity);
    }

    /** A screen that opens another and closes at once (the launcher sending a new user to onboarding) gives way to that one. */
    private static Activity started(Activity activity) throws Exception {
        idle(activity);
        return activity.isFinishing() ? follow(activity) : activity;
    }

    /** Opens the screen that this one started, with the app's own intent. */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity activity) throws Exception {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return activity;
        }
        Activity opened = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        idle(opened);
        return opened;
    }

    /** The device receives each push ("k=v;k2=v2", several split by |), then the user taps the last notification. */
    @SuppressWarnings("unchecked")
    private static Activity push(Activity activity, String pushes) throws Exception {
        android.app.NotificationManager manager = (android.app.NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (String push : pushes.split("\\|")) {
            android.os.Bundle data = new android.os.Bundle();
            for (String pair : push.split(";")) {
                data.putString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            int before = Shadows.shadowOf(manager).size();
            Robolectric.setupService(com.syledor.tapatalkpro.fcm.TkFirebaseMessagingService.class)
                    .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(data));
            for (int i = 0; i < 50 && Shadows.shadowOf(manager).getAllNotifications().isEmpty(); i++) {
                idle(activity);
            }
            System.out.println("== pushed " + push + ", notifications " + before + " -> " + Shadows.shadowOf(manager).size());
        }
        java.util.List<android.app.Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        Intent open = Shadows.shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        Activity opened = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(open.getComponent().getClassName()), open).setup().get();
        idle(opened);
        return opened;
    }

    /** The latest dialog still showing that the screen itself opened; the screen covers those of the screens under it. */
    private static Dialog dialogOf(Activity activity) {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            android.content.Context owner = dialogs.get(i).getContext();
            while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (owner == activity && dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static View find(View view, String word) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && word.equalsIgnoreCase(String.valueOf(((TextView) view).getText()))
                || word.equalsIgnoreCase(String.valueOf(view.getContentDescription()))
                || view.getId() > 0 && view.getResources() != null && idName(view).equals(" #" + word)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
