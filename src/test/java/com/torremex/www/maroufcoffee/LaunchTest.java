/*
 * Checks the launch screen's version and ordering dialogs, and its crash reporting, against a stub
 * HTTP server. serveData rewrites the server's data file, restarts the server and points
 * RetrofitClient at the new address. launch uses it to serve one version record, starts Splash,
 * waits for the dialog and checks its text. It then shows that back does not close the dialog and
 * presses a button. Each test asserts where Splash goes next: the storyboard, the store, or
 * finishing with nothing started.
 */
package com.torremex.www.maroufcoffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.storyboard.StoryBoardActivty;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.time.LocalDateTime;
import java.util.function.Consumer;

import maroufserver.StubServer;

public class LaunchTest extends AppTestBase {

    /** Restarts the server on a copy of data.json changed by {@code edit}. */
    static void serveData(AppTestBase t, Consumer<JsonObject> edit) {
        try {
            // Reads the checked-in file fresh on each call, so every edit starts from the same
            // base and earlier edits do not pile up.
            JsonObject d = JsonParser.parseString(Files.readString(Path.of("stubs/server/data.json"))).getAsJsonObject();
            edit.accept(d);
            Path p = Files.createTempFile("data", ".json");
            Files.writeString(p, d.toString());
            // The new server can have a different URL, so BASE_URL is updated after it starts, for
            // the app's Retrofit calls.
            t.server.stop();
            t.server = StubServer.start(0, p);
            RetrofitClient.BASE_URL = t.server.baseUrl();
        } catch (java.io.IOException e) {
            // Wrapped as unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** Serves the version record, launches Splash, checks the dialog's text, presses a button and returns Splash. */
    private Splash launch(String version, boolean canOrder, String content, DialogAction press) {
        serveData(this, d -> {
            // version is spliced into a JSON array, so callers can pass lenient records such as
            // {VersionNumber:9} with unquoted keys, which Gson's parser accepts.
            d.getAsJsonObject("App").add("Versions", JsonParser.parseString("[" + version + "]"));
            d.getAsJsonObject("App").addProperty("CanRecieveOrder", canOrder);
        });
        Splash splash = start(Splash.class, new Intent());
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(content, dialog.getContentView().getText().toString());
        // Back is pressed first to prove the dialog cannot be cancelled: it must still be showing
        // afterwards.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getActionButton(press).performClick();
        return splash;
    }

    private String text(int id) { return RuntimeEnvironment.getApplication().getString(id); }

    @Test
    public void optionalUpdateCanBeSkipped() {
        // For version 9 without ForceUpdate, the negative button skips the update and Splash
        // carries on to the storyboard.
        next(launch("{VersionNumber:9}", true, text(R.string.ForceUpdateDesc2_st), DialogAction.NEGATIVE), StoryBoardActivty.class);
    }

    @Test
    public void forcedUpdateOpensTheStore() {
        // When the update is forced, the positive button opens the store page for this package and
        // Splash finishes.
        Splash splash = launch("{VersionNumber:9,ForceUpdate:true}", true, text(R.string.ForceUpdateDesc2_st), DialogAction.POSITIVE);
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals("market://details?id=" + splash.getPackageName(), store.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateBeforeDeadlineCanBeSkipped() {
        // Nanos are dropped so the string has no fraction of a second. The expected text is
        // ForceUpdateDesc_st, a space, then the date in the app's short date format.
        LocalDateTime due = LocalDateTime.now().plusDays(3).withNano(0);
        Splash splash = launch("{VersionNumber:9,ForceUpdate:true,LastDateToUpdate:'" + due + "'}", true,
                text(R.string.ForceUpdateDesc_st) + " " + android.text.format.DateFormat.getDateFormat(RuntimeEnvironment.getApplication())
                        .format(java.sql.Date.valueOf(due.toLocalDate())), DialogAction.NEGATIVE);
        next(splash, StoryBoardActivty.class);
    }

    @Test
    public void updateAfterDeadlineCannotBeSkipped() {
        // A deadline already past makes the forced update unskippable: the negative button
        // finishes Splash and starts nothing.
        Splash splash = launch("{VersionNumber:9,ForceUpdate:true,LastDateToUpdate:'2020-01-01T00:00:00'}", true,
                text(R.string.ForceUpdateDesc2_st), DialogAction.NEGATIVE);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void notReceivingOrdersIsToldThenRoutes() {
        // For version 8 with ordering turned off, the fixed notice is shown, and the positive
        // button then routes on to the storyboard.
        next(launch("{VersionNumber:8}", false, "We are not receiving orders at the moment.", DialogAction.POSITIVE), StoryBoardActivty.class);
    }

    @Test
    public void crashRestartsSplashWhichReportsIt() {
        // Reaches SignUp first, so the report can name the screen that crashed.
        SignUpTest.firstLaunchToSignUp(this);
        SecurityManager before = System.getSecurityManager();
        // Permits everything except exit, turning the handler's process exit into a
        // SecurityException that the test can catch and inspect.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Calls the app's default handler directly with a made-up exception, as if a thread
            // had died with it.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            fail("the handler must end the process");
        } catch (SecurityException expected) {
            assertEquals("exit 10", expected.getMessage());
        } finally {
            // Restored in finally, so the previous manager is back even if an assertion above
            // fails.
            System.setSecurityManager(before);
        }
        // Before exiting, the handler started Splash with the stack trace as an extra. Starting
        // that Splash sends the report, which the server logs with the screen name and the app
        // version.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getStringExtra("StackTrace").startsWith("java.lang.IllegalStateException: boom"));
        start(Splash.class, restart);
        waitUntil(() -> server.log().contains("App exception in SignUp (version 1.0.8): java.lang.IllegalStateException: boom"));
    }
}
