/*
 * Covers the sign-up path from first launch: picking a country, sending the phone number, entering
 * the SMS code, the terms and privacy pages, guest entry, and how server error codes become
 * dialogs. To simulate no connection, a test points RetrofitClient.BASE_URL at a refusing address,
 * then restores the test server. The static helpers take an AppTestBase, so they work from any
 * test class. Error dialogs are awaited by their title, checked and closed with awaitDialog.
 */
package com.torremex.www.maroufcoffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonParser;
import com.torremex.www.maroufcoffee.restful.ErrorUtils;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.storyboard.StoryBoardActivty;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class SignUpTest extends AppTestBase {

    /** A first launch: Splash shows the story, whose back leaves for SignUp. */
    static SignUp firstLaunchToSignUp(AppTestBase t) {
        // On a first launch Splash leads to the story, and backing out of the story opens SignUp
        // rather than closing the app.
        StoryBoardActivty story = t.next(t.start(Splash.class, new Intent()), StoryBoardActivty.class);
        story.onBackPressed();
        return t.next(story, SignUp.class);
    }

    private SignUp signUp() { return firstLaunchToSignUp(this); }

    private static EditText edit(android.app.Activity a, int id) { return a.findViewById(id); }

    /** Waits for a dialog with this title, checks its text and closes it. */
    static void awaitDialog(AppTestBase t, String title, String content) {
        // The wait matches on the title, not just on any dialog, because an earlier dialog may
        // still be the latest one shown.
        t.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && title.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(content, d.getContentView().getText().toString());
        // Pressing the positive button closes the dialog before the test moves on.
        d.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private VerifyActivity submit(SignUp signUp, String phone) {
        edit(signUp, R.id.PhoneEdit).setText(phone);
        ((CompoundButton) signUp.findViewById(R.id.termsCheck)).setChecked(true);
        signUp.findViewById(R.id.button).performClick();
        return next(signUp, VerifyActivity.class);
    }

    @Test
    public void signUpInAPickedCountryThenVerify() {
        SignUp signUp = signUp();
        // With the server unreachable, the countries screen must show the no-internet dialog and
        // hide its progress bar.
        RetrofitClient.BASE_URL = refused();
        signUp.findViewById(R.id.CountryEdit).performClick();
        CountriesActivity offline = next(signUp, CountriesActivity.class);
        awaitDialog(this, signUp.getString(R.string.noIntenetTitle_st), signUp.getString(R.string.noIntenetDesc_st));
        assertEquals(View.GONE, offline.findViewById(R.id.progressBar).getVisibility());
        RetrofitClient.BASE_URL = server.baseUrl();
        signUp.findViewById(R.id.CountryEdit).performClick();
        CountriesActivity countries = next(signUp, CountriesActivity.class);
        ListView list = countries.findViewById(R.id.searchList);
        // The country list fills in only after the server answers.
        waitUntil(() -> list.getAdapter() != null);
        edit(countries, R.id.searchEdit).setText("saudi");
        // The search text narrows the list to a single country.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // The picked country comes back to SignUp as a new intent. Robolectric does not deliver it
        // by itself, so it is passed to onNewIntent by hand.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(signUp, shadowOf(countries).getNextStartedActivity());
        assertEquals("Saudi Arabia", edit(signUp, R.id.CountryEdit).getText().toString());
        assertEquals("+966", edit(signUp, R.id.CodeEdit).getText().toString());

        VerifyActivity verify = submit(signUp, "0501234567");
        // The number is shown without its leading 0 and with the country code in front, without a
        // plus sign: "0501234567" under +966 becomes 966501234567.
        assertEquals(verify.getString(R.string.VerifyDesc_st, "966501234567"), ((TextView) verify.findViewById(R.id.Desc)).getText().toString());
        String code = smsCode("+966501234567");
        // "1111" is used when the real code is "0000", and "0000" otherwise, so the entry is
        // always wrong. The server answers with error 5.
        edit(verify, R.id.CodeEdit).setText(code.equals("0000") ? "1111" : "0000");
        verify.findViewById(R.id.button).performClick();
        awaitDialog(this, verify.getString(R.string.Opps_st) + " 5", verify.getString(R.string.ErrorInvalidVerificationCode_st));
        edit(verify, R.id.CodeEdit).setText(code);
        verify.findViewById(R.id.button).performClick();
        next(verify, CompleteProfile.class);
        // The account is now verified but its profile is not yet complete, which the saved
        // preference records as "false".
        assertEquals("false", UtilityHelper.getPref("isCompleted", verify));
    }

    @Test
    public void termsPrivacyAndGuest() throws Exception {
        SignUp signUp = signUp();
        // Both links open the same SignUpRecourse web screen. The URL it loaded is fetched again
        // over HTTP to check that it is the terms page or the privacy page.
        for (int id : new int[]{R.id.termsText, R.id.PrivacyPolicy}) {
            signUp.findViewById(id).performClick();
            String url = shadowOf((WebView) next(signUp, SignUpRecourse.class).findViewById(R.id.webView)).getLastLoadedUrl();
            assertTrue(url.startsWith(server.baseUrl()));
            HttpResponse<String> page = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
            assertTrue(page.body(), page.body().contains(id == R.id.termsText ? "points are added" : "mobile number"));
        }
        // Skipping enters Master as a guest, without signing up.
        signUp.findViewById(R.id.skipTV).performClick();
        next(signUp, Master.class);
    }

    @Test
    public void phoneNumberRulesAndTheResendPeriod() {
        SignUp signUp = signUp();
        EditText phone = edit(signUp, R.id.PhoneEdit);
        phone.setText("791234567");
        signUp.findViewById(R.id.button).performClick(); // the terms are not accepted: nothing is sent
        assertNull(ShadowDialog.getLatestDialog());
        ((CompoundButton) signUp.findViewById(R.id.termsCheck)).setChecked(true);
        // Each case is a number and the error the field must show: eight digits is too short,
        // twelve is too long, and a letter is refused.
        Object[][] cases = {{"79123456", R.string.WrongNumberTooShort_st}, {"791234567890", R.string.WrongNumberTooLong_st},
                {"7912a4567", R.string.WrongNumbercontainscharacter_st}};
        for (Object[] c : cases) {
            phone.setText((String) c[0]);
            signUp.findViewById(R.id.button).performClick();
            assertEquals(signUp.getString((Integer) c[1]), phone.getError().toString());
        }
        // A valid number with a leading 0 is accepted and reaches VerifyActivity, while SignUp
        // stays open behind it.
        submit(signUp, "0791234567");
        // a second request inside the resend period is refused with code 8
        signUp.findViewById(R.id.button).performClick();
        // The field's error comes first, then the server's error dialog with code 8.
        waitUntil(() -> phone.getError() != null);
        assertEquals(signUp.getString(R.string.NeedToWait_st), phone.getError().toString());
        awaitDialog(this, signUp.getString(R.string.Opps_st) + " 8", signUp.getString(R.string.ErrorResendActivationCodePeriod_st));
    }

    @Test
    public void resendGivesANewCodeWhichExpires() {
        // A code valid for 0 minutes and a resend wait of 0 seconds let the test resend at once
        // and then see the code expire.
        LaunchTest.serveData(this, d -> d.add("Verification", JsonParser.parseString("{CodeValidMinutes:0,ResendWaitSeconds:0}")));
        VerifyActivity verify = submit(signUp(), "0791234568");
        verify.findViewById(R.id.resendText).performClick();
        waitUntil(() -> verify.getString(R.string.CodeSent_st).equals(ShadowToast.getTextOfLatestToast()));
        // There are two SMS lines in the server log: one for the first send and one for the
        // resend.
        assertEquals(2, server.log().stream().filter(l -> l.startsWith("SMS code for +962791234568")).count());
        edit(verify, R.id.CodeEdit).setText(smsCode("+962791234568"));
        verify.findViewById(R.id.button).performClick();
        // Even the code from the latest SMS is refused, as expired, with error 6.
        awaitDialog(this, verify.getString(R.string.Opps_st) + " 6", verify.getString(R.string.ErrorExpiredVerificationCode_st));
    }

    @Test
    public void errorUtilsMapsCodesToMessages() {
        SignUp signUp = signUp();
        // ErrorUtils takes a weak reference to the screen that is to show the dialog.
        WeakReference<SignUp> ref = new WeakReference<>(signUp);
        // For a 401 whose body lists errors, code 9 is shown with the app's own referral message,
        // not the server's "x".
        ErrorUtils.parseError(Response.error(401, ResponseBody.create(null, "{\"Errors\":[{\"ErrorCode\":9,\"ErrorMessage\":\"x\"}]}")), ref);
        awaitDialog(this, signUp.getString(R.string.Opps_st) + " 9", signUp.getString(R.string.ErrorReferralCodeNotExist_st));
        // A code with no local message shows the server's text unchanged.
        ErrorUtils.showErrorDialog(ref, 77, "Told by the server");
        awaitDialog(this, signUp.getString(R.string.Opps_st) + " 77", "Told by the server");
        // A body that is not JSON falls back to code 9001 and the generic message.
        ErrorUtils.parseError(Response.error(502, ResponseBody.create(null, "<html>Bad gateway</html>")), ref);
        awaitDialog(this, signUp.getString(R.string.Opps_st) + " 9001", signUp.getString(R.string.SomeWrong_st));
        // a screen already collected when its answer fails: nothing to show, and no crash
        ErrorUtils.parseError(Response.error(502, ResponseBody.create(null, "<html>Bad gateway</html>")), new WeakReference<SignUp>(null));
    }
}
