package com.bralaria.babysamples;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.bralaria.babysamples.twitter.BaseAuthChecker;
import com.bralaria.babysamples.util.BitmapHelper;
import com.bralaria.babysamples.util.PrefsManager;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.miveto.sdk.manager.ASVAdManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.MailingList;
import standin.StandIns;

/**
 * What the tests share: a fresh start of the stand-in servers and of the app's process-wide
 * state, and waiting for background work as the device's main thread does.
 */
public final class Device {
    private Device() {
    }

    /**
     * Starts the stand-in servers with empty folders and forgets what an earlier test left in the
     * process (static caches, downloaded images, the signed-in Facebook user, recorded posts and
     * sign-ups).
     */
    public static File fresh() throws Exception {
        // Each of these classes keeps a static map named sCache. It is cleared so the next test
        // loads again instead of reusing an earlier test's data.
        for (String list : new String[]{"SamplesCouponsList", "GroceryCouponsList", "CodeCouponsList"}) {
            ((Map<?, ?>) staticField("com.bralaria.babysamples.ui." + list, "sCache")).clear();
        }
        ((Map<?, ?>) staticField("com.bralaria.babysamples.ui.CatalinaCouponsFragment", "sCouponsByLink")).clear();
        // Every test starts with no Facebook user signed in.
        Facebook.signInAs(null, null);
        AsyncFacebookRunner.POSTS.clear();
        MailingList.SIGNUPS.clear();
        // The ad manager's static adapter field is cleared so no adapter from an earlier test is
        // reused.
        ASVAdManager.mySQLiteAdapter = null;
        // Only cached bitmaps go. Downloads started by an earlier test still finish.
        BitmapHelper.getInstance().clearCache();
        return StandIns.start();
    }

    /**
     * Saves a Twitter account as Settings does after signing in.
     */
    public static void storeTwitterToken(String token) {
        PrefsManager prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.set(BaseAuthChecker.TOKEN_KEY, token);
        // Only the token differs between tests. The secret is always the same text.
        prefs.set(BaseAuthChecker.SECRET_KEY, "secret");
    }

    /**
     * Runs the main thread's tasks until the condition holds, as background work finishes.
     */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        // Background work gets up to 10000 ms, which is 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Tasks posted to the main looper run before each check, as results sent to the UI
            // thread would on a device.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // A short sleep lets background threads make progress between checks.
            Thread.sleep(20);
        }
    }

    /**
     * Calls a method of a page's JavaScript bridge as the page's script does: a WebView of an app
     * that targets API 17 or later lets it call annotated methods only.
     */
    public static void callFromPage(Object bridge, String method, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method call = bridge.getClass().getMethod(method, types);
        // A method without @JavascriptInterface could not be called by the page's script, so the
        // test fails here.
        assertTrue(method, call.isAnnotationPresent(JavascriptInterface.class));
        // This lets a public method of a class that is not public be invoked.
        call.setAccessible(true);
        call.invoke(bridge, (Object[]) args);
    }

    private static Object staticField(String className, String name) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        // A null receiver reads the static field.
        return field.get(null);
    }
}
