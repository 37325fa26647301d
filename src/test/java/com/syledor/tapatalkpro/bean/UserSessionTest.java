/*
 * Checks how UserSession classifies an account once a sign-in reply has been saved. A plain
 * sign-in counts as a real, logged-in user, while a silent signup counts as logged in but still a
 * guest that is binding an account. The private helper saves the reply before it writes the login
 * type preference, and each test reads the session flags only after both steps.
 */
package com.syledor.tapatalkpro.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.util.PrefsUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    /** Saves a sign-in reply and the login type the way TapatalkIdSignHelper does. */
    private UserSession signIn(TapatalkIdSignHelper.TIDSignActionType type, int emailConfirmed) throws Exception {
        UserSession session = UserSession.getInstance();
        // The reply's email_confirmed value drives needsActivation: 0 in the first test gives
        // true, and 1 in the second gives false. vip set to 0 makes isVip false.
        session.saveLogin(new JSONObject().put("au_id", 3).put("token", "tok-carol").put("username", "carol")
                .put("email", "carol@mail.example").put("email_confirmed", emailConfirmed).put("vip", 0), true);
        PrefsUtil.getPrefs(RuntimeEnvironment.application).edit().putString("tapatalkid_login_type", type.toString()).apply();
        return session;
    }

    @Test
    public void signedInAccountIsARealUser() throws Exception {
        UserSession session = UserSession.getInstance();
        // Before any sign-in, the session is expected to be logged out and to count as a guest.
        assertFalse(session.isLoggedIn());
        assertTrue(session.isGuest());
        session = signIn(TapatalkIdSignHelper.TIDSignActionType.SIGN_IN, 0);
        assertTrue(session.isLoggedIn());
        assertEquals(3, session.getAuid());
        assertTrue(session.isTapatalkIdUser());
        assertFalse(session.isGuest());
        assertFalse(session.isBindingAccount());
        assertFalse(session.isVip());
        assertTrue(session.needsActivation());
        assertTrue(session.getSignTime() > 0);
    }

    @Test
    public void silentAccountStaysAGuestUntilBound() throws Exception {
        UserSession session = signIn(TapatalkIdSignHelper.TIDSignActionType.SILENT_SIGNUP, 1);
        assertTrue(session.isLoggedIn());
        assertTrue(session.isGuest());
        assertTrue(session.isBindingAccount());
        assertFalse(session.needsActivation());
    }
}
