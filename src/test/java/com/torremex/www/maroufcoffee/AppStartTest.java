/*
 * Checks that the manifest launches Splash, and that saved session and access tokens plus
 * isCompleted "true" lead on to Master.
 */
package com.torremex.www.maroufcoffee;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The launcher's routes without a session are in StoryBoardTest. */
public class AppStartTest extends MemberTestBase {

    @Test
    public void savedCompletedSessionGoesToMasterWithItsFragments() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(Splash.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        UtilityHelper.putPref("SessionToken", "s", app);
        UtilityHelper.putPref("AccessToken", "a", app);
        UtilityHelper.putPref("isCompleted", "true", app);
        Master master = next(launch(), Master.class);
        // Master is checked only once at least one fragment is attached; after that, the static
        // Master.master must be this instance.
        waitUntil(() -> master.getSupportFragmentManager().getFragments().size() >= 1);
        assertEquals(master, Master.master);
    }
}
