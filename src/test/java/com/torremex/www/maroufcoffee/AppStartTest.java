package com.torremex.www.maroufcoffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

    private Splash launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());
        return start(Splash.class, launcher);
    }

    @Test
    public void noSessionGoesToSignUp() {
        Splash splash = launch();
        assertNotNull(next(splash, SignUp.class));
        assertEquals("en", UtilityHelper.getPref("UserLanguage", splash));
    }

    @Test
    public void savedCompletedSessionGoesToMasterWithItsFragments() {
        Context app = RuntimeEnvironment.getApplication();
        UtilityHelper.putPref("SessionToken", "s", app);
        UtilityHelper.putPref("AccessToken", "a", app);
        UtilityHelper.putPref("isCompleted", "true", app);
        Master master = next(launch(), Master.class);
        waitUntil(() -> master.getSupportFragmentManager().getFragments().size() >= 1);
        assertEquals(master, Master.master);
    }
}
