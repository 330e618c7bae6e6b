package com.torremex.www.maroufcoffee;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;
import com.squareup.picasso.PicassoProvider;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import maroufserver.StubServer;

/** Starts the replacement server in-process, points the app at it, and follows the app from screen to screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() {
        // Android creates the manifest's providers at process start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        server = StubServer.start(0);
        RetrofitClient.BASE_URL = server.baseUrl();
        GlobalConstants.SessionToken = null;
        GlobalConstants.AccessToken = null;
        GlobalConstants.TempSessionToken = null;
        GlobalConstants.UserLanguage = null;
        GlobalConstants.UserLanguageValue = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** An address where nothing listens: a server just stopped, as on a lost network. */
    protected static String refused() {
        StubServer gone = StubServer.start(0);
        gone.stop();
        return gone.baseUrl();
    }

    /** Runs the main looper (and its clock) until the condition holds, while network replies come in. */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for {@code from} to start an activity and starts it as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName()))
            fail("started " + intent.getComponent().getClassName());
        return start(type, intent);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get());
        return controller.get();
    }

    /** The last SMS code the server wrote to its log for this number. */
    protected String smsCode(String mobile) {
        String code = null;
        for (String line : server.log())
            if (line.startsWith("SMS code for " + mobile + ": ")) code = line.substring(line.lastIndexOf(' ') + 1);
        return code;
    }
}
