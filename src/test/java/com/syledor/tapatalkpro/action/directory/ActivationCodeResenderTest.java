/*
 * Tests ActivationCodeResender.resendActivationCode for two saved logins in turn. For an
 * unconfirmed address, the server's user row gains activation_sent 1 and the email_resend_status
 * pref becomes "1". For a confirmed address, no resend should reach the server. The first half
 * waits on the server row with UserInfoLoaderTest.await; the second half has no event to wait for
 * and sleeps a fixed time.
 */
package com.syledor.tapatalkpro.action.directory;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.PrefsUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ActivationCodeResenderTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An account whose e-mail is unconfirmed gets the activation mail again; a confirmed one not. */
    @Test
    public void resendsOnlyForUnconfirmedAccounts() throws Exception {
        Context context = RuntimeEnvironment.application;
        // email_confirmed 0 marks carol's address as unconfirmed.
        UserSession.getInstance().saveLogin(new JSONObject().put("au_id", 3).put("token", "tok-carol")
                .put("email", "carol@mail.example").put("email_confirmed", 0), true);
        ActivationCodeResender.resendActivationCode(context);
        UserInfoLoaderTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return server.data().user("3").optInt("activation_sent") == 1;
            }
        });
        // The resend status is saved in the app prefs as the string "1".
        assertEquals("1", PrefsUtil.getPrefs(context).getString("email_resend_status", ""));

        // Saving alice's login replaces carol's session, and email_confirmed 1 marks this address
        // as confirmed.
        UserSession.getInstance().saveLogin(new JSONObject().put("au_id", 1).put("token", "tok-alice")
                .put("email", "alice@mail.example").put("email_confirmed", 1), true);
        ActivationCodeResender.resendActivationCode(context);
        // Waits a fixed 200 ms, since a resend that is never sent gives no callback or change to
        // wait for.
        Thread.sleep(200);
        // optInt returns 0 when alice's row has no activation_sent key at all.
        assertEquals(0, server.data().user("1").optInt("activation_sent"));
    }
}
