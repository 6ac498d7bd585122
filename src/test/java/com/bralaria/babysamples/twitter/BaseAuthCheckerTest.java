/*
 * Runs BaseAuthChecker against StandIns' api.twitter.com, whose "tokens" file lists "accepted".
 * check starts the task and waits through Device.until, which idles the main looper so the
 * callback can run and record its code and Twitter object. Code 1 means no token is saved, 0 an
 * accepted token, 3 a token the host does not list, and 2 the host having a "down" file.
 */
package com.bralaria.babysamples.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralaria.babysamples.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;
import twitter4j.Twitter;

@RunWith(RobolectricTestRunner.class)
public class BaseAuthCheckerTest {
    /**
     * Integer rather than int, so null can mark that the callback has not fired yet.
     */
    private Integer mResult;
    private Twitter mTwitter;

    @Before
    public void setUp() throws Exception {
        Device.fresh();
        // Every test starts with "accepted" known to the host and no token saved on the device.
        StandIns.put("api.twitter.com", "tokens", "accepted");
    }

    @Test
    public void noStoredTokenAsksForLogin() throws Exception {
        assertEquals(1, check());
        // Asking for login hands back no account.
        assertNull(mTwitter);
    }

    @Test
    public void acceptedTokenGivesTheAccount() throws Exception {
        Device.storeTwitterToken("accepted");
        assertEquals(0, check());
        assertEquals("accepted", mTwitter.getOAuthAccessToken().getToken());
    }

    @Test
    public void rejectedTokenAndNetworkFailureAreErrors() throws Exception {
        Device.storeTwitterToken("revoked");
        assertEquals(3, check());
        Device.storeTwitterToken("accepted");
        // The same accepted token now gives 2, so this code comes from the host's "down" file, not
        // from the token.
        StandIns.put("api.twitter.com", "down", "");
        assertEquals(2, check());
        assertNull(mTwitter);
    }

    private int check() throws Exception {
        // The reset stops a result from an earlier check from ending the wait at once.
        mResult = null;
        new BaseAuthChecker(RuntimeEnvironment.getApplication(), (result, twitter) -> {
            mResult = result;
            mTwitter = twitter;
        }).execute();
        Device.until("the check", () -> mResult != null);
        return mResult;
    }
}
