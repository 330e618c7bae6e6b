package com.torremex.www.maroufcoffee;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Members made through the server's HTTP endpoints (state for jobs tested elsewhere), and the app started from its launcher. */
public abstract class MemberTestBase extends AppTestBase {

    public JsonObject call(String method, String path, String token, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty(path.startsWith("Profile/CheckValidationCode") ? "TempSessionToken" : "Authorization", token);
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes(UTF_8));
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A verified number with no profile yet; returns CheckValidationCode's reply (AccessToken, SessionToken, IsCompleted, UserCode). */
    JsonObject verified(String mobile) {
        String temp = call("POST", "Profile/VerifyMobileNumber", null, "{\"MobileNumber\":\"" + mobile + "\",\"CountryId\":\"113\",\"Language\":\"2\"}").get("Data").getAsString();
        return call("POST", "Profile/CheckValidationCode?verificationCode=" + smsCode(mobile), temp, null);
    }

    /** Signs a member up with a complete profile; returns the verified reply, now IsCompleted. */
    public JsonObject member(String mobile) {
        return member(mobile, "Sara", "Haddad");
    }

    JsonObject member(String mobile, String firstName, String lastName) {
        JsonObject t = verified(mobile);
        call("PUT", "Profile/UpdateProfile", t.get("AccessToken").getAsString(), "{\"FirstName\":\"" + firstName + "\",\"LastName\":\"" + lastName + "\",\"Gender\":\"2\",\"CountryId\":\"113\"}");
        t.addProperty("IsCompleted", true);
        return t;
    }

    public Splash launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(Splash.class, launcher);
    }

    /** Keeps the member's session as VerifyActivity does; returns t. */
    public JsonObject keep(JsonObject t) {
        Context app = RuntimeEnvironment.getApplication();
        UtilityHelper.putPref("SessionToken", t.get("SessionToken").getAsString(), app);
        UtilityHelper.putPref("AccessToken", t.get("AccessToken").getAsString(), app);
        UtilityHelper.putPref("isCompleted", "" + t.get("IsCompleted").getAsBoolean(), app);
        return t;
    }

    /** Opens the drawer with the toolbar's menu button, as a user does. */
    public void openDrawer(BaseActivity screen) {
        Toolbar bar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton && ((ImageButton) bar.getChildAt(i)).getDrawable() == bar.getNavigationIcon())
                bar.getChildAt(i).performClick();
        View window = screen.getWindow().getDecorView();
        waitUntil(() -> { // the drawer slides as the window is drawn
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            return screen.drawer.isDrawerOpen();
        });
    }

    /** Keeps the session, then starts the app: Splash routes to Master. */
    Master signedIn(JsonObject t) {
        keep(t);
        return next(launch(), Master.class);
    }
}
