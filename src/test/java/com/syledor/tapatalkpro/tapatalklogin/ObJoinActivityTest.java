/*
 * Robolectric tests of the onboarding log-in, sign-up, forgotten-password and profile-confirm
 * screens, run against a StandInServer that is started before and stopped after each test. Each
 * test fills fields and clicks. It then passes AccountEntryActivityTest.waitFor a condition, such
 * as the session becoming logged in, a toast appearing or the activity finishing. Only after that
 * does it check UserSession, the next started Intent, toasts or the server's stored data.
 * openLogin builds the log-in flavour of ObJoinActivity. openHome builds AccountEntryActivity and
 * waits until its account info is loaded, which the profile test relies on to learn whether the
 * name may still change.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.gcspublishing.beerforum.R;
import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ObJoinActivityTest {
    /**
     * A fresh server per test, so users and files created by one test do not reach the next.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The "function" extra set to "login" makes ObJoinActivity show the log-in fragment, here in
     * the onboarding theme and without saving the profile. The cast fails with ClassCastException
     * if content_frame holds any other fragment.
     */
    private static OnboardingLoginFragment openLogin() {
        Intent intent = new Intent().putExtra("function", "login").putExtra("is_onboarding_theme", true)
                .putExtra("tag_bool_is_save_profile", false);
        ObJoinActivity activity = Robolectric.buildActivity(ObJoinActivity.class, intent).setup().get();
        return (OnboardingLoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void logInWithUsernameAndPasswordOpensTheAccountScreen() throws Exception {
        final OnboardingLoginFragment login = openLogin();
        login.usernameField.setText("alice");
        login.passwordField.setText("secret");
        // The log-in button is expected to be enabled once both fields hold text.
        assertTrue(login.beginLoginButton.isEnabled());
        login.beginLoginButton.performClick();
        // The log-in reply arrives asynchronously, so the test waits until the session reports
        // being logged in.
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserSession.getInstance().isLoggedIn();
            }
        });
        // alice is account 1 in the server's data, the same id that HttpTaskTest posts as au_id
        // and that the profile test reads as user(1).
        assertEquals(1, UserSession.getInstance().getAuid());
        // getNextStartedActivity returns the Intent the activity started, which must target the
        // account home screen.
        Intent next = Shadows.shadowOf(login.getActivity()).getNextStartedActivity();
        assertEquals(AccountEntryActivity.class.getName(), next.getComponent().getClassName());
        // the log-in screen is closed, so Back on the home screen does not return to it
        assertTrue(login.getActivity().isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        OnboardingLoginFragment login = openLogin();
        login.usernameField.setText("bob");
        login.passwordField.setText("nope");
        login.beginLoginButton.performClick();
        // The test waits for any toast, then compares its text with the message the server
        // returned for the bad password.
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void signUpWithEmailPasswordThenUsername() throws Exception {
        // "register" makes ObJoinActivity show SignUpFragment instead of the log-in fragment.
        Intent intent = new Intent().putExtra("function", "register");
        ObJoinActivity activity = Robolectric.buildActivity(ObJoinActivity.class, intent).setup().get();
        SignUpFragment signUp = (SignUpFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The begin button belongs to the activity, not the fragment, so it is looked up on the
        // activity.
        final android.view.View begin = activity.findViewById(R.id.ob_login_begin_button);
        signUp.usernameEditText.requestFocus();
        signUp.usernameEditText.setText("dave@example.com");
        signUp.passwordEditText.setText("secret1");
        // The begin button becomes enabled only after the typed e-mail and password are handled,
        // which may happen after setText returns, so the test waits for it.
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return begin.isEnabled();
            }
        });
        begin.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ObUploadAvatarActivity.class.getName(), next.getComponent().getClassName());
        // The e-mail typed in step one travels to the avatar screen as the "email" extra.
        assertEquals("dave@example.com", next.getStringExtra("email"));

        // The avatar activity is built from the exact Intent that was started, so it receives that
        // e-mail.
        ObUploadAvatarActivity avatar = Robolectric.buildActivity(ObUploadAvatarActivity.class, next).setup().get();
        // In this flow the avatar screen's button reads as the sign-up label.
        assertEquals(avatar.getString(R.string.onboarding_signup),
                ((android.widget.Button) avatar.findViewById(R.id.onboarding_avatar_btn)).getText().toString());
        ((EditText) avatar.findViewById(R.id.onboarding_avatar_username)).setText("dave");
        avatar.findViewById(R.id.onboarding_avatar_btn).performClick();
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "dave".equals(UserSession.getInstance().getUsername());
            }
        });
        // Signing up must create the user on the server, not only in the local session.
        assertNotNull(server.data().userByName("dave"));
    }

    @Test
    public void signUpWithAnInvalidEmailSaysSo() throws Exception {
        Intent intent = new Intent().putExtra("function", "register");
        ObJoinActivity activity = Robolectric.buildActivity(ObJoinActivity.class, intent).setup().get();
        SignUpFragment signUp = (SignUpFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        signUp.usernameEditText.requestFocus();
        // "dave@" has no domain, so the error tip must show the username-format message.
        signUp.usernameEditText.setText("dave@");
        assertEquals(activity.getString(R.string.tapatalkid_username_format), signUp.errorTipTextView.getText().toString());
        // The check for "e-mail" depends on the default-locale text of that string resource.
        assertTrue(signUp.errorTipTextView.getText().toString().contains("e-mail"));
    }

    @Test
    public void avatarPickerAsksForPermissionsTheManifestDeclares() throws Exception {
        // A signed-in session is set up before the confirm-profile screen is built.
        AccountEntryActivityTest.signInAlice();
        ObUploadAvatarActivity activity = Robolectric.buildActivity(ObUploadAvatarActivity.class,
                new Intent().putExtra("is_confirm_userinfo", true)).setup().get();
        activity.findViewById(R.id.onboarding_avatar_img).performClick();
        // requestedPermissions[0] is the first permission of the most recent permission request.
        String asked = Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions[0];
        // The permissions listed in the app's manifest, read with GET_PERMISSIONS.
        java.util.List<String> declared = java.util.Arrays.asList(activity.getPackageManager().getPackageInfo(
                activity.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        assertEquals(android.Manifest.permission.CAMERA, asked);
        // The camera permission that is asked for, plus write-storage and get-accounts, must all
        // be declared, or a runtime request for them could not be granted.
        assertTrue(declared.containsAll(java.util.Arrays.asList(asked, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.GET_ACCOUNTS)));
    }

    @Test
    public void forgotPasswordAsksTheServer() throws Exception {
        // def_username fills in "carol", so the send click needs no typing.
        Intent intent = new Intent().putExtra("def_username", "carol");
        final ObForgetPasswordActivity activity = Robolectric.buildActivity(ObForgetPasswordActivity.class, intent).setup().get();
        activity.findViewById(R.id.forget_password_send).performClick();
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The activity finishes once the server accepts the reset request, and a toast
                // confirms it was sent.
                return activity.isFinishing();
            }
        });
        assertEquals(activity.getString(R.string.forget_password_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleAndFacebookSignInReportNoAccount() throws Exception {
        OnboardingLoginFragment login = openLogin();
        // GET_ACCOUNTS is granted so the Google path goes past the permission request.
        org.robolectric.Shadows.shadowOf(login.getActivity().getApplication()).grantPermissions(android.Manifest.permission.GET_ACCOUNTS);
        // Facebook sign-in answers at once with an alert dialog whose message is the unavailable
        // string.
        login.getView().findViewById(R.id.ob_oauth_facebook_layout).performClick();
        assertEquals(login.getString(R.string.facebook_signin_unavailable),
                Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        login.getView().findViewById(R.id.ob_oauth_google_layout).performClick();
        // There is no event to wait for, because nothing should happen. So the test idles the main
        // looper 20 times, sleeping 20 ms each time, about 400 ms in all, and then checks that no
        // log-in, finish or new activity occurred.
        for (int i = 0; i < 20; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(login.getActivity().isFinishing());
        org.junit.Assert.assertNull(Shadows.shadowOf(login.getActivity()).getNextStartedActivity());
    }

    /** The home screen's start loads the account, with whether its name may still change. */
    private static void openHome() throws Exception {
        final AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        // auInfoLoaded is set once the account is loaded, including whether its name may still
        // change.
        AccountEntryActivityTest.waitFor(() -> home.auInfoLoaded);
    }

    @Test
    public void confirmProfileRenamesOnceAndUploadsTheAvatar() throws Exception {
        AccountEntryActivityTest.signInAlice();
        // The home screen is opened first so the account state, with the name still changeable, is
        // loaded before the profile screen reads it.
        openHome();
        java.io.File png = java.io.File.createTempFile("avatar", ".png");
        // A 64 by 64 black RGB PNG is written to a temp file with ImageIO, so the upload has a
        // real image.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        Intent intent = new Intent().putExtra("is_confirm_userinfo", true);
        final ObUploadAvatarActivity activity = Robolectric.buildActivity(ObUploadAvatarActivity.class, intent).setup().get();
        // The picker's result is delivered straight to the fragment with request code 1000 and an
        // Image extra for the temp file, so no picker UI is driven.
        activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).onActivityResult(1000, android.app.Activity.RESULT_OK,
                new Intent().putExtra("image", new com.syledor.tapatalkpro.photo_selector.bean.Image(png.getPath(), "me.png", 0, "image/png")));
        EditText name = (EditText) activity.findViewById(R.id.onboarding_avatar_username);
        // The name is editable because it has not been changed yet.
        assertTrue(name.isEnabled());
        name.setText("alicia");
        activity.findViewById(R.id.onboarding_avatar_btn).performClick();
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The activity finishes with RESULT_OK after the rename and the upload.
        assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("alicia", server.data().user(1).optString("username"));
        // The stored avatar must be a URL under the server's /files/ path, which shows the image
        // was uploaded.
        assertTrue(server.data().user(1).optString("avatar").contains("/files/"));
        // the name was changed once: the account, loaded again, keeps it fixed
        openHome();
        // The same Intent is reused, so only the reloaded account state differs from the first
        // run.
        ObUploadAvatarActivity again = Robolectric.buildActivity(ObUploadAvatarActivity.class, intent).setup().get();
        assertFalse(again.findViewById(R.id.onboarding_avatar_username).isEnabled());
    }
}
